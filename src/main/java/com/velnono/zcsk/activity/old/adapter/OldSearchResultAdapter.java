/*
 * Binds second-hand house rows, each a string map, into item_oldhouse_jian cards and reports taps
 * to one OnItemClickListener as a code plus an id string. The type string given at construction
 * picks which action bar a row shows. The UserInfo's position, ID and permission string decide
 * which of that bar's buttons appear. LookList holds per-position grey flags: onBindViewHolder
 * pads and reads it, the row click sets it, and setData clears it. Each tap reads the listener
 * field when it happens, so setOnItemClickListener may be called before or after binding.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OldSearchResultAdapter extends RecyclerView.Adapter<OldSearchResultAdapter.JianHolder> {

	private List<Map<String, String>> listJian;
	private Context context;
	private OnItemClickListener listener;
	/**
	 * Mode code compared against "4", "2" and "3" in onBindViewHolder; it also picks the key sent
	 * with code "1" and which code the cancel bar sends.
	 */
	private String type;
	/**
	 * One flag per list position, used to grey out text. It grows to cover each bound position and
	 * is cleared when the data is replaced.
	 */
	private List<Boolean> LookList;
	private UserInfo userInfo;

	/**
	 * Built once and shared by every bind: cache all variants on disk, fit-center the image, and
	 * show tjimg when loading fails.
	 */
	private RequestOptions options;
	public OldSearchResultAdapter(List<Map<String, String>> listJian, UserInfo userInfo, Context context, String type) {
		this.listJian = listJian;
		this.context = context;
		this.type=type;
		LookList = new ArrayList<>();
		this.userInfo = userInfo;
		options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
				.fitCenter()
				.error(R.drawable.tjimg)
				.priority(Priority.HIGH);
	}

	@Override
	public JianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.item_oldhouse_jian, parent, false);
		JianHolder holder = new JianHolder(itemView);
		return holder;
	}

	@Override
	public void onBindViewHolder(final JianHolder holder, final int position) {
		// Any exception below is caught and dropped, so binding stops at that step and the later
		// views keep what a recycled holder last showed; for example a row with no "Iskey" entry
		// throws on equals and leaves badges, colours and click listeners unset.
		try {
			final Map<String, String> map = listJian.get(position);
			if (type.equals("4")){
				holder.relaWrite.setVisibility(View.VISIBLE);
				// Position "老板" or a permission string containing '4' shows txtGuiShu; indexOf
				// matches a digit anywhere, so a permission string "34" passes both the '3' and
				// the '4' checks.
				if (userInfo.getPositions().equals("老板")||userInfo.getQuanXian().indexOf("4") != -1) {
					holder.txtGuiShu.setVisibility(View.VISIBLE);
				}else{
					holder.txtGuiShu.setVisibility(View.GONE);
					// Houses of another user show delete and edit by permission. The user's own
					// houses always show both.
					if (!userInfo.getID().equals(map.get("HouseUserId"))) {
						if (userInfo.getQuanXian().indexOf("3") != -1) {
							holder.txtDelete.setVisibility(View.VISIBLE);
						}else{
							holder.txtDelete.setVisibility(View.GONE);
						}
						if (userInfo.getQuanXian().indexOf("2") != -1) {
							holder.txtBianji.setVisibility(View.VISIBLE);
						}else{
							holder.txtBianji.setVisibility(View.GONE);
						}
					}else{
						holder.txtDelete.setVisibility(View.VISIBLE);
						holder.txtBianji.setVisibility(View.VISIBLE);
					}
				}
			}else if (type.equals("2")){
				holder.relaCancle.setVisibility(View.VISIBLE);
			}else if (type.equals("3")){
				// The cancel bar, relabelled "还原", appears for position "老板", a '3' permission, or
				// the house's own user; HouseUserId must be present, since equals is called on it.
				if (userInfo.getPositions().equals("老板")||userInfo.getQuanXian().indexOf("3") != -1||map.get("HouseUserId").equals(userInfo.getID())) {
					holder.text.setText("还原");
					holder.relaCancle.setVisibility(View.VISIBLE);
				}else{
					holder.relaCancle.setVisibility(View.GONE);
				}
			}

			//图片
			Glide.with(context)
					.load(map.get("SecondHandHouseImg"))
					.apply(options)
					.into(holder.imageView);
			//名字
			holder.name.setText(map.get("DistrictName"));
			//点击人数
			holder.dianNum.setText(map.get("ClickNum")+"人点击");
			//价格
			holder.money.setText(StringUtil.yiWei(Double.parseDouble(map.get("Total"))) + "万");
			//层
			holder.txtCeng.setText(map.get("InStorey") + "层/" + map.get("AllStorey") + "层");
			//面积
			holder.txtMian.setText(map.get("Acreage") + "㎡");
			//户型
			holder.huxing.setText(map.get("HouseRooms") + "室"
					+ map.get("HouseSaloon") + "厅"
					+ map.get("HouseToilet") + "卫");
			//单价
			holder.danjia.setText(Double.valueOf(map.get("Monovalent")).intValue()+"元/㎡");
			//装修
			holder.jing.setText(map.get("Decorate"));
			//年代
			holder.nian.setText(map.get("NDAge"));
			//梯户
			if (StringUtil.stringNotNull(map.get("ElevatorHouseholds"))){
				// ElevatorHouseholds is read as a comma-separated pair, so "2,4" becomes "2梯4户"; a
				// value with no comma throws ArrayIndexOutOfBoundsException.
				holder.tihu.setText(map.get("ElevatorHouseholds").split(",")[0] + "梯" + (map.get("ElevatorHouseholds")).split(",")[1] + "户");
			}else{
				holder.tihu.setText("");
			}
			//朝向
			holder.chaoxiang.setText(map.get("Orientations"));
			//是否是钥匙
			if (map.get("Iskey").equals("1")){
				holder.yaoshi.setVisibility(View.VISIBLE);
			}else{
				holder.yaoshi.setVisibility(View.GONE);
			}
			// SecondHandHouseType "0" shows the ge badge; any other value hides it.
			if (map.get("SecondHandHouseType").equals("0")){
				holder.ge.setVisibility(View.VISIBLE);
			}else {
				holder.ge.setVisibility(View.GONE);
			}
			//是否是学区房
			if (map.get("IsSchoolDistrict").equals("1")){
				holder.xue.setVisibility(View.VISIBLE);
			}else {
				holder.xue.setVisibility(View.GONE);
			}
			//发布时间
			if (StringUtil.stringNotNull(map.get("CreateTime"))){
				// Keeps only the first ten characters of CreateTime; a shorter value throws
				// StringIndexOutOfBoundsException.
				holder.time.setText((map.get("CreateTime")).substring(0,10));
			}else{
				holder.time.setText("");
			}
			//房源编号
			holder.bianhao.setText(map.get("HousingSourceNo"));
			//判断是否是推荐或精品
			if (map.get("IsRecommend").equals("1")){
				holder.imgJian.setVisibility(View.VISIBLE);
				holder.imgJing.setVisibility(View.GONE);
			}else {
				holder.imgJian.setVisibility(View.GONE);
				if (map.get("IsFine").equals("1")){
					holder.imgJing.setVisibility(View.VISIBLE);
				}else {
					holder.imgJing.setVisibility(View.GONE);
				}
			}
			//是否已浏览
			while (LookList.size() <= position) {
				LookList.add(false);
			}
			if (map.get("IsLook").equals("1")){
				// The flag is set at the position, so a local click mark survives a rebind.
				LookList.set(position, true);
			}
			// Both branches set all six colours because a recycled holder may still carry another
			// row's grey; a true flag goes back to false only through setData.
			if (LookList.get(position)) {
				holder.name.setTextColor(context.getResources().getColor(R.color.black_shallow));
				holder.money.setTextColor(context.getResources().getColor(R.color.black_shallow));
				holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black_shallow));
				holder.txtMian.setTextColor(context.getResources().getColor(R.color.black_shallow));
				holder.huxing.setTextColor(context.getResources().getColor(R.color.black_shallow));
				holder.danjia.setTextColor(context.getResources().getColor(R.color.black_shallow));
			} else {
				holder.name.setTextColor(context.getResources().getColor(R.color.black));
				holder.money.setTextColor(context.getResources().getColor(R.color.main_color));
				holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black));
				holder.txtMian.setTextColor(context.getResources().getColor(R.color.black));
				holder.huxing.setTextColor(context.getResources().getColor(R.color.black));
				holder.danjia.setTextColor(context.getResources().getColor(R.color.black));
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						// Code "1" opens the item (a favourite's house is its HouseSourceId). The
						// row is then marked viewed locally so the grey colour survives a rebind.
						listener.onItemClick("1", listJian.get(position).get(type.equals("2") ? "HouseSourceId" : "Id"));
					}
					// Greys the same six views as the bind-time branch at once, without waiting
					// for a rebind.
					holder.name.setTextColor(context.getResources().getColor(R.color.black_shallow));
					holder.money.setTextColor(context.getResources().getColor(R.color.black_shallow));
					holder.txtCeng.setTextColor(context.getResources().getColor(R.color.black_shallow));
					holder.txtMian.setTextColor(context.getResources().getColor(R.color.black_shallow));
					holder.huxing.setTextColor(context.getResources().getColor(R.color.black_shallow));
					holder.danjia.setTextColor(context.getResources().getColor(R.color.black_shallow));
					// Position is captured at bind time. If the list changes without a rebind,
					// this marks the wrong row. The row itself is marked too, so the grey survives
					// setData clearing the flags.
					LookList.set(position, true);
					map.put("IsLook", "1");
				}
			});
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
						// Code "3" packs three values into one string as
						// "HousingSourceNo,HouseUser,Id", so the listener splits it on commas to
						// get them back.
						listener.onItemClick("3", listJian.get(position).get("HousingSourceNo") + "," + listJian.get(position).get("HouseUser") + "," + listJian.get(position).get("Id"));
					}
				}
			});
			// txtJing gets a listener but its visibility is not changed here; code "4" carries the
			// row Id.
			holder.txtJing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick("4", listJian.get(position).get("Id"));
					}
				}
			});
			holder.txtDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Code "5" carries the row Id; whether txtDelete is visible was decided in
						// the mode "4" branch above.
						listener.onItemClick("5", listJian.get(position).get("Id"));
					}
				}
			});
			holder.cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						// Mode "2" sends code "6" with HouseSourceId and mode "3" sends code "7"
						// with Id; in any other mode the tap sends nothing.
						if (type.equals("2")){
							listener.onItemClick("6", listJian.get(position).get("HouseSourceId"));
						}else if(type.equals("3")){
							listener.onItemClick("7", listJian.get(position).get("Id"));
						}
					}
				}
			});
		} catch (Exception e) {

		}
	}

	@Override
	public int getItemCount() {
		// Gives the same value as listJian.size(), including 0 for an empty list; a null list
		// throws.
		return listJian.size()>0?listJian.size():0;
	}

	/**
	 * Replaces the list reference and clears the viewed flags. The caller must notify the adapter for
	 * the change to show.
	 */
	public void setData(List<Map<String, String>> listJian) {
		this.listJian = listJian;
		LookList.clear();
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
	 * Caches the view lookups for one card so each bind does no findViewById calls.
	 */
	public class JianHolder extends RecyclerView.ViewHolder{
		private ImageView imageView;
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
		private ImageView yaoshi;
		private ImageView ge;
		private ImageView xue;
		private TextView time;
		private TextView bianhao;
		private ImageView imgJian;
		private ImageView imgJing;
		private TextView txtGuiShu;
		private TextView txtDelete;
		private TextView txtBianji;
		private TextView txtJing;
		private RelativeLayout relaWrite;
		private RelativeLayout relaCancle;
		private LinearLayout cancle;
		private TextView text;
		JianHolder(View itemView) {
			super(itemView);
			name= (TextView) itemView.findViewById(R.id.name);
			dianNum= (TextView) itemView.findViewById(R.id.dianNum);
			money= (TextView) itemView.findViewById(R.id.money);
			txtCeng= (TextView) itemView.findViewById(R.id.txtCeng);
			txtMian= (TextView) itemView.findViewById(R.id.txtMian);
			huxing= (TextView) itemView.findViewById(R.id.huxing);
			danjia= (TextView) itemView.findViewById(R.id.danjia);
			jing= (TextView) itemView.findViewById(R.id.jing);
			nian= (TextView) itemView.findViewById(R.id.nian);
			tihu= (TextView) itemView.findViewById(R.id.tihu);
			chaoxiang= (TextView) itemView.findViewById(R.id.chaoxiang);
			time= (TextView) itemView.findViewById(R.id.time);
			bianhao= (TextView) itemView.findViewById(R.id.bianhao);
			imageView= (ImageView) itemView.findViewById(R.id.imageView);
			ge = (ImageView) itemView.findViewById(R.id.ge);
			xue = (ImageView) itemView.findViewById(R.id.xue);
			yaoshi = (ImageView) itemView.findViewById(R.id.yaoshi);
			imgJian= (ImageView) itemView.findViewById(R.id.imgJian);
			imgJing= (ImageView) itemView.findViewById(R.id.imgJing);

			txtGuiShu= (TextView) itemView.findViewById(R.id.txtGuiShu);
			txtDelete= (TextView) itemView.findViewById(R.id.txtDelete);
			txtBianji= (TextView) itemView.findViewById(R.id.txtBianji);
			txtJing= (TextView) itemView.findViewById(R.id.txtJing);
			relaWrite= (RelativeLayout) itemView.findViewById(R.id.relaWrite);
			relaCancle= (RelativeLayout) itemView.findViewById(R.id.relaCancle);
			cancle= (LinearLayout) itemView.findViewById(R.id.cancle);
			text= (TextView) itemView.findViewById(R.id.text);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}

}
