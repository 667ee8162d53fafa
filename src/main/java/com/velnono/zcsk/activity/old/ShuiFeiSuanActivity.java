/*
 * Collects the inputs for a second-hand house tax estimate and sends them to the server. Listing
 * details arrive as intent extras and fill the text views. The user picks the certificate age, the
 * build year and a birth date with pickers and types the buyer and seller house counts. Submit
 * runs SuanTask, which posts the form to "SecondHandHouse/TaxExpenses", stores the reply in
 * mapList and zheng, and then opens ShuiFeiSuanResultActivity with a bundle built from those
 * fields and the views. The type field must be set before showDialogTop runs, because it picks
 * which help text the dialog shows.
 */
package com.velnono.zcsk.activity.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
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
import java.util.Map;

public class ShuiFeiSuanActivity extends BaseActivity {

    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.jia)
    TextView jia;
    @BindView(R.id.mian)
    TextView mian;
    @BindView(R.id.ling)
    TextView ling;
    @BindView(R.id.taoNum)
    EditText taoNum;
    @BindView(R.id.taoNumMai)
    EditText taoNumMai;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.txtYear)
    TextView txtYear;
    @BindView(R.id.txtMonth)
    TextView txtMonth;
    @BindView(R.id.txtDay)
    TextView txtDay;
    /**
     * Holds the result map from the last successful request. It is empty until then, is replaced
     * in doInBackground and is read in onPostExecute.
     */
    private Map<String, String> mapList = new HashMap<String, String>();
    /**
     * Selects the help text in showDialogTop: 0 is the buyer first-loan note, 1 is the buyer house
     * count, and any other value (2 here) is the seller house count.
     */
    private int type = 0;
    Dialog dialog;
    /**
     * The proveAge code, 1 to 5, sent with the last request; it is copied into the result bundle.
     */
    private String zheng = "";
    private OptionsPickerViewHouse<String> mOpv;
    /**
     * Certificate-age labels for the ling picker; SuanTask matches these exact strings to derive
     * proveAge.
     */
    private ArrayList<String> mListZhengling = new ArrayList<String>();
    /**
     * Shared by both date pickers; every click builds a new picker and overwrites this reference.
     */
    private TimePickerView op;


    @Override
    protected int setLayoutId() {
        return R.layout.shuifei_suan;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Price, area, year and age shown here are read back from the views at submit time, so the
        // request carries these extras unless a picker changed them.
        setTextView(R.id.name, getIntent().getStringExtra("name"));
        setTextView(R.id.ceng, getIntent().getStringExtra("ceng"));
        setTextView(R.id.jia, getIntent().getStringExtra("jia"));
        setTextView(R.id.mian, getIntent().getStringExtra("mian"));
        setTextView(R.id.time, getIntent().getStringExtra("time"));
        setTextView(R.id.ling, getIntent().getStringExtra("ling"));


        // The order and text must stay in step with the equals chains in doInBackground; any label
        // other than the first four maps to code 5.
        mListZhengling.add("待证");
        mListZhengling.add("不满2年");
        mListZhengling.add("满2年不满5年");
        mListZhengling.add("满5年");
        mListZhengling.add("满五唯一");
    }


    @OnClick({R.id.shouTan, R.id.time, R.id.mTaoTan, R.id.ling, R.id.maiTaoTan, R.id.submit, R.id.chooseDay, R.id.chooseMonth, R.id.chooseYear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.shouTan:
                type = 0;
                showDialogTop(R.layout.item_shou_tao_dai, null, null);
                break;
            case R.id.submit:
                // Only checks that the two counts are non-empty as judged by
                // StringUtil.stringNotNull; the date and other fields are sent unchecked.
                if (!StringUtil.stringNotNull(taoNum.getText().toString())) {
                    showTip("请填写买方现有套数");
                } else if (!StringUtil.stringNotNull(taoNumMai.getText().toString())) {
                    showTip("请填写卖方房屋总套数");
                } else {
                    SuanTask mAsyncTask = new SuanTask();
                    // The wait indicator is shown before execute, and onPostExecute hides it on
                    // every outcome.
                    showWaitTranslate("税费精算中...", mAsyncTask);
                    mAsyncTask.execute();
                }
                break;
            case R.id.time:
                // Year-only picker: a chosen date becomes text such as "2008年" in the time view,
                // which goes to the result screen but is not part of the request.
                op = new TimePickerView(ShuiFeiSuanActivity.this, TimePickerView.Type.YEAR);
                op.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                        String str = sdf.format(date);
                        setTextView(R.id.time, str + "年");
                    }
                });
                op.show();
                break;
            case R.id.mTaoTan:
                type = 2;
                showDialogTop(R.layout.item_shou_tao_dai, null, null);
                break;
            case R.id.ling:
                // Index 1 gives a one-column picker whose chosen label is written straight into
                // the ling view.
                Select(1, mListZhengling, null, null, R.id.ling);
                break;
            case R.id.maiTaoTan:
                type = 1;
                showDialogTop(R.layout.item_shou_tao_dai, null, null);
                break;
            case R.id.chooseYear:
                // Year, month and day all open the same full-date picker, so any of them sets all
                // three views.
                ShowTime();
                break;
            case R.id.chooseMonth:
                ShowTime();
                break;
            case R.id.chooseDay:
                ShowTime();
                break;

            default:
                break;
        }
    }

    private void ShowTime() {
        //选择年月日
        op = new TimePickerView(ShuiFeiSuanActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        op.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A date formatted "1985-03-07" splits into "1985年", "03月" and "07日"; SuanTask
                // strips these suffixes to rebuild "1985-03-07".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String str = sdf.format(date);
                setTextView(R.id.txtYear, str.split("-")[0] + "年");
                setTextView(R.id.txtMonth, str.split("-")[1] + "月");
                setTextView(R.id.txtDay, str.split("-")[2] + "日");
            }
        });
        op.show();
    }

    /**
     * Overrides the base dialog so the same layout serves three help texts, chosen by the current
     * type.
     */
    @Override
    public void showDialogTop(int layout, final PermissionsBaseActivity.onDialogClick click, final PermissionsBaseActivity.onDialogClick cancelClick) {
        View view = getLayoutInflater().inflate(layout, null);
        if (type == 0) {
            setTextView(R.id.title, "《买方首套贷》", view);
            setTextView(R.id.content, "二套贷仅指买方名下已有一套住房按揭贷款的情况。如已有抵押贷款，或者非住房类的按揭贷款，仍然算作首套贷。", view);
        } else if (type == 1) {
            setTextView(R.id.title, "《买方房屋套数》", view);
            setTextView(R.id.content, "买方以家庭为单位在本市区、含本次购买房屋的合计套数，家庭指“夫妻及未满18周岁子女，以户口本为准”。", view);
        } else {
            setTextView(R.id.title, "《卖方房屋套数》", view);
            setTextView(R.id.content, "卖方以家庭为单位在本市区、含本套房屋的合计套数，家庭指“夫妻及未满18周岁子女，以户口本为准”。", view);
        }


        // Both buttons dismiss the dialog and then run their optional callback; every caller here
        // passes null, so they only close it.
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (click != null) {
                    click.onClick();
                }
            }
        });
        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (cancelClick != null) {
                    cancelClick.onClick();
                }
            }
        });
        AlertDialog.Builder builder;
        // The builder constructor that takes a theme argument exists from API 11; older versions
        // use the plain constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 3.0版本以后需要加上判断，style可以自己定义
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        dialog = builder.show();
        // Touching outside does not close the dialog, so only the two buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        try {
            // Walks two parents up from contentDialog to clear the frame background. Any exception
            // here, such as a missing view, is swallowed, and the default background stays.
            View parent = (View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            parent.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
        }
    }

    /**
     * doInBackground builds the form from the current view values and returns "success", the
     * server message, or the default failure text. onPostExecute branches on that string.
     */
    class SuanTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            // Returned when anything in the request or parsing throws, because the catch below
            // ignores the exception.
            String s = "税费精算失败";
            try {
                Map<String, String> map = new HashMap<String, String>();

                // A checked box sends isBuyTheFirst "1"; otherwise it sends "0".
                if (checkbox.isChecked()) {
                    map.put("isBuyTheFirst", "1");
                } else {
                    map.put("isBuyTheFirst", "0");
                }

                map.put("buySeveral", taoNum.getText().toString());
                // If no date was picked, whatever text the three views hold, minus the suffixes,
                // is sent as the birth date.
                map.put("DateOfBirth", txtYear.getText().toString().replace("年", "")
                        + "-" + txtMonth.getText().toString().replace("月", "")
                        + "-" + txtDay.getText().toString().replace("日", ""));
                map.put("total", jia.getText().toString());
                map.put("acreage", mian.getText().toString());
                // Maps the label to a code, for example "满2年不满5年" gives "3". The same code is kept
                // in zheng for the result screen.
                if (ling.getText().toString().equals("待证")) {
                    map.put("proveAge", "1");
                    zheng = "1";
                } else if (ling.getText().toString().equals("不满2年")) {
                    map.put("proveAge", "2");
                    zheng = "2";
                } else if (ling.getText().toString().equals("满2年不满5年")) {
                    map.put("proveAge", "3");
                    zheng = "3";
                } else if (ling.getText().toString().equals("满5年")) {
                    map.put("proveAge", "4");
                    zheng = "4";
                } else {
                    map.put("proveAge", "5");
                    zheng = "5";
                }

                map.put("sellServeral", taoNumMai.getText().toString());


                String json = HttpUtil.doPost(ShuiFeiSuanActivity.this, "SecondHandHouse/TaxExpenses", map);
                ActionResult result = ToolUtil.parseResult(json);
                if (result.isSuccess()) {
                    // On success only, mapList is replaced. A failed reply leaves the previous map
                    // in place.
                    mapList = result.getMapList();
                    return "success";
                } else {
                    return result.getMessage();
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            hideWait();
            // Only the exact string "success" opens the result screen; any other string is shown
            // as a tip.
            if (result.equals("success")) {
                Bundle bundle = new Bundle();
                bundle.putString("id", getIntent().getStringExtra("id"));
                bundle.putString("name", getIntent().getStringExtra("name"));
                bundle.putString("ceng", getIntent().getStringExtra("ceng"));
                bundle.putString("jia", jia.getText().toString());
                bundle.putString("mian", mian.getText().toString());
                bundle.putString("time", time.getText().toString());
                bundle.putString("ling", ling.getText().toString());
                // Server keys tnum, grs and zzs become qiShui, geShui and newShui; a missing key
                // puts null in the bundle.
                bundle.putString("qiShui", mapList.get("tnum"));
                bundle.putString("geShui", mapList.get("grs"));
                bundle.putString("newShui", mapList.get("zzs"));
                // Only the year part of the picked date is forwarded, with its suffix removed.
                bundle.putString("riqi", txtYear.getText().toString().replace("年", ""));
                // When first purchase is checked, tao is forced to "1" whatever count was typed;
                // the request still sent the typed count.
                if (checkbox.isChecked()) {
                    bundle.putString("tao", "1");
                    bundle.putString("isFirst", "1");
                } else {
                    bundle.putString("tao", taoNum.getText().toString());
                    bundle.putString("isFirst", "0");
                }

                bundle.putString("maitao", taoNumMai.getText().toString());
                bundle.putString("zheng", zheng);

                openActivity(ShuiFeiSuanResultActivity.class, bundle);
            } else {
                showTip(result);
            }
        }
    }

    /**
     * Builds a picker with up to three linked columns. columnCount sets how many list labels are joined,
     * and id is the view that receives the text. The title is fixed whatever the lists hold.
     */
    private void Select(final int columnCount, final ArrayList<String> listOne, final ArrayList<String> listTwo, final ArrayList<String> listThree, final int id) {

        mOpv = new OptionsPickerViewHouse<String>(this, columnCount);
        mOpv.setTitle("选择城市");
        mOpv.setPicker(listOne, listTwo, listThree, false);
        mOpv.setCyclic(false, false, false);
        //设置默认选中的三级项目
        mOpv.setSelectOptions(0, 0, 0);
        //监听确定选择按钮
        mOpv.setOnoptionsSelectListener(new OptionsPickerViewHouse.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx = "";
                // Callers here pass columnCount 1 with null second and third lists, so only this first
                // branch runs.
                if (columnCount == 1) {
                    tx = listOne.get(options1);
                } else if (columnCount == 2) {
                    tx = listOne.get(options1) + listTwo.get(option2);
                } else {
                    tx = listOne.get(options1) + listTwo.get(option2) + listThree.get(options3);
                }

                setTextView(id, tx);
            }
        });

        // The soft keyboard is hidden before the picker is shown.
        hintKeyboard();
        mOpv.show();


    }

}
