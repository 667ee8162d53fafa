/*
 * Runs the rental home tab: a pull-to-refresh list of recommended listings, an image banner, a
 * flipping record ticker and a set of shortcut buttons to other rental screens. initData starts
 * three independent background tasks for banner images, ticker records and the first page of
 * recommendations. lazyLoad, and onResume once that has succeeded, run RefreshTask, which
 * re-fetches the user profile and then sets the blocking overlay, its dialog text and the badge
 * counts. The refresh and load-more callbacks share page, isRefresh and isLoadMore with
 * GetTuiJianDataTask, which reads them to replace or append rows and to stop the matching
 * indicator.
 */
package com.velnono.zcsk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.AddHomeActivity;
import com.velnono.zcsk.activity.old.HistoryRecordActivity;
import com.velnono.zcsk.activity.old.LunBoDetailsActivity;
import com.velnono.zcsk.activity.rent.AllHomeRentActivity;
import com.velnono.zcsk.activity.rent.GongSiHomeRentActivity;
import com.velnono.zcsk.activity.rent.HuiShouZhanRentActivity;
import com.velnono.zcsk.activity.rent.MapFindRoomRentActivity;
import com.velnono.zcsk.activity.rent.MineGuanZhuRentActivity;
import com.velnono.zcsk.activity.rent.MineShouCangRentActivity;
import com.velnono.zcsk.activity.rent.NewHomeRentActivity;
import com.velnono.zcsk.activity.rent.RentHouseDetailsActivity;
import com.velnono.zcsk.activity.rent.RentHouseSearchActivity;
import com.velnono.zcsk.activity.rent.ShuJuKuRentActivity;
import com.velnono.zcsk.activity.rent.adapter.JianRentAdapter;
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

