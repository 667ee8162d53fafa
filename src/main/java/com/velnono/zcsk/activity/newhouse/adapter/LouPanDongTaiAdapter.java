/*
 * Shows project-update posts in a RecyclerView, each row with an avatar, a grid of album images, a
 * title, the poster's name and a nested list of detail text. onBindViewHolder reads the row map
 * and loads the avatar through Glide with shared request options. It turns the album JSON into
 * image URLs for the grid and passes the Details string to a TextListAdapter. Tapping the call
 * area hands the row's Phone value to the listener registered through setOnItemClickListener.
 */
package com.velnono.zcsk.activity.newhouse.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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
import com.velnono.zcsk.util.ToolUtil;
import com.tikeyc.tnineplacegridviewlibrary.TNinePlaceGridView.TNinePlaceGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LouPanDongTaiAdapter extends RecyclerView.Adapter<LouPanDongTaiAdapter.JianHolder> {

    private Context context;
    private List<Map<String, String>> listJian;
    private RequestOptions options;
    private ArrayList<Object> imageNames;
    private List<Map<String, String>> list = new ArrayList<>();
    private OnItemClickListener listener;// 声明自定义的监听接口


    public LouPanDongTaiAdapter(List<Map<String, String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
        // Built once and reused for every avatar: full disk caching, fit-centre scaling, icon_head
        // when a load fails, and high request priority.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.icon_head)
                .priority(Priority.HIGH);
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.timage_listactivity_listview_item, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, final int position) {
        final Map<String, String> map = listJian.get(position);
        Glide.with(context).load(map.get("HeadPortrait")).apply(options).into(holder.imageViewIcon);
        // A new list is made on each bind, so the grid gets its own list and does not share one
        // with another row.
        imageNames = new ArrayList<>();//9图
        // ToolUtil.jsonToList turns the album string into maps, and only each map's img_url value
        // reaches the grid.
        list = ToolUtil.jsonToList(map.get("album"));//9图
        for (int i = 0; i < list.size(); i++) {
            imageNames.add(list.get(i).get("img_url"));
        }
        holder.ninePlaceGridView.setImageNames(imageNames);
        list.clear();
        holder.textViewNickName.setText(map.get("Title"));
        // The name is shown followed by a fixed job-title suffix.
        holder.phone.setText(map.get("Name") + "  项目经理");

        // Each bind gives the nested list a fresh layout manager and a TextListAdapter built from
        // this row's Details string, so a recycled holder shows only the current row's text.
        holder.neirong.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        holder.neirong.setAdapter(new TextListAdapter(context, map.get("Details")));

        // The handler captures this bind's map, so it reports the phone of the row shown at bind
        // time. setOnItemClickListener must have been called before the first tap.
        holder.toPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(map.get("Phone"));
            }
        });


    }

    @Override
    public int getItemCount() {
        // Equal to listJian.size(); an empty list gives no rows.
        return listJian.size() > 0 ? listJian.size() : 0;//显示数据
    }

    /**
     * 适配器刷新
     */
    public void setData(List<Map<String, String>> listJian) {
        // Only replaces the reference and does not notify the adapter, so rows change only after
        // the caller notifies it.
        this.listJian = listJian;
    }

    public class JianHolder extends RecyclerView.ViewHolder {
        private TNinePlaceGridView ninePlaceGridView;
        private ImageView imageViewIcon;
        private RecyclerView neirong;
        private TextView textViewNickName;
        private TextView phone;
        private LinearLayout toPhone;

        JianHolder(View itemView) {
            super(itemView);
            ninePlaceGridView = (TNinePlaceGridView) itemView.findViewById(R.id.ninePlaceGridView);
            imageViewIcon = (ImageView) itemView.findViewById(R.id.imageViewIcon);//头像
            neirong = (RecyclerView) itemView.findViewById(R.id.neirong);//内容
            textViewNickName = (TextView) itemView.findViewById(R.id.textViewNickName);//楼盘名
            phone = (TextView) itemView.findViewById(R.id.phone);
            toPhone = (LinearLayout) itemView.findViewById(R.id.toPhone);//拨打电话

        }
    }


    public interface OnItemClickListener {
        void onItemClick(String phone);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
