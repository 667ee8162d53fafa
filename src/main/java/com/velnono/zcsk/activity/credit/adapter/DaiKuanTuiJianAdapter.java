/*
 * Turns loan-offer maps into rows. Each row shows a bank icon, "BankName-SchemeName", a rate with
 * a percent sign, maximum amount and term, a requirement line built from Age and Income, three
 * room fields, and a contact name with phone. Only the imgPhone area is clickable; it hands a
 * contact title and the phone number to an optional listener.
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

import java.util.List;
import java.util.Map;

public class DaiKuanTuiJianAdapter extends RecyclerView.Adapter<DaiKuanTuiJianAdapter.JianHolder> {
    private Context context;
    private List<Map<String, String>> listJian;
    private OnItemClickListener listener;
    private RequestOptions options;

    public DaiKuanTuiJianAdapter(List<Map<String, String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
        // Shared by all rows: full disk caching, fit-center scaling, jianhang as the error image,
        // and high priority.
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter().error(R.drawable.jianhang).priority(Priority.HIGH);
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_daikuan_tuijian, parent, false);
        JianHolder holder = new JianHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(JianHolder holder, final int position) {
        // Final so the click callback captures this row's map and reports the values as they were
        // when the row was bound.
        final Map<String, String> map = listJian.get(position);
        Glide.with(context).load(map.get("BankIcon")).apply(options).into(holder.bankIcon);
        // Missing keys are concatenated as the text "null"; for example, a map without both bank
        // keys shows "null-null".
        holder.name.setText(map.get("BankName") + "-" + map.get("SchemeName"));
        // For example, an InterestRate of "4.9" displays as "4.9%".
        holder.lilv.setText(map.get("InterestRate") + "%");
        holder.maxMoney.setText(map.get("MaxSum"));
        holder.maxTime.setText(map.get("MaxYear"));
        // Joins Age and Income after a fixed prefix, separated by four spaces.
        holder.zhengxin.setText("征信要求:   " + map.get("Age") + "    " + map.get("Income"));
        holder.zheng.setText(map.get("RoomPermit"));
        holder.zhengLing.setText(map.get("RoomAge"));
        holder.mianji.setText(map.get("RoomSize"));
        holder.phone.setText(map.get("Name") + "    " + map.get("Phone"));
        holder.imgPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The first argument is a "联系" prefix plus the contact name and the second is
                    // the raw phone value; the row itself has no click handler.
                    listener.onItemClick("联系" + map.get("Name"), map.get("Phone"));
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
        private TextView name, lilv, maxMoney, maxTime, zhengxin, zheng, zhengLing, mianji, phone;
        private ImageView bankIcon;
        private LinearLayout imgPhone;

        JianHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            lilv = (TextView) itemView.findViewById(R.id.lilv);
            maxMoney = (TextView) itemView.findViewById(R.id.maxMoney);
            maxTime = (TextView) itemView.findViewById(R.id.maxTime);
            zhengxin = (TextView) itemView.findViewById(R.id.zhengxin);
            zheng = (TextView) itemView.findViewById(R.id.zheng);
            zhengLing = (TextView) itemView.findViewById(R.id.zhengLing);
            bankIcon = (ImageView) itemView.findViewById(R.id.bankIcon);
            mianji = (TextView) itemView.findViewById(R.id.mianji);
            phone = (TextView) itemView.findViewById(R.id.phone);
            imgPhone = (LinearLayout) itemView.findViewById(R.id.imgPhone);
        }
    }


    /**
     * Swaps the list reference only; the caller must notify the adapter.
     */
    public void setData(List<Map<String, String>> listJian) {
        this.listJian = listJian;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String name, String phone);
    }
}
