/*
 * Lists the companies of the city given in the "city" extra (Basis/CompanyList, rows with Name
 * and ID) through CompanyShowAdapter. Tapping one returns its id as "companyId" with result code
 * 9255, which MineInfoActivity turns into a join application, and closes the screen.
 */
package com.velnono.zcsk.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.login.adapter.CompanyShowAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.util.citylist.OnCompanyClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择公司
 */
public class CompanyChooseActivity extends BaseActivity implements OnCompanyClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    private CompanyShowAdapter companyShowAdapter;
    /**
     * Handed to the adapter and filled in place.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.company_choose;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        companyShowAdapter = new CompanyShowAdapter(this, dataList);
        recyclerView.setAdapter(companyShowAdapter);
        companyShowAdapter.setOnCompanyClickListener(this);
        // A dialog is shown only when none is up; onPostExecute dismisses it and sets it back to
        // null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // One request loads every company; no paging or refresh follows.
        new GetDataTask().execute();
    }

    /**
     * CompanyShowAdapter passes the row's Name first and its ID second.
     */
    @Override
    public void onCompanyClick(String name, String id) {
        // Only the id is sent back; the name is not used.
        Intent intent = new Intent();
        intent.putExtra("companyId", id);
        // Backing out without tapping a row sends no companyId.
        setResult(9255, intent);
        finish();
    }

    class GetDataTask extends AsyncTask {
        /**
         * The rows of the reply; copied into dataList on the main thread.
         */
        private List<Map<String, String>> rows = new ArrayList<>();

        @Override
        public String doInBackground(String[] params) {
            // This default message is kept if the request or the parsing throws, so an exception
            // shows this tip and an empty list.
            String result = "获取公司列表失败";
            try {
                Map<String, String> map = new HashMap<>();
                // The city comes from the caller's "city" extra; page 1 with 1000 rows asks for
                // the whole list in one reply.
                map.put("city", getIntent().getStringExtra("city"));
                map.put("page", "1");
                map.put("row", "1000");
                String str = HttpUtil.doPost(CompanyChooseActivity.this, "Basis/CompanyList", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(str);
                if (actionResult.isSuccess()) {
                    rows = actionResult.getResultList();
                    result = "success";
                } else {
                    // A failure reported by the server shows the server's own message in place of
                    // the default one.
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // rows is only replaced on success, so after any failure it is still the empty
            // starting list and the screen's list ends up empty.
            dataList.clear();
            dataList.addAll(rows);
            // A success with no companies shows the empty view without a tip; any failure shows
            // its message along with the empty view.
            if (result.equals("success") && dataList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                companyShowAdapter.notifyDataSetChanged();
            } else {
                if (!result.equals("success")) {
                    showTip(result);
                }
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }
}
