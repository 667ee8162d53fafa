/*
 * Shows a paged list of house listings fetched from the SecondHandHouse/MyCompanyHouseList
 * endpoint, filtered by the selection state inherited from BaseShaiXuanFragment, and routes each
 * item's actions to detail, edit, assignment, promotion or deletion. Every reload goes through
 * GetDataTask: filter clicks, the action.refresh.shaixuan broadcast, pull-to-refresh and auto
 * load-more all hand it a page number, and its onPostExecute replaces or extends dataList and
 * switches between the list and the empty view. page, isRefresh and isLoadMore are state shared
 * between the XRefreshView callbacks and that task. Promotion and deletion each open a custom
 * AlertDialog kept in the dialog field, whose radio choices set day or deleteStr before
 * JiaJingTask or DeleteTask posts them. A successful delete broadcasts refresh.gongsi.list, which
 * receiver1 answers by reloading page 1; both receivers are registered in onInitView and
 * unregistered in onDestroy.
 */
package com.velnono.zcsk.activity.old.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.AllYuanGongInfoActivity;
import com.velnono.zcsk.activity.old.HomeDetailsActivity;
import com.velnono.zcsk.activity.old.WriteHouseInfoOneActivity;
import com.velnono.zcsk.activity.old.adapter.GongSiHomedapter;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.common.BaseShaiXuanFragment;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the XRefreshView listener for pull-to-refresh and load-more, and as the adapter's item
 * listener; the filter fields, popupWindow and the toChoose popup helpers it uses are inherited
 * from BaseShaiXuanFragment.
 */
