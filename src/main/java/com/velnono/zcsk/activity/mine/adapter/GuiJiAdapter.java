/*
 * Shows a vertical timeline of described events, each row with a formatted creation time, a
 * Describe text, and connector lines that are hidden at the ends of the list. Binding picks the
 * connectors from the position and the list size, formats CreateTime, and sets up a row tap. The
 * tap reports the row's Describe, HouseType and FyId to a listener that can be set at any time.
 * setData swaps the list, and the caller must then notify the adapter.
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

/**
 * Each row map is read for the keys CreateTime, Describe, HouseType and FyId.
 */
public class GuiJiAdapter extends RecyclerView.Adapter<GuiJiAdapter.JianHolder> {
    private List<Map<String,String>> listJian;
    private Context context;

    private OnItemClickListener listener;

    public GuiJiAdapter(List<Map<String,String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_guiji, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, int position) {
        // Captured as final so the tap handler reports this row's values.
        final Map<String,String> map=listJian.get(position);

        // The first row hides its top line and the last row hides its bottom line. A single row
        // is both, so it hides both lines.
        if (position==0){
            holder.tvTopLine.setVisibility(View.GONE);
            holder.tvBottomLine.setVisibility(listJian.size() == 1 ? View.GONE : View.VISIBLE);
        }else if(position==listJian.size()-1){
            // With two rows, row 0 shows only its bottom line and row 1 lands here and shows only
            // its top line, so the two lines meet.
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvBottomLine.setVisibility(View.GONE);
        }else{
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvBottomLine.setVisibility(View.VISIBLE);
        }
        // The else branch clears the text because holders are recycled.
        if (StringUtil.stringNotNull(map.get("CreateTime"))){
            // Turns the T separator into a space, then keeps sixteen characters: a value shaped
            // like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm.
            holder.time.setText(map.get("CreateTime").replace("T"," ").substring(0,16));
        }else{
            holder.time.setText("");
        }
        holder.content.setText(map.get("Describe"));
        // 添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still
                // receives taps; with none set, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(map.get("Describe"),map.get("HouseType"),map.get("FyId"));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Same as the list size, so an empty list shows nothing.
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    // 更新全新的数据源
    public void setData(List<Map<String, String>> listJian) {
        this.listJian=listJian;

    }
    public class JianHolder extends RecyclerView.ViewHolder {

        private TextView tvTopLine;
        private TextView tvBottomLine;
        private TextView content;
        private TextView time;

        JianHolder(View itemView) {
            super(itemView);
            tvTopLine= itemView.findViewById(R.id.tvTopLine);
            content=itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
            tvBottomLine= itemView.findViewById(R.id.tvBottomLine);
        }
    }
    // 定义回调接口
    public interface OnItemClickListener {
        void onItemClick(String describe, String houseType, String fyId);
    }

    // 设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
