/*
 * Lists the DistrictName values of a list of string maps, one TextView per row, and reports the
 * tapped row's position and DistrictName to an optional listener.
 */
package com.velnono.zcsk.activity.old.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnono.zcsk.R;

import java.util.List;
import java.util.Map;

public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.NameHolder> {

    private Context context;

    private OnItemClickListener listener;

    private List<Map<String, String>> nameList;

    public NameListAdapter(Context context, List<Map<String, String>> nameList) {

        this.context = context;
        this.nameList = nameList;
    }

    @Override
    public NameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_name_list, parent, false);
        NameHolder nameHolder = new NameHolder(view);
        return nameHolder;
    }

    @Override
    public void onBindViewHolder(NameHolder holder, final int position) {
        try {
            // If the lookup throws, this row gets neither its text nor its click listener.
            Map<String, String> map = nameList.get(position);
            holder.text.setText(map.get("DistrictName"));


            // Replaced on each bind; the position is captured at bind time and the name is read
            // from the list at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, nameList.get(position).get("DistrictName"));
                    }
                }
            });
        }catch (Exception e){}
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0; with no setter, the list given to the constructor is the one
        // shown.
        return nameList.size() > 0 ? nameList.size() : 0;
    }


    public class NameHolder extends RecyclerView.ViewHolder {
        private TextView text;

        NameHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }


    /**
     * With null, clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }


}
