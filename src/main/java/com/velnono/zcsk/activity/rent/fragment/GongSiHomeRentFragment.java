/*
 * Shows the rent listings returned for the current company as a paged, pull-to-refresh list under
 * a filter bar, and handles the actions on each row. Every load runs GetDataTask, which posts the
 * page number and the filter fields inherited from BaseShaiXuanRentFragment, then either replaces
 * or appends to dataList. The adapter and onPostExecute share that list. Filter changes arrive as
 * "action.refresh.shaixuan" broadcasts and reload page 1. Row actions open other screens, or show
 * a dialog that starts JiaJingTask or DeleteTask. A successful delete sends
 * "refresh.gongsi.list.rent", which also reloads page 1. Both receivers are registered in
 * onInitView and unregistered in onDestroy.
 */
package com.velnono.zcsk.activity.rent.fragment;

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
import com.velnono.zcsk.activity.old.WriteHouseInfoOneActivity;
import com.velnono.zcsk.activity.rent.RentHouseDetailsActivity;
import com.velnono.zcsk.activity.rent.adapter.GongSiHomeRentAdapter;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.common.BaseShaiXuanRentFragment;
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
 * 公司, 发布的租房
 */

public class GongSiHomeRentFragment extends BaseShaiXuanRentFragment implements XRefreshView.XRefreshViewListener,
        GongSiHomeRentAdapter.OnItemClickListener {


    /**
     * Static, so the anchor view passed to newInstance is shared by every instance and is replaced
     * by whichever instance was created last. It is the anchor given to the filter popups, let go
     * when the fragment is destroyed.
     */
    private static View ttView;

    /**
     * Stores the anchor view in the static field before creating the instance, so the popups
     * opened by this instance use whatever anchor the most recent call supplied.
     */
    public static GongSiHomeRentFragment newInstance(View view) {
        ttView = view;
        GongSiHomeRentFragment fragment = new GongSiHomeRentFragment();
        return fragment;
    }

    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Page number sent to the server. Each request sets it to the page it asks for, a load-more
     * raises it by one and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Set by onRefresh and cleared in onPostExecute, so the result handler knows to call
     * stopRefresh rather than stopLoadMore.
     */
    private boolean isRefresh;
    /**
     * Set by onLoadMore. It makes onPostExecute append instead of replace and lets a failed
     * load-more undo its page increment.
     */
    private boolean isLoadMore;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.quImg)
    ImageView quImg;
    /**
     * Holds the most recently fetched page only. dataList is the accumulated list the adapter
     * shows.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Raw list handed to the adapter at construction and again through setData after each
     * successful load, so the adapter always sees this same accumulated list.
     */
    private List dataList = new ArrayList<>();
    private GongSiHomeRentAdapter jianRentAdapter;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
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

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_xuequ_home;
    }


    @Override
    protected void onInitView(Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroy. The first receiver reacts to filter
        // broadcasts, including those produced with the action string passed to the chooser
        // popups, and the second to the list refresh sent after a delete.
        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        getActivity().registerReceiver(receiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter("refresh.gongsi.list.rent");
        getActivity().registerReceiver(receiver1, intentFilter1);

        // With auto load-more on, scrolling to the end calls onLoadMore, which requests the next
        // page.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new GongSiHomeRentAdapter(dataList, "1", getCurrentUser(), getActivity());
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);

        // The wait dialog is shown only when none exists yet. onPostExecute dismisses it and nulls
        // the field, so the next load can show a fresh one.
        if (waitDialogs == null)
            showDialog("加载中...", getActivity());
        // Page "1" goes through doInBackground, which writes it back into page, so every initial
        // or filter-driven load restarts paging from 1.
        new GetDataTask().execute(1 + "");

    }

    /**
     * Handles "action.refresh.shaixuan" by its "type" extra. "clear" resets the filters, the
     * "to..." values reopen a filter popup, and any other value reloads page 1 with the current
     * filters, as does an intent without a "type" extra.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra is read again for each branch. A null extra fails every equals
            // check and falls through to the reload branch.
            if ("clear".equals(intent.getStringExtra("type"))) {
                clearAll();
                if (waitDialogs == null)
                    showDialog("加载中...", getActivity());
                new GetDataTask().execute(1 + "");
            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                // The arrow icon is chosen from whether a popup is showing at the moment the
                // chooser is called, before that call opens or replaces it.
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(getActivity(), shaiView, ttView, moreImg, "action.refresh.shaixuan");
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(getActivity(), shaiView, ttView, huImg, "action.refresh.shaixuan");
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(getActivity(), shaiView, ttView, priceImg, "action.refresh.shaixuan");
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(getActivity(), shaiView, ttView, quImg, "action.refresh.shaixuan");
            } else {
                if (waitDialogs == null)
                    showDialog("加载中...", getActivity());
                new GetDataTask().execute(1 + "");
            }
            // Runs after every branch, so the filter labels and colours follow the inherited
            // filter fields even when the broadcast only reopened a popup.
            setTextColor();
        }
    };

    /**
     * Reloads page 1 with the current filters on any "refresh.gongsi.list.rent" broadcast.
     * DeleteTask sends one after a successful delete.
     */
    BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitDialogs == null)
                showDialog("加载中...", getActivity());
            new GetDataTask().execute(1 + "");
        }
    };

    /**
     * The four filter buttons mirror the receiver's "to..." branches. Each picks its arrow icon
     * from the popup state, then opens its chooser with the same broadcast action.
     */
    @OnClick({R.id.toClear, R.id.toQuYu, R.id.toJiaGe, R.id.toHuXing, R.id.toMore})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clears the filters and reloads page 1, then resets the labels directly to their
            // default text and black colour instead of going through setTextColor.
            case R.id.toClear:
                clearAll();
                if (waitDialogs == null)
                    showDialog("加载中...", getActivity());
                new GetDataTask().execute(1 + "");

                setTextView(R.id.xuequ, "区域");
                xueQu.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.jiage, "价格");
                jiage.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.huxing, "户型");
                huxing.setTextColor(getResources().getColor(R.color.black));
                txtMore.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.toHuXing:
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(getActivity(), shaiView, ttView, huImg, "action.refresh.shaixuan");
                break;
            case R.id.toJiaGe:
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(getActivity(), shaiView, ttView, priceImg, "action.refresh.shaixuan");
                break;
            case R.id.toMore:
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(getActivity(), shaiView, ttView, moreImg, "action.refresh.shaixuan");
                break;
            case R.id.toQuYu:
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(getActivity(), shaiView, ttView, quImg, "action.refresh.shaixuan");
                break;
        }
    }

    /**
     * Only forwards to the base class. The first load is started from onInitView instead.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    /**
     * Pull-down refresh resets paging to 1. No wait dialog is shown here because the refresh
     * header already shows progress.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        new GetDataTask().execute(page + "");
    }

    /**
     * Only the no-argument onRefresh reloads data. This overload and the two callbacks below do
     * nothing.
     */
    @Override
    public void onRefresh(boolean isPullDown) {

    }

    /**
     * Example: with page 2 loaded, page becomes 3 and "3" is requested. If that request fails,
     * onPostExecute steps page back to 2, so the next load-more asks for 3 again.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        page++;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }


    /**
     * Posts one page request with the current filters in the background and updates the list and
     * refresh view on completion. It returns "success" or an empty string.
     */
    class GetDataTask extends AsyncTask {
        /**
         * Filled only when the server reports success, and read by onPostExecute only in that
         * case.
         */
        private List<Map<String, String>> pageList;

        @Override
        public String doInBackground(String[] objects) {


            // Stays empty on a server failure or when any exception is thrown and swallowed below.
            // onPostExecute treats both the same.
            String result = "";
            try {

                Map<String, String> map = new HashMap<>();
                map.put("type", "1");// 租房 type=1
                // Keeps the page field in step with the page actually requested, whichever caller
                // started the task.
                page = Integer.parseInt(objects[0]);
                map.put("page", objects[0]);
                // Filter values come from the inherited fields as they are when the task runs. The
                // four index fields are sent as their decimal string, for example 0 becomes "0".
                map.put("houseDistrict", quYu);
                map.put("rent", price);
                map.put("severalRooms", huXing);
                map.put("houseSource", indexLai + "");// 房源
                map.put("rentalMode", indexFangShi + "");// 出租方式
                map.put("decorationState", indexZhuangXiu + "");// 装修
                map.put("housingType", indexLei + "");// 类型
                // The request is posted to this endpoint path, with a fixed type of "1" and the
                // page and filter parameters in the map.
                String json = HttpUtil.doPost(getActivity(), "TenementHouse/MyCompanyTHouseHouseList", map);
                // Uses the paged parser, whose result list becomes pageList below.
                ActionResult actionResult = ToolUtil.parseResultForPage(json);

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
            // The wait dialog is dismissed and nulled first, whatever the outcome, so later loads
            // can show it again.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // Only a load-more appends. A first load or a refresh replaces the list.
                if (!isLoadMore) {
                    dataList.clear();
                    listJian.clear();
                }
                // The fetched page replaces listJian. Only dataList accumulates across load-more
                // calls.
                listJian = pageList;
                dataList.addAll(listJian);
                // The list is shown if anything has accumulated. A load-more that returns an empty
                // page therefore keeps the earlier rows visible, while an empty first page shows
                // the no-data view.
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
                    // The adapter is notified even on an empty result, so rows cleared from
                    // dataList above disappear.
                    jianRentAdapter.notifyDataSetChanged();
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
                // A failed refresh or load-more keeps the rows already shown. Only a failed plain
                // load, such as the initial one or a filter change, swaps in the no-data view.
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
     * Dispatches on the row action code from the adapter. Any exception, such as a malformed id,
     * is swallowed, so the tap then does nothing.
     */
    @Override
    public void onItemClick(String type, final String id) {
        try {
            // Code "1" opens the detail screen. Code "2" opens the edit form with type "3".
            if (type.equals("1")) {
                Intent intent = new Intent(getActivity(), RentHouseDetailsActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else if (type.equals("2")) {
                Intent intent = new Intent(getActivity(), WriteHouseInfoOneActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", "3");
                startActivity(intent);
            } else if (type.equals("3")) {
                // For code "3", id carries three comma-separated parts, for example "S01,u,42"
                // giving source number "S01", user name "u" and id "42". Fewer than three parts
                // throws and is caught, so no screen opens.
                String[] strs = id.split(",");
                Intent intent = new Intent(getActivity(), AllYuanGongInfoActivity.class);
                intent.putExtra("HousingSourceNo", strs[0]);
                intent.putExtra("HouseUserName", strs[1]);
                intent.putExtra("id", strs[2]);
                intent.putExtra("type", "2");
                startActivity(intent);
            } else if (type.equals("4")) {
                // Reset to "3" before the dialog opens so an earlier choice does not carry over.
                // The radio listener in showDialogTop2 changes it.
                day = "3";
                showDialogTop2(R.layout.dialog_jingtui, new BaseFragment.onDialogClick() {
                    @Override
                    public void onClick() {
                        // day is read when submit is pressed, so it holds the last radio choice.
                        new JiaJingTask().execute(id, day);
                    }
                }, null);
            } else if (type.equals("5")) {
                // The delete reason is reset to "1" for each new dialog. The radio listener in
                // showDialogTop01 changes it to "2" or "3".
                deleteStr = "1";
                showDialogTop01(R.layout.dialog_delete_rent, new BaseFragment.onDialogClick() {
                    @Override
                    public void onClick() {
                        // Reason "1" requires a rent value and reason "2" an expiry time. On a
                        // missing value only a tip is shown, and the dialog stays open because its
                        // submit handler does not dismiss it.
                        if (rbOne.isChecked() && !StringUtil.stringNotNull(etPrice.getText().toString())) {
                            showTip("请输入租金");
                        } else if (rbTwo.isChecked() && !StringUtil.stringNotNull(daoQiTime.getText().toString())) {
                            showTip("请输入到期时间");
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // All four values are sent whatever the reason, so fields hidden by
                            // the radio choice still pass their current text.
                            new DeleteTask().execute(id, deleteStr, etPrice.getText().toString(), daoQiTime.getText().toString());
                        }
                    }
                }, null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Brings the filter bar text and colours in line with the inherited filter fields. The main
     * colour marks an active filter and black an inactive one.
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
            // The check uses price, but the label shows strPrice.
            setTextView(R.id.jiage, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.jiage, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }
        // A comma means several room types were picked. For example "1,2" shows "多选" and "2" shows
        // "2".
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

        // The "more" label is black only when all four index filters are 0. Any non-zero index
        // colours it.
        if (indexLai == 0 && indexFangShi == 0 && indexZhuangXiu == 0 && indexLei == 0) {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * Days sent with the promote request. showDialogTop2's radio listener sets it to "1", "3" or
     * "7".
     */
    private String day = "3";

    /**
     * Builds the promote dialog from the given layout and stores it in the shared dialog field.
     * Submit dismisses the dialog before calling click.
     */
    public void showDialogTop2(int layout, final BaseFragment.onDialogClick click, final BaseFragment.onDialogClick cancelClick) {
        final View view = getLayoutInflater().inflate(layout, null);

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
            }
        });
        // The listener reads the checked id from the group rather than using selectId, and maps
        // each of the three buttons to a day count.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int selectId) {
                switch (radioGroup.getCheckedRadioButtonId()) {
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

        // THEME_HOLO_LIGHT is passed only from HONEYCOMB on, where that builder constructor
        // exists.
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        // show() returns the dialog, which replaces any earlier one in the shared field.
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // Sets the frame two levels above the contentDialog view to transparent. If the layout
        // lacks that view, the exception is swallowed and the default background remains.
        try {
            ((View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }
    }

    /**
     * Shared by both dialog builders and by the delete submit callback, which dismisses whichever
     * dialog was shown last.
     */
    Dialog dialog;

    /**
     * Delete reason sent as deleteCause: "1", "2" or "3", matching the radio buttons in the delete
     * dialog.
     */
    private String deleteStr = "2";

    /**
     * Builds the delete dialog. It keeps its radio buttons and text fields in fields so the submit
     * callback in onItemClick can validate them.
     */
    public void showDialogTop01(int layout, final BaseFragment.onDialogClick click, final BaseFragment.onDialogClick cancelClick) {
        final View view = getLayoutInflater().inflate(layout, null);

        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg);

        // These fields point into the latest delete dialog and are overwritten each time it is
        // built.
        rbTwo = (RadioButton) view.findViewById(R.id.rbTwo);
        rbOne = (RadioButton) view.findViewById(R.id.rbOne);


        etPrice = (EditText) view.findViewById(R.id.etPrice);
        daoQiTime = (EditText) view.findViewById(R.id.daoQiTime);

        // Unlike showDialogTop2, submit does not dismiss here. The callback closes the dialog only
        // after its checks pass.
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

        // Reason "1" shows the rent input, "2" shows the expiry input, and "3" hides both.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int selectId) {
                switch (radioGroup.getCheckedRadioButtonId()) {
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
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        // The delete dialog replaces any earlier dialog in the shared field.
        dialog = builder.show();

        dialog.setCanceledOnTouchOutside(false);

        try {
            ((View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }
    }

    /**
     * Sends the promote request with an id and a day count. It returns "success", the server's
     * message, or the default failure text if an exception occurs.
     */
    class JiaJingTask extends AsyncTask {

        @Override
        public String doInBackground(String[] strings) {

            String result = "房源精推失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", strings[0]);
                map.put("day", strings[1]);
                String json = HttpUtil.doPost(getActivity(), "TenementHouse/AddGoodTenementHouse", map);
                // Parsed with the non-paged parser, since only success and message are read.
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {

            }
            return result;
        }


        /**
         * A success shows a tip and reloads page 1 so the change appears in the list.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                showTip("房源精推成功");
                if (waitDialogs == null)
                    showDialog("加载中...", getActivity());
                new GetDataTask().execute(1 + "");
            } else {
                // A failure message containing this phrase opens the dialog_core layout instead of
                // a plain tip.
                if (result.indexOf("您的信用分不够此操作") != -1) {
                    showDialogTop(R.layout.dialog_core, null);
                } else {
                    showTip(result);
                }
            }
        }
    }

    /**
     * Sends the delete request with id, reason, rent and expiry time, in the order passed to
     * execute.
     */
    class DeleteTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String result = "房源删除失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                map.put("deleteCause", params[1]);
                map.put("Rental", params[2]);
                map.put("ExpirationTime", params[3]);
                String json = HttpUtil.doPost(getActivity(), "TenementHouse/DeleteTenementHouse", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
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
            if (result.equals("success")) {
                showTip("房源删除成功");
                // The reload is not started directly. The broadcast reaches receiver1, which
                // reloads page 1.
                Intent intent = new Intent("refresh.gongsi.list.rent");
                getActivity().sendBroadcast(intent);
            } else {
                showTip(result);
            }
        }
    }


    /**
     * Set in showDialogTop01 and read by the delete submit callback. They stay null until the
     * delete dialog has been shown once.
     */
    private EditText etPrice, daoQiTime;
    private RadioButton rbTwo, rbOne;

    /**
     * Undoes the registrations made in onInitView and clears the static anchor, so it no longer
     * refers to a view from this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(receiver1);
        ttView = null;
    }
}
