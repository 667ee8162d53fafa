/*
 * Shows a paged list of rental listings filtered by area, price, room layout and extra options,
 * all held in BaseShaiXuanRentActivity. GetDataTask posts the current filters and a page number to
 * TenementHouse/NewTenementHouseList and fills the shared dataList, which the adapter displays.
 * XRefreshView pull-down and auto load-more drive the page, isRefresh and isLoadMore state that
 * GetDataTask reads and resets. Filter popups open from header taps or from
 * "action.refresh.shaixuan" broadcasts, which also reload data and restyle the header labels. At
 * start RefreshTask reloads the user record to set the switch, and each switch change is posted to
 * the server by ToggleTask.
 */
package com.velnono.zcsk.activity.rent;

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
import com.velnono.zcsk.activity.rent.adapter.JianRentAdapter;
import com.velnono.zcsk.common.BaseShaiXuanRentActivity;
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

/**
 * Serves as the XRefreshView listener for paging and as the adapter's item-click listener, which
 * opens the detail screen for the row's id.
 */
public class NewHomeRentActivity extends BaseShaiXuanRentActivity implements XRefreshView.XRefreshViewListener, JianRentAdapter.OnItemClickListener {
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
    /**
     * The 1-based page number of the latest request. onLoadMore raises it before requesting, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Tells GetDataTask to append instead of replacing the list. onPostExecute clears it after it
     * stops the footer.
     */
    private boolean isLoadMore;
    /**
     * Set only by pull-down refresh, so onPostExecute knows to stop the refresh header.
     */
    private boolean isRefresh;
    private JianRentAdapter jianRentAdapter;
    /**
     * Holds only the most recent page, while dataList builds up every page.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * The same instance is passed to the adapter and changed inside onPostExecute, so it must
     * never be reassigned.
     */
    private List dataList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.new_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //API 19及以下在代码中设置开关按钮的边距
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the 20 gap on the right does not scale with screen
            // density.
            params.setMargins(0, 0, 20, 0);
            toggle.setLayoutParams(params);
        }
        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        // Registered for the activity's whole lifetime and paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(receiver, intentFilter);
        // Runs alongside the first GetDataTask. Its onPostExecute runs after onCreate returns, so
        // the listener below is already set. A setChecked call that changes the state therefore
        // also fires ToggleTask.
        new RefreshTask().execute();
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The string becomes ButtonSwitchType: "1" when checked, "0" when unchecked.
                    new ToggleTask().execute("1");
                } else {
                    new ToggleTask().execute("0");
                }
            }
        });
        // Scrolling to the end then calls onLoadMore without a footer tap.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new JianRentAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // waitDialogs is set back to null when a load ends, so a dialog that is still open is
        // reused.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // The first load has both flags false, so GetDataTask clears the list and, on failure,
        // shows noDataView.
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // Page 1 with isLoadMore false makes GetDataTask clear and replace the list.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        // Increments before the request. For example, page 2 becomes 3, and if that request fails,
        // onPostExecute sets it back to 2 so the next scroll asks for 3 again.
        page++;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    //根据id走详情
    @Override
    public void onItemClick(int postion, String id) {
        Intent intent=new Intent(this,RentHouseDetailsActivity.class);
        // The listing id is passed under the "id" extra.
        intent.putExtra("id",id);
        startActivity(intent);
    }

    /**
     * Bound through NewHomeRentActivity_ViewBinding. Each filter case sets its arrow from
     * popupWindow's state before the base-class chooser runs, then hands off to it.
     */
    @OnClick({R.id.toQuYu, R.id.toJiaGe, R.id.toHuXing, R.id.toMore, R.id.toClear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toQuYu://区域
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(this, shaiView, titleView, quImg);
                break;
            case R.id.toJiaGe://价格
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                // The trailing 3 is passed unchanged to the base class, as with toChooseMore
                // below.
                toChoosePrice(this, shaiView, titleView, priceImg, 3);
                break;
            case R.id.toHuXing://户型
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(this, shaiView, titleView, huImg);
                break;
            case R.id.toMore://更多
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(this, shaiView, titleView, moreImg, 3);
                break;
            case R.id.toClear://清除
                // Resets the filters in the base class first, so the page-1 request below goes out
                // with no filters. The header labels then return to their default texts in black.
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

    //设置文字颜色
    private void setTextColor() {
        if (StringUtil.stringNotNull(quYu)) {
            setTextView(R.id.xuequ, quYu);
            xueQu.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.xuequ, "区域");
            xueQu.setTextColor(getResources().getColor(R.color.black));
        }
        // The test uses price but the label shows strPrice.
        if (StringUtil.stringNotNull(price)) {
            setTextView(R.id.jiage, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.jiage, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }
        if (StringUtil.stringNotNull(strHuXing)) {
            // A comma means several layouts were picked. For example, "a,b" shows "多选" while "a"
            // shows "a".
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
        // The "more" label stays black only when all four option indexes are 0, and any nonzero
        // index highlights it.
        if (indexLai == 0 && indexFangShi == 0 && indexZhuangXiu == 0 && indexLei == 0) {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        }

    }
    /**
     * Acts on the "type" extra. "clear" resets the filters and reloads, the four "to…" values open
     * the matching popup just as the header taps do, and any other value reloads page 1 with the
     * current filters. Every branch ends by restyling the labels.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear".equals(intent.getStringExtra("type"))) {
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", NewHomeRentActivity.this);
                }
                new GetDataTask().execute("1");
            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(NewHomeRentActivity.this, shaiView, titleView, moreImg, 3);
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(NewHomeRentActivity.this, shaiView, titleView, huImg);
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(NewHomeRentActivity.this, shaiView, titleView, priceImg, 3);
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(NewHomeRentActivity.this, shaiView, titleView, quImg);
            } else {
                if (waitDialogs == null) {
                    showDialog("加载中...", NewHomeRentActivity.this);
                }
                // Reached for any type not listed above, for example after a filter is chosen in a
                // popup.
                new GetDataTask().execute("1");
            }
            // Runs after every branch, including the ones that only open a popup.
            setTextColor();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Posts the current user's ID to Login/GetUserInfo and, on success, stores the returned
     * message through LoginManager, where onPostExecute reads getRentToogle. A failed result or
     * any exception leaves result not equal to "success".
     */
    class RefreshTask extends AsyncTask {

        @Override
        public String doInBackground(String[] strings) {
            String result = "";
            try {
                LoginManager loginManager = new LoginManager(NewHomeRentActivity.this);
                Map<String, String> param = new HashMap<String, String>();
                // getCurrentUser() is read here in the background, before writeUserInfo replaces
                // the stored data.
                param.put("UserId", getCurrentUser().getID());
                String data = HttpUtil.doPost(NewHomeRentActivity.this, "Login/GetUserInfo", param);
                ActionResult resultObj = ToolUtil.parseResult(data);
                if (resultObj.isSuccess()) {
                    loginManager.writeUserInfo(resultObj.getMessage());
                    result = "success";
                } else {
                    result = resultObj.getMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // Only "1" checks the switch, and any other value clears it.
                if (getCurrentUser().getRentToogle().equals("1")) {
                    toggle.setChecked(true);
                } else {
                    toggle.setChecked(false);
                }
            } else {
                Intent intent = new Intent(NewHomeRentActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the current task, so Back cannot
                // return to this list after being sent to login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    //打开关闭按钮联网
    class ToggleTask extends AsyncTask {

        @Override
        public String doInBackground(String[] strings) {
            try {
                Map<String, String> param = new HashMap<String, String>();
                param.put("ButtonSwitchType", strings[0]);
                param.put("type", "2");
                String data = HttpUtil.doPost(NewHomeRentActivity.this, "SecondHandHouse/ButtonSwitch", param);
                ToolUtil.parseResult(data);
            } catch (Exception ex) {
            }
            return "";
        }
    }


    /**
     * Posts strings[0] as fyId to SecondHandHouse/GetEffect. It returns "success", the server
     * message on failure, or "" if an exception is thrown.
     */
    class MissTask extends AsyncTask {

        @Override
        public String doInBackground(String[] strings) {
            String result = "";
            try {
                Map<String, String> param = new HashMap<String, String>();
                param.put("fyId", strings[0]);
                String data = HttpUtil.doPost(NewHomeRentActivity.this, "SecondHandHouse/GetEffect", param);
                ActionResult obj = ToolUtil.parseResultForPage(data);
                if (obj.isSuccess()) {
                    result = "success";
                } else {
                    result = obj.getMessage();
                }
            } catch (Exception ex) {

            }
            return result;
        }
    }

    //获取数据
    class GetDataTask extends AsyncTask {

        /**
         * Sends strings[0] as the page together with every filter field. The four option indexes
         * are sent as decimal strings, for example 0 becomes "0". The request uses huXing, while
         * the label uses strHuXing.
         */
        @Override
        public String doInBackground(String[] strings) {
            String result = "";
            try {
                Map<String, String> param = new HashMap<String, String>();
                page = Integer.parseInt(strings[0]);
                param.put("page", strings[0]);
                param.put("houseDistrict", quYu);
                param.put("rent", price);
                param.put("severalRooms", huXing);
                param.put("houseSource", indexLai + "");
                param.put("rentalMode", indexFangShi + "");
                param.put("decorationState", indexZhuangXiu + "");
                param.put("housingType", indexLei + "");
                String data = HttpUtil.doPost(NewHomeRentActivity.this, "TenementHouse/NewTenementHouseList", param);
                ActionResult obj = ToolUtil.parseResultForPage(data);
                // Only listJian is emptied here; dataList is changed in onPostExecute on success.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (obj.isSuccess()) {
                    listJian = obj.getResultList();
                    result = "success";
                }
            } catch (Exception ex) {
            }
            // Stays "" on any exception or unsuccessful reply, which onPostExecute treats as
            // failure.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Nulling waitDialogs lets the next showDialog guard open a fresh dialog.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // A refresh or first load replaces the rows; a load-more appends in place so the
                // adapter's reference stays valid.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A load-more page that comes back empty still keeps the earlier rows, because
                // dataList is not empty.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    jianRentAdapter.setData(dataList);
                    jianRentAdapter.notifyDataSetChanged();
                } else {
                    jianRentAdapter.notifyDataSetChanged();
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
                // On failure, a refresh only stops the header, and a load-more rolls back page and
                // stops the footer. Any other load shows the empty view instead of the list.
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
