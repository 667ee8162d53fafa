/*
 * Renders a vertical timeline of score entries: each map becomes a row with a trimmed timestamp, a
 * description and a score with a sign, and the connector lines above and below are hidden at the
 * ends of the list. The list is held by reference; setData swaps it without notifying the view,
 * and rows have no click handling.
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

public class XinYongAdapter extends RecyclerView.Adapter<XinYongAdapter.JianHolder> {
    private List<Map<String, String>> listJian;
    private Context context;

    public XinYongAdapter(List<Map<String, String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
    }

    @Override
    public XinYongAdapter.JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_xinyong, parent, false);
        return new XinYongAdapter.JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(XinYongAdapter.JianHolder holder, int position) {
        // Line visibility is set on every branch because recycled holders keep whatever visibility
        // an earlier position left.
        final Map<String, String> map = listJian.get(position);
        // With a single row, position 0 is also the last row, so both lines are hidden.
        if (position == 0) {
            holder.tvTopLine.setVisibility(View.GONE);
            holder.tvBottomLine.setVisibility(listJian.size() == 1 ? View.GONE : View.VISIBLE);
        } else if (position == listJian.size() - 1) {
            // This is the last row of a list with two or more entries: a line above it and none
            // below.
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvBottomLine.setVisibility(View.GONE);
        } else {
            // Middle rows connect both ways.
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvBottomLine.setVisibility(View.VISIBLE);
        }
        if (StringUtil.stringNotNull(map.get("CreateTime"))){
            // Turns an ISO-like stamp such as "2020-01-02T03:04:05" into "2020-01-02 03:04"; a
            // value shorter than 16 characters throws. When the value is empty, the time text is
            // cleared.
            holder.time.setText(map.get("CreateTime").replace("T", " ").substring(0, 16));
        } else {
            holder.time.setText("");
        }
        holder.content.setText(map.get("Describe"));
        // "M" gets a plus sign and any other value a minus, so Score "5" with PlusMinus "M" shows
        // "+5"; a missing PlusMinus key throws a NullPointerException here.
        if (map.get("PlusMinus").equals("M")){
            holder.core.setText("+" + map.get("Score"));
        }else {
            holder.core.setText("-" + map.get("Score"));
        }
    }

    @Override
    public int getItemCount() {
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    /**
     * Only the reference changes; the caller must notify the adapter afterwards.
     */
    public void setData(List<Map<String, String>> listJian) {
        this.listJian = listJian;
    }

    /**
     * core shows the score with its sign, and the two line views draw the timeline connectors.
     */
    public class JianHolder extends RecyclerView.ViewHolder {
        private TextView tvTopLine, tvBottomLine, time, content, core;
        JianHolder(View itemView) {
            super(itemView);
            tvTopLine = (TextView) itemView.findViewById(R.id.tvTopLine);
            tvBottomLine = (TextView) itemView.findViewById(R.id.tvBottomLine);
            content = (TextView) itemView.findViewById(R.id.content);
            time = (TextView) itemView.findViewById(R.id.time);
            core = (TextView) itemView.findViewById(R.id.core);
        }
    }
}
