/*
 * Shows a list of filter records, each a string map, as rows of tags in a TagFlowLayout. For each
 * row, onBindViewHolder turns the keyword and the "low,high" ranges for price, area, rooms, floors
 * and, when type is "1", age into readable tag strings. It then installs a fresh TagAdapter and
 * the delete and look handlers. Both handlers report the row Id and the built tag list through one
 * OnItemClickListener, using codes "1" and "2".
 */
package com.velnono.zcsk.activity.old.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.util.StringUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuanZhuListAdapter extends RecyclerView.Adapter<GuanZhuListAdapter.JianHolder>  {
    private List<Map<String,String>> listJian;
    private Context context;
    /**
     * With "1", the price unit is 万 and the RoomAge range is added. Any other value uses 元 and
     * skips age.
     */
    private String type;
    private GuanZhuListAdapter.OnItemClickListener listener;


    public GuanZhuListAdapter(List<Map<String,String>> listMsg, String type, Context context) {
        this.listJian = listMsg;
        this.type = type;
        this.context = context;
    }

    @NonNull
    @Override
    public GuanZhuListAdapter.JianHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_guanzhu_list, parent, false);
        GuanZhuListAdapter.JianHolder holder = new GuanZhuListAdapter.JianHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JianHolder holder, int position) {
        // A range value without a comma throws on index 1; the row is then shown with no tags and
        // no click actions.
        try{
            final Map<String,String> map=listJian.get(position);

            // The tags are built fresh on each bind, so a recycled row never keeps the previous
            // row's tags. The order is keyword, price, area, rooms, floors, then age.
            ArrayList<String> datas = new ArrayList<>();
            if(StringUtil.stringNotNull(map.get("Keywords"))){
                datas.add(map.get("Keywords"));//关键词
            }
            if(StringUtil.stringNotNull(map.get("Price"))){
                String [] price=map.get("Price").split(",");
                // Each range is "low,high", and 0 means open. With type "1": "0,200" gives 0-200万,
                // "80,0" gives 80万以上, "80,200" gives 80-200万, and "0,0" adds no tag.
                if(price[0].equals("0")&&!price[1].equals("0")){
                    if(type.equals("1")){
                        datas.add(0+"-"+price[1]+"万");//金额
                    }else{
                        datas.add(0+"-"+price[1]+"元");//金额
                    }
                }else if(!price[0].equals("0")&&price[1].equals("0")){
                    if(type.equals("1")){
                        datas.add(price[0]+"万以上");//金额
                    }else{
                        datas.add(price[0]+"元以上");//金额
                    }
                }else if(!price[0].equals("0")&&!price[1].equals("0")){
                    if(type.equals("1")){
                        datas.add(price[0]+"-"+price[1]+"万");//金额
                    }else{
                        datas.add(price[0]+"-"+price[1]+"元");//金额
                    }
                }
            }

            if(StringUtil.stringNotNull(map.get("Acreage"))) {
                String[] acreage=map.get("Acreage").split(",");
                // Same low,high rule as price, with ㎡ units. For example, "90,0" gives 90㎡以上 and
                // "0,0" adds nothing.
                if(acreage[0].equals("0")&&!acreage[1].equals("0")){
                    datas.add(0+"-"+acreage[1]+"㎡");//面积
                }else if(!acreage[0].equals("0")&&acreage[1].equals("0")){
                    datas.add(acreage[0]+"㎡以上");//面积
                }else if(!acreage[0].equals("0")&&!acreage[1].equals("0")){
                    datas.add(acreage[0]+"-"+acreage[1]+"㎡");//面积
                }
            }

            if(StringUtil.stringNotNull(map.get("houseType"))) {
                String[] houseType=map.get("houseType").split(",");
                if(houseType[0].equals("0")&&!houseType[1].equals("0")){
                    datas.add(0+"-"+houseType[1]+"室");//户型
                }else if(!houseType[0].equals("0")&&houseType[1].equals("0")){
                    datas.add(houseType[0]+"室以上");//户型
                }else if(!houseType[0].equals("0")&&!houseType[1].equals("0")){
                    datas.add(houseType[0]+"-"+houseType[1]+"室");//户型
                }
            }

            if(StringUtil.stringNotNull(map.get("Storey"))) {
                String[] storey=map.get("Storey").split(",");
                if(storey[0].equals("0")&&!storey[1].equals("0")){
                    datas.add(0+"-"+storey[1]+"层");//楼层
                }else if(!storey[0].equals("0")&&storey[1].equals("0")){
                    datas.add(storey[0]+"层以上");//楼层
                }else if(!storey[0].equals("0")&&!storey[1].equals("0")){
                    datas.add(storey[0]+"-"+storey[1]+"层");//楼层
                }
            }

            if(type.equals("1")){
                if(StringUtil.stringNotNull(map.get("RoomAge"))) {
                    String[] roomAge=map.get("RoomAge").split(",");
                    if(roomAge[0].equals("0")&&!roomAge[1].equals("0")){
                        datas.add(0+"-"+roomAge[1]+"年");//年龄
                    }else if(!roomAge[0].equals("0")&&roomAge[1].equals("0")){
                        datas.add(roomAge[0]+"年以上");//年龄
                    }else if(!roomAge[0].equals("0")&&!roomAge[1].equals("0")){
                        datas.add(roomAge[0]+"-"+roomAge[1]+"年");//年龄
                    }
                }
            }

            // A new TagAdapter is made on each bind. Each tag inflates item_grid_guanzhu and casts
            // it to a TextView, so that layout's root must be a TextView.
            TagAdapter<String> mAdapter = new TagAdapter<String>(datas) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_grid_guanzhu,parent,false);
                    tv.setText(s);
                    return tv;
                }
            };
            holder.tagFlowLayout.setAdapter(mAdapter);
            // Both handlers capture this bind's map and datas, so the listener gets exactly the
            // tags shown in this row.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick("1",map.get("Id"),datas);
                    }
                }
            });
            holder.look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick("2",map.get("Id"),datas);
                    }
                }
            });

        }catch (Exception e){
            holder.tagFlowLayout.removeAllViews();
            holder.delete.setOnClickListener(null);
            holder.look.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return listJian.size() > 0 ? listJian.size(): 0;
    }

    /**
     * 设置数据
     *
     * @param userList
     */
    public void setData(List<Map<String,String>> userList) {
        // Replaces only the list reference and makes no notify call, so the caller must notify the
        // adapter for rows to redraw.
        this.listJian = userList;
    }


    public class JianHolder extends RecyclerView.ViewHolder {

        private TagFlowLayout tagFlowLayout;
        private LinearLayout delete;
        private LinearLayout look;



        JianHolder(View itemView) {
            super(itemView);
            tagFlowLayout = itemView.findViewById(R.id.tagFlowLayout);
            delete = itemView.findViewById(R.id.delete);
            look = itemView.findViewById(R.id.look);
        }
    }

    // 点击事件回调接口
    public interface OnItemClickListener {

        /**
         * datas is the list built during the same bind, passed as that ArrayList itself.
         */
        void onItemClick(String type,String id,ArrayList<String> datas);
    }

    // 用于设置item的点击回调,并实现其点击处理事件
    public void setOnItemClickListener(GuanZhuListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
