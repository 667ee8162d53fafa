/*
 * Shows a paged, filterable list of rental listings and runs per-listing actions on it. The
 * intent's "type" extra picks which server list is loaded, and "text" seeds the keyword. Every
 * reload goes through GetDataTask, which sends the inherited filter fields plus keyword and page,
 * then fills the shared dataList that the adapter renders. Filter popups, suggestion picks, the
 * search and clear buttons, and two broadcast receivers all restart loading from page 1. Adapter
 * item clicks open detail screens or confirmation dialogs, whose tasks post to the server and then
 * broadcast so that lists refresh.
 */
package com.velnono.zcsk.activity.rent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.AllYuanGongInfoActivity;
import com.velnono.zcsk.activity.old.WriteHouseInfoOneActivity;
import com.velnono.zcsk.activity.old.adapter.NameListAdapter;
import com.velnono.zcsk.activity.rent.adapter.RentSearchResultAdapter;
import com.velnono.zcsk.activity.rent.entity.RecordsDaoRent;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.common.BaseShaiXuanRentActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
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
 * Acts as its own pull-to-refresh listener and adapter click listener. Filter state (quYu, price,
 * huXing, strHuXing, strPrice, the index fields), popupWindow and waitDialogs are used here but
 * not declared in this class.
 */
