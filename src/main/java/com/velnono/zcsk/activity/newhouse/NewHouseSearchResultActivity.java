/*
 * Shows a paged list of new-house search results for a keyword and the filter values inherited
 * from BaseShaiXuanRentActivity, and lets the user open one by id. GetDataTask posts the page
 * number, filters and keyword to NewHouse/HousesInfoList and fills dataList, which the adapter
 * shares. The isRefresh and isLoadMore flags and the page counter carry state from the
 * XRefreshView callbacks through the background call into onPostExecute. Typing in etSearch starts
 * GetNameTask, which fills a suggestion list; picking a suggestion or pressing search runs a new
 * query and saves the keyword to history. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, reacts to filter actions by reopening a chooser or reloading page 1,
 * then refreshes the filter labels.
 */
package com.velnono.zcsk.activity.newhouse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.newhouse.adapter.NewJianAdapter;
import com.velnono.zcsk.activity.newhouse.entity.RecordsDaoNew;
import com.velnono.zcsk.activity.old.adapter.NameListAdapter;
import com.velnono.zcsk.common.BaseShaiXuanRentActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHouseSearchResultActivity extends BaseShaiXuanRentActivity implements XRefreshView.XRefreshViewListener, NewJianAdapter.OnItemClickListener {

    @BindView(R.id.xuequ)
    TextView xueQu;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerViewHome)
    RecyclerView recyclerViewHome;
    private NewJianAdapter newJianAdapter;
    /**
     * Set only by onLoadMore; onPostExecute reads it to keep earlier rows, and clears it once the
     * load-more spinner is stopped.
     */
    private boolean isLoadMore;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.quImg)
    ImageView quImg;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.txtMore)
    TextView txtMore;
    @BindView(R.id.shaiView)
    LinearLayout shaiView;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Set only by onRefresh, so onPostExecute knows to call stopRefresh rather than stopLoadMore.
     */
    private boolean isRefresh;

    /**
     * Raised before a load-more request and lowered again if that request fails, so the next
     * attempt asks for the same page; e.g. at page 2 a load-more sends 3, and a failure puts it
     * back to 2.
     */
    private int page = 1;
    /**
     * Holds only the rows of the most recent successful page; each success replaces it.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * All rows shown so far, across pages; the same list instance is handed to the adapter in
     * onCreate and again through setData.
     */
    private List dataList = new ArrayList<>();
    /**
     * The name sent as NewHouseName; it changes only from the launching intent, the search button
     * or a suggestion click, never from typing alone.
     */
    private String keyword = "";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Replaced wholesale by the latest GetNameTask's response, including an unsuccessful one.
     */
    private List<Map<String, String>> nameList = new ArrayList<>();
    /**
     * The latest suggestion lookup; responses of earlier ones are ignored.
     */
    private GetNameTask nameTask;
    private NameListAdapter nameListAdapter;
    /**
     * Set when a suggestion is picked, so that the suggestion lookup caused by writing that name
     * into etSearch hides the list instead of showing it again; that response resets it to false.
     */
    private boolean isSearch = false;

    /**
     * Search history; a keyword is added only when isHasRecord reports it absent, so repeats are
     * not stored twice.
     */
    private RecordsDaoNew recordsDao;

    @Override
    protected int setLayoutId() {
        return R.layout.old_house_search_result;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must stay paired with unregisterReceiver in onDestroy, or the receiver outlives the
        // activity.
        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        registerReceiver(receiver, intentFilter);
        txtMore.setText("类型");

        // The text is set before the TextWatcher is attached further down, so the launch keyword
        // does not start a suggestion lookup.
        etSearch.setText(getIntent().getStringExtra("text"));
        keyword = getIntent().getStringExtra("text");

        recordsDao = new RecordsDaoNew(this);

        //自动加载更多
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewHome.setLayoutManager(linearLayoutManager);
        // The adapter is built on dataList itself, so clearing or appending to dataList changes
        // what it shows once notified.
        newJianAdapter = new NewJianAdapter(dataList, this);
        recyclerViewHome.setAdapter(newJianAdapter);
        newJianAdapter.setOnItemClickListener(this);

        // onPostExecute dismisses the dialog and sets waitDialogs to null, so this check only
        // stops a second dialog stacking while a request is still running.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // page already starts at 1, so this first request matches the counter.
        new GetDataTask().execute("1");

        // Every edit starts a new GetNameTask and drops the earlier one's response; an empty field
        // just hides the suggestion list without a request.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This local shadows the keyword field, so typing alone never changes the query
                // GetDataTask sends.
                String keyword = s.toString();
                nameTask = null;
                if (StringUtil.stringNotNull(keyword)) {
                    nameTask = new GetNameTask();
                    nameTask.execute(keyword);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Starting again at page 1 with isLoadMore false makes onPostExecute clear the old rows
        // before adding the new ones.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // With isLoadMore set, onPostExecute appends the next page instead of clearing the list.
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
        // The id reported by the adapter is passed to the detail screen under the "id" extra.
        Intent intent = new Intent(this, NewHouseDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * The four filter tabs set their arrow icon and open the matching chooser; search runs a
     * keyword query; clear resets every filter and label.
     */
    @OnClick({R.id.toQuYu, R.id.toJiaGe, R.id.toHuXing, R.id.toMore, R.id.toSearch, R.id.toClear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toQuYu:
                // The arrow picks icon_xia when a popup is already showing and icon_lv_down
                // otherwise, before the chooser is called.
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia); //向下
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down); //向下
                }
                toChooseQuYu(this, shaiView, titleView, quImg);
                break;
            case R.id.toJiaGe:
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia); //向下
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down); //向下
                }
                toChoosePrice(this, shaiView, titleView, priceImg, 2);
                break;
            case R.id.toHuXing:
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia); //向下
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down); //向下
                }
                toChooseHuXing(this, shaiView, titleView, huImg);
                break;
            case R.id.toMore:
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia); //向下
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down); //向下
                }
                toChooseMore(this, shaiView, titleView, moreImg, 2);
                break;
            case R.id.toSearch:
                hintKeyboard();
                // The suggestion list is hidden first so it does not cover the results of the
                // query about to run.
                recyclerView.setVisibility(View.GONE);
                keyword = etSearch.getText().toString();
                // An empty keyword shows a tip and sends no request.
                if (StringUtil.stringNotNull(keyword)) {
                    if (waitDialogs == null) {
                        showDialog("加载中...", this);
                    }
                    page = 1;
                    new GetDataTask().execute("1");

                    // History is written only after a non-empty search has been started.
                    if (!recordsDao.isHasRecord(keyword)) {
                        recordsDao.addRecords(keyword);
                    }
                } else {
                    showTip("请输入搜索内容");
                }
                break;
            case R.id.toClear:
                // clearAll runs before the request so page 1 is fetched without the old filter
                // values; the labels are then set back to their defaults.
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", this);
                }
                page = 1;
                new GetDataTask().execute("1");

                setTextView(R.id.xuequ, "区域");
                xueQu.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.jiage, "价格");
                jiage.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.huxing, "户型");
                huxing.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.txtMore, "类型");
                txtMore.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Brings each filter label in line with the current filter values: a set value is shown in
     * main_color, an unset one goes back to its default text in black. The price check tests price
     * but displays strPrice. A house-type or type value with a comma shows "多选"; e.g. strHuXing
     * "1,2" shows "多选", while "2" shows "2".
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
            if(strHuXing.indexOf(",") != -1){
                setTextView(R.id.huxing, "多选");
            }else {
                setTextView(R.id.huxing, strHuXing);
            }
            huxing.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.huxing, "户型");
            huxing.setTextColor(getResources().getColor(R.color.black));
        }
        if (StringUtil.stringNotNull(strLeiXing)) {
            if(strLeiXing.indexOf(",") != -1){
                setTextView(R.id.txtMore, "多选");
            }else {
                setTextView(R.id.txtMore, strLeiXing);
            }
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.txtMore, "类型");
            txtMore.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Dispatches on the "type" extra: "clear" resets the filters and reloads page 1, the four
     * "to…" values reopen that chooser with the arrow set as in onViewClicked, and any other value
     * reloads page 1 with the current filters. setTextColor runs after every branch so the labels
     * match.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear".equals(intent.getStringExtra("type"))) {

                clearAll();

                if (waitDialogs == null) {
                    showDialog("加载中...", NewHouseSearchResultActivity.this);
                }
                page = 1;
                new GetDataTask().execute("1");

            } else if ("toMore".equals(intent.getStringExtra("type"))) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia); //向下
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down); //向下
                }
                toChooseMore(NewHouseSearchResultActivity.this, shaiView, titleView, moreImg, 2);

            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia); //向下
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down); //向下
                }
                toChooseHuXing(NewHouseSearchResultActivity.this, shaiView, titleView, huImg);

            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia); //向下
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down); //向下
                }

                toChoosePrice(NewHouseSearchResultActivity.this, shaiView, titleView, priceImg, 2);
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia); //向下
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down); //向下
                }

                toChooseQuYu(NewHouseSearchResultActivity.this, shaiView, titleView, quImg);
            } else {
                if (waitDialogs == null) {
                    showDialog("加载中...", NewHouseSearchResultActivity.this);
                }
                page = 1;
                new GetDataTask().execute("1");
            }
            setTextColor();
        }
    };

    /**
     * params[0] is the page number as a string; the result is "success" or an empty string, and
     * onPostExecute treats anything else as failure.
     */
    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String flag = "";
            try {
                Map<String, String> param = new HashMap<>();
                param.put("page", params[0]);
                // The filter fields come from the base class and are sent as they are at the
                // moment the task runs.
                param.put("IsRecommend", "0"); //是否是推荐新房
                param.put("Region", quYu);  //城市区域
                param.put("Price", price); //价格区间
                param.put("room", huXing);//户型
                param.put("houseType", leiXing);//类型
                param.put("NewHouseName", keyword);

                // The response is parsed with the paged parser, whose result list becomes this
                // page's rows.
                String json = HttpUtil.doPost(NewHouseSearchResultActivity.this, "NewHouse/HousesInfoList", param);
                ActionResult result = ToolUtil.parseResultForPage(json);

                if (!isLoadMore) {
                    listJian.clear();
                }

                if (result.isSuccess()) {
                    listJian = new ArrayList<Map<String, String>>(result.getResultList());
                    flag = "success";
                } else {
                    flag = "";
                }
            } catch (Exception e) {
            }
            return flag;
        }

        @Override
        protected void onPostExecute(String result) {

            // waitDialogs is also set to null so the next request's guard lets a new dialog be
            // shown.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                //上拉加载数据不清空
                if (!isLoadMore) {
                    dataList.clear();
                }
                // Appending here covers both cases: after a clear it holds just page 1, and on
                // load-more it extends the earlier pages.
                dataList.addAll(listJian);
                // Only an empty total list shows the no-data view; a load-more page with no rows
                // still leaves the earlier rows visible.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    newJianAdapter.setData(dataList);
                    newJianAdapter.notifyDataSetChanged();
                    //判断，是下拉刷新或者加载数据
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
                    }
                }
            } else {
                // On failure a pull-down refresh just stops its spinner, and a load-more also
                // rolls page back by one. A first load, search or filter reload shows the no-data
                // view.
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
     * Looks up name suggestions for params[0] at Basis/SearchCellName with type "3"; returns
     * "success" or the server's message, and an empty string after an exception.
     */
    class GetNameTask extends AsyncTask {
        private List<Map<String, String>> names;

        @Override
        public String doInBackground(String... params) {
            String flag = "";
            try {
                Map<String, String> param = new HashMap<>();
                param.put("districtName", params[0]);
                param.put("type", "3");

                String json = HttpUtil.doPost(NewHouseSearchResultActivity.this, "Basis/SearchCellName", param);
                ActionResult result = ToolUtil.parseResultForPage(json);
                // names is taken before the success check, so a failed response also replaces
                // the old suggestions.
                names = result.getResultList();

                if (result.isSuccess()) {
                    flag = "success";
                } else {
                    flag = result.getMessage();
                }
            } catch (Exception e) {
            }
            return flag;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (this != nameTask) {
                return;
            }
            nameList = names;

            try {
                if (result.equals("success")) {
                    // This branch consumes the isSearch flag set by a suggestion click, so the
                    // lookup caused by that click's setText does not reopen the list.
                    if (isSearch) {
                        recyclerView.setVisibility(View.GONE);
                        isSearch = false;
                    } else {
                        if (nameList != null && nameList.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                        // A new adapter and click listener are built for each response rather than
                        // updating the old one.
                        nameListAdapter = new NameListAdapter(NewHouseSearchResultActivity.this, nameList);
                        recyclerView.setAdapter(nameListAdapter);
                        nameListAdapter.setOnItemClickListener(new NameListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int postion, String name) {
                                // Writing the name into etSearch fires afterTextChanged and
                                // another GetNameTask; isSearch, set just after, makes that
                                // response hide the list.
                                recyclerView.setVisibility(View.GONE);
                                hintKeyboard();
                                etSearch.setText(name);
                                isSearch = true;
                                //关键词
                                keyword = name;
                                if (waitDialogs == null) {
                                    showDialog("加载中...", NewHouseSearchResultActivity.this);
                                }
                                // Requests page 1 for the chosen name, then adds it to history
                                // only if it is not already stored.
                                page = 1;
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
}
