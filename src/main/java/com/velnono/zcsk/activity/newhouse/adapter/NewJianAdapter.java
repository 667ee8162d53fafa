/*
 * Lists new-house projects in a RecyclerView, each row showing an image, name, unit price, region,
 * area, room count, type and number of viewings. onBindViewHolder loads the image with Glide,
 * using options built once in the constructor, and fills the text views from the row map. A row
 * tap reports its position and Id to the listener set through setOnItemClickListener, if one is
 * set. setData replaces the list read by binding, clicks and getItemCount.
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

import java.util.List;
import java.util.Map;

public class NewJianAdapter extends RecyclerView.Adapter<NewJianAdapter.JianHolder> {

    private Context context;
    private List<Map<String, String>> listJian;
    private OnItemClickListener listener;// 声明自定义的监听接口
    private RequestOptions options;

    public NewJianAdapter(List<Map<String, String>> listJian, Context context) {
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
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_newhouse_jian, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, final int position) {
        // Any exception stops binding at the step where it happens and is discarded. Views not set
        // yet keep whatever an earlier bind left in this recycled holder.
        try {

            final Map<String, String> map = listJian.get(position);
            Glide.with(context).load(map.get("newHouseImg"))
                    .apply(options)
                    .into(holder.imageView);
            holder.name.setText(map.get("HousePremisesName"));
            // "Monovalent" is parsed as a double and truncated, so "8500.7" shows as "8500元/㎡". A
            // null or non-numeric value shows an empty price and the rest of the row still binds.
            try {
                holder.danJia.setText(Double.valueOf(map.get("Monovalent")).intValue() + "元/㎡");
            } catch (Exception e) {
                holder.danJia.setText("");
            }
            holder.txtQu.setText(map.get("Region"));
            // Values are appended as given; for example, CoveredArea 120 shows 120㎡ and Room 3
            // shows 3室.
            holder.txtMian.setText(map.get("CoveredArea") + "㎡");
            holder.txtShi.setText(map.get("Room") + "室");
            holder.leiXing.setText(map.get("HouseType"));
            holder.lookNum.setText("带看次数:   " + map.get("lookNum"));
            // On a tap, the handler looks up the Id in listJian using the position captured at
            // bind time. After a setData call it therefore reads the new list at that index, not
            // the row that was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position,listJian.get(position).get("Id"));
                    }
                }
            });
        } catch (Exception e) {
        }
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
        private TextView name;
        private TextView txtMian;
        private TextView danJia;
        private TextView txtQu;
        private TextView txtShi;
        private TextView leiXing;
        private TextView lookNum;
        private ImageView imageView;

        JianHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            txtMian = (TextView) itemView.findViewById(R.id.txtMian);
            danJia = (TextView) itemView.findViewById(R.id.danJia);
            txtQu = (TextView) itemView.findViewById(R.id.txtQu);
            txtShi = (TextView) itemView.findViewById(R.id.txtShi);
            leiXing = (TextView) itemView.findViewById(R.id.leiXing);
            lookNum = (TextView) itemView.findViewById(R.id.lookNum);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);//图片
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position , String id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
