/*
 * Builds the drop-down filter popups for a listing screen: a tag panel with four single-choice
 * groups, a multi-select room-count panel, a price panel and a district panel. Selections are kept
 * in fields that outlive each popup, because every toChoose* call inflates fresh views and
 * restores their state from those fields. All four panels share the one popupWindow slot, so
 * calling any toChoose* while a popup is showing only dismisses it. Results leave through
 * broadcast Intents carrying the caller's action and a "type" extra: empty to apply, "clear", or a
 * request to open another panel. onCreate must run first, because it loads the district names.
 */
package com.velnono.zcsk.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.adapter.ChoosePriceAdapter;
import com.velnono.zcsk.activity.old.adapter.ChooseQuYuAdapter;
import com.velnono.zcsk.activity.old.bean.model.City;
import com.velnono.zcsk.activity.old.bean.model.District;
import com.velnono.zcsk.activity.old.bean.model.District_Table;
import com.velnono.zcsk.util.StringUtil;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowQueryList;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BaseShaiXuanRentFragment extends BaseFragment{

	/**
	 * Selected tag positions for the four tag groups of the tag panel; position 0 is the first tag
	 * of each group, the "不限" entry, and is what an empty selection falls back to.
	 */
	public int indexLai = 0;
	public int indexFangShi = 0;
	public int indexZhuangXiu = 0;
	public int indexLei = 0;
	/**
	 * huXing holds the checked room counts as comma-joined digits and strHuXing the matching
	 * labels; both are rebuilt by HuXingBianLi and are empty when nothing is checked.
	 */
	public String huXing = "";
	public String strHuXing = "";
	/**
	 * Rebound to new views each time toChooseHuXing inflates its layout, so they are null until
	 * that method has run once.
	 */
	public CheckBox cbOne,cbTwo,cbThree,cbFour,cbFive,cbSix;
	/**
	 * 0/1 flags for the six room-count rows; unlike the CheckBoxes they survive popup rebuilds and
	 * are used to re-check the boxes when the panel is reopened.
	 */
	public int one = 0;
	public int two = 0;
	public int three = 0;
	public int four = 0;
	public int five = 0;
	public int six = 0;
	public RelativeLayout rlOne,rlTwo,rlThree,rlFour,rlFive,rlSix;
	public TextView txtBuxian,txtOne,txtTwo,txtThree,txtFour,txtFive,txtSix;
	ChooseQuYuAdapter quAdapter;
	/**
	 * Held only while onCreate copies district names into quList; it is closed there.
	 */
	FlowQueryList<District> districtQueryList;
	EditText minPrice,maxPrice;
	/**
	 * Tag adapters for the current tag panel; listeners and the clear button call setSelectedList
	 * on them to move the highlight.
	 */
	TagAdapter<String> adapter;
	TagAdapter<String> adapterFangshi;
	TagAdapter<String> adapterZhuangXiu;
	TagAdapter<String> adapterLei;
	/**
	 * Set only by toChoosePrice and read by clickP, which has no action parameter of its own.
	 */
	private String action;
	/**
	 * Each flag is true while its panel is the one showing: set right after showAsDropDown and
	 * reset by that popup's dismiss listener. The toolbar buttons inside every panel read them to
	 * tell "close me" from "open another panel".
	 */
	private boolean isMore;
	private boolean isHu;
	private boolean isJia;
	private boolean isQu;
	/**
	 * The single popup slot shared by all panels; a new popup replaces the reference, so only the
	 * latest one can be dismissed through it.
	 */
	public PopupWindow popupWindow;
	ChoosePriceAdapter priceAdapter;
	private List<String> listPrice = new ArrayList<>();
	/**
	 * Row of the price list that is checked; 0 means the custom range typed into the two edit
	 * boxes is used instead of a preset.
	 */
	int indexPrice = 0;
	/**
	 * Mirror the text of the two price edit boxes through their TextWatchers, so the custom range
	 * can be put back when the price panel is reopened.
	 */
	public String minP = "";
	public String maxP = "";
	/**
	 * price is the "low,high" pair where 0 as the upper bound means open-ended, e.g. "5000,0";
	 * strPrice is the label shown for it. Both are empty when no price filter applies.
	 */
	public String price = "";
	public String strPrice = "";
	/**
	 * Position checked in the district list; 0 is the "不限" entry prepended in onCreate.
	 */
	int indexQu = 0;
	/**
	 * Stored only by toChoosePrice; the tag panel builds its tags with its own context parameter
	 * instead.
	 */
	private Context context;
	public String quYu = "";
	/**
	 * District names for the district panel, with "不限" at position 0, so list position n maps
	 * directly to quList.get(n).
	 */
	List<String> quList = new ArrayList<>();



	@Override
	public int getLayoutResource() {
		// The popups inflate their own layouts; this one is only the fragment's own layout.
		return R.layout.item_more_popwindow;
	}

	/**
	 * Nothing is bound here; every view this class touches belongs to a popup built on demand.
	 */
	@Override
	protected void onInitView(Bundle savedInstanceState) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Added before the districts so that position 0 is the no-filter entry and position n is
		// the nth district that follows.
		quList.add("不限");
		// DBFlow must be initialised before the SQLite queries below can run against its database.
		FlowManager.init(new FlowConfig.Builder(getActivity()).build());
		// Finds the first city whose name contains the current user's city text; if none matches,
		// cityId stays 0 and the district query below is run with city_id 0.
		FlowQueryList<City> queryList = SQLite.select().from(City.class).flowQueryList();
		int cityId = 0;
		for (int i = 0; i < queryList.size(); i++) {
			if (queryList.get(i).name.contains(getCurrentUser().getCity())){
				cityId = queryList.get(i).id;
				break;
			}
		}
		// Both query lists are closed once read, so later code relies only on the copied names in
		// quList.
		queryList.close();
		// Loads the districts of the matched city and appends their names in query order after the
		// "不限" entry.
		districtQueryList = SQLite.select().from(District.class).where(District_Table.city_id.eq(cityId)).flowQueryList();
		for (int i = 0; i < districtQueryList.size(); i++) {
			quList.add(districtQueryList.get(i).name);
		}
		districtQueryList.close();
	}

	/**
	 * 出租，更多popWindow
	 * @param context
	 * @param shaiView
	 * @param titleView
	 * @param moreImg
	 */
	public void toChooseMore(final Context context, final View shaiView, final View titleView, final ImageView moreImg, final String action) {
		// Acts as a toggle: if any panel is showing, even a different one, this call only
		// dismisses it and clears the slot; otherwise it builds and shows the tag panel.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}else{
			View popView = getLayoutInflater().inflate(R.layout.item_more_rent_popwindow, null);
			TagFlowLayout flowLayout = (TagFlowLayout) popView.findViewById(R.id.flowLayout);
			TagFlowLayout flFangShi = (TagFlowLayout) popView.findViewById(R.id.flFangShi);
			TagFlowLayout flZhuangXiu = (TagFlowLayout) popView.findViewById(R.id.flZhuangXiu);
			TagFlowLayout flLeiXing = (TagFlowLayout) popView.findViewById(R.id.flLeiXing);
			LinearLayout moreSubmit = (LinearLayout) popView.findViewById(R.id.moreSubmit);
			LinearLayout moreClear = (LinearLayout) popView.findViewById(R.id.moreClear);
			// Every panel carries the same row of buttons. Clear dismisses and broadcasts type
			// "clear" so the host can reset, for example through clearAll.
			popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Intent intent = new Intent(action);
					intent.putExtra("type", "clear");
					getActivity().sendBroadcast(intent);
				}
			});
			// If this panel is already the open one, the button just closes it; otherwise it
			// closes and broadcasts "toMore" so the host can open the tag panel.
			popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isMore){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toMore");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isHu){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toHuXing");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isJia){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toJiaGe");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isQu){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toQuYu");
						getActivity().sendBroadcast(intent);
					}
				}
			});

			// Applying needs no extra work here, since the tag listeners write indexLai and the
			// other indices as soon as a tag is tapped; the broadcast with an empty type only
			// tells the host to read them.
			moreSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Intent intent = new Intent(action);
					intent.putExtra("type", "");
					getActivity().sendBroadcast(intent);
				}
			});
			// Position in each list is what the index fields store, so reordering or inserting
			// tags changes what stored indices mean.
			List<String> data = new ArrayList<>();
			List<String> dataFangShi = new ArrayList<>();
			List<String> dataZhuangXiu = new ArrayList<>();
			List<String> dataLei = new ArrayList<>();
			data.add("不限");
			data.add("个人");
			data.add("公司");
			dataFangShi.add("不限");
			dataFangShi.add("整租");
			dataFangShi.add("合租");
			dataFangShi.add("主卧");
			dataFangShi.add("次卧");
			dataFangShi.add("客厅");
			dataZhuangXiu.add("不限");
			dataZhuangXiu.add("毛坯");
			dataZhuangXiu.add("简装修");
			dataZhuangXiu.add("中等装修");
			dataZhuangXiu.add("精装修");
			dataZhuangXiu.add("家电齐全");
			dataLei.add("不限");
			dataLei.add("住宅");
			dataLei.add("写字楼");
			dataLei.add("商铺");
			dataLei.add("别墅");
			adapter = new TagAdapter<String>(data) {
				@Override
				public View getView(FlowLayout parent, int position, String o) {
					// Uses the context parameter captured by the anonymous class, not the context
					// field.
					TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
					view.setText(o);
					return view;
				}
			};
			flowLayout.setAdapter(adapter);
			flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
				@Override
				public void onSelected(Set<Integer> selectPosSet) {
					if (selectPosSet.toString().equals("[]")){
						adapter.setSelectedList(0);
						indexLai = 0;
					}else{
						indexLai = selectPosSet.iterator().next();
					}
				}
			});
			// Restores the earlier choice, since the views are new on every open while indexLai
			// persists.
			adapter.setSelectedList(indexLai);

			adapterFangshi = new TagAdapter<String>(dataFangShi) {
				@Override
				public View getView(FlowLayout parent, int position, String o) {
					TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
					view.setText(o);
					return view;
				}
			};
			flFangShi.setAdapter(adapterFangshi);
			flFangShi.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
				@Override
				public void onSelected(Set<Integer> selectPosSet) {
					if (selectPosSet.toString().equals("[]")){
						adapterFangshi.setSelectedList(0);
						indexFangShi = 0;
					}else{
						indexFangShi = selectPosSet.iterator().next();
					}
				}
			});
			adapterFangshi.setSelectedList(indexFangShi);

			adapterZhuangXiu = new TagAdapter<String>(dataZhuangXiu) {
				@Override
				public View getView(FlowLayout parent, int position, String o) {
					TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
					view.setText(o);
					return view;
				}
			};
			flZhuangXiu.setAdapter(adapterZhuangXiu);
			flZhuangXiu.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
				@Override
				public void onSelected(Set<Integer> selectPosSet) {
					if (selectPosSet.toString().equals("[]")){
						adapterZhuangXiu.setSelectedList(0);
						indexZhuangXiu = 0;
					}else{
						indexZhuangXiu = selectPosSet.iterator().next();
					}
				}
			});
			adapterZhuangXiu.setSelectedList(indexZhuangXiu);

			adapterLei = new TagAdapter<String>(dataLei) {
				@Override
				public View getView(FlowLayout parent, int position, String o) {
					TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
					view.setText(o);
					return view;
				}
			};
			flLeiXing.setAdapter(adapterLei);
			flLeiXing.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
				@Override
				public void onSelected(Set<Integer> selectPosSet) {
					if (selectPosSet.toString().equals("[]")){
						adapterLei.setSelectedList(0);
						indexLei = 0;
					}else{
						indexLei = selectPosSet.iterator().next();
					}
				}
			});
			adapterLei.setSelectedList(indexLei);
			// Resets the four groups to tag 0 in both state and views, but neither dismisses nor
			// broadcasts; the user still has to press submit.
			moreClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					indexLai = 0;
					indexFangShi = 0;
					indexZhuangXiu = 0;
					indexLei = 0;
					adapter.setSelectedList(indexLai);
					adapterFangshi.setSelectedList(indexFangShi);
					adapterZhuangXiu.setSelectedList(indexZhuangXiu);
					adapterLei.setSelectedList(indexLei);
				}
			});
			Rect rectangle= new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
			ViewTreeObserver vto = shaiView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
			// Height fills the screen below the title bar: display height minus the top of the
			// visible frame minus the title view, e.g. 1920 - 72 - 144 = 1704 pixels.
			int popHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
			popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, popHeight);
			// Outside touchable plus focusable lets a tap outside or the back key dismiss the
			// popup, which in turn runs the dismiss listener that resets the flag and icon.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// PopupWindow relies on a background drawable to handle outside-touch dismissal; an
			// empty BitmapDrawable supplies one without drawing anything.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(titleView);
			// Set after showing, so the toolbar buttons of this panel see it as the open one.
			isMore = true;
			// Resets the flag and turns the caller's arrow icon back to the down state whichever
			// way the popup is closed.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isMore = false;
					moreImg.setImageResource(R.drawable.icon_xia);
				}
			});

		}

	}

	/**
	 * 出租，户型popWindow
	 * @param context
	 * @param shaiView
	 * @param titleView
	 * @param huImg
	 */
	public void toChooseHuXing(final Context context, final View shaiView, final View titleView, final ImageView huImg, final String action) {
		// Same toggle as the tag panel: a showing popup of any kind is dismissed instead of
		// opening this one.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}else{
			View popView = getLayoutInflater().inflate(R.layout.item_huxing_rent_popwindow, null);

			RelativeLayout buxian = (RelativeLayout) popView.findViewById(R.id.buxian);
			LinearLayout submit = (LinearLayout) popView.findViewById(R.id.submit);
			// The views are kept in fields because the row listeners and HuXingBianLi, a separate
			// method, read them.
			txtBuxian = (TextView) popView.findViewById(R.id.txtBuxian);
			txtOne = (TextView) popView.findViewById(R.id.txtOne);
			txtTwo = (TextView) popView.findViewById(R.id.txtTwo);
			txtThree = (TextView) popView.findViewById(R.id.txtThree);
			txtFive = (TextView) popView.findViewById(R.id.txtFive);
			txtFour = (TextView) popView.findViewById(R.id.txtFour);
			txtSix = (TextView) popView.findViewById(R.id.txtSix);
			cbOne = (CheckBox) popView.findViewById(R.id.cbOne);
			cbTwo = (CheckBox) popView.findViewById(R.id.cbTwo);
			cbThree = (CheckBox) popView.findViewById(R.id.cbThree);
			cbFour = (CheckBox) popView.findViewById(R.id.cbFour);
			cbFive = (CheckBox) popView.findViewById(R.id.cbFive);
			cbSix = (CheckBox) popView.findViewById(R.id.cbSix);
			rlOne = (RelativeLayout) popView.findViewById(R.id.rlOne);
			rlTwo = (RelativeLayout) popView.findViewById(R.id.rlTwo);
			rlThree = (RelativeLayout) popView.findViewById(R.id.rlThree);
			rlFour = (RelativeLayout) popView.findViewById(R.id.rlFour);
			rlFive = (RelativeLayout) popView.findViewById(R.id.rlFive);
			rlSix = (RelativeLayout) popView.findViewById(R.id.rlSix);

			// Starts with the "不限" row highlighted; any row whose flag is 1 re-checks its box and
			// removes that highlight, so the highlight remains only when no flag is set.
			txtBuxian.setTextColor(getResources().getColor(R.color.main_color));


			if (one == 1){
				cbOne.setChecked(true);
				txtOne.setTextColor(getResources().getColor(R.color.main_color));
				txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
			}


			if (two == 1){
				cbTwo.setChecked(true);
				txtTwo.setTextColor(getResources().getColor(R.color.main_color));
				txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
			}


			if (three == 1){
				cbThree.setChecked(true);
				txtThree.setTextColor(getResources().getColor(R.color.main_color));
				txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
			}

			if (four == 1){
				cbFour.setChecked(true);
				txtFour.setTextColor(getResources().getColor(R.color.main_color));
				txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
			}

			if (five == 1){
				cbFive.setChecked(true);
				txtFive.setTextColor(getResources().getColor(R.color.main_color));
				txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
			}

			if (six == 1){
				cbSix.setChecked(true);
				txtSix.setTextColor(getResources().getColor(R.color.main_color));
				txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
			}
			popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Intent intent = new Intent(action);
					intent.putExtra("type", "clear");
					getActivity().sendBroadcast(intent);
				}
			});
			popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isMore){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toMore");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isHu){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toHuXing");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isJia){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toJiaGe");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isQu){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toQuYu");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			// Toggles the box, its text colour and its 0/1 flag together, then rebuilds the huXing
			// strings from all six boxes.
			rlOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cbOne.isChecked()){
						cbOne.setChecked(false);
						txtOne.setTextColor(getResources().getColor(R.color.black_middle));
						one = 0;
					}else{
						cbOne.setChecked(true);
						txtOne.setTextColor(getResources().getColor(R.color.main_color));
						one = 1;
					}
					HuXingBianLi();
				}
			});
			rlTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cbTwo.isChecked()){
						cbTwo.setChecked(false);
						txtTwo.setTextColor(getResources().getColor(R.color.black_middle));
						two = 0;
					}else{
						cbTwo.setChecked(true);
						txtTwo.setTextColor(getResources().getColor(R.color.main_color));
						two = 1;
					}
					HuXingBianLi();

				}
			});
			rlThree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cbThree.isChecked()){
						cbThree.setChecked(false);
						txtThree.setTextColor(getResources().getColor(R.color.black_middle));
						three = 0;
					}else{
						cbThree.setChecked(true);
						txtThree.setTextColor(getResources().getColor(R.color.main_color));
						three = 1;
					}
					HuXingBianLi();

				}
			});
			rlFour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cbFour.isChecked()){
						cbFour.setChecked(false);
						txtFour.setTextColor(getResources().getColor(R.color.black_middle));
						four = 0;
					}else{
						cbFour.setChecked(true);
						txtFour.setTextColor(getResources().getColor(R.color.main_color));
						four = 1;
					}
					HuXingBianLi();

				}
			});
			rlFive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cbFive.isChecked()){
						cbFive.setChecked(false);
						txtFive.setTextColor(getResources().getColor(R.color.black_middle));
						five = 0;
					}else{
						cbFive.setChecked(true);
						txtFive.setTextColor(getResources().getColor(R.color.main_color));
						five = 1;
					}
					HuXingBianLi();

				}
			});
			rlSix.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cbSix.isChecked()){
						cbSix.setChecked(false);
						txtSix.setTextColor(getResources().getColor(R.color.black_middle));
						six = 0;
					}else{
						cbSix.setChecked(true);
						txtSix.setTextColor(getResources().getColor(R.color.main_color));
						six = 1;
					}
					HuXingBianLi();
				}
			});
			// Clears all six boxes, colours, flags and both strings directly rather than through
			// HuXingBianLi, then highlights the "不限" row.
			buxian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
					cbOne.setChecked(false);
					cbTwo.setChecked(false);
					cbThree.setChecked(false);
					cbFour.setChecked(false);
					cbFive.setChecked(false);
					cbSix.setChecked(false);
					txtOne.setTextColor(getResources().getColor(R.color.black_middle));
					txtTwo.setTextColor(getResources().getColor(R.color.black_middle));
					txtThree.setTextColor(getResources().getColor(R.color.black_middle));
					txtFour.setTextColor(getResources().getColor(R.color.black_middle));
					txtFive.setTextColor(getResources().getColor(R.color.black_middle));
					txtSix.setTextColor(getResources().getColor(R.color.black_middle));
					huXing = "";
					strHuXing = "";
					one = 0;
					two = 0;
					three = 0;
					four = 0;
					five = 0;
					six = 0;
				}
			});
			// Only dismisses and broadcasts; huXing and strHuXing already reflect the boxes
			// because each tap rebuilt them.
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Intent intent = new Intent(action);
					intent.putExtra("type", "");
					getActivity().sendBroadcast(intent);
				}
			});

			Rect rectangle= new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
			ViewTreeObserver vto = shaiView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				}
			});
			// Same height rule as the tag panel: screen height minus the visible frame's top and
			// the title view height.
			int popHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
			popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, popHeight);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAsDropDown(titleView);
			isHu = true;
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isHu = false;
					huImg.setImageResource(R.drawable.icon_xia);
				}
			});

		}

	}
	/**
	 * Reads the six CheckBoxes, so it may only run after toChooseHuXing has bound them. With none
	 * checked both strings are cleared and the "不限" row is highlighted. Otherwise each checked box
	 * appends its digit and label with a trailing comma, in fixed order one to six, and the last
	 * comma is cut. Example: boxes two and four checked gives huXing "2,4" and strHuXing "二居,四居".
	 * The sixth box adds "6" with the label "五居以上".
	 */
	private void HuXingBianLi(){
		if (!cbOne.isChecked() && !cbTwo.isChecked() && !cbThree.isChecked() && !cbFour.isChecked() && !cbFive.isChecked() && !cbSix.isChecked()){
			txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
			huXing = "";
			strHuXing = "";
		}else{
			// Rebuilt from scratch on each call, so the order always follows the boxes and not the
			// order they were tapped.
			huXing = "";
			strHuXing ="";
			txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
			if (cbOne.isChecked()){
				huXing += "1,";
				strHuXing = strHuXing + "一居,";
			}
			if (cbTwo.isChecked()){
				huXing += "2,";
				strHuXing = strHuXing + "二居,";

			}
			if (cbThree.isChecked()){
				huXing += "3,";
				strHuXing = strHuXing + "三居,";

			}
			if (cbFour.isChecked()){
				huXing += "4,";
				strHuXing = strHuXing + "四居,";

			}
			if (cbFive.isChecked()){
				huXing += "5,";
				strHuXing = strHuXing + "五居,";

			}
			if (cbSix.isChecked()){
				huXing += "6,";
				strHuXing = strHuXing + "五居以上,";

			}
			// At least one box is checked in this branch, so both strings end in a comma and are
			// at least two characters long.
			huXing = huXing.substring(0, huXing.length() - 1);
			strHuXing =strHuXing.substring(0, strHuXing.length() - 1);
		}
	}

	/**
	 * 出租，价格popWindow
	 * @param context
	 * @param shaiView
	 * @param titleView
	 * @param priceImg
	 */
	public void toChoosePrice(final Context context, final View shaiView, final View titleView, final ImageView priceImg, final String action) {
		// Stored because clickP, run from the listeners below, uses the action field rather than
		// this parameter.
		this.context = context;
		this.action = action;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}else{
			final View popView = getLayoutInflater().inflate(R.layout.item_price_rent_popwindow, null);
			ListView listRight = (ListView) popView.findViewById(R.id.listRight);
			LinearLayout submitPrice = (LinearLayout) popView.findViewById(R.id.submitPrice);
			minPrice = (EditText) popView.findViewById(R.id.minPrice);
			maxPrice = (EditText) popView.findViewById(R.id.maxPrice);
			// Cleared first because listPrice is a field and this method refills it on every open;
			// list position must match the indexPrice cases in clickP.
			listPrice.clear();
			listPrice.add("不限");
			listPrice.add("500元以下");
			listPrice.add("500-1000元");
			listPrice.add("1000-2000元");
			listPrice.add("2000-3000元");
			listPrice.add("3000-5000元");
			listPrice.add("5000元以上");
			priceAdapter = new ChoosePriceAdapter(context, listPrice);
			listRight.setAdapter(priceAdapter);

			// The typed range is put back only when the custom option was the last choice; with a
			// preset checked the edit boxes start empty.
			if (indexPrice == 0) {
				setTextView(R.id.minPrice, minP, popView);
				setTextView(R.id.maxPrice, maxP, popView);
			}
			priceAdapter.setChecked(indexPrice);
			priceAdapter.notifyDataSetInvalidated();
			// Picking a preset clears the typed range, then clickP applies the preset right away
			// and closes the panel, so no submit press is needed.
			listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					indexPrice = position;
					priceAdapter.setChecked(indexPrice);
					priceAdapter.notifyDataSetInvalidated();
					minP = "";
					maxP = "";
					setTextView(R.id.minPrice, minP, popView);
					setTextView(R.id.maxPrice, maxP, popView);
					clickP();
				}
			});
			popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Intent intent = new Intent(action);
					intent.putExtra("type", "clear");
					getActivity().sendBroadcast(intent);
				}
			});
			popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isMore){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toMore");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isHu){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toHuXing");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isJia){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toJiaGe");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isQu){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toQuYu");
						getActivity().sendBroadcast(intent);
					}
				}
			});


			// Focusing either edit box switches the list back to row 0, so clickP uses the typed
			// range instead of a preset.
			minPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus){
						priceAdapter.setChecked(0);
						priceAdapter.notifyDataSetInvalidated();
						indexPrice = 0;
					}
				}
			});
			maxPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus){
						priceAdapter.setChecked(0);
						priceAdapter.notifyDataSetInvalidated();
						indexPrice = 0;
					}
				}
			});
			minPrice.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Keeps minP in step with the text, including the empty text set when a preset
					// is picked.
					minP = s.toString();
				}
			});
			maxPrice.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					maxP = s.toString();
				}
			});
			// Submit is only needed for the custom range; clickP reads the edit boxes when
			// indexPrice is 0.
			submitPrice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickP();
				}
			});

			Rect rectangle= new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
			ViewTreeObserver vto = shaiView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
			int popHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
			// This panel is WRAP_CONTENT wide, unlike the other panels, which use MATCH_PARENT.
			popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, popHeight);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAsDropDown(titleView);
			isJia = true;
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isJia = false;
					priceImg.setImageResource(R.drawable.icon_xia);
				}
			});

		}

	}
	/**
	 * Turns indexPrice and the edit boxes into price and strPrice, then dismisses the popup and
	 * broadcasts an empty type. It uses the action field and the minPrice and maxPrice views, so
	 * toChoosePrice must have run first.
	 */
	private void clickP() {
		if (indexPrice == 0){
			// Custom range. One side given makes the other open: min only, e.g. 800, gives "800,0"
			// and "800元以上", and max only, e.g. 800, gives "0,800" and "0-800元".
			if (!StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString())){
				price = "";
				strPrice = "";
			}else if (StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString())){
				price = minPrice.getText().toString() + ",0";
				strPrice = minPrice.getText().toString() + "元以上";
			}else if (!StringUtil.stringNotNull(minPrice.getText().toString()) && StringUtil.stringNotNull(maxPrice.getText().toString())){
				price = "0" + "," + maxPrice.getText().toString();
				strPrice = "0" + "-" + maxPrice.getText().toString() + "元";
			}else if (Integer.parseInt(minPrice.getText().toString()) <= Integer.parseInt(maxPrice.getText().toString())){
				price = minPrice.getText().toString() + "," + maxPrice.getText().toString();
				strPrice = minPrice.getText().toString() + "-" + maxPrice.getText().toString() + "元";
			}else{
				// A reversed range is swapped, e.g. min 3000 and max 1000 gives "1000,3000" and
				// "1000-3000元". Only minP and maxP are swapped, not the edit box texts.
				minP = maxPrice.getText().toString();
				maxP = minPrice.getText().toString();
				price = minP + "," + maxP;
				strPrice = minP + "-" + maxP + "元";
			}
		}else if (indexPrice == 1){
			price = "0,500";
			strPrice = "0-500元";
		}else if (indexPrice == 2){
			price = "500,1000";
			strPrice = "500-1000元";
		}else if (indexPrice == 3) {
			price = "1000,2000";
			strPrice = "1000-2000元";
		}else if (indexPrice == 4){
			price = "2000,3000";
			strPrice = "2000-3000元";
		}else if (indexPrice == 5){
			price = "3000,5000";
			strPrice = "3000-5000元";
		}else if (indexPrice == 6){
			price = "5000,0";
			strPrice = "5000元以上";
		}
		// Every branch ends here, so applying a price always closes the panel.
		popupWindow.dismiss();
		Intent intent = new Intent(action);
		intent.putExtra("type", "");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * 区域popWindow
	 * @param context
	 * @param shaiView
	 * @param titleView
	 * @param quImg
	 */
	public void toChooseQuYu(Context context, final View shaiView, final View titleView, final ImageView quImg, final String action) {
		// Same toggle: a showing popup of any kind is dismissed instead of opening the district
		// panel.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}else{
			View popView = getLayoutInflater().inflate(R.layout.item_quyu_popwindow, null);
			ListView listRight = (ListView) popView.findViewById(R.id.listRight);
			// Lists quList as built in onCreate; the list does not change while the fragment
			// lives.
			quAdapter = new ChooseQuYuAdapter(context, quList);
			listRight.setAdapter(quAdapter);
			// Restores the earlier choice, since the adapter and views are new on each open.
			quAdapter.setChecked(indexQu);
			quAdapter.notifyDataSetInvalidated();
			popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Intent intent = new Intent(action);
					intent.putExtra("type", "clear");
					getActivity().sendBroadcast(intent);
				}
			});
			popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isMore){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toMore");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isHu){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toHuXing");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isJia){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toJiaGe");
						getActivity().sendBroadcast(intent);
					}
				}
			});
			popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isQu){
						popupWindow.dismiss();
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(action);
						intent.putExtra("type", "toQuYu");
						getActivity().sendBroadcast(intent);
					}
				}
			});

			// Choosing a row applies it at once: position 0 clears quYu, any other position takes
			// the district name at that position, then the panel closes and an empty type is
			// broadcast.
			listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					indexQu = position;
					quAdapter.setChecked(indexQu);
					quAdapter.notifyDataSetInvalidated();
					if (indexQu == 0){
						quYu = "";
					}else{
						quYu = quList.get(indexQu);
					}
					popupWindow.dismiss();
					Intent intent = new Intent(action);
					intent.putExtra("type", "");
					getActivity().sendBroadcast(intent);
				}
			});

			Rect rectangle= new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
			ViewTreeObserver vto = shaiView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
			// Same height rule as the other panels, filling the screen below the title view.
			int popHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
			popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, popHeight);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAsDropDown(titleView);
			isQu = true;
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isQu = false;
					quImg.setImageResource(R.drawable.icon_xia);
				}
			});

		}

	}

	/**
	 * 清除所有选中状态
	 */
	public void clearAll(){
		// Resets every stored selection at once; it touches no views or popup, and each panel
		// picks up the reset values the next time it is built.
		indexLai = 0;
		indexFangShi = 0;
		indexZhuangXiu = 0;
		indexLei = 0;
		// Zeroing the six flags means the next room-count panel opens with no box checked and "不限"
		// highlighted.
		one = 0;
		two = 0;
		three = 0;
		four = 0;
		five = 0;
		six = 0;
		huXing = "";
		indexQu = 0;
		quYu = "";
		// indexPrice 0 together with empty minP and maxP makes the next price panel open on the
		// custom row with blank edit boxes.
		indexPrice = 0;
		price = "";
		minP = "";
		maxP = "";
		strPrice = "";
		strHuXing = "";
	}
}
