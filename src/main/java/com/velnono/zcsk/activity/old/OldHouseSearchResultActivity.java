/*
 * Shows a paged, filterable list of second-hand house records for one of four list kinds, chosen
 * by the "type" intent extra, and lets the user search it, open items and act on them. onCreate
 * wires two RecyclerViews, a pull-to-refresh view and two broadcast receivers, then starts
 * GetDataTask for page 1. Every later reload (search, filter broadcast, clear, refresh, item
 * action) goes through the same task, which reads the shared keyword and the filter fields
 * inherited from BaseShaiXuanActivity. Item actions open other screens or confirmation dialogs
 * whose tasks post to the server and then reload, either directly or by sending the
 * "refresh.gongsi.list" broadcast that receiver1 listens for. Typing in the search box fetches
 * name suggestions through GetNameTask, shown in a second list.
 */
package com.velnono.zcsk.activity.old;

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
import com.velnono.zcsk.activity.old.adapter.NameListAdapter;
import com.velnono.zcsk.activity.old.adapter.OldSearchResultAdapter;
import com.velnono.zcsk.activity.old.entity.RecordsDao;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.common.BaseShaiXuanActivity;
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
 * 二手房屋
 */
public class OldHouseSearchResultActivity extends BaseShaiXuanActivity implements XRefreshView.XRefreshViewListener, OldSearchResultAdapter.OnItemClickListener {
    /**
     * Most recent dialog built by showDialogTop2 or showDialogTop01. It is set when the dialog is
     * shown, before any of its buttons can be pressed, and the button listeners and the delete
     * callback dismiss through it.
     */
    Dialog dialog;
    /**
     * Page number last requested by GetDataTask. onRefresh resets it to 1 and onLoadMore raises
     * it. A failed load-more lowers it again, so a failed page 3 request leaves it at 2 and the
     * next scroll asks for 3 again.
     */
    private int page = 1;
    /**
     * Mark which kind of request is in flight, so GetDataTask can decide whether to clear the list
     * and which XRefreshView animation to stop. Both false means a plain reload.
     */
    private boolean isRefresh, isLoadMore;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    /**
     * Rows of the page most recently returned; its contents are also appended to dataList.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * All rows shown so far. The same list instance is handed to the adapter in onCreate and again
     * through setData after each load.
     */
    private List dataList = new ArrayList<>();
    private OldSearchResultAdapter jianAdapter;
    @BindView(R.id.recyclerViewHome)
    RecyclerView recyclerViewHome;


