/*
 * Turns contact maps into rows showing the name followed by a dash, the phone and a description. A
 * tap on the row and a tap on the phone text both call one listener with the contact title, phone
 * and AutoID. A type of "1" for the row and "2" for the phone lets one listener tell the two
 * taps apart.
 */
package com.velnono.zcsk.activity.credit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velnono.zcsk.R;

import java.util.List;
import java.util.Map;

public class DianZiAdapter extends RecyclerView.Adapter<DianZiAdapter.JianHolder> {
    private Context context;
    private List<Map<String, String>> listJian;
    private OnItemClickListener listener;
    private RequestOptions options;

    public DianZiAdapter(List<Map<String, String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter().error(R.drawable.jianhang).priority(Priority.HIGH);
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_dianzi, parent, false);
        JianHolder holder = new JianHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(JianHolder holder, int position) {
        // Final so both click callbacks use the map of the row as it was when bound.
        final Map<String, String> map = listJian.get(position);
        // The trailing dash is appended even when the name is missing, which gives "null-".
        holder.name.setText(map.get("Name") + "-");
        holder.phone.setText(map.get("Phone"));
        holder.content.setText(map.get("Describe"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Index "1" marks a tap anywhere on the row outside the phone text.
                    listener.onItemClick("联系" + map.get("Name"), map.get("Phone"), map.get("AutoID"), "1");
                }
            }
        });
        // The phone text has its own click listener, so a tap there is handled by that view and
        // reports index "2" instead of "1".
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick("联系" + map.get("Name"), map.get("Phone"), map.get("AutoID"), "2");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Same as listJian.size(); a null list would throw.
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    public class JianHolder extends RecyclerView.ViewHolder {
        private TextView name, content, phone;

        JianHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            content = (TextView) itemView.findViewById(R.id.content);
            phone = (TextView) itemView.findViewById(R.id.phone);
        }
    }


    /**
     * Replaces the reference without notifying the adapter; the caller must trigger a redraw.
     */
    public void setData(List<Map<String, String>> listJian) {
        this.listJian = listJian;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String name, String phone, String id, String type);
    }
}
