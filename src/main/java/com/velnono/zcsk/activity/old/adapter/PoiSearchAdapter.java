/*
 * Lists Baidu map POI search results, one row per PoiInfo showing its name and address, and passes
 * the tapped row's position to an OnItemClickListener. The list given to the constructor is the
 * one bound and counted; each tap reads the listener field when it happens.
 */
package com.velnono.zcsk.activity.old.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.velnono.zcsk.R;

import java.util.List;

/**
 * POI搜索结果列表Adapter
 */

public class PoiSearchAdapter extends RecyclerView.Adapter<PoiSearchAdapter.JianHolder> {

	private List<PoiInfo> poiInfos;
	private Context context;
	private OnItemClickListener listener;
	private LatLng locationLatLng;

	public PoiSearchAdapter(Context context, List<PoiInfo> poiInfos, LatLng locationLatLng) {
		this.poiInfos = poiInfos;
		this.context = context;
		this.locationLatLng = locationLatLng;
	}

	@Override
	public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.activity_poi_search_item, parent, false);
		JianHolder holder = new JianHolder(itemView);
		return holder;
	}

	@Override
	public void onBindViewHolder(final JianHolder holder, final int position) {
		// Any exception, such as a null PoiInfo entry, is caught and dropped, leaving that row as
		// the recycled holder had it.
		try {
			holder.mpoiNameT.setText(poiInfos.get(position).name);
			holder.mpoiAddressT.setText(poiInfos.get(position).address);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						// Sends the bind-time position, so the listener indexes the same poiInfos
						// list to get the chosen PoiInfo.
						listener.onItemClick(position);
					}
				}
			});
		} catch (Exception e) {

		}
	}

	@Override
	public int getItemCount() {
		// Gives the same value as poiInfos.size(); a null list throws.
		return poiInfos.size()>0?poiInfos.size():0;
	}


	/**
	 * 设置item的监听事件的接口
	 */
	public interface OnItemClickListener {
		/**
		 * 接口中的点击每一项的实现方法，参数自己定义
		 */
		void onItemClick(int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}

	public class JianHolder extends RecyclerView.ViewHolder{
		private TextView mpoiNameT;
		private TextView mpoiAddressT;
		JianHolder(View itemView) {
			super(itemView);
			mpoiNameT = (TextView) itemView.findViewById(R.id.mpoiNameT);
			mpoiAddressT = (TextView) itemView.findViewById(R.id.mpoiAddressT);
		}
	}

}
