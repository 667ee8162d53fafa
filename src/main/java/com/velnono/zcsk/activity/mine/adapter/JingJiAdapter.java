/*
 * Shows a list of people as rows with a head image, a name and a company, and reports the tapped
 * row's ID to an optional listener. Each bind loads HeadIcon through Glide, using request options
 * built once in the constructor, and sets RealName and Company from the row's map. The tap handler
 * is attached on every bind and reads the listener field only when a tap happens. setData replaces
 * the list, and the caller must then notify the adapter.
 */
package com.velnono.zcsk.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velnono.zcsk.R;

import java.util.List;
import java.util.Map;

public class JingJiAdapter extends RecyclerView.Adapter<JingJiAdapter.JianHolder> {
    private List<Map<String,String>> listJian;
    private Context context;
    /**
     * Shared by every bind: caches all image forms on disk, fits the image inside the view, loads
     * at high priority, and uses icon_head when loading fails.
     */
    private RequestOptions options;

    private OnItemClickListener listener;

    public JingJiAdapter(List<Map<String,String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
        // 加载
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
                .error(R.drawable.icon_head)
                .priority(Priority.HIGH);

    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_jing_ji, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, int position) {
        // Final so the click handler keeps this row's map even after the holder is rebound to
        // another row.
        final Map<String,String> map=listJian.get(position);
        Glide.with(context)
                .load(map.get("HeadIcon"))
                .apply(options)
                .into(holder.imageHead);
        holder.name.setText(map.get("RealName"));
        holder.company.setText(map.get("Company"));
        // 添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing; a listener set later receives taps on
                // rows that are already bound.
                if (listener != null) {
                    listener.onItemClick(map.get("ID"));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the list size; zero rows for an empty list.
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    // 更新全新的数据源
    public void setData(List<Map<String, String>> listJian) {
        // Only the reference changes; RecyclerView redraws only after the caller invokes a notify
        // method.
        this.listJian=listJian;

    }
    public class JianHolder extends RecyclerView.ViewHolder {

        private ImageView imageHead;
        private TextView name;
        private TextView company;

        JianHolder(View itemView) {
            super(itemView);
            imageHead= itemView.findViewById(R.id.imageHead);
            name=itemView.findViewById(R.id.name);
            company=itemView.findViewById(R.id.company);
        }
    }
    // 定义回调接口
    public interface OnItemClickListener {
        void onItemClick(String id);
    }

    // 设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
