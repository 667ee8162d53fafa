/*
 * Binds a list of second-hand house listings, each a string map, into item_oldhouse_jian rows for
 * a RecyclerView. onBindViewHolder fills the text and badges from the map, loads the picture
 * through Glide with the shared options, and picks which action buttons show from type and the
 * user's Positions and QuanXian strings. LookList keeps a per-position viewed flag that chooses
 * muted or normal text colours, and a row click sets that flag in both LookList and the map. Each
 * button reports through one OnItemClickListener with an action code from 1 to 5 and an id string,
 * and setData swaps the list and clears LookList.
 */
package com.velnono.zcsk.activity.old.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class GongSiHomedapter extends RecyclerView.Adapter<GongSiHomedapter.JianHolder>  {
    /**
     * Stored by reference, not copied. A row click writes IsLook into its map, so the caller's
     * list sees that change until setData replaces the list.
     */
    private List<Map<String,String>> listJian;
    private UserInfo userInfo;
    private Context context;
    /**
     * Mode string. When it is "1", delete and edit visibility follows ownership and permission.
     * Any other value only toggles the GuiShu button.
     */
    private String type;
    /**
     * May stay null. A row click then only restyles the row, and the other buttons do nothing.
     */
    private GongSiHomedapter.OnItemClickListener listener;
    /**
     * One entry per position, filled from IsLook on the first bind of that position and kept
     * across rebinding.
     */
    private List<Boolean>LookList;//浏览
    /**
     * Built once and reused for every image load. It caches on disk, fits the image inside the
     * view, shows tjimg when loading fails and asks for high priority.
     */
    private RequestOptions options ;//缓存加载

    public GongSiHomedapter(List<Map<String,String>> listMsg, UserInfo userInfo,String type, Context context) {
        this.listJian = listMsg;
        this.userInfo = userInfo;
        this.type = type;
        this.context = context;
        LookList=new ArrayList<>();
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.tjimg)
                .priority(Priority.HIGH);
    }

    @NonNull
    @Override
    public GongSiHomedapter.JianHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself while still using the
        // parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_oldhouse_jian, parent, false);
        GongSiHomedapter.JianHolder holder = new GongSiHomedapter.JianHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JianHolder holder, int position) {
        // An exception thrown in any step below is caught at the end. The remaining steps of that
        // bind are skipped, and those views keep what they were last given.
        try{
            final Map<String,String> map=listJian.get(position);

            holder.relaWrite.setVisibility(View.VISIBLE);

            Glide.with(context).load(map.get("SecondHandHouseImg")).apply(options).into(holder.imageView);

            // For type "1", a boss position or a QuanXian containing "4" shows GuiShu and does not
            // touch delete or edit. Otherwise GuiShu is hidden, and delete and edit follow
            // ownership.
            if(type.equals("1")){
                // QuanXian is searched as a plain string, so "4" matches anywhere in it. For
                // example, both "4" and "1,24" match.
                if(userInfo.getPositions().equals("老板")||userInfo.getQuanXian().indexOf("4")!=-1){
                    holder.txtGuiShu.setVisibility(View.VISIBLE);
                }else{
                    holder.txtGuiShu.setVisibility(View.GONE);

                    // Rows owned by someone else show delete and edit by permission; the user's
                    // own rows always show both.
                    if(!userInfo.getID().equals(map.get("HouseUserId"))){
                        if(userInfo.getQuanXian().indexOf("3")!=-1){
                            holder.txtDelete.setVisibility(View.VISIBLE);
                        }else{
                            holder.txtDelete.setVisibility(View.GONE);
                        }
                        if(userInfo.getQuanXian().indexOf("2")!=-1){
                            holder.txtBianji.setVisibility(View.VISIBLE);
                        }else{
                            holder.txtBianji.setVisibility(View.GONE);
                        }
                    }else{
                        holder.txtDelete.setVisibility(View.VISIBLE);
                        holder.txtBianji.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                if(userInfo.getPositions().equals("老板")||userInfo.getQuanXian().indexOf("4")!=-1){
                    holder.txtGuiShu.setVisibility(View.VISIBLE);
                }else{
                    holder.txtGuiShu.setVisibility(View.GONE);
                }
            }

            holder.name.setText(map.get("DistrictName"));
            holder.dianNum.setText(map.get("ClickNum")+"人点击");
            // Total is parsed as a double and passed through StringUtil.yiWei before the 万 suffix.
            // A missing or non-numeric Total throws and ends the bind through the catch.
            holder.money.setText(StringUtil.yiWei(Double.parseDouble(map.get("Total")))+"万");
            holder.txtCeng.setText(map.get("InStorey")+"层/"+map.get("AllStorey")+"层");
            holder.txtMian.setText(map.get("Acreage")+"㎡");
            holder.huxing.setText(map.get("HouseRooms")+"室"+map.get("HouseSaloon")+"厅"+map.get("HouseToilet")+"卫");

            // intValue truncates toward zero, so a Monovalent of "12345.9" shows 12345元/㎡.
            holder.danjia.setText(Double.valueOf(map.get("Monovalent")).intValue()+"元/㎡");
            holder.jing.setText(map.get("Decorate"));
            holder.nian.setText(map.get("NDAge"));
            if(StringUtil.stringNotNull(map.get("ElevatorHouseholds"))){
                // The value is read as "stairs,households", so "2,4" shows 2梯4户. A value without a
                // comma throws on index 1.
                holder.tihu.setText(map.get("ElevatorHouseholds").split(",")[0]+"梯"+map.get("ElevatorHouseholds").split(",")[1]+"户");
            }else{
                holder.tihu.setText("");
            }
            holder.chaoxiang.setText(map.get("Orientations"));
            if(map.get("Iskey").equals("1")){//是否是钥匙房
                holder.yaoshi.setVisibility(View.VISIBLE);
            }else{
                holder.yaoshi.setVisibility(View.GONE);
            }
            // SecondHandHouseType "0" shows the ge badge, and any other value hides it. A missing
            // key makes equals throw, as it does for the other flag checks here.
            if(map.get("SecondHandHouseType").equals("0")){
                holder.ge.setVisibility(View.VISIBLE);
            }else{
                holder.ge.setVisibility(View.GONE);
            }
            if(map.get("IsSchoolDistrict").equals("1")){//是否有学校
                holder.xue.setVisibility(View.VISIBLE);
            }else{
                holder.xue.setVisibility(View.GONE);
            }

            if(StringUtil.stringNotNull(map.get("CreateTime"))){
                // Keeps the first ten characters, which for a value starting yyyy-MM-dd is the
                // date alone. A non-empty value shorter than ten characters throws.
                holder.time.setText(map.get("CreateTime").substring(0,10));
            }else{
                holder.time.setText("");
            }
            holder.bianhao.setText(map.get("HousingSourceNo"));

            // A recommended row shows only imgJian. imgJing shows only when the row is not
            // recommended and IsFine is "1".
            if(map.get("IsRecommend").equals("1")){
                holder.imgJian.setVisibility(View.VISIBLE);
                holder.imgJing.setVisibility(View.GONE);
            }else{
                holder.imgJian.setVisibility(View.GONE);
                if(map.get("IsFine").equals("1")){
                    holder.imgJing.setVisibility(View.VISIBLE);
                }else{
                    holder.imgJing.setVisibility(View.GONE);
                }
            }

            // Pads with nulls up to this position so set() can address it even when rows are bound
            // out of order. For example, binding position 3 on an empty list adds four nulls.
            while(LookList.size()<=position){
                LookList.add(null);
            }
            if(LookList.get(position)==null){
                if(map.get("IsLook").equals("1")){//是否浏览过
                    LookList.set(position,true);
                }else{
                    LookList.set(position,false);
                }
            }

            // Viewed rows use black_shallow for all six fields. Unviewed rows use black, except
            // the price, which uses main_color.
            if(LookList.get(position)){
                holder.name.setTextColor(context.getResources().getColor(R.color.black_shallow));
                holder.money.setTextColor(context.getResources().getColor(R.color.black_shallow));
                holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black_shallow));
                holder.txtMian.setTextColor(context.getResources().getColor(R.color.black_shallow));
                holder.huxing.setTextColor(context.getResources().getColor(R.color.black_shallow));
                holder.danjia.setTextColor(context.getResources().getColor(R.color.black_shallow));
            }else{
                holder.name.setTextColor(context.getResources().getColor(R.color.black));
                holder.money.setTextColor(context.getResources().getColor(R.color.main_color));
                holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black));
                holder.txtMian.setTextColor(context.getResources().getColor(R.color.black));
                holder.huxing.setTextColor(context.getResources().getColor(R.color.black));
                holder.danjia.setTextColor(context.getResources().getColor(R.color.black));
            }