public class RentHouseFragment extends BaseFragment implements OnBannerListener, XRefreshView.XRefreshViewListener, JianRentAdapter.OnItemClickListener {

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.newNum)
    TextView newNum;
    @BindView(R.id.relaNew)
    RelativeLayout relaNew;
    @BindView(R.id.guanNum)
    TextView guanNum;
    @BindView(R.id.relaGuan)
    RelativeLayout relaGuan;
    @BindView(R.id.vf)
    ViewFlipper vf;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.topBg)
    LinearLayout topBg;

    /**
     * Holds only the ShowImg values copied from listPic, in the same order, so a banner position
     * indexes both lists alike.
     */
    private List lunboPic = new ArrayList();//轮播图张数
    private List<Map<String, String>> listPic = new ArrayList<>();//轮播图详情
    /**
     * Replaced wholesale by GetRecordTask; each ViewFlipper page shows two consecutive entries.
     */
    private List<Map<String, String>> listRecord = new ArrayList<>();//已售房购房记录

    /**
     * Page number of the last recommendation request; reset to 1 on pull-down, incremented on
     * load-more and decremented again if that load fails.
     */
    private int page = 1;
    /**
     * Message shown when the overlay topBg is tapped; set by RefreshTask to match the reason the
     * overlay is visible.
     */
    private String dialogText = "";

    /**
     * At most one of these is meant to be set per request; GetTuiJianDataTask clears the one it
     * handled so the indicator stops.
     */
    private boolean isRefresh, isLoadMore;
    /**
     * Becomes true after the first successful profile refresh, after which every onResume
     * refreshes the profile again.
     */
    private boolean isLazy;

    private JianRentAdapter jianRentAdapter;
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Backing list handed to the adapter; GetTuiJianDataTask clears it for a fresh page or appends
     * to it when loading more.
     */
    private List dataList = new ArrayList<>();

    public static RentHouseFragment newInstance() {
        return new RentHouseFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_rent_house;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Scrolls back to the top, since the nested list could otherwise leave the scroll view
        // offset.
        scrollView.smoothScrollTo(0, 0);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);

        // Lets the outer ScrollView handle scrolling and XRefreshView handle pull gestures instead
        // of the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        refreshView.setMoveForHorizontal(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new JianRentAdapter(dataList, getActivity());
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        //不是懒加载的数据
        new GetLunBoPicTask().execute();//轮播图片数据
        new GetRecordTask().execute();//购房记录
        // Page 1 is passed as a string because the task forwards params[0] unchanged as the "page"
        // form field.
        new GetTuiJianDataTask().execute("1");
    }

    @OnClick({R.id.addHome, R.id.huXingTu, R.id.toAllHome, R.id.toOldHouseSearch, R.id.toNewHome, R.id.toGongSiHome, R.id.toShuJuKu, R.id.toShouCang, R.id.toGuanZhu, R.id.toHuiShouZhan, R.id.toHistory, R.id.topBg, R.id.toMap})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.addHome:
                intent = new Intent(getActivity(), AddHomeActivity.class);
                intent.putExtra("type", "rent");
                startActivity(intent);
                break;
            case R.id.huXingTu:
                showTip("功能未开发，敬请期待");
                break;
            case R.id.toAllHome://全部租房
                openActivity(AllHomeRentActivity.class);
                break;
            case R.id.toOldHouseSearch://租房搜索
                intent = new Intent(getActivity(), RentHouseSearchActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.toNewHome://最新租房
                openActivity(NewHomeRentActivity.class);
                break;
            case R.id.toGongSiHome://公司房源
                intent = new Intent(getActivity(), GongSiHomeRentActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.toShuJuKu://数据库
                // The database screen opens only when the cached user has the rent-database flag
                // equal to "1"; any other value shows a no-permission dialog.
                if (getCurrentUser().getZuShuJuKu().equals("1")) {
                    intent = new Intent(getActivity(), ShuJuKuRentActivity.class);
                    startActivity(intent);
                } else {
                    showDialogForClick("提示", "您没有相关权限，请联系后台开通权限", null);
                }
                break;
            case R.id.toShouCang://我的收藏
                openActivity(MineShouCangRentActivity.class);
                break;
            case R.id.toGuanZhu://我的关注
                openActivity(MineGuanZhuRentActivity.class);
                break;
            case R.id.toHuiShouZhan://回收站
                openActivity(HuiShouZhanRentActivity.class);
                break;
            case R.id.toHistory://历史记录
                intent = new Intent(getActivity(), HistoryRecordActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.topBg:
                // The dialog text is whatever RefreshTask last chose; the click handler does
                // nothing, so the dialog only informs.
                showDialogForClick("提示", dialogText, new PermissionsBaseActivity.onDialogClick() {
                    @Override
                    public void onClick() {

                    }
                });
                break;
            case R.id.toMap:
                openActivity(MapFindRoomRentActivity.class);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Each lazy load re-reads the user profile, so permissions and badge counts reflect the
        // server state.
        new RefreshTask().execute();
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(getActivity(), LunBoDetailsActivity.class);
        // Uses the same index for listPic as the banner uses for lunboPic, which holds because
        // lunboPic is built from listPic in order.
        intent.putExtra("title", listPic.get(position).get("ImgName"));
        intent.putExtra("link", listPic.get(position).get("LinkUrl"));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pull-down always starts over at page 1; the task clears dataList because isLoadMore is
        // false.
        page = 1;
        isRefresh = true;
        new GetTuiJianDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        // The page is advanced before the request; if that request fails, GetTuiJianDataTask rolls
        // it back so the same page is retried.
        page++;
        new GetTuiJianDataTask().execute("" + page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onItemClick(int postion, String id) {
        Intent intent = new Intent(getActivity(), RentHouseDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until one refresh has succeeded, so the first profile load comes only from
        // lazyLoad.
        if (isLazy) {
            new RefreshTask().execute();
        }
    }

    /**
     * Fetches the current user's profile, stores it through LoginManager, then updates overlay
     * state and badges on the UI thread.
     */
    class RefreshTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            LoginManager loginManager;
            try {
                loginManager = new LoginManager(getActivity());
                Map<String, String> map = new HashMap<>();
                map.put("UserId", getCurrentUser().getID());

                String json = HttpUtil.doPost(getActivity(), "Login/GetUserInfo", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    // The message body of a successful response is the user record itself, and
                    // later getCurrentUser calls read this saved copy.
                    loginManager.writeUserInfo(actionResult.getMessage());
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
                // An exception sets result to null, which onPostExecute ignores.
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Any non-null result other than "success" sends the user to LoginActivity with the
            // task stack cleared; after an exception (null) the screen stays as it is.
            if ("success".equals(s)) {
                isLazy = true;
                // The reported-listing block is checked first and overrides the membership checks
                // below.
                if (getCurrentUser().getZuFangKeYong().equals("1")) {
                    topBg.setVisibility(View.VISIBLE);
                    dialogText = "由于您的房源被举报超过48小时，您的租房功能暂时不能使用";
                } else {
                    // The overlay is hidden only when AppEndDay is non-empty and not "0" and a
                    // company is set; otherwise it shows with a pay or join-company message.
                    if (StringUtil.stringNotNull(getCurrentUser().getAppEndDay()) && !getCurrentUser().getAppEndDay().equals("0")) {
                        if (StringUtil.stringNotNull(getCurrentUser().getCompany())) {
                            topBg.setVisibility(View.GONE);
                        } else {
                            topBg.setVisibility(View.VISIBLE);
                            dialogText = "您没有相关权限，请加入公司";
                        }
                    } else {
                        topBg.setVisibility(View.VISIBLE);
                        dialogText = "您没有相关权限，请联系后台缴费";
                    }
                }

                //最新房源
                if (!getCurrentUser().getZuNewNum().equals("0")) {
                    // A badge is shown only when its count string is not exactly "0"; the text is
                    // shown as received.
                    relaNew.setVisibility(View.VISIBLE);
                    newNum.setText(getCurrentUser().getZuNewNum());
                } else {
                    relaNew.setVisibility(View.GONE);
                }
                //关注房源
                if (!getCurrentUser().getZuGuanNum().equals("0")) {
                    relaGuan.setVisibility(View.VISIBLE);
                    guanNum.setText(getCurrentUser().getZuGuanNum());
                } else {
                    relaGuan.setVisibility(View.GONE);
                }

            } else if (s != null) {
                // Clearing the task removes this screen and its activity, so the back button
                // cannot return to the tab.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
            }
        }
    }

    //已售房购房信息滚动记录
    class GetRecordTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                // Always asks for the first 30 records of type 2; the ticker is filled once and
                // never paged.
                map.put("page", "1");
                map.put("row", "30");
                map.put("type", "2");

                String json = HttpUtil.doPost(getActivity(), "SecondHandHouse/SecondHandHouseRecord", map);
                // The result list replaces listRecord even if it is empty or the call failed; a
                // null list is skipped in onPostExecute.
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Builds one flipper page per pair of records: with 5 records the pages hold (0,1),
            // (2,3) and (4) alone.
            if (listRecord == null) {
                return;
            }
            for (int i = 0; i < listRecord.size(); i++) {
                View view = View.inflate(getActivity(), R.layout.item_flipper, null);
                TextView guanggao1 = (TextView) view.findViewById(R.id.guanggao1);
                TextView guanggao2 = (TextView) view.findViewById(R.id.guanggao2);
                ImageView img02 = (ImageView) view.findViewById(R.id.img02);
                TextView time01 = (TextView) view.findViewById(R.id.time01);
                TextView time02 = (TextView) view.findViewById(R.id.time02);

                guanggao1.setText(listRecord.get(i).get("Describe"));
                time01.setText(ToolUtil.timeToStr(listRecord.get(i).get("DeleteTime"), "yyyy-MM-dd HH:mm:ss"));
                // When i is the last index, listRecord.size() - i is 1, so the second row is hidden
                // instead of reading past the end.
                if (listRecord.size() - i > 1) {
                    img02.setVisibility(View.VISIBLE);
                    time02.setVisibility(View.VISIBLE);
                    guanggao2.setText(listRecord.get(i + 1).get("Describe"));
                    time02.setText(ToolUtil.timeToStr(listRecord.get(i + 1).get("DeleteTime"), "yyyy-MM-dd HH:mm:ss"));
                } else {
                    guanggao2.setText("");
                    img02.setVisibility(View.GONE);
                    time02.setVisibility(View.GONE);
                }
                // Together with the loop's own increment this advances by two, skipping the record
                // just shown in the second row.
                i++;
                vf.addView(view);
            }
        }
    }

    //获取轮播图片
    class GetLunBoPicTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                // Requests the advertisements for mark 3; the splash screen requests mark 8 from
                // the same endpoint.
                map.put("mark", "3");

                String json = HttpUtil.doPost(getActivity(), "Basis/Advertisement", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On failure the banner is never started and lunboPic stays empty.
            if (s.equals("success")) {
                for (int i = 0; i < listPic.size(); i++) {
                    lunboPic.add(listPic.get(i).get("ShowImg"));
                }
                // The banner calls back into OnBannerClick with a position into this image list.
                banner.setImages(lunboPic)
                        .setImageLoader(new GlideImageLoader())
                        .setOnBannerListener(RentHouseFragment.this)
                        .start();
            }
        }
    }

    class GetTuiJianDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                // params[0] is the page number as a result, supplied by initData, onRefresh or
                // onLoadMore.
                map.put("page", params[0]);
                map.put("IsRecommend", "1");
                String json = HttpUtil.doPost(getActivity(), "TenementHouse/LetHousesList", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);

                if (!isLoadMore) {
                    listJian.clear();
                }
                // The new list is appended in onPostExecute only when the server reports success;
                // a failed page leaves dataList as it was.
                listJian = actionResult.getResultList();
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = "";
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                // A fresh page clears dataList before the new results are added; a load-more keeps
                // existing rows so new ones are appended.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // The adapter is given the same list object each time, so appended pages show
                // without copying.
                jianRentAdapter.setData(dataList);
                jianRentAdapter.notifyDataSetChanged();
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                }
            } else {
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Undoes the increment from onLoadMore: if page 3 fails, page returns to 2 and
                    // the next load-more asks for 3 again.
                    page--;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                }
            }
        }
    }
}
