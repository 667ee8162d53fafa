/*
 * Binds a list of rental houses, each a map of string fields, into RecyclerView rows with text,
 * badges, a Glide-loaded photo and up to three facility tags. The constructor's type string picks
 * a mode. In mode "4" the management buttons are gated by the UserInfo's position, QuanXian and
 * ID. Mode "2" shows a cancel button and mode "3" a restore button. Every tap goes to one
 * OnItemClickListener as an action code plus an id or a comma-joined string, and the adapter
 * changes no data itself beyond marking rows as viewed. Viewed state is kept both in LookList,
 * indexed by position, and in each row's IsLook field; setData replaces the list and clears
 * LookList.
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

public class RentSearchResultAdapter extends RecyclerView.Adapter<RentSearchResultAdapter.JianHolder> {

    /**
     * Used for inflating rows, loading images and resolving colours.
     */
    private Context context;
    /**
     * Each map is one house keyed by field name, such as Id, Rent or SupportingFacilities;
     * onBindViewHolder and every click handler read it by adapter position.
     */
    private List<Map<String,String>> listJian;
    /**
     * Null until setOnItemClickListener is called; each click handler checks for null, and a row
     * click still greys the row when no listener is set.
     */
    private OnItemClickListener listener;
    /**
     * Supplies getPositions, getQuanXian and getID, which decide the visibility of the management
     * and restore buttons; QuanXian is searched as a string for the digits 2, 3 and 4.
     */
    private UserInfo userInfo;
    /**
     * Holds the viewed state per adapter position. It is read by position in onBindViewHolder,
     * set to true by a row click and cleared when the data is replaced.
     */
    private List<Boolean> LookList;
    /**
     * Mode string compared with "2", "3" and "4"; any other value leaves relaWrite and relaCancle
     * as the layout inflates them, and a tap on cancle then sends nothing.
     */
    private String type;
    private RequestOptions options;

    public RentSearchResultAdapter(List<Map<String, String>> listJian, UserInfo userInfo, Context context, String type) {
        this.listJian = listJian;
        this.context = context;
        this.userInfo = userInfo;
        this.type = type;
        // Starts empty. It grows while binding to cover each bound position.
        LookList = new ArrayList<>();
        // Shared by every image load: Glide caches both source and transformed images on disk,
        // scales the image to fit inside the view, shows tjimg when loading fails and queues the
        // request at high priority.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.tjimg)
                .priority(Priority.HIGH);
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, so every row inflates item_renthouse_jian; passing false leaves
        // attaching the view to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_renthouse_jian,parent,false);
        return new JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final JianHolder holder, final int position) {
        // All binding runs inside a try whose catch is empty, so an exception at any step ends
        // this bind with no error and leaves the later views as they were. One example is equals
        // called on a field for which map.get returns null.
        try {
            final Map<String, String> map = listJian.get(position);
            // Mode "4" opens the relaWrite panel; type must be non-null here, since equals is
            // called on it.
            if (type.equals("4")) {
                holder.relaWrite.setVisibility(View.VISIBLE);
                // A user whose position is "老板", or whose QuanXian contains "4", sees the 归属
                // button. For everyone else, delete and edit depend on QuanXian holding "3" and
                // "2" when the house belongs to another user; the user's own house shows both.
                if (userInfo.getPositions().equals("老板") || userInfo.getQuanXian().indexOf("4") != -1) {
                    holder.txtGuiShu.setVisibility(View.VISIBLE);
                } else {
                    holder.txtGuiShu.setVisibility(View.GONE);
                    // Ownership is tested by comparing the user's ID with the house's HouseUserId.
                    if (!userInfo.getID().equals(map.get("HouseUserId"))) {
                        if (userInfo.getQuanXian().indexOf("3") != -1) {
                            holder.txtDelete.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtDelete.setVisibility(View.GONE);
                        }
                        if (userInfo.getQuanXian().indexOf("2") != -1) {
                            holder.txtBianji.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtBianji.setVisibility(View.GONE);
                        }
                    } else {
                        holder.txtDelete.setVisibility(View.VISIBLE);
                        holder.txtBianji.setVisibility(View.VISIBLE);
                    }
                }
            } else if (type.equals("2")) {
                holder.relaCancle.setVisibility(View.VISIBLE);
            } else if (type.equals("3")) {
                // The restore button appears for a 老板 position, for a QuanXian containing "3", or
                // for the user's own house; otherwise relaCancle is hidden.
                if (userInfo.getPositions().equals("老板") || userInfo.getQuanXian().indexOf("3") != -1 ||
                        map.get("HouseUserId").equals(userInfo.getID())) {
                    holder.text.setText("还原");
                    holder.relaCancle.setVisibility(View.VISIBLE);
                } else {
                    holder.relaCancle.setVisibility(View.GONE);
                }
            }
            // Loads the showImg URL into the photo with the shared options; a failed load shows
            // tjimg.
            Glide.with(context).load(map.get("showImg")).apply(options).into(holder.imageView);
            holder.name.setText(map.get("DistrictName"));
            holder.dianNum.setText(map.get("OnclickNum") + "人点击");
            // Rent is parsed as a double and truncated, so "2500.0" shows 2500元/月 and "1999.9"
            // shows 1999元/月. A blank or non-numeric value throws NumberFormatException into the
            // catch, ending the bind here.
            holder.money.setText(Double.valueOf(map.get("Rent")).intValue() + "元/月");
            // For example, PlaceStorey 5 and AllStorey 18 give "5层/18层".
            holder.txtCeng.setText(map.get("PlaceStorey") + "层/" + map.get("AllStorey") + "层");
            holder.txtMian.setText(map.get("Acreage") + "㎡");
            // SeveralRooms 2, SeveralHalls 1 and SeveralWei 1 give "2室1厅1卫".
            holder.huxing.setText(map.get("SeveralRooms") + "室" + map.get("SeveralHalls") + "厅"
                    + map.get("SeveralWei") + "卫");
            holder.chaoXiang.setText(map.get("Orientations"));
            // Only the first three comma-separated facilities are shown. With "a,b" the split has
            // length 2, so linearThree stays hidden. Empty parts, as in "a,,c", hide their slot.
            // When the field is empty, all three slots stay hidden.
            holder.linearOne.setVisibility(View.GONE);
            holder.linearTwo.setVisibility(View.GONE);
            holder.linearThree.setVisibility(View.GONE);
            if (StringUtil.stringNotNull(map.get("SupportingFacilities"))) {
                if (StringUtil.stringNotNull(map.get("SupportingFacilities").split(",")[0])) {
                    holder.linearOne.setVisibility(View.VISIBLE);
                    holder.tiaoOne.setText(map.get("SupportingFacilities").split(",")[0]);
                } else {
                    holder.linearOne.setVisibility(View.GONE);
                }
                // String.split drops trailing empty parts, so "a,b," splits into two parts and
                // linearThree stays hidden. A leading comma, as in ",b", leaves an empty first
                // part that hides linearOne.
                if (map.get("SupportingFacilities").split(",").length > 1) {
                    if (StringUtil.stringNotNull(map.get("SupportingFacilities").split(",")[1])) {
                        holder.linearTwo.setVisibility(View.VISIBLE);
                        holder.tiaoTwo.setText(map.get("SupportingFacilities").split(",")[1]);
                    } else {
                        holder.linearTwo.setVisibility(View.GONE);
                    }
                }
                if (map.get("SupportingFacilities").split(",").length > 2) {
                    if (StringUtil.stringNotNull(map.get("SupportingFacilities").split(",")[2])) {
                        holder.linearThree.setVisibility(View.VISIBLE);
                        holder.tiaoThree.setText(map.get("SupportingFacilities").split(",")[2]);
                    } else {
                        holder.linearThree.setVisibility(View.GONE);
                    }
                }
            }

            //付款方式
            holder.txtFu.setText(map.get("ModeOfPayment"));
            // IsEnter "1" shows the yaoshi icon; equals on a missing IsEnter throws into the
            // catch.
            if (map.get("IsEnter").equals("1")) {
                holder.yaoshi.setVisibility(View.VISIBLE);
            } else {
                holder.yaoshi.setVisibility(View.GONE);
            }
            // TenementHouseType "0" shows the ge icon; any other value hides it.
            if (map.get("TenementHouseType").equals("0")) {
                holder.ge.setVisibility(View.VISIBLE);
            } else {
                holder.ge.setVisibility(View.GONE);
            }
            if (StringUtil.stringNotNull(map.get("CreaterTime"))) {
                // Keeps the first ten characters of CreaterTime; a non-empty value shorter than
                // ten characters throws StringIndexOutOfBoundsException into the catch.
                holder.time.setText(map.get("CreaterTime").substring(0, 10));
            } else {
                holder.time.setText("");
            }
            holder.bianhao.setText(map.get("HousingSourceNo"));
            // The 荐 badge takes precedence. When IsRecommend is "1", imgJing is hidden whatever
            // IsFine holds, so at most one of the two badges shows.
            if (map.get("IsRecommend").equals("1")) {
                holder.imgJian.setVisibility(View.VISIBLE);
                holder.imgJing.setVisibility(View.GONE);
            } else {
                holder.imgJian.setVisibility(View.GONE);
                if (map.get("IsFine").equals("1")) {
                    holder.imgJing.setVisibility(View.VISIBLE);
                } else {
                    holder.imgJing.setVisibility(View.GONE);
                }
            }

            // The list grows to cover this position. The flag is set at the position, so a value
            // stored by set() at an index is kept for later reads of that position.
            while (LookList.size() <= position) {
                LookList.add(false);
            }
            // An IsLook of "1" only ever turns the flag on; nothing here sets it back to false, so
            // only setData clears it.
            if (map.get("IsLook").equals("1")) {
                LookList.set(position, true);
            }
            // Viewed rows draw all six texts in black_shallow, and unviewed rows use black with
            // the rent in main_color. Both branches set every colour, so a recycled holder never
            // keeps a previous row's grey.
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
            // The listeners are reattached on every bind, and each one closes over this bind's
            // position, map and holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Code "1" opens the row's house: HouseSourceId for favourites, else Id. The
                        // row is greyed right away and marked as viewed, so a later bind of this
                        // position draws it as viewed.
                        listener.onItemClick("1", listJian.get(position).get(type.equals("2") ? "HouseSourceId" : "Id"));
                    }
                    // Applies the same grey as the viewed branch above, directly, since the click
                    // does not notify the adapter.
                    holder.name.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.money.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.txtMian.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.huxing.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.chaoXiang.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    // Position is the one captured at bind time. If the list changes without a
                    // rebind, this index can refer to another row. The row itself is marked too,
                    // so the grey survives setData clearing the flags.
                    LookList.set(position, true);
                    map.put("IsLook", "1");
                }
            });

            // Code "2" sends the Id for editing.
            holder.txtBianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick("2", listJian.get(position).get("Id"));
                    }
                }
            });

            holder.txtGuiShu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Code "3" sends HousingSourceNo, HouseUser and Id joined with commas,
                        // which the receiver splits.
                        listener.onItemClick("3", listJian.get(position).get("HousingSourceNo")
                                + "," + listJian.get(position).get("HouseUser") + "," + listJian.get(position).get("Id"));
                    }
                }
            });

            // Code "4" sends the Id; this adapter never changes txtJing's visibility.
            holder.txtJing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick("4", listJian.get(position).get("Id"));
                    }
                }
            });

            // Code "5" sends the Id for deletion.
            holder.txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick("5", listJian.get(position).get("Id"));
                    }
                }
            });

            // The code sent depends on the mode: mode "2" sends "6" with HouseSourceId, mode "3"
            // sends "7" with Id, and any other mode sends nothing.
            holder.cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (type.equals("2")) {
                            listener.onItemClick("6", listJian.get(position).get("HouseSourceId"));
                        } else if (type.equals("3")) {
                            listener.onItemClick("7", listJian.get(position).get("Id"));
                        }
                    }
                }
            });
        }catch (Exception e){
        }
    }

    @Override
    public int getItemCount() {
        // size() is never negative, so this returns listJian.size().
        return listJian.size() > 0 ? listJian.size():0;
    }

    /**
     * Looks up each row's views once, when the holder is created; onBindViewHolder then only sets
     * their text, visibility and colour.
     */
    public class JianHolder extends RecyclerView.ViewHolder{
        private ImageView imageView,ge,yaoshi,imgJing,imgJian;
        private TextView name,dianNum,money,txtCeng,txtMian,huxing,chaoXiang,time,bianhao,txtFu,tiaoOne,tiaoTwo,tiaoThree;
        private LinearLayout linearOne,linearTwo,linearThree,cancle;
        private RelativeLayout relaWrite,relaCancle;
        private TextView txtGuiShu,txtDelete,txtBianji,txtJing,text;
        JianHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);// 小区名称
            dianNum = (TextView) itemView.findViewById(R.id.dianNum);//点击量
            money = (TextView) itemView.findViewById(R.id.money);//租金（ 元/月 ）
            txtCeng = (TextView) itemView.findViewById(R.id.txtCeng);//第几层
            txtMian = (TextView) itemView.findViewById(R.id.txtMian);//面积
            huxing = (TextView) itemView.findViewById(R.id.huxing);//户型
            chaoXiang = (TextView) itemView.findViewById(R.id.chaoXiang);//朝向
            time = (TextView) itemView.findViewById(R.id.time);//时间
            bianhao = (TextView) itemView.findViewById(R.id.bianhao);//编号
            imageView = (ImageView) itemView.findViewById(R.id.imageView);//房源图片
            ge = (ImageView) itemView.findViewById(R.id.ge);//个
            yaoshi = (ImageView) itemView.findViewById(R.id.yaoshi);//钥匙
            txtFu = (TextView) itemView.findViewById(R.id.txtFu);//付款方式
            tiaoOne = (TextView) itemView.findViewById(R.id.tiaoOne);//标签1
            tiaoTwo = (TextView) itemView.findViewById(R.id.tiaoTwo);
            tiaoThree = (TextView) itemView.findViewById(R.id.tiaoThree);
            linearOne = (LinearLayout) itemView.findViewById(R.id.linearOne);//标签1布局
            linearTwo = (LinearLayout) itemView.findViewById(R.id.linearTwo);
            linearThree = (LinearLayout) itemView.findViewById(R.id.linearThree);
            imgJing = (ImageView) itemView.findViewById(R.id.imgJing);//精华
            imgJian = (ImageView) itemView.findViewById(R.id.imgJian);//荐
            relaWrite = (RelativeLayout) itemView.findViewById(R.id.relaWrite);//鸭蛋白色布局
            txtGuiShu = (TextView) itemView.findViewById(R.id.txtGuiShu);//归属
            txtDelete = (TextView) itemView.findViewById(R.id.txtDelete);//删除
            txtBianji = (TextView) itemView.findViewById(R.id.txtBianji);//编辑
            txtJing = (TextView) itemView.findViewById(R.id.txtJing);//精华
            relaCancle = (RelativeLayout) itemView.findViewById(R.id.relaCancle);//取消收藏
            // Label inside relaCancle; mode "3" sets it to 还原.
            text = (TextView) itemView.findViewById(R.id.text);
            // Tap target for the mode "2" and mode "3" actions.
            cancle = (LinearLayout) itemView.findViewById(R.id.cancle);
        }
    }

    /**
     * Swaps the list reference and clears LookList. The caller has to notify the adapter.
     */
    public void setData(List<Map<String, String>> listJian) {
        // The adapter holds the caller's list itself, so later changes to that list show on the
        // next bind.
        this.listJian = listJian;
        LookList.clear();
    }

    // 暴露接口

    public interface OnItemClickListener {
        /**
         * type is an action code from "1" to "7", not the adapter's mode. content is an Id or a
         * HouseSourceId, except for code "3", which sends three comma-joined fields.
         */
        void onItemClick(String type, String content);
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks, while row clicks still mark
     * rows as viewed.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
