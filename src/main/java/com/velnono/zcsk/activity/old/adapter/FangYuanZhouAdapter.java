/*
 * Draws a vertical timeline of records in a RecyclerView, each row showing a time and a text from
 * a server map. The connector lines above and below each row are hidden at the ends, so the line
 * starts at the first row and stops at the last.
 */
package com.velnono.zcsk.activity.old.adapter;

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

public class FangYuanZhouAdapter extends RecyclerView.Adapter<FangYuanZhouAdapter.JianHolder> {

    private List<Map<String, String>> listJian;
    private Context context;


    public FangYuanZhouAdapter(List<Map<String, String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_guiji, parent, false);

        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final JianHolder JianHolder, final int position) {
        final Map<String, String> map = listJian.get(position);


        // The first row hides its top line and the last row its bottom line. A one-row list
        // matches only the first case, which also hides its bottom line.
        if (position == 0) {

            JianHolder.tvTopLine.setVisibility(View.GONE);
            JianHolder.tvBottomLine.setVisibility(listJian.size() == 1 ? View.GONE : View.VISIBLE);

        } else if (position == listJian.size() - 1) {

            JianHolder.tvTopLine.setVisibility(View.VISIBLE);
            JianHolder.tvBottomLine.setVisibility(View.GONE);

        } else {

            JianHolder.tvTopLine.setVisibility(View.VISIBLE);
            JianHolder.tvBottomLine.setVisibility(View.VISIBLE);
        }


        if (StringUtil.stringNotNull(map.get("CreatTime"))) {
            // Turns a timestamp shaped like yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm by replacing
            // the T and keeping the first 16 characters. The value must have at least 16
            // characters, or substring throws.
            JianHolder.time.setText(map.get("CreatTime").replace("T", " ").substring(0, 16));
        } else {
            JianHolder.time.setText("");
        }


        // The text comes from the key named Reault.
        JianHolder.content.setText(map.get("Reault"));


    }

    @Override
    public int getItemCount() {
        return listJian.size() > 0 ? listJian.size() : 0;
    }


    /**
     * Swaps the list only; the caller must call notifyDataSetChanged, and the first and last rows
     * are worked out again from the new size on the next bind.
     */
    public void setData(List<Map<String, String>> listJian) {
        this.listJian = listJian;
    }

    /**
     * ViewHolder 已经封装了 ItemView
     */
    public class JianHolder extends RecyclerView.ViewHolder {

        private TextView tvTopLine, tvBottomLine;//上下的线
        private TextView content, time;

        /**
         * 构造函数，初始化 ViewHolder
         *
         * @param view 列表项视图
         */
        JianHolder(View view) {
            super(view);

            tvTopLine = (TextView) view.findViewById(R.id.tvTopLine);
            tvBottomLine = (TextView) view.findViewById(R.id.tvBottomLine);

            content = (TextView) view.findViewById(R.id.content);
            time = (TextView) view.findViewById(R.id.time);
        }
    }


}
