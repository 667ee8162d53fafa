/*
 * Binds comments, each a string map, into item_pinglun rows showing the author's head icon, name,
 * phone, time and text, a status label chosen from Reason, and the first reply parsed from the
 * CommentList JSON field. The current user's ID decides the buttons: deleting their own comment,
 * deleting their own reply, or replying when it equals the userId given to the constructor. Taps
 * go to one OnItemClickListener as a code and an id. setData swaps the list reference without
 * notifying, so the caller then notifies the adapter.
 */
package com.velnono.zcsk.activity.old.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velnono.zcsk.R;
import com.velnono.zcsk.entity.UserInfo;
import com.velnono.zcsk.util.ToolUtil;

import java.util.List;
import java.util.Map;

/**
 * 全部评论
 */

public class TotalPingLunAdapter extends RecyclerView.Adapter<TotalPingLunAdapter.JianHolder> {

	private List<Map<String, String>> listJian;
	private Context context;
	private OnItemClickListener listener;
	/**
	 * Only tested against "1", to choose the label shown for Reason "2".
	 */
	private String type;
	private UserInfo userInfo;
	/**
	 * Compared with the current user's ID; when they match, comments with no reply show the reply
	 * button.
	 */
	private String userId;

	private RequestOptions options;
	public TotalPingLunAdapter(List<Map<String, String>> listJian, String type, UserInfo userInfo, String userId, Context context) {
		this.listJian = listJian;
		this.context = context;
		this.type=type;
		this.userInfo = userInfo;
		this.userId = userId;
		options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
				.fitCenter()
				.error(R.drawable.icon_head)
				.priority(Priority.HIGH);
	}

