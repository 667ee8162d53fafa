/*
 * Runs the new-house home screen: an advertising banner, a flipper of recent records and a paged
 * list of recommended houses inside a pull-to-refresh view. initData starts three independent
 * background tasks, and lazyLoad reloads the current user to decide whether the topBg overlay
 * covers the screen with a permission message. The XRefreshView callbacks and GetTuiJianDataTask
 * share the paging state (page, isRefresh, isLoadMore) and the accumulated dataList that the
 * adapter displays. Each task fills a field in doInBackground and reads it back in onPostExecute.
 */
package com.velnono.zcsk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.newhouse.BaoBeiKeHuActivity;
import com.velnono.zcsk.activity.newhouse.BenDiLouPanActivity;
import com.velnono.zcsk.activity.newhouse.NewHouseDetailsActivity;
import com.velnono.zcsk.activity.newhouse.NewHouseSearchActivity;
import com.velnono.zcsk.activity.newhouse.adapter.NewJianAdapter;
import com.velnono.zcsk.activity.old.HistoryRecordActivity;
import com.velnono.zcsk.activity.old.LunBoDetailsActivity;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.LoginManager;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.util.banner.Banner;
import com.velnono.zcsk.util.banner.GlideImageLoader;
import com.velnono.zcsk.util.banner.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own banner, refresh and list-item listener, so the callbacks below are wired to this
 * fragment in onInitView and GetLunBoPicTask.
 */
public class NewHouseFragment extends BaseFragment implements OnBannerListener, XRefreshView.XRefreshViewListener, NewJianAdapter.OnItemClickListener {
	@BindView(R.id.banner)
	Banner banner;
	@BindView(R.id.scrollView)
	ScrollView scrollView;
	@BindView(R.id.refreshView)
	XRefreshView refreshView;
	@BindView(R.id.topBg)
	LinearLayout topBg;
	@BindView(R.id.vf)
	ViewFlipper vf;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	private NewJianAdapter newJianAdapter;
	/**
	 * Set by onLoadMore and cleared when the request finishes; while true, new rows are appended
	 * to dataList instead of replacing it.
	 */
	private boolean isLoadMore;
	/**
	 * Set only by onRefresh, so the initial load from initData leaves both flags false and simply
	 * replaces dataList.
	 */
	private boolean isRefresh;

