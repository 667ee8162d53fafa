/*
 * Displays a read-only list of records, each a string map, as item_history rows. Each row shows
 * its Describe text and its DeleteTime, formatted by ToolUtil.timeToStr with the pattern
 * yyyy-MM-dd HH:mm:ss. There are no click handlers, and setData swaps the list without notifying
 * the adapter.
 */
package com.velnono.zcsk.activity.old.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.util.ToolUtil;

import java.util.List;
import java.util.Map;

public class HistoryRecordAdapter extends RecyclerView.Adapter<HistoryRecordAdapter.JianHolder> {
    private List<Map<String,String>> listJian;
    private Context context;

    public HistoryRecordAdapter(List<Map<String,String>> listMsg, Context context) {
        this.listJian = listMsg;
        this.context = context;
    }

    @NonNull
    @Override
    public JianHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        JianHolder holder = new JianHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JianHolder holder, int position) {
        // Nothing in this method catches exceptions, so any exception thrown while reading or
        // formatting reaches the RecyclerView's layout pass.
        final Map<String,String> map=listJian.get(position);
        holder.content.setText(map.get("Describe"));
        holder.time.setText(ToolUtil.timeToStr(map.get("DeleteTime"), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public int getItemCount() {
        return listJian.size() > 0 ? listJian.size(): 0;
    }

    /**
     * 设置数据
     *
     * @param userList
     */
    public void setData(List<Map<String,String>> userList) {
        // Replaces only the list reference, so the caller must notify the adapter for rows to
        // redraw.
        this.listJian = userList;
    }


    public class JianHolder extends RecyclerView.ViewHolder {

        private TextView content;
        private TextView time;



        JianHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
        }
    }
}
