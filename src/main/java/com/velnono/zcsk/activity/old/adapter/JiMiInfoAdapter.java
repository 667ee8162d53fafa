/*
 * Shows a vertical timeline of viewing records, each a string map. Every row has a time, a
 * name-phone line and a clickable core image. The connector lines above and below the rows are
 * hidden at the two ends, so the line runs only between rows. Clicking core passes that row's
 * LookUserPhone to the listener.
 */
package com.velnono.zcsk.activity.old.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class JiMiInfoAdapter extends RecyclerView.Adapter<JiMiInfoAdapter.JianHolder> {
    private List<Map<String,String>> listJian;
    private Context context;
    private JiMiInfoAdapter.OnItemClickListener listener;

    public JiMiInfoAdapter(List<Map<String,String>> listMsg, Context context) {
        this.listJian = listMsg;
        this.context = context;
    }

    @NonNull
    @Override
    public JiMiInfoAdapter.JianHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_jimi_info, parent, false);
        JiMiInfoAdapter.JianHolder holder = new JiMiInfoAdapter.JianHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JianHolder holder, int position) {
        final Map<String,String> map=listJian.get(position);

        // The first row hides its top line and the last its bottom line; a single-item list
        // hides both.
        if(position==0){
            holder.tvTopLine.setVisibility(View.GONE);
            // The end check reads the list size on each bind. After items are appended, the old
            // last row keeps its hidden bottom line until it is rebound.
            holder.tvBottomLine.setVisibility(listJian.size()==1 ? View.GONE : View.VISIBLE);
        }else if(position==listJian.size()-1){
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvBottomLine.setVisibility(View.GONE);
        }else{
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvBottomLine.setVisibility(View.VISIBLE);
        }

        if(StringUtil.stringNotNull(map.get("LookTime"))){
            // Turns a "dateTtime" string into yyyy-MM-dd HH:mm by replacing T with a space and
            // keeping 16 characters. A shorter non-empty value throws, and nothing here catches
            // it.
            holder.time.setText(map.get("LookTime").replace("T"," ").substring(0,16));
        }else{
            holder.time.setText("");
        }

        // A missing name or phone is joined as the text "null".
        holder.content.setText(map.get("LookUserName")+"-"+map.get("LookUserPhone"));

        // 绑定监听器
        holder.core.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes only the phone, not the row Id. A missing key passes null.
                    listener.onItemClick(map.get("LookUserPhone"));
                }
            }
        });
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
        this.listJian = userList;
    }


    public class JianHolder extends RecyclerView.ViewHolder {

        private TextView tvTopLine;
        private TextView tvBottomLine;
        private TextView content;
        private TextView time;
        private ImageView core;



        JianHolder(View itemView) {
            super(itemView);
            tvTopLine = itemView.findViewById(R.id.tvTopLine);
            tvBottomLine = itemView.findViewById(R.id.tvBottomLine);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
            core = itemView.findViewById(R.id.core);
        }
    }

    // 点击事件回调接口
    public interface OnItemClickListener {

        /**
         * phone is the row's LookUserPhone value and can be null.
         */
        void onItemClick(String phone);
    }

    // 用于设置item的点击回调,并实现其点击处理事件
    public void setOnItemClickListener(JiMiInfoAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

}
