/*
 * Lists staff members in a RecyclerView, each row showing an avatar loaded by Glide and a name
 * from a map of server fields. Rows are built from item_company_em with the linearQuan section
 * always hidden, and a tap reports the row's ID and RealName to the listener registered through
 * setOnItemClickListener.
 */
package com.velnono.zcsk.activity.old.adapter;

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

public class AllYuanGongAdapter extends RecyclerView.Adapter<AllYuanGongAdapter.JianHolder> {

    private List<Map<String, String>> listJian;
    private Context context;
    private RequestOptions options;

    public AllYuanGongAdapter(List<Map<String, String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
        // Built once and reused for every row: cache both source and transformed images on disk,
        // fit the image in its view, fall back to icon_head when a load fails, and load at high
        // priority.
        this.options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
                .error(R.drawable.icon_head)
                .priority(Priority.HIGH);
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_company_em, parent, false);

        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final JianHolder JianHolder, final int position) {
        // Final so the click listener captures this row's map rather than looking up the position
        // later.
        final Map<String, String> map = listJian.get(position);


        // Hidden on every bind, so a recycled row never shows this section.
        JianHolder.linearQuan.setVisibility(View.GONE);

        Glide.with(context).load(map.get("HeadIcon")).apply(options).into(JianHolder.imageHead);
        JianHolder.name.setText(map.get("RealName"));

        JianHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting a listener is optional; taps are ignored until one is set.
                if (listener != null) {
                    listener.onItemClick(map.get("ID"), map.get("RealName"));
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A size is never negative, so this always returns listJian.size(); an empty list gives 0
        // rows.
        return listJian.size() > 0 ? listJian.size() : 0;
    }


    /**
     * Swaps the list only; the caller must call notifyDataSetChanged for the rows to update.
     */
    public void setData(List<Map<String, String>> listJian) {
        this.listJian = listJian;
    }

    public class JianHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearQuan;
        private ImageView imageHead;
        private TextView name;


        JianHolder(View view) {
            super(view);

            linearQuan = (LinearLayout) view.findViewById(R.id.linearQuan);
            imageHead = (ImageView) view.findViewById(R.id.imageHead);
            name = (TextView) view.findViewById(R.id.name);

        }
    }


    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String id, String RealName);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
