/*
 * Shows a list of maps in a RecyclerView, one row per map, using the city-list row layout with its
 * letter header hidden. onCreateViewHolder inflates the row and wraps it in CityShowHolder.
 * onBindViewHolder reads the "Name" and "ID" entries for that position and wires a click on the
 * name text to the registered OnCompanyClickListener, which receives both values.
 */
package com.velnono.zcsk.activity.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.util.citylist.OnCompanyClickListener;

import java.util.List;
import java.util.Map;

public class CompanyShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 上下文
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; row count follows this list, so the caller must notify the
     * adapter after changing it.
     */
    private List<Map<String, String>> dataList;

    /*****
     * 接口
     *******/
    private OnCompanyClickListener mOnCompanyClickListener;

    public CompanyShowAdapter(Context mContext, List<Map<String, String>> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_city_listview, parent, false);
        return new CompanyShowAdapter.CityShowHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String companyName = dataList.get(position).get("Name");
        // Both values are captured as finals so the click handler built below reports this row's
        // pair even after the holder is rebound elsewhere.
        final String companyId = dataList.get(position).get("ID");

          ((CompanyShowAdapter.CityShowHolder) holder).tv_item_city_listview_name.setText(companyName);
          ((CompanyShowAdapter.CityShowHolder) holder).tv_item_city_listview_letter.setVisibility(View.GONE);

        ((CityShowHolder) holder).tv_item_city_listview_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, not at bind time, so a listener set
                // after rows are shown still receives clicks; with none set, clicks do nothing.
                if (mOnCompanyClickListener != null) {
                    mOnCompanyClickListener.onCompanyClick(companyName,companyId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the two TextViews once per inflated row so binding does no lookups.
     */
    static class CityShowHolder extends RecyclerView.ViewHolder {
        TextView tv_item_city_listview_name;
        TextView tv_item_city_listview_letter;

        public CityShowHolder(View itemView) {
            super(itemView);
            tv_item_city_listview_name = (TextView)itemView.findViewById(R.id.tv_item_city_listview_name);
            tv_item_city_listview_letter = (TextView)itemView.findViewById(R.id.tv_item_city_listview_letter);
        }
    }

    /*****************自定义回调 - Start*****************/
    public void setOnCompanyClickListener(OnCompanyClickListener onCompanyClickListener) {
        // Replaces any earlier listener; passing null turns click reporting off.
        this.mOnCompanyClickListener = onCompanyClickListener;
    }
    /*****************自定义回调 - End *******************/
}
