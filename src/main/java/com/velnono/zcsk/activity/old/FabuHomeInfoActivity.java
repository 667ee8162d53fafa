/*
 * Builds the form for entering a house listing's basic details, either as a new listing
 * (optionally restored from a saved draft) or as an edit of an existing one. onCreate picks the
 * mode from the intent's "type" extra: "1" fills the form from oldFaBuInfo through initText, while
 * "write" fills it from the serialized "data" map through initWrite and then fetches the owner
 * fields with JiMiInfoTask. onCreate then loads the fixed picker lists and starts XueQuTask, which
 * loads the school lists. Picker fields open Select and write the chosen text back into their
 * view. Edits to the community name and building number start NameInfoTask, and the building data
 * it returns is checked later in isNext. The next button validates the form and packs it into a
 * Bundle for FabuHomeUpdataActivity, while the save button writes a JSON draft through cun.
 */
package com.velnono.zcsk.activity.old;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.HouseApplication;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.entity.OldFaBuInfo;
import com.velnono.zcsk.task.AsyncTask;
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

/*
 * 发布房源基本信息
 * */
public class FabuHomeInfoActivity extends BaseActivity {
    /**
     * Each id below must exist in the fabu_home_info layout returned by setLayoutId, or the
     * binding for that field cannot be found.
     */
    @BindView(R.id.baocun)
    LinearLayout baocun;
    @BindView(R.id.next)
    LinearLayout next;
    @BindView(R.id.xiaoqu)
    EditText xiaoqu;
    @BindView(R.id.baojia)
    EditText baojia;
    @BindView(R.id.mianji)
    EditText mianji;
    @BindView(R.id.louceng)
    EditText louceng;
    @BindView(R.id.zonglc)
    EditText zonglc;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.niandai)
    TextView niandai;
    @BindView(R.id.zhuangxiu)
    TextView zhuangxiu;
    @BindView(R.id.chaoxiang)
    TextView chaoxiang;
    @BindView(R.id.zhengling)
    TextView zhengling;
    @BindView(R.id.leixing)
    TextView leixing;
    @BindView(R.id.tihu)
    TextView tihu;
    /**
     * The twelve checkboxes from cbDianti to cbBuMai are saved as "1"/"0" flags by cun and joined
     * into the peiTao text by isNext. cbXuequ, cbGongxiang, cbSuishikan and cbDiya are sent as
     * separate flags instead.
     */
    @BindView(R.id.cb_dianti)
    CheckBox cbDianti;
    @BindView(R.id.cb_ranqi)
    CheckBox cbRanqi;
    @BindView(R.id.cb_nuanqi)
    CheckBox cbNuanqi;
    @BindView(R.id.cb_yuanzi)
    CheckBox cbYuanzi;
    @BindView(R.id.cb_kongtiao)
    CheckBox cbKongtiao;
    @BindView(R.id.cb_ruzhu)
    CheckBox cbRuzhu;
    @BindView(R.id.cb_dixiashi)
    CheckBox cbDixiashi;
    @BindView(R.id.cb_chewei)
    CheckBox cbChewei;
    @BindView(R.id.cb_cheku)
    CheckBox cbCheku;
    @BindView(R.id.cb_gelou)
    CheckBox cbGelou;
    @BindView(R.id.cb_fushi)
    CheckBox cbFuShi;
    @BindView(R.id.cb_bumai)
    CheckBox cbBuMai;
    @BindView(R.id.cb_xuequ)
    CheckBox cbXuequ;
    @BindView(R.id.cb_gongxiang)
    CheckBox cbGongxiang;
    @BindView(R.id.cb_suishikan)
    CheckBox cbSuishikan;
    @BindView(R.id.cb_diya)
    CheckBox cbDiya;
    /**
     * These views hold only the chosen school names; the matching ids are kept apart in chuId and
     * xiaoId.
     */
    @BindView(R.id.chuzhong)
    TextView chuzhong;
    @BindView(R.id.xiaoxue)
    TextView xiaoxue;
    @BindView(R.id.yuanyin)
    EditText yuanyin;
    @BindView(R.id.laiyuan)
    TextView laiyuan;
    @BindView(R.id.beizhu)
    EditText beizhu;
    /**
     * name, phone, louhao, danyuanhao, fanghao and dijia form one group. The next button accepts
     * the group only when all six are filled or all six are empty. louhao, together with xiaoqu,
     * also drives the building lookup.
     */
    @BindView(R.id.name)
    EditText name;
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
    /**
     * Tapping this only opens the item_shou_tao_dai dialog through showDialogTop.
     */
    @BindView(R.id.miInfo)
    ImageView miInfo;
    /**
     * Filled from the "district" intent extra and sent on both in the draft and in the next-step
     * bundle.
     */
    @BindView(R.id.quyu)
    TextView quyu;

    /**
     * Set only when the intent type is "write". isNext reads the existing media URLs and ids from
     * it in that mode only, so it stays null in the other modes.
     */
    private Map<String, String> map;
    /**
     * Loaded in onCreate from getCurrentFaBuOld; initText reads every field of the restored draft
     * from it.
     */
    private OldFaBuInfo oldFaBuInfo;
    /**
     * A new year picker is built on every niandai click.
     */
    private TimePickerView op;
    /**
     * Replaced on every Select call, so only the most recently built picker carries a listener
     * that writes into the form.
     */
    private OptionsPickerViewHouse<String> mOpv;
    private ArrayList<String> mListShi = new ArrayList<>();// 室
    private ArrayList<String> mListTing = new ArrayList<>();// 厅
    private ArrayList<String> mListWei = new ArrayList<>();// 卫
    private ArrayList<String> mListChaoXiang = new ArrayList<>();// 朝向
    private ArrayList<String> mListZhuangxiu = new ArrayList<>();// 装修
    private ArrayList<String> mListZhengling = new ArrayList<>();// 证龄
    private ArrayList<String> mListLeixing = new ArrayList<>();// 类型
    private ArrayList<String> mListTi = new ArrayList<>();// 梯
    private ArrayList<String> mListHu = new ArrayList<>();// 户
    private ArrayList<String> mListLai = new ArrayList<>();// 来源
    private ArrayList<String> mListXiaoXue = new ArrayList<>();// 小学
    private ArrayList<String> mListChuZhong = new ArrayList<>();// 初中
    private ArrayList<String> mListXiaoXueId = new ArrayList<>();// 小学id
    private ArrayList<String> mListChuZhongId = new ArrayList<>();// 初中id
    /**
     * "0" stands for no school picked. isNext joins the two ids as "chuId,xiaoId"; for example, a
     * junior school id of 12 with no primary school gives "12,0".
     */
    private String chuId = "0";
    private String xiaoId = "0";
    /**
     * Filled by NameInfoTask. A non-empty list is what turns on the building checks in isNext.
     */
    private List<Map<String, String>> nameList = new ArrayList<>();
    /**
     * Storey, UnitNo and Ladder are copied from the first row of nameList; huXingImg and ImgId
     * come from that row's HouseholdImg and ImgId keys. All five stay null until a lookup succeeds
     * with at least one row.
     */
    private String Storey, UnitNo, Ladder, huXingImg, ImgId;
    /**
     * Raw school rows returned by XueQuTask, which splits them into the four school lists.
     */
    private List<Map<String, String>> xuequList = new ArrayList<>();
    /**
     * Holds the owner fields fetched by JiMiInfoTask in edit mode.
     */
    private Map<String, String> mapJi = new HashMap<>();
    /**
     * Marks which school picker is open, so the shared Select listener knows which id list to
     * index. The click sets the flag just before calling Select, and the listener clears it once
     * an option is chosen.
     */
    private boolean isChu, isXiao;

    @Override
    protected int setLayoutId() {
        return R.layout.fabu_home_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HouseApplication.addActivity(this);
        try {
            // "write" means editing an existing listing; any other type gets the publish title.
            // Only "1" and "write" prefill the form below.
            if (getIntent().getStringExtra("type").equals("write")) {
                setTextView(R.id.title, "编辑房源");
            } else {
                setTextView(R.id.title, "发布房源");
            }
            // Loaded in every mode, although only initText reads it.
            oldFaBuInfo = getCurrentFaBuOld();
            // The community name is set before the text watchers are added below, so this prefill
            // does not start a NameInfoTask.
            setTextView(R.id.xiaoqu, getIntent().getStringExtra("name"));
            setTextView(R.id.quyu, getIntent().getStringExtra("district"));
            if (getIntent().getStringExtra("type").equals("1")) {
                initText();
            } else if (getIntent().getStringExtra("type").equals("write")) {
                // In edit mode the whole listing arrives as a serialized map. The owner fields are
                // not in it; JiMiInfoTask fetches them by the listing id.
                map = (Map<String, String>) getIntent().getExtras().getSerializable("data");
                initWrite(map);
                new JiMiInfoTask().execute(getIntent().getStringExtra("id"));
            }
        } catch (Exception e) {
        }
        // initData only appends to the option lists, so each list is filled exactly once per
        // onCreate, whatever the prefill above met.
        initData();
        // Runs outside the try block, so the school lists load in every mode. Until it finishes,
        // the chuzhong and xiaoxue clicks do nothing because their lists are empty.
        new XueQuTask().execute();
        // Unchecking the school box clears both school names. Picking a school in Select checks
        // the box again.
        cbXuequ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                               @Override
                                               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                   if (!isChecked) {
                                                       chuzhong.setText("");
                                                       xiaoxue.setText("");
                                                       chuId = "0";
                                                       xiaoId = "0";
                                                   }
                                               }
                                           }
        );
        // When xiaoqu is edited and louhao is non-empty, a new NameInfoTask starts with both
        // current values. Each lookup that succeeds with rows overwrites the building fields.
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
        // Mirrors the xiaoqu watcher. In edit mode, JiMiInfoTask filling louhao is what fires
        // this, so the building lookup runs once the owner data arrives.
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

    @OnClick({R.id.back, R.id.chuzhong, R.id.huxing, R.id.zhuangxiu, R.id.chaoxiang, R.id.zhengling,
            R.id.leixing, R.id.tihu, R.id.niandai, R.id.xiaoxue, R.id.laiyuan, R.id.miInfo, R.id.next, R.id.baocun})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The "finish" extra decides the exit: "0" calls
                // HouseApplication.finishActivity(), and any other value closes only this screen.
                // onBackPressed follows the same rule.
                if (getIntent().getStringExtra("finish").equals("0")) {
                    HouseApplication.finishActivity();
                } else {
                    this.finish();
                }
                break;
            case R.id.chuzhong:
                // The list stays empty until XueQuTask succeeds, so the tap is ignored before
                // then.
                if (mListChuZhong != null && mListChuZhong.size() > 0) {
                    // Set before Select so the listener stores the chosen id into chuId.
                    isChu = true;
                    Select(1, mListChuZhong, null, null, R.id.chuzhong);
                }

                break;
            case R.id.xiaoxue:
                if (mListXiaoXue != null && mListXiaoXue.size() > 0) {
                    isXiao = true;
                    Select(1, mListXiaoXue, null, null, R.id.xiaoxue);
                }
                break;
            case R.id.huxing:

                // Three columns joined without separators; for example, picking 3室, 2厅 and 1卫
                // gives "3室2厅1卫", the same form initWrite rebuilds from the server fields.
                Select(3, mListShi, mListTing, mListWei, R.id.huxing);
                break;
            case R.id.chaoxiang:
                Select(1, mListChaoXiang, null, null, R.id.chaoxiang);
                break;
            case R.id.zhuangxiu:
                Select(1, mListZhuangxiu, null, null, R.id.zhuangxiu);
                break;
            case R.id.zhengling:
                Select(1, mListZhengling, null, null, R.id.zhengling);
                break;
            case R.id.leixing:
                Select(1, mListLeixing, null, null, R.id.leixing);
                break;
            case R.id.tihu:
                // Two columns joined, for example "2梯4户". isNext later compares this text with the
                // building's Ladder.
                Select(2, mListTi, mListHu, null, R.id.tihu);
                break;
            case R.id.laiyuan:
                Select(1, mListLai, null, null, R.id.laiyuan);
                break;
            case R.id.niandai:
                // A year-only picker. The "yyyy" format keeps just the year of the chosen date,
                // for example "2008".
                op = new TimePickerView(FabuHomeInfoActivity.this, TimePickerView.Type.YEAR);
                op.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                        String str = sdf.format(date);
                        setTextView(R.id.niandai, str);
                    }
                });
                op.show();
                break;
            case R.id.miInfo:
                showDialogTop(R.layout.item_shou_tao_dai, null);
                break;
            case R.id.next:
                // The school check comes first. Next, the six owner fields must be all filled or
                // all empty. For example, a name and phone with no building, unit, room or low
                // price matches neither branch and shows the tip. name, louhao, danyuanhao and
                // fanghao are trimmed before the check; phone and dijia are not.
                if (cbXuequ.isChecked() && (!StringUtil.stringNotNull(chuzhong.getText().toString()) && !StringUtil.stringNotNull(xiaoxue.getText().toString()))) {
                    showTip("请选择学区");
                } else if ((StringUtil.stringNotNull(name.getText().toString().trim()) &&
                        StringUtil.stringNotNull(phone.getText().toString()) &&
                        StringUtil.stringNotNull(louhao.getText().toString().trim()) &&
                        StringUtil.stringNotNull(danyuanhao.getText().toString().trim()) &&
                        StringUtil.stringNotNull(fanghao.getText().toString().trim()) &&
                        StringUtil.stringNotNull(dijia.getText().toString())) ||
                        (!StringUtil.stringNotNull(name.getText().toString().trim()) &&
                                !StringUtil.stringNotNull(phone.getText().toString()) &&
                                !StringUtil.stringNotNull(louhao.getText().toString().trim()) &&
                                !StringUtil.stringNotNull(danyuanhao.getText().toString().trim()) &&
                                !StringUtil.stringNotNull(fanghao.getText().toString().trim()) &&
                                !StringUtil.stringNotNull(dijia.getText().toString()))) {
                    isNext();
                } else {
                    showTip("机密信息可不录；如录，必须录完整");
                }
                break;
            case R.id.baocun:
                // Edit mode refuses to save a draft, so cun only ever stores drafts of new
                // listings.
                if (getIntent().getStringExtra("type").equals("write")) {
                    showDialogForClick("提示", "您当前处于编辑房源状态，不可保存草稿", null);
                } else {
                    cun();
                }
                break;
        }

    }

    /**
     * columnCount is 1 to 3; listTwo and listThree may be null when fewer columns are
     * used. Each column starts on its first option, and every picker shows the same title.
     */
    private void Select(int columnCount, ArrayList<String> listOne, ArrayList<String> listTwo,
                        ArrayList<String> listThree, final int id) {

        // 动态设置联动中的数据
        mOpv = new OptionsPickerViewHouse(FabuHomeInfoActivity.this, columnCount);
        mOpv.setTitle("选择城市");

        mOpv.setPicker(listOne, listTwo, listThree, false);
        // 三列均不循环滚动
        mOpv.setCyclic(false, false,
                false);
        // 设置默认选中的项目
        mOpv.setSelectOptions(0, 0, 0);
        mOpv.setOnoptionsSelectListener(new OptionsPickerViewHouse.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx;
                // For a single column the chosen text is the option itself. For a school picker,
                // the id at the same position is stored as well, which relies on XueQuTask filling
                // the name and id lists in step.
                if (columnCount == 1) {
                    tx = listOne.get(options1);
                    if (isChu && id == R.id.chuzhong) {
                        chuId = mListChuZhongId.get(options1);
                        isChu = false;
                        if (!cbXuequ.isChecked()) {
                            // Picking a school ticks the school box, so the "xuequ" flag sent
                            // later matches the names shown.
                            cbXuequ.setChecked(true);
                        }
                    }
                    if (isXiao && id == R.id.xiaoxue) {
                        xiaoId = mListXiaoXueId.get(options1);
                        isXiao = false;
                        if (!cbXuequ.isChecked()) {
                            cbXuequ.setChecked(true);
                        }
                    }
                } else if (columnCount == 2) {
                    // The two columns are joined with no separator, for example "2梯" + "4户".
                    tx = listOne.get(options1) + listTwo.get(option2);
                } else {
                    tx = listOne.get(options1) + listTwo.get(option2)
                            + listThree.get(options3);
                }
                setTextView(id, tx);
            }
        });
        hintKeyboard();
        mOpv.show();
    }

    /**
     * Builds a flat string map whose keys match the OldFaBuInfo getters that initText reads,
     * converts it to JSON and hands it to LoginManager.writeOldFabuInfo. The "type" value "1" is
     * the same intent type for which onCreate restores a draft through initText.
     */
    private void cun() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("baoJia", baojia.getText().toString());
        map.put("mianJi", mianji.getText().toString());
        map.put("louCeng", louceng.getText().toString());
        map.put("totalCeng", zonglc.getText().toString());
        map.put("huXing", huxing.getText().toString());

        map.put("nianDai", niandai.getText().toString());
        map.put("zhuangXiu", zhuangxiu.getText().toString());
        map.put("chaoXiang", chaoxiang.getText().toString());
        map.put("zhengLing", zhengling.getText().toString());
        map.put("leiXing", leixing.getText().toString());
        map.put("tiHu", tihu.getText().toString());


        // Every checkbox is stored as "1" when checked and "0" when not; initText reads each one
        // back the same way.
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
        if (cbYuanzi.isChecked()) {
            map.put("yuanZi", "1");
        } else {
            map.put("yuanZi", "0");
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
        if (cbDixiashi.isChecked()) {
            map.put("diXiaShi", "1");
        } else {
            map.put("diXiaShi", "0");
        }
        if (cbChewei.isChecked()) {
            map.put("cheWei", "1");
        } else {
            map.put("cheWei", "0");
        }
        if (cbGelou.isChecked()) {
            map.put("geLou", "1");
        } else {
            map.put("geLou", "0");
        }
        if (cbFuShi.isChecked()) {
            map.put("fuShi", "1");
        } else {
            map.put("fuShi", "0");
        }
        if (cbBuMai.isChecked()) {
            map.put("buMai", "1");
        } else {
            map.put("buMai", "0");
        }
        if (cbCheku.isChecked()) {
            map.put("ziXingCheKu", "1");
        } else {
            map.put("ziXingCheKu", "0");
        }
        if (cbXuequ.isChecked()) {
            map.put("xueQu", "1");
        } else {
            map.put("xueQu", "0");
        }
        if (cbSuishikan.isChecked()) {
            map.put("suiShiKan", "1");
        } else {
            map.put("suiShiKan", "0");
        }

        if (cbDiya.isChecked()) {
            map.put("diYa", "1");
        } else {
            map.put("diYa", "0");
        }

        // This flag is inverted: checked is stored as "0". initText, initWrite and isNext use the
        // same inversion, so all four places must change together.
        if (cbGongxiang.isChecked()) {
            map.put("gongXiang", "0");
        } else {
            map.put("gongXiang", "1");
        }


        // The school ids are stored with the names, so a restored draft still sends the right ids
        // when no school is picked again.
        map.put("chuId", chuId);
        map.put("xiaoId", xiaoId);
        map.put("xiaoXue", xiaoxue.getText().toString());
        map.put("chuZhong", chuzhong.getText().toString());
        map.put("laiYuan", laiyuan.getText().toString());
        map.put("beiZhu", beizhu.getText().toString());
        map.put("shouFangYuanYin", yuanyin.getText().toString());
        map.put("yeZhu", name.getText().toString());
        map.put("yeZhuDian", phone.getText().toString());
        map.put("louHao", louhao.getText().toString());
        map.put("danYuanHao", danyuanhao.getText().toString());
        map.put("fangHao", fanghao.getText().toString());
        map.put("diJia", dijia.getText().toString());
        map.put("name", xiaoqu.getText().toString());
        // The coordinates come straight from the "long" and "lat" intent extras, not from any
        // view.
        map.put("lng", getIntent().getStringExtra("long"));
        map.put("lat", getIntent().getStringExtra("lat"));
        map.put("district", quyu.getText().toString());

        // If the conversion or the write throws, the failure tip is shown and the form is left
        // unchanged.
        try {
            new LoginManager(FabuHomeInfoActivity.this).writeOldFabuInfo(ToolUtil.mapToJson(map));
            showTip("保存成功");
        } catch (Exception e) {
            e.printStackTrace();
            showTip("保存失败");
        }
    }

    /**
     * Copies every draft field back into the views. Flags count as checked only when they equal
     * "1", except gongXiang, which counts as checked when it equals "0", matching what cun writes.
     */
    private void initText() {
        setTextView(R.id.baojia, oldFaBuInfo.getBaoJia());
        setTextView(R.id.mianji, oldFaBuInfo.getMianJi());
        setTextView(R.id.louceng, oldFaBuInfo.getLouCeng());
        setTextView(R.id.zonglc, oldFaBuInfo.getTotalCeng());
        setTextView(R.id.huxing, oldFaBuInfo.getHuXing());
        setTextView(R.id.niandai, oldFaBuInfo.getNianDai());
        setTextView(R.id.zhuangxiu, oldFaBuInfo.getZhuangXiu());
        setTextView(R.id.chaoxiang, oldFaBuInfo.getChaoXiang());
        setTextView(R.id.zhengling, oldFaBuInfo.getZhengLing());
        setTextView(R.id.leixing, oldFaBuInfo.getLeiXing());
        setTextView(R.id.tihu, oldFaBuInfo.getTiHu());

        setTextView(R.id.chuzhong, oldFaBuInfo.getChuZhong());
        setTextView(R.id.xiaoxue, oldFaBuInfo.getXiaoXue());
        // Replacing the "0" defaults here keeps the draft's school ids when no school is picked
        // again.
        chuId = oldFaBuInfo.getChuId();
        xiaoId = oldFaBuInfo.getXiaoId();

        setTextView(R.id.yuanyin, oldFaBuInfo.getShouFangYuanYin());
        setTextView(R.id.laiyuan, oldFaBuInfo.getLaiYuan());
        setTextView(R.id.beizhu, oldFaBuInfo.getBeiZhu());

        setTextView(R.id.name, oldFaBuInfo.getYeZhu());
        setTextView(R.id.phone, oldFaBuInfo.getYeZhuDian());
        setTextView(R.id.louhao, oldFaBuInfo.getLouHao());
        setTextView(R.id.danyuanhao, oldFaBuInfo.getDanYuanHao());
        setTextView(R.id.fanghao, oldFaBuInfo.getFangHao());
        setTextView(R.id.dijia, oldFaBuInfo.getDiJia());

        if (oldFaBuInfo.getDianTi().equals("1")) {
            cbDianti.setChecked(true);
        } else {
            cbDianti.setChecked(false);
        }
        if (oldFaBuInfo.getRanQi().equals("1")) {
            cbRanqi.setChecked(true);
        } else {
            cbRanqi.setChecked(false);
        }
        if (oldFaBuInfo.getNuanQi().equals("1")) {
            cbNuanqi.setChecked(true);
        } else {
            cbNuanqi.setChecked(false);
        }
        if (oldFaBuInfo.getYuanZi().equals("1")) {
            cbYuanzi.setChecked(true);
        } else {
            cbYuanzi.setChecked(false);
        }
        if (oldFaBuInfo.getKongTiao().equals("1")) {
            cbKongtiao.setChecked(true);
        } else {
            cbKongtiao.setChecked(false);
        }
        if (oldFaBuInfo.getLinBaoRuZhu().equals("1")) {
            cbRuzhu.setChecked(true);
        } else {
            cbRuzhu.setChecked(false);
        }
        if (oldFaBuInfo.getDiXiaShi().equals("1")) {
            cbDixiashi.setChecked(true);
        } else {
            cbDixiashi.setChecked(false);
        }
        if (oldFaBuInfo.getCheWei().equals("1")) {
            cbChewei.setChecked(true);
        } else {
            cbChewei.setChecked(false);
        }
        if (oldFaBuInfo.getZiXingCheKu().equals("1")) {
            cbCheku.setChecked(true);
        } else {
            cbCheku.setChecked(false);
        }
        if (oldFaBuInfo.getGeLou().equals("1")) {
            cbGelou.setChecked(true);
        } else {
            cbGelou.setChecked(false);
        }
        if (oldFaBuInfo.getFuShi().equals("1")) {
            cbFuShi.setChecked(true);
        } else {
            cbFuShi.setChecked(false);
        }
        if (oldFaBuInfo.getBuMai().equals("1")) {
            cbBuMai.setChecked(true);
        } else {
            cbBuMai.setChecked(false);
        }
        if (oldFaBuInfo.getXueQu().equals("1")) {
            cbXuequ.setChecked(true);
        } else {
            cbXuequ.setChecked(false);
        }
        if (oldFaBuInfo.getSuiShiKan().equals("1")) {
            cbSuishikan.setChecked(true);
        } else {
            cbSuishikan.setChecked(false);
        }
        if (oldFaBuInfo.getDiYa().equals("1")) {
            cbDiya.setChecked(true);
        } else {
            cbDiya.setChecked(false);
        }

        // Inverted flag, matching cun: "0" means checked.
        if (oldFaBuInfo.getGongXiang().equals("0")) {
            cbGongxiang.setChecked(true);
        } else {
            cbGongxiang.setChecked(false);
        }

    }

    /**
     * Requires the community name and the eleven basic fields to be non-empty. If a building
     * lookup returned rows, it then checks the floors, the ladder/household pair and the unit
     * number. Next it fills a Bundle, turning the decoration and certificate-age texts into codes,
     * and opens FabuHomeUpdataActivity.
     */
    private void isNext() {
        if (StringUtil.stringNotNull(xiaoqu.getText().toString()) &&
                StringUtil.stringNotNull(baojia.getText().toString()) &&
                StringUtil.stringNotNull(mianji.getText().toString()) &&
                StringUtil.stringNotNull(louceng.getText().toString()) &&
                StringUtil.stringNotNull(zonglc.getText().toString()) &&
                StringUtil.stringNotNull(huxing.getText().toString()) &&
                StringUtil.stringNotNull(niandai.getText().toString()) &&
                StringUtil.stringNotNull(zhuangxiu.getText().toString()) &&
                StringUtil.stringNotNull(chaoxiang.getText().toString()) &&
                StringUtil.stringNotNull(zhengling.getText().toString()) &&
                StringUtil.stringNotNull(leixing.getText().toString()) &&
                StringUtil.stringNotNull(tihu.getText().toString())) {

            // Any exception raised by the checks, such as a floor that is not a number or a null
            // Ladder, ends the checks, and the flow goes on to build the bundle.
            try {
                // The checks run only after a lookup with at least one row and while a building
                // number is entered; otherwise every floor, ladder and unit value is accepted.
                if (nameList != null && nameList.size() > 0 && StringUtil.stringNotNull(louhao.getText().toString())) {
                    // Both the floor and the total floor count must not exceed the building's
                    // Storey. For example, with Storey "18", floor 6 and total 20 stops on the
                    // total.
                    if (Integer.parseInt(louceng.getText().toString()) > Integer.parseInt(Storey) ||
                            Integer.parseInt(zonglc.getText().toString()) > Integer.parseInt(Storey)
                            ) {
                        showDialogForClick("提示", "当前楼栋的总楼层为" + Storey + "层请检查输入的楼层信息是否有误？", null);
                        return;
                    }
                    // Compared in comma form. For example, "2梯4户" becomes "2,4", which matches a
                    // Ladder of "2,4".
                    if (!tihu.getText().toString().replace("梯", ",").replace("户", "").equals(Ladder)) {
                        showDialogForClick("提示", "当前楼栋的梯户为" + Ladder.replace(",", "梯") + "户请检查输入的梯户信息是否有误？", null);
                        return;
                    }
                    // A whole-entry search in the comma list UnitNo. For example, with UnitNo "1,2,3",
                    // an entered "2" passes and "5" shows the dialog; an empty unit passes.
                    if (StringUtil.stringNotNull(danyuanhao.getText().toString()) && ("," + UnitNo + ",").indexOf("," + danyuanhao.getText().toString() + ",") == -1) {
                        showDialogForClick("提示", "当前楼栋的单元号只有" + UnitNo + "单元请检查输入的单元号信息是否有误？", null);
                        return;
                    }
                }
            } catch (Exception e) {

            }


            Bundle bundle = new Bundle();
            bundle.putString("lng", getIntent().getStringExtra("long"));
            bundle.putString("lat", getIntent().getStringExtra("lat"));

            bundle.putString("xiaoqu", xiaoqu.getText().toString());
            bundle.putString("baojia", baojia.getText().toString());
            bundle.putString("mianji", mianji.getText().toString());
            bundle.putString("louceng", louceng.getText().toString());
            bundle.putString("zonglc", zonglc.getText().toString());
            bundle.putString("huxing", huxing.getText().toString());
            bundle.putString("niandai", niandai.getText().toString());
            // Decoration codes follow the option order in initData: 毛坯 1, 简装 2, 中装 3, 精装 4. Any
            // other text, including the fifth option 豪装, gives 5.
            if (zhuangxiu.getText().toString().equals("毛坯")) {
                bundle.putString("zhuangxiu", "1");
            } else if (zhuangxiu.getText().toString().equals("简装")) {
                bundle.putString("zhuangxiu", "2");
            } else if (zhuangxiu.getText().toString().equals("中装")) {
                bundle.putString("zhuangxiu", "3");
            } else if (zhuangxiu.getText().toString().equals("精装")) {
                bundle.putString("zhuangxiu", "4");
            } else {
                bundle.putString("zhuangxiu", "5");
            }
            bundle.putString("chaoxiang", chaoxiang.getText().toString());
            // There is no else branch: text outside the five initData options leaves "zhengling"
            // out of the bundle.
            if (zhengling.getText().toString().equals("待证")) {
                bundle.putString("zhengling", "1");
            } else if (zhengling.getText().toString().equals("不满2年")) {
                bundle.putString("zhengling", "2");
            } else if (zhengling.getText().toString().equals("满2年不满5年")) {
                bundle.putString("zhengling", "3");
            } else if (zhengling.getText().toString().equals("满5年")) {
                bundle.putString("zhengling", "4");
            } else if (zhengling.getText().toString().equals("满五唯一")) {
                bundle.putString("zhengling", "5");
            }
            bundle.putString("leixing", leixing.getText().toString());
            // Converted to the comma pair used by Ladder and ElevatorHouseholds; for example,
            // "2梯4户" becomes "2,4".
            bundle.putString("tihu", tihu.getText().toString().replace("梯", ",").replace("户", ""));

            // Each checked item is followed by a comma; for example, ticking dianti and ranqi
            // gives "电梯,燃气,". initWrite reads this text back from Installation by substring
            // search.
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
            if (cbYuanzi.isChecked()) {
                peiTao = peiTao + "院子,";
            }
            if (cbKongtiao.isChecked()) {
                peiTao = peiTao + "中央空调,";
            }
            if (cbRuzhu.isChecked()) {
                peiTao = peiTao + "拎包入住,";
            }
            if (cbDixiashi.isChecked()) {
                peiTao = peiTao + "地下室,";
            }
            if (cbChewei.isChecked()) {
                peiTao = peiTao + "车位,";
            }
            if (cbCheku.isChecked()) {
                peiTao = peiTao + "自行车车库,";
            }
            if (cbGelou.isChecked()) {
                peiTao = peiTao + "阁楼,";
            }
            if (cbFuShi.isChecked()) {
                peiTao = peiTao + "复式,";
            }
            if (cbBuMai.isChecked()) {
                peiTao = peiTao + "暂时不卖,";
            }
            bundle.putString("peitao", peiTao);

            // The school check from the click handler is repeated here. Returning drops the
            // bundle, so the screen stays open.
            if (cbXuequ.isChecked()) {
                bundle.putString("xuequ", "1");
                if (!StringUtil.stringNotNull(chuzhong.getText().toString()) && !StringUtil.stringNotNull(xiaoxue.getText().toString())) {
                    showTip("请选择学区");
                    return;
                }
            } else {
                bundle.putString("xuequ", "0");
            }
            if (cbSuishikan.isChecked()) {
                bundle.putString("suishi", "1");
            } else {
                bundle.putString("suishi", "0");
            }
            if (cbDiya.isChecked()) {
                bundle.putString("diya", "1");
            } else {
                bundle.putString("diya", "0");
            }
            bundle.putString("yuanyin", yuanyin.getText().toString());
            bundle.putString("laiyuan", laiyuan.getText().toString());
            bundle.putString("beizhu", beizhu.getText().toString());
            bundle.putString("quyu", quyu.getText().toString());
            // Always two ids joined by a comma, with "0" standing for an unpicked school.
            bundle.putString("xuequid", chuId + "," + xiaoId);

            if (cbGongxiang.isChecked()) {
                bundle.putString("gongxiang", "0");
            } else {
                bundle.putString("gongxiang", "1");
            }

            bundle.putString("name", name.getText().toString());
            bundle.putString("phone", phone.getText().toString());
            bundle.putString("louhao", louhao.getText().toString());
            bundle.putString("danyuanhao", danyuanhao.getText().toString());
            bundle.putString("fanghao", fanghao.getText().toString());
            bundle.putString("dijia", dijia.getText().toString());
            // Edit mode passes the listing's existing media URLs and ids from map, plus the
            // listing id. New listings pass the building images from NameInfoTask instead, which
            // are null when no lookup has succeeded.
            if (getIntent().getStringExtra("type").equals("write")) {
                bundle.putString("video", map.get("SecondHandHouseVideo"));
                bundle.putString("pic", map.get("SecondHandHouseImg"));
                bundle.putString("hxPic", map.get("SecondHandHouseImg2"));

                bundle.putString("videoId", map.get("VideoId"));
                bundle.putString("picId", map.get("ImgId"));
                bundle.putString("hxPicId", map.get("HxId"));
                bundle.putString("houseId", getIntent().getStringExtra("id"));
                bundle.putString("type", "write");
            } else {
                bundle.putString("type", "next");
                bundle.putString("huXingImg", huXingImg);
                bundle.putString("ImgId", ImgId);
            }
            // This screen stays on the back stack after opening the next step.
            openActivity(FabuHomeUpdataActivity.class, bundle);
        } else {
            showTip("请完善必填信息");
        }
    }

    /**
     * The order of each list sets the row order in its picker. The decoration and certificate-age
     * texts must stay exactly equal to the strings isNext turns into codes.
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

        mListZhuangxiu.add("毛坯");
        mListZhuangxiu.add("简装");
        mListZhuangxiu.add("中装");
        mListZhuangxiu.add("精装");
        mListZhuangxiu.add("豪装");

        mListZhengling.add("待证");
        mListZhengling.add("不满2年");
        mListZhengling.add("满2年不满5年");
        mListZhengling.add("满5年");
        mListZhengling.add("满五唯一");

        mListLeixing.add("住宅");
        mListLeixing.add("别墅");
        mListLeixing.add("商铺");
        mListLeixing.add("写字楼");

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


        mListLai.add("朋友");
        mListLai.add("网络");
        mListLai.add("进店");
        mListLai.add("其他");

    }

    /**
     * Maps the server's field names onto the views. Checkboxes are only ever set to checked here,
     * never cleared.
     */
    private void initWrite(Map<String, String> map) {
        setTextView(R.id.baojia, map.get("Total"));
        setTextView(R.id.mianji, map.get("Acreage"));
        setTextView(R.id.louceng, map.get("InStorey"));
        setTextView(R.id.zonglc, map.get("AllStorey"));
        setTextView(R.id.huxing, map.get("HouseRooms") + "室" + map.get("HouseSaloon") + "厅" + map.get("HouseToilet") + "卫");
        setTextView(R.id.niandai, map.get("NDAge"));
        setTextView(R.id.zhuangxiu, map.get("Decorate"));
        setTextView(R.id.chaoxiang, map.get("Orientations"));
        setTextView(R.id.zhengling, map.get("ProveAge"));
        setTextView(R.id.leixing, map.get("HouseType"));

        // Splits a stored pair back into picker text; for example, "2,4" becomes "2梯4户".
        if (StringUtil.stringNotNull(map.get("ElevatorHouseholds"))) {
            setTextView(R.id.tihu, map.get("ElevatorHouseholds").split(",")[0] + "梯" +
                    map.get("ElevatorHouseholds").split(",")[1] + "户");
        }
        // The first part is the junior school name and the optional second part is the primary
        // school name; with no comma, only the junior school is filled.
        if (StringUtil.stringNotNull(map.get("BelongSchoolDistrict"))) {
            setTextView(R.id.chuzhong, map.get("BelongSchoolDistrict").split(",")[0]);
            if (map.get("BelongSchoolDistrict").split(",").length > 1) {
                setTextView(R.id.xiaoxue, map.get("BelongSchoolDistrict").split(",")[1]);
            }
        }
        // The ids come in the same order as the names, so the first goes to chuId and the second
        // to xiaoId.
        if (StringUtil.stringNotNull(map.get("BelongSchoolDistrictId"))) {
            chuId = map.get("BelongSchoolDistrictId").split(",")[0];
            if (map.get("BelongSchoolDistrictId").split(",").length > 1) {
                xiaoId = map.get("BelongSchoolDistrictId").split(",")[1];
            }
        }

        // Only the value "1" ticks the school box.
        if (map.get("IsSchoolDistrict").equals("1")) {
            cbXuequ.setChecked(true);
        }
        setTextView(R.id.yuanyin, map.get("SalesReason"));
        setTextView(R.id.laiyuan, map.get("HsSource"));
        setTextView(R.id.beizhu, map.get("Remarks"));

        // A substring search on the comma-terminated list that isNext builds; each label ticks its
        // matching checkbox.
        if (map.get("Installation").indexOf("电梯") != -1) {
            cbDianti.setChecked(true);
        }
        if (map.get("Installation").indexOf("燃气") != -1) {
            cbRanqi.setChecked(true);
        }
        if (map.get("Installation").indexOf("暖气") != -1) {
            cbNuanqi.setChecked(true);
        }
        if (map.get("Installation").indexOf("院子") != -1) {
            cbYuanzi.setChecked(true);
        }
        if (map.get("Installation").indexOf("中央空调") != -1) {
            cbKongtiao.setChecked(true);
        }
        if (map.get("Installation").indexOf("拎包入住") != -1) {
            cbRuzhu.setChecked(true);
        }
        if (map.get("Installation").indexOf("地下室") != -1) {
            cbDixiashi.setChecked(true);
        }
        if (map.get("Installation").indexOf("车位") != -1) {
            cbChewei.setChecked(true);
        }
        if (map.get("Installation").indexOf("自行车车库") != -1) {
            cbCheku.setChecked(true);
        }
        if (map.get("Installation").indexOf("阁楼") != -1) {
            cbGelou.setChecked(true);
        }
        if (map.get("Installation").indexOf("复式") != -1) {
            cbFuShi.setChecked(true);
        }
        if (map.get("Installation").indexOf("暂时不卖") != -1) {
            cbBuMai.setChecked(true);
        }

        // Iskey ticks the suishikan box and IsMortgage ticks the diya box.
        if (map.get("Iskey").equals("1")) {
            cbSuishikan.setChecked(true);
        }
        if (map.get("IsMortgage").equals("1")) {
            cbDiya.setChecked(true);
        }
        // The inverted sharing flag: "0" ticks the box, consistent with cun and isNext.
        if (map.get("IsEnjoy").equals("0")) {
            cbGongxiang.setChecked(true);
        }

    }

    /**
     * Closes following the "finish" extra, like the back button, and then lets the default back
     * handling run as well.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("finish").equals("0")) {
            HouseApplication.finishActivity();
        } else {
            this.finish();
        }
        super.onBackPressed();
    }

    /**
     * Sends the community name and building number to "Basis/Dictionary" and parses the reply with
     * parseResultForPage. It returns "success" only when the reply reports success, and "" on
     * failure or on any exception.
     */
    class NameInfoTask extends AsyncTask {
        private String qName, qLou;
        private List<Map<String, String>> rows;

        @Override
        public String doInBackground(String... params) {
            String ret = "";
            qName = params[0];
            qLou = params[1];
            try {
                Map<String, String> mapData = new HashMap<>();
                mapData.put("districtName", params[0]);
                mapData.put("buildingNo", params[1]);
                String json = HttpUtil.doPost(FabuHomeInfoActivity.this, "Basis/Dictionary", mapData);
                ActionResult result = ToolUtil.parseResultForPage(json);

                if (result.isSuccess()) {
                    // The rows are kept on the task and applied in onPostExecute.
                    rows = result.getResultList();
                    ret = "success";

                } else {
                    ret = "";
                }
            } catch (Exception ex) {
                ret = "";
            }

            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply for values no longer in the form is ignored, and a failed lookup clears the
            // rows. Only the first row is used, and only when at least one row came back.
            if (!xiaoqu.getText().toString().equals(qName) || !louhao.getText().toString().equals(qLou)) {
                return;
            }
            nameList = result.equals("success") ? rows : new ArrayList<Map<String, String>>();
            if (result.equals("success")) {
                if (nameList != null && nameList.size() > 0) {
                    Storey = nameList.get(0).get("Storey");
                    UnitNo = nameList.get(0).get("UnitNo");
                    Ladder = nameList.get(0).get("Ladder");
                    huXingImg = nameList.get(0).get("HouseholdImg");
                    ImgId = nameList.get(0).get("ImgId");
                }
            }
        }
    }

    /**
     * Fetches the owner fields for the listing id passed in, posting type "1" to
     * "SecondHandHouse/SecretInfo". The reply is parsed with parseResult into mapJi.
     */
    class JiMiInfoTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String ret = "";
            try {
                Map<String, String> mapData = new HashMap<>();
                mapData.put("id", params[0]);
                mapData.put("type", "1");
                String json = HttpUtil.doPost(FabuHomeInfoActivity.this, "SecondHandHouse/SecretInfo", mapData);
                ActionResult result = ToolUtil.parseResult(json);

                if (result.isSuccess()) {
                    mapJi = result.getMapList();
                    ret = "success";

                } else {
                    ret = "";
                }
            } catch (Exception ex) {
                ret = "";
            }

            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // Filling louhao here fires the louhao watcher, which starts the building lookup
                // for edit mode.
                setTextView(R.id.name, mapJi.get("ProprietorName"));
                setTextView(R.id.phone, mapJi.get("ProprietorPhone"));
                setTextView(R.id.louhao, mapJi.get("BuildingNo"));
                setTextView(R.id.danyuanhao, mapJi.get("UnitNo"));
                setTextView(R.id.fanghao, mapJi.get("RoomNo"));
                // A stored low price of "0.0" is shown as empty text, so dijia then counts as
                // empty in the all-or-nothing owner check.
                if(mapJi.get("LowPrice").equals("0.0")){
                    setTextView(R.id.dijia, "");
                }else {
                    setTextView(R.id.dijia, mapJi.get("LowPrice"));
                }

            }
        }
    }

    /**
     * Posts an empty map to "SecondHandHouse/GetSchool". It returns "success" only when the parsed
     * result list has at least one row.
     */
    class XueQuTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String ret = "";
            try {
                Map<String, String> mapData = new HashMap<>();
                String json = HttpUtil.doPost(FabuHomeInfoActivity.this, "SecondHandHouse/GetSchool", mapData);
                ActionResult result = ToolUtil.parseResultForPage(json);
                xuequList = result.getResultList();
                if (xuequList != null && xuequList.size() > 0) {
                    ret = "success";
                } else {
                    ret = "";
                }
            } catch (Exception ex) {
                ret = "";
            }

            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // Each row adds its name and id to the matching pair of lists in the same step, so
                // index i in a name list always matches index i in its id list, which Select
                // relies on.
                for (int i = 0; i < xuequList.size(); i++) {
                    if (xuequList.get(i).get("SchoolRank").equals("1")) {// 1为小学，其余为初中
                        mListXiaoXue.add(xuequList.get(i).get("SchoolName"));
                        mListXiaoXueId.add(xuequList.get(i).get("Id"));
                    } else {
                        mListChuZhong.add(xuequList.get(i).get("SchoolName"));
                        mListChuZhongId.add(xuequList.get(i).get("Id"));
                    }

                }
            }
        }
    }
}
