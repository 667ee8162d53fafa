/*
 * Binds rental-house rows into item_renthouse_jian cards with always-greyed texts, and adds a
 * relaCancle panel holding a cancle button. The type string given at construction decides whether
 * the panel shows and which field identifies a row. With type "1", the panel always shows and rows
 * report HouseSourceId. With any other type, the panel shows, relabelled 还原, only for users who
 * pass a role, permission or ownership test, and rows report Id. Row taps and button taps reach
 * one listener as actions "1" and "2" with that id.
 */
package com.velnono.zcsk.activity.rent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velnono.zcsk.R;
import com.velnono.zcsk.entity.UserInfo;
import com.velnono.zcsk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class MineShouCangRentAdapter extends RecyclerView.Adapter<MineShouCangRentAdapter.JianHolder> {
    /**
     * Rows as string maps keyed by server field names; this adapter only reads them.
     */
    private List<Map<String, String>> listJian;
    /**
     * Current user; read only when type is not "1", to decide whether relaCancle shows.
     */
    private UserInfo userInfo;
    private Context context;
    private RequestOptions options;
    private OnItemClickListener listener;
    /**
     * Fixed at construction; "1" versus any other value selects both the panel rule and the id
     * field used by both click handlers.
     */
    private String type;

    /**
     * Keeps the list reference; userInfo is consulted only when type is not "1".
     */
    public MineShouCangRentAdapter(List<Map<String, String>> list, UserInfo userInfo, String type, Context context) {
        this.listJian = list;
        this.context = context;
        this.type = type;
        this.userInfo = userInfo;
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.tjimg)
                .priority(Priority.HIGH);
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_renthouse_jian, parent, false);
        JianHolder holder = new JianHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final JianHolder holder, final int position) {
        try {
            Map<String, String> item = listJian.get(position);
            Glide.with(context)
                    .load(item.get("showImg"))
                    .apply(options)
                    .into(holder.imageView);
            // With type "1", the button text is left as inflated, since type never changes for
            // this adapter.
            if(type.equals("1")){
                holder.relaCancle.setVisibility(View.VISIBLE);
            }else {
                // The panel shows when any one of these holds: the position is 老板, the QuanXian
                // string contains the character 3 anywhere (so "13" also matches), or the row's
                // HouseUserId equals the user's ID.
                if (userInfo.getPositions().equals("老板") || userInfo.getQuanXian().indexOf("3") != -1 || item.get("HouseUserId").equals(userInfo.getID())) {
                    holder.text.setText("还原");
                    holder.relaCancle.setVisibility(View.VISIBLE);
                } else {
                    // Hiding here matters because holders are recycled across rows with different
                    // owners.
                    holder.relaCancle.setVisibility(View.GONE);
                }
            }
            holder.name.setText(item.get("DistrictName"));
            holder.dianNum.setText(item.get("OnclickNum") + "人点击");
            // "1800.0" becomes 1800元/月, because the parsed double is truncated to an int.
            holder.money.setText(Double.valueOf(item.get("Rent")).intValue() + "元/月");
            holder.txtCeng.setText(item.get("PlaceStorey") + "层/" + item.get("AllStorey") + "层");
            holder.txtMian.setText(item.get("Acreage") + "㎡");
            holder.huxing.setText(item.get("SeveralRooms") + "室" + item.get("SeveralHalls") + "厅" + item.get("SeveralWei") + "卫");
            holder.chaoXiang.setText(item.get("Orientations"));
            // Pieces come from split(","), which drops trailing empty pieces, so "a,b," gives 2
            // pieces. At most three pieces are shown. Slots past the piece count are hidden.
            holder.linearOne.setVisibility(View.GONE);
            holder.linearTwo.setVisibility(View.GONE);
            holder.linearThree.setVisibility(View.GONE);
            // Each piece must also pass stringNotNull, otherwise its slot stays hidden while later
            // slots can still show.
            if (StringUtil.stringNotNull(item.get("SupportingFacilities"))) {
                if (StringUtil.stringNotNull(item.get("SupportingFacilities").split(",")[0])) {
                    holder.linearOne.setVisibility(View.VISIBLE);
                    holder.tiaoOne.setText(item.get("SupportingFacilities").split(",")[0]);
                } else {
                    holder.linearOne.setVisibility(View.GONE);
                }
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
            // yaoshi is visible only for IsEnter "1".
            if (item.get("IsEnter").equals("1")) {
                holder.yaoshi.setVisibility(View.VISIBLE);
            } else {
                holder.yaoshi.setVisibility(View.GONE);
            }
            // ge is visible only for TenementHouseType "0".
            if (item.get("TenementHouseType").equals("0")) {
                holder.ge.setVisibility(View.VISIBLE);
            } else {
                holder.ge.setVisibility(View.GONE);
            }
            // Takes the first ten characters of CreaterTime; a non-empty value shorter than ten
            // throws, which ends the bind in the catch block.
            if (StringUtil.stringNotNull(item.get("CreaterTime"))) {
                holder.time.setText(item.get("CreaterTime").substring(0, 10));
            } else {
                holder.time.setText("");
            }
            holder.bianhao.setText(item.get("HousingSourceNo"));
            // IsRecommend takes priority over IsFine, so at most one of imgJian and imgJing is
            // visible.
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
            // Colours are fixed: every row gets black_shallow on its six main texts, whatever its
            // fields, and no seen state is kept.
            holder.name.setTextColor(context.getResources().getColor(R.color.black_shallow));
            holder.money.setTextColor(context.getResources().getColor(R.color.black_shallow));
            holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black_shallow));
            holder.txtMian.setTextColor(context.getResources().getColor(R.color.black_shallow));
            holder.huxing.setTextColor(context.getResources().getColor(R.color.black_shallow));
            holder.chaoXiang.setTextColor(context.getResources().getColor(R.color.black_shallow));
            // Action "1" marks a row tap; the id comes from HouseSourceId when type is "1",
            // otherwise from Id, read at click time by the position captured at bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (type.equals("1")) {
                            listener.onItemClick("1", listJian.get(position).get("HouseSourceId"));
                        } else {
                            listener.onItemClick("1", listJian.get(position).get("Id"));
                        }
                    }
                }
            });
            // Uses the same id choice as the row tap, so the listener tells the two apart only by
            // the action string.
            holder.cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (type.equals("1")) {
                            listener.onItemClick("2", listJian.get(position).get("HouseSourceId"));
                        } else {
                            listener.onItemClick("2", listJian.get(position).get("Id"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // After a failed bind, both handlers are cleared so that a recycled holder cannot
            // report the row it showed before.
            holder.itemView.setOnClickListener(null);
            holder.cancle.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Equals the list size; an empty list yields no rows.
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    /**
     * Holds the same card views plus relaCancle, cancle and text for the action panel, each looked
     * up once per inflated view.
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
        private RelativeLayout relaCancle;
        private LinearLayout cancle;
        private TextView text;

        JianHolder(View itemView) {
            super(itemView);
            name =  itemView.findViewById(R.id.name);
            dianNum =  itemView.findViewById(R.id.dianNum);
            money =  itemView.findViewById(R.id.money);
            txtCeng =  itemView.findViewById(R.id.txtCeng);
            txtMian =  itemView.findViewById(R.id.txtMian);
            huxing =  itemView.findViewById(R.id.huxing);
            chaoXiang =  itemView.findViewById(R.id.chaoXiang);
            time =  itemView.findViewById(R.id.time);
            bianhao =  itemView.findViewById(R.id.bianhao);
            imageView =  itemView.findViewById(R.id.imageView);
            ge =  itemView.findViewById(R.id.ge);
            yaoshi =  itemView.findViewById(R.id.yaoshi);
            txtFu =  itemView.findViewById(R.id.txtFu);
            tiaoOne =  itemView.findViewById(R.id.tiaoOne);
            tiaoTwo =  itemView.findViewById(R.id.tiaoTwo);
            tiaoThree =  itemView.findViewById(R.id.tiaoThree);
            linearOne =  itemView.findViewById(R.id.linearOne);
            linearTwo =  itemView.findViewById(R.id.linearTwo);
            linearThree =  itemView.findViewById(R.id.linearThree);
            imgJing =  itemView.findViewById(R.id.imgJing);
            imgJian =  itemView.findViewById(R.id.imgJian);
            relaCancle =  itemView.findViewById(R.id.relaCancle);
            cancle = itemView.findViewById(R.id.cancle);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Only swaps the reference; the caller must notify the RecyclerView for rows to rebind.
     */
    public void setData(List<Map<String, String>> list) {
        this.listJian = list;
    }

    public interface OnItemClickListener {
        /**
         * action is "1" for a row tap and "2" for the cancle button; id is HouseSourceId or Id,
         * depending on type.
         */
        void onItemClick(String action, String id);
    }

    /**
     * The handlers read this field at click time, so setting it after binding still takes effect.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
