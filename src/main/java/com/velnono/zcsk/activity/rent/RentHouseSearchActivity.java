/*
 * Runs the rental search screen, which has three parts: a tag cloud of hot keywords fetched once
 * from the server, a text box that asks for matching community names as the user types, and a
 * stored search history shown newest first. Every way of starting a search (tag, typed text,
 * suggestion, history row) opens RentHouseSearchResultActivity with the chosen text and with the
 * "type" extra copied from this activity's own intent. History moves through two lists: tempList
 * is filled from recordsDao in stored order, and reversedList copies it backwards into
 * searchRecordsList, the list the history adapter was built on. initHistory must run before any
 * listener that uses recordsDao or recordsAdapter can fire.
 */
package com.velnono.zcsk.activity.rent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.adapter.NameListAdapter;
import com.velnono.zcsk.activity.old.adapter.SearchRecordsAdapter;
import com.velnono.zcsk.activity.rent.entity.RecordsDaoRent;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentHouseSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchRecordsAdapter.onItemDeleteListener {

    @BindView(R.id.tagFlowLayout)
    TagFlowLayout tagFlowLayout;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.linearHistory)
    ListView linearHistory;
    private RecordsDaoRent recordsDao;
    /**
     * Backs the history adapter, so it is only cleared and refilled in place, never replaced, or
     * the adapter would keep showing a stale list.
     */
    private List<String> searchRecordsList;
    private SearchRecordsAdapter recordsAdapter;
    /**
     * Scratch copy of the records in store order, used only as input to reversedList.
     */
    private List<String> tempList;

    /**
     * Raw hot-keyword rows from GetDataTask; the "Keywords" value of each row is copied into datas
     * for the tag cloud.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();
    private List<String> datas = new ArrayList<>();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private NameListAdapter nameListAdapter;
    /**
     * Replaced by GetNameTask when the latest request finishes, so it holds the rows of the
     * suggestion response for the current text.
     */
    private List<Map<String, String>> nameList = new ArrayList<>();
    private int nameRequestId;

    @Override
    protected int setLayoutId() {
        return R.layout.old_house_search;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts the hot-keyword fetch; the adapter set just below wraps the still-empty datas,
        // and GetDataTask installs a new adapter once datas is filled.
        new GetDataTask().execute();
        TagAdapter<String> tagAdapter = new TagAdapter<String>(datas) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(RentHouseSearchActivity.this).inflate(R.layout.item_grid_peitao, parent, false);
                tv.setText(s);
                return tv;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(RentHouseSearchActivity.this, RentHouseSearchResultActivity.class);
                // The tag text is read from datas by position, the same list the adapter renders,
                // so positions line up.
                intent.putExtra("text", datas.get(position));
                intent.putExtra("type", getIntent().getStringExtra("type"));
                startActivityForResult(intent, 4321);

                // Adds the tag to history only if it is not already stored, then reloads and
                // reverses the list so the display matches the store.
                tempList.clear();
                if (!recordsDao.isHasRecord(datas.get(position)))
                    recordsDao.addRecords(datas.get(position));
                tempList.addAll(recordsDao.getRecordsList());
                reversedList();
                recordsAdapter.notifyDataSetChanged();
                return false;
            }
        });
        // initHistory creates recordsDao and recordsAdapter, so it has to come before the delete
        // listener is set on the adapter two lines down.
        initHistory();
        linearHistory.setOnItemClickListener(this);
        recordsAdapter.setOnItemDeleteClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Each non-empty edit sends a new suggestion request; clearing the box hides the
                // suggestion list without a request. Either way an earlier request still running
                // is no longer current.
                nameRequestId++;
                if (StringUtil.stringNotNull(text)) {
                    new GetNameTask().execute(text);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.tvSearch)
    public void onViewClicked() {
        // Blank or whitespace-only input only shows a tip; otherwise the untrimmed text is what
        // gets sent and stored in history.
        if (StringUtil.stringNotNull(etSearch.getText().toString().trim())) {
            Intent intent = new Intent(this, RentHouseSearchResultActivity.class);
            intent.putExtra("text", etSearch.getText().toString());
            intent.putExtra("type", getIntent().getStringExtra("type"));
            startActivityForResult(intent, 4321);
            // Hides the suggestion list because a search has now been chosen.
            recyclerView.setVisibility(View.GONE);
            tempList.clear();
            if (!recordsDao.isHasRecord(etSearch.getText().toString()))
                recordsDao.addRecords(etSearch.getText().toString());
            tempList.addAll(recordsDao.getRecordsList());
            reversedList();
            recordsAdapter.notifyDataSetChanged();
        } else {
            showTip("请输入搜索内容");
        }
    }

    private void initHistory() {
        // Loads the stored records once at start; searchRecordsList must exist before reversedList
        // fills it and before the adapter is built on it.
        recordsDao = new RecordsDaoRent(this);
        searchRecordsList = new ArrayList<>();
        tempList = new ArrayList<>();
        tempList.addAll(recordsDao.getRecordsList());
        reversedList();
        recordsAdapter = new SearchRecordsAdapter(this, searchRecordsList);
        linearHistory.setAdapter(recordsAdapter);
    }

    // Shows the stored search records newest first
    private void reversedList() {
        // Copies tempList backwards, e.g. stored [a, b, c] becomes [c, b, a], so the last record
        // added is shown at the top.
        searchRecordsList.clear();
        for (int i = tempList.size() - 1; i >= 0; i--) {
            searchRecordsList.add(tempList.get(i));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes searchRecordsList, which is already in the newest-first order the
        // list shows, so it needs no conversion.
        Intent intent = new Intent(this, RentHouseSearchResultActivity.class);
        intent.putExtra("text", searchRecordsList.get(i));
        intent.putExtra("type", getIntent().getStringExtra("type"));
        startActivityForResult(intent, 4321);
    }

    @Override
    public void onDeleteClick(String string) {
        // Deletes the record from the store, then rebuilds both lists from the store instead of
        // removing the item locally.
        recordsDao.delete(string);
        tempList.clear();
        tempList.addAll(recordsDao.getRecordsList());
        reversedList();
        recordsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any returning request whatever its code or result, and reloads history from the
        // store so the list matches it.
        super.onActivityResult(requestCode, resultCode, data);
        tempList.clear();
        tempList.addAll(recordsDao.getRecordsList());
        reversedList();
        recordsAdapter.notifyDataSetChanged();
    }

    class GetNameTask extends AsyncTask {
        private final int requestId = nameRequestId;
        private List<Map<String, String>> names;

        @Override
        public String doInBackground(String[] strings) {
            // Posts the typed text as districtName with type "2"; returns "success", the server's
            // message, or an empty string if anything throws. names is assigned before success
            // is checked.
            String result = "";
            try {
                Map<String, String> params = new HashMap<>();
                params.put("districtName", strings[0]);
                params.put("type", "2");
                String json = HttpUtil.doPost(RentHouseSearchActivity.this, "Basis/SearchCellName", params);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                names = actionResult.getResultList();
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (requestId != nameRequestId) {
                return;
            }
            nameList = names;
            // Any non-success result, including an exception, just hides the suggestions; on
            // success the list shows only when rows came back, and a new adapter and click
            // listener are built for every response.
            if (s.equals("success")) {
                if (nameList != null && nameList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                nameListAdapter = new NameListAdapter(RentHouseSearchActivity.this, nameList);
                recyclerView.setAdapter(nameListAdapter);
                nameListAdapter.setOnItemClickListener(new NameListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion, String name) {
                        // Choosing a suggestion hides the list, opens results for that name and
                        // records it in history the same way as a typed search.
                        recyclerView.setVisibility(View.GONE);
                        Intent intent = new Intent(RentHouseSearchActivity.this, RentHouseSearchResultActivity.class);
                        intent.putExtra("text", name);
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        startActivityForResult(intent, 4321);
                        tempList.clear();
                        if (!recordsDao.isHasRecord(name))
                            recordsDao.addRecords(name);
                        tempList.addAll(recordsDao.getRecordsList());
                        reversedList();
                        recordsAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String[] strings) {
            // Requests the first page of hot keywords, six rows with type "2"; any exception turns
            // into a fixed failure message that onPostExecute shows as a tip.
            String result = "";
            try {
                Map<String, String> params = new HashMap<>();
                params.put("type", "2");
                params.put("page", "1");
                params.put("row", "6");
                String json = HttpUtil.doPost(RentHouseSearchActivity.this, "Basis/KeyWordSearch", params);
                ActionResult data = ToolUtil.parseResultForPage(json);
                if (data.isSuccess()) {
                    dataList = data.getResultList();
                    result = "success";
                } else {
                    result = data.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "获取热门搜索信息失败";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                // Appends the keywords in server order to datas, the same list object the tag
                // adapter in onCreate wraps.
                for (int i = 0; i < dataList.size(); i++) {
                    datas.add(dataList.get(i).get("Keywords"));
                }
                TagAdapter<String> tagAdapter = new TagAdapter<String>(datas) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) LayoutInflater.from(RentHouseSearchActivity.this).inflate(R.layout.item_grid_peitao, parent, false);
                        tv.setText(s);
                        return tv;
                    }
                };
                tagFlowLayout.setAdapter(tagAdapter);
            } else {
                showTip(s);
            }
        }
    }
}