	/**
	 * 轮播图图片地址
	 */
	private List lunboPic=new ArrayList();
	/**
	 * Indexed by OnBannerClick with the banner position, which lines up because banner images are
	 * added in this list's order.
	 */
	private List<Map<String, String>> listPic = new ArrayList<>();
	private List<Map<String, String>> listRecord = new ArrayList<>();
	/**
	 * Incremented before a load-more request and decremented again if it fails, e.g. a failed
	 * request for page 2 returns page to 1, so the next load asks for 2 again.
	 */
	private int page=1;
	/**
	 * Stays empty until RefreshTask finds a missing permission; shown when topBg is tapped.
	 */
	private String dialogText = "";
	/**
	 * Holds only the rows of the latest response, not the whole list.
	 */
	private List<Map<String, String>> listJian = new ArrayList<>();
	/**
	 * The same list instance is given to the adapter and filled by GetTuiJianDataTask.
	 */
	private List dataList=new ArrayList();
	public static NewHouseFragment newInstance() {
		NewHouseFragment fragment = new NewHouseFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_new_house;
	}

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		scrollView.smoothScrollTo(0, 0);
		refreshView.setAutoLoadMore(true);
		refreshView.setXRefreshViewListener(this);
		// Nested scrolling is turned off so the list moves with the enclosing ScrollView rather
		// than scrolling on its own.
		recyclerView.setNestedScrollingEnabled(false);
		refreshView.setMoveForHorizontal(true);
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		newJianAdapter=new NewJianAdapter(dataList,getActivity());
		recyclerView.setAdapter(newJianAdapter);
		newJianAdapter.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// These three requests run independently; the recommended list starts at "1", matching the
		// initial page value.
		new GetLunBoPicTask().execute();
		new GetRecordTask().execute();
		new GetTuiJianDataTask().execute("1");
	}

	@OnClick({R.id.toHistory, R.id.topBg, R.id.baoBei, R.id.zhouBian, R.id.benDi, R.id.lvJu, R.id.toNewHouseSearch})
	public void onViewClicked(View view) {
		Intent intent = null;
		switch (view.getId()) {
			case R.id.topBg:
				// The callback is empty, so tapping the overlay only shows the stored message.
				showDialogForClick("提示", dialogText, new PermissionsBaseActivity.onDialogClick() {
					@Override
					public void onClick() {

					}
				});
				break;
			case R.id.toNewHouseSearch:
				openActivity(NewHouseSearchActivity.class);
				break;
			case R.id.baoBei:
				openActivity(BaoBeiKeHuActivity.class);
				break;
			case R.id.zhouBian:
				// The three area buttons open the same screen and differ only in the "type" extra:
				// benDi "1", zhouBian "2", lvJu "3".
				intent = new Intent(getActivity(), BenDiLouPanActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
				break;
			case R.id.benDi:
				intent = new Intent(getActivity(), BenDiLouPanActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.lvJu:
				intent = new Intent(getActivity(), BenDiLouPanActivity.class);
				intent.putExtra("type", "3");
				startActivity(intent);
				break;
			case R.id.toHistory:
				Intent intentRecord=new Intent(getActivity(), HistoryRecordActivity.class);
				intentRecord.putExtra("type","3");
				startActivity(intentRecord);
				break;
			default:
				break;
		}
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// Runs on every lazyLoad call, so the permission overlay is re-evaluated from fresh user
		// data.
		new RefreshTask().execute();
	}

	class RefreshTask extends AsyncTask {

		@Override
		public String doInBackground(String... arg) {
			String result = "";
			try {
				LoginManager loginManager = new LoginManager(getActivity());
				Map<String, String> map = new HashMap<>();
				map.put("UserId", getCurrentUser().getID());
				String jsonData = HttpUtil.doPost(getActivity(), "Login/GetUserInfo", map);
				ActionResult actionResult = ToolUtil.parseResult(jsonData);
				if (actionResult.isSuccess()) {
					loginManager.writeUserInfo(actionResult.getMessage());
					result = "success";
				} else {
					result = actionResult.getMessage();
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			// Any non-null result other than "success" sends the user to the login screen. A null
			// result means the request threw, and the screen then stays as it is. The flags clear
			// the existing task so Back cannot return here.
			if ("success".equals(result)) {
				//没有相关权限
				if (!StringUtil.stringNotNull(getCurrentUser().getAppEndDay())||getCurrentUser().getAppEndDay().equals("0")) {
					topBg.setVisibility(View.VISIBLE);
					dialogText = "您没有相关权限，请联系后台缴费";
				}else {
					if(!getCurrentUser().getPositions().equals("老板")) {
						//没有公司
						if (!StringUtil.stringNotNull(getCurrentUser().getCompany())) {
							topBg.setVisibility(View.VISIBLE);
							dialogText = "您没有相关权限，请加入公司";
						} else if (getCurrentUser().getQuanXian().indexOf("7") == -1) {
							topBg.setVisibility(View.VISIBLE);
							dialogText = "您没有相关权限，请联系老板增加权限";
						} else {
							topBg.setVisibility(View.GONE);
						}
					}
				}
			} else if (result != null) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	public void OnBannerClick(int position) {
		Intent intent = new Intent(getActivity(), LunBoDetailsActivity.class);
		intent.putExtra("title",listPic.get(position).get("ImgName"));
		intent.putExtra("link",listPic.get(position).get("LinkUrl"));
		startActivity(intent);
	}



	class GetLunBoPicTask extends AsyncTask {
		@Override
		public String doInBackground(String... params) {
			String result = "";
			try {

				Map<String, String> map = new HashMap<>();
				map.put("mark", "5");
				String jsonData = HttpUtil.doPost(getActivity(), "Basis/Advertisement", map);
				// "success" requires a non-empty list; otherwise the result is the server message,
				// or stays "" if the request throws, and no banner is built.
				ActionResult actionResult = ToolUtil.parseResultForPage(jsonData);
				listPic = actionResult.getResultList();
				if (listPic != null && listPic.size() > 0) {
					result = "success";
				} else {
					result = actionResult.getMessage();
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("success")) {
				// Appends to lunboPic, so running the task again would add the images a second
				// time.
				for (int i = 0; i < listPic.size(); i++) {
					lunboPic.add(listPic.get(i).get("ShowImg"));
				}
				banner.setImages(lunboPic).setImageLoader(new GlideImageLoader()).setOnBannerListener(NewHouseFragment.this).start();

			}
		}

	}

	/**
	 * 跑马灯动画
	 */
	class GetRecordTask extends AsyncTask {
		@Override
		public String doInBackground(String... params) {
			String result = "";
			try {
				Map<String, String> map = new HashMap<>();
				// Requests the first 30 records of type "3".
				map.put("page","1");
				map.put("row","30");
				map.put("type","3");
				String jsonData = HttpUtil.doPost(getActivity(), "SecondHandHouse/SecondHandHouseRecord", map);
				ActionResult actionResult = ToolUtil.parseResultForPage(jsonData);
				listRecord = actionResult.getResultList();
				if (listRecord != null && listRecord.size() > 0) {
					result = "success";
				} else {
					result = actionResult.getMessage();
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"success".equals(result)) return;
				// Packs two records into each flipper view: the extra i++ inside the branch plus
				// the loop's own step advance by two. With 5 records the views hold (0,1), (2,3)
				// and (4), and the last one hides its second slot.
				for (int i = 0; i < listRecord.size(); i++) {
					View viewFlipper = View.inflate(getActivity(), R.layout.item_flipper, null);
					TextView guanggao1 = (TextView) viewFlipper.findViewById(R.id.guanggao1);
					TextView guanggao2 = (TextView) viewFlipper.findViewById(R.id.guanggao2);
					ImageView img02 = (ImageView) viewFlipper.findViewById(R.id.img02);
					TextView time01 = (TextView)viewFlipper.findViewById(R.id.time01);
					TextView time02 = (TextView)viewFlipper.findViewById(R.id.time02);

					guanggao1.setText(listRecord.get(i).get("Describe"));
					time01.setText(ToolUtil.timeToStr(listRecord.get(i).get("DeleteTime"),"yyyy-MM-dd HH:mm:ss"));
					// True when a record follows index i, so the second slot can be filled.
					if (listRecord.size() - i > 1) {
						img02.setVisibility(View.VISIBLE);
						time02.setVisibility(View.VISIBLE);
						guanggao2.setText(listRecord.get(i+1).get("Describe"));
						time02.setText(ToolUtil.timeToStr(listRecord.get(i+1).get("DeleteTime"),"yyyy-MM-dd HH:mm:ss"));
						i++;
					}else{
						guanggao2.setText("");
						img02.setVisibility(View.GONE);
						time02.setVisibility(View.GONE);
					}
					vf.addView(viewFlipper);
				}
		}
	}
	@Override
	public void onRefresh() {
		// Resetting page to 1 and setting isRefresh makes the response replace the current rows.
		page=1;
		isRefresh=true;
		new GetTuiJianDataTask().execute(page+"");
	}

	@Override
	public void onRefresh(boolean isPullDown) {

	}

	@Override
	public void onLoadMore(boolean isSilence) {
		isLoadMore=true;
		// Advances page before the request; GetTuiJianDataTask undoes this on failure.
		page++;
		new GetTuiJianDataTask().execute(page+"");
	}

	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {

	}

	class GetTuiJianDataTask extends AsyncTask {
		@Override
		public String doInBackground(String... params) {
			String result = "";
			try {
				Map<String, String> map = new HashMap<>();
				// The page number arrives as a string task parameter, e.g. "3" after two
				// load-mores.
				map.put("page", params[0]);
				map.put("IsRecommend", "1");
				String jsonData = HttpUtil.doPost(getActivity(), "NewHouse/HousesInfoList", map);
				ActionResult actionResult = ToolUtil.parseResultForPage(jsonData);
				if (!isLoadMore){
					listJian.clear();
				}
				listJian = actionResult.getResultList();
				// An empty but non-null list still counts as success, so a load-more past the last
				// page appends nothing and keeps the incremented page.
				if (actionResult.isSuccess() && listJian != null) {
					result = "success";
				} else {
					result = "";
				}
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("success")){
				// A refresh or the initial load replaces the shown rows, while a load-more appends
				// to them.
				if (!isLoadMore){
					dataList.clear();
				}
				dataList.addAll(listJian);
				newJianAdapter.setData(dataList);
				newJianAdapter.notifyDataSetChanged();
				// isRefresh is checked first, so only one flag is cleared and only the matching
				// refresh-view animation is stopped.
				if (isRefresh){
					isRefresh=false;
					refreshView.stopRefresh();
				}else if (isLoadMore){
					isLoadMore=false;
					refreshView.stopLoadMore();
				}
			}else {
				if (isRefresh){
					isRefresh=false;
					refreshView.stopRefresh();
				}else if (isLoadMore){
					// Rolls back the increment from onLoadMore so the same page is requested again
					// next time.
					page=page-1;
					isLoadMore=false;
					refreshView.stopLoadMore();
				}
			}
		}
	}

	@Override
	public void onItemClick(int postion, String id) {
		// Opens the detail screen for the id the adapter reports for the tapped row.
		Intent intent=new Intent(getActivity(), NewHouseDetailsActivity.class);
		intent.putExtra("id",id);
		startActivity(intent);
	}
}