	@Override
	public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.item_pinglun, parent, false);
		JianHolder holder = new JianHolder(itemView);
		return holder;
	}

	@Override
	public void onBindViewHolder(final JianHolder holder, final int position) {
		// No try wraps this bind, so a missing key that is dereferenced below, such as Reason or
		// CreatUserId, throws out of onBindViewHolder.
		final Map<String, String> map = listJian.get(position);
		// Reset on each bind because a recycled holder may have had lineaStatus hidden by an
		// earlier row whose Reason matched no label.
		holder.phone.setVisibility(View.VISIBLE);
		holder.lineaStatus.setVisibility(View.VISIBLE);
		Glide.with(context).load(map.get("HeadIcon")).apply(options).into(holder.imageHead);
		holder.pingName.setText(map.get("CreatUserName"));
		holder.phone.setText(map.get("Phone"));
		holder.pingTime.setText(ToolUtil.timeToStr(map.get("CreatUserTime"),"yyyy-MM-dd HH:mm:ss"));
		holder.pingTxt.setText(map.get("Contents"));
		// Reason "1" to "4" map to fixed labels and any other value hides the status bar; Reason
		// must be present, since equals is called on it.
		if (map.get("Reason").equals("1")){
			holder.txtStatus.setText("已售出");
		}else if (map.get("Reason").equals("2")){
			if (type.equals("1")){
				holder.txtStatus.setText("成交");
			}else{
				holder.txtStatus.setText("已租");
			}
		}else if (map.get("Reason").equals("3")){
			holder.txtStatus.setText("房源虚假");
		}else if (map.get("Reason").equals("4")){
			holder.txtStatus.setText("房源重复");
		}else{
			holder.lineaStatus.setVisibility(View.GONE);
		}

		// CommentList is parsed up to six times in this branch and only the first reply is shown;
		// a null or empty parse result takes the else branch.
		if (ToolUtil.jsonToList(map.get("CommentList"))!=null&&ToolUtil.jsonToList(map.get("CommentList")).size()>0){
			holder.linearHuiFu.setVisibility(View.VISIBLE);
			holder.huiName.setText(ToolUtil.jsonToList(map.get("CommentList")).get(0).get("ReplyRealName"));
			holder.huiTime.setText(ToolUtil.timeToStr(ToolUtil.jsonToList(map.get("CommentList")).get(0).get("ReplyTime"),"yyyy-MM-dd HH:mm:ss"));
			holder.huiTxt.setText(ToolUtil.jsonToList(map.get("CommentList")).get(0).get("Contents"));
			// A comment that already has a reply never offers the reply button.
			holder.txtHuiFu.setVisibility(View.GONE);
			// ReplyUserId must be present in the first reply, since equals is called on it.
			if (ToolUtil.jsonToList(map.get("CommentList")).get(0).get("ReplyUserId").equals(userInfo.getID())){
				holder.txtDeleteHui.setVisibility(View.VISIBLE);
			}else{
				holder.txtDeleteHui.setVisibility(View.GONE);
			}
		}else{
			holder.linearHuiFu.setVisibility(View.GONE);
			if (userInfo.getID().equals(userId)) {
				holder.txtHuiFu.setVisibility(View.VISIBLE);
			}else{
				holder.txtHuiFu.setVisibility(View.GONE);
			}
		}
		if (map.get("CreatUserId").equals(userInfo.getID())){
			holder.txtDelete.setVisibility(View.VISIBLE);
		}else{
			holder.txtDelete.setVisibility(View.GONE);
		}
		// Each listener captures this row's map rather than its position, so a tap sends the bound
		// row's ids even after the list shifts.
		holder.txtHuiFu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick("1", map.get("Id"));
				}
			}
		});
		holder.txtDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick("2", map.get("Id"));
				}
			}
		});
		holder.txtDeleteHui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Parses CommentList again at tap time and sends the first reply's Id.
					listener.onItemClick("3",ToolUtil.jsonToList(map.get("CommentList")).get(0).get("Id"));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// Gives the same value as listJian.size(), including 0 for an empty list; a null list
		// throws.
		return listJian.size()>0?listJian.size():0;
	}

	/**
	 * Replaces the list reference only; rows change once the caller calls a notify method.
	 */
	public void setData(List<Map<String, String>> listJian) {
		this.listJian = listJian;
	}

	/**
	 * 设置item的监听事件的接口
	 */
	public interface OnItemClickListener {
		/**
		 * 接口中的点击每一项的实现方法，参数自己定义
		 */
		void onItemClick(String code, String id);
	}

	/**
	 * Caches the view lookups for one comment row, including the reply block and its buttons.
	 */
	public class JianHolder extends RecyclerView.ViewHolder{
		private LinearLayout linearHuiFu;
		private TextView txtHuiFu;
		private TextView txtDeleteHui;
    	private TextView txtDelete;
		private LinearLayout lineaStatus;
		private TextView pingName;
		private TextView pingTime;
		private ImageView imageHead;
		private TextView pingTxt;
		private TextView phone;
		private TextView txtStatus;
		private TextView huiName;
		private TextView huiTime;
		private TextView huiTxt;
		JianHolder(View itemView) {
			super(itemView);
			linearHuiFu = (LinearLayout) itemView.findViewById(R.id.linearHuiFu);
			txtHuiFu= (TextView) itemView.findViewById(R.id.txtHuiFu);
			txtDeleteHui= (TextView) itemView.findViewById(R.id.txtDeleteHui);
			txtDelete= (TextView) itemView.findViewById(R.id.txtDelete);
			lineaStatus = (LinearLayout) itemView.findViewById(R.id.lineaStatus);
			pingName= (TextView) itemView.findViewById(R.id.pingName);
			pingTime= (TextView) itemView.findViewById(R.id.pingTime);

			imageHead= (ImageView) itemView.findViewById(R.id.imageHead);
			pingTxt= (TextView) itemView.findViewById(R.id.pingTxt);
			phone= (TextView) itemView.findViewById(R.id.phone);
			txtStatus= (TextView) itemView.findViewById(R.id.txtStatus);
			huiName= (TextView) itemView.findViewById(R.id.huiName);
			huiTime= (TextView) itemView.findViewById(R.id.huiTime);
			huiTxt= (TextView) itemView.findViewById(R.id.huiTxt);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}

}
