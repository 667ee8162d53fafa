/*
 * Lists house floor plans in a RecyclerView, each row showing a plan image, a room layout, total
 * and unit price, area, type and sale status. onBindViewHolder fills the views from the row map
 * and loads the first plan image with Glide, using options built once in the constructor. A row
 * tap passes the plan's Id to the listener set through setOnItemClickListener, and does nothing
 * when none is set. setData replaces the list read by binding and getItemCount.
 */
package com.velnono.zcsk.activity.newhouse.adapter;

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
import com.velnono.zcsk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class MoreHuXingAdapter extends RecyclerView.Adapter<MoreHuXingAdapter.JianHolder> {

    private Context context;
    private List<Map<String, String>> listJian;
    private OnItemClickListener listener;// 声明自定义的监听接口
    private RequestOptions options;

    public MoreHuXingAdapter(List<Map<String, String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
        // Shared by every row: full disk caching, fit-centre scaling, tjimg when a load fails, and
        // high priority.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.tjimg)
                .priority(Priority.HIGH);
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_huxing, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, final int position) {
        final Map<String, String> map = listJian.get(position);
        // ZLHouseTypeImg may hold several comma-separated URLs, and only the first is loaded; for
        // example, a.jpg,b.jpg loads a.jpg.
        if (StringUtil.stringNotNull(map.get("ZLHouseTypeImg"))) {
            Glide.with(context).load(map.get("ZLHouseTypeImg").split(",")[0]).apply(options).into(holder.imageView);
        } else {
            // Clearing first cancels any pending Glide load on this recycled view. Otherwise that
            // load could finish later and replace the placeholder with another row's image.
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.tjimg);
        }
        // Map values are joined with fixed labels; for example, HouseRooms 3, HouseSaloon 2 and
        // HouseToilet 1 give 3室2厅1卫.
        holder.shi.setText(map.get("HouseRooms") + "室" + map.get("HouseSaloon") + "厅" +  map.get("HouseToilet") +"卫");
        holder.price.setText(map.get("Total") + "万起");
        holder.mian.setText(map.get("Acreage") + "㎡");
        holder.danJia.setText(map.get("Monovalent") + "元/㎡");
        // Acreage is used again here, followed by the house type in brackets; for example, 89 with
        // type T gives 89㎡(T).
        holder.leixing.setText(map.get("Acreage") + "㎡("+ map.get("HsType")+ ")");
        holder.status.setText(map.get("OnSale"));
        // The listener is looked up at tap time, so one registered after binding still receives
        // the Id captured from this row's map.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(map.get("Id"));
                }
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
        private TextView shi;
        private TextView price;
        private TextView mian;
        private ImageView imageView;
        private TextView danJia;
        private TextView leixing;
        private TextView status;

        JianHolder(View itemView) {
            super(itemView);
            shi = (TextView) itemView.findViewById(R.id.shi);
            price = (TextView) itemView.findViewById(R.id.price);
            mian = (TextView) itemView.findViewById(R.id.mian);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            danJia = (TextView) itemView.findViewById(R.id.danJia);
            leixing = (TextView) itemView.findViewById(R.id.leixing);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
