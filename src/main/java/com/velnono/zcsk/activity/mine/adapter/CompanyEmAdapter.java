/*
 * Shows a list of people as rows with a head image and a name, and an optional panel of two
 * buttons whose visibility depends on the adapter's type and the row's Positions value. A row tap
 * and the two buttons all report the row's ID to one listener, told apart by an action code. The
 * Glide request options are built once in the constructor and shared by every bind. setData swaps
 * the backing list, and the caller must then notify the adapter.
 */
package com.velnono.zcsk.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velnono.zcsk.R;

import java.util.List;
import java.util.Map;

public class CompanyEmAdapter extends RecyclerView.Adapter<CompanyEmAdapter.JianHolder> {
    private List<Map<String,String>> listJian;
    private Context context;
    /**
     * Compared with "1" on every bind, so it must be non-null; any other value hides the button
     * panel on all rows.
     */
    private String type;
    /**
     * Cached on disk in both source and resized form, fitted inside the view, loaded at high
     * priority, and replaced by icon_head when loading fails.
     */
    private RequestOptions options;


    /**
     * Stays null until setOnItemClickListener is called.
     */
    private OnItemClickListener listener;

    public CompanyEmAdapter(List<Map<String,String>> listJian, String type,Context context) {
        this.listJian = listJian;
        this.context = context;
        this.type=type;
        // 加载
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
                .error(R.drawable.icon_head)
                .priority(Priority.HIGH);

    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_company_em, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, int position) {
        final Map<String,String> map=listJian.get(position);
        // Visibility is set in every branch because holders are recycled. With type "1", a row
        // whose Positions is 老板 hides linearQuan and every other row shows it; with type "2", no
        // row shows it. When type is "1", each map needs a Positions value because equals is
        // called on it.
        if (type.equals("1")){
            if (map.get("Positions").equals("老板")){
                holder.linearQuan.setVisibility(View.GONE);
            }else{
                holder.linearQuan.setVisibility(View.VISIBLE);
            }
        }else{
            holder.linearQuan.setVisibility(View.GONE);
        }

        // Loads HeadIcon into the row's image with the shared options.
        Glide.with(context)
                .load(map.get("HeadIcon"))
                .apply(options)
                .into(holder.imageHead);
        holder.name.setText(map.get("RealName"));
        // 添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Action codes: "1" for a tap on the row, "2" for setQuan and "3" for tiOut;
                    // each sends the same row ID.
                    listener.onItemClick(map.get("ID"),"1");
                }
            }
        });
        // This handler and the next call the listener without a check, so a listener must be set
        // before these buttons can be tapped.
        holder.setQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(map.get("ID"),"2");
            }
        });
        holder.tiOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(map.get("ID"),"3");
            }
        });
    }

    @Override
    public int getItemCount() {
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    // 更新全新的数据源
    public void setData(List<Map<String, String>> listJian) {
        this.listJian=listJian;

    }
    /**
     * Looks up the row's views once at inflation so that binding does not search the layout again.
     */
    public class JianHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearQuan;
        private ImageView imageHead;
        private TextView name;
        private TextView setQuan;
        private TextView tiOut;

        JianHolder(View itemView) {
            super(itemView);
            linearQuan= itemView.findViewById(R.id.linearQuan);
            imageHead= itemView.findViewById(R.id.imageHead);
            name=itemView.findViewById(R.id.name);
            setQuan=itemView.findViewById(R.id.setQuan);
            tiOut=itemView.findViewById(R.id.tiOut);
        }
    }
    // 定义回调接口
    public interface OnItemClickListener {
        void onItemClick(String id,String action);
    }

    // 设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
