/*
 * Shows and saves the permission set of the user whose id comes in the intent extra "id". Creation
 * starts GetDataTask, which loads the full permission list. On success it builds the adapter and
 * only then starts GetQuanXianTask, because that task marks the user's current permissions through
 * the adapter. The adapter reports check changes through refreshCheck, which rebuilds quanList.
 * The save click posts quanList as that user's Jurisdiction.
 */
package com.velnono.zcsk.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.adapter.QuanXianAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuanXianActivity extends BaseActivity{
    @BindView(R.id.listView)
    ListView listView;

    private List<Map<String, String>> dataList = new ArrayList<>();
    private QuanXianAdapter quanXianAdapter;
    /**
     * Filled by GetQuanXianTask from the user-info response; only its "Jurisdiction" entry is
     * read.
     */
    private Map<String, String> mapList = new HashMap<>(); //原有权限Map
    /**
     * Each entry ends in a comma so a matched number can be removed as "n,". For example,
     * Jurisdiction "2,5" turns "1,2,3,4,5,6,7,8," into "1,3,4,6,7,8,".
     */
    private String quanXian = "1,2,3,4,5,6,7,8,";//默认权限内容
    /**
     * Maps an authority number to 1 for checked or 0 for unchecked, and is handed to the adapter
     * with SetPitch.
     */
    private Map<String, Integer> pitchMap = new HashMap<>();//是否默认选中Map
    /**
     * The user's current Jurisdiction once GetQuanXianTask has it; refreshCheck rebuilds it on
     * each change.
     */
    private String quanList = "";
    /**
     * Set once GetQuanXianTask has loaded the user's current permissions; saving waits for it.
     */
    private volatile boolean quanLoaded = false;

    @Override
    protected int setLayoutId() {
        return R.layout.quanxian;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new GetDataTask().execute();
    }

    @OnClick(R.id.saveQuanXian)
    public void onViewClicked() {
        new BaoCunTask().execute();
    }

    //获取所有权限列表
    class GetDataTask extends AsyncTask implements QuanXianAdapter.RefreshCheckInterface{

        @Override
        public String doInBackground(String[] param) {

            // Stays empty if an exception is thrown, so onPostExecute then does nothing.
            String result = "";
            try {
                Map<String, String> params = new HashMap<>();

                // The returned rows become the adapter data, and refreshCheck reads their
                // "AuthorityNumber" entry.
                String json = HttpUtil.doPost(QuanXianActivity.this, "Login/GetAuthority", params);
                ActionResult ar = ToolUtil.parseResultForPage(json);
                if (ar.isSuccess()) {
                    dataList = ar.getResultList();
                    result = "success";
                } else {
                    result = ar.getMessage();
                }
            } catch (Exception ex) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result.equals("success")){
                quanXianAdapter = new QuanXianAdapter(QuanXianActivity.this, dataList);
                listView.setAdapter(quanXianAdapter);
                // Registering this task as the callback routes the adapter's check changes to
                // refreshCheck below.
                quanXianAdapter.setRefreshCheckInterface(this);
                new GetQuanXianTask().execute();
            }
        }

        @Override
        public void refreshCheck(Map<String, Integer> pitchOnMap) {
            // Walks the rows in list order and appends each number whose map value is 1, followed
            // by a comma. For example, checked 1 and 3 give "1,3,", which is trimmed below to
            // "1,3".
            quanList = "";
            for(int i = 0; i < pitchOnMap.size(); i++){
                if(pitchOnMap.get(dataList.get(i).get("AuthorityNumber")) == 1){
                    quanList = quanList + dataList.get(i).get("AuthorityNumber") + ",";
                }
            }

            // With nothing checked the string stays empty and no trim is done.
            if(quanList.length() > 1){
                quanList = quanList.substring(0, quanList.length() - 1);
            }
        }
    }

    //获取用户原有权限
    class GetQuanXianTask extends AsyncTask{

        @Override
        public String doInBackground(String[] param) {

            String result = "";
            try {
                Map<String, String> params = new HashMap<>();
                // The same "id" extra is sent as Id when saving, so reading and saving apply to
                // one user.
                params.put("UserId", getIntent().getStringExtra("id"));

                String json = HttpUtil.doPost(QuanXianActivity.this, "Login/GetUserInfo", params);
                ActionResult ar = ToolUtil.parseResult(json);
                if (ar.isSuccess()) {
                    mapList = ar.getMapList();
                    result = "success";
                } else {
                    result = ar.getMessage();
                }
            } catch (Exception ex) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result.equals("success")){
                quanList = mapList.get("Jurisdiction");
                quanLoaded = true;
                // If the user has no Jurisdiction value, nothing is passed to the adapter.
                if(StringUtil.stringNotNull(mapList.get("Jurisdiction"))){
                    List<String> list = Arrays.asList((mapList.get("Jurisdiction")).split(","));
                    for(int i = 0; i < list.size(); i++){
                        // A held number found in the defaults is marked 1 and removed from
                        // quanXian; a number not found there is marked 0.
                        if(quanXian.indexOf(list.get(i)) != -1){
                            pitchMap.put(list.get(i), 1);
                            quanXian = quanXian.replace(list.get(i) + ",", "");
                        } else {
                            pitchMap.put(list.get(i), 0);
                        }
                    }

                    // The default numbers left over are ones the user lacks. They are marked 0, so
                    // every default number ends up in the map.
                    if(StringUtil.stringNotNull(quanXian)){
                        for(int i = 0; i < quanXian.split(",").length; i++){
                            pitchMap.put(quanXian.split(",")[i], 0);
                        }
                    }
                    quanXianAdapter.SetPitch(pitchMap);
                    quanXianAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    class BaoCunTask extends AsyncTask{

        @Override
        public String doInBackground(String[] param) {

            // Starts as a save-failed message, so an exception returns it and onPostExecute shows
            // it.
            String result = "权限保存失败";
            if (!quanLoaded) {
                return result;
            }

            try {
                Map<String, String> params = new HashMap<>();
                params.put("Id", getIntent().getStringExtra("id"));
                params.put("Jurisdiction", quanList);
                String json = HttpUtil.doPost(QuanXianActivity.this, "Login/SaveAuthority", params);

                ActionResult ar = ToolUtil.parseResult(json);

                if (ar.isSuccess()) {
                    result = "success";
                } else {
                    result = ar.getMessage();
                }
            } catch (Exception ex) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result.equals("success")){
                showTip("权限保存成功");
            }else{
                showTip(result);
            }
        }
    }
}
