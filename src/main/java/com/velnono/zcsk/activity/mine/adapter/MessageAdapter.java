/*
 * Shows a read-only list of messages, each row with a title, a date and the message contents,
 * taken from one string map per row. Rows have no tap handling. setData swaps the list, and the
 * caller must notify the adapter afterwards.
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

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.JianHolder> {
    private List<Map<String,String>> listJian;
    private Context context;

    public MessageAdapter(List<Map<String,String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_mine_message, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, int position) {
        final Map<String,String> map=listJian.get(position);
        holder.title.setText(map.get("Title"));
        // Keeps the first ten characters of CreaterTime. The else branch clears the text so that a
        // recycled row does not show an earlier row's date.
        if (StringUtil.stringNotNull(map.get("CreaterTime"))){
            holder.time.setText(map.get("CreaterTime").substring(0,10));
        } else {
            holder.time.setText("");
        }
        // Set on every bind, so a missing Contents value shows as empty text rather than an old
        // row's text.
        holder.content.setText(map.get("Contents"));
    }

    @Override
    public int getItemCount() {
        // Equals the list size, so an empty list gives zero rows.
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    // 更新全新的数据源
    public void setData(List<Map<String, String>> listJian) {
        // Replaces the reference without notifying RecyclerView.
        this.listJian=listJian;

    }

    public class JianHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView time;
        private TextView content;

        JianHolder(View itemView) {
            super(itemView);
            title= itemView.findViewById(R.id.title);
            time=itemView.findViewById(R.id.time);
            content=itemView.findViewById(R.id.content);
        }
    }
}
