/*
 * Shows a paged, pull-to-refresh list of house records fetched from the GetSchoolDistrictHouse
 * endpoint, and lets the user narrow it with filter popups. onInitView wires the list and
 * registers a broadcast receiver, then starts GetDataTask for page 1. Pull refresh, load more, the
 * clear button and broadcasts each start another GetDataTask, which posts the filter fields
 * inherited from BaseXueQuShaiXuanFragment. onPostExecute merges the returned page into dataList,
 * the list the adapter was built on, and ends the refresh or load-more gesture according to the
 * isRefresh and isLoadMore flags.
 */
package com.velnono.zcsk.activity.old.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.HomeDetailsActivity;
import com.velnono.zcsk.activity.old.adapter.JianAdapter;
import com.velnono.zcsk.common.BaseXueQuShaiXuanFragment;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XueQuHomeFragment extends BaseXueQuShaiXuanFragment implements XRefreshView.XRefreshViewListener, JianAdapter.OnItemClickListener {
    @BindView(R.id.quImg)
    ImageView quImg;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.shaiView)
    LinearLayout shaiView;
    @BindView(R.id.xuequ)
    TextView xueQu;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.txtMore)
    TextView txtMore;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Static, so the anchor view passed to newInstance is shared by every instance; it is let go
     * when the fragment is destroyed.
     */
    private static View ttView;
    /**
     * Set by onRefresh and read and cleared in onPostExecute, so the matching stopRefresh call is
     * made once the request finishes.
     */
    private boolean isRefresh;
    /**
     * Set by onLoadMore; while true, onPostExecute appends to dataList instead of clearing it, and
     * a failed load rolls page back.
     */
    private boolean isLoadMore;
    private JianAdapter jianAdapter;
    private int page = 1;
    /**
     * Holds only the most recent page returned by the server; dataList is the running total shown
     * by the adapter.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List dataList = new ArrayList<>();

    public static XueQuHomeFragment newInstance(View view) {
        ttView = view;
        XueQuHomeFragment s = new XueQuHomeFragment();
        return s;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_xuequ_home;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.shaixuan");
        // Registered on the activity here and removed in onDestroy, so the two calls must stay
        // paired or the receiver is left registered or unregistered twice.
        getActivity().registerReceiver(receiver, filter);
        xueQu.setText("学区");
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianAdapter = new JianAdapter(dataList, getActivity());
        recyclerView.setAdapter(jianAdapter);
        // The dialog is shown only when none exists; onPostExecute dismisses it and sets
        // waitDialogs back to null, so the next load can show it again.
        if (waitDialogs == null) {
            showDialog("加载中...", getActivity());
        }
        // The first load passes "1"; doInBackground copies that argument into page, so paging
        // starts from it.
        new GetDataTask().execute("1");
        jianAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Resets paging so onPostExecute clears dataList before adding the first page.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {
    }

    /**
     * Paging example: with page 2 loaded, this requests "3"; if that request fails, onPostExecute
     * decrements page back to 2, so the next attempt asks for 3 again.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        page++;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }

    @Override
    public void onItemClick(int postion, String id) {
        Intent intent = new Intent(getActivity(), HomeDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    /**
     * Each filter button picks its arrow drawable from whether popupWindow is showing before the
     * matching toChoose call runs, so the check sees the state from before this click.
     */
    @OnClick({R.id.toQuYu, R.id.toJiaGe, R.id.toHuXing, R.id.toMore, R.id.toClear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toQuYu:
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(getActivity(), shaiView, ttView, quImg);
                break;
            case R.id.toJiaGe:
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(getActivity(), shaiView, ttView, priceImg);
                break;
            case R.id.toHuXing:
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(getActivity(), shaiView, ttView, huImg);
                break;
            case R.id.toMore:
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(getActivity(), shaiView, ttView, moreImg);
                break;
            // Clear reloads page 1 with isLoadMore unchanged, then resets the three labels and all
            // four colours directly instead of going through setTextColor.
            case R.id.toClear:
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                new XueQuHomeFragment.GetDataTask().execute("1");

                setTextView(R.id.xuequ, "学区");
                xueQu.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.jiage, "价格");
                jiage.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.huxing, "户型");
                huxing.setTextColor(getResources().getColor(R.color.black));
                txtMore.setTextColor(getResources().getColor(R.color.black));
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the "type" extra; a missing extra or any unlisted value reaches the final
     * branch, which reloads page 1 without clearing filters. setTextColor runs after every branch,
     * so the labels follow the filter values whichever branch ran.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equals on the literal keeps a null extra from throwing; the check simply
            // fails.
            if ("clear".equals(intent.getStringExtra("type"))) {
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                new GetDataTask().execute("1");
            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(getActivity(), shaiView, ttView, moreImg);
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(getActivity(), shaiView, ttView, huImg);
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(getActivity(), shaiView, ttView, priceImg);
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(getActivity(), shaiView, ttView, quImg);
            } else {
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                new GetDataTask().execute("1");
            }
            setTextColor();
        }
    };

    /**
     * Recomputes each header label from the inherited filter fields: a set value is shown in
     * main_color and an empty one falls back to the default text in black.
     */
    private void setTextColor() {
        if (StringUtil.stringNotNull(strXuequ)) {
            setTextView(R.id.xuequ, "学区");
            xueQu.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.xuequ, "学区");
            xueQu.setTextColor(getResources().getColor(R.color.black));
        }
        // The test is on price but the label shows strPrice, so the two fields are expected to be
        // set together.
        if (StringUtil.stringNotNull(price)) {
            setTextView(R.id.jiage, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.jiage, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }
        // A comma means several room types were chosen: "2,3" shows the fixed multi-choice label,
        // while "3" shows "3" itself.
        if (StringUtil.stringNotNull(strHuXing)) {
            if (strHuXing.indexOf(",") != -1) {
                setTextView(R.id.huxing, "多选");
            } else {
                setTextView(R.id.huxing, strHuXing);
            }
            huxing.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.huxing, "户型");
            huxing.setTextColor(getResources().getColor(R.color.black));
        }
        // The "more" label has no text of its own; it is coloured when any one of these string
        // filters is non-empty or any integer flag is non-zero.
        if (StringUtil.stringNotNull(mianji) || StringUtil.stringNotNull(louceng) || StringUtil.stringNotNull(fangling) || StringUtil.stringNotNull(leixing) ||
                yaoshi != 0 || geren != 0 || jie != 0 || xuequ != 0 || jing != 0 || jian != 0) {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        // Clears the static anchor so it no longer points at a view after this fragment is gone.
        ttView = null;
    }

    /**
     * Each run posts one page request; the page number arrives as the first string argument.
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] param) {
            String result = "";
            try {
                Map<String, String> params = new HashMap<>();
                params.put("isSchoolDistrict", "1");
                // page is taken from the argument, so the clear and broadcast paths, which pass
                // "1", also reset paging even though they never set page themselves.
                page = Integer.parseInt(param[0]);
                params.put("page", param[0]);
                params.put("total", price);
                params.put("houseRooms", huXing);
                params.put("acreage", mianji);
                params.put("inStorey", louceng);
                params.put("nbage", fangling);
                params.put("houseType", leixing);
                // Maps the two flags to one request value: both set or neither set sends "0",
                // geren alone sends "1", and jie alone sends "2".
                if (geren == 1 && jie == 1) {
                    params.put("isSecondHandHouseType", "0");
                } else if (geren == 1) {
                    params.put("isSecondHandHouseType", "1");
                } else if (jie == 1) {
                    params.put("isSecondHandHouseType", "2");
                } else {
                    params.put("isSecondHandHouseType", "0");
                }
                params.put("schoolDistrict", strXuequ);
                // The integer flags are sent as decimal strings, so 0 is sent as "0" rather than
                // being left out.
                params.put("iskey", "" + yaoshi);
                params.put("IsFine", "" + jing);
                params.put("IsRecommend", "" + jian);
                String json = HttpUtil.doPost(getActivity(), "SecondHandHouse/GetSchoolDistrictHouse", params);
                // Any exception from parsing, the request or the response lands in the catch
                // below, so result stays "" and onPostExecute takes the failure path.
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                if (actionResult.isSuccess()) {
                    // listJian is replaced by the server's page; onPostExecute adds it to dataList.
                    listJian = actionResult.getResultList();
                    result = "success";
                }
            } catch (Exception ex) {
                // failures fall through with an empty result
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // dataList is changed here on the UI thread, and the adapter is told straight away.
            if (isLoadMore == false) {
                // Anything other than load more, such as a first load, refresh, clear or
                // broadcast, replaces the list rather than appending to it.
                dataList.clear();
            }
            if (result.equals("success")) {
                dataList.addAll(listJian);
            }
            jianAdapter.notifyDataSetChanged();
            if (result.equals("success")) {
                // A successful response with an empty combined list hides the list and shows
                // noDataView; an empty load-more page after earlier pages still takes the first
                // branch because dataList is non-empty.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    jianAdapter.setData(dataList);
                    jianAdapter.notifyDataSetChanged();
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
                    }
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    page--;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