    @BindView(R.id.xuequ)
    TextView xueQu;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.txtMore)
    TextView txtMore;


    @BindView(R.id.quImg)
    ImageView quImg;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.moreImg)
    ImageView moreImg;

    /**
     * Search text sent as "keywords" with every list request. It starts from the "text" extra and
     * is replaced when a search runs or a suggestion is picked, not on every keystroke.
     */
    private String keyword = "";
    /**
     * Copied from the "type" extra; it picks the endpoint in GetDataTask and is also passed to the
     * adapter.
     */
    private String type;
    private RecordsDao recordsDao;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.shaiView)
    LinearLayout shaiView;
    private NameListAdapter nameListAdapter;
    private List<Map<String, String>> nameList = new ArrayList<>();
    private int nameRequestId;
    /**
     * Delete reason code sent by DeleteTask. The radio group in the delete dialog sets it to "1"
     * through "4", and it is reset to "2" each time that dialog is opened.
     */
    private String deleteStr = "2";
    /**
     * Reassigned from the delete dialog's layout every time showDialogTop01 runs. The delete
     * callback reads them, so they always refer to the dialog most recently built.
     */
    private RadioButton rbOne, rbTwo;
    private EditText etPrice;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Set when a suggestion is picked, so the suggestion lookup caused by putting that name in the
     * search box hides the list instead of showing it again. That lookup clears the flag.
     */
    private boolean isSearch = false;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    /**
     * Handles "action.refresh.shaixuan" broadcasts, choosing the branch from the string extra
     * "type". "clear" resets the filters and reloads page 1. The four "to..." values set the
     * matching arrow icon by whether popupWindow is showing, then call the matching chooser. Any
     * other value just reloads page 1. Every branch ends by syncing the filter labels through
     * setTextColor.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("clear".equals(intent.getStringExtra("type"))) {
                clearAll();
                // 获取列表
                if (waitDialogs == null) {
                    // A wait dialog is only created when none is held. GetDataTask's onPostExecute
                    // dismisses it and sets waitDialogs back to null, so the next reload can show
                    // one again.
                    showDialog("加载中...", OldHouseSearchResultActivity.this);
                }
                new GetDataTask().execute("1");
            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(OldHouseSearchResultActivity.this, shaiView, titleView, moreImg);
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(OldHouseSearchResultActivity.this, shaiView, titleView, huImg);
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(OldHouseSearchResultActivity.this, shaiView, titleView, priceImg);
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(OldHouseSearchResultActivity.this, shaiView, titleView, quImg);
            } else {
                if (waitDialogs == null) {
                    showDialog("加载中...", OldHouseSearchResultActivity.this);
                }
                new GetDataTask().execute("1");
            }
            setTextColor();
        }
    };

    /**
     * Reloads page 1 on "refresh.gongsi.list". JiaJingTask and DeleteTask send this broadcast
     * after success, which is how this screen refreshes after those actions.
     */
    BroadcastReceiver receiver1 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取列表
            if (waitDialogs == null) {
                showDialog("加载中...", OldHouseSearchResultActivity.this);
            }
            new GetDataTask().execute("1");
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.old_house_search_result;
    }

    /**
     * Registers both receivers first, then reads the intent extras, sets up the suggestion list,
     * the refresh view and the result list, starts the first load, and finally attaches the search
     * watcher.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bound views are used right after this call, so the layout from setLayoutId must
        // already be in place once it returns.
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        // Each registration here is matched by an unregisterReceiver in onDestroy; a receiver
        // added here must be removed there too.
        registerReceiver(receiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter("refresh.gongsi.list");
        registerReceiver(receiver1, intentFilter1);

        type = getIntent().getStringExtra("type");
        // The text is set before the TextWatcher is added below, so the initial keyword does not
        // start a suggestion lookup.
        etSearch.setText(getIntent().getStringExtra("text"));
        keyword = getIntent().getStringExtra("text");
        recordsDao = new RecordsDao(OldHouseSearchResultActivity.this);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(linearLayoutManager1.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager1);

        // Lets XRefreshView call onLoadMore by itself when it reaches the end; this activity is
        // registered as its listener on the next line.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);

        LinearLayoutManager linearLayoutManagerH = new LinearLayoutManager(this);
        linearLayoutManagerH.setOrientation(linearLayoutManagerH.VERTICAL);
        recyclerViewHome.setLayoutManager(linearLayoutManagerH);

        // The adapter gets dataList and type. Item taps come back to onItemClick once the listener
        // is set below.
        jianAdapter = new OldSearchResultAdapter(dataList, getCurrentUser(), OldHouseSearchResultActivity.this, type);
        recyclerViewHome.setAdapter(jianAdapter);

        // 获取列表
        if (waitDialogs == null) {
            showDialog("加载中...", OldHouseSearchResultActivity.this);
        }
        // The first load has neither refresh flag set, so GetDataTask clears dataList before
        // filling it and shows the empty view on failure.
        new GetDataTask().execute("1");
        jianAdapter.setOnItemClickListener(this);


        // Only afterTextChanged does work: non-empty text starts a suggestion lookup, and empty
        // text hides the suggestion list.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This local hides the keyword field, so typing alone never changes what
                // GetDataTask searches for.
                String keyword = s.toString();
                nameRequestId++;
                if (StringUtil.stringNotNull(keyword)) {
                    new GetNameTask().execute(keyword);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Pull-down refresh goes back to page 1 and sets isRefresh, so GetDataTask clears the list and
     * stops the refresh animation. No wait dialog is shown here; the refresh view's own header is
     * on screen.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        new GetDataTask().execute(page + "");
    }

    /**
     * Left empty; reloading is done by the no-argument onRefresh above.
     */
    @Override
    public void onRefresh(boolean isPullDown) {

    }

    /**
     * Requests the next page with isLoadMore set, so GetDataTask appends instead of clearing. For
     * example, after page 1 this asks for page 2, and a failure puts page back to 1.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        page++;
        new GetDataTask().execute(page + "");
    }

    /**
     * Required by XRefreshViewListener; nothing happens here or in onHeaderMove.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Dispatches an adapter tap by its action code. "1" opens HomeDetailsActivity, "2" opens
     * WriteHouseInfoOneActivity with type "1", and "3" opens AllYuanGongInfoActivity. "4" to "7"
     * open confirmation dialogs whose tasks call the server. Any exception thrown here is caught
     * and ignored, so the tap simply ends.
     */
    @Override
    public void onItemClick(String type, final String id) {
        try {
            if (type.equals("1")) {
                Intent intent = new Intent(OldHouseSearchResultActivity.this, HomeDetailsActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else if (type.equals("2")) {
                Intent intent = new Intent(OldHouseSearchResultActivity.this, WriteHouseInfoOneActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", "1");
                startActivity(intent);
            } else if (type.equals("3")) {
                // The id for this action packs three comma-separated values. For "A,B,C" the
                // extras are HousingSourceNo "A", HouseUserName "B" and id "C". Fewer than three
                // parts throw an index exception, which the outer catch absorbs.
                String[] dataId = id.split(",");
                Intent intent = new Intent(OldHouseSearchResultActivity.this, AllYuanGongInfoActivity.class);
                intent.putExtra("HousingSourceNo", dataId[0]);
                intent.putExtra("HouseUserName", dataId[1]);
                intent.putExtra("id", dataId[2]);
                intent.putExtra("type", "1");
                startActivity(intent);
            } else if (type.equals("4")) {
                // day is reset to "3" before each dialog, so an earlier choice does not carry
                // over. The radio group in showDialogTop2 changes it to "1", "3" or "7" before
                // confirm.
                day = "3";
                showDialogTop2(R.layout.dialog_jingtui, new BaseFragment.onDialogClick() {

                    @Override
                    public void onClick() {
                        // 精推
                        new JiaJingTask().execute(id, day);
                    }
                }, null);
            } else if (type.equals("5")) {
                // Reset so that a confirm without touching the radio group sends reason "2".
                deleteStr = "2";
                showDialogTop01(R.layout.dialog_delete, new BaseFragment.onDialogClick() {

                    @Override
                    public void onClick() {
                        // Reasons "1" and "2" show the price field and require it. With either one
                        // chosen and an empty price, the tip is shown and the dialog stays open,
                        // because showDialogTop01's confirm button does not dismiss it itself.
                        if ((rbTwo.isChecked() || rbOne.isChecked()) && !StringUtil.stringNotNull(etPrice.getText().toString())) {
                            showTip("请输入成交价");
                            return;
                        }
                        // 删除
                        if (dialog != null && dialog.isShowing()) {
                            // The dialog is dismissed only after validation passes. The price text
                            // is always passed on; DeleteTask adds it to the request only when it
                            // is non-empty.
                            dialog.dismiss();
                        }
                        new DeleteTask().execute(id, deleteStr, etPrice.getText().toString());

                    }
                }, null);
            } else if (type.equals("6")) {
                // Confirming starts ShouCangCancleTask, which reloads this list itself on success.
                showDialog("提示", "取消收藏该房源", new PermissionsBaseActivity.onDialogClick() {

                    @Override
                    public void onClick() {
                        // 取消收藏
                        new ShouCangCancleTask().execute(id);
                    }
                });
            } else if (type.equals("7")) {
                // Confirming starts HuanYuanTask, which hides the wait dialog and reloads page 1
                // on success.
                showDialog("提示", "确定还原该房源？", new PermissionsBaseActivity.onDialogClick() {

                    @Override
                    public void onClick() {
                        // 还原
                        new HuanYuanTask().execute(id);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles the four filter tabs, search and clear. Each filter tab follows the same pattern as
     * the broadcast receiver: set its arrow icon by whether popupWindow is currently showing, then
     * call its chooser with shaiView, titleView and that icon.
     */
    @OnClick({R.id.toQuYu, R.id.toJiaGe, R.id.toHuXing, R.id.toMore, R.id.toSearch, R.id.toClear})
    public void onViewClicked(View view) {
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
            case R.id.toSearch:
                // 搜索
                hintKeyboard();
                // Hides the suggestion list before searching so it does not stay over the results.
                recyclerView.setVisibility(View.GONE);
                keyword = etSearch.getText().toString();
                // keyword has already been replaced by the box text. So when the text is empty, no
                // request is made now, but later reloads of any kind search with the empty
                // keyword.
                if (StringUtil.stringNotNull(keyword)) {
                    if (waitDialogs == null) {
                        showDialog("加载中...", this);
                    }
                    new GetDataTask().execute("1");

                    // 保存搜索记录
                    if (!recordsDao.isHasRecord(keyword)) {
                        // A record is only added when the keyword is not already stored, so
                        // repeated searches leave one entry.
                        recordsDao.addRecords(keyword);
                    }
                } else {
                    showTip("请输入搜索内容");
                }
                break;

            // Clears the filters, reloads page 1, and resets the three tab labels and all four
            // label colours directly rather than through setTextColor.
            case R.id.toClear:
                // 清空条件
                clearAll();
                // 获取列表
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
     * Syncs the filter tab labels with the inherited filter fields. A set value is shown in
     * main_color; an unset one falls back to its default label in black.
     */
    private void setTextColor() {

        if (StringUtil.stringNotNull(quYu)) {
            setTextView(R.id.xuequ, quYu);
            xueQu.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.xuequ, "区域");
            xueQu.setTextColor(getResources().getColor(R.color.black));
        }

        // The check uses price, while the label shows strPrice.
        if (StringUtil.stringNotNull(price)) {
            setTextView(R.id.jiage, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.jiage, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }

        // A comma means several room types were picked, so the label shows "多选" instead of the
        // joined text. For example, a strHuXing of "2,3" shows "多选", while "2" shows "2".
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

        // The "more" tab has no text to change. Only its colour marks whether any of its string
        // filters is non-empty or any of its int flags is non-zero.
        if (StringUtil.stringNotNull(mianji) || StringUtil.stringNotNull(louceng) || StringUtil.stringNotNull(fangling) || StringUtil.stringNotNull(leixing) || yaoshi != 0 || geren != 0 || jie != 0 || xuequ != 0 || jing != 0 || jian != 0) {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        }

    }

    /**
     * Builds the day-choice dialog used for action "4". Confirm dismisses the dialog and then runs
     * click. Cancel dismisses it and runs cancelClick if one is given. The radio group writes "1",
     * "3" or "7" into day.
     */
    public void showDialogTop2(int layoutResID, final BaseFragment.onDialogClick click, final BaseFragment.onDialogClick cancelClick) {
        final View view = getLayoutInflater().inflate(layoutResID, null);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg);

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
                if (cancelClick != null) {
                    cancelClick.onClick();
                }
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Reads the checked id from the group rather than from checkedId. Any id other
                // than the three listed leaves day unchanged.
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
        // The holo light theme constructor is used only from API level 11, where it exists; older
        // devices get the default builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        // show() both creates and displays the dialog. Keeping it in the dialog field lets the
        // button listeners dismiss it, and outside touches are ignored so only the buttons close
        // it.
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        try {
            // Makes the view two levels above contentDialog transparent. If that view is missing
            // or the hierarchy differs, the exception is swallowed and the default background
            // stays.
            View view1 = (View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            view1.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
        }
    }

    /**
     * Builds the delete-reason dialog used for action "5" and keeps its radio buttons and price
     * field in fields. Unlike showDialogTop2, confirm only runs click and leaves dismissal to the
     * caller, so validation can keep the dialog open.
     */
    public void showDialogTop01(int layoutResID, final BaseFragment.onDialogClick click, final BaseFragment.onDialogClick cancelClick) {
        final View view = getLayoutInflater().inflate(layoutResID, null);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg);
        rbTwo = (RadioButton) view.findViewById(R.id.rbTwo);
        rbOne = (RadioButton) view.findViewById(R.id.rbOne);
        etPrice = (EditText) view.findViewById(R.id.etPrice);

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
                if (cancelClick != null) {
                    cancelClick.onClick();
                }
            }
        });
        // Reasons "1" and "2" show the chengjiaoView section, and "3" and "4" hide it. This
        // matches which reasons the delete callback requires a price for.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbOne:
                        view.findViewById(R.id.chengjiaoView).setVisibility(View.VISIBLE);
                        deleteStr = "1";
                        break;
                    case R.id.rbTwo:
                        view.findViewById(R.id.chengjiaoView).setVisibility(View.VISIBLE);
                        deleteStr = "2";
                        break;
                    case R.id.rbThree:
                        view.findViewById(R.id.chengjiaoView).setVisibility(View.GONE);
                        deleteStr = "3";
                        break;
                    case R.id.rbFour:
                        view.findViewById(R.id.chengjiaoView).setVisibility(View.GONE);
                        deleteStr = "4";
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
        // Replaces the dialog field, so from here on the type-"5" callback dismisses this dialog.
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        try {
            View view1 = (View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            view1.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
        }
    }

    private String day = "3";

    /**
     * Posts id and day to "SecondHandHouse/AddGoodHouse"; params must hold the id first, then the
     * day.
     */
    class JiaJingTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            // Any exception, including one from parsing, yields this default failure text instead
            // of propagating.
            String result = "房源精推失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                map.put("day", params[1]);
                String res = HttpUtil.doPost(OldHouseSearchResultActivity.this, "SecondHandHouse/AddGoodHouse", map);
                ActionResult actionResult = ToolUtil.parseResult(res);
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
                result = "房源精推失败";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // On success the list is refreshed through the "refresh.gongsi.list" broadcast, which
            // receiver1 handles.
            if (result.equals("success")) {
                showTip("房源精推成功");
                Intent intent = new Intent("refresh.gongsi.list");
                sendBroadcast(intent);
            } else {
                // A server message containing this text opens the dialog_core layout; any other
                // message is shown as a tip.
                if (result.indexOf("您的信用分不够此操作") != -1) {
                    showDialogTop(R.layout.dialog_core, null);
                } else {
                    showTip(result);
                }
            }
        }
    }

    /**
     * Posts id and deleteCause to "SecondHandHouse/DeleteSecondHandHouse"; params are the id, the
     * reason code and the price text, in that order.
     */
    class DeleteTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "房源删除失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                map.put("deleteCause", params[1]);
                // lowPrice is only sent when the price text is non-empty, so a request with an
                // empty field goes without it.
                if (StringUtil.stringNotNull(params[2])) {
                    map.put("lowPrice", params[2]);
                }
                String res = HttpUtil.doPost(OldHouseSearchResultActivity.this, "SecondHandHouse/DeleteSecondHandHouse", map);
                ActionResult actionResult = ToolUtil.parseResult(res);
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
                result = "房源删除失败";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // As with JiaJingTask, the reload comes from receiver1 handling the broadcast sent
            // here.
            if (result.equals("success")) {
                showTip("房源删除成功");
                Intent intent = new Intent("refresh.gongsi.list");
                sendBroadcast(intent);
            } else {
                showTip(result);
            }
        }
    }

    /**
     * Posts the house id under the key "houseid" to "SecondHandHouse/CancelFavorite".
     */
    class ShouCangCancleTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "取消收藏失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("houseid", params[0]);
                String res = HttpUtil.doPost(OldHouseSearchResultActivity.this, "SecondHandHouse/CancelFavorite", map);
                ActionResult actionResult = ToolUtil.parseResult(res);
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
                result = "取消收藏失败";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Reloads page 1 itself, then sends "action.refresh.shoucang".
            if (result.equals("success")) {
                showTip("取消收藏成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", OldHouseSearchResultActivity.this);
                }
                new GetDataTask().execute("1");
                Intent intent = new Intent("action.refresh.shoucang");
                sendBroadcast(intent);
            } else {
                showTip(result);
            }
        }
    }

    /**
     * Posts the id to "SecondHandHouse/Condition"; on success the list is reloaded and
     * "action.refresh.huishouzhan" is sent.
     */
    class HuanYuanTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "房源还原失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                String res = HttpUtil.doPost(OldHouseSearchResultActivity.this, "SecondHandHouse/Condition", map);
                ActionResult actionResult = ToolUtil.parseResult(res);
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
                result = "房源还原失败";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // hideWait runs before the result check, so it happens on both success and failure.
            hideWait();
            if (result.equals("success")) {
                showTip("房源还原成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", OldHouseSearchResultActivity.this);
                }
                new GetDataTask().execute("1");
                Intent intent = new Intent("action.refresh.huishouzhan");
                sendBroadcast(intent);
            } else {
                showTip(result);
            }
        }
    }

    /**
     * Looks up suggestions for the text typed in the search box. It posts that text as
     * "districtName" with type "1" to "Basis/SearchCellName", then fills the suggestion list.
     */
    class GetNameTask extends AsyncTask {
        private final int requestId = nameRequestId;
        private List<Map<String, String>> names;

        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("districtName", params[0]);
                map.put("type", "1");
                String res = HttpUtil.doPost(OldHouseSearchResultActivity.this, "Basis/SearchCellName", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(res);
                // names is taken from the response before the success check, so a response that
                // parses but is marked unsuccessful still replaces nameList.
                names = actionResult.getResultList();
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
                // An empty result makes onPostExecute take the branch that hides the suggestion
                // list.
                result = "";
            }
            return result;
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
            if (result.equals("success")) {
                // This lookup is the one caused by etSearch.setText in the suggestion click below.
                // So the list is hidden and the flag cleared, instead of showing suggestions for
                // the name just picked.
                if (isSearch) {
                    recyclerView.setVisibility(View.GONE);
                    isSearch = false;
                } else {
                    if (nameList != null && nameList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                    // A new adapter and click listener are created for every successful lookup,
                    // that is, for each keystroke that leaves text in the box.
                    nameListAdapter = new NameListAdapter(OldHouseSearchResultActivity.this, nameList);
                    recyclerView.setAdapter(nameListAdapter);
                    nameListAdapter.setOnItemClickListener(new NameListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int postion, String name) {
                            // Picking a suggestion runs the same search as the search button. It
                            // fills the box and keyword, reloads page 1, and stores the keyword as
                            // a record if it is not already there.
                            recyclerView.setVisibility(View.GONE);

                            hintKeyboard();
                            etSearch.setText(name);
                            isSearch = true;
                            keyword = name;
                            if (waitDialogs == null) {
                                showDialog("加载中...", OldHouseSearchResultActivity.this);
                            }
                            new GetDataTask().execute("1");

                            // 保存搜索记录
                            if (!recordsDao.isHasRecord(keyword)) {
                                recordsDao.addRecords(keyword);
                            }
                        }
                    });
                }
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads one page of the current list. It builds the request from page, keyword and every
     * inherited filter, and posts it to the endpoint chosen by type. It then clears or extends
     * dataList and updates the list, the empty view and the refresh animation.
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                String res = null;
                Map<String, String> map = new HashMap<>();
                page = Integer.parseInt(params[0]);
                map.put("page", params[0]);
                map.put("keywords", keyword);

                map.put("houseDistrict", quYu);
                map.put("total", price);
                map.put("houseRooms", huXing);
                map.put("acreage", mianji);
                map.put("inStorey", louceng);
                map.put("nbage", fangling);
                map.put("houseType", leixing);
                // geren and jie combine into one code: only geren gives "1", only jie gives "2",
                // and both or neither give "0".
                if (geren == 1 && jie == 1) {
                    map.put("isSecondHandHouseType", "0");
                } else if (geren == 1) {
                    map.put("isSecondHandHouseType", "1");
                } else if (jie == 1) {
                    map.put("isSecondHandHouseType", "2");
                } else {
                    map.put("isSecondHandHouseType", "0");
                }
                // The int flags are sent as decimal text; for example, a yaoshi of 1 is sent as
                // "1".
                map.put("isSchoolDistrict", xuequ + "");
                map.put("iskey", yaoshi + "");
                map.put("IsFine", jing + "");
                map.put("IsRecommend", jian + "");
                // Type "4" also adds type "1" to the request. A type outside "1" to "4" posts
                // nothing, and res stays null.
                if (type.equals("1")) {
                    res = HttpUtil.doPost(OldHouseSearchResultActivity.this, "SecondHandHouse/GetGetMySecondHandHouse", map);
                } else if (type.equals("2")) {
                    res = HttpUtil.doPost(OldHouseSearchResultActivity.this, "SecondHandHouse/MyFavorite", map);
                } else if (type.equals("3")) {
                    res = HttpUtil.doPost(OldHouseSearchResultActivity.this, "SecondHandHouse/RecycleBin", map);
                } else if (type.equals("4")) {
                    map.put("type", "1");
                    res = HttpUtil.doPost(OldHouseSearchResultActivity.this, "SecondHandHouse/MyCompanyHouseList", map);
                }
                ActionResult actionResult = ToolUtil.parseResultForPage(res);


                // listJian is replaced by the new page here, and onPostExecute appends it. So after
                // page 2, dataList holds pages 1 and 2, while listJian holds page 2 only.
                if (actionResult.isSuccess()) {
                    listJian = new ArrayList<>(actionResult.getResultList());
                    result = "success";
                } else {
                    result = "";
                }
            } catch (Exception e) {
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissing and nulling waitDialogs is what lets the next reload show a new wait
            // dialog.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // Only a load-more keeps earlier rows. A refresh or plain reload empties the list
                // first.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful response that leaves dataList empty swaps in noDataView in place of
                // the refresh view.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    // 刷新数据
                    jianAdapter.setData(dataList);
                    jianAdapter.notifyDataSetChanged();
                    // Each flag is cleared when its animation is stopped, so the next request
                    // counts as a plain reload unless a new gesture sets a flag again.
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
                // On failure, a refresh or load-more only stops its animation, and a load-more
                // also steps page back so the same page is requested next time. Only a plain
                // reload falls back to the empty view.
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
     * Unregisters the two receivers registered in onCreate, matching each registerReceiver call
     * there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
    }

}
