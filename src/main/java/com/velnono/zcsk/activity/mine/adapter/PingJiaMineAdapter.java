/*
 * Shows one evaluation row per map: the creator's avatar is loaded with Glide, and the house
 * number, name with phone, time and content are filled from the map's string values. The adapter
 * holds the caller's list by reference, and setData only swaps that reference. Three tappable
 * views in each row report to one listener with the type code "1", "2" or "3" and the row's map,
 * and taps made while no listener is set do nothing.
 */
package com.velnono.zcsk.activity.mine.adapter;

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

public class PingJiaMineAdapter extends RecyclerView.Adapter<PingJiaMineAdapter.JianHolder> {

    private List<Map<String, String>> listJian;
    private Context context;
    private RequestOptions options;
    private PingJiaMineAdapter.OnItemClickListener listener;

    public PingJiaMineAdapter(List<Map<String, String>> listJian, Context context) {
        this.listJian = listJian;
        this.context = context;
        // Every avatar load shares these options: Glide caches both the source and the resized
        // image on disk, scales with fit-centre, shows the head icon when the load fails, and runs
        // at high priority.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.icon_head)
                .priority(Priority.HIGH);
    }

    @Override
    public PingJiaMineAdapter.JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_pingjia_mine, parent, false);
        return new PingJiaMineAdapter.JianHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PingJiaMineAdapter.JianHolder holder, int position) {
        // The map is captured final so each click callback reports the map bound here; because
        // holders are recycled, every bind replaces all three listeners and a reused row never
        // reports an older map.
        final Map<String, String> map = listJian.get(position);
        Glide.with(context)
                .load(map.get("CreatUserIcon"))
                .apply(options)
                .into(holder.imageHead);
        holder.houseNum.setText(map.get("HouseNo"));
        // Name and phone are joined with three spaces; a missing key shows up as the text "null"
        // through string concatenation.
        holder.name.setText(map.get("CreatUserName") + "   " + map.get("AppraiserPhone"));
        holder.time.setText(map.get("CreatUserTime"));
        holder.txtContent.setText(map.get("Contents"));
        // Codes: lookHouse sends "1", lookPing sends "2" and the name text sends "3".
        holder.lookHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick("1", map);
                }
            }
        });
        holder.lookPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick("2", map);
                }
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick("3", map);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listJian.size() > 0 ? listJian.size() : 0;
    }

    /**
     * Only the reference changes; the caller must call notifyDataSetChanged afterwards for the
     * RecyclerView to redraw.
     */
    public void setData(List<Map<String, String>> listJian){
        this.listJian=listJian;
    }

    public void setOnItemClickListener(PingJiaMineAdapter.OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * type is the code of the tapped view and map is the whole row, so the receiver can read any
     * key it needs.
     */
    public interface OnItemClickListener {
        public void onItemClick(String type,Map<String, String> map);
    }


    /**
     * The row's views are looked up once when the holder is created, so binding does not search
     * the layout again.
     */
    public class JianHolder extends RecyclerView.ViewHolder{
        private TextView houseNum,time,name,txtContent,lookHouse,lookPing;
        private ImageView imageHead;

        JianHolder(View itemView) {
            super(itemView);
            houseNum = (TextView) itemView.findViewById(R.id.houseNum);
            time=(TextView)itemView.findViewById(R.id.time);
            name=(TextView)itemView.findViewById(R.id.name);
            txtContent=(TextView)itemView.findViewById(R.id.txtContent);
            imageHead=(ImageView) itemView.findViewById(R.id.imageHead);
            lookHouse=(TextView)itemView.findViewById(R.id.lookHouse);
            lookPing=(TextView)itemView.findViewById(R.id.lookPing);
        }
    }
}