public class GongSiHomeFragment extends BaseShaiXuanFragment implements XRefreshView.XRefreshViewListener, GongSiHomedapter.OnItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    @BindView(R.id.shaiView)
    LinearLayout shaiView;
    /**
     * Static, so the header view passed to the most recent newInstance call is shared by every
     * instance of this fragment; it is let go when the fragment is destroyed.
     */
    private static View ttView;
    /**
     * Set by onRefresh and cleared in GetDataTask.onPostExecute, which then calls stopRefresh; it
     * tells the task which XRefreshView indicator to stop.
     */
    private boolean isRefresh;
    /**
     * Set by onLoadMore; while it is true, onPostExecute appends to dataList instead of clearing
     * it, and on failure steps page back by one.
     */
    private boolean isLoadMore;
    /**
     * Current page number; onLoadMore increments it before the request, and GetDataTask also
     * overwrites it from its argument, so any reload of "1" resets paging.
     */
    private int page = 1;
    private GongSiHomedapter jianAdapter;
    /**
     * Refers to the most recently fetched page after a successful fetch.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * All rows shown so far: cleared on every fetch that is not a load-more, and extended with
     * each successful page.
     */
    private List dataList = new ArrayList<>();
    @BindView(R.id.xuequ)
    TextView xueQu;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.quImg)
    ImageView quImg;
    @BindView(R.id.txtMore)
    TextView txtMore;

    /**
     * The dialog currently shown by showDialogTop2 or showDialogTop01; both overwrite it, and the
     * button handlers dismiss whichever one is current.
     */
    Dialog dialog;
    /**
     * Bound from the delete layout each time showDialogTop01 inflates it, so these are only usable
     * once that dialog has been opened.
     */
    private RadioButton rbOne, rbTwo;
    private EditText etPrice;


    /**
     * Stores titleView in the static ttView before creating the fragment; that view is later
     * passed to each toChoose call.
     */
    public static GongSiHomeFragment newInstance(View titleView) {
        ttView = titleView;
        GongSiHomeFragment fra = new GongSiHomeFragment();
        return fra;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_xuequ_home;
    }

    /**
     * Handles action.refresh.shaixuan broadcasts; the type extra picks between clearing all
     * filters, reopening one filter popup, or a plain reload. setTextColor runs after every branch
     * so the filter labels match the current filter state.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear".equals(intent.getStringExtra("type"))) {//清空全部
                clearAll();
                // A wait dialog is opened only when none is tracked; GetDataTask.onPostExecute
                // dismisses it and sets waitDialogs back to null.
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                new GetDataTask().execute("1");
            } else if ("toMore".equals(intent.getStringExtra("type"))) {//更多
                // The arrow icon is picked from the popup state before toChooseMore runs: icon_xia
                // while a popup is showing, icon_lv_down otherwise.
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                // The action name passed here is the same one this receiver listens for.
                toChooseMore(getActivity(), shaiView, ttView, moreImg, "action.refresh.shaixuan");
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {//户型
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(getActivity(), shaiView, ttView, huImg, "action.refresh.shaixuan");
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {//价格
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(getActivity(), shaiView, ttView, priceImg, "action.refresh.shaixuan");
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {//区域
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(getActivity(), shaiView, ttView, quImg, "action.refresh.shaixuan");
            } else {
                // Any other type value, or none at all, just reloads page 1 with the current
                // filters.
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                new GetDataTask().execute("1");
            }
            setTextColor();
        }
    };
    /**
     * Listens for refresh.gongsi.list, which DeleteTask sends after a successful delete, and
     * reloads page 1.
     */
    BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitDialogs == null) {
                showDialog("加载中...", getActivity());
            }
            new GetDataTask().execute("1");
        }
    };

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Paired with the unregisterReceiver calls in onDestroy, so both receivers are active for
        // the fragment's whole life.
        IntentFilter filter = new IntentFilter("action.refresh.shaixuan");
        getActivity().registerReceiver(receiver, filter);
        IntentFilter filter1 = new IntentFilter("refresh.gongsi.list");
        getActivity().registerReceiver(receiver1, filter1);
        // Auto load-more lets XRefreshView trigger onLoadMore without a pull gesture.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager layoutManagerHome = new LinearLayoutManager(getActivity());
        layoutManagerHome.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManagerHome);
        jianAdapter = new GongSiHomedapter(dataList, getCurrentUser(), "1", getActivity());
        recyclerView.setAdapter(jianAdapter);
        if (waitDialogs == null) {
            showDialog("加载中...", getActivity());
        }
        // The first load always asks for page 1 with whatever filter values the base class
        // currently holds.
        new GetDataTask().execute("1");
        jianAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1; because isLoadMore is not set, onPostExecute
        // clears dataList before adding the new page.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // page is advanced before the request, and a failed request undoes it. Example: on page 2,
        // a failed load-more requests 3 and page then falls back to 2.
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
    public void onItemClick(String type, final String id) {
        try {
            if (type.equals("1")) {//二手房详情
                Intent intent = new Intent(getActivity(), HomeDetailsActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else if (type.equals("2")) {//编辑房源信息
                Intent intent = new Intent(getActivity(), WriteHouseInfoOneActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", "1");
                startActivity(intent);
            } else if (type.equals("3")) {//分配
                // For assignment, id is a comma-joined triple: "A,B,C" gives HousingSourceNo A,
                // HouseUserName B and id C. With fewer than three parts the indexing throws and
                // the empty catch drops the click.
                String[] list = id.split(",");
                Intent intent = new Intent(getActivity(), AllYuanGongInfoActivity.class);
                intent.putExtra("HousingSourceNo", list[0]);
                intent.putExtra("HouseUserName", list[1]);
                intent.putExtra("id", list[2]);
                intent.putExtra("type", "1");
                startActivity(intent);
            } else if (type.equals("4")) {//精推
                // day is reset to 3 before each promotion dialog so an earlier choice does not
                // carry over; the dialog's radio group can then change it to 1, 3 or 7.
                day="3";
                showDialogTop2(R.layout.dialog_jingtui, new BaseFragment.onDialogClick() {
                    @Override
                    public void onClick() {
                        // Runs after showDialogTop2 has already dismissed the dialog, and passes
                        // the day last chosen.
                        new JiaJingTask().execute(id,day);
                    }
                }, null);
            } else if (type.equals("5")) {//删除
                // Reset before each delete dialog; the radio handler in showDialogTop01 then sets
                // it to a code from 1 to 4.
                deleteStr="2";
                showDialogTop01(R.layout.dialog_delete, new BaseFragment.onDialogClick() {
                    @Override
                    public void onClick() {
                        // The first two delete choices show the price field and require it. The
                        // submit button does not dismiss on its own, so the dialog stays open with
                        // a tip while the price is empty.
                        if ((rbTwo.isChecked() || rbOne.isChecked())) {
                            if (!StringUtil.stringNotNull(etPrice.getText().toString())) {
                                showTip("请输入成交价");
                                return;
                            }
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // etPrice is read from the dialog just inflated by showDialogTop01; for
                        // the choices that hide it the text may be empty, and DeleteTask then
                        // leaves lowPrice out.
                        new DeleteTask().execute(id, deleteStr, etPrice.getText().toString());
                    }
                }, null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    @OnClick({R.id.toQuYu, R.id.toJiaGe, R.id.toHuXing, R.id.toMore, R.id.toClear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toQuYu://区域
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(getActivity(), shaiView, ttView, quImg, "action.refresh.shaixuan");
                break;
            case R.id.toJiaGe://价格
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(getActivity(), shaiView, ttView, priceImg, "action.refresh.shaixuan");
                break;
            case R.id.toHuXing://户型
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(getActivity(), shaiView, ttView, huImg, "action.refresh.shaixuan");
                break;
            case R.id.toMore://更多
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(getActivity(), shaiView, ttView, moreImg, "action.refresh.shaixuan");
                break;
            case R.id.toClear://清空
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                new GetDataTask().execute("1");
                // These are the same default labels and black color that setTextColor writes for
                // an unset filter.
                setTextView(R.id.xuequ, "区域");
                xueQu.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.jiage, "价格");
                jiage.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.huxing, "户型");
                huxing.setTextColor(getResources().getColor(R.color.black));
                txtMore.setTextColor(getResources().getColor(R.color.black));
                break;
        }

    }

    /**
     * Fetches one page with the current filters. The single argument is the page number as text,
     * and doInBackground returns "success" or an empty string.
     */
    class GetDataTask extends AsyncTask {
        /**
         * Written in doInBackground and read in onPostExecute only when the result is "success".
         */
        private List<Map<String, String>> pageList;

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("type", "1");
                // page follows the requested number, so a reload of "1" from a broadcast or a
                // clear also resets paging.
                page = Integer.parseInt(params[0]);
                map.put("page", params[0]);
                map.put("houseDistrict", quYu);
                map.put("total", price);
                map.put("houseRooms", huXing);
                map.put("acreage", mianji);
                map.put("inStorey", louceng);
                map.put("nbage", fangling);
                map.put("houseType", leixing);
                // geren and jie fold into one flag: both set or neither gives "0", only geren
                // gives "1", only jie gives "2". Example: geren 1 and jie 0 sends "1".
                if (geren == 1 && jie == 1) {
                    map.put("isSecondHandHouseType", "0");
                } else if (geren == 1) {
                    map.put("isSecondHandHouseType", "1");
                } else if (jie == 1) {
                    map.put("isSecondHandHouseType", "2");
                } else {
                    map.put("isSecondHandHouseType", "0");
                }
                // Integer filters are sent as their decimal text, so 0 becomes "0".
                map.put("isSchoolDistrict", xuequ + "");
                map.put("iskey", yaoshi + "");
                map.put("IsFine", jing + "");
                map.put("IsRecommend", jian + "");

                String dataJson = HttpUtil.doPost(getActivity(), "SecondHandHouse/MyCompanyHouseList", map);
                // Any exception in the request or parsing leaves result as the empty string, which
                // onPostExecute treats as a failure.
                ActionResult actionResult = ToolUtil.parseResultForPage(dataJson);
                if (actionResult.isSuccess()) {
                    pageList = actionResult.getResultList();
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
            // The wait dialog is dismissed and forgotten first, so the null checks before
            // showDialog can open a fresh one next time.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // Every fetch that is not a load-more replaces the list, so page 1 results never
            // append to stale rows.
            if (!isLoadMore) {
                dataList.clear();
                listJian.clear();
            }
            if (result.equals("success")) {
                listJian = pageList;
                dataList.addAll(listJian);
            }
            jianAdapter.notifyDataSetChanged();
            if (result.equals("success")) {
                // Success with rows shows the list and success with none shows the empty view.
                // During load-more dataList still holds earlier pages, so an empty later page
                // keeps the list visible.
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
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                }
            } else {
                // On failure, a refresh or load-more only stops its indicator and keeps the
                // current rows; a plain reload, whose rows were already cleared above, shows the
                // empty view.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Undoes onLoadMore's increment so the next load-more asks for the same page
                    // again.
                    page = page - 1;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rewrites the four filter labels from the inherited filter state: a set filter shows its
     * value in main_color, an unset one its default label in black.
     */
    private void setTextColor() {
        if (StringUtil.stringNotNull(quYu)) {
            setTextView(R.id.xuequ, quYu);
            xueQu.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.xuequ, "区域");
            xueQu.setTextColor(getResources().getColor(R.color.black));
        }
        if (StringUtil.stringNotNull(price)) {
            // Whether the price filter is set is judged from price, while the text shown comes
            // from strPrice.
            setTextView(R.id.jiage, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.jiage, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }
        if (StringUtil.stringNotNull(strHuXing)) {
            // A comma means several room types are chosen, so a value like "a,b" shows the
            // multi-select label instead of the raw list.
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
        // The More label is highlighted when any of its text filters is non-empty or any of its
        // integer flags is non-zero.
        if (StringUtil.stringNotNull(mianji) || StringUtil.stringNotNull(louceng) || StringUtil.stringNotNull(fangling)
                || StringUtil.stringNotNull(leixing) || yaoshi != 0 || geren != 0 || jie != 0 || xuequ != 0 || jing != 0 || jian != 0) {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Promotion length sent by JiaJingTask; set in onItemClick and by the radio group in
     * showDialogTop2.
     */
    private String day = "3";

    /**
     * Inflates the promotion layout, wires submit to dismiss and then run click, cancel to dismiss
     * and then run cancelClick, maps the radio ids to day, and shows the layout in an AlertDialog
     * kept in dialog.
     */
    public void showDialogTop2(int resource, final BaseFragment.onDialogClick click, final BaseFragment.onDialogClick cancelClick) {
        final View dialogView = getLayoutInflater().inflate(resource, null);
        RadioGroup rg = (RadioGroup) dialogView.findViewById(R.id.rg);
        dialogView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (click != null) {
                    click.onClick();
                }
            }
        });
        dialogView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancelClick != null) {
                    cancelClick.onClick();
                }
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // An id outside the three handled ones leaves day unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbOne:
                        day = "1";
                        break;
                    case R.id.rbThree:
                        day = "3";
                        break;
                    case R.id.rbSeven:
                        day = "7";
                        break;
                }

            }
        });
        //创建Builder对象
        AlertDialog.Builder builder = null;
        // The themed Builder constructor is used only from API 11 up, where that constructor
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        //创建AlertDialog对象
        builder.setInverseBackgroundForced(true);
        builder.setView(dialogView);
        // show() builds and displays the dialog in one step, so dialog is set before any button in
        // it can be pressed.
        dialog = builder.show();
        //点击Dialog区域外的地方不可以关闭
        dialog.setCanceledOnTouchOutside(false);
        // Makes the frame two levels above contentDialog transparent so only the custom layout
        // shows; if the layout lacks that id or the hierarchy is shallower, the exception is
        // swallowed and the default background stays.
        try {
            View view = dialog.getWindow().getDecorView().findViewById(R.id.contentDialog);
            ((View) view.getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
        }
    }

    /**
     * Posts a promotion request with id and day, returning "success", the server's message, or the
     * default failure text if the call throws.
     */
    class JiaJingTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String s = "房源精推失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                map.put("day", params[1]);
                String json = HttpUtil.doPost(getActivity(), "SecondHandHouse/AddGoodHouse", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                s = actionResult.isSuccess() ? "success" : actionResult.getMessage();
            } catch (Exception e) {
            }
            return s;

        }

        @Override
        protected void onPostExecute(String s) {
            // A successful promotion reloads page 1 to show the change; a message containing the
            // credit-score text opens the dialog_core layout instead of a toast.
            if (s.equals("success")) {
                showTip("房源精推成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                new GetDataTask().execute("1");
            } else if (s.indexOf("您的信用分不够此操作") != -1) {
                showDialogTop(R.layout.dialog_core, null);
            } else {
                showTip(s);
            }
        }
    }

    /**
     * Delete reason code sent as deleteCause; reset to 2 in onItemClick before each delete dialog.
     */
    private String deleteStr = "2";

    /**
     * Builds the delete dialog like showDialogTop2, but binds rbOne, rbTwo and etPrice for the
     * caller's validation and lets submit run click without dismissing, so the caller decides when
     * the dialog closes.
     */
    public void showDialogTop01(int resource, final BaseFragment.onDialogClick click, final BaseFragment.onDialogClick cancelClick) {
        final View dialogView = getLayoutInflater().inflate(resource, null);
        RadioGroup rg = (RadioGroup) dialogView.findViewById(R.id.rg);
        rbTwo = (RadioButton) dialogView.findViewById(R.id.rbTwo);
        rbOne = (RadioButton) dialogView.findViewById(R.id.rbOne);
        etPrice = (EditText) dialogView.findViewById(R.id.etPrice);
        dialogView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.onClick();
                }
            }
        });
        dialogView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancelClick != null) {
                    cancelClick.onClick();
                }
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbOne:
                        // Choices 1 and 2 show the deal-price block and choices 3 and 4 hide it;
                        // deleteStr takes the matching code.
                        dialogView.findViewById(R.id.chengjiaoView).setVisibility(View.VISIBLE);
                        deleteStr = "1";
                        break;
                    case R.id.rbTwo:
                        dialogView.findViewById(R.id.chengjiaoView).setVisibility(View.VISIBLE);
                        deleteStr = "2";
                        break;
                    case R.id.rbThree:
                        dialogView.findViewById(R.id.chengjiaoView).setVisibility(View.GONE);
                        deleteStr = "3";
                        break;
                    case R.id.rbFour:
                        dialogView.findViewById(R.id.chengjiaoView).setVisibility(View.GONE);
                        deleteStr = "4";
                        break;
                }
            }
        });
        //创建Builder对象
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        //创建AlertDialog对象
        builder.setInverseBackgroundForced(true);
        builder.setView(dialogView);
        dialog = builder.show();
        //点击Dialog区域外的地方不可以关闭
        dialog.setCanceledOnTouchOutside(false);
        try {
            View view = dialog.getWindow().getDecorView().findViewById(R.id.contentDialog);
            ((View) view.getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
        }

    }

    /**
     * Posts the delete request; its params are the listing id, the reason code and the price text.
     */
    class DeleteTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String s = "房源删除失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                map.put("deleteCause", params[1]);
                // lowPrice is sent only when the price text is non-empty, so an empty field leaves
                // the key out of the request.
                if (StringUtil.stringNotNull(params[2])) {
                    map.put("lowPrice", params[2]);
                }
                String json = HttpUtil.doPost(getActivity(), "SecondHandHouse/DeleteSecondHandHouse", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                s = actionResult.isSuccess() ? "success" : actionResult.getMessage();
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                showTip("房源删除成功");
                // The list is not changed locally; receiver1 gets this broadcast and reloads page
                // 1.
                Intent intent1 = new Intent("refresh.gongsi.list");
                getActivity().sendBroadcast(intent1);
            } else {
                showTip(s);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onInitView and drops the static header view so it is
        // no longer held after this fragment is gone.
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(receiver1);
        ttView = null;
    }
}
