/*
 * Shows saved or removed listing rows from a list of string maps, using the same row layout as
 * JianAdapter plus an action area. The adapter's type string and the current user decide whether
 * that area is shown and what it says. When type is "1" the area is always shown, and clicks
 * report the row's HouseSourceId. For any other type, the area is shown only for a user whose
 * position is 老板, whose QuanXian contains 3, or whose ID equals the row's HouseUserId; its label
 * then becomes 还原, and clicks report the row's Id. A row click reports action "1" and an
 * action-area click reports action "2" through one listener.
 */
package com.velnono.zcsk.activity.old.adapter;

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

public class MineShouCangAdapter extends RecyclerView.Adapter<MineShouCangAdapter.JianHolder> {

    private Context context;

    private OnItemClickListener listener;

    private List<Map<String, String>> listJian;

    /**
     * Read on every bind for the permission check when type is not "1".
     */
    private UserInfo userInfo;

    private RequestOptions options;

    /**
     * Set once in the constructor and compared with "1" on every bind and click, so it must not be
     * null.
     */
    private String type;

    public MineShouCangAdapter(List<Map<String, String>> listJian, UserInfo userInfo, String type, Context context) {
        this.listJian = listJian;
        this.context = context;
        this.type = type;
        this.userInfo = userInfo;

        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存全尺寸
                .fitCenter()
                .error(R.drawable.tjimg)
                .priority(Priority.HIGH);
    }

    @Override
    public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_oldhouse_jian, parent, false);
        JianHolder holder = new JianHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final JianHolder holder, final int position) {
        try {
            Map<String, String> map = listJian.get(position);

            // Type never changes for an adapter, so every bind takes the same branch. That is why
            // the label needs setting only in the other branch, and with type "1" the layout's own
            // label text stays.
            if (type.equals("1")) {
                holder.relaCancle.setVisibility(View.VISIBLE);
            } else {
                //老板、拥有权限3或房源本人可还原
                if (userInfo.getPositions().equals("老板") || userInfo.getQuanXian().indexOf("3") != -1 || map.get("HouseUserId").equals(userInfo.getID())) {
                    // Set on every bind where the area is shown, so a reused holder always carries
                    // this label.
                    holder.text.setText("还原");
                    holder.relaCancle.setVisibility(View.VISIBLE);
                } else {
                    // Hidden for users who pass none of the three checks; any null among the
                    // compared values throws and ends the bind.
                    holder.relaCancle.setVisibility(View.GONE);
                }
            }

            // Loads with the options shared by all rows.
            Glide.with(context)
                    .load(map.get("SecondHandHouseImg"))
                    .apply(options)
                    .into(holder.imageView);
            //标题
            holder.name.setText(map.get("DistrictName"));
            //点击量
            holder.dianNum.setText(map.get("ClickNum") + "人点击");
            //总价
            holder.money.setText(StringUtil.yiWei(Double.parseDouble(map.get("Total"))) + "万");
            //层/总层
            holder.txtCeng.setText(map.get("InStorey") + "层/" + map.get("AllStorey") + "层");
            //面积
            holder.txtMian.setText(map.get("Acreage") + "㎡");
            //户型
            holder.huxing.setText(map.get("HouseRooms") + "室" + map.get("HouseSaloon")
                    + "厅" + map.get("HouseToilet") + "卫");
            //单价
            holder.danjia.setText(Double.valueOf(map.get("Monovalent")).intValue() + "元/㎡");
            //精装/普装
            holder.jing.setText(map.get("Decorate"));
            //建造年份
            holder.nian.setText(map.get("NDAge"));
            //几梯几户
            if (StringUtil.stringNotNull(map.get("ElevatorHouseholds"))) {
                // Splits on commas, so "3,6" shows 3梯6户; a value without a comma throws at index
                // 1.
                holder.tihu.setText(map.get("ElevatorHouseholds").split(",")[0] + "梯"
                        + map.get("ElevatorHouseholds").split(",")[1] + "户");
            } else {
                holder.tihu.setText("");
            }
            //朝向
            holder.chaoxiang.setText(map.get("Orientations"));
            //钥匙
            if (map.get("Iskey").equals("1")) {
                holder.yaoshi.setVisibility(View.VISIBLE);
            } else {
                holder.yaoshi.setVisibility(View.GONE);
            }
            //独立/合伙人
            if (map.get("SecondHandHouseType").equals("0")) {
                holder.ge.setVisibility(View.VISIBLE);
            } else {
                holder.ge.setVisibility(View.GONE);
            }
            //学区
            if (map.get("IsSchoolDistrict").equals("1")) {
                holder.xue.setVisibility(View.VISIBLE);
            } else {
                holder.xue.setVisibility(View.GONE);
            }
            //时间
            if (StringUtil.stringNotNull(map.get("CreateTime"))) {
                // Keeps the first ten characters; a shorter non-empty value throws.
                holder.time.setText(map.get("CreateTime").substring(0, 10));
            } else {
                holder.time.setText("");
            }
            //编号
            holder.bianhao.setText(map.get("HousingSourceNo"));
            //精/荐标签
            if (map.get("IsRecommend").equals("1")) {
                // IsFine is read only when the row is not recommended, so the two badges never
                // show together.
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

            // Nothing here tracks viewed rows, so every bind draws the key texts in black_shallow.
            holder.name.setTextColor(context.getResources().getColor(R.color.black_shallow));
            holder.money.setTextColor(context.getResources().getColor(R.color.black_shallow));
            holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black_shallow));
            holder.txtMian.setTextColor(context.getResources().getColor(R.color.black_shallow));
            holder.huxing.setTextColor(context.getResources().getColor(R.color.black_shallow));
            holder.danjia.setTextColor(context.getResources().getColor(R.color.black_shallow));

            // Each bind replaces the listener and captures this bind's position; the id is read
            // from the list at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The id field depends on type: HouseSourceId for type "1", the row's own
                        // Id otherwise.
                        if (type.equals("1")) {
                            listener.onItemClick("1", listJian.get(position).get("HouseSourceId"));
                        } else {
                            listener.onItemClick("1", listJian.get(position).get("Id"));
                        }

                    }
                }
            });

            // Same id rule as the row click, reported with action "2".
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
        }catch (Exception e){

        }

    }


    @Override
    public int getItemCount() {
        // An empty list gives 0.
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    /**
     * Does not notify the RecyclerView; it shows the new list at its next layout or notify call.
     */
    public void setData(List<Map<String, String>> listJian) {
        this.listJian = listJian;
    }

    /**
     * Adds the action area, its clickable part and its label to the listing views.
     */
    public class JianHolder extends RecyclerView.ViewHolder {
        private ImageView imageView, yaoshi, ge, imgJian, imgJing, xue;
        private TextView name, money, txtCeng, txtMian, huxing, danjia, jing, nian, tihu, chaoxiang, time, bianhao, dianNum;
        private RelativeLayout relaCancle;
        private LinearLayout cancle;
        private TextView text;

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

            relaCancle = itemView.findViewById(R.id.relaCancle);
            cancle = itemView.findViewById(R.id.cancle);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Replaces any earlier listener; with null, clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        /**
         * action is "1" for a row click and "2" for the action area; id is HouseSourceId or Id,
         * depending on type.
         */
        void onItemClick(String action, String id);
    }

}
