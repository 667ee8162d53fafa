/*
 * Shows reviews that others wrote about the user as a paged list with pull-to-refresh and
 * automatic load-more. A row can open its house, open the full review, or start a phone call to
 * the reviewer. To load, GetDataTask posts the page and a page size of 20 and stores the parsed
 * rows in listJian; onPostExecute then moves them into dataList, the list the adapter holds. A
 * call takes several steps: onItemClick saves the phone number, house type and house id in fields,
 * and the dialog requests the CALL_PHONE permission. permissionSuccess then places the call and
 * records it on the server with CallPhoneRecordTask.
 */
package com.velnono.zcsk.activity.mine.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.LookPingActivity;
import com.velnono.zcsk.activity.mine.adapter.PingJiaMineAdapter;
import com.velnono.zcsk.activity.old.HomeDetailsActivity;
import com.velnono.zcsk.activity.rent.RentHouseDetailsActivity;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 评价我的列表
 */
public class PingJiaMineFragment extends BaseFragment implements XRefreshView.XRefreshViewListener, PingJiaMineAdapter.OnItemClickListener {

    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Set by onRefresh and cleared in onPostExecute, which uses it to stop the pull-down
     * indicator.
     */
    private boolean isRefresh;
    /**
     * True while a load-more request runs. It makes results append to dataList, and it makes a
     * failure roll page back.
     */
    private boolean isLoadMore;
    /**
     * Number of the last requested page, starting at 1 and incremented before each load-more.
     */
    private int page = 1;
    private PingJiaMineAdapter jianRentAdapter;
    private List<Map<String, String>> listJian = new ArrayList<Map<String, String>>();
    /**
     * All rows shown so far. The adapter was constructed with this same list.
     */
    private List dataList = new ArrayList();
    /**
     * phone, houseType and houseId hold the row chosen for a call. They bridge the gap between
     * onItemClick and the permission callback, which does not receive the row.
     */
    private String phone;
    private String houseType;
    private String houseId;

    @Override
    public int getLayoutResource() {
        return R.layout.pingjia_mine_fragment;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new PingJiaMineAdapter(dataList, this.getActivity());
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        if (waitDialogs == null) {
            showDialog("加载中...", getActivity());
        }
        // Neither flag is set on the first load, so success replaces the list and failure shows
        // the no-data view.
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        // If the request fails, onPostExecute decrements page again. So if page 4 fails, page
        // returns to 3 and the next load-more retries 4.
        page++;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Action codes from the adapter: 1 opens the house, 2 opens the review and 3 offers to call
     * the reviewer. Any other code does nothing.
     */
    @Override
    public void onItemClick(String type, Map<String, String> map) {
        if (type.equals("1"))//房屋详情
        {
            Intent intent = null;
            // HouseType 1 opens the second-hand page and any other value opens the rental page.
            // The key must be present for equals to run.
            if (map.get("HouseType").equals("1"))//二手房
            {
                intent = new Intent(getActivity(), HomeDetailsActivity.class);
            } else//租房
            {
                intent = new Intent(getActivity(), RentHouseDetailsActivity.class);
            }
            intent.putExtra("id", map.get("HouseId"));
            startActivity(intent);
        } else if (type.equals("2"))//查看评价
        {
            Intent intent = new Intent(getActivity(), LookPingActivity.class);
            // Each field of the row becomes a string extra under its own key for LookPingActivity.
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                String value = map.get(key);
                intent.putExtra(key, value);
            }
            startActivity(intent);
        } else if (type.equals("3"))//联系评价人
        {
            phone = map.get("AppraiserPhone");
            houseId = map.get("HouseId");
            // Stored as 1 for second-hand and 2 for anything else, matching the same choice used
            // when opening the house page.
            if (map.get("HouseType").equals("1"))
                houseType = "1";
            else
                houseType = "2";
            // The title names the reviewer and the body shows the number. The confirm callback
            // requests CALL_PHONE with request code 1, which permissionSuccess matches.
            showDialog("联系" + map.get("CreatUserName"), phone, "拨打", "取消", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 1, PingJiaMineFragment.this);
                }
            });
        }
    }


    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Only request code 1, from the call dialog, is handled here. Other codes get the base
        // handling alone.
        switch (requestCode) {
            case 1://拨打电话
                // ACTION_CALL dials straight away, which is why the CALL_PHONE permission is
                // requested before it.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                //新增拨打电话记录
                new CallPhoneRecordTask().execute(houseType, houseId);
                break;
        }
    }

    /**
     * Records a call by posting the current user id with the house type in params[0] and the house
     * id in params[1]. The response is not read and exceptions are swallowed, so a failed record
     * never reaches the user.
     */
    public class CallPhoneRecordTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            try {
                Map<String, String> map1 = new HashMap();
                map1.put("UserId", getCurrentUser().getID());
                map1.put("HouseType", params[0]);
                map1.put("HouseId", params[1]);
                HttpUtil.doPost(getActivity(),
                        "SecondHandHouse/GetPhone", map1);

            } catch (Exception ex) {

            }
            return "";
        }
    }

    /**
     * Fetches one page of reviews about the user from MyInfos/EvaluateMy, 20 rows at a time.
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            // Stays empty on an exception. onPostExecute treats anything other than success as a
            // failure.
            String error = "";
            String result = "";
            try {
                Map<String, String> map1 = new HashMap();
                map1.put("page", params[0]);
                map1.put("row", "20");
                result = HttpUtil.doPost(getActivity(), "MyInfos/EvaluateMy", map1);
                ActionResult actionResult = ToolUtil.parseResultForPage(result);
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (actionResult.isSuccess()) {
                    listJian = actionResult.getResultList();
                    result = "success";
                } else {
                    result = "";
                }
            } catch (Exception e) {
                return error;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The wait dialog closes whether or not the load succeeded.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // A first load or a refresh replaces the rows, while a load-more appends the page
                // after them.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // If the combined list is empty, the no-data view is shown instead of the list.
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
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    }
                }
            } else {
                // On failure, a refresh keeps the old rows, and a load-more keeps them and steps
                // page back. Only a failed first load shows the no-data view.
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
