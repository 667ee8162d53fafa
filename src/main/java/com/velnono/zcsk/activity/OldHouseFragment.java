/*
 * Builds the second-hand housing home screen: a picture banner, a flipper of record messages,
 * shortcut buttons and a pull-to-refresh list of recommended listings. initData starts three
 * background tasks that fetch banner pictures, records and page 1 of recommendations. Each task
 * stores its server list in a field, and onPostExecute fills the views from it on the UI thread.
 * RefreshTask reloads the current user's info, which decides whether the top bar and the new and
 * followed counters show; it runs from lazyLoad, and again on each resume once it has succeeded.
 * The refresh and load-more callbacks share page, isRefresh and isLoadMore with
 * GetTuiJianDataTask, which uses them to replace or append rows and to stop the matching
 * XRefreshView animation.
 */
package com.velnono.zcsk.activity;

import android.Manifest;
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
import com.velnono.zcsk.activity.old.AllHomeActivity;
import com.velnono.zcsk.activity.old.GongSiHomeActivity;
import com.velnono.zcsk.activity.old.HistoryRecordActivity;
import com.velnono.zcsk.activity.old.HomeDetailsActivity;
import com.velnono.zcsk.activity.old.HuiShouZhanActivity;
import com.velnono.zcsk.activity.old.LunBoDetailsActivity;
import com.velnono.zcsk.activity.old.MapFindRoomActivity;
import com.velnono.zcsk.activity.old.MineGuanZhuActivity;
import com.velnono.zcsk.activity.old.MineShouCangActivity;
import com.velnono.zcsk.activity.old.NewHomeActivity;
import com.velnono.zcsk.activity.old.OldHouseSearchActivity;
import com.velnono.zcsk.activity.old.ShuJuKuActivity;
import com.velnono.zcsk.activity.old.XueQuHomeActivity;
import com.velnono.zcsk.activity.old.adapter.JianAdapter;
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

