/*
 * Shows a paged, filterable list of rental listings from the server's recycle-bin endpoint, and
 * lets the user open a listing's details or restore it after confirming. Every load goes through
 * GetDataTask, which reads the filter fields inherited from BaseShaiXuanRentActivity and the
 * shared page, isRefresh and isLoadMore state, fills dataList, and then updates the adapter and
 * the empty view. Filter buttons and broadcasts either open a filter popup or reload from page
 * one, and a successful restore in HuanYuanTask also reloads. Both receivers registered in
 * onCreate must be unregistered in onDestroy.
 */
package com.velnono.zcsk.activity.rent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.rent.adapter.MineShouCangRentAdapter;
import com.velnono.zcsk.common.BaseShaiXuanRentActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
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
 * Serves as its own pull-to-refresh listener and adapter item listener, so refresh callbacks and
 * item taps both land in this class.
 */
public class HuiShouZhanRentActivity extends BaseShaiXuanRentActivity implements XRefreshView.XRefreshViewListener, MineShouCangRentAdapter.OnItemClickListener{

    /**
     *
     * 出租的房源回收站
     */

    @BindView(R.id.txtNum)
    TextView txtNum;

    @BindView(R.id.titleView)
    RelativeLayout titleView;

    @BindView(R.id.xuequ)
    TextView xueQu;
    @BindView(R.id.quImg)
    ImageView quImg;

    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.priceImg)
    ImageView priceImg;

    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.huImg)
    ImageView huImg;

    @BindView(R.id.txtMore)
    TextView txtMore;
    @BindView(R.id.moreImg)
    ImageView moreImg;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;

    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    @BindView(R.id.shaiView)
    LinearLayout shaiView;

    /**
     * Set by a pull-down and cleared in onPostExecute once the refresh indicator is stopped; it
     * tells onPostExecute which indicator to stop.
     */
    private boolean isRefresh;
    /**
     * While true, onPostExecute appends the new page to dataList instead of clearing it first, and
     * then resets it.
     */
    private boolean isLoadMore;
    /**
     * Number of the last requested page: it starts at 1, is set by each request, grows in
     * onLoadMore, and is rolled back when a load-more fails.
     */
    private int page=1;
    private MineShouCangRentAdapter jianRentAdapter;
    /**
     * Holds only the rows of the latest response, while dataList accumulates rows across pages.
     */
    private List<Map<String, String>> listJian=new ArrayList<>();
    /**
     * The same list instance is given to the adapter, so changes made by GetDataTask show up after
     * notifyDataSetChanged.
     */
    private List dataList=new ArrayList();

    @Override
    protected int setLayoutId() {
        return R.layout.huishou_zhan;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        this.registerReceiver(this.shaiXuanReceiver, intentFilter);

        IntentFilter refreshFilter = new IntentFilter("action.refresh.huishouzhan.rent");
        this.registerReceiver(this.refreshReceiver, refreshFilter);

        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter=new MineShouCangRentAdapter(dataList, getCurrentUser(),"2",this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // A dialog is shown only when none exists, so overlapping loads do not stack dialogs;
        // onPostExecute dismisses it and sets the field back to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        txtNum.setText(getCurrentUser().getZuHuiNum());
        // The first load always asks for page one, which matches the initial value of page.
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 and setting isRefresh makes onPostExecute drop the old rows before
        // adding the new ones.
        page=1;
        isRefresh=true;
        new GetDataTask().execute(page+"");
    }

    /**
     * Does nothing; reloading happens in the no-argument onRefresh above.
     */
    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore=true;
        // The counter moves before the request: with page 2 shown, "3" is requested, and if that
        // fails onPostExecute puts page back to 2 so the next attempt asks for 3 again.
        page++;
        new GetDataTask().execute(page+"");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onItemClick(String type, String id) {
        // Type "1" opens the details screen for the id, type "2" asks for a restore confirmation,
        // and any other type is ignored.
        if (type.equals("1")){
            Intent intent=new Intent(this, RentHouseDetailsActivity.class);
            intent.putExtra("id",id);
            startActivity(intent);
        }else if (type.equals("2")){
            // The restore request is sent only after the user confirms; the listing id is passed
            // on to HuanYuanTask.
            showDialog("提示", "确定还原该房源？", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    new HuanYuanTask().execute(id);
                }
            });
        }
    }

    @OnClick({R.id.toSearch, R.id.toHuXing, R.id.toQuYu, R.id.toJiaGe, R.id.toMore, R.id.toClear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toSearch:
                Intent intentS=new Intent(this, RentHouseSearchActivity.class);
                intentS.putExtra("type", "3");
                startActivity(intentS);
                break;
            case R.id.toHuXing:
                // The arrow is chosen from the popup state before the base-class method runs:
                // icon_xia if a popup is already showing, otherwise icon_lv_down; the image view
                // is then passed along with the anchor views.
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(this, shaiView,titleView,huImg);
                break;
            case R.id.toQuYu:
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(this, shaiView,titleView,quImg);
                break;
            case R.id.toJiaGe:
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(this, shaiView,titleView,priceImg,3);
                break;
            case R.id.toMore:
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(this, shaiView,titleView,moreImg,3);
                break;
            case R.id.toClear:
                // clearAll runs before the reload, so GetDataTask reads the filter state it
                // leaves; the three labels and the More color are then reset to their defaults.
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", this);
                }
                new GetDataTask().execute("1");

                setTextView(R.id.xuequ,"区域");
                xueQu.setTextColor(getResources().getColor(R.color.black));

                setTextView(R.id.jiage,"价格");
                jiage.setTextColor(getResources().getColor(R.color.black));

                setTextView(R.id.huxing, "户型");
                huxing.setTextColor(getResources().getColor(R.color.black));

                txtMore.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Dispatches on the "type" extra: "clear" resets and reloads, the four "to..." values open the
     * same popups as the filter buttons, and any other value reloads page one with the current
     * filters.
     */
    BroadcastReceiver shaiXuanReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear".equals(intent.getStringExtra("type"))){
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", HuiShouZhanRentActivity.this);
                }
                new GetDataTask().execute("1");
            }else if ("toMore".equals(intent.getStringExtra("type"))){
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(HuiShouZhanRentActivity.this, shaiView,titleView,moreImg,3);
            }else if ("toHuXing".equals(intent.getStringExtra("type"))){
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(HuiShouZhanRentActivity.this, shaiView,titleView,huImg);
            }else if ("toJiaGe".equals(intent.getStringExtra("type"))){
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(HuiShouZhanRentActivity.this, shaiView,titleView,priceImg,3);
            }else if ("toQuYu".equals(intent.getStringExtra("type"))){
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(HuiShouZhanRentActivity.this, shaiView,titleView,quImg);
            }else {
                if (waitDialogs == null) {
                    showDialog("加载中...", HuiShouZhanRentActivity.this);
                }
                new GetDataTask().execute("1");
            }
            // Runs after every branch, so the filter labels always match the current filter state.
            setTextColor();
        }
    };

    /**刷新回收站*/
    BroadcastReceiver refreshReceiver=new BroadcastReceiver() {
        // Any broadcast on this action reloads page one, whatever its extras, showing the wait
        // dialog if none is up.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitDialogs == null) {
                showDialog("加载中...", HuiShouZhanRentActivity.this);
            }
            new GetDataTask().execute("1");
        }
    };

    /**设置文字颜色*/
    private void setTextColor(){
        /**区域*/
        if(StringUtil.stringNotNull(quYu)){
            // When stringNotNull accepts quYu, the chosen area is shown as the label in the main
            // color; otherwise the default label returns in black.
            setTextView(R.id.xuequ,quYu);
            xueQu.setTextColor(getResources().getColor(R.color.main_color));
        }else {
            setTextView(R.id.xuequ,"区域");
            xueQu.setTextColor(getResources().getColor(R.color.black));
        }

        /**价格*/
        if (StringUtil.stringNotNull(price)){
            // The check uses price, while the label shows strPrice.
            setTextView(R.id.jiage, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        }else {
            setTextView(R.id.jiage, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }

        /**户型*/
        if(StringUtil.stringNotNull(strHuXing)){
            // A comma means more than one layout is chosen: "2,3" shows "多选", while a single "2"
            // is shown as is.
            if (strHuXing.indexOf(",") != -1) {
                setTextView(R.id.huxing, "多选");
            } else {
                setTextView(R.id.huxing, strHuXing);
            }
            huxing.setTextColor(getResources().getColor(R.color.main_color));
        }else {
            setTextView(R.id.huxing, "户型");
            huxing.setTextColor(getResources().getColor(R.color.black));
        }

        /**更多*/
        if (indexLai==0 && indexFangShi==0 && indexZhuangXiu==0 && indexLei==0){
            // The More label stays black only when all four indices are 0; any nonzero index turns
            // it the main color.
            txtMore.setTextColor(getResources().getColor(R.color.black));
        }else {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers from onCreate are released here; a receiver still registered when the
        // activity is destroyed is reported by Android as leaked.
        unregisterReceiver(shaiXuanReceiver);
        unregisterReceiver(refreshReceiver);
    }

    /**
     * 出租的房源回收站
     */
    class GetDataTask extends AsyncTask<String, String, String> {

        /**
         * Sends the page number and all filter values, parses the reply with parseResultForPage,
         * and returns "success" only when the result succeeds; any exception is caught, status
         * stays empty, and onPostExecute treats the load as failed.
         */
        @Override
        public String doInBackground(String[] params) {
            String status = "";
            try {

                Map<String, String> map1 = new HashMap<>();
                page = Integer.parseInt(params[0]);
                map1.put("page", params[0]);
                map1.put("houseDistrict", quYu);
                map1.put("rent", price);
                map1.put("severalRooms", huXing);
                map1.put("houseSource", indexLai+"");
                map1.put("rentalMode", indexFangShi+"");
                map1.put("decorationState", indexZhuangXiu+"");
                map1.put("housingType", indexLei+"");
                String json = HttpUtil.doPost(HuiShouZhanRentActivity.this, "TenementHouse/RecycleBinTenement", map1);
                ActionResult result = ToolUtil.parseResultForPage(json);

                // Unless loading more, listJian is cleared before success is checked; dataList is
                // only changed in onPostExecute.
                if (!isLoadMore){
                    listJian.clear();
                }
                if (result.isSuccess()) {
                    // The new page replaces listJian; onPostExecute appends it: 10 rows from page 1
                    // and then 10 from page 2 leave 20 rows in dataList.
                    listJian= result.getResultList();
                    status = "success";
                } else {
                    status = "";
                }
            } catch (Exception e) {
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog field is set back to null so the next load can show a fresh dialog.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")){
                if (!isLoadMore){
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful reply with no rows hides the list and shows the no-data view.
                if (dataList!=null && dataList.size()>0){
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    jianRentAdapter.setData(dataList);
                    jianRentAdapter.notifyDataSetChanged();
                }else {
                    jianRentAdapter.notifyDataSetChanged();
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                // Only one indicator is stopped per result, and refresh is checked first.
                if (isRefresh) {
                    isRefresh=false;
                    refreshView.stopRefresh();
                }else if (isLoadMore) {
                    isLoadMore=false;
                    refreshView.stopLoadMore();
                }
            }else {
                if (isRefresh) {
                    isRefresh=false;
                    refreshView.stopRefresh();
                }else if (isLoadMore) {
                    // A failed load-more rolls page back, so the same page is requested again on
                    // the next scroll.
                    page--;
                    isLoadMore=false;
                    refreshView.stopLoadMore();
                } else {
                    // A failed plain load, such as the first one, a filter change or a broadcast,
                    // shows the no-data view instead of the list.
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 还原，（数据从回收站还原）
     */
    class HuanYuanTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String[] params) {
            // This default message is what the user sees if an exception is thrown; a server-side
            // failure shows the server's own message instead.
            String status = "房源还原失败";
            try {
                Map<String, String> map1 = new HashMap<>();
                map1.put("id", params[0]);
                // Only the listing id is posted; the filters play no part in a restore.
                String json = HttpUtil.doPost(HuiShouZhanRentActivity.this, "TenementHouse/TenementCondition", map1);
                ActionResult result = ToolUtil.parseResult(json);

                if (result.isSuccess()) {
                    status = "success";
                } else {
                    status = result.getMessage();
                }
            } catch (Exception e) {
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            // The wait dialog is closed before the tip, whether the restore succeeded or not.
            hideWait();
            if (result.equals("success")) {
                showTip("房源还原成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", HuiShouZhanRentActivity.this);
                }
                // After a successful restore, page one is reloaded so the list shows the server's
                // current contents.
                new GetDataTask().execute("1");
            } else {
                showTip(result);
            }
        }
    }
}
