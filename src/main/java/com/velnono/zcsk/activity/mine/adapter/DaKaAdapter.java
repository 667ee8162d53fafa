/*
 * Shows a vertical timeline in which each row holds two entries, each made of a date-and-time line
 * and a result text, joined to neighbouring rows by top and bottom connector views. Binding
 * decides which connectors to hide from the row's position and the list size, then fills both
 * entries from the row's map. The list can be swapped with setData, after which the caller must
 * notify the adapter. A listener can be stored through setOnItemClickListener.
 */
package com.velnono.zcsk.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class DaKaAdapter extends RecyclerView.Adapter<DaKaAdapter.JianHolder> {
    private List<Map<String,String>> listJian;
    private Context context;

    private OnItemClickListener listener;

    public DaKaAdapter(List<Map<String,String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_daka, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, int position) {
        // Read from the list at bind time, so a list changed without notifying the adapter can
        // show stale rows or go out of range.
        final Map<String,String> map=listJian.get(position);

        // The first row hides its top connector and the last row hides its bottom connector. A
        // single row is both, so it hides both lines.
        if (position==0){
            holder.tvTopLine.setVisibility(View.GONE);
            holder.tvBottomLine1.setVisibility(listJian.size() == 1 ? View.GONE : View.VISIBLE);
        }else if(position==listJian.size()-1){
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvBottomLine1.setVisibility(View.GONE);
        }else{
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvBottomLine1.setVisibility(View.VISIBLE);
        }
        // time joins the first ten characters of AttenDate with PunchEndDate, and time1 joins them
        // with PunchStartDate. When StringUtil.stringNotNull rejects AttenDate, both are cleared
        // so that a recycled row does not keep another row's times.
        if (StringUtil.stringNotNull(map.get("AttenDate"))){
            holder.time.setText(map.get("AttenDate").substring(0,10)+ " "+map.get("PunchEndDate"));
            holder.time1.setText(map.get("AttenDate").substring(0,10)+ " "+map.get("PunchStartDate"));
        }else{
            holder.time.setText("");
            holder.time1.setText("");
        }
        // Result_2 goes beside time (the PunchEndDate line) and Result_1 beside time1 (the
        // PunchStartDate line). These two fields are set on every bind whatever the date holds.
        holder.content.setText(map.get("Result_2"));
        holder.content1.setText(map.get("Result_1"));
    }

    @Override
    public int getItemCount() {
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    // 更新全新的数据源
    public void setData(List<Map<String, String>> listJian) {
        this.listJian=listJian;

    }
    /**
     * Caches the six views that each bind touches.
     */
    public class JianHolder extends RecyclerView.ViewHolder {

        private TextView tvTopLine;
        private TextView tvBottomLine1;
        private TextView content;
        private TextView content1;
        private TextView time;
        private TextView time1;

        JianHolder(View itemView) {
            super(itemView);
            tvTopLine= itemView.findViewById(R.id.tvTopLine);
            content=itemView.findViewById(R.id.content);
            content1=itemView.findViewById(R.id.content1);
            time = itemView.findViewById(R.id.time);
            time1 = itemView.findViewById(R.id.time1);
            tvBottomLine1= itemView.findViewById(R.id.tvBottomLine1);
        }
    }
    // 定义回调接口
    public interface OnItemClickListener {
        void onItemClick(String title,String content,String view);
    }

    // 设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