public class OldHouseFragment extends BaseFragment implements OnBannerListener, XRefreshView.XRefreshViewListener, JianAdapter.OnItemClickListener {

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.vf)
    ViewFlipper vf;
    @BindView(R.id.topBg)
    LinearLayout topBg;
    @BindView(R.id.relaNew)
    RelativeLayout relaNew;
    @BindView(R.id.relaGuan)
    RelativeLayout relaGuan;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Set only after RefreshTask succeeds; onResume checks it, so the user info is fetched again
     * on later resumes but not before the first lazy load has finished.
     */
    private boolean isLazy;
    /**
     * Set by onLoadMore and onRefresh, then read and cleared by GetTuiJianDataTask.onPostExecute,
     * which uses them to choose between append and replace and to pick which animation to stop.
     */
    private boolean isLoadMore;
    private boolean isRefresh;
    /**
     * Image URLs taken from the ShowImg key of each listPic entry, in the same order, so a banner
     * position also indexes listPic in OnBannerClick.
     */
    private List<String> lunboPic = new ArrayList<String>();
    private List<Map<String, String>> listPic = new ArrayList<Map<String, String>>();//轮播图
    private List<Map<String, String>> listRecord = new ArrayList<Map<String, String>>();//广告记录
    /**
     * Page of the recommended list last requested; it starts at 1, is reset by onRefresh, raised
     * by onLoadMore and lowered again when a load-more fails.
     */
    private int page = 1;
    /**
     * Text shown when topBg is tapped; RefreshTask sets it only in the branches that make topBg
     * visible.
     */
    private String dialogText = ""; // 对话框的文字
    private JianAdapter jianAdapter;
    /**
     * Latest page returned by GetTuiJianDataTask, written on the background thread and copied into
     * dataList on the UI thread.
     */
    private List<Map<String, String>> listJian = new ArrayList<Map<String, String>>();
    /**
     * Backing list handed to JianAdapter; it gathers pages during load-more and is cleared before
     * any other successful load.
     */
    private List dataList = new ArrayList();

    public static OldHouseFragment newInstance() {
        return new OldHouseFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_old_house;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Asks for location, storage-write and phone-state permissions with request code 2 before
        // the list is set up.
        requestPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,//ACCESS_COARSE_LOCATION表示允许一个程序访问CellID或WiFi热点来获取粗略的位置
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, 2, this);
        // Starts the outer ScrollView at the top.
        scrollView.smoothScrollTo(0, 0);
        // With auto load-more on, XRefreshView calls onLoadMore by itself rather than waiting for
        // a pull-up; this fragment receives all its callbacks.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        // Turning off nested scrolling makes the RecyclerView move with the enclosing ScrollView
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        refreshView.setMoveForHorizontal(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为纵向
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets dataList itself, so clearing or adding to that list and then calling
        // notifyDataSetChanged updates the rows.
        jianAdapter = new JianAdapter(dataList, getActivity());
        recyclerView.setAdapter(jianAdapter);
        jianAdapter.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {
        // The three tasks run independently. The recommendations start at page 1 with isLoadMore
        // false, so their first result replaces dataList.
        new OldHouseFragment.GetLunBoPicTask().execute();
        new OldHouseFragment.GetRecordTask().execute();
        new GetTuiJianDataTask().execute("1");
    }

    /**
     * Routes each shortcut to its screen; several screens get a type extra of "1", while the add
     * screen gets "old".
     */
    @OnClick({R.id.toAllHome, R.id.toGongSiHome, R.id.topBg,R.id.toHuiShouZhan, R.id.toGuanZhu, R.id.addHome, R.id.toNewHome, R.id.toMap, R.id.toShouCang,
            R.id.toXueQu, R.id.toHistory, R.id.toOldHouseSearch, R.id.toShuJuKu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toAllHome:
                openActivity(AllHomeActivity.class);
                break;
            case R.id.toGongSiHome:
                Intent intent = new Intent(getActivity(), GongSiHomeActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            // topBg shows dialogText with an empty click handler, so the dialog only informs the
            // user.
            case R.id.topBg:
                showDialogForClick("提示", dialogText, new PermissionsBaseActivity.onDialogClick() {
                    @Override
                    public void onClick() {

                    }
                });
                break;

            case R.id.toHuiShouZhan:
                openActivity(HuiShouZhanActivity.class);
                break;
            case R.id.toGuanZhu:
                openActivity(MineGuanZhuActivity.class);
                break;
            case R.id.addHome:
                Intent intentAdd = new Intent(getActivity(), AddHomeActivity.class);
                intentAdd.putExtra("type", "old");
                startActivity(intentAdd);
                break;
            case R.id.toNewHome:
                openActivity(NewHomeActivity.class);
                break;
            case R.id.toMap:
                openActivity(MapFindRoomActivity.class);
                break;
            case R.id.toShouCang:
                openActivity(MineShouCangActivity.class);
                break;
            case R.id.toXueQu:
                openActivity(XueQuHomeActivity.class);
                break;
            case R.id.toHistory:
                Intent intentRecord = new Intent(getActivity(), HistoryRecordActivity.class);
                intentRecord.putExtra("type", "1");
                startActivity(intentRecord);
                break;
            case R.id.toOldHouseSearch:
                Intent intent2 = new Intent(getActivity(), OldHouseSearchActivity.class);
                intent2.putExtra("type", "1");
                startActivity(intent2);
                break;
            case R.id.toShuJuKu:

                // Database access depends on the cached user's ErShuJuKu flag being "1"; any other
                // value shows a no-permission dialog instead.
                if (getCurrentUser().getErShuJuKu().equals("1")) {
                    Intent intentShuJu = new Intent(getActivity(), ShuJuKuActivity.class);
                    intentShuJu.putExtra("type", "1");
                    startActivity(intentShuJu);
                } else {
                    showDialogForClick("提示", "您没有相关权限，请联系后台开通权限", null);
                }
                break;
        }
    }

    /**
     * Runs RefreshTask on top of the base lazy load; that task's success is what turns isLazy on.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        new OldHouseFragment.RefreshTask().execute();
    }

    /**
     * Fetches the current user's info by ID and, on success, writes it through LoginManager so
     * that later getCurrentUser calls see the new flags and counts.
     */
    class RefreshTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                LoginManager loginManager = new LoginManager(OldHouseFragment.this.getActivity());
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("UserId", getCurrentUser().getID());
                String resultData = HttpUtil.doPost(getActivity(), "Login/GetUserInfo", paramsMap);
                ActionResult actionResult = ToolUtil.parseResult(resultData);
                // On success the message holds the user info to store; otherwise the message
                // itself becomes the result, which onPostExecute treats as a reason to log in
                // again.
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
        protected void onPostExecute(final String result) {
            // result is null only when the request threw an exception. The current screen then
            // stays as it is.
            if ("success".equals(result)) {
                // Marks that the user info has loaded once, which enables the reload in onResume.
                isLazy = true;

                // Flags are checked in order. ErShouKeYong "1" shows the reported-listing notice.
                // Otherwise a missing or "0" AppEndDay asks for payment, and a set AppEndDay with
                // no company asks the user to join one. Only a set AppEndDay plus a company hides
                // topBg. Example: AppEndDay "30" with an empty company shows the join-company
                // text.
                if (getCurrentUser().getErShouKeYong().equals("1")) {
                    topBg.setVisibility(View.VISIBLE);
                    dialogText = "由于您的房源被举报超过48小时，您的二手房功能暂时不能使用";
                } else {
                    if (StringUtil.stringNotNull(getCurrentUser().getAppEndDay())
                            && !getCurrentUser().getAppEndDay().equals("0")) {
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
                // Counters show only for values other than "0"; the value is shown as text
                // unchanged.
                if (!getCurrentUser().getErShouNewNum().equals("0")) {
                    relaNew.setVisibility(View.VISIBLE);
                    setTextView(R.id.newNum, getCurrentUser().getErShouNewNum());
                } else {
                    relaNew.setVisibility(View.GONE);
                }

                if (!getCurrentUser().getErShouGuanNum().equals("0")) {
                    relaGuan.setVisibility(View.VISIBLE);
                    setTextView(R.id.guanNum, getCurrentUser().getErShouGuanNum());
                } else {
                    relaGuan.setVisibility(View.GONE);
                }
            } else if (result != null) {
                // Any non-null result other than "success" sends the user to LoginActivity. The
                // flags clear the current task, so back does
                // not return here.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Loads banner adverts with mark "1". A non-empty list gives "success", otherwise the server
     * message is returned, and an exception leaves the empty string.
     */
    class GetLunBoPicTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("mark", "1");
                String resultData = HttpUtil.doPost(getActivity(), "Basis/Advertisement", paramsMap);
                ActionResult actionResult = ToolUtil.parseResultForPage(resultData);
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
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Only on success are the ShowImg URLs appended and the banner started, with Glide
            // loading the images and this fragment handling clicks.
            if (result.equals("success")) {
                for (int i = 0; i < listPic.size(); i++) {
                    lunboPic.add(listPic.get(i).get("ShowImg"));
                }
                banner.setImages(lunboPic)
                        .setImageLoader(new GlideImageLoader())
                        .setOnBannerListener(OldHouseFragment.this)
                        .start();
            }
        }
    }

    /**
     * Requests the first 30 records of type "1" and turns them into ViewFlipper pages.
     */
    class GetRecordTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("page", "1");
                paramsMap.put("row", "30");
                paramsMap.put("type", "1");
                String resultData = HttpUtil.doPost(getActivity(), "SecondHandHouse/SecondHandHouseRecord", paramsMap);
                ActionResult actionResult = ToolUtil.parseResultForPage(resultData);
                // listRecord is replaced by the server list, which may be null. The null check
                // guards the result string, and onPostExecute skips a null list.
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
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (listRecord == null) {
                return;
            }
            // Each flipper page holds two consecutive records, so the loop body reads i and i + 1,
            // and the extra i++ below skips the pair. Example: 5 records make pages (0,1), (2,3)
            // and (4), and the last page hides its second icon and time.
            for (int i = 0; i < listRecord.size(); i++) {
                View view = View.inflate(getActivity(), R.layout.item_flipper, null);
                TextView guanggao1 = view.findViewById(R.id.guanggao1);
                TextView guanggao2 = view.findViewById(R.id.guanggao2);
                ImageView img02 = view.findViewById(R.id.img02);
                TextView time01 = view.findViewById(R.id.time01);
                TextView time02 = view.findViewById(R.id.time02);

                guanggao1.setText(listRecord.get(i).get("Describe"));
                // DeleteTime is formatted as yyyy-MM-dd HH:mm:ss through ToolUtil.
                time01.setText(ToolUtil.timeToStr(listRecord.get(i).get("DeleteTime"), "yyyy-MM-dd HH:mm:ss"));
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
                // Together with the loop's own increment, this advances i by two per page.
                i++;


                vf.addView(view);
            }
        }
    }

    /**
     * The position indexes listPic directly, which matches the banner images because lunboPic was
     * filled from listPic in order. The detail screen gets the image name as its title, plus the
     * link URL.
     */
    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(getActivity(), LunBoDetailsActivity.class);
        intent.putExtra("title", listPic.get(position).get("ImgName"));
        intent.putExtra("link", listPic.get(position).get("LinkUrl"));
        startActivity(intent);
    }

    /**
     * A pull-down restarts at page 1 and marks a refresh, so the result replaces dataList and
     * stops the refresh animation.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        new OldHouseFragment.GetTuiJianDataTask().execute("" + page);
    }

    /**
     * This overload is left empty; reloads go through the no-argument onRefresh.
     */
    @Override
    public void onRefresh(boolean isPullDown) {

    }

    /**
     * Requests the next page, and isLoadMore makes the result append to dataList. Example: after
     * pages 1 and 2, page becomes 3.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        page++;
        new OldHouseFragment.GetTuiJianDataTask().execute("" + page);
    }

    /**
     * Release and header-move events need no handling here.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Opens the listing detail with the id handed over by JianAdapter; the position is not used.
     */
    @Override
    public void onItemClick(int postion, String id) {
        Intent intent = new Intent(getActivity(), HomeDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Fetches one page of recommended listings (IsRecommend "1") for the page number in params[0].
     * "success" needs both a successful ActionResult and a non-null list; any other outcome,
     * including an exception, returns the empty string.
     */
    class GetTuiJianDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("page", params[0]);
                paramsMap.put("IsRecommend", "1");
                String resultData = HttpUtil.doPost(getActivity(), "SecondHandHouse/GetGetMySecondHandHouse", paramsMap);
                ActionResult actionResult = ToolUtil.parseResultForPage(resultData);

                if (!isLoadMore) {
                    listJian.clear();
                }
                // listJian now points at the server's list for this page, which onPostExecute
                // either appends or uses as the new content.
                listJian = actionResult.getResultList();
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
        protected void onPostExecute(final String result) {
            if (result.equals("success")) {
                // Without a load-more in progress the old rows are dropped first, so refreshes and
                // the initial load replace the list.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                jianAdapter.setData(dataList);
                jianAdapter.notifyDataSetChanged();
                // Only one of the two animations is stopped, and the refresh flag is checked
                // first.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    refreshView.stopLoadMore();

                }
            } else if (isRefresh) {
                isRefresh = false;
                refreshView.stopRefresh();
            } else if (isLoadMore) {
                // A failed load-more steps page back so the next attempt asks for the same page.
                // For example, a failed page 3 leaves page at 2, and the next onLoadMore requests
                // 3 again.
                page--;
                isLoadMore = false;
                refreshView.stopLoadMore();
            }
        }
    }

    /**
     * After the first successful load, each resume fetches the user info again, so the top bar and
     * counters follow the latest server values.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLazy) {
            new OldHouseFragment.RefreshTask().execute();
        }
    }
}
