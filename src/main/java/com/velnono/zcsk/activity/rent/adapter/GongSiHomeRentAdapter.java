/*
 * Binds a list of rental listings, each a map of string fields from the server, into RecyclerView
 * rows showing a picture, price, floor, area, room layout, facilities and badges. Which action
 * buttons a row shows depends on type, the user's position and the permission digits in the user's
 * QuanXian string. A per-position viewed flag held in LookList greys out rows the user has already
 * seen or tapped. Taps on a row and on its buttons all go to one OnItemClickListener as a numeric
 * type code plus an id string.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GongSiHomeRentAdapter extends RecyclerView.Adapter<GongSiHomeRentAdapter.JianHolder> {

    /**
     * Row data; each map is read by server field names such as "Rent" and "IsLook". setData
     * replaces this list.
     */
    private List<Map<String, String>> listJian;
    private UserInfo userInfo;
    private Context context;
    /**
     * Viewed flags indexed by adapter position. Each entry is filled from IsLook on the first bind
     * of its position, set to true when a row is tapped, and cleared by setData.
     */
    private List<Boolean> LookList;
    /**
     * "1" turns on the per-row delete and edit checks in onBindViewHolder; any other value only
     * controls the GuiShu button.
     */
    private String type;
    /**
     * Glide options shared by every row: cache all variants on disk, fit the image inside the
     * view, show tjimg on failure, and load at high priority.
     */
    private RequestOptions options;
    private OnItemClickListener listener;

    public GongSiHomeRentAdapter(List<Map<String, String>> list, String type, UserInfo userInfo, Context context) {
        this.listJian = list;
        this.context = context;
        this.type = type;
        this.userInfo = userInfo;
        LookList = new ArrayList<>();
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().error(R.drawable.tjimg).priority(Priority.HIGH);
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_renthouse_jian, parent, false);
        return new JianHolder(view);
    }

    @Override
    public void onBindViewHolder(final JianHolder holder, final int position) {

        // The whole bind sits inside a catch-all. A missing key or a bad number throws, binding
        // stops at that point, and the holder keeps whatever earlier steps or its previous row
        // left in it.
        try {
            final Map<String, String> item = listJian.get(position);
            holder.relaWrite.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.get("showImg")).apply(options).into(holder.imageView);
            if (type.equals("1")) {
                // Position "老板", or a "4" anywhere in the permission string, shows the GuiShu
                // button. Otherwise, for another user's listing, delete needs a "3" and edit needs
                // a "2". For example, permissions "23" show both and "2" shows only edit. The
                // user's own listing shows both.
                if (!userInfo.getPositions().equals("老板") && userInfo.getQuanXian().indexOf("4")==-1) {
                    holder.txtGuiShu.setVisibility(View.GONE);
                    if (!userInfo.getID().equals(item.get("HouseUserId"))) {
                        if (userInfo.getQuanXian().indexOf("3")!=-1) {
                            holder.txtDelete.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtDelete.setVisibility(View.GONE);
                        }
                        if (userInfo.getQuanXian().indexOf("2")!=-1) {
                            holder.txtBianji.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtBianji.setVisibility(View.GONE);
                        }
                    } else {
                        holder.txtDelete.setVisibility(View.VISIBLE);
                        holder.txtBianji.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.txtGuiShu.setVisibility(View.VISIBLE);
                }
            } else {
                // Other types apply only the GuiShu rule; delete and edit visibility is left as it
                // was.
                if (!userInfo.getPositions().equals("老板") && userInfo.getQuanXian().indexOf("4")==-1) {
                    holder.txtGuiShu.setVisibility(View.GONE);
                } else {
                    holder.txtGuiShu.setVisibility(View.VISIBLE);
                }
            }

            holder.name.setText(item.get("DistrictName"));
            holder.dianNum.setText(item.get("OnclickNum")+"人点击");
            // The rent is parsed as a double and truncated, so "1500.9" shows as 1500元/月. A
            // non-numeric value throws into the catch.
            holder.money.setText(Double.valueOf(item.get("Rent")).intValue() + "元/月");
            holder.txtCeng.setText(item.get("PlaceStorey")+"层/"+item.get("AllStorey")+"层");
            holder.txtMian.setText(item.get("Acreage")+"㎡");
            holder.huxing.setText(item.get("SeveralRooms")+"室"+item.get("SeveralHalls")+"厅"+item.get("SeveralWei")+"卫");
            holder.chaoXiang.setText(item.get("Orientations"));
            // Up to three comma-separated facilities fill three slots. For example, "A,B" shows
            // slots one and two and hides slot three. An empty entry hides its slot, and an empty
            // field hides all of the slots.
            holder.linearOne.setVisibility(View.GONE);
            holder.linearTwo.setVisibility(View.GONE);
            holder.linearThree.setVisibility(View.GONE);
            if (StringUtil.stringNotNull(item.get("SupportingFacilities"))) {
                if (StringUtil.stringNotNull(item.get("SupportingFacilities").split(",")[0])) {
                    holder.linearOne.setVisibility(View.VISIBLE);
                    holder.tiaoOne.setText(item.get("SupportingFacilities").split(",")[0]);
                } else {
                    holder.linearOne.setVisibility(View.GONE);
                }
                if (item.get("SupportingFacilities").split(",").length>1) {
                    if (StringUtil.stringNotNull(item.get("SupportingFacilities").split(",")[1])) {
                        holder.linearTwo.setVisibility(View.VISIBLE);
                        holder.tiaoTwo.setText(item.get("SupportingFacilities").split(",")[1]);
                    } else {
                        holder.linearTwo.setVisibility(View.GONE);
                    }
                }
                if (item.get("SupportingFacilities").split(",").length>2) {
                    if (StringUtil.stringNotNull(item.get("SupportingFacilities").split(",")[2])) {
                        holder.linearThree.setVisibility(View.VISIBLE);
                        holder.tiaoThree.setText(item.get("SupportingFacilities").split(",")[2]);
                    } else {
                        holder.linearThree.setVisibility(View.GONE);
                    }
                }
            }
            holder.txtFu.setText(item.get("ModeOfPayment"));
            // equals is called on the map value, so a missing IsEnter key throws into the catch;
            // the same holds for the other flag fields below.
            if (item.get("IsEnter").equals("1")) {
                holder.yaoshi.setVisibility(View.VISIBLE);
            } else {
                holder.yaoshi.setVisibility(View.GONE);
            }
            if (item.get("TenementHouseType").equals("0")) {
                holder.ge.setVisibility(View.VISIBLE);
            } else {
                holder.ge.setVisibility(View.GONE);
            }
            if (StringUtil.stringNotNull(item.get("CreaterTime"))) {
                // Only the first ten characters are shown; a shorter value throws and ends the
                // bind in the catch.
                holder.time.setText(item.get("CreaterTime").substring(0,10));
            } else {
                holder.time.setText("");
            }
            holder.bianhao.setText(item.get("HousingSourceNo"));

            // The recommend badge takes precedence: IsFine is checked only when IsRecommend is not
            // "1".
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
            // The list is grown to cover this position, and a position's flag comes from its
            // first bind. For example, tapping row 2 sets index 2 to true, and a later rebind of
            // row 2 keeps it, so the row stays grey.
            while (LookList.size() <= position) {
                LookList.add(null);
            }
            if (LookList.get(position) == null) {
                if (item.get("IsLook").equals("1")) {
                    LookList.set(position, true);
                } else {
                    LookList.set(position, false);
                }
            }

            // Viewed rows use the pale color on all six fields. Unviewed rows get black text and
            // the main color for the price again, which recycled holders need.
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

            // position is captured at bind time. Each handler reports through the listener with a
            // type code: 1 for the row, 2 for edit, 3 for GuiShu, 4 for Jing and 5 for delete.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener !=null) {
                        listener.onItemClick("1",listJian.get(position).get("Id"));
                    }
                    // The row greys out at once and its flag is set, so a later rebind keeps the
                    // pale colors; the row is marked too, so they survive setData resetting
                    // LookList.
                    holder.name.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.money.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.txtMian.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.huxing.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.chaoXiang.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    LookList.set(position, true);
                    item.put("IsLook", "1");
                }
            });

            holder.txtBianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener !=null) {
                        listener.onItemClick("2",listJian.get(position).get("Id"));
                    }
                }
            });

            holder.txtGuiShu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener !=null) {
                        // The three fields are joined with commas, so the listener receives one
                        // combined string to split.
                        listener.onItemClick("3",listJian.get(position).get("HousingSourceNo")+","+listJian.get(position).get("HouseUser")+","+listJian.get(position).get("Id"));
                    }
                }
            });

            holder.txtJing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener !=null) {
                        listener.onItemClick("4",listJian.get(position).get("Id"));
                    }
                }
            });

            holder.txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener !=null) {
                        listener.onItemClick("5",listJian.get(position).get("Id"));
                    }
                }
            });
        } catch (Exception e) {}
    }

    @Override
    public int getItemCount() {
        // Returns the list size; an empty list gives 0 rows.
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    /**
     * Swaps the list reference and resets LookList; the caller must notify the adapter for the
     * change to show.
     */
    public void setData(List<Map<String, String>> data) {
        this.listJian = data;
        LookList.clear();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * type is one of the codes listed at the row click handler; id is the row's Id, or the
     * combined string for code 3.
     */
    public interface OnItemClickListener{
        void onItemClick(String type, String id);
    }

    public class JianHolder extends RecyclerView.ViewHolder{

        private TextView name,dianNum,money,txtCeng,txtMian,huxing,chaoXiang,txtFu,time,bianhao,tiaoOne,tiaoTwo,tiaoThree,
                txtGuiShu,txtDelete,txtBianji,txtJing;
        private ImageView yaoshi,ge,imgJing,imgJian;
        private ImageView imageView;
        private LinearLayout linearOne,linearTwo,linearThree;
        private RelativeLayout relaWrite;

        /**
         * Looks up every child view once per holder, so binding does not search the view tree
         * again.
         */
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
            relaWrite = itemView.findViewById(R.id.relaWrite);
            txtGuiShu = itemView.findViewById(R.id.txtGuiShu);
            txtDelete = itemView.findViewById(R.id.txtDelete);
            txtBianji = itemView.findViewById(R.id.txtBianji);
            txtJing = itemView.findViewById(R.id.txtJing);
        }
    }
}
