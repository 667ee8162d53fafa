/*
 * Turns a list of string maps into news rows: an image from "NewImg", title, summary, up to two
 * labels and a date. Clicking a row passes its position and that row's "Contents" value to an
 * optional listener. setData only replaces the list reference, so the caller must notify the
 * adapter to redraw.
 */
package com.velnono.zcsk.activity.credit.adapter;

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
import com.velnono.zcsk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class CreditNewsAdapter extends RecyclerView.Adapter<CreditNewsAdapter.JianHolder> {
    private Context context;
    private List<Map<String, String>> listJian;
    private OnItemClickListener listener;
    private RequestOptions options;

    public CreditNewsAdapter(List<Map<String, String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
        // Built once and shared by every row: cache every variant, fit-center scaling, and
        // credit_default shown when loading fails.
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter().error(R.drawable.credit_default)
                .priority(Priority.HIGH);

    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_credit_news, parent, false);
        JianHolder holder = new JianHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(JianHolder holder, final int position) {
        Map<String, String> map = listJian.get(position);
        Glide.with(context).load(map.get("NewImg")).apply(options).into(holder.imageView);
        holder.title.setText(map.get("Title"));
        holder.content.setText(map.get("summary"));
        // Labels come from a comma-separated "Lable" value. For example, "A,B,C" shows A in view01
        // and B in view02 and drops C, while "A" shows only view01.
        if(StringUtil.stringNotNull(map.get("Lable"))){
            holder.view01.setVisibility(View.VISIBLE);
            holder.ci01.setText(map.get("Lable").split(",")[0]);
            if(map.get("Lable").split(",").length>1){
                holder.view02.setVisibility(View.VISIBLE);
                holder.ci02.setText(map.get("Lable").split(",")[1]);
            }else{
                holder.view02.setVisibility(View.GONE);
            }
        }else{
            holder.view01.setVisibility(View.GONE);
            holder.view02.setVisibility(View.GONE);
        }

        if(StringUtil.stringNotNull(map.get("CreaterTime"))){
            // Keeps the first ten characters, such as the date part of a "yyyy-MM-dd HH:mm:ss"
            // value. A non-empty value shorter than ten characters would throw here.
            holder.time.setText(map.get("CreaterTime").substring(0,10));
        }else{
            holder.time.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, clicks do nothing.
                if (listener != null) {
                    // "Contents" is read from the current list at click time using the position
                    // captured at bind time.
                    listener.onItemClick(position,listJian.get(position).get("Contents"));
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
        private TextView title, content, ci01, ci02, time;
        private ImageView imageView;
        private LinearLayout view01, view02;


        JianHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            ci01 = (TextView) itemView.findViewById(R.id.ci01);
            ci02 = (TextView) itemView.findViewById(R.id.ci02);
            time = (TextView) itemView.findViewById(R.id.time);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            view01 = (LinearLayout) itemView.findViewById(R.id.view01);
            view02 = (LinearLayout) itemView.findViewById(R.id.view02);
        }
    }


    /**
     * Replaces the reference only and does not call any notify method.
     */
    public void setData(List<Map<String, String>> listJian) {
        this.listJian = listJian;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position,String data);
    }
}
