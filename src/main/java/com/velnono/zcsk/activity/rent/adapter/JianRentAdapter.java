/*
 * Binds a list of rental-house rows, each a map of string fields, into cards inflated from
 * item_renthouse_jian, filling texts, badges, up to three facility tags and a cover image loaded
 * through Glide. A list of seen flags indexed by position is shared between onBindViewHolder and
 * the row click handlers. A true flag greys the main texts of a row, whether the data marks the
 * row as looked at or the user has tapped it. setData replaces the list and clears those flags,
 * and the flags are rebuilt from the rows as they bind again. A registered listener receives the
 * position and Id of each tapped row.
 */
package com.velnono.zcsk.activity.rent.adapter;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JianRentAdapter extends RecyclerView.Adapter<JianRentAdapter.JianHolder> {
    /**
     * Rows as string maps keyed by server field names; each row is read in onBindViewHolder, and
     * the click handler also writes IsLook back into it.
     */
    private List<Map<String, String>> listJian;
    private Context context;
    /**
     * Shared Glide options: cache on disk, fit the image centred, load at high priority, and show
     * tjimg when loading fails.
     */
    private RequestOptions options;
    /**
     * Seen flag per adapter position, grown as rows bind; a true entry greys that row's texts.
     */
    private List<Boolean> LookList;
    /**
     * Optional; while it is null, a tap only greys the row.
     */
    private OnItemClickListener listener;

    /**
     * Keeps the given list reference and builds the Glide options once, for use by every bind.
     */
    public JianRentAdapter(List<Map<String, String>> list, Context context) {
        this.listJian = list;
        this.context = context;
        LookList = new ArrayList<>();
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.tjimg)
                .priority(Priority.HIGH);
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_renthouse_jian, parent, false);
        JianHolder holder = new JianHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final JianHolder holder, final int position) {
        try {
            // Every later lookup reads this map. A missing key used with equals or Double.valueOf
            // throws, and the empty catch then ends the bind at that step, leaving the remaining
            // views as an earlier bind of this holder set them.
            final Map<String, String> item = listJian.get(position);
            Glide.with(context)
                    .load(item.get("showImg"))
                    .apply(options)
                    .into(holder.imageView);
            holder.name.setText(item.get("DistrictName"));
            holder.dianNum.setText(item.get("OnclickNum") + "人点击");
            // Rent is parsed as a double and truncated toward zero, so "2500.8" shows as 2500元/月.
            holder.money.setText(Double.valueOf(item.get("Rent")).intValue() + "元/月");
            holder.txtCeng.setText(item.get("PlaceStorey") + "层/" + item.get("AllStorey") + "层");
            holder.txtMian.setText(item.get("Acreage") + "㎡");
            // SeveralRooms "2", SeveralHalls "1" and SeveralWei "1" give 2室1厅1卫.
            holder.huxing.setText(item.get("SeveralRooms") + "室" + item.get("SeveralHalls") + "厅" + item.get("SeveralWei") + "卫");
            holder.chaoXiang.setText(item.get("Orientations"));
            // All three tag slots are hidden first because holders are recycled; without this, a
            // row with no facilities would keep the tags of the row bound before it.
            holder.linearOne.setVisibility(View.GONE);
            holder.linearTwo.setVisibility(View.GONE);
            holder.linearThree.setVisibility(View.GONE);
            // Tags are the comma-separated pieces of SupportingFacilities; "a,b,c,d" shows a, b
            // and c and ignores d.
            if (StringUtil.stringNotNull(item.get("SupportingFacilities"))) {
                // Each piece must pass stringNotNull on its own, so a rejected first piece hides
                // slot one while slot two can still show.
                if (StringUtil.stringNotNull(item.get("SupportingFacilities").split(",")[0])) {
                    holder.linearOne.setVisibility(View.VISIBLE);
                    holder.tiaoOne.setText(item.get("SupportingFacilities").split(",")[0]);
                } else {
                    holder.linearOne.setVisibility(View.GONE);
                }
                // When there are fewer pieces, linearTwo and linearThree stay hidden. All three
                // stay hidden when the field is blank.
                if (item.get("SupportingFacilities").split(",").length > 1) {
                    if (StringUtil.stringNotNull(item.get("SupportingFacilities").split(",")[1])) {
                        holder.linearTwo.setVisibility(View.VISIBLE);
                        holder.tiaoTwo.setText(item.get("SupportingFacilities").split(",")[1]);
                    } else {
                        holder.linearTwo.setVisibility(View.GONE);
                    }
                }
                if (item.get("SupportingFacilities").split(",").length > 2) {
                    if (StringUtil.stringNotNull(item.get("SupportingFacilities").split(",")[2])) {
                        holder.linearThree.setVisibility(View.VISIBLE);
                        holder.tiaoThree.setText(item.get("SupportingFacilities").split(",")[2]);
                    } else {
                        holder.linearThree.setVisibility(View.GONE);
                    }
                }
            }
            holder.txtFu.setText(item.get("ModeOfPayment"));
            // yaoshi is visible only when IsEnter is exactly "1"; any other value hides it.
            if (item.get("IsEnter").equals("1")) {
                holder.yaoshi.setVisibility(View.VISIBLE);
            } else {
                holder.yaoshi.setVisibility(View.GONE);
            }
            // ge is visible only when TenementHouseType is "0".
            if (item.get("TenementHouseType").equals("0")) {
                holder.ge.setVisibility(View.VISIBLE);
            } else {
                holder.ge.setVisibility(View.GONE);
            }
            if (StringUtil.stringNotNull(item.get("CreaterTime"))) {
                // Shows the first 10 characters. A value shorter than that throws
                // StringIndexOutOfBoundsException. When the field is blank, the time is cleared.
                holder.time.setText(item.get("CreaterTime").substring(0, 10));
            } else {
                holder.time.setText("");
            }
            holder.bianhao.setText(item.get("HousingSourceNo"));
            // imgJian and imgJing are never both visible: IsRecommend "1" shows only imgJian, and
            // IsFine is read only when the row is not recommended.
            if (item.get("IsRecommend").equals("1")) {
                holder.imgJian.setVisibility(View.VISIBLE);
                holder.imgJing.setVisibility(View.GONE);
            } else {
                holder.imgJian.setVisibility(View.GONE);
                if (item.get("IsFine").equals("1")) {
                    holder.imgJing.setVisibility(View.VISIBLE);
                } else {
                    holder.imgJing.setVisibility(View.GONE);
                }
            }

            // The list is grown up to this position so that each index holds the flag of that
            // position; a flag once set, by the row data or by a click, is kept on later binds.
            while (LookList.size() <= position) {
                LookList.add(false);
            }
            // This step only turns a flag on, so an IsLook other than "1" leaves a flag already
            // set by a click in place.
            if (item.get("IsLook").equals("1")) {
                LookList.set(position, true);
            }

            // Seen rows use black_shallow for all six texts; unseen rows use black, with the rent
            // in main_color. Both branches set every colour, so a recycled holder never keeps the
            // previous row's colours.
            if (LookList.get(position)) {
                holder.name.setTextColor(context.getResources().getColor(R.color.black_shallow));
                holder.money.setTextColor(context.getResources().getColor(R.color.black_shallow));
                holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black_shallow));
                holder.txtMian.setTextColor(context.getResources().getColor(R.color.black_shallow));
                holder.huxing.setTextColor(context.getResources().getColor(R.color.black_shallow));
                holder.chaoXiang.setTextColor(context.getResources().getColor(R.color.black_shallow));
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.black));
                holder.money.setTextColor(context.getResources().getColor(R.color.main_color));
                holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black));
                holder.txtMian.setTextColor(context.getResources().getColor(R.color.black));
                holder.huxing.setTextColor(context.getResources().getColor(R.color.black));
                holder.chaoXiang.setTextColor(context.getResources().getColor(R.color.black));
            }

            // A new listener is set on each bind, replacing the previous one, and it captures this
            // bind's position, holder and row map.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The Id is looked up in the current list at click time, using the
                        // position captured at bind.
                        listener.onItemClick(position,listJian.get(position).get("Id"));
                    }
                    // Greys the row at once, without waiting for a rebind.
                    holder.name.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.money.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.txtMian.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.huxing.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.chaoXiang.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    // The row itself is marked too, so the grey survives setData clearing the
                    // flags.
                    LookList.set(position, true);
                    item.put("IsLook", "1");
                }
            });
        }catch (Exception e){
        }
    }

    @Override
    public int getItemCount() {
        // Same as size(); an empty list gives 0 rows.
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    /**
     * Looks up the card's views once per inflated view, so binding does no findViewById.
     */
    public class JianHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView dianNum;
        private TextView money;
        private TextView txtCeng;
        private TextView txtMian;
        private TextView huxing;
        private TextView chaoXiang;
        private TextView time;
        private TextView bianhao;
        private ImageView imageView;
        private ImageView ge;
        private ImageView yaoshi;
        private TextView txtFu;
        private TextView tiaoOne;
        private TextView tiaoTwo;
        private TextView tiaoThree;
        private LinearLayout linearOne;
        private LinearLayout linearTwo;
        private LinearLayout linearThree;
        private ImageView imgJing;
        private ImageView imgJian;

        JianHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            dianNum = itemView.findViewById(R.id.dianNum);
            money = itemView.findViewById(R.id.money);
            txtCeng = itemView.findViewById(R.id.txtCeng);
            txtMian = itemView.findViewById(R.id.txtMian);
            huxing = itemView.findViewById(R.id.huxing);
            chaoXiang = itemView.findViewById(R.id.chaoXiang);
            time = itemView.findViewById(R.id.time);
            bianhao = itemView.findViewById(R.id.bianhao);
            imageView = itemView.findViewById(R.id.imageView);
            ge = itemView.findViewById(R.id.ge);
            yaoshi = itemView.findViewById(R.id.yaoshi);
            txtFu = itemView.findViewById(R.id.txtFu);
            tiaoOne = itemView.findViewById(R.id.tiaoOne);
            tiaoTwo = itemView.findViewById(R.id.tiaoTwo);
            tiaoThree = itemView.findViewById(R.id.tiaoThree);
            linearOne = itemView.findViewById(R.id.linearOne);
            linearTwo = itemView.findViewById(R.id.linearTwo);
            linearThree = itemView.findViewById(R.id.linearThree);
            imgJing = itemView.findViewById(R.id.imgJing);
            imgJian = itemView.findViewById(R.id.imgJian);
        }
    }

    /**
     * Swaps the reference and resets LookList, which is read again from the new list as rows
     * bind. The caller has to trigger a notify call for the RecyclerView to redraw.
     */
    public void setData(List<Map<String, String>> list) {
        this.listJian = list;
        LookList.clear();
    }

    /**
     * Receives the tapped row's adapter position and its Id field.
     */
    public interface OnItemClickListener {
        void onItemClick(int position,String id);
    }

    /**
     * The handlers read this field at click time, so a listener set after rows are bound still
     * receives their taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
