/*
 * Shows a list of pending applications as rows with the applicant's head image and name, plus join
 * and juJue buttons. Each bind loads ApplyHeadIcon through Glide with options built once in the
 * constructor and sets the name from ApplyUserName. A row tap and the two buttons report to one
 * listener with an action code, an identifier and the applicant's name. setData replaces the list,
 * and the caller must then notify the adapter.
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

public class CompanyWaitAdapter extends RecyclerView.Adapter<CompanyWaitAdapter.JianHolder> {
    private List<Map<String,String>> listJian;
    private Context context;
    /**
     * Built once and shared by every row: disk caching of all image forms, fit-center scaling,
     * high priority, and icon_head when loading fails.
     */
    private RequestOptions options;

    private OnItemClickListener listener;

    public CompanyWaitAdapter(List<Map<String,String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
        // 加载
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
                .error(R.drawable.icon_head)
                .priority(Priority.HIGH);

    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_wait_em, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, int position) {
        final Map<String,String> map=listJian.get(position);

        Glide.with(context)
                .load(map.get("ApplyHeadIcon"))
                .apply(options)
                .into(holder.imageHead);
        // The same ApplyUserName value also travels with every callback below.
        holder.name.setText(map.get("ApplyUserName"));
        // 添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // For action "1" the first argument is ApplyUser. For "2" (join) and "3"
                    // (juJue) it is the row's ID instead, so the listener must read it according
                    // to the action.
                    listener.onItemClick(map.get("ApplyUser"),"1",map.get("ApplyUserName"));
                }
            }
        });
        // This handler and the next call the listener without a null check, so a listener must be
        // set before either button is tapped.
        holder.join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(map.get("ID"),"2",map.get("ApplyUserName"));
            }
        });
        holder.juJue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(map.get("ID"),"3",map.get("ApplyUserName"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equals the list size; an empty list gives no rows.
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    // 更新全新的数据源
    public void setData(List<Map<String, String>> listJian) {
        // Swaps the reference only; the caller must notify the adapter for the rows to change.
        this.listJian=listJian;

    }
    public class JianHolder extends RecyclerView.ViewHolder {

        private ImageView imageHead;
        private TextView name;
        private TextView join;
        private TextView juJue;

        JianHolder(View itemView) {
            super(itemView);
            imageHead= itemView.findViewById(R.id.imageHead);
            name=itemView.findViewById(R.id.name);
            join=itemView.findViewById(R.id.join);
            juJue=itemView.findViewById(R.id.juJue);
        }
    }
    // 定义回调接口
    public interface OnItemClickListener {
        void onItemClick(String id,String action,String name);
    }

    // 设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
