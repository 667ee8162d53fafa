/*
 * A search screen with three ways to pick a query: a tag cloud of hot keywords loaded from the
 * server, name suggestions fetched as the user types, and a locally stored history list. Every
 * search path (tag tap, the tvRight button, suggestion tap, history tap) opens
 * OldHouseSearchResultActivity. It passes the query as "text" and forwards this screen's own
 * "type" extra, with request code 1432. History is read from RecordsDao into tempList and copied
 * in reverse into searchRecordsList, which the history adapter displays. After any change the code
 * clears tempList, reloads it, calls reversedList and notifies the adapter, in that order.
 */
package com.velnono.zcsk.activity.old;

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
import com.velnono.zcsk.activity.old.entity.RecordsDao;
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

public class OldHouseSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchRecordsAdapter.onItemDeleteListener {

    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.tagFlowLayout)
    TagFlowLayout tagFlowLayout;
    @BindView(R.id.linearHistory)
    ListView linearHistory;
    /**
     * Created in initHistory; the tag, button, suggestion and delete handlers all use it, so
     * initHistory must run before any of them.
     */
    private RecordsDao recordsDao;
    private SearchRecordsAdapter recordsAdapter;
    /**
     * The list the history adapter was built with; reversedList refills it in place, so the
     * adapter keeps seeing the same object.
     */
    private List<String> searchRecordsList;
    /**
     * Records in the order RecordsDao returns them; only used as the source that reversedList
     * copies backwards.
     */
    private List<String> tempList;
    /**
     * Raw rows from the hot-keyword request; only each row's "Keywords" value is used.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();
    /**
     * Keyword strings behind the tags; a tag's position indexes into this list, so it must stay in
     * the adapter's order.
     */
    private List<String> datas = new ArrayList<>();
    /**
     * Replaced by the latest name lookup, even one the server reports as failed; onPostExecute checks
     * it for null before showing it.
     */
    private List<Map<String, String>> nameList = new ArrayList<>();
    private int nameRequestId;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private NameListAdapter nameListAdapter;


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
        new GetDataTask().execute();
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(OldHouseSearchActivity.this, OldHouseSearchResultActivity.class);
                // The tag position maps straight into datas, the same list the TagAdapter was
                // built from.
                intent.putExtra("text", datas.get(position));
                intent.putExtra("type", getIntent().getStringExtra("type"));
                startActivityForResult(intent, 1432);
                // The history is updated right after launching the result screen, so the new query
                // is already listed when the user comes back.
                tempList.clear();
                if (!recordsDao.isHasRecord(datas.get(position))) {
                    recordsDao.addRecords(datas.get(position));
                }
                tempList.addAll(recordsDao.getRecordsList());
                reversedList();
                recordsAdapter.notifyDataSetChanged();
                return false;
            }
        });
        // initHistory creates recordsAdapter, so it has to run before the delete listener is
        // attached on the following lines.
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
                String inputString = s.toString();
                nameRequestId++;
                if (StringUtil.stringNotNull(inputString)) {
                    new GetNameTask().execute(inputString);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.tvRight)
    public void onViewClicked() {
        // Only the emptiness check uses trimmed text; the untrimmed text is what is sent and
        // recorded, so surrounding spaces are kept.
        if (StringUtil.stringNotNull(etSearch.getText().toString().trim())) {
            Intent intent = new Intent(this, OldHouseSearchResultActivity.class);
            intent.putExtra("text", etSearch.getText().toString());
            intent.putExtra("type", getIntent().getStringExtra("type"));
            startActivityForResult(intent, 1432);
            recyclerView.setVisibility(View.GONE);
            tempList.clear();
            // isHasRecord guards the insert so a query already in the history is not added a
            // second time.
            if (!recordsDao.isHasRecord(etSearch.getText().toString())) {
                recordsDao.addRecords(etSearch.getText().toString());
            }
            tempList.addAll(recordsDao.getRecordsList());
            reversedList();
            recordsAdapter.notifyDataSetChanged();
        } else {
            showTip("请输入搜索内容");
        }

    }

    /**
     * Builds the history state once: the DAO, both lists, and an adapter bound to
     * searchRecordsList.
     */
    private void initHistory() {
        recordsDao = new RecordsDao(this);
        searchRecordsList = new ArrayList<>();
        tempList = new ArrayList<>();
        tempList.addAll(recordsDao.getRecordsList());
        reversedList();
        recordsAdapter = new SearchRecordsAdapter(this, searchRecordsList);
        linearHistory.setAdapter(recordsAdapter);
    }

    /**
     * Clears first so repeated calls do not stack copies. For example, tempList [a, b, c] becomes
     * searchRecordsList [c, b, a].
     */
    private void reversedList() {
        searchRecordsList.clear();
        for (int i = tempList.size() - 1; i >= 0; i--) {
            searchRecordsList.add(tempList.get(i));
        }
    }

    /**
     * The position refers to searchRecordsList, the reversed list the adapter shows. The history
     * is not changed here; onActivityResult reloads it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OldHouseSearchResultActivity.class);
        intent.putExtra("text", searchRecordsList.get(position));
        intent.putExtra("type", getIntent().getStringExtra("type"));
        startActivityForResult(intent, 1432);
    }

    @Override
    public void onDeleteClick(String name) {
        // Deletes by the record's text, then rebuilds both lists from the DAO.
        recordsDao.delete(name);
        tempList.clear();
        tempList.addAll(recordsDao.getRecordsList());
        reversedList();
        recordsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, so returning from any screen reloads the
        // history.
        tempList.clear();
        tempList.addAll(recordsDao.getRecordsList());
        reversedList();
        recordsAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the typed text as "districtName" with "type" "1" to "Basis/SearchCellName". It returns
     * "success", the server's message, or "" when an exception is swallowed.
     */
    class GetNameTask extends AsyncTask {
        private final int requestId = nameRequestId;
        private List<Map<String, String>> names;

        @Override
        public String doInBackground(String... strings) {
            String result = "";
            try {
                Map<String, String> postParams = new HashMap<>();
                postParams.put("districtName", strings[0]);
                postParams.put("type","1");
                String json = HttpUtil.doPost(OldHouseSearchActivity.this, "Basis/SearchCellName", postParams);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                // Assigned before the success check, so a failed response can still replace the
                // previous suggestions.
                names = actionResult.getResultList();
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
            super.onPostExecute(result);
            if (requestId != nameRequestId) {
                return;
            }
            nameList = names;
            // Any result other than "success", including the "" from a swallowed exception, hides
            // the suggestion list.
            if (result.equals("success")) {
                if (nameList != null && nameList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                // A fresh adapter and click listener are built for every response, not reused.
                nameListAdapter = new NameListAdapter(OldHouseSearchActivity.this, nameList);
                recyclerView.setAdapter(nameListAdapter);
                nameListAdapter.setOnItemClickListener(new NameListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion, String name) {
                        // Picking a suggestion hides the list and then follows the same
                        // launch-and-record steps as a tag tap.
                        recyclerView.setVisibility(View.GONE);
                        Intent intent = new Intent(OldHouseSearchActivity.this, OldHouseSearchResultActivity.class);
                        intent.putExtra("text", name);
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        startActivityForResult(intent, 1432);
                        tempList.clear();
                        if (!recordsDao.isHasRecord(name)) {
                            recordsDao.addRecords(name);
                        }
                        tempList.addAll(recordsDao.getRecordsList());
                        reversedList();
                        recordsAdapter.notifyDataSetChanged();
                    }
                });

            } else
                recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches page 1 with 6 rows of hot keywords ("type" "1"). On success it keeps the rows in
     * dataList; otherwise it returns the server message or a fixed failure text for showTip.
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            String result = "";
            try {
                Map<String, String> postParams = new HashMap<>();
                postParams.put("type", "1");
                postParams.put("page", "1");
                postParams.put("row", "6");
                String json = HttpUtil.doPost(OldHouseSearchActivity.this, "Basis/KeyWordSearch", postParams);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                if (actionResult.isSuccess()) {
                    dataList = actionResult.getResultList();
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "获取热门搜索信息失败";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result.equals("success")) {
                    // datas is appended to, not cleared; only onCreate starts this task, so it is
                    // filled once. A row without "Keywords" adds a null entry.
                    for (int i = 0; i < dataList.size(); i++) {
                        datas.add(dataList.get(i).get("Keywords"));
                    }
                    TagAdapter<String> mTagAdapter = new TagAdapter<String>(datas) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(OldHouseSearchActivity.this).inflate(R.layout.item_grid_peitao,
                                    parent, false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                    tagFlowLayout.setAdapter(mTagAdapter);
                } else {
                    showTip(result);
                }
            } catch (Exception e) {

            }
        }
    }
}
