/*
 * Shows the company's second-hand house listings for the current user, with pull-to-refresh, paged
 * loading, a filter bar and per-item actions (details, edit, staff info, promotion and deletion).
 * GetDataTask builds a POST from filter fields inherited from BaseShaiXuanFragment and fetches one
 * page into listJian on a background thread. Its onPostExecute merges that page into dataList,
 * which the adapter shares. Two broadcast receivers, registered in onInitView and unregistered in
 * onDestroy, reload the list or open filter popups. DeleteTask and JiaJingTask call the server for
 * one listing, and each then causes a reload of page 1.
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
import android.os.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the refresh listener for refreshView and as the item-click listener for its own adapter,
 * so every list gesture and row action comes back into this class.
 */
public class MineHomeFragment extends BaseShaiXuanFragment implements XRefreshView.XRefreshViewListener, GongSiHomedapter.OnItemClickListener {

    /**
     * Static, so the title view handed to newInstance is shared by every instance of this
     * fragment, and the latest call wins; it is let go when the fragment is destroyed.
     */
    private static View ttView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    /**
     * The "more filters" label; setTextColor turns it main_color when any extra filter is set.
     */
    @BindView(R.id.txtMores)
    TextView txtMore;
    /**
     * The filter bar, passed as the anchor view to every toChoose* popup call.
     */
    @BindView(R.id.shaiViews)
    LinearLayout shaiView;

    /**
     * The 1-based number of the last page requested. GetDataTask also overwrites it from its
     * argument, so any reload with "1" puts the counter back to the first page.
     */
    private int page = 1;
    /**
     * isRefresh and isLoadMore record which refreshView gesture is in flight. onPostExecute reads
     * them to decide between replacing and appending, and to pick stopRefresh or stopLoadMore,
     * then clears the one it handled.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    private GongSiHomedapter jianAdapter;
    /**
     * Rows of the most recent response, written in doInBackground and read in onPostExecute.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * A raw list that the adapter also holds. It builds up across load-more pages and is cleared
     * for every other kind of load.
     */
    private List dataList = new ArrayList<>();
    /**
     * The promotion length in days sent by JiaJingTask. It is reset to "3" before each promotion
     * dialog and changed by that dialog's radio group to "1", "3" or "7".
     */
    private String day = "3";
    /**
     * These three are set each time showDialogTop01 builds the delete dialog, so the submit
     * callback in onItemClick can read the latest dialog's state.
     */
    private RadioButton rbOne;
    private RadioButton rbTwo;
    private EditText etPrice;
    /**
     * The delete-cause code sent as deleteCause. The radio buttons map rbOne to "1", rbTwo to "2",
     * rbThree to "3" and rbFour to "4", and the value is reset to "2" before each delete dialog.
     */
    private String deleteStr = "2";
    /**
     * The dialog most recently shown by showDialogTop2 or showDialogTop01; their buttons and the
     * delete callback dismiss it through this field.
     */
    Dialog dialog;

    @BindView(R.id.xuequs)
    TextView xueQu;
    @BindView(R.id.priceImgs)
    ImageView priceImg;
    @BindView(R.id.quImgs)
    ImageView quImg;
    @BindView(R.id.huImgs)
    ImageView huImg;
    @BindView(R.id.moreImgs)
    ImageView moreImg;
    @BindView(R.id.jiages)
    TextView jiage;
    @BindView(R.id.huxings)
    TextView huxing;

    /**
     * Saves the title view in the static field before creating the fragment; the filter popups
     * later receive it as an extra view argument.
     */
    public static MineHomeFragment newInstance(View titleView) {
        ttView = titleView;
        MineHomeFragment fragment = new MineHomeFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_xuequ_home_mine;
    }


