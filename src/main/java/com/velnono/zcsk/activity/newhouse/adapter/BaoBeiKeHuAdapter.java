/*
 * Binds a list of customer-record maps into RecyclerView rows that show a name, phone, project
 * name and up to three timestamps. onCreateViewHolder inflates item_baobei_kehu, and JianHolder
 * looks up its views once and keeps the row's starting background. onBindViewHolder then fills
 * those views from the map at the position. The row colour follows the latest stage present:
 * signing over viewing over creation, with the kept default used when there is no creation time.
 * setData swaps the list that binding and getItemCount both read.
 */
package com.velnono.zcsk.activity.newhouse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class BaoBeiKeHuAdapter extends RecyclerView.Adapter<BaoBeiKeHuAdapter.JianHolder> {

    private Context context;
    private List<Map<String, String>> listJian;

    public BaoBeiKeHuAdapter(List<Map<String, String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_baobei_kehu, parent, false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JianHolder holder, final int position) {
        final Map<String, String> map = listJian.get(position);
        holder.name.setText(map.get("Name"));
        holder.phone.setText(map.get("Phone"));
        holder.lpName.setText(map.get("HousePremisesName"));
        // Each time field is expected to look like yyyy-MM-ddTHH:mm:ss. Every T becomes a space
        // and the first 16 characters are kept, giving yyyy-MM-dd HH:mm. A non-empty value shorter
        // than 16 characters makes substring throw.
        if (StringUtil.stringNotNull(map.get("CreaterTime"))) {
            holder.time.setText(map.get("CreaterTime").replace("T" , " ").substring(0 , 16));
            holder.bg.setBackgroundResource(R.drawable.shape_weikan);
        } else {
            holder.time.setText("");
            // With no creation time, the row goes back to the background kept by the holder,
            // because a recycled holder may still carry another row's stage colour.
            holder.bg.setBackgroundDrawable(holder.defaultBg);
        }
        if (StringUtil.stringNotNull(map.get("LookTime"))) {
            holder.dkTime.setText(map.get("LookTime").replace("T" , " ").substring(0 , 16));
            holder.yiDaiKan.setVisibility(View.VISIBLE);
            // This replaces the creation-stage background, and the signing branch below can
            // replace it again, so the order of the three checks decides the final colour.
            holder.bg.setBackgroundResource(R.drawable.shape_yikan);
        } else {
            holder.yiDaiKan.setVisibility(View.GONE);
            holder.dkTime.setText("");
        }
        if (StringUtil.stringNotNull(map.get("SignTime"))) {
            holder.qdTime.setText(map.get("SignTime").replace("T" , " ").substring(0 , 16));
            holder.yiQianDan.setVisibility(View.VISIBLE);
            holder.bg.setBackgroundResource(R.drawable.shape_yiqian);
        }else {
            holder.yiQianDan.setVisibility(View.GONE);
            holder.qdTime.setText("");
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
        private LinearLayout bg;
        private TextView name;
        private TextView lpName;
        private TextView phone;
        private TextView time;
        private TextView dkTime;
        private TextView qdTime;
        private LinearLayout yiDaiKan;
        private LinearLayout yiQianDan;
        private Drawable defaultBg;


        JianHolder(View itemView) {
            super(itemView);
            bg = (LinearLayout)itemView.findViewById(R.id.bg);
            // Read before any bind changes the background, so it holds the layout's own drawable
            // for rows with no creation time.
            defaultBg = bg.getBackground();
            name = (TextView) itemView.findViewById(R.id.name);
            lpName = (TextView) itemView.findViewById(R.id.lpName);
            phone = (TextView) itemView.findViewById(R.id.phone);
            time = (TextView) itemView.findViewById(R.id.time);
            dkTime = (TextView) itemView.findViewById(R.id.dkTime);
            qdTime = (TextView) itemView.findViewById(R.id.qdTime);
            yiDaiKan = (LinearLayout) itemView.findViewById(R.id.yiDaiKan);
            yiQianDan = (LinearLayout) itemView.findViewById(R.id.yiQianDan);

        }
    }

}
