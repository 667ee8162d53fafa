/*
 * Shows a list of string maps as RecyclerView rows, each with an image, a title, a publisher line
 * and body text. onCreateViewHolder inflates a row, and JianHolder looks up its four views once.
 * onBindViewHolder then fills those views from the map at that position. It also sets a click
 * handler that passes the map's Title, Word and Img to the registered listener, if one is set. The
 * list and the listener are shared state that setData and setOnItemClickListener replace.
 */
package com.velnono.zcsk.activity.old.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.velnono.zcsk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class XueQuTxtAdapter  extends RecyclerView.Adapter<XueQuTxtAdapter.JianHolder>{
    private List<Map<String, String>> listJian;//简介

    private Context context;
    private OnItemClickListener listener;
    private RequestOptions options;

    /** * 初始化adapter */
    public XueQuTxtAdapter(List<Map<String, String>> listJian,Context context) {
        this.listJian = listJian;
        this.context=context;
        // Shared by every row: a failed load shows R.drawable.tjimg, and images are scaled with
        // fitCenter.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存全尺寸
                .fitCenter()
                .error(R.drawable.tjimg)
                .priority(Priority.HIGH);
    }


    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the row takes its layout params from parent while RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_xuequ_txt, parent, false);
        final JianHolder vh = new JianHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(JianHolder holder, int position) {
        // An exception while binding is logged, and the row's texts and click listener are
        // cleared so nothing from a recycled row stays.
        try {
            final Map<String, String> map=listJian.get(position);
            Glide.with(context).load(map.get("Img")).apply(options).into(holder.imageView);
            holder.title.setText(map.get("Title"));
            if(StringUtil.stringNotNull(map.get("PublicUserTime"))){
                // substring(0,10) keeps the first ten characters of PublicUserTime; a shorter
                // value throws and ends up in the catch below.
                holder.name.setText("发布人:  "+map.get("PublicUserName")+"  "+ map.get("PublicUserTime").substring(0,10));
            }else{
                holder.name.setText("发布人:  "+map.get("PublicUserName"));
            }
            holder.content.setText(map.get("Contents"));


            // The map is captured at bind time, but listener is read at click time, so a listener
            // set after binding still fires.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(map.get("Title"),map.get("Word"),map.get("Img"));
                    }
                }
            });

        } catch (Exception e) {
            Log.e("XueQuTxtAdapter", "Failed to bind row " + position, e);
            holder.title.setText("");
            holder.name.setText("");
            holder.content.setText("");
            holder.itemView.setOnClickListener(null);
        }


    }


    @Override
    public int getItemCount() {
        // Equals the list size; a null list throws NullPointerException here.
        return listJian.size() > 0 ? listJian.size() : 0;
    }
    //list数据改变
    public void setData(List<Map<String, String>> listJian) {
        // Only swaps the reference; the RecyclerView redraws only after the caller makes a notify
        // call.
        this.listJian = listJian;
    }
    // 为recyclerview设置监听方法
    public interface OnItemClickListener {
        void onItemClick(String title,String word,String img);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置每一项的属性
     */
    public class JianHolder extends RecyclerView.ViewHolder {
        private TextView title, name,content; //标题,发布人名，时间,内容
        private ImageView imageView;

        /**
         * Runs once per inflated row, so binding never repeats findViewById.
         */
        JianHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.name);
            content = (TextView) itemView.findViewById(R.id.content);

        }
    }



}
