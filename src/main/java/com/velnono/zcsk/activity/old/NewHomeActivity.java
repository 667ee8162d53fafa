/*
 * Shows a paged list of house listings fetched from "SecondHandHouse/NewHouse", filtered by
 * criteria held in fields inherited from BaseShaiXuanActivity (quYu, price, huXing, mianji and
 * others). On creation it registers a receiver for "action.refresh.shaixuan", starts RefreshTask
 * to reload the current user's info and set the toggle, and loads page 1. Pull-to-refresh, auto
 * load-more, the clear button and most broadcasts all end in a GetDataTask. That task shares page,
 * dataList and the isRefresh/isLoadMore flags with the listener callbacks, and the flags decide
 * whether rows are replaced or appended and which XRefreshView stop call is made. Filter buttons
 * swap their arrow icon and open the base-class choosers, and item taps open HomeDetailsActivity
 * with the row id.
 */
package com.velnono.zcsk.activity.old;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.LoginActivity;
import com.velnono.zcsk.activity.old.adapter.JianAdapter;
import com.velnono.zcsk.common.BaseShaiXuanActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.LoginManager;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHomeActivity extends BaseShaiXuanActivity implements XRefreshView.XRefreshViewListener, JianAdapter.OnItemClickListener {

    @BindView(R.id.toggle)
    ToggleButton toggle;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.shaiView)
    LinearLayout shaiView;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.quImg)
    ImageView quImg;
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
    private JianAdapter jianAdapter;
    /**
     * One-based number of the last requested page. onRefresh resets it to 1 and onLoadMore
     * increments it before requesting, while a failed load-more decrements it again so the next
     * attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Holds only the rows of the most recent successful response and is replaced on each one,
     * whereas dataList accumulates the rows across pages.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * The same list instance is handed to JianAdapter in onCreate and again through setData. It is
     * cleared for every request except a load-more, and each successful page is appended to it.
     */
    private List dataList = new ArrayList<>();
    /**
     * Set by onRefresh and onLoadMore before they start a GetDataTask, and cleared in
     * onPostExecute. When both are false the request is a first load or a filter-driven reload.
     * isLoadMore is also read in onPostExecute to keep the existing rows.
     */
    private boolean isRefresh, isLoadMore;

    @Override
    protected int setLayoutId() {
        return R.layout.new_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and below the toggle is given wrap-content params with a 20 px right margin,
        // because setMargins takes pixels.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 20, 0);
            toggle.setLayoutParams(params);
        }
        // Paired with unregisterReceiver in onDestroy. If either call is removed, the receiver is
        // left registered or unregistered twice.
        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        registerReceiver(receiver, intentFilter);
        // Any setChecked in RefreshTask that lands after the listener below is attached will fire
        // that listener, which posts the same state back through ToggleTask.
        new RefreshTask().execute();
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The checked state is sent as "1" and the unchecked state as "0", in the
                    // ButtonSwitchType field.
                    new ToggleTask().execute("1");
                } else {
                    new ToggleTask().execute("0");
                }
            }
        });
        // With auto load-more on, XRefreshView calls onLoadMore without waiting for a manual pull.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianAdapter = new JianAdapter(dataList, this);
        recyclerView.setAdapter(jianAdapter);
        // A new loading dialog is shown only when none exists. onPostExecute dismisses it and sets
        // waitDialogs back to null so the next reload can show one again.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // Both flags are still false here, so this first page replaces the list and shows the
        // no-data view if it turns out empty.
        new GetDataTask().execute("1");
        jianAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 means a later load-more continues from page 2.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // For example, after page 3 has loaded this requests "4". If that request fails,
        // onPostExecute puts page back to 3.
        isLoadMore = true;
        page = page + 1;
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
        // Only the id goes to HomeDetailsActivity, as the "id" extra; the position is not used.
        Intent intent = new Intent(this, HomeDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }


    @OnClick({R.id.toQuYu, R.id.toJiaGe, R.id.toHuXing, R.id.toMore, R.id.toClear})
    public void onViewClicked(View view) {
        // Each filter case shows icon_xia when a popup is already showing and icon_lv_down
        // otherwise. It then calls the matching base-class chooser with the filter bar, the title
        // view and that arrow image.
        switch (view.getId()) {
            case R.id.toQuYu:
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(this, shaiView, titleView, quImg);
                break;
            case R.id.toJiaGe:
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(this, shaiView, titleView, priceImg);
                break;
            case R.id.toHuXing:
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(this, shaiView, titleView, huImg);
                break;
            case R.id.toMore:
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(this, shaiView, titleView, moreImg);
                break;
            case R.id.toClear:
                // clearAll resets the filters, page 1 is reloaded, and the default labels and
                // black text are restored directly rather than through setTextColor.
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", this);
                }
                new GetDataTask().execute("1");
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
     * Refreshes each filter label from the current filter fields: a set value is shown in
     * main_color and an unset one goes back to its default label in black. The price label tests
     * price but displays strPrice. A strHuXing value containing a comma, such as "a,b", shows the
     * multi-select label, while a single value is shown as it is.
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
            setTextView(R.id.jiage, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.jiage, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }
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
        // The "more" label keeps its text and only changes colour. It is highlighted when any of
        // the four string filters is non-empty or any of the six int flags is non-zero.
        if (StringUtil.stringNotNull(mianji) || StringUtil.stringNotNull(louceng)
                || StringUtil.stringNotNull(fangling) || StringUtil.stringNotNull(leixing) || yaoshi != 0
                || geren != 0 || jie != 0 || xuequ != 0 || jing != 0 || jian != 0) {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Dispatches on the "type" extra. "clear" resets the filters and reloads, and the four "to…"
     * values open the matching chooser exactly as the buttons do. Any other value reloads page 1
     * with the current filters. Every branch then runs setTextColor so the labels match the filter
     * fields.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear".equals(intent.getStringExtra("type"))) {
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", NewHomeActivity.this);
                }
                new GetDataTask().execute("1");
            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(NewHomeActivity.this, shaiView, titleView, moreImg);
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(NewHomeActivity.this, shaiView, titleView, huImg);
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(NewHomeActivity.this, shaiView, titleView, priceImg);
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(NewHomeActivity.this, shaiView, titleView, quImg);
            } else {
                if (waitDialogs == null) {
                    showDialog("加载中...", NewHomeActivity.this);
                }
                new GetDataTask().execute("1");
            }
            setTextColor();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate. Without it the activity would stay reachable
        // through the receiver after it is destroyed.
        unregisterReceiver(receiver);
    }

    /**
     * params[0] is the page number as a decimal string, for example "1".
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                page = Integer.parseInt(params[0]);
                map.put("page", params[0]);
                map.put("houseDistrict", quYu);
                map.put("total", price);
                map.put("houseRooms", huXing);
                map.put("acreage", mianji);
                map.put("inStorey", louceng);
                map.put("nbage", fangling);
                map.put("houseType", leixing);
                // geren and jie both 1, or neither, gives "0". Only geren gives "1" and only jie
                // gives "2". For example, geren=1 with jie=0 sends "1".
                if (geren == 1 && jie == 1) {
                    map.put("isSecondHandHouseType", "0");
                } else if (geren == 1) {
                    map.put("isSecondHandHouseType", "1");
                } else if (jie == 1) {
                    map.put("isSecondHandHouseType", "2");
                } else {
                    map.put("isSecondHandHouseType", "0");
                }
                // The int flags are sent as decimal strings, so a xuequ of 1 becomes "1".
                map.put("isSchoolDistrict", "" + xuequ);
                map.put("iskey", "" + yaoshi);
                map.put("IsFine", "" + jing);
                map.put("IsRecommend", "" + jian);
                String str = HttpUtil.doPost(NewHomeActivity.this, "SecondHandHouse/NewHouse", map);
                ActionResult ac = ToolUtil.parseResultForPage(str);
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (ac.isSuccess()) {
                    // This page's rows become listJian and are appended in onPostExecute after
                    // whatever rows the clear step kept.
                    listJian = ac.getResultList();
                    result = "success";
                }
            } catch (Exception e) {

            }
            // Stays "" when the server reports failure or any exception is swallowed above.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog reference is nulled after dismissal so that showDialog's null guard lets
            // the next load show a new dialog.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // Rows are cleared before success is checked, so a failed first load or refresh
            // still empties dataList.
            if (!isLoadMore) {
                dataList.clear();
            }
            if (result.equals("success")) {
                dataList.addAll(listJian);
            }
            jianAdapter.notifyDataSetChanged();
            if (result.equals("success")) {
                // A successful but empty result shows the no-data view instead of the list.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    jianAdapter.setData(dataList);
                    jianAdapter.notifyDataSetChanged();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                }
            } else {
                // On failure, a refresh just stops its header and a load-more rolls page back
                // before stopping its footer. Only a plain load switches to the no-data view.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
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
     * Posts the toggle state with type "1". The response is ignored, any exception is swallowed,
     * and the task always returns "".
     */
    class ToggleTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("ButtonSwitchType", params[0]);
                map.put("type", "1");
                HttpUtil.doPost(NewHomeActivity.this, "SecondHandHouse/ButtonSwitch", map);
            } catch (Exception e) {

            }
            return "";
        }
    }

    /**
     * Fetches the current user's info by user id. On success it stores the returned message
     * through LoginManager.writeUserInfo, so getCurrentUser can then supply the toggle state.
     */
    class RefreshTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                // 开始时将用户信息存在本地
                LoginManager loginManager = new LoginManager(NewHomeActivity.this);
                Map<String, String> map = new HashMap<String, String>();
                map.put("UserId", getCurrentUser().getID());
                String str = HttpUtil.doPost(NewHomeActivity.this, "Login/GetUserInfo", map);
                ActionResult ac = ToolUtil.parseResult(str);
                if (ac.isSuccess()) {
                    loginManager.writeUserInfo(ac.getMessage());
                    result = "success";
                } else {
                    // On failure the result carries the server's message, which is never
                    // "success", so onPostExecute sends the user to login.
                    result = ac.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success the toggle is checked only when getOldToogle returns "1". Any other
            // result, including the "" left by an exception, opens LoginActivity with NEW_TASK and
            // CLEAR_TASK, which clears the existing task and finishes this activity.
            if (result.equals("success")) {
                if (getCurrentUser().getOldToogle().equals("1")) {
                    toggle.setChecked(true);
                } else {
                    toggle.setChecked(false);
                }
            } else {
                Intent intent = new Intent(NewHomeActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }
}
