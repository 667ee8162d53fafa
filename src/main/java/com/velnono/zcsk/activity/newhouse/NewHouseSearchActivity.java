/*
 * Search screen for residential complexes. There are three entry points: hot-keyword tags loaded
 * by GetDataTask, live name suggestions fetched by GetNameTask as the user types, and a history
 * list. Each of them opens NewHouseSearchResultActivity with a "text" extra under request code
 * 1245. History is stored by RecordsDaoNew. tempList mirrors the DAO's order and searchRecordsList
 * is its reversed copy that backs the adapter. Every change to history repeats the same steps:
 * reload tempList, call reversedList, then notify the adapter. initHistory must run before any
 * handler that touches recordsDao, tempList or recordsAdapter.
 */
package com.velnono.zcsk.activity.newhouse;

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
import com.velnono.zcsk.activity.newhouse.entity.RecordsDaoNew;
import com.velnono.zcsk.activity.old.adapter.NameListAdapter;
import com.velnono.zcsk.activity.old.adapter.SearchRecordsAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import android.os.AsyncTask;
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

public class NewHouseSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchRecordsAdapter.onItemDeleteListener {


    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.tagFlowLayout)
    TagFlowLayout tagFlowLayout;
    @BindView(R.id.linearHistory)
    ListView linearHistory;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    //data
    private List<Map<String, String>> dataList = new ArrayList<>();
    /**
     * Keyword strings taken from dataList. It is the tag adapter's list, so a tag position indexes
     * it directly.
     */
    private List<String> datas = new ArrayList<>();
    /**
     * Set by each GetNameTask in onPostExecute from the list that its own request returned.
     */
    private List<Map<String, String>> nameList = new ArrayList<>();

    // for history record
    private SearchRecordsAdapter recordsAdapter;
    private RecordsDaoNew recordsDao;
    /**
     * This same list instance is handed to recordsAdapter. reversedList refills it in place
     * instead of reassigning it, so the adapter sees the new contents.
     */
    private List<String> searchRecordsList;
    /**
     * History in the order the DAO returns it, before reversal.
     */
    private List<String> tempList;

    // getNames
    private NameListAdapter nameListAdapter;
    private GetNameTask nameTask;
    @Override
    protected int setLayoutId() {
        return R.layout.old_house_search;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        etSearch.setHint("请输入小区名称");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 获取热门搜索小区
        GetDataTask getDataTask = new GetDataTask();
        // Tags appear only if this task succeeds. On failure, its message is shown as a tip.
        getDataTask.execute();
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(NewHouseSearchActivity.this, NewHouseSearchResultActivity.class);
                intent.putExtra("text", datas.get(position));
                startActivityForResult(intent, 1245);

                tempList.clear();
                // A keyword already in history is not stored again, so it keeps its existing place
                // in the list.
                if (!recordsDao.isHasRecord(datas.get(position))) {
                    recordsDao.addRecords(datas.get(position));
                }
                tempList.addAll(recordsDao.getRecordsList());
                reversedList();
                recordsAdapter.notifyDataSetChanged();
                return false;
            }
        });

        // Must come before the two setters below, which need recordsAdapter. The tag listener
        // above uses history only on a later click, so its earlier registration works.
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
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Every edit cancels the pending task, and a non-empty edit starts its own. Only
                // the latest task's onPostExecute runs.
                if (nameTask != null) nameTask.cancel(false);
                if (StringUtil.stringNotNull(text)) {
                    nameTask = new GetNameTask();
                    nameTask.execute(text);
                }else {
                    // Clearing the box hides the suggestions without starting a request.
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.tvSearch)
    public void onViewClicked() {
        // Only the trimmed text is checked for emptiness. The untrimmed text is what is sent and
        // stored, so " abc " passes and is saved with its spaces.
        if (StringUtil.stringNotNull(etSearch.getText().toString().trim())) {
            Intent intent = new Intent(this, NewHouseSearchResultActivity.class);
            intent.putExtra("text", etSearch.getText().toString());
            startActivityForResult(intent, 1245);
            recyclerView.setVisibility(View.GONE);

            tempList.clear();
            if (!recordsDao.isHasRecord(etSearch.getText().toString())) {
                recordsDao.addRecords(etSearch.getText().toString());
            }
            tempList.addAll(recordsDao.getRecordsList());
            reversedList();
            recordsAdapter.notifyDataSetChanged();
        }else showTip("请输入搜索内容");
    }

    /**
     * 	初始化搜索历史
     *
     */
    private void initHistory() {
        // Builds the history state that the click handlers and onActivityResult all reuse.
        recordsDao = new RecordsDaoNew(this);
        searchRecordsList = new ArrayList<>();
        tempList = new ArrayList<>();
        tempList.addAll(recordsDao.getRecordsList());
        reversedList();

        // 添加历史记录适配器
        recordsAdapter = new SearchRecordsAdapter(this, searchRecordsList);
        linearHistory.setAdapter(recordsAdapter);
    }

    /**
     * 集合反转,让最新的记录在前
     *
     */
    private void reversedList() {
        searchRecordsList.clear();
        // Walks tempList from its end, so [a, b, c] becomes [c, b, a].
        for (int i = tempList.size() - 1; i >= 0; i--) {
            searchRecordsList.add(tempList.get(i));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NewHouseSearchResultActivity.class);
        // The position indexes searchRecordsList because that is the list the ListView displays.
        intent.putExtra("text", searchRecordsList.get(position));
        startActivityForResult(intent, 1245);
    }

    @Override
    public void onDeleteClick(String text) {
        // After the DAO deletion, the usual reload-reverse-notify steps rebuild the visible list.
        recordsDao.delete(text);
        tempList.clear();
        tempList.addAll(recordsDao.getRecordsList());
        reversedList();
        recordsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads history on every return, whatever the requestCode or resultCode. The list then
        // matches the DAO's current contents.
        super.onActivityResult(requestCode, resultCode, data);
        tempList.clear();
        tempList.addAll(recordsDao.getRecordsList());
        reversedList();
        recordsAdapter.notifyDataSetChanged();
    }

    /**
     * 	获取热门搜索小区名称
     *
     */
    class GetDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                Map<String, String> map = new HashMap<>();
                // Asks the endpoint for page 1 with type "3" and row "6".
                map.put("type", "3");
                map.put("page", "1");
                map.put("row", "6");

                String json = HttpUtil.doPost(NewHouseSearchActivity.this, "Basis/KeyWordSearch", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                if (actionResult.isSuccess()) {
                    // Assigned on the background thread and read by onPostExecute only after
                    // "success" is returned.
                    dataList = actionResult.getResultList();
                    return "success";
                }else return actionResult.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception falls through to this generic failure text.
            return "获取热门搜索信息失败";
        }

        @Override
        protected void onPostExecute(String s) {
            // "success" is the only sentinel. Every other string is an error message shown as a
            // tip.
            if (s.equals("success")) {
                for (int i = 0 ; i < dataList.size(); i++) {
                    // An entry without a "Keywords" key adds null to datas.
                    datas.add(dataList.get(i).get("Keywords"));
                }

                TagAdapter<String> tagAdapter = new TagAdapter<String>(datas) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        // Each tag is inflated from item_grid_peitao and shows its keyword string.
                        TextView textView = (TextView) LayoutInflater.from(NewHouseSearchActivity.this).inflate(R.layout.item_grid_peitao, parent, false);
                        textView.setText(s);
                        return textView;
                    }
                };
                tagFlowLayout.setAdapter(tagAdapter);
            }else showTip(s);
        }
    }

    class GetNameTask extends AsyncTask<String, Integer, String> {

        private List<Map<String, String>> names;

        @Override
        protected String doInBackground(String... strings) {
            try {
                Map<String, String> map = new HashMap<>();
                // strings[0] is the edited text passed to execute.
                map.put("districtName", strings[0]);
                map.put("type", "3");

                String json = HttpUtil.doPost(NewHouseSearchActivity.this, "Basis/SearchCellName", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                // names is set even when the call fails and may be null. onPostExecute uses it
                // only on "success", where null or empty hides the list.
                names = result.getResultList();
                return result.isSuccess() ? "success" : result.getMessage();
            } catch (Exception e) {

            }
            // An exception returns "", which is not "success", so the suggestions are hidden.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("success")) {
                nameList = names;
                if (nameList != null && nameList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                }else recyclerView.setVisibility(View.GONE);

                // A new adapter is built for each response instead of updating the old one.
                nameListAdapter = new NameListAdapter(NewHouseSearchActivity.this, nameList);
                recyclerView.setAdapter(nameListAdapter);
                nameListAdapter.setOnItemClickListener(new NameListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String text) {
                        // Choosing a suggestion hides the list, opens the result screen, and
                        // records the name in history without duplicates.
                        recyclerView.setVisibility(View.GONE);
                        Intent intent = new Intent(NewHouseSearchActivity.this, NewHouseSearchResultActivity.class);
                        intent.putExtra("text", text);
                        startActivityForResult(intent, 1245);

                        tempList.clear();
                        if (!recordsDao.isHasRecord(text)) {
                            recordsDao.addRecords(text);
                        }
                        tempList.addAll(recordsDao.getRecordsList());
                        reversedList();
                        recordsAdapter.notifyDataSetChanged();
                    }
                });
            }else recyclerView.setVisibility(View.GONE);
        }
    }
}
