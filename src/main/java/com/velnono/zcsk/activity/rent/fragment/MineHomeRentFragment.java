/*
 * Shows a paged list of rental houses from TenementHouse/MyCompanyTHouseHouseList (request type
 * "2"), with pull-to-refresh, auto load-more, and filters for district, price, layout and more.
 * Each row can open details, open the edit screen, go to entrusting, be promoted, or be deleted.
 * Every load runs through GetDataTask, which reads the inherited filter fields. Its onPostExecute
 * uses isRefresh and isLoadMore to decide whether to replace or append rows and which indicator to
 * stop. Two broadcast receivers, registered in onInitView and unregistered in onDestroy, start
 * reloads. The promote and delete dialogs share the dialog field and pass the user's choice back
 * through day and deleteStr.
 */
package com.velnono.zcsk.activity.rent.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
 * The class is its own XRefreshView listener and row click listener. popupWindow, waitDialogs, the
 * filter values (quYu, price, huXing, strPrice, strHuXing and the four index fields) and helpers
 * such as clearAll, showDialog and showTip are not declared here, so they come from the
 * superclasses.
 */
public class MineHomeRentFragment extends BaseShaiXuanRentFragment implements XRefreshView.XRefreshViewListener, GongSiHomeRentAdapter.OnItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    @BindView(R.id.xuequs)
    TextView xueQu;
    @BindView(R.id.jiages)
    TextView jiage;
    @BindView(R.id.huxings)
    TextView huxing;
    /**
     * Passed to every filter popup, together with ttView and the arrow icon that belongs to that
     * popup.
     */
    @BindView(R.id.shaiViews)
    LinearLayout shaiView;
    @BindView(R.id.txtMores)
    TextView txtMore;

    @BindView(R.id.quImgs)
    ImageView quImg;
    @BindView(R.id.priceImgs)
    ImageView priceImg;
    @BindView(R.id.moreImgs)
    ImageView moreImg;
    @BindView(R.id.huImgs)
    ImageView huImg;

    /**
     * Static, so every instance shares the view passed to the most recent newInstance call; it is
     * handed to each filter popup as its anchor, and let go when the fragment is destroyed.
     */
    private static View ttView;

    /**
     * Nothing goes into the fragment's arguments. The view only reaches the fragment through the
     * static ttView field.
     */
    public static MineHomeRentFragment newInstance(View view) {
        MineHomeRentFragment fragment = new MineHomeRentFragment();
        ttView = view;
        return fragment;
    }


    @Override
    public int getLayoutResource() {
        return R.layout.fragment_xuequ_home_mine;
    }


    /**
     * Both receivers are registered on the host activity before the first load, so a broadcast
     * sent during that load is already handled. The adapter gets dataList itself, and the
     * row-count checks in GetDataTask read the same list the adapter was built with.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan.mine");
        getActivity().registerReceiver(receiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter("refresh.gongsi.list.rent");
        getActivity().registerReceiver(receiver1, intentFilter1);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new GongSiHomeRentAdapter(dataList, "2", getCurrentUser(), getActivity());
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);

        // A loading dialog is shown only if none is open, so overlapping reloads do not stack
        // dialogs. GetDataTask sets waitDialogs back to null when it closes the dialog.
        if (waitDialogs == null) {
            showDialog("加载中...", getActivity());
        }
        // The first load has both isRefresh and isLoadMore false. If it fails, onPostExecute takes
        // its last branch and shows the no-data view.
        new GetDataTask().execute("1");
    }

    /**
     * Adds nothing to the superclass. The first data load is already started in onInitView.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    /**
     * The page number last requested; GetDataTask sets it, so a page-1 reload starts over.
     * onLoadMore raises it before the request, and a failed load-more lowers it again so the
     * next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Set only by a pull-down refresh. onPostExecute clears it on every outcome and uses it to
     * call stopRefresh.
     */
    private boolean isRefresh;
    /**
     * Also decides whether listJian is cleared in doInBackground and whether dataList is cleared
     * in onPostExecute.
     */
    private boolean isLoadMore;
    private GongSiHomeRentAdapter jianRentAdapter;
    /**
     * Holds the page returned by the latest GetDataTask. On success doInBackground replaces it
     * with the server's list, and onPostExecute copies it into dataList.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * The rows shown by the adapter. GetDataTask clears it in onPostExecute unless a load-more is
     * running, then appends the page it got.
     */
    private List dataList = new ArrayList<>();

    /**
     * Pull-down always restarts from page 1, so the rows are replaced rather than extended.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The flag must be set before the task starts, because onPostExecute reads it to keep the
        // rows already loaded.
        isLoadMore = true;
        page += 1;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * The adapter picks the action code: "1" details, "2" edit (sent with type "3"), "3" entrust,
     * "4" promote, "5" delete. The catch swallows any error in the chosen branch, so for example
     * an entrust id with fewer than three parts does nothing.
     */
    @Override
    public void onItemClick(String type, final String id) {
        try {
            if (type.equals("1")) {
                //详情
                Intent intent = new Intent(getActivity(), RentHouseDetailsActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else if (type.equals("2")) {
                //修改
                Intent intent = new Intent(getActivity(), WriteHouseInfoOneActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", "3");
                startActivity(intent);
            } else if (type.equals("3")) {
                //委托
                String[] str = id.split(",");
                Intent intent = new Intent(getActivity(), AllYuanGongInfoActivity.class);
                intent.putExtra("HousingSourceNo", str[0]);
                intent.putExtra("HouseUserName", str[1]);
                intent.putExtra("id", str[2]);
                intent.putExtra("type", "2");
                startActivity(intent);
            } else if (type.equals("4")) {
                // Reset before each promote dialog so a duration picked in an earlier dialog is
                // not reused. The radio listener changes it only when another button is checked.
                day = "3";
                //精推
                showDialogTop2(R.layout.dialog_jingtui, new BaseFragment.onDialogClick() {
                    @Override
                    public void onClick() {
                        // Runs after showDialogTop2 has already dismissed the dialog. It reads day
                        // when the button is pressed, so it sends the duration picked last.
                        new JiaJingTask().execute(id, day);
                    }
                }, null);
            } else if (type.equals("5")) {
                //删除
                deleteStr = "1";
                // deleteStr was reset to "1" just above for the same reason as day. The radio
                // listener in showDialogTop01 overwrites it.
                showDialogTop01(R.layout.dialog_delete_rent, new BaseFragment.onDialogClick() {
                    @Override
                    public void onClick() {
                        // The rbOne choice requires a rent and the rbTwo choice requires an expiry
                        // time. Any other state, including no choice, submits at once. The dialog
                        // stays open after a tip because showDialogTop01's submit button does not
                        // dismiss it; it is closed here only after the checks pass.
                        if (rbOne.isChecked() && !StringUtil.stringNotNull(etPrice.getText().toString())) {
                            showTip("请输入租金");
                        } else if (rbTwo.isChecked() && !StringUtil.stringNotNull(daoQiTime.getText().toString())) {
                            showTip("请输入到期时间");
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Both text fields are sent every time, including the one hidden by
                            // the current choice. The reason code goes out as deleteCause.
                            new DeleteTask().execute(id, deleteStr, etPrice.getText().toString(), daoQiTime.getText().toString());
                        }
                    }
                }, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shared by both dialog builders and always holds the dialog shown most recently. The submit
     * and cancel handlers dismiss whatever it holds at that moment.
     */
    Dialog dialog;
    private String day = "3";
    private String deleteStr = "2";
    /**
     * Assigned each time showDialogTop01 runs and read by the delete callback in onItemClick. They
     * stay null until the first delete dialog has been shown.
     */
    private EditText etPrice, daoQiTime;
    private RadioButton rbOne;
    private RadioButton rbTwo;

    /**
     * Inflates the promote layout. Submit dismisses the dialog and then runs click, and cancel
     * only dismisses. The radio group maps rbOne, rbThree and rbSeven to day values "1", "3" and
     * "7".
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
                // Reads the group's checked id instead of the checkedId argument. Both name the
                // button just checked.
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
        // The AlertDialog.Builder constructor that takes a theme exists only from API 11
        // (HONEYCOMB), so older devices get the untinted builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        // show() both creates and displays the dialog. The returned instance replaces whatever
        // dialog held before.
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // Makes the parent of contentDialog's parent transparent so only the inflated layout's own
        // background shows. If the id is missing or a parent is not a View, the exception is
        // ignored and the default frame stays.
        try {
            View view1 = dialog.getWindow().getDecorView().findViewById(R.id.contentDialog);
            ((View) view1.getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }
    }

    /**
     * Works like showDialogTop2 except that submit only calls click and leaves dismissal to the
     * caller, so the dialog can stay open while its input is invalid. It also stores the radio
     * buttons and fields in members for that caller.
     */
    public void showDialogTop01(int layout, final BaseFragment.onDialogClick click, final BaseFragment.onDialogClick cancelClick) {
        View view = getLayoutInflater().inflate(layout, null);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg);
        rbTwo = (RadioButton) view.findViewById(R.id.rbTwo);
        rbOne = (RadioButton) view.findViewById(R.id.rbOne);
        etPrice = (EditText) view.findViewById(R.id.etPrice);
        daoQiTime = (EditText) view.findViewById(R.id.daoQiTime);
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
        // Each choice shows at most one input block and sets deleteStr. rbOne shows the rent block
        // ("1"), rbTwo shows the expiry block ("2"), and rbThree hides both ("3").
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbOne:
                        view.findViewById(R.id.zujinView).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.zuchuView).setVisibility(View.GONE);
                        deleteStr = "1";
                        break;
                    case R.id.rbThree:
                        view.findViewById(R.id.zujinView).setVisibility(View.GONE);
                        view.findViewById(R.id.zuchuView).setVisibility(View.GONE);
                        deleteStr = "3";
                        break;
                    case R.id.rbTwo:
                        view.findViewById(R.id.zujinView).setVisibility(View.GONE);
                        view.findViewById(R.id.zuchuView).setVisibility(View.VISIBLE);
                        deleteStr = "2";
                        break;
                }
            }
        });
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        try {
            View view1 = dialog.getWindow().getDecorView().findViewById(R.id.contentDialog);
            ((View) view1.getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }
    }


    /**
     * Promotes a house. params[0] is the house id and params[1] is the day count. It returns
     * "success", the server's message, or the default failure text if the request or parsing
     * throws.
     */
    class JiaJingTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String str = "房源精推失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                map.put("day", params[1]);
                String json = HttpUtil.doPost(getActivity(), "TenementHouse/AddGoodTenementHouse", map);
                ActionResult result = ToolUtil.parseResult(json);
                str = result.isSuccess() ? "success" : result.getMessage();
            } catch (Exception e) {
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success the list reloads from page 1, so the promoted house's row is fetched
            // again.
            if (result.equals("success")) {
                showTip("房源精推成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                new GetDataTask().execute("1");
            } else {
                // A server message containing this phrase opens the dialog_core layout instead of
                // a tip. Any other failure text is shown as a tip.
                if (result.indexOf("您的信用分不够此操作") != -1) {
                    showDialogTop(R.layout.dialog_core, null);
                } else {
                    showTip(result);
                }
            }
        }
    }

    /**
     * Deletes a house. params are id, deleteCause, Rental and ExpirationTime, in the order
     * onItemClick passes them. The return values follow the same pattern as JiaJingTask.
     */
    class DeleteTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String str = "房源删除失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                map.put("deleteCause", params[1]);
                map.put("Rental", params[2]);
                map.put("ExpirationTime", params[3]);
                String json = HttpUtil.doPost(getActivity(), "TenementHouse/DeleteTenementHouse", map);
                ActionResult result = ToolUtil.parseResult(json);
                if (result.isSuccess()) {
                    str = "success";
                } else {
                    str = result.getMessage();
                }
            } catch (Exception e) {
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                showTip("房源删除成功");
                // The list does not reload directly. It broadcasts the action receiver1 listens
                // for, so this fragment reloads page 1 through receiver1, and so does any other
                // receiver registered for that action.
                Intent intent = new Intent("refresh.gongsi.list.rent");
                getActivity().sendBroadcast(intent);
            } else {
                showTip(result);
            }
        }
    }

    /**
     * For each filter button, the arrow icon is chosen from whether a popup is showing before the
     * toggle call. The action string passed is the one receiver is registered for.
     */
    @OnClick({R.id.toClears, R.id.toQuYus, R.id.toJiaGes, R.id.toHuXings, R.id.toMores})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toQuYus://区域
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(getActivity(), shaiView, ttView, quImg, "action.refresh.shaixuan.mine");
                break;
            case R.id.toJiaGes://价格
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(getActivity(), shaiView, ttView, priceImg, "action.refresh.shaixuan.mine");
                break;
            case R.id.toHuXings://户型
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(getActivity(), shaiView, ttView, huImg, "action.refresh.shaixuan.mine");
                break;
            case R.id.toMores://更多
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(getActivity(), shaiView, ttView, moreImg, "action.refresh.shaixuan.mine");
                break;
            case R.id.toClears://清除
                // Resets the filters and reloads page 1. It then resets the labels and colors
                // directly instead of calling setTextColor as the "clear" broadcast does.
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
        }
    }

    /**
     * Listens on the action given to every filter popup. It either opens a popup in place of a
     * button tap or reloads with the current filters.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra chooses an action: "clear", or a request to open one of the four
            // filter popups. Any other value, or none, reloads page 1.
            if ("clear".equals(intent.getStringExtra("type"))) {
                //清除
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
            // Runs after every branch, so the filter labels always match the filter fields after a
            // broadcast.
            setTextColor();
        }
    };

    //列表刷新
    BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads page 1 whatever the intent carries. DeleteTask sends this action after a
            // successful delete.
            if (waitDialogs == null) {
                showDialog("加载中...", getActivity());
            }
            new GetDataTask().execute("1");
        }
    };

    /**
     * Updates each label from the filters. A non-empty quYu shows itself. A non-empty price shows
     * strPrice. A strHuXing containing a comma shows "多选", so "a,b" gives "多选" while "a" shows
     * "a". "More" is highlighted when any of the four index fields is not 0.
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
        if (indexLai == 0 && indexFangShi == 0 && indexZhuangXiu == 0 && indexLei == 0) {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        }
    }


    /**
     * params[0] is the page number as text. Every call site passes "1" except onLoadMore, which
     * passes the raised page.
     */
    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String str = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("type", "2");
                // A non-numeric page throws here. The catch then returns "", which onPostExecute
                // treats as a failed load.
                page = Integer.parseInt(params[0]);
                map.put("page", params[0]);
                map.put("houseDistrict", quYu);
                map.put("rent", price);
                map.put("severalRooms", huXing);
                // Index filters are sent as decimal text, so an unset index goes out as "0".
                map.put("houseSource", indexLai + "");
                map.put("rentalMode", indexFangShi + "");
                map.put("decorationState", indexZhuangXiu + "");
                map.put("housingType", indexLei + "");
                String json = HttpUtil.doPost(getActivity(), "TenementHouse/MyCompanyTHouseHouseList", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                // This runs on the background thread. On success listJian is replaced just below
                // anyway, so the clear only matters when the request fails.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (result.isSuccess()) {
                    listJian = result.getResultList();
                    str = "success";
                } else {
                    str = "";
                }
            } catch (Exception e) {
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            // waitDialogs is nulled after dismissal so the next showDialog guard creates a fresh
            // dialog.
            if (null != waitDialogs && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // A refresh or a filtered reload replaces the rows, and a load-more appends to
                // them.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // An empty result shows the no-data view.
                if (null != dataList && dataList.size() > 0) {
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
                    // Reached on a successful but empty reload. The adapter is refreshed so its
                    // old rows are cleared before the no-data view replaces the list.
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
                // On failure a refresh only stops its indicator and keeps the old rows. A
                // load-more steps page back, for example from 3 to 2. A plain reload, such as the
                // first one or a filter change, shows the no-data view.
                if (isRefresh) {
                    isRefresh = false;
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
     * Both receivers were registered on the host activity in onInitView, so they are removed here.
     * ttView is cleared so the static field no longer holds the view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(receiver1);
        ttView = null;
    }


}
