/*
 * Shows a list of string maps as rows with a title and a shortened creation time, and reports row
 * taps through an optional callback. The caller hands over the list at construction or through
 * setData. RecyclerView inflates one JianHolder per visible row and binds it from the map at that
 * position. Each bound row's click handler forwards that map's values to whatever listener is set
 * when the tap happens.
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

public class AppJieShaoAdapter extends RecyclerView.Adapter<AppJieShaoAdapter.JianHolder> {
    /**
     * Each map is one row; Title, CreateTime and Word are the keys read from it.
     */
    private List<Map<String,String>> listJian;
    private Context context;

    private OnItemClickListener listener;

    public AppJieShaoAdapter(List<Map<String,String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_app_jieshao, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, int position) {
        // Declared final so the click handler created below keeps the map of the row as last
        // bound.
        final Map<String,String> map=listJian.get(position);
        holder.title.setText(map.get("Title"));
        // Both branches set the text because holders are recycled: without the else, a row with no
        // CreateTime would keep the previous row's time.
        if (StringUtil.stringNotNull(map.get("CreateTime"))){
            // Keeps only the first ten characters of CreateTime.
            holder.time.setText(map.get("CreateTime").substring(0,10));
        } else {
            holder.time.setText("");
        }
        // 添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, not at bind time, so a listener set after binding
                // still receives taps; with none set, taps do nothing.
                if (listener != null) {
                    // Sends Title as the title and Word as the content; the third argument is
                    // always empty from this adapter.
                    listener.onItemClick(map.get("Title"),map.get("Word").toString(),"");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equals the list size, so an empty list yields zero rows.
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    // 更新全新的数据源
    public void setData(List<Map<String, String>> listJian) {
        // Only replaces the reference; RecyclerView redraws only after the caller invokes one of
        // the adapter's notify methods.
        this.listJian=listJian;

    }
    public class JianHolder extends RecyclerView.ViewHolder {

        private TextView title;

        private TextView time;

        JianHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
        }
    }
    // 定义回调接口
    public interface OnItemClickListener {
        void onItemClick(String title,String content,String img);
    }

    // 设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
