/*
 * Shows a paged, filterable list of the current user's favorites fetched from
 * "SecondHandHouse/MyFavorite", with pull-to-refresh and auto load-more from XRefreshView. Every
 * reload goes through GetDataTask, which posts the filter fields inherited from
 * BaseShaiXuanActivity with a page number and either replaces or extends dataList depending on
 * isLoadMore. Its onPostExecute then dismisses the wait dialog, updates the adapter and stops the
 * matching refresh animation. Two broadcast receivers registered in onCreate and unregistered in
 * onDestroy trigger reloads or filter popups from outside. Tapping an item opens its details or,
 * after confirmation, cancels the favorite with ShouCangCancleTask and reloads page 1.
 */
package com.velnono.zcsk.activity.old;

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
import com.velnono.zcsk.activity.old.adapter.MineShouCangAdapter;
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

public class MineShouCangActivity extends BaseShaiXuanActivity implements XRefreshView.XRefreshViewListener, MineShouCangAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.xuequ)
    TextView xueQu;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.txtMore)
    TextView txtMore;
    @BindView(R.id.shaiView)
    LinearLayout shaiView;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.quImg)
    ImageView quImg;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.moreImg)
    ImageView moreImg;

    /**
     * Built over dataList; after each successful fetch the same list is passed again through
     * setData.
     */
    private MineShouCangAdapter jianAdapter;
    /**
     * 1-based page number: onRefresh resets it to 1 and onLoadMore increments it before
     * requesting. A failed load-more decrements it, so the same page is retried. Example:
     * requesting page 3 fails, page goes back to 2, and the next scroll asks for 3 again.
     */
    private int page=1;
    /**
     * Holds only the most recent page's rows; it is reassigned to each successful result, while
     * dataList accumulates the pages.
     */
    private List<Map<String,String>> listJian = new ArrayList<>();
    /**
     * Tell GetDataTask which gesture started the request. Loads from onCreate, the receivers, the
     * clear button or a cancelled favorite set neither flag, so their results replace the list.
     * Both flags are reset in onPostExecute when the matching animation is stopped.
     */
    private boolean isRefresh,isLoadMore;
    /**
     * Raw list of row maps shown by the adapter; the same instance is handed to the adapter
     * constructor and to setData.
     */
    private List dataList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.mine_shoucang;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "type" extra of these broadcasts chooses between clearing filters, opening a filter
        // popup, or reloading.
        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        registerReceiver(receiver, intentFilter);

        // Any matching broadcast reloads page 1.
        IntentFilter intentFilter1 = new IntentFilter("action.refresh.shoucang");
        registerReceiver(receiver1, intentFilter1);

        // With auto load-more on, onLoadMore is called when scrolling reaches the end of the list.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianAdapter = new MineShouCangAdapter(dataList,getCurrentUser(),"1",this);
        recyclerView.setAdapter(jianAdapter);
        // waitDialogs is set back to null when GetDataTask finishes, so a non-null value means a
        // dialog is already up and a second one is not opened.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // The first load asks for page 1 with both flags false, so its rows replace the list.
        new GetDataTask().execute("1");
        jianAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // isLoadMore stays false here, so GetDataTask clears dataList before adding page 1.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute(""+page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // page is raised before the request. If the request fails, onPostExecute steps it back.
        isLoadMore = true;
        page++;
        new GetDataTask().execute(""+page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onItemClick(String type,final String id) {
        // The adapter reports a type string. "1" opens HomeDetailsActivity with the id, and "2"
        // asks for confirmation before cancelling the favorite. Any other value is ignored.
        if(type.equals("1")){
            Intent intent = new Intent(this,HomeDetailsActivity.class);
            intent.putExtra("id",id);
            startActivity(intent);
        }else if(type.equals("2")){
            showDialog("提示", "取消收藏该房源", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    new ShouCangCancleTask().execute(id);
                }
            });
        }
    }

    /**
     * Posts the house id to "SecondHandHouse/CancelFavorite" and returns "success" or the server's
     * message. An exception leaves the default failure text, so onPostExecute always gets a
     * non-null string.
     */
    class ShouCangCancleTask extends AsyncTask{
        @Override
        public String doInBackground(String[] params) {
            String result = "取消收藏失败";
            try {
                Map<String,String> map = new HashMap<>();
                map.put("houseid",params[0]);
                String s = HttpUtil.doPost(MineShouCangActivity.this,"SecondHandHouse/CancelFavorite",map);
                ActionResult actionResult = ToolUtil.parseResult(s);
                result = actionResult.isSuccess() ? "success" : actionResult.getMessage();
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // On success the list is reloaded from page 1 with both flags false, so rows are
            // replaced rather than appended. Otherwise the returned text is shown as a tip.
            if (s.equals("success")) {
                showTip("取消收藏成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", MineShouCangActivity.this);
                }
                new GetDataTask().execute("1");
            } else {
                showTip(s);
            }
        }
    }

    /**
     * Runs the favorites query for the page number in params[0]. It returns "success" only when
     * the server reports success, and "" on failure or exception.
     */
    class GetDataTask extends AsyncTask{
        private List<Map<String,String>> rows = new ArrayList<>();
        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String,String> map = new HashMap<>();
                page = Integer.parseInt(params[0]);
                map.put("page",params[0]);
                // The filter values come from inherited fields, so the current popup selections
                // are sent with every page.
                map.put("houseDistrict",quYu);
                map.put("total",price);
                map.put("houseRooms",huXing);
                map.put("acreage",mianji);
                map.put("inStorey",louceng);
                map.put("nbage",fangling);
                map.put("houseType",leixing);
                // geren and jie are folded into one code: only geren gives "1", only jie gives
                // "2", and both or neither give "0". Example: geren=1, jie=0 sends "1".
                if(geren == 1 && jie == 1){
                    map.put("isSecondHandHouseType","0");
                }else if(geren == 1){
                    map.put("isSecondHandHouseType","1");
                }else if(jie == 1){
                    map.put("isSecondHandHouseType","2");
                }else{
                    map.put("isSecondHandHouseType","0");
                }
                // The int flags are sent as decimal text through string concatenation.
                map.put("isSchoolDistrict",xuequ+"");
                map.put("iskey",yaoshi+"");
                map.put("IsFine",jing+"");
                map.put("IsRecommend",jian+"");

                String s = HttpUtil.doPost(MineShouCangActivity.this,"SecondHandHouse/MyFavorite",map);
                ActionResult actionResult = ToolUtil.parseResultForPage(s);
                // The page's rows are kept on the task and merged into dataList in
                // onPostExecute, so a failed request leaves the current list as it was.
                if (actionResult.isSuccess()) {
                    rows = actionResult.getResultList();
                    result = "success";
                } else {
                    result = "";
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed and nulled on every outcome, so the next caller's null check
            // will show a fresh one.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (s.equals("success")) {
                if (!isLoadMore) {
                    dataList.clear();
                    listJian.clear();
                }
                // The page's rows are appended to dataList, so after a load-more it holds
                // pages 1 through page in order.
                listJian = rows;
                dataList.addAll(listJian);
                // A success with no rows in total shows noDataView instead of the list.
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
                // On failure, a refresh or load-more only stops its animation and keeps the
                // current list; load-more also rolls page back. Only a failed plain load switches
                // to noDataView.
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
     * Dispatches on the "type" extra. "clear" resets the filters through clearAll and reloads page
     * 1. The four "to…" values open the same popups as the matching buttons, and any other value
     * reloads page 1. In every case setTextColor then refreshes the filter labels.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("clear".equals(intent.getStringExtra("type"))){
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", MineShouCangActivity.this);
                }
                new GetDataTask().execute("1");
            }else if("toMore".equals(intent.getStringExtra("type"))){
                // The arrow icon is chosen from whether a popup is showing before toChooseMore
                // runs.
                if(popupWindow!=null && popupWindow.isShowing()){
                    moreImg.setImageResource(R.drawable.icon_xia);
                }else{
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(MineShouCangActivity.this, shaiView, titleView,moreImg);
            }else if("toHuXing".equals(intent.getStringExtra("type"))){
                if(popupWindow!=null && popupWindow.isShowing()){
                    huImg.setImageResource(R.drawable.icon_xia);
                }else{
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(MineShouCangActivity.this, shaiView, titleView,huImg);
            }else if("toJiaGe".equals(intent.getStringExtra("type"))){
                if(popupWindow!=null && popupWindow.isShowing()){
                    priceImg.setImageResource(R.drawable.icon_xia);
                }else{
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(MineShouCangActivity.this, shaiView, titleView,priceImg);
            }else if("toQuYu".equals(intent.getStringExtra("type"))){
                if(popupWindow!=null && popupWindow.isShowing()){
                    quImg.setImageResource(R.drawable.icon_xia);
                }else{
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(MineShouCangActivity.this, shaiView, titleView,quImg);
            }else{
                if (waitDialogs == null) {
                    showDialog("加载中...", MineShouCangActivity.this);
                }
                new GetDataTask().execute("1");
            }
            setTextColor();
        }
    };
    /**
     * Unconditionally reloads page 1 with the current filters, replacing the list.
     */
    BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitDialogs == null) {
                showDialog("加载中...", MineShouCangActivity.this);
            }
            new GetDataTask().execute("1");
        }
    };

    /**
     * toClear resets the filters and reloads page 1. It restores the three labels' default text in
     * black, while the "more" label only loses its colour because its text never changes. toSearch
     * opens OldHouseSearchActivity with type "2". The other buttons open their filter popups just
     * as receiver does.
     */
    @OnClick({R.id.toClear,R.id.toHuXing, R.id.toJiaGe, R.id.toMore, R.id.toQuYu, R.id.toSearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toClear:
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", this);
                }
                new GetDataTask().execute("1");
                setTextView(R.id.xuequ,"区域");
                xueQu.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.jiage,"价格");
                jiage.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.huxing,"户型");
                huxing.setTextColor(getResources().getColor(R.color.black));
                txtMore.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.toSearch:
                Intent intent1 = new Intent(this, OldHouseSearchActivity.class);
                intent1.putExtra("type","2");
                startActivity(intent1);
                break;
            case R.id.toMore:
                if(popupWindow!=null && popupWindow.isShowing()){
                    moreImg.setImageResource(R.drawable.icon_xia);
                }else{
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(this, shaiView, titleView,moreImg);
                break;
            case R.id.toQuYu:
                if(popupWindow!=null && popupWindow.isShowing()){
                    quImg.setImageResource(R.drawable.icon_xia);
                }else{
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(this, shaiView, titleView,quImg);
                break;
            case R.id.toJiaGe:
                if(popupWindow!=null && popupWindow.isShowing()){
                    priceImg.setImageResource(R.drawable.icon_xia);
                }else{
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(this, shaiView, titleView,priceImg);
                break;
            case R.id.toHuXing:
                if(popupWindow!=null && popupWindow.isShowing()){
                    huImg.setImageResource(R.drawable.icon_xia);
                }else{
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(this, shaiView, titleView,huImg);
                break;
        }
    }
    /**
     * Each label shows its selected value in main_color when its filter is set and the default
     * text in black otherwise. The price label tests price but displays strPrice.
     */
    private void setTextColor(){
        if(StringUtil.stringNotNull(quYu)){
            setTextView(R.id.xuequ,quYu);
            xueQu.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            setTextView(R.id.xuequ,"区域");
            xueQu.setTextColor(getResources().getColor(R.color.black));
        }
        if(StringUtil.stringNotNull(price)){
            setTextView(R.id.jiage,strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            setTextView(R.id.jiage,"价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }
        if(StringUtil.stringNotNull(strHuXing)){
            // A comma means several layouts were picked, so a fixed multi-select label replaces
            // the list. Example: "2,3" shows that label, while "2" shows "2".
            if(strHuXing.indexOf(",") != -1){
                setTextView(R.id.huxing,"多选");
            }else{
                setTextView(R.id.huxing,strHuXing);
            }
            huxing.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            setTextView(R.id.huxing,"户型");
            huxing.setTextColor(getResources().getColor(R.color.black));
        }
        // The "more" label is highlighted when any extra filter is set, meaning a non-empty text
        // field or a non-zero int flag.
        if(StringUtil.stringNotNull(mianji) || StringUtil.stringNotNull(louceng) || StringUtil.stringNotNull(fangling) || StringUtil.stringNotNull(leixing)
                || yaoshi != 0 || geren != 0 || jie != 0 || xuequ !=0 || jing != 0 || jian !=0){
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            txtMore.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate are removed here so they stop firing after the
        // activity is destroyed.
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
    }
}
