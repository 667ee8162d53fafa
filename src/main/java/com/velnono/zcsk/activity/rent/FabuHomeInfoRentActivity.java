/*
 * Drives a form for publishing or editing a rental listing. On create it fills the fields from a
 * saved draft (extra "type" is "1") or from a server record passed as "data" (type "write"), and
 * then loads the fixed picker option lists. Pickers write their chosen text straight into the
 * TextViews. Whenever both the community name and the building number are non-empty, a background
 * lookup fetches that building's floors, units and ladder/door layout, and isNext later checks the
 * form against them. The save button stores every field as JSON through LoginManager, while next
 * validates the form and passes a Bundle to FabuHomeUpdataRentActivity.
 */
package com.velnono.zcsk.activity.rent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.HouseApplication;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.entity.FaBuInfo;
import android.os.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.LoginManager;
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

/**
 * The bound views are the single source of form state: cun, isNext and the pickers read and write
 * them directly, and no separate model is kept.
 */
public class FabuHomeInfoRentActivity extends BaseActivity {
    @BindView(R.id.baocun)
    LinearLayout baocun;
    @BindView(R.id.zujin)
    EditText zujin;
    @BindView(R.id.mianji)
    EditText mianji;
    @BindView(R.id.louceng)
    EditText louceng;
    @BindView(R.id.zonglc)
    EditText zonglc;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.czfs)
    TextView czfs;
    @BindView(R.id.zhuangxiu)
    TextView zhuangxiu;
    @BindView(R.id.chaoxiang)
    TextView chaoxiang;
    @BindView(R.id.tihu)
    TextView tihu;
    @BindView(R.id.yuanyin)
    EditText yuanyin;
    @BindView(R.id.laiyuan)
    TextView laiyuan;
    @BindView(R.id.beizhu)
    EditText beizhu;
    @BindView(R.id.yezhu)
    EditText yezhu;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.louhao)
    EditText louhao;
    @BindView(R.id.danyuanhao)
    EditText danyuanhao;
    @BindView(R.id.fanghao)
    EditText fanghao;
    @BindView(R.id.dijia)
    EditText dijia;
    @BindView(R.id.niandai)
    TextView niandai;
    @BindView(R.id.cbYi)
    RadioButton cbYi;
    @BindView(R.id.cbSan)
    RadioButton cbSan;
    @BindView(R.id.cbLiu)
    RadioButton cbLiu;
    @BindView(R.id.cb_dianti)
    CheckBox cbDianti;
    @BindView(R.id.cb_ranqi)
    CheckBox cbRanqi;
    @BindView(R.id.cb_nuanqi)
    CheckBox cbNuanqi;
    @BindView(R.id.cb_chuang)
    CheckBox cbChuang;
    @BindView(R.id.cb_kongtiao)
    CheckBox cbKongtiao;
    @BindView(R.id.cb_ruzhu)
    CheckBox cbRuzhu;
    @BindView(R.id.cb_reshuiqi)
    CheckBox cbReshuiqi;
    @BindView(R.id.cb_yigui)
    CheckBox cbYigui;
    @BindView(R.id.cb_xiyiji)
    CheckBox cbXiyiji;
    @BindView(R.id.cb_bingxiang)
    CheckBox cbBingxiang;
    @BindView(R.id.cb_dianshi)
    CheckBox cbDianshi;
    @BindView(R.id.cb_gelou)
    CheckBox cbGelou;
    @BindView(R.id.cb_yuanzi)
    CheckBox cbYuanzi;
    @BindView(R.id.cb_cheku)
    CheckBox cbCheku;
    @BindView(R.id.cb_zixingcheku)
    CheckBox cbZixingcheku;
    @BindView(R.id.cb_suishikan)
    CheckBox cbSuishikan;
    @BindView(R.id.next)
    LinearLayout next;
    @BindView(R.id.leixing)
    TextView leixing;
    @BindView(R.id.zuqi)
    TextView zuqi;
    @BindView(R.id.cb_gongxiang)
    CheckBox cbGongxiang;
    @BindView(R.id.miInfo)
    ImageView miInfo;
    @BindView(R.id.xiaoqu)
    EditText xiaoqu;
    @BindView(R.id.quyu)
    TextView quyu;
    /**
     * The year picker is rebuilt on every tap of niandai, so no selection state carries over
     * between openings.
     */
    private TimePickerView op;
    /**
     * Holds whichever options picker Select built last; each Select call replaces it.
     */
    private OptionsPickerViewHouse<String> mOpv;

    /**
     * Filled in initData with room counts; together with mListTing and mListWei it supplies the
     * three columns of the huxing picker.
     */
    private ArrayList<String> mListShi = new ArrayList<>();
    private ArrayList<String> mListTing = new ArrayList<>();
    private ArrayList<String> mListWei = new ArrayList<>();
    private ArrayList<String> mListChaoXiang = new ArrayList<>();
    private ArrayList<String> mListZhuangxiu = new ArrayList<>();
    private ArrayList<String> mListLeixing = new ArrayList<>();
    /**
     * mListTi and mListHu are the two columns of the tihu picker.
     */
    private ArrayList<String> mListTi = new ArrayList<>();
    private ArrayList<String> mListHu = new ArrayList<>();
    private ArrayList<String> mListLai = new ArrayList<>();
    private ArrayList<String> mListZuFangShi = new ArrayList<>();
    private ArrayList<String> mListZuQi = new ArrayList<>();
    /**
     * Rows from the last successful NameInfoTask; a non-empty list is what turns on the building
     * checks in isNext.
     */
    private List<Map<String, String>> nameList = new ArrayList<>();
    /**
     * Storey, UnitNo, Ladder, huXingImg and ImgId are copied from the first row of nameList in
     * NameInfoTask.onPostExecute; they stay null until a lookup succeeds with at least one row.
     */
    private String Storey;
    private String UnitNo;
    private String Ladder;
    private String huXingImg;
    private String ImgId;
    /**
     * Server record from the "data" extra, set only in write mode; isNext reads its media keys
     * back from it when editing.
     */
    private Map<String, String> map;
    /**
     * Owner and secret fields returned by JiMiInfoTask; it is replaced wholesale on success.
     */
    private Map<String, String> mapJi = new HashMap<>();
    /**
     * Draft loaded in onCreate; only initText reads it.
     */
    private FaBuInfo faBuInfo;

    @Override
    protected int setLayoutId() {
        return R.layout.fabu_home_info_rent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with HouseApplication, whose finishActivity is called on back
        // when the "finish" extra is "0".
        HouseApplication.addActivity(this);
        // Any exception in this block ends the form filling at that point without a message;
        // initData still runs after it.
        try {
            if (getIntent().getStringExtra("type").equals("write")) {
                setTextView(R.id.title, "编辑房源");
            } else {
                setTextView(R.id.title, "发布房源");
            }
            // The draft is read on every launch, but it is only applied in the type "1" branch
            // below.
            faBuInfo = getCurrentFaBu();
            // These values are written before the text watchers are attached further down, so
            // filling them here never starts a building lookup.
            setTextView(R.id.xiaoqu, getIntent().getStringExtra("name"));
            setTextView(R.id.quyu, getIntent().getStringExtra("district"));
            // Type "1" restores the locally saved draft.
            if (getIntent().getStringExtra("type").equals("1")) {
                //暂存
                initText();
            } else if (getIntent().getStringExtra("type").equals("write")) {
                // Unchecked cast: the "data" extra is assumed to be a Serializable map of String
                // keys to String values.
                map = (Map<String, String>) getIntent().getExtras().getSerializable("data");
                initWrite(map);
                // The secret fields arrive later, asynchronously, keyed by the "id" extra;
                // initWrite does not fill them.
                new JiMiInfoTask().execute(getIntent().getStringExtra("id"));
            }
        } catch (Exception e) {
        }
        // The picker lists must be filled before any picker opens; Select reads these lists by
        // index.
        initData();
        // Every text change, keystroke by keystroke, starts a new lookup once both fields are
        // non-empty, and each lookup that completes overwrites the cached building values.
        xiaoqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.stringNotNull(xiaoqu.getText().toString()) && StringUtil.stringNotNull(louhao.getText().toString())) {
                    new NameInfoTask().execute(xiaoqu.getText().toString(), louhao.getText().toString());
                }
            }
        });
        // Mirrors the xiaoqu watcher, so editing either field re-runs the lookup with the current
        // pair; JiMiInfoTask writing louhao also fires this.
        louhao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.stringNotNull(xiaoqu.getText().toString()) && StringUtil.stringNotNull(louhao.getText().toString())) {
                    new NameInfoTask().execute(xiaoqu.getText().toString(), louhao.getText().toString());
                }
            }
        });
    }

    /**
     * One handler for all clickable views; the view id selects the picker or action.
     */
    @OnClick({R.id.miInfo, R.id.back, R.id.next, R.id.chaoxiang, R.id.huxing, R.id.tihu, R.id.niandai, R.id.laiyuan, R.id.baocun,
            R.id.czfs, R.id.zhuangxiu, R.id.leixing, R.id.zuqi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                // A "finish" extra of "0" hands closing to HouseApplication; any other value
                // closes only this screen.
                if (getIntent().getStringExtra("finish").equals("0")) {
                    HouseApplication.finishActivity();
                } else {
                    finish();
                }
                break;
            case R.id.next:
                // The six secret fields are all-or-nothing: either all blank or all filled passes.
                // For example, a phone number with every other secret field blank matches neither
                // side and shows the tip. The name and the building, unit and room numbers are
                // trimmed first, while phone and dijia are tested as typed.
                if ((!StringUtil.stringNotNull(yezhu.getText().toString().trim()) &&
                        !StringUtil.stringNotNull(phone.getText().toString()) &&
                        !StringUtil.stringNotNull(louhao.getText().toString().trim()) &&
                        !StringUtil.stringNotNull(danyuanhao.getText().toString().trim()) &&
                        !StringUtil.stringNotNull(fanghao.getText().toString().trim()) &&
                        !StringUtil.stringNotNull(dijia.getText().toString())) ||
                        (StringUtil.stringNotNull(yezhu.getText().toString().trim()) &&
                                StringUtil.stringNotNull(phone.getText().toString()) &&
                                StringUtil.stringNotNull(louhao.getText().toString().trim()) &&
                                StringUtil.stringNotNull(danyuanhao.getText().toString().trim()) &&
                                StringUtil.stringNotNull(fanghao.getText().toString().trim()) &&
                                StringUtil.stringNotNull(dijia.getText().toString()))) {
                    isNext();
                } else {
                    showTip("机密信息可不录；如录，必须录完整");
                }
                break;
            case R.id.chaoxiang:
                // Single-column pickers pass null for the unused lists; Select never reads them
                // when index is 1.
                Select(1, mListChaoXiang, null, null, R.id.chaoxiang);
                break;
            case R.id.huxing:
                // Three columns are joined without separators, for example picks at indexes 1, 1,
                // 1 give "2室1厅1卫".
                Select(3, mListShi, mListTing, mListWei, R.id.huxing);
                break;
            case R.id.tihu:
                // Two columns give text such as "2梯4户", which isNext later rewrites as "2,4".
                Select(2, mListTi, mListHu, null, R.id.tihu);
                break;
            case R.id.niandai:
                op = new TimePickerView(this, TimePickerView.Type.YEAR);
                op.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Only the year is kept, so selecting any date in 1998 stores "1998".
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                        String str = sdf.format(date);
                        setTextView(R.id.niandai, str);
                    }
                });
                op.show();
                break;
            case R.id.laiyuan:
                Select(1, mListLai, null, null, R.id.laiyuan);
                break;
            case R.id.baocun:
                // Saving the draft never validates; empty fields are stored as empty strings.
                cun();
                break;
            case R.id.czfs:
                Select(1, mListZuFangShi, null, null, R.id.czfs);
                break;
            case R.id.zhuangxiu:
                Select(1, mListZhuangxiu, null, null, R.id.zhuangxiu);
                break;
            case R.id.leixing:
                Select(1, mListLeixing, null, null, R.id.leixing);
                break;
            case R.id.zuqi:
                Select(1, mListZuQi, null, null, R.id.zuqi);
                break;
            default:
                break;
        }
    }

    /**
     * columnCount is the number of picker columns, and the listener concatenates the chosen entry from
     * each column and writes the result into the view whose id is passed in. The picker always
     * opens at the first entry of every column, whatever the view currently shows.
     */
    private void Select(final int columnCount, final ArrayList<String> listOne, final ArrayList<String> listTwo,
                        final ArrayList<String> listThree, final int id) {
        mOpv = new OptionsPickerViewHouse<>(this, columnCount);
        mOpv.setTitle("选择城市");
        mOpv.setPicker(listOne, listTwo, listThree, false);
        mOpv.setCyclic(false, false, false);
        mOpv.setSelectOptions(0, 0, 0);
        mOpv.setOnoptionsSelectListener(new OptionsPickerViewHouse.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx;
                // Chooses how many lists to read; with columnCount 1 or 2 the unused lists may be null.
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
        // Called before show so the picker is not opened alongside an active text input.
        hintKeyboard();
        mOpv.show();
    }

    /**
     * Serializes every form field into a flat map whose keys match the getters initText reads
     * back. Checkboxes become "1" or "0", and the result is written as JSON through
     * LoginManager.writeFabuInfo; the user is told whether the write succeeded.
     */
    private void cun() {
        Map<String, String> map = new HashMap<>();
        // Stored as "1", the same value of the "type" extra that makes onCreate restore a draft.
        map.put("type", "1");
        map.put("zuJin", zujin.getText().toString());
        map.put("mianJi", mianji.getText().toString());
        map.put("louCeng", louceng.getText().toString());
        map.put("totalCeng", zonglc.getText().toString());
        map.put("huXing", huxing.getText().toString());
        map.put("chuZuFangShi", czfs.getText().toString());
        map.put("zhuangXiu", zhuangxiu.getText().toString());
        map.put("chaoXiang", chaoxiang.getText().toString());
        map.put("tiHu", tihu.getText().toString());
        map.put("leiXing", leixing.getText().toString());
        map.put("zuQi", zuqi.getText().toString());
        // Payment is coded "1" for cbYi, "2" for cbSan and "3" otherwise, including when nothing
        // is checked; initText decodes with the same table.
        if (cbYi.isChecked()) {
            map.put("fuKuanFangShi", "1");
        } else if (cbSan.isChecked()) {
            map.put("fuKuanFangShi", "2");
        } else {
            map.put("fuKuanFangShi", "3");
        }
        // Each amenity checkbox is stored as "1" when checked and "0" when not, which initText
        // turns back into checked states.
        if (cbDianti.isChecked()) {
            map.put("dianTi", "1");
        } else {
            map.put("dianTi", "0");
        }
        if (cbRanqi.isChecked()) {
            map.put("ranQi", "1");
        } else {
            map.put("ranQi", "0");
        }
        if (cbNuanqi.isChecked()) {
            map.put("nuanQi", "1");
        } else {
            map.put("nuanQi", "0");
        }
        if (cbChuang.isChecked()) {
            map.put("chuang", "1");
        } else {
            map.put("chuang", "0");
        }
        if (cbKongtiao.isChecked()) {
            map.put("kongTiao", "1");
        } else {
            map.put("kongTiao", "0");
        }
        if (cbRuzhu.isChecked()) {
            map.put("linBaoRuZhu", "1");
        } else {
            map.put("linBaoRuZhu", "0");
        }
        if (cbReshuiqi.isChecked()) {
            map.put("reShuiQi", "1");
        } else {
            map.put("reShuiQi", "0");
        }
        if (cbYigui.isChecked()) {
            map.put("yiGui", "1");
        } else {
            map.put("yiGui", "0");
        }
        if (cbXiyiji.isChecked()) {
            map.put("xiYiJi", "1");
        } else {
            map.put("xiYiJi", "0");
        }
        if (cbBingxiang.isChecked()) {
            map.put("bingXiang", "1");
        } else {
            map.put("bingXiang", "0");
        }
        if (cbDianshi.isChecked()) {
            map.put("dianShi", "1");
        } else {
            map.put("dianShi", "0");
        }
        if (cbGelou.isChecked()) {
            map.put("geLou", "1");
        } else {
            map.put("geLou", "0");
        }
        if (cbYuanzi.isChecked()) {
            map.put("yuanZi", "1");
        } else {
            map.put("yuanZi", "0");
        }
        if (cbCheku.isChecked()) {
            map.put("cheKu", "1");
        } else {
            map.put("cheKu", "0");
        }
        if (cbZixingcheku.isChecked()) {
            map.put("ziXingCheKu", "1");
        } else {
            map.put("ziXingCheKu", "0");
        }
        map.put("nianDai", niandai.getText().toString());
        if (cbSuishikan.isChecked()) {
            map.put("suiShiKan", "1");
        } else {
            map.put("suiShiKan", "0");
        }
        map.put("zuFangYuanYin", yuanyin.getText().toString());
        map.put("laiYuan", laiyuan.getText().toString());
        map.put("beiZhu", beizhu.getText().toString());
        map.put("yeZhu", yezhu.getText().toString());
        map.put("yeZhuDian", phone.getText().toString());
        map.put("louHao", louhao.getText().toString());
        map.put("danYuanHao", danyuanhao.getText().toString());
        map.put("fangHao", fanghao.getText().toString());
        map.put("diJia", dijia.getText().toString());
        // Inverted on purpose: checked is stored as "0". initText and isNext use the same
        // inversion.
        if (cbGongxiang.isChecked()) {
            map.put("gongXiang", "0");
        } else {
            map.put("gongXiang", "1");
        }
        map.put("name", xiaoqu.getText().toString());
        // The coordinates and address are copied from the launch extras, since the form has no
        // fields for them.
        map.put("lng", getIntent().getStringExtra("long"));
        map.put("lat", getIntent().getStringExtra("lat"));
        map.put("district", quyu.getText().toString());
        map.put("address", getIntent().getStringExtra("address"));
        try {
            // Any failure while converting or writing is caught here and reported as a save
            // failure rather than crashing.
            new LoginManager(this).writeFabuInfo(ToolUtil.mapToJson(map));
            showTip("保存成功");
        } catch (Exception e) {
            e.printStackTrace();
            showTip("保存失败");
        }
    }

    /**
     * Restores a draft written by cun. Every getter used with equals must return non-null;
     * otherwise the exception is absorbed by onCreate's catch and the remaining fields stay
     * unfilled.
     */
    private void initText() {
        setTextView(R.id.zujin, faBuInfo.getZuJin());
        setTextView(R.id.mianji, faBuInfo.getMianJi());
        setTextView(R.id.louceng, faBuInfo.getLouCeng());
        setTextView(R.id.zonglc, faBuInfo.getTotalCeng());
        setTextView(R.id.huxing, faBuInfo.getHuXing());
        setTextView(R.id.czfs, faBuInfo.getChuZuFangShi());
        setTextView(R.id.zhuangxiu, faBuInfo.getZhuangXiu());
        setTextView(R.id.chaoxiang, faBuInfo.getChaoXiang());
        setTextView(R.id.tihu, faBuInfo.getTiHu());
        setTextView(R.id.leixing, faBuInfo.getLeiXing());
        setTextView(R.id.zuqi, faBuInfo.getZuQi());

        // Reverses cun's payment code, and any value other than "1" or "2" selects cbLiu.
        if (faBuInfo.getFuKuanFangShi().equals("1")) {
            cbYi.setChecked(true);
        } else if (faBuInfo.getFuKuanFangShi().equals("2")) {
            cbSan.setChecked(true);
        } else {
            cbLiu.setChecked(true);
        }

        // Each checkbox is set explicitly both ways, so a draft overrides whatever the layout
        // defaults were.
        if (faBuInfo.getDianTi().equals("1")) {
            cbDianti.setChecked(true);
        } else {
            cbDianti.setChecked(false);
        }
        if (faBuInfo.getRanQi().equals("1")) {
            cbRanqi.setChecked(true);
        } else {
            cbRanqi.setChecked(false);
        }
        if (faBuInfo.getNuanQi().equals("1")) {
            cbNuanqi.setChecked(true);
        } else {
            cbNuanqi.setChecked(false);
        }
        if (faBuInfo.getChuang().equals("1")) {
            cbChuang.setChecked(true);
        } else {
            cbChuang.setChecked(false);
        }
        if (faBuInfo.getKongTiao().equals("1")) {
            cbKongtiao.setChecked(true);
        } else {
            cbKongtiao.setChecked(false);
        }
        if (faBuInfo.getLinBaoRuZhu().equals("1")) {
            cbRuzhu.setChecked(true);
        } else {
            cbRuzhu.setChecked(false);
        }
        if (faBuInfo.getReShuiQi().equals("1")) {
            cbReshuiqi.setChecked(true);
        } else {
            cbReshuiqi.setChecked(false);
        }
        if (faBuInfo.getYiGui().equals("1")) {
            cbYigui.setChecked(true);
        } else {
            cbYigui.setChecked(false);
        }
        if (faBuInfo.getXiYiJi().equals("1")) {
            cbXiyiji.setChecked(true);
        } else {
            cbXiyiji.setChecked(false);
        }
        if (faBuInfo.getBingXiang().equals("1")) {
            cbBingxiang.setChecked(true);
        } else {
            cbBingxiang.setChecked(false);
        }
        if (faBuInfo.getDianShi().equals("1")) {
            cbDianshi.setChecked(true);
        } else {
            cbDianshi.setChecked(false);
        }
        if (faBuInfo.getGeLou().equals("1")) {
            cbGelou.setChecked(true);
        } else {
            cbGelou.setChecked(false);
        }
        if (faBuInfo.getYuanZi().equals("1")) {
            cbYuanzi.setChecked(true);
        } else {
            cbYuanzi.setChecked(false);
        }
        if (faBuInfo.getCheKu().equals("1")) {
            cbCheku.setChecked(true);
        } else {
            cbCheku.setChecked(false);
        }
        if (faBuInfo.getZiXingCheKu().equals("1")) {
            cbZixingcheku.setChecked(true);
        } else {
            cbZixingcheku.setChecked(false);
        }
        if (faBuInfo.getSuiShiKan().equals("1")) {
            cbSuishikan.setChecked(true);
        } else {
            cbSuishikan.setChecked(false);
        }
        setTextView(R.id.niandai, faBuInfo.getNianDai());
        setTextView(R.id.yuanyin, faBuInfo.getZuFangYuanYin());
        setTextView(R.id.laiyuan, faBuInfo.getLaiYuan());
        setTextView(R.id.beizhu, faBuInfo.getBeiZhu());
        setTextView(R.id.yezhu, faBuInfo.getYeZhu());
        setTextView(R.id.phone, faBuInfo.getYeZhuDian());
        setTextView(R.id.louhao, faBuInfo.getLouHao());
        setTextView(R.id.danyuanhao, faBuInfo.getDanYuanHao());
        setTextView(R.id.fanghao, faBuInfo.getFangHao());
        setTextView(R.id.dijia, faBuInfo.getDiJia());
        // "0" means checked, matching the inversion in cun.
        if (faBuInfo.getGongXiang().equals("0")) {
            cbGongxiang.setChecked(true);
        } else {
            cbGongxiang.setChecked(false);
        }
    }

    /**
     * Validates and forwards the form. Twelve fields are required. When a building lookup has
     * returned rows, the floor, ladder/door and unit numbers are checked against it, and a dialog
     * is shown and the method returns on a mismatch. The form is then packed into a Bundle for the
     * next screen.
     */
    private void isNext() {
        if (StringUtil.stringNotNull(xiaoqu.getText().toString()) && StringUtil.stringNotNull(zujin.getText().toString()) && StringUtil.stringNotNull(mianji.getText().toString())
                && StringUtil.stringNotNull(louceng.getText().toString()) && StringUtil.stringNotNull(zonglc.getText().toString())
                && StringUtil.stringNotNull(huxing.getText().toString()) && StringUtil.stringNotNull(czfs.getText().toString())
                && StringUtil.stringNotNull(zhuangxiu.getText().toString()) && StringUtil.stringNotNull(chaoxiang.getText().toString())
                && StringUtil.stringNotNull(zuqi.getText().toString()) && StringUtil.stringNotNull(leixing.getText().toString())
                && StringUtil.stringNotNull(tihu.getText().toString())) {
            // An exception in here, such as non-numeric floor text or a null value from the
            // lookup, skips the remaining checks and falls through to opening the next screen.
            try {
                if (nameList != null && nameList.size() > 0) {
                    // Both the floor and the total floor count must not exceed the building's
                    // Storey. With Storey "18", floor 20 is rejected while floor 18 with a total
                    // of 18 passes.
                    if (Integer.parseInt(louceng.getText().toString()) > Integer.parseInt(Storey) || Integer.parseInt(zonglc.getText().toString()) > Integer.parseInt(Storey)) {
                        showDialogForClick("提示", "当前楼栋的总楼层为" + Storey + "层请检查输入的楼层信息是否有误？", null);
                        return;
                    }
                    // Compares in comma form: "2梯4户" becomes "2,4", which matches a Ladder of
                    // "2,4".
                    if (!tihu.getText().toString().replace("梯", ",").replace("户", "").equals(Ladder)) {
                        showDialogForClick("提示", "当前楼栋的梯户为" + Ladder.replace(",", "梯") + "户请检查输入的梯户信息是否有误？", null);
                        return;
                    }
                    // A whole-entry test on the comma list UnitNo, so with UnitNo "1,2,3" an input
                    // of "2" passes. An empty unit number also passes.
                    if (StringUtil.stringNotNull(danyuanhao.getText().toString()) && !(("," + UnitNo + ",").indexOf("," + danyuanhao.getText().toString() + ",") != -1)) {
                        showDialogForClick("提示", "当前楼栋的单元号只有" + UnitNo + "单元请检查输入的单元号信息是否有误？", null);
                        return;
                    }
                }
            } catch (Exception e) {
            }
            Bundle bundle = new Bundle();
            bundle.putString("lng", getIntent().getStringExtra("long"));
            bundle.putString("lat", getIntent().getStringExtra("lat"));
            bundle.putString("address", getIntent().getStringExtra("address"));
            bundle.putString("xiaoqu", xiaoqu.getText().toString());
            bundle.putString("zujin", zujin.getText().toString());
            bundle.putString("mianji", mianji.getText().toString());
            bundle.putString("louceng", louceng.getText().toString());
            bundle.putString("zonglc", zonglc.getText().toString());
            bundle.putString("huxing", huxing.getText().toString());
            bundle.putString("chuzufangshi", czfs.getText().toString());
            // Decoration text is turned into a code: the first four picker entries map to "1"
            // through "4", and any other text, including the fifth entry or a server value, maps
            // to "5".
            if (zhuangxiu.getText().toString().equals("毛坯")) {
                bundle.putString("zhuangxiu", "1");
            } else if (zhuangxiu.getText().toString().equals("简装修")) {
                bundle.putString("zhuangxiu", "2");
            } else if (zhuangxiu.getText().toString().equals("中等装修")) {
                bundle.putString("zhuangxiu", "3");
            } else if (zhuangxiu.getText().toString().equals("精装修")) {
                bundle.putString("zhuangxiu", "4");
            } else {
                bundle.putString("zhuangxiu", "5");
            }
            bundle.putString("chaoxiang", chaoxiang.getText().toString());
            bundle.putString("leixing", leixing.getText().toString());
            // Converts "2梯4户" to "2,4", the comma form that initWrite splits and that Ladder uses.
            bundle.putString("tihu", tihu.getText().toString().replace("梯", ",").replace("户", ""));
            bundle.putString("zuqi", zuqi.getText().toString());
            // Same payment coding as cun.
            if (cbYi.isChecked()) {
                bundle.putString("fangshi", "1");
            } else if (cbSan.isChecked()) {
                bundle.putString("fangshi", "2");
            } else {
                bundle.putString("fangshi", "3");
            }
            // Builds a comma-terminated list of checked amenities, for example elevator plus gas
            // gives "电梯,燃气,". It is an empty string when nothing is checked, and the trailing
            // comma is kept.
            String peiTao = "";
            if (cbDianti.isChecked()) {
                peiTao = peiTao + "电梯,";
            }
            if (cbRanqi.isChecked()) {
                peiTao = peiTao + "燃气,";
            }
            if (cbNuanqi.isChecked()) {
                peiTao = peiTao + "暖气,";
            }
            if (cbChuang.isChecked()) {
                peiTao = peiTao + "床,";
            }
            if (cbKongtiao.isChecked()) {
                peiTao = peiTao + "空调,";
            }
            if (cbRuzhu.isChecked()) {
                peiTao = peiTao + "拎包入住,";
            }
            if (cbReshuiqi.isChecked()) {
                peiTao = peiTao + "热水器,";
            }
            if (cbYigui.isChecked()) {
                peiTao = peiTao + "衣柜,";
            }
            if (cbXiyiji.isChecked()) {
                peiTao = peiTao + "洗衣机,";
            }
            if (cbBingxiang.isChecked()) {
                peiTao = peiTao + "冰箱,";
            }
            if (cbDianshi.isChecked()) {
                peiTao = peiTao + "电视,";
            }
            if (cbGelou.isChecked()) {
                peiTao = peiTao + "阁楼,";
            }
            if (cbYuanzi.isChecked()) {
                peiTao = peiTao + "院子,";
            }
            if (cbCheku.isChecked()) {
                peiTao = peiTao + "车库,";
            }
            if (cbZixingcheku.isChecked()) {
                peiTao = peiTao + "自行车车库,";
            }
            bundle.putString("peitao", peiTao);
            if (cbSuishikan.isChecked()) {
                bundle.putString("suishi", "1");
            } else {
                bundle.putString("suishi", "0");
            }
            bundle.putString("niandai", niandai.getText().toString());
            bundle.putString("yuanyin", yuanyin.getText().toString());
            bundle.putString("laiyuan", laiyuan.getText().toString());
            bundle.putString("beizhu", beizhu.getText().toString());
            bundle.putString("quyu", quyu.getText().toString());
            // Same inverted sharing flag as cun.
            if (cbGongxiang.isChecked()) {
                bundle.putString("gongxiang", "0");
            } else {
                bundle.putString("gongxiang", "1");
            }
            //机密信息
            bundle.putString("yezhu", yezhu.getText().toString());
            // The secret values are forwarded as typed; the all-or-nothing rule was already
            // enforced by the click handler.
            bundle.putString("phone", phone.getText().toString());
            bundle.putString("louhao", louhao.getText().toString());
            bundle.putString("danyuanhao", danyuanhao.getText().toString());
            bundle.putString("fanghao", fanghao.getText().toString());
            bundle.putString("dijia", dijia.getText().toString());
            //编辑房源
            if (getIntent().getStringExtra("type").equals("write")) {
                // In edit mode the existing media URLs and ids come from the server record in map
                // and are passed on together with the house id. map is only set in this mode.
                bundle.putString("video", map.get("TenementVideo"));
                bundle.putString("pic", map.get("TenementImg"));
                bundle.putString("hxPic", map.get("TenementImg2"));
                bundle.putString("videoId", map.get("VideoId"));
                bundle.putString("picId", map.get("ImgId"));
                bundle.putString("hxPicId", map.get("HxId"));
                bundle.putString("houseId", getIntent().getStringExtra("id"));
                bundle.putString("type", "write");
            } else {
                // A new listing instead takes the floor plan image and id from the last building
                // lookup; these are null if no lookup succeeded.
                bundle.putString("type", "next");
                bundle.putString("huXingImg", huXingImg);
                bundle.putString("ImgId", ImgId);
            }
            openActivity(FabuHomeUpdataRentActivity.class, bundle);
        } else {
            // Shown when any of the twelve required fields is empty; the building checks are not
            // reached.
            showTip("请完善必填信息");
        }
    }

    /**
     * Fills the fixed option lists. It runs once per onCreate, and a second call would append
     * duplicates. The huxing picker offers 10 × 7 × 6 combinations, and the tihu picker offers 10
     * × 14.
     */
    private void initData() {
        mListShi.add("1室");
        mListShi.add("2室");
        mListShi.add("3室");
        mListShi.add("4室");
        mListShi.add("5室");
        mListShi.add("6室");
        mListShi.add("7室");
        mListShi.add("8室");
        mListShi.add("9室");
        mListShi.add("10室");

        mListTing.add("0厅");
        mListTing.add("1厅");
        mListTing.add("2厅");
        mListTing.add("3厅");
        mListTing.add("4厅");
        mListTing.add("5厅");
        mListTing.add("6厅");

        mListWei.add("0卫");
        mListWei.add("1卫");
        mListWei.add("2卫");
        mListWei.add("3卫");
        mListWei.add("4卫");
        mListWei.add("5卫");

        // The list order here is the order shown in the picker, and the picker always opens at the
        // first entry.
        mListChaoXiang.add("南北通透");
        mListChaoXiang.add("东南");
        mListChaoXiang.add("西南");
        mListChaoXiang.add("南");
        mListChaoXiang.add("北");
        mListChaoXiang.add("东");
        mListChaoXiang.add("东北");
        mListChaoXiang.add("西");
        mListChaoXiang.add("西北");
        mListChaoXiang.add("东西");

        // isNext maps the first four entries to codes "1" to "4" by exact text, so renaming one of
        // them shifts it into code "5".
        mListZhuangxiu.add("毛坯");
        mListZhuangxiu.add("简装修");
        mListZhuangxiu.add("中等装修");
        mListZhuangxiu.add("精装修");
        mListZhuangxiu.add("家电齐全");

        mListLeixing.add("住宅");
        mListLeixing.add("写字楼");
        mListLeixing.add("商铺");
        mListLeixing.add("别墅");

        mListTi.add("1梯");
        mListTi.add("2梯");
        mListTi.add("3梯");
        mListTi.add("4梯");
        mListTi.add("5梯");
        mListTi.add("6梯");
        mListTi.add("7梯");
        mListTi.add("8梯");
        mListTi.add("9梯");
        mListTi.add("10梯");

        mListHu.add("1户");
        mListHu.add("2户");
        mListHu.add("3户");
        mListHu.add("4户");
        mListHu.add("5户");
        mListHu.add("6户");
        mListHu.add("7户");
        mListHu.add("8户");
        mListHu.add("9户");
        mListHu.add("10户");
        mListHu.add("11户");
        mListHu.add("12户");
        mListHu.add("13户");
        mListHu.add("14户");

        // The order must stay as is: initWrite maps HouseSource "0", "1" and anything else to
        // these three entries in sequence.
        mListLai.add("不限");
        mListLai.add("个人");
        mListLai.add("公司");

        mListZuFangShi.add("整租");
        mListZuFangShi.add("合租");
        mListZuFangShi.add("主卧");
        mListZuFangShi.add("次卧");
        mListZuFangShi.add("客厅");

        mListZuQi.add("一个月");
        mListZuQi.add("三个月");
        mListZuQi.add("半年");
        mListZuQi.add("一年");
    }

    /**
     * Fills the form from a server record, using its own key names, which differ from the draft
     * keys. The room layout is rebuilt from three counts: SeveralRooms "3", SeveralHalls "2" and
     * SeveralWei "1" give "3室2厅1卫".
     */
    private void initWrite(Map<String, String> map) {
        setTextView(R.id.zujin, map.get("Rent"));
        setTextView(R.id.mianji, map.get("Acreage"));
        setTextView(R.id.louceng, map.get("PlaceStorey"));
        setTextView(R.id.zonglc, map.get("AllStorey"));
        setTextView(R.id.huxing, map.get("SeveralRooms") + "室" + map.get("SeveralHalls") + "厅" + map.get("SeveralWei") + "卫");
        setTextView(R.id.czfs, map.get("RentalMode"));
        setTextView(R.id.zhuangxiu, map.get("DecorationState"));
        setTextView(R.id.chaoxiang, map.get("Orientations"));
        setTextView(R.id.zuqi, map.get("ShortTenancy"));
        setTextView(R.id.leixing, map.get("HousingType"));
        // LadderDoor must contain a comma: "2,4" becomes "2梯4户". Without a comma, indexing [1]
        // throws and onCreate's catch skips the rest of the form filling.
        if (StringUtil.stringNotNull(map.get("LadderDoor"))) {
            setTextView(R.id.tihu, map.get("LadderDoor").split(",")[0] + "梯" + map.get("LadderDoor").split(",")[1] + "户");
        }
        // Payment is matched by text here rather than by code. Anything other than the two texts
        // checked first selects cbYi.
        if (map.get("ModeOfPayment").equals("押一付六")) {
            cbLiu.setChecked(true);
        } else if (map.get("ModeOfPayment").equals("押一付三")) {
            cbSan.setChecked(true);
        } else {
            cbYi.setChecked(true);
        }
        // Amenities are found by substring search in SupportingFacilities. Boxes are only ever
        // checked here, never unchecked, so unmatched ones keep their layout state.
        if (map.get("SupportingFacilities").indexOf("电梯") != -1) {
            cbDianti.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("燃气") != -1) {
            cbRanqi.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("暖气") != -1) {
            cbNuanqi.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("床") != -1) {
            cbChuang.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("空调") != -1) {
            cbKongtiao.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("拎包入住") != -1) {
            cbRuzhu.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("热水器") != -1) {
            cbReshuiqi.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("衣柜") != -1) {
            cbYigui.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("洗衣机") != -1) {
            cbXiyiji.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("冰箱") != -1) {
            cbBingxiang.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("电视") != -1) {
            cbDianshi.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("阁楼") != -1) {
            cbGelou.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("院子") != -1) {
            cbYuanzi.setChecked(true);
        }
        if (("," + map.get("SupportingFacilities") + ",").indexOf(",车库,") != -1) {
            cbCheku.setChecked(true);
        }
        if (map.get("SupportingFacilities").indexOf("自行车车库") != -1) {
            cbZixingcheku.setChecked(true);
        }
        // Only "1" checks cbSuishikan; other values leave the layout default.
        if (map.get("IsEnter").equals("1")) {
            cbSuishikan.setChecked(true);
        }
        setTextView(R.id.niandai, map.get("CompletionAge"));
        setTextView(R.id.yuanyin, map.get("TenementCause"));
        // Turns the source code into picker text: "0" gives the first entry, "1" the second and
        // anything else the third.
        if (map.get("HouseSource").equals("0")) {
            setTextView(R.id.laiyuan, "不限");
        } else if (map.get("HouseSource").equals("1")) {
            setTextView(R.id.laiyuan, "个人");
        } else {
            setTextView(R.id.laiyuan, "公司");
        }
        setTextView(R.id.beizhu, map.get("Remarks"));
        // "0" checks cbGongxiang, consistent with the inverted flag that cun and isNext write.
        if (map.get("IsEnjoy").equals("0")) {
            cbGongxiang.setChecked(true);
        }
    }

    /**
     * Takes the same finish branch as the back button, then lets the platform handle back as well.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("finish").equals("0")) {
            HouseApplication.finishActivity();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Looks up building data: params[0] is the community name and params[1] the building number,
     * posted to "Basis/Dictionary". On success, onPostExecute stores the rows in nameList and
     * copies the first row's fields. Any failure returns "" and leaves the earlier
     * values in place.
     */
    class NameInfoTask extends AsyncTask<String, String, String> {
        private List<Map<String, String>> rows;

        @Override
        public String doInBackground(String... params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("districtName", params[0]);
                map.put("buildingNo", params[1]);
                String json = HttpUtil.doPost(FabuHomeInfoRentActivity.this, "Basis/Dictionary", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                if (result.isSuccess()) {
                    // nameList is replaced in onPostExecute even when the new list is empty, which
                    // turns off the checks in isNext while the cached Storey, UnitNo and Ladder
                    // keep their old values.
                    rows = result.getResultList();
                    return "success";
                }
                return "";
            } catch (Exception ignored) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                nameList = rows;
            }
            // Only the first row is used; any further rows are ignored.
            if (result.equals("success") && nameList != null && nameList.size() > 0) {
                Storey = nameList.get(0).get("Storey");
                UnitNo = nameList.get(0).get("UnitNo");
                Ladder = nameList.get(0).get("Ladder");
                huXingImg = nameList.get(0).get("HouseholdImg");
                ImgId = nameList.get(0).get("ImgId");
            }
        }
    }

    /**
     * Fetches the secret owner fields for the house id in params[0], posting it with type "2" to
     * "SecondHandHouse/SecretInfo". The result map is kept in mapJi and copied into the form on
     * success.
     */
    class JiMiInfoTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                map.put("type", "2");
                String json = HttpUtil.doPost(FabuHomeInfoRentActivity.this, "SecondHandHouse/SecretInfo", map);
                ActionResult result = ToolUtil.parseResult(json);
                if (result.isSuccess()) {
                    mapJi = result.getMapList();
                    return "success";
                }
                return "";
            } catch (Exception ignored) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Writing louhao here fires its text watcher, so a building lookup starts as soon as
            // xiaoqu is also non-empty.
            if (result.equals("success")) {
                setTextView(R.id.yezhu, mapJi.get("ProprietorName"));
                setTextView(R.id.phone, mapJi.get("ProprietorPhone"));
                setTextView(R.id.louhao, mapJi.get("BuildingNo"));
                setTextView(R.id.danyuanhao, mapJi.get("UnitNo"));
                setTextView(R.id.fanghao, mapJi.get("RoomNo"));
                // A floor price of "0.0" is shown as blank. If the other five secret fields are
                // filled, this blank price makes the next click fail the all-or-nothing check
                // until a price is entered.
                if (mapJi.get("LowPrice").equals("0.0")) {
                    setTextView(R.id.dijia, "");
                } else {
                    setTextView(R.id.dijia, mapJi.get("LowPrice"));
                }
            }
        }
    }

}