    /**
     * Registers both receivers before the first request, so broadcasts sent during the first load
     * are not missed. Then it wires the list to an adapter that shares dataList, shows a wait
     * dialog and loads page 1.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {

        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan.mine");
        getActivity().registerReceiver(receiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter("refresh.gongsi.list");
        getActivity().registerReceiver(receiver1, intentFilter1);

        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        jianAdapter = new GongSiHomedapter(dataList, getCurrentUser(), "2", getActivity());
        recyclerView.setAdapter(jianAdapter);
        // A wait dialog is created only when none exists; onPostExecute dismisses it and sets the
        // field back to null, so overlapping reloads do not stack dialogs.
        if (waitDialogs == null) {
            showDialog("加载中...", getActivity());
        }
        new GetDataTask().execute("1");

        jianAdapter.setOnItemClickListener(this);

    }


    /**
     * Handles "action.refresh.shaixuan.mine", branching on the "type" extra. "clear" resets the
     * filters and reloads. "toMore", "toHuXing", "toJiaGe" and "toQuYu" open the matching filter
     * popup. Any other value, including no extra at all, reloads page 1 with the current filters.
     * Every branch ends by refreshing the filter labels.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear".equals(intent.getStringExtra("type"))) {
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                new GetDataTask().execute("1");

            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                // The arrow icon depends on whether a popup is showing at the moment: icon_xia if
                // one is open, icon_lv_down if not. The same test repeats for each filter in this
                // receiver and in onViewClicked.
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(getActivity(), shaiView, ttView, moreImg, "action.refresh.shaixuan.mine");
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(getActivity(), shaiView, ttView, huImg, "action.refresh.shaixuan.mine");
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(getActivity(), shaiView, ttView, priceImg, "action.refresh.shaixuan.mine");

            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(getActivity(), shaiView, ttView, quImg, "action.refresh.shaixuan.mine");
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
     * Reloads page 1 on "refresh.gongsi.list", the broadcast DeleteTask sends after a successful
     * deletion.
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
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    /**
     * Moves the page counter forward before the request. If the request fails, onPostExecute takes
     * one off again; for example page 2 goes to 3 for the request and back to 2 on failure, so the
     * next load more asks for 3 again.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        page += 1;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * The adapter supplies the type code and id. "1" opens the details, "2" opens the edit form
     * with type "1", "3" opens staff info, "4" offers promotion and "5" offers deletion.
     */
    @Override
    public void onItemClick(String type, final String id) {
        if (type.equals("1")) {
            Intent intent = new Intent(getActivity(), HomeDetailsActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if (type.equals("2")) {
            Intent intent = new Intent(getActivity(), WriteHouseInfoOneActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (type.equals("3")) {
            try {
                // For type "3" the id packs three comma-separated parts: source number, user name
                // and record id. For example "N01,name,42" yields those three extras. With fewer
                // than three parts the array access throws, the exception is caught, and nothing
                // opens.
                String[] endArry = id.split(",");

                Intent intent = new Intent(getActivity(), AllYuanGongInfoActivity.class);
                intent.putExtra("HousingSourceNo", endArry[0]);
                intent.putExtra("HouseUserName", endArry[1]);
                intent.putExtra("id", endArry[2]);
                intent.putExtra("type", "1");
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (type.equals("4")) {
            // Reset so the day value matches the dialog's default choice and not a value left over
            // from an earlier dialog; confirming posts the id and day through JiaJingTask.
            day = "3";
            showDialogTop2(R.layout.dialog_jingtui, new BaseFragment.onDialogClick() {
                @Override
                public void onClick() {

                    new JiaJingTask().execute(id, day);

                }
            }, null);

        } else if (type.equals("5")) {
            deleteStr = "2";
            showDialogTop01(R.layout.dialog_delete, new BaseFragment.onDialogClick() {
                @Override
                public void onClick() {
                    // A deal price is required when the house was sold or rented
                    if ((rbTwo.isChecked() || rbOne.isChecked()) && StringUtil.stringNotNull(etPrice.getText().toString()) == false) {
                        showTip("请输入成交价");
                    } else {
                        // showDialogTop01's submit button does not dismiss the dialog, so it is
                        // closed here only after the price check passes. If the check fails, the
                        // dialog stays open for correction.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        new DeleteTask().execute(id, deleteStr, etPrice.getText().toString());
                    }
                }
            }, null);


        }
    }

    @Override
    protected void lazyLoad() {

        super.lazyLoad();
    }

    /**
     * toClears resets the filters, reloads page 1 and sets every filter label back to its default
     * text in black. The other four buttons open the same popups as the matching broadcast types.
     */
    @OnClick({R.id.toClears, R.id.toMores, R.id.toHuXings, R.id.toJiaGes, R.id.toQuYus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toClears:

                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                new GetDataTask().execute("1");
                setTextView(R.id.xuequs, "区域");
                xueQu.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.jiages, "价格");
                jiage.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.huxings, "户型");
                huxing.setTextColor(getResources().getColor(R.color.black));
                txtMore.setTextColor(getResources().getColor(R.color.black));
                break;


            case R.id.toMores:
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(getActivity(), shaiView, ttView, moreImg, "action.refresh.shaixuan.mine");
                break;

            case R.id.toHuXings:
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(getActivity(), shaiView, ttView, huImg, "action.refresh.shaixuan.mine");
                break;

            case R.id.toJiaGes:
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(getActivity(), shaiView, ttView, priceImg, "action.refresh.shaixuan.mine");

                break;

            case R.id.toQuYus:
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(getActivity(), shaiView, ttView, quImg, "action.refresh.shaixuan.mine");
                break;
        }
    }


    /**
     * Takes the page number as a string, requests that page with the current filters and returns
     * "success" or an empty string for onPostExecute.
     */
    class GetDataTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String msg = "";
            try {
                Map<String, String> map = new HashMap<>();

                map.put("type", "2");
                // The counter is taken from the argument so it agrees with the page actually
                // requested. A non-numeric argument throws here, and the catch below turns that
                // into a failed load.
                page = Integer.parseInt(params[0]);
                map.put("page", params[0]);
                map.put("houseDistrict", quYu);
                map.put("total", price);
                map.put("houseRooms", huXing);
                map.put("acreage", mianji);
                map.put("inStorey", louceng);
                map.put("nbage", fangling);
                map.put("houseType", leixing);
                // Two flags map to one code: both set or neither set gives "0", only geren gives
                // "1", only jie gives "2". For example geren=1 and jie=0 sends "1".
                if (geren == 1 && jie == 1) {
                    map.put("isSecondHandHouseType", "0");
                } else if (geren == 1) {
                    map.put("isSecondHandHouseType", "1");

                } else if (jie == 1) {
                    map.put("isSecondHandHouseType", "2");
                } else {
                    map.put("isSecondHandHouseType", "0");
                }
                // The integer filter flags are turned into strings by concatenating them with an
                // empty string.
                map.put("isSchoolDistrict", xuequ + "");
                map.put("iskey", yaoshi + "");
                map.put("IsFine", jing + "");
                map.put("IsRecommend", jian + "");

                String json = HttpUtil.doPost(getActivity(), "SecondHandHouse/MyCompanyHouseList", map);


                ActionResult result = ToolUtil.parseResultForPage(json);

                if (!isLoadMore) {
                    listJian.clear();
                }

                if (result.isSuccess()) {
                    // listJian holds only this page's rows; onPostExecute appends them to
                    // dataList, so during load more the earlier pages remain on screen.
                    listJian = result.getResultList();

                    msg = "success";
                } else {
                    msg = "";
                }
            } catch (Exception ex) {

            }
            // Any exception, including a parse failure, leaves msg empty, and onPostExecute
            // handles that as a failed load.
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {

            // The field is set back to null after dismissal so the null checks before showDialog
            // let the next load show a fresh wait dialog.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }

            // Every load except load more replaces the list, so dataList is emptied before the
            // result is checked.
            if (!isLoadMore) {
                dataList.clear();
            }
            if (result.equals("success")) {
                dataList.addAll(listJian);

                // After a successful load, an empty dataList hides the list and shows noDataView.
                // A load-more page that comes back empty still leaves earlier rows visible,
                // because dataList is not empty.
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
                // On failure, a pull-down refresh notifies the adapter about the list already
                // cleared above. A failed load more rolls the page counter back. Any other failed
                // load shows noDataView.
                if (isRefresh) {
                    isRefresh = false;
                    jianAdapter.notifyDataSetChanged();
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    page -= 1;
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
     * Each filter label shows the chosen value in main_color when a value is set, and its default
     * text in black when not.
     */
    private void setTextColor() {
        if (StringUtil.stringNotNull(quYu)) {
            setTextView(R.id.xuequs, quYu);
            xueQu.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.xuequs, "区域");
            xueQu.setTextColor(getResources().getColor(R.color.black));
        }
        if (StringUtil.stringNotNull(price)) {
            setTextView(R.id.jiages, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.jiages, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }
        if (StringUtil.stringNotNull(strHuXing)) {
            // If several room types are chosen they arrive comma-joined, for example "a,b", and
            // the label shows "多选" instead of the raw string.
            if (strHuXing.indexOf(",") != -1) {
                setTextView(R.id.huxings, "多选");
            } else {
                setTextView(R.id.huxings, strHuXing);
            }

            huxing.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.huxings, "户型");
            huxing.setTextColor(getResources().getColor(R.color.black));
        }

        // The "more" label is black only when every extra filter is empty or zero; a single set
        // flag turns it main_color.
        if ((StringUtil.stringNotNull(mianji) == false && StringUtil.stringNotNull(louceng) == false && StringUtil.stringNotNull(fangling) == false && StringUtil.stringNotNull(leixing) == false
                && yaoshi == 0 && geren == 0 && jie == 0 && xuequ == 0 && jing == 0 && jian == 0)) {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * Builds the promotion dialog. Submit dismisses the dialog before running the callback, cancel
     * only dismisses, and the radio group writes the chosen day count into day.
     */
    public void showDialogTop2(int layout, final BaseFragment.onDialogClick click, final BaseFragment.onDialogClick cancelClick) {
        View view = getLayoutInflater().inflate(layout, null);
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
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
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
        // The Holo light theme is used from API 11 up; older devices get the default builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setInverseBackgroundForced(true);

        builder.setView(view);
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // Makes the grandparent of the contentDialog view transparent so only the custom layout
        // shows. Any failure, for example when the layout has no contentDialog view, is ignored
        // and the default background stays.
        try {
            ((View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }


    }

    /**
     * Builds the delete dialog and stores its radio buttons and price field in fields for the
     * submit callback. Causes "1" and "2" show the deal-price section, while "3" and "4" hide it.
     */
    public void showDialogTop01(int layout, final BaseFragment.onDialogClick click, final BaseFragment.onDialogClick cancelClick) {
        View view = getLayoutInflater().inflate(layout, null);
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
            }
        });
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
                    case R.id.rbFour:
                        view.findViewById(R.id.chengjiaoView).setVisibility(View.GONE);
                        deleteStr = "4";
                        break;
                    case R.id.rbThree:
                        view.findViewById(R.id.chengjiaoView).setVisibility(View.GONE);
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
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        try {
            ((View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }


    }

    /**
     * Unregisters the two receivers registered in onInitView and lets go of the static title view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(receiver1);
        ttView = null;
    }

    /**
     * Its parameters are id, cause code and deal price. It returns "success", the server's
     * message, or its default failure text when an exception occurs.
     */
    class DeleteTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String msg = "房源删除失败";

            try {

                Map<String, String> map = new HashMap<>();

                map.put("id", params[0]);
                map.put("deleteCause", params[1]);
                // lowPrice is sent only when a price was typed; causes that hide the price field
                // send no price.
                if (StringUtil.stringNotNull(params[2])) {
                    map.put("lowPrice", params[2]);
                }

                String json = HttpUtil.doPost(getActivity(), "SecondHandHouse/DeleteSecondHandHouse", map);

                ActionResult result = ToolUtil.parseResult(json);

                if (result.isSuccess()) {
                    msg = "success";
                } else {
                    msg = result.getMessage();
                }

            } catch (Exception ex) {

            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {

            // On success it broadcasts "refresh.gongsi.list", which receiver1 catches to reload
            // page 1.
            if (result.equals("success")) {
                showTip("房源删除成功");
                Intent intent = new Intent("refresh.gongsi.list");
                getActivity().sendBroadcast(intent);

            } else {
                showTip(result);
            }
        }
    }

    /**
     * Its parameters are id and day count. Like DeleteTask, it returns "success", the server's
     * message, or its default failure text.
     */
    class JiaJingTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String msg = "房源精推失败";
            try {

                Map<String, String> map = new HashMap<>();

                map.put("id", params[0]);
                map.put("day", params[1]);

                String json = HttpUtil.doPost(getActivity(), "SecondHandHouse/AddGoodHouse", map);


                ActionResult result = ToolUtil.parseResult(json);

                if (result.isSuccess()) {
                    msg = "success";
                } else {
                    msg = result.getMessage();
                }

            } catch (Exception ex) {

            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {

            // A successful promotion reloads page 1 directly. A message containing the
            // credit-score text opens the dialog_core layout, and any other message is shown as a
            // tip.
            if (result.equals("success")) {
                showTip("房源精推成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                new GetDataTask().execute("1");

            } else if (result.indexOf("您的信用分不够此操作") != -1) {
                showDialogTop(R.layout.dialog_core, null);

            } else {
                showTip(result);
            }
        }
    }
}