// 绑定监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Code "1" opens the row and passes its Id. The listener runs before the
                        // row is restyled.
                        listener.onItemClick("1",listJian.get(position).get("Id"));
                    }

                    // Restyles this holder directly, without notifying the adapter, so the change
                    // shows without a rebind.
                    holder.name.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.money.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.txtMian.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.huxing.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    holder.danjia.setTextColor(context.getResources().getColor(R.color.black_shallow));
                    // Recorded so the muted colours survive rebinding, and in the row itself so
                    // they survive setData resetting LookList.
                    LookList.set(position,true);
                    map.put("IsLook","1");
                }
            });
            holder.txtBianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick("2",listJian.get(position).get("Id"));
                    }
                }
            });
            holder.txtGuiShu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Code "3" joins three fields as "HousingSourceNo,HouseUser,Id" into one
                        // string, and the receiver splits it in that order.
                        listener.onItemClick("3",listJian.get(position).get("HousingSourceNo")+","+listJian.get(position).get("HouseUser")+","+listJian.get(position).get("Id"));
                    }
                }
            });
            holder.txtJing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // txtJing's visibility is never set in this method, so it stays as the
                        // layout defines it.
                        listener.onItemClick("4",listJian.get(position).get("Id"));
                    }
                }
            });
            holder.txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick("5",listJian.get(position).get("Id"));
                    }
                }
            });

        }catch (Exception e){

        }

    }

    @Override
    public int getItemCount() {
        // Equivalent to listJian.size(), since a size is never negative.
        return listJian.size() > 0 ? listJian.size(): 0;
    }

    /**
     * 设置数据
     *
     * @param userList
     */
    public void setData(List<Map<String,String>> userList) {
        // Swaps the reference and resets LookList; the caller must notify the adapter.
        this.listJian = userList;
        LookList.clear();
    }


    /**
     * Looks up each child view once, when the holder is created, so every bind reuses the
     * references.
     */
    public class JianHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView dianNum;
        private TextView money;
        private TextView txtCeng;
        private TextView txtMian;
        private TextView huxing;
        private TextView danjia;
        private TextView jing;
        private TextView nian;
        private TextView tihu;
        private TextView chaoxiang;
        private TextView time;
        private TextView bianhao;
        private ImageView imageView;
        private ImageView ge;
        private ImageView xue;
        private ImageView yaoshi;
        private ImageView imgJian;
        private ImageView imgJing;
        private RelativeLayout relaWrite;
        private TextView txtGuiShu;
        private TextView txtDelete;
        private TextView txtBianji;
        private TextView txtJing;



        JianHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            dianNum = itemView.findViewById(R.id.dianNum);
            money = itemView.findViewById(R.id.money);
            txtCeng = itemView.findViewById(R.id.txtCeng);
            txtMian = itemView.findViewById(R.id.txtMian);
            huxing = itemView.findViewById(R.id.huxing);
            danjia = itemView.findViewById(R.id.danjia);
            jing = itemView.findViewById(R.id.jing);
            nian = itemView.findViewById(R.id.nian);
            tihu = itemView.findViewById(R.id.tihu);
            chaoxiang = itemView.findViewById(R.id.chaoxiang);
            time = itemView.findViewById(R.id.time);
            bianhao = itemView.findViewById(R.id.bianhao);
            imageView = itemView.findViewById(R.id.imageView);
            ge = itemView.findViewById(R.id.ge);
            xue = itemView.findViewById(R.id.xue);
            yaoshi = itemView.findViewById(R.id.yaoshi);
            imgJian = itemView.findViewById(R.id.imgJian);
            imgJing = itemView.findViewById(R.id.imgJing);
            relaWrite = itemView.findViewById(R.id.relaWrite);
            txtGuiShu = itemView.findViewById(R.id.txtGuiShu);
            txtDelete = itemView.findViewById(R.id.txtDelete);
            txtBianji = itemView.findViewById(R.id.txtBianji);
            txtJing = itemView.findViewById(R.id.txtJing);
        }
    }

    // 点击事件回调接口
    public interface OnItemClickListener {

        /**
         * type is the action code 1 to 5 set in onBindViewHolder. id is the row Id, except for
         * code 3, which carries the comma-joined triple.
         */
        void onItemClick(String type,String id);
    }

    // 用于设置item的点击回调,并实现其点击处理事件
    public void setOnItemClickListener(GongSiHomedapter.OnItemClickListener listener) {
        // The click handlers read this field when clicked, so replacing the listener takes effect
        // for rows that are already bound.
        this.listener = listener;
    }
}
