/*
 * Form for reporting a customer for a new-house property. If the "id" extra is non-empty, the
 * property is fixed from the "housName" extra and the picker is disabled. Otherwise GetDataTask
 * fetches property names from "NewHouse/GetNewHouseName", and picking one fills loupan and sets
 * houseId. Submit checks the fields in order and posts them to "NewHouse/AddReportCustomer". On
 * success it broadcasts "action.refresh.add.baobei" and closes.
 */
package com.velnono.zcsk.activity.newhouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.util.picker.OptionsPickerViewHouse;
import com.velnono.zcsk.util.picker.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddBaoBeiKeHuActivity extends BaseActivity {
    @BindView(R.id.loupan)
    TextView loupan;
    @BindView(R.id.choose)
    RelativeLayout choose;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.cbNan)
    RadioButton cbNan;
    @BindView(R.id.cbNv)
    RadioButton cbNv;
    @BindView(R.id.cbWeiZhi)
    RadioButton cbWeiZhi;
    @BindView(R.id.txtTime)
    TextView txtTime;
    @BindView(R.id.etContent)
    EditText etContent;
    /**
     * houseList holds the server rows and mListHouse their names in the same order, so a picker
     * index selects the matching row in both.
     */
    private List<Map<String, String>> houseList = new ArrayList<>();
    private ArrayList<String> mListHouse = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.add_baobei_kehu;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaoBeiKeHuActivity passes an empty id, which takes the picker path.
        if (StringUtil.stringNotNull(getIntent().getStringExtra("id"))) {
            setTextView(R.id.loupan, getIntent().getStringExtra("housName"));
            choose.setEnabled(false);
        } else {
            choose.setEnabled(true);
            // Sends an empty request map and fills the picker list when it returns.
            new GetDataTask().execute();
        }
    }

    @OnClick({R.id.choose, R.id.daiTime, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.choose:
                // Index 1 means a single-column picker whose choice is written to loupan.
                Select(1, mListHouse, null, null, R.id.loupan);
                break;
            case R.id.daiTime:
                // A new time picker is built on every tap; the choice is shown to the minute and
                // later sent as lookTime.
                op = new TimePickerView(this, TimePickerView.Type.ALL);
                op.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String str = sdf.format(date);
                        setTextView(R.id.txtTime, str);
                    }
                });
                op.show();
                break;
            case R.id.submit:
                // The property and time are only checked by comparing the shown text with the
                // layout's placeholder text, so the checks depend on those strings matching
                // exactly.
                if (loupan.getText().toString().equals("选择楼盘")) {
                    showTip("请选择楼盘");
                } else if (!StringUtil.stringNotNull(etName.getText().toString())) {
                    showTip("请输入客户姓名");
                } else if (!StringUtil.stringNotNull(etPhone.getText().toString())) {
                    showTip("请输入客户电话");
                } else if (txtTime.getText().toString().equals("选择带看时间")) {
                    showTip("请选择带看时间");
                } else if (!StringUtil.stringNotNull(etContent.getText().toString())) {
                    showTip("请填写购买意向");
                } else {
                    // The wait indicator is shown before the task starts; SubmitTask.onPostExecute
                    // hides it whatever the outcome.
                    SubmitTask submitTask = new SubmitTask();
                    showWaitTranslate("添加报备客户中...", submitTask);
                    submitTask.execute();

                }
                break;
            default:
                break;
        }
    }

    private OptionsPickerViewHouse<String> mOpv;
    private TimePickerView op;

    /**
     * columnCount sets how many picker columns are joined into the shown text; only columnCount 1 also sets
     * houseId. The title is the same for every column count.
     */
    private void Select(final int columnCount, final ArrayList<String> listOne, final ArrayList<String> listTwo, final ArrayList<String> listThree, final int id) {
        mOpv = new OptionsPickerViewHouse<String>(this, columnCount);
        mOpv.setTitle("选择楼盘");
        mOpv.setPicker(listOne, listTwo, listThree, false);
        mOpv.setCyclic(false, false, false);
        // Every picker opens on the first option of each column.
        mOpv.setSelectOptions(0, 0, 0);
        mOpv.setOnoptionsSelectListener(new OptionsPickerViewHouse.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx;
                if (columnCount == 1) {
                    tx = listOne.get(options1);
                    // Relies on listOne matching houseList position by position, which holds when
                    // listOne is mListHouse.
                    houseId = houseList.get(options1).get("Id");
                } else if (columnCount == 2) {
                    tx = listOne.get(options1) + listTwo.get(option2);
                } else {
                    tx = listOne.get(options1) + listTwo.get(option2) + listThree.get(options3);
                }
                setTextView(id, tx);
            }
        });
        hintKeyboard();
        mOpv.show();
    }

    /**
     * Stays empty until a property is picked; the placeholder check on loupan stops a submit
     * before that on the picker path.
     */
    private String houseId = "";

    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String s = "报备楼盘获取失败";
            try {
                Map<String, String> map = new HashMap<>();
                String json = HttpUtil.doPost(AddBaoBeiKeHuActivity.this, "NewHouse/GetNewHouseName", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                if (result.isSuccess()) {
                    houseList = result.getResultList();
                    s = "success";
                } else {
                    s = "报备楼盘获取失败";
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // Names are appended without clearing mListHouse, so this is meant to run once
                // from onCreate.
                for (int i = 0; i < houseList.size(); i++) {
                    mListHouse.add(houseList.get(i).get("HousePremisesName"));
                }
            } else {
                showTip(result);
            }
        }
    }

    //客户姓名, 客户电话, 客户性别 0-未知；1-男；2-女, 来访时间, 购买意向, 楼盘ID housePremisesId
    class SubmitTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String s = "添加报备客户失败";
            try {
                Map<String, String> map = new HashMap<>();
                // Uses the same extra check as onCreate: a fixed property id comes from the
                // intent, otherwise the picked houseId is used.
                if (StringUtil.stringNotNull(getIntent().getStringExtra("id"))) {
                    map.put("housePremisesId", getIntent().getStringExtra("id"));
                } else {
                    map.put("housePremisesId", houseId);
                }
                map.put("name", etName.getText().toString());
                map.put("phone", etPhone.getText().toString());
                // Anything other than cbNan or cbNv being checked, including cbWeiZhi, sends "0".
                if (cbNan.isChecked()) {
                    map.put("sex", "1");
                } else if (cbNv.isChecked()) {
                    map.put("sex", "2");
                } else {
                    map.put("sex", "0");
                }
                map.put("lookTime", txtTime.getText().toString());
                map.put("purpose", etContent.getText().toString());

                String json = HttpUtil.doPost(AddBaoBeiKeHuActivity.this, "NewHouse/AddReportCustomer", map);
                ActionResult result = ToolUtil.parseResult(json);
                if (result.isSuccess()) {
                    s = "success";
                } else {
                    s = result.getMessage();
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // The wait is hidden before either outcome is handled.
            hideWait();
            if (result.equals("success")) {
                showTip("添加报备客户成功");
                // BaoBeiKeHuActivity listens for this action and reloads its list from page 1.
                Intent intent = new Intent("action.refresh.add.baobei");
                sendBroadcast(intent);
                finish();
            } else {
                showTip(result);
            }
        }
    }
}