public class RentHouseSearchResultActivity extends BaseShaiXuanRentActivity implements XRefreshView.XRefreshViewListener, RentSearchResultAdapter.OnItemClickListener {

    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.xuequ)
    TextView xueQu;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.txtMore)
    TextView txtMore;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.recyclerViewHome)
    RecyclerView recyclerViewHome;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.shaiView)
    LinearLayout shaiView;
    @BindView(R.id.quImg)
    ImageView quImg;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    /**
     * Set by onLoadMore and read by GetDataTask, where it makes the next result append to dataList
     * instead of replacing it.
     */
    private boolean isLoadMore;
    /**
     * Marks a pull-down refresh in progress, so that onPostExecute knows to call stopRefresh on
     * the refresh view.
     */
    private boolean isRefresh;
    /**
     * Page number sent for pull-to-refresh and load-more. Other reloads pass "1" directly, and
     * GetDataTask sets this field to the page each request asks for.
     */
    private int page = 1;
    /**
     * Holds only the most recently fetched page. dataList keeps the accumulated rows.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * The same list instance is given to the adapter in onCreate and again through setData.
     * GetDataTask's onPostExecute clears it or appends to it in place.
     */
    private List dataList = new ArrayList<>();
    private RentSearchResultAdapter jianRentAdapter;
    /**
     * Taken from the launching intent. GetDataTask uses it to choose the endpoint ("1" to "4"),
     * and the adapter also receives it.
     */
    private String type;
    private RecordsDaoRent recordsDao;
    /**
     * Starts from the intent's "text" extra. It is replaced only by the search button or a
     * suggestion pick, never by plain typing.
     */
    private String keyword = "";   //搜索关键字
    /**
     * Replaced with the result of the latest GetNameTask and used to build a fresh NameListAdapter.
     */
    private List<Map<String, String>> nameList = new ArrayList<>();
    private int nameRequestId;
    private NameListAdapter nameListAdapter;
    /**
     * Day count sent with JiaJingTask. onItemClick resets it to "3", and the radio group in
     * showDialogTop2 changes it.
     */
    private String day = "3";       //精推天数
    /**
     * Sent as the second DeleteTask parameter. The radio group in showDialogTop01 sets "1", "2" or
     * "3".
     */
    private String deleteStr = "2";      //删除状态
    /**
     * Set when a suggestion is picked, so that the GetNameTask triggered by writing that name into
     * etSearch hides the list instead of reopening it.
     */
    private boolean isSearch = false;  //是否输入框搜索
    /**
     * These four views are bound by showDialogTop01 each time the delete dialog opens. The submit
     * callback in onItemClick reads them, so they hold values only after that dialog has been
     * shown.
     */
    private EditText daoQiTime;
    private EditText etPrice;
    private RadioButton rbTwo;
    private RadioButton rbOne;
    /**
     * The last dialog built by showDialogTop2 or showDialogTop01. Both dialogs and the submit
     * callback dismiss through this single field.
     */
    Dialog dialog;

    @Override
    protected int setLayoutId() {
        return R.layout.old_house_search_result;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base class must run first because the layout and the @BindView fields are set up
        // there. etSearch and the other views are used right after.
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        // Both receivers are unregistered in onDestroy, so the two calls must stay paired with
        // these registrations.
        registerReceiver(receiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter("refresh.gongsi.list.rent");
        // DeleteTask and JiaJingTask broadcast this same action, so this activity reloads its own
        // list after those actions succeed.
        registerReceiver(receiver1, intentFilter1);
        type = getIntent().getStringExtra("type");
        etSearch.setText(getIntent().getStringExtra("text"));
        keyword = getIntent().getStringExtra("text");
        recordsDao = new RecordsDaoRent(RentHouseSearchResultActivity.this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Auto load-more makes the refresh view call onLoadMore when the list reaches its end,
        // without a pull gesture.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);

        LinearLayoutManager linearLayoutManagerH = new LinearLayoutManager(this);
        linearLayoutManagerH.setOrientation(LinearLayoutManager.VERTICAL);
        // recyclerViewHome shows the listings. recyclerView above is the suggestion dropdown that
        // GetNameTask fills.
        recyclerViewHome.setLayoutManager(linearLayoutManagerH);

        jianRentAdapter = new RentSearchResultAdapter(dataList, getCurrentUser(), RentHouseSearchResultActivity.this, type);
        recyclerViewHome.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // The null check stops a second wait dialog from stacking. GetDataTask.onPostExecute sets
        // waitDialogs back to null after dismissing it.
        if (waitDialogs == null) {
            showDialog("加载中...", RentHouseSearchResultActivity.this);
        }
        // First load uses page "1" directly, while the page field also starts at 1.
        new GetDataTask().execute("1");

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This local shadows the keyword field, so typing only fetches suggestions. The
                // list filter changes only through toSearch or a suggestion pick.
                String keyword = s.toString();
                nameRequestId++;
                if (StringUtil.stringNotNull(keyword)) {
                    new GetNameTask().execute(keyword);
                } else {
                    // An empty box hides the suggestions instead of querying with an empty name.
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        //下拉刷新
        page = 1;
        // The flag makes GetDataTask replace dataList and lets onPostExecute stop the refresh
        // spinner.
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        //上拉加载更多
        isLoadMore = true;
        // Advanced before the request so the next page is fetched. Example: page 1 becomes 2. If
        // that load fails, onPostExecute decrements it back to 1 so the next pull retries page 2.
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
        if (type.equals("1")) {
            Intent intent = new Intent(RentHouseSearchResultActivity.this, RentHouseDetailsActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if (type.equals("2")) {
            Intent intent = new Intent(RentHouseSearchResultActivity.this, WriteHouseInfoOneActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "3");
            startActivity(intent);
        } else if (type.equals("3")) {
            // For type "3" the id must carry three comma-separated parts. Example: "A,B,C" sends A
            // as HousingSourceNo, B as HouseUserName and C as id. Fewer parts would index past the
            // array.
            String[] info = id.split(",");
            Intent intent = new Intent(RentHouseSearchResultActivity.this, AllYuanGongInfoActivity.class);
            intent.putExtra("HousingSourceNo", info[0]);
            intent.putExtra("HouseUserName", info[1]);
            intent.putExtra("id", info[2]);
            intent.putExtra("type", "2");
            startActivity(intent);
        } else if (type.equals("4")) {
            // Reset before each dialog so a day count picked for an earlier listing does not carry
            // over.
            day = "3";
            showDialogTop2(R.layout.dialog_jingtui, new BaseFragment.onDialogClick() {
                @Override
                public void onClick() {
                    new JiaJingTask().execute(id, day);
                }
            }, null);
        } else if (type.equals("5")) {
            // The submit listener in showDialogTop01 does not dismiss the dialog itself. This
            // callback dismisses it only after validation passes, so a missing rent or expiry
            // keeps the dialog open for correction.
            deleteStr = "1";
            showDialogTop01(R.layout.dialog_delete_rent, new BaseFragment.onDialogClick() {
                @Override
                public void onClick() {
                    // rbOne requires a rent in etPrice and rbTwo requires an expiry in daoQiTime.
                    // Any other choice goes straight to the request.
                    if (rbOne.isChecked() && !StringUtil.stringNotNull(etPrice.getText().toString())) {
                        showTip("请输入租金");
                    } else if (rbTwo.isChecked() && !StringUtil.stringNotNull(daoQiTime.getText().toString())) {
                        showTip("请输入到期时间");
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Both text fields are always sent, even when the chosen option hides
                        // their views.
                        new DeleteTask().execute(id, deleteStr, etPrice.getText().toString(), daoQiTime.getText().toString());
                    }
                }
            }, null);
        } else if (type.equals("6")) {
            showDialog("提示", "取消收藏该房源？", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    new ShouCangCancleTask().execute(id);
                }
            });
        } else if (type.equals("7")) {
            showDialog("提示", "确定还原该房源？", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    new HuanYuanTask().execute(id);
                }
            });
        }
    }

    @OnClick({R.id.toHuXing, R.id.toJiaGe, R.id.toMore, R.id.toQuYu, R.id.toSearch, R.id.toClear})
    public void onViewClicked(View view) {
        // Every branch that reloads passes page "1". Scrolled pages are dropped, and GetDataTask
        // sets the page field back to 1.
        switch (view.getId()) {
            case R.id.toSearch:
                // Hides the suggestion list before loading so the dropdown does not cover the new
                // results.
                hintKeyboard();
                recyclerView.setVisibility(View.GONE);
                keyword = etSearch.getText().toString();
                if (StringUtil.stringNotNull(keyword)) {
                    if (waitDialogs == null) {
                        showDialog("加载中...", RentHouseSearchResultActivity.this);
                    }
                    new GetDataTask().execute("1");
                    // A keyword is stored in RecordsDaoRent only if it is not already there, so
                    // repeated searches do not add duplicates.
                    if (!recordsDao.isHasRecord(keyword)) {
                        recordsDao.addRecords(keyword);
                    }
                } else {
                    showTip("请输入搜索内容");
                }
                break;
            case R.id.toQuYu:
                // The arrow icon is chosen from the popup state before toChooseQuYu runs. The same
                // pattern repeats for the price, room and more filters below.
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(RentHouseSearchResultActivity.this, shaiView, titleView, quImg);
                break;
            case R.id.toJiaGe:
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                // Passes 3 to toChoosePrice, the same value used by the receiver's "toJiaGe"
                // branch.
                toChoosePrice(RentHouseSearchResultActivity.this, shaiView, titleView, priceImg, 3);
                break;
            case R.id.toHuXing:
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(RentHouseSearchResultActivity.this, shaiView, titleView, huImg);
                break;
            case R.id.toMore:
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(RentHouseSearchResultActivity.this, shaiView, titleView, moreImg, 3);
                break;
            case R.id.toClear:
                // Resets the inherited filters first so that the page-1 reload below sends the
                // cleared values. The labels are then set back to their defaults by hand, since
                // setTextColor is not called here.
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", RentHouseSearchResultActivity.this);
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
     * 设置textColor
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
            // The check uses price, while the label shows strPrice.
            setTextView(R.id.jiage, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.jiage, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }
        if (StringUtil.stringNotNull(strHuXing)) {
            // A comma means several room types were chosen, so a fixed multi-select label replaces
            // the raw list. Example: "1,2" shows that label, while "2" is shown as is.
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
        // The "more" label is highlighted when any of its four index filters is non-zero, which
        // makes zero the unset value for each.
        if (indexLai == 0 && indexFangShi == 0 && indexZhuangXiu == 0 && indexLei == 0) {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * Handles filter events keyed by the "type" extra. "clear" resets and reloads, the "to*"
     * values reopen the matching popup, and any other value reloads page 1. Every path ends by
     * refreshing the labels through setTextColor.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear".equals(intent.getStringExtra("type"))) {
                //判断是否筛选已经清除
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", RentHouseSearchResultActivity.this);
                }
                new GetDataTask().execute("1");
            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(RentHouseSearchResultActivity.this, shaiView, titleView, moreImg, 3);
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(RentHouseSearchResultActivity.this, shaiView, titleView, huImg);
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(RentHouseSearchResultActivity.this, shaiView, titleView, priceImg, 3);
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(RentHouseSearchResultActivity.this, shaiView, titleView, quImg);
            } else {
                if (waitDialogs == null) {
                    showDialog("加载中...", RentHouseSearchResultActivity.this);
                }
                new GetDataTask().execute("1");
            }
            setTextColor();
        }
    };

    /**
     * Reloads page 1 on every "refresh.gongsi.list.rent" broadcast, including those this activity
     * sends after a delete or the JiaJingTask action.
     */
    BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitDialogs == null) {
                showDialog("加载中...", RentHouseSearchResultActivity.this);
            }
            new GetDataTask().execute("1");
        }
    };

    /**
     * 删除
     */
    class DeleteTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // This failure text is kept if the request or parsing throws. Otherwise the flag
            // becomes "success" or the server's message, which onPostExecute shows as a tip.
            String _flag = "房源删除失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                map.put("deleteCause", params[1]);
                map.put("Rental", params[2]);
                map.put("ExpirationTime", params[3]);
                String json = HttpUtil.doPost(RentHouseSearchResultActivity.this, "TenementHouse/DeleteTenementHouse", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                _flag = actionResult.isSuccess() ? "success" : actionResult.getMessage();
            } catch (Exception e) {
            }
            return _flag;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                showTip("房源删除成功");
                Intent intent = new Intent("refresh.gongsi.list.rent");
                // The reload happens through receiver1, which gets this broadcast, rather than
                // through a direct GetDataTask call.
                sendBroadcast(intent);
            } else {
                showTip(result);
            }
        }
    }

    /**
     * 加精
     */
    class JiaJingTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String _flag = "房源精推失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                map.put("day", params[1]);
                String json = HttpUtil.doPost(RentHouseSearchResultActivity.this, "TenementHouse/AddGoodTenementHouse", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                _flag = actionResult.isSuccess() ? "success" : actionResult.getMessage();
            } catch (Exception e) {
            }
            return _flag;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                showTip("房源精推成功");
                Intent intent = new Intent("refresh.gongsi.list.rent");
                sendBroadcast(intent);
            } else if (result.indexOf("您的信用分不够此操作") != -1) {
                showDialogTop(R.layout.dialog_core, null);
            } else {
                showTip(result);
            }
        }
    }

    /**
     * 获取模糊查询的小区名称
     */
    class GetNameTask extends AsyncTask {
        private final int requestId = nameRequestId;
        private List<Map<String, String>> names;

        @Override
        public String doInBackground(String[] params) {
            // Starts empty, so a thrown exception leaves a non-"success" flag and onPostExecute
            // hides the list.
            String _flag = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("districtName", params[0]);
                map.put("type", "2");
                String json = HttpUtil.doPost(RentHouseSearchResultActivity.this, "Basis/SearchCellName", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                // The request always sends type "2" with the typed text as districtName.
                names = actionResult.getResultList();
                _flag = actionResult.isSuccess() ? "success" : actionResult.getMessage();
            } catch (Exception e) {
            }
            return _flag;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the lookup for the latest text is used; an older one that finishes later is
            // dropped.
            if (requestId != nameRequestId) {
                return;
            }
            nameList = names;
            try {
                if (result.equals("success")) {
                    // isSearch is consumed here. The reply to the text set by a suggestion pick
                    // hides the dropdown and clears the flag, so later typing shows suggestions
                    // again.
                    if (isSearch) {
                        recyclerView.setVisibility(View.GONE);
                        isSearch = false;
                    } else {
                        if (nameList != null && nameList.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                        // A new adapter and click listener are built for every reply instead of
                        // updating the old one.
                        nameListAdapter = new NameListAdapter(RentHouseSearchResultActivity.this, nameList);
                        recyclerView.setAdapter(nameListAdapter);
                        nameListAdapter.setOnItemClickListener(new NameListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int postion, String name) {
                                recyclerView.setVisibility(View.GONE);
                                hintKeyboard();
                                // Setting the text fires afterTextChanged, which starts another
                                // GetNameTask. isSearch, set next, makes that reply close the
                                // list.
                                etSearch.setText(name);
                                isSearch = true;
                                keyword = name;
                                if (waitDialogs == null) {
                                    showDialog("加载中...", RentHouseSearchResultActivity.this);
                                }
                                new GetDataTask().execute("1");
                                if (!recordsDao.isHasRecord(keyword)) {
                                    recordsDao.addRecords(keyword);
                                }
                            }
                        });
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 获取刷新列表
     */
    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // Any exception, or a reply that is not a success, leaves this flag non-"success",
            // which drives the error branch of onPostExecute.
            String _flag = "";
            try {
                String json = null;
                Map<String, String> map = new HashMap<>();
                page = Integer.parseInt(params[0]);
                map.put("page", params[0]);
                // Every filter is sent on each request. The index filters are sent as decimal
                // strings, where zero means unset.
                map.put("houseDistrict", quYu);
                map.put("rent", price);
                map.put("severalRooms", huXing);
                map.put("houseSource", indexLai + "");
                map.put("rentalMode", indexFangShi + "");
                map.put("decorationState", indexZhuangXiu + "");
                map.put("housingType", indexLei + "");
                map.put("keywords", keyword);
                // type selects one of four list endpoints. Only "4" adds an extra "type"="1"
                // parameter.
                if (type.equals("1")) {//出租
                    json = HttpUtil.doPost(RentHouseSearchResultActivity.this, "TenementHouse/LetHousesList", map);
                } else if (type.equals("2")) {//收藏
                    json = HttpUtil.doPost(RentHouseSearchResultActivity.this, "TenementHouse/TenementFavoriteList", map);
                } else if (type.equals("3")) {//回收站
                    json = HttpUtil.doPost(RentHouseSearchResultActivity.this, "TenementHouse/RecycleBinTenement", map);
                } else if (type.equals("4")) {//公司房源
                    map.put("type", "1");
                    json = HttpUtil.doPost(RentHouseSearchResultActivity.this, "TenementHouse/MyCompanyTHouseHouseList", map);
                }
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (actionResult.isSuccess()) {
                    listJian = actionResult.getResultList();
                    _flag = "success";
                } else {
                    _flag = "";
                }
            } catch (Exception e) {
            }
            return _flag;
        }

        @Override
        protected void onPostExecute(String result) {
            // The wait dialog is closed and nulled first, so the next reload can open a new one.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // Refreshes and page-1 loads replace the rows, while load-more keeps them.
                // Example: after page 2 arrives, dataList holds page 1 followed by page 2.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // Success with an empty dataList, such as a search with no matches, shows the
                // no-data view instead of the list.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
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
                    }
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure a refresh keeps the old rows and only stops the spinner. A load-more
                // also rolls back page. Any other load shows the no-data view.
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

    /**
     * Builds the day-count dialog. Submit dismisses it before running the callback, and the radio
     * group writes the chosen count into day. cancelClick is never used here.
     */
    public void showDialogTop2(int layout, final BaseFragment.onDialogClick click, final BaseFragment.onDialogClick cancelClick) {
        View view = getLayoutInflater().inflate(layout, null);
        RadioGroup rg = view.findViewById(R.id.rg);

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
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

        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the three listed buttons change day. Any other checked id leaves the
                // current value in place.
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

        AlertDialog.Builder builder;
        // API 11 and above get the holo light theme through the two-argument builder. Older
        // versions use the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        // show() builds and displays the dialog in one step, and the result is stored so that
        // later dismiss calls reach it.
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        try {
            // Two levels above contentDialog is made transparent so only the custom layout's own
            // background shows. If the layout lacks that id, the exception is ignored and the
            // default frame stays.
            View root = (View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            root.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }
    }

    /**
     * Builds the delete dialog and stores its radio buttons and inputs in fields for the
     * onItemClick callback to read. Submit only calls the callback, which dismisses after
     * validation. cancelClick is never used here.
     */
    public void showDialogTop01(int layout, final BaseFragment.onDialogClick click, final BaseFragment.onDialogClick cancelClick) {
        View view = getLayoutInflater().inflate(layout, null);
        RadioGroup rg = view.findViewById(R.id.rg);
        rbTwo = view.findViewById(R.id.rbTwo);
        rbOne = view.findViewById(R.id.rbOne);
        etPrice = view.findViewById(R.id.etPrice);
        daoQiTime = view.findViewById(R.id.daoQiTime);
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.onClick();
                }
            }
        });

        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each choice sets deleteStr and shows the matching input. rbOne shows the rent
                // view, rbTwo shows the expiry view, and rbThree shows neither.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbOne:
                        view.findViewById(R.id.zujinView).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.zuchuView).setVisibility(View.GONE);
                        deleteStr = "1";
                        break;
                    case R.id.rbTwo:
                        view.findViewById(R.id.zujinView).setVisibility(View.GONE);
                        view.findViewById(R.id.zuchuView).setVisibility(View.VISIBLE);
                        deleteStr = "2";
                        break;
                    case R.id.rbThree:
                        view.findViewById(R.id.zujinView).setVisibility(View.GONE);
                        view.findViewById(R.id.zuchuView).setVisibility(View.GONE);
                        deleteStr = "3";
                        break;
                }
            }
        });

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        try {
            View root = (View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            root.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }
    }

    /**
     * 取消收藏
     */
    class ShouCangCancleTask extends AsyncTask {
        @Override
        public String doInBackground(String[] args) {
            String _flag = "取消收藏失败";
            try {
                Map<String, String> map = new HashMap<>();
                // This endpoint takes the listing id under "houseId", while the other tasks use
                // "id".
                map.put("houseId", args[0]);
                String json = HttpUtil.doPost(RentHouseSearchResultActivity.this, "TenementHouse/CancelTenementFavorite", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                _flag = actionResult.isSuccess() ? "success" : actionResult.getMessage();
            } catch (Exception e) {
            }
            return _flag;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                showTip("取消收藏成功");
                // On success this list reloads directly, and a separate broadcast notifies
                // listeners of the favorites list.
                if (waitDialogs == null) {
                    showDialog("加载中...", RentHouseSearchResultActivity.this);
                }
                new GetDataTask().execute("1");
                Intent intent = new Intent("action.refresh.shoucang.rent");
                sendBroadcast(intent);
            } else {
                showTip(result);
            }
        }
    }

    class HuanYuanTask extends AsyncTask {
        @Override
        public String doInBackground(String[] args) {
            String _flag = "房源还原失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", args[0]);
                String json = HttpUtil.doPost(RentHouseSearchResultActivity.this, "TenementHouse/TenementCondition", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                _flag = actionResult.isSuccess() ? "success" : actionResult.getMessage();
            } catch (Exception e) {

            }
            return _flag;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides any wait state first, whatever the result, before showing the tip or starting
            // the reload.
            hideWait();
            if (result.equals("success")) {
                showTip("房源还原成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", RentHouseSearchResultActivity.this);
                }
                // Reloads page 1 here and broadcasts so that listeners of the recycle-bin list
                // also refresh.
                new GetDataTask().execute("1");
                Intent intent = new Intent("action.refresh.huishouzhan.rent");
                sendBroadcast(intent);
            } else {
                showTip(result);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate, so both receivers stop getting broadcasts once
        // the activity is gone.
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
    }
}
