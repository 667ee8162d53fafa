/*
 * Shows a list of comment entries, each row with the author's head image and name, a house number,
 * a time, the comment text, and three controls. Each bind loads CreatUserIcon through Glide with
 * options built once in the constructor and fills the text fields straight from the row's map.
 * Each control reports a type code together with the row's whole map to one optional listener, so
 * the caller can read any key it needs. setData swaps the list, and the caller must then notify
 * the adapter.
 */
package com.velnono.zcsk.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velnono.zcsk.R;

import java.util.List;
import java.util.Map;

public class MinePingJiaAdapter extends RecyclerView.Adapter<MinePingJiaAdapter.JianHolder> {
    private List<Map<String,String>> listJian;
    private Context context;
    /**
     * Built once and reused for every row: disk caching of all image forms, fit-center scaling,
     * high priority, and icon_head when loading fails.
     */
    private RequestOptions options;

    /**
     * Null until setOnItemClickListener is called; the handlers read it at tap time.
     */
    private OnItemClickListener listener;

    public MinePingJiaAdapter(List<Map<String,String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
        // 加载
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
                .error(R.drawable.icon_head)
                .priority(Priority.HIGH);

    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_mine_pingjia, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, int position) {
        // Final so that each handler below passes the map of the row as last bound.
        final Map<String,String> map=listJian.get(position);
        Glide.with(context)
                .load(map.get("CreatUserIcon"))
                .apply(options)
                .into(holder.imageHead);
        // The text fields are set without formatting; a missing key shows as empty text.
        holder.houseNum.setText(map.get("HouseNo"));
        holder.name.setText(map.get("CreatUserName"));
        // CreatUserTime is shown exactly as received, with no trimming.
        holder.time.setText(map.get("CreatUserTime"));
        holder.txtContent.setText(map.get("Contents"));
        // Type "1" comes from lookHouse, "2" from lookPing and "3" from delete. Each sends the
        // same map object taken from the list, not a copy, so changes the listener makes to it
        // show in the list.
        holder.lookHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick("1",map);
                }
            }
        });
        holder.lookPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick("2",map);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on delete does nothing, as with the other two
                // controls.
                if (listener != null) {
                    listener.onItemClick("3",map);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Same as the list size; an empty list shows no rows.
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    // 更新全新的数据源
    public void setData(List<Map<String, String>> listJian) {
        // Swaps the list reference only; call a notify method afterwards so that RecyclerView
        // rebinds the rows.
        this.listJian=listJian;

    }
    public class JianHolder extends RecyclerView.ViewHolder {

        private TextView houseNum;
        private TextView name;
        private TextView time;
        private ImageView imageHead;
        private TextView txtContent;
        private TextView lookHouse;
        private TextView lookPing;
        /**
         * delete is a layout rather than a text view, so a tap anywhere inside it triggers type
         * "3".
         */
        private RelativeLayout delete;

        JianHolder(View itemView) {
            super(itemView);
            houseNum= itemView.findViewById(R.id.houseNum);
            name=itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            imageHead = itemView.findViewById(R.id.imageHead);
            txtContent = itemView.findViewById(R.id.txtContent);
            lookHouse = itemView.findViewById(R.id.lookHouse);
            lookPing = itemView.findViewById(R.id.lookPing);
            delete = itemView.findViewById(R.id.delete);
        }
    }
    // 定义回调接口
    public interface OnItemClickListener {
        void onItemClick(String type,Map<String,String> map);
    }

    // 设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
