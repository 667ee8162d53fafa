/*
 * Builds four drop-down filter popups for a listing search and keeps each choice in public fields
 * that outlive the popup, so a popup built later can restore its earlier state. The popups cover
 * area, floor, age, type and feature tags; room count; price; and district. Each toChoose* method
 * toggles the single shared popupWindow: if it is showing it is dismissed, otherwise a fresh view
 * is inflated, wired to the fields and shown under titleView. Choices are encoded as strings such
 * as "low,high" ranges or comma-joined codes, and nothing here runs the search itself. Applying,
 * clearing or switching popups sends a broadcast carrying the caller's action and a "type" extra
 * that tells which, and onCreate must run first because it loads the district names that
 * toChooseQuYu lists.
 */
package com.velnono.zcsk.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.adapter.ChoosePriceAdapter;
import com.velnono.zcsk.activity.old.adapter.ChooseQuYuAdapter;
import com.velnono.zcsk.activity.old.bean.model.City;
import com.velnono.zcsk.activity.old.bean.model.District;
import com.velnono.zcsk.activity.old.bean.model.District_Table;
import com.velnono.zcsk.util.StringUtil;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowQueryList;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The page shows nothing itself: onInitView is empty, and getLayoutResource returns the same
 * layout that toChooseMore inflates for its popup. Callers use it through the toChoose* methods,
 * read the filter fields afterwards, and reset them with clearAll.
 */
public class BaseShaiXuanFragment extends BaseFragment {

    /**
     * One popup is shared by all four pickers, so only one can show at a time. Each toChoose*
     * method checks it first to choose between closing and opening. The toggle path sets it to
     * null after dismissing, but a close by outside touch or by a button keeps the old reference,
     * for which isShowing() returns false, so the next call opens a new popup.
     */
    public PopupWindow popupWindow;
    /**
     * These are the typed price bounds of the price popup. clickP reads them directly, so
     * toChoosePrice must have bound them to the current popup view before clickP runs.
     */
    EditText minPrice;
    EditText maxPrice;
    /**
     * These are the tag adapters for the four single-choice rows of the "more" popup: area, floor,
     * age and type. The select listeners, focus listeners and the reset button move the highlight
     * through setSelectedList on them.
     */
    TagAdapter<String> adapter;
    TagAdapter<String> adapterCeng;
    TagAdapter<String> adapterLing;
    TagAdapter<String> adapterLei;
    /**
     * These are the list adapters for the price and district popups. Each is recreated on every
     * opening and is given the stored index through setChecked, so the mark lands on the earlier
     * choice.
     */
    ChoosePriceAdapter priceAdapter;
    ChooseQuYuAdapter quAdapter;

    /**
     * Fills quList with a leading "不限" entry followed by the district names of the current user's
     * city, read from the local DBFlow database. FlowManager.init has to run before the SQLite
     * queries. The city is the first stored row whose name contains the user's city text as a
     * substring, and its id selects the districts.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quList.add("不限");
        FlowManager.init(new FlowConfig.Builder(getActivity()).build());
        FlowQueryList<City> cityQueryList = SQLite.select().from(City.class).flowQueryList();
        // The id stays 0 when no city name contains the user's city, and the district query then
        // runs with city_id 0. The loop breaks at the first match, so an earlier row wins over a
        // later row that also matches.
        int id = 0;
        for (int i = 0; i < cityQueryList.size(); i++) {
            if (cityQueryList.get(i).name.contains(getCurrentUser().getCity())) {
                id = cityQueryList.get(i).id;
                break;
            }
        }
        // The query list is closed once the matching id is read. Only the plain id and, below, the
        // district names are kept after closing.
        cityQueryList.close();
        districtQueryList = SQLite.select().from(District.class).where(District_Table.city_id.eq(id)).flowQueryList();
        // The names are appended after "不限", so quList position n (n ≥ 1) is district row n−1.
        // toChooseQuYu relies on position 0 meaning no district filter.
        for (int j = 0; j < districtQueryList.size(); j++) {
            quList.add(districtQueryList.get(j).name);
        }
        districtQueryList.close();

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutResource() {
        return R.layout.item_more_popwindow;
    }


    // 更多popupwindow
    public CheckBox cb1;
    /**
     * cb1 is the "no feature" box, and cb2 to cb7 each mirror one 0/1 flag: yaoshi, geren, xuequ,
     * jing, jian and jie, in that order. cbBian keeps the boxes and flags in step, and all seven
     * are rebound on each toChooseMore call.
     */
    public CheckBox cb2;
    public CheckBox cb3;
    public CheckBox cb4;
    public CheckBox cb5;
    public CheckBox cb6;
    public CheckBox cb7;
    /**
     * These are the custom range boxes for area, floor and age. Focusing one switches its row back
     * to index 0 through a focus listener. The submit button reads them only while that row's
     * index is 0.
     */
    public EditText minMian;
    public EditText maxMian;
    public EditText minCeng;
    public EditText maxCeng;
    public EditText minLing;
    public EditText maxLing;

    /**
     * Each holds the selected position in its tag row, where 0 is the "不限" tag. An index of 0 also
     * means the custom boxes, when filled, decide that range on submit. The values persist across
     * popup openings, so the row is restored when rebuilt.
     */
    public int indexMian = 0;
    public int indexCeng = 0;
    public int indexLing = 0;
    public int indexLei = 0;
    /**
     * These are 0/1 feature flags, where 1 means the matching box from cb2 to cb7 is ticked. They
     * persist between openings, and cbBian reads them to set the boxes.
     */
    public int yaoshi = 0;
    public int geren = 0;
    public int xuequ = 0;
    public int jing = 0;
    public int jian = 0;
    public int jie = 0;
    /**
     * These hold the last text typed into each custom range box, kept current by TextWatchers, so
     * a rebuilt popup can put the text back. When submit finds min above max, the pair is stored
     * here swapped into ascending order.
     */
    public String minM = "";
    public String maxM = "";
    public String minC = "";
    public String maxC = "";
    public String minF = "";
    public String maxF = "";
    /**
     * These range filters are read after the popups close, each as "low,high" with 0 as the open
     * end, or empty for no filter. For example, "200,0" means 200 and above, and "0,50" means up
     * to 50. The floor code "0,0" is used for the underground tag.
     */
    public String mianji = ""; // 面积
    public String louceng = "";  // 楼层
    public String fangling = "";  //房龄
    public String biaoqian = "";  // 标签
    /**
     * Holds the property type code, or an empty string for any type. Only the type tag row and the
     * reset paths change it.
     */
    public String leixing = "";  // 类型
    /**
     * huXing holds the chosen room counts as comma-joined digits such as "1,3". strHuXing holds
     * the matching display text, and both are rebuilt by HuXingBianLi on every row tap.
     */
    public String huXing = "";
    public String strHuXing = "";// 户型文字
    /**
     * Each is a 0/1 flag for one box, cbOne to cbSix. toChooseHuXing reads them to re-tick the
     * boxes when the room popup is rebuilt.
     */
    public int one = 0;
    public int two = 0;
    public int three = 0;
    public int four = 0;
    public int five = 0;
    public int six = 0;

    /**
     * toChoosePrice saves these for clickP, which runs from listeners and takes no parameters. The
     * other pickers capture their own method arguments in their listeners instead.
     */
    private String action;
    private Context context;

    /**
     * Opens or closes the "more" popup, which holds area, floor, age and type tag rows, the custom
     * min/max boxes and seven feature checkboxes. Every control writes straight into the fields,
     * so choices survive later calls. Tag picks set their range strings immediately, and the
     * submit button only finishes any typed ranges and broadcasts. titleView anchors the popup,
     * and moreImg gets the down arrow back when the popup closes.
     */
    public void toChooseMore(final Context context, View shaiView, View titleView, final ImageView moreImg, final String action) {
        // A call made while a popup is showing acts as a close and builds nothing. popupWindow is
        // nulled so the next call takes the else branch and builds a fresh view.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            // The view is inflated without a parent because the PopupWindow created further down
            // supplies its width and height.
            View popView = getLayoutInflater().inflate(R.layout.item_more_popwindow, null);
            TagFlowLayout flowLayout = popView.findViewById(R.id.flowLayout);
            TagFlowLayout flLouCeng = popView.findViewById(R.id.flLouCeng);
            TagFlowLayout flFangLing = popView.findViewById(R.id.flFangLing);
            TagFlowLayout flLeiXing = popView.findViewById(R.id.flLeiXing);
            LinearLayout moreSubmit = popView.findViewById(R.id.moreSubmit);
            LinearLayout moreClear = popView.findViewById(R.id.moreClear);
            minMian = popView.findViewById(R.id.minMian);
            maxMian = popView.findViewById(R.id.maxMian);
            minCeng = popView.findViewById(R.id.minCeng);
            maxCeng = popView.findViewById(R.id.maxCeng);
            minLing = popView.findViewById(R.id.minLing);
            maxLing = popView.findViewById(R.id.maxLing);
            cb1 = popView.findViewById(R.id.cb1);
            cb2 = popView.findViewById(R.id.cb2);
            cb3 = popView.findViewById(R.id.cb3);
            cb4 = popView.findViewById(R.id.cb4);
            cb5 = popView.findViewById(R.id.cb5);
            cb6 = popView.findViewById(R.id.cb6);
            cb7 = popView.findViewById(R.id.cb7);

            // Resolves the custom boxes into range strings, then closes the popup and broadcasts
            // with an empty type. A row is changed only when its index is 0 and at least one of
            // its boxes has text, so a range already set by a tag is left as is, and empty boxes
            // keep the current string.
            moreSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 面积
                    if (indexMian == 0 && (StringUtil.stringNotNull(minMian.getText().toString()) || StringUtil.stringNotNull(maxMian.getText().toString()))) {
                        // With only the min box filled, the upper end becomes 0; for example, min
                        // 80 gives "80,0".
                        if (StringUtil.stringNotNull(minMian.getText().toString()) && !StringUtil.stringNotNull(maxMian.getText().toString())) {
                            mianji = minMian.getText().toString() + ",0";
                        } else if (!StringUtil.stringNotNull(minMian.getText().toString()) && StringUtil.stringNotNull(maxMian.getText().toString())) {
                            // With only the max box filled, the range gets a "0," prefix; for
                            // example, max 60 gives "0,60".
                            mianji = "0," + maxMian.getText().toString();
                        } else {
                            // With both boxes filled they are compared as ints, so text that is
                            // not a whole number makes Integer.parseInt throw
                            // NumberFormatException here. Equal values pass this test; for
                            // example, 90 and 90 give "90,90".
                            if (Integer.parseInt(minMian.getText().toString()) <= Integer.parseInt(maxMian.getText().toString())) {
                                mianji = minMian.getText().toString() + "," + maxMian.getText().toString();
                            } else {
                                // Reversed input is stored in ascending order: min 120 and max 90
                                // give mianji "90,120". minM and maxM become 90 and 120 so the
                                // boxes refill in order next time, while the visible boxes keep
                                // their typed text until then.
                                minM = maxMian.getText().toString();
                                maxM = minMian.getText().toString();
                                mianji = maxMian.getText().toString() + "," + minMian.getText().toString();
                            }
                        }
                    }
                    // 楼层
                    if (indexCeng == 0 && (StringUtil.stringNotNull(minCeng.getText().toString()) || StringUtil.stringNotNull(maxCeng.getText().toString()))) {
                        if (StringUtil.stringNotNull(minCeng.getText().toString()) && !StringUtil.stringNotNull(maxCeng.getText().toString())) {
                            // This follows the same rules as area; for example, a floor of 5 alone
                            // gives "5,0", and a max of 10 alone gives "0,10".
                            louceng = minCeng.getText().toString() + ",0";
                        } else if (!StringUtil.stringNotNull(minCeng.getText().toString()) && StringUtil.stringNotNull(maxCeng.getText().toString())) {
                            louceng = "0," + maxCeng.getText().toString();
                        } else {
                            if (Integer.parseInt(minCeng.getText().toString()) <= Integer.parseInt(maxCeng.getText().toString())) {
                                louceng = minCeng.getText().toString() + "," + maxCeng.getText().toString();
                            } else {
                                // Reversed floors are swapped into minC and maxC as well; for
                                // example, 12 and 3 give louceng "3,12".
                                minC = maxCeng.getText().toString();
                                maxC = minCeng.getText().toString();
                                louceng = maxCeng.getText().toString() + "," + minCeng.getText().toString();
                            }
                        }
                    }
                    // 房龄
                    if (indexLing == 0 && (StringUtil.stringNotNull(minLing.getText().toString()) || StringUtil.stringNotNull(maxLing.getText().toString()))) {
                        // Age follows the same rules; for example, min 10 alone gives "10,0".
                        if (StringUtil.stringNotNull(minLing.getText().toString()) && !StringUtil.stringNotNull(maxLing.getText().toString())) {
                            fangling = minLing.getText().toString() + ",0";
                        } else if (!StringUtil.stringNotNull(minLing.getText().toString()) && StringUtil.stringNotNull(maxLing.getText().toString())) {
                            fangling = "0," + maxLing.getText().toString();
                        } else {
                            if (Integer.parseInt(minLing.getText().toString()) <= Integer.parseInt(maxLing.getText().toString())) {
                                fangling = minLing.getText().toString() + "," + maxLing.getText().toString();
                            } else {
                                // Reversed ages are swapped into minF and maxF; for example, 20
                                // and 5 give fangling "5,20".
                                minF = maxLing.getText().toString();
                                maxF = minLing.getText().toString();
                                fangling = maxLing.getText().toString() + "," + minLing.getText().toString();
                            }
                        }
                    }
                    // Dismissing here triggers the dismiss listener, which clears isMore and
                    // restores the arrow, before the broadcast is sent.
                    popupWindow.dismiss();
                    Intent intent = new Intent(action);
                    // An empty type asks the receiver of the action to apply the filters now
                    // stored in the fields.
                    intent.putExtra("type", "");
                    context.sendBroadcast(intent);
                }
            });
            // These are the tag labels. Their list positions are the indexes that the select
            // listeners map to range strings, so moving a label requires changing its matching
            // branch below.
            List<String> data = new ArrayList<>();
            List<String> dataCeng = new ArrayList<>();
            List<String> dataLing = new ArrayList<>();
            List<String> dataLei = new ArrayList<>();
            data.add("不限");
            data.add("50㎡以下");
            data.add("50-70㎡");
            data.add("70-90㎡");
            data.add("90-110㎡");
            data.add("110-130㎡");
            data.add("130-150㎡");
            data.add("150-200㎡");
            data.add("200㎡以上");

            dataCeng.add("不限");
            dataCeng.add("地下");
            dataCeng.add("1层");
            dataCeng.add("2-3层");
            dataCeng.add("4-6层");
            dataCeng.add("7-10层");
            dataCeng.add("11-15层");
            dataCeng.add("16层以上");

            dataLing.add("不限");
            dataLing.add("5年以下");
            dataLing.add("6-10年");
            dataLing.add("11-15年");
            dataLing.add("16-20年");
            dataLing.add("21-25年");
            dataLing.add("25年以上");

            dataLei.add("不限");
            dataLei.add("住宅");
            dataLei.add("写字楼");
            dataLei.add("商铺");
            dataLei.add("别墅");

            // Each tag is an item_tag TextView inflated from the caller's context and given the
            // label text. The four adapters differ only in their data list.
            adapter = new TagAdapter<String>(data) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }

            };
            flowLayout.setAdapter(adapter);
            // The row behaves as single choice, and the first position in the set wins. An empty
            // set, as when the selected tag is tapped off, puts the highlight back on "不限" and
            // clears the range, so one tag stays marked.
            flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // Comparing the set's text with "[]" is the emptiness test, since an empty set
                    // prints as "[]".
                    if (selectPosSet.toString().equals("[]")) {
                        adapter.setSelectedList(0);
                        mianji = "";
                        indexMian = 0;
                    } else {
                        // Position maps to range as follows: 1 gives "0,50", 5 gives "110,130",
                        // and 8 gives "200,0" with no upper end. Position 0 leaves the range empty
                        // so the custom boxes can supply one on submit.
                        indexMian = selectPosSet.iterator().next();
                        if (indexMian == 0) {
                            mianji = "";
                        } else if (indexMian == 1) {
                            mianji = "0,50";
                        } else if (indexMian == 2) {
                            mianji = "50,70";
                        } else if (indexMian == 3) {
                            mianji = "70,90";
                        } else if (indexMian == 4) {
                            mianji = "90,110";
                        } else if (indexMian == 5) {
                            mianji = "110,130";
                        } else if (indexMian == 6) {
                            mianji = "130,150";
                        } else if (indexMian == 7) {
                            mianji = "150,200";
                        } else if (indexMian == 8) {
                            mianji = "200,0";
                        }
                    }
                    // After any tag pick, mianJd empties the custom boxes, so a tag range and a
                    // typed range are not held at the same time.
                    mianJd();
                }
            });
            // Restores the earlier pick. Typed values are handed back to setTextView only when the
            // pick was "不限", which matches the condition submit uses to read them.
            adapter.setSelectedList(indexMian);
            if (indexMian == 0) {
                setTextView(R.id.minMian, minM, popView);
                setTextView(R.id.maxMian, maxM, popView);
            }
            // Focusing either box moves the row to "不限" and drops the tag's range, so submit will
            // build the range from the boxes instead.
            minMian.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        adapter.setSelectedList(0);
                        mianji = "";
                        indexMian = 0;
                    }
                }
            });
            maxMian.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        adapter.setSelectedList(0);
                        mianji = "";
                        indexMian = 0;
                    }
                }
            });
            // Mirrors each edit into minM. setText("") from mianJd or the reset button also passes
            // through here, which blanks the stored value.
            minMian.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    minM = s.toString();
                }
            });

            // Mirrors each edit into maxM, the same way minM tracks the min box.
            maxMian.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    maxM = s.toString();
                }
            });

            // The floor row uses the same tag view as area, built from dataCeng.
            adapterCeng = new TagAdapter<String>(dataCeng) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flLouCeng.setAdapter(adapterCeng);
            // Floor codes: position 1 (underground) gives "0,0", 2 gives "1,1", 4 gives "4,6", and
            // 7 gives "16,0". Position 0 or an emptied set leaves louceng empty.
            flLouCeng.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    if (selectPosSet.toString().equals("[]")) {
                        adapterCeng.setSelectedList(0);
                        louceng = "";
                        indexCeng = 0;
                    } else {
                        indexCeng = selectPosSet.iterator().next();
                        if (indexCeng == 0) {
                            louceng = "";
                        } else if (indexCeng == 1) {
                            louceng = "0,0";
                        } else if (indexCeng == 2) {
                            louceng = "1,1";
                        } else if (indexCeng == 3) {
                            louceng = "2,3";
                        } else if (indexCeng == 4) {
                            louceng = "4,6";
                        } else if (indexCeng == 5) {
                            louceng = "7,10";
                        } else if (indexCeng == 6) {
                            louceng = "11,15";
                        } else if (indexCeng == 7) {
                            louceng = "16,0";
                        }
                    }
                    // cengJd empties the typed floors after any pick, as mianJd does for area.
                    cengJd();
                }
            });
            // Restores the floor pick, and the typed floors only when the pick is "不限".
            adapterCeng.setSelectedList(indexCeng);
            if (indexCeng == 0) {
                setTextView(R.id.minCeng, minC, popView);
                setTextView(R.id.maxCeng, maxC, popView);
            }
            // Focusing a floor box selects "不限" so the typed values take over on submit.
            minCeng.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        adapterCeng.setSelectedList(0);
                        louceng = "";
                        indexCeng = 0;
                    }
                }
            });
            maxCeng.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        adapterCeng.setSelectedList(0);
                        louceng = "";
                        indexCeng = 0;
                    }
                }
            });
            // The watchers keep minC and maxC equal to the box text, including the blanking done
            // by cengJd.
            minCeng.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    minC = s.toString();
                }
            });

            maxCeng.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    maxC = s.toString();
                }
            });

            adapterLing = new TagAdapter<String>(dataLing) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flFangLing.setAdapter(adapterLing);
            // Age codes: position 1 gives "0,5", 3 gives "11,15", and 6 gives "25,0" with no upper
            // end.
            flFangLing.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    if (selectPosSet.toString().equals("[]")) {
                        adapterLing.setSelectedList(0);
                        fangling = "";
                        indexLing = 0;
                    } else {
                        indexLing = selectPosSet.iterator().next();
                        if (indexLing == 0) {
                            fangling = "";
                        } else if (indexLing == 1) {
                            fangling = "0,5";
                        } else if (indexLing == 2) {
                            fangling = "6,10";
                        } else if (indexLing == 3) {
                            fangling = "11,15";
                        } else if (indexLing == 4) {
                            fangling = "16,20";
                        } else if (indexLing == 5) {
                            fangling = "21,25";
                        } else if (indexLing == 6) {
                            fangling = "25,0";
                        }
                    }
                    // lingJd empties the typed ages after a pick.
                    lingJd();
                }
            });
            // Restores the age pick, and the typed ages only when the pick is "不限".
            adapterLing.setSelectedList(indexLing);
            if (indexLing == 0) {
                setTextView(R.id.minLing, minF, popView);
                setTextView(R.id.maxLing, maxF, popView);
            }
            // Focusing an age box returns the row to "不限" and empties fangling.
            minLing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        adapterLing.setSelectedList(0);
                        fangling = "";
                        indexLing = 0;
                    }
                }
            });
            maxLing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        adapterLing.setSelectedList(0);
                        fangling = "";
                        indexLing = 0;
                    }
                }
            });
            // The watchers keep minF and maxF equal to the box text.
            minLing.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    minF = s.toString();
                }
            });

            maxLing.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    maxF = s.toString();
                }
            });

            adapterLei = new TagAdapter<String>(dataLei) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flLeiXing.setAdapter(adapterLei);
            // Type codes do not follow list order: position 2 sends "4" and position 4 sends "2",
            // while 1 and 3 send "1" and "3". This row has no custom boxes, so nothing is cleared
            // after a pick.
            flLeiXing.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    if (selectPosSet.toString().equals("[]")) {
                        adapterLei.setSelectedList(0);
                        leixing = "";
                        indexLei = 0;
                    } else {
                        indexLei = selectPosSet.iterator().next();
                        if (indexLei == 0) {
                            leixing = "";
                        } else if (indexLei == 1) {
                            leixing = "1";
                        } else if (indexLei == 2) {
                            leixing = "4";
                        } else if (indexLei == 3) {
                            leixing = "3";
                        } else if (indexLei == 4) {
                            leixing = "2";
                        }
                    }
                }
            });
            // Restores the type highlight from the stored index.
            adapterLei.setSelectedList(indexLei);

            // cbBian runs before the checkbox listeners are attached, so restoring the boxes from
            // the flags cannot fire a listener and change a flag.
            cbBian();
            // Ticking cb1 zeroes every feature flag, and cbBian then unticks cb2 to cb7. Unticking
            // cb1 leaves the flags alone.
            cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        yaoshi = 0;
                        geren = 0;
                        xuequ = 0;
                        jing = 0;
                        jian = 0;
                        jie = 0;
                        cbBian();
                    }
                }
            });
            // Each of cb2 to cb7 sets its flag from the new state and then calls cbBian, which
            // turns cb1 on or off according to whether any flag is 1.
            cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        yaoshi = 1;
                    } else {
                        yaoshi = 0;
                    }
                    cbBian();
                }
            });
            cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        geren = 1;
                    } else {
                        geren = 0;
                    }
                    cbBian();
                }
            });
            cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        xuequ = 1;
                    } else {
                        xuequ = 0;
                    }
                    cbBian();
                }
            });

            cb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        jing = 1;
                    } else {
                        jing = 0;
                    }
                    cbBian();
                }
            });
            cb6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        jian = 1;
                    } else {
                        jian = 0;
                    }
                    cbBian();
                }
            });
            cb7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        jie = 1;
                    } else {
                        jie = 0;
                    }
                    cbBian();
                }
            });

            // This button resets the popup's controls and fields in place. Unlike toClear, it
            // neither closes the popup nor broadcasts, so the receiver learns of the change only
            // at the next submit.
            moreClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This resets the selections in the popup and the strings mianji, louceng,
                    // fangling and leixing.
                    indexMian = 0;
                    indexCeng = 0;
                    indexLing = 0;
                    indexLei = 0;
                    mianji = "";
                    louceng = "";
                    fangling = "";
                    leixing = "";
                    yaoshi = 0;
                    geren = 0;
                    xuequ = 0;
                    jing = 0;
                    jian = 0;
                    jie = 0;
                    adapter.setSelectedList(indexMian);
                    adapterCeng.setSelectedList(indexCeng);
                    adapterLing.setSelectedList(indexLing);
                    adapterLei.setSelectedList(indexLei);
                    // cbBian runs after the flags are zeroed, so it ticks cb1 and unticks the
                    // rest. The boxes are emptied last, and their TextWatchers then blank minM,
                    // maxM, minC, maxC, minF and maxF.
                    cbBian();
                    minMian.setText("");
                    maxMian.setText("");
                    minCeng.setText("");
                    maxCeng.setText("");
                    minLing.setText("");
                    maxLing.setText("");
                }
            });

            // Closes the popup and broadcasts type "clear". No field is reset here; clearAll is
            // the method that resets them.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(action);
                    intent.putExtra("type", "clear");
                    context.sendBroadcast(intent);
                }
            });
            // The tab buttons at the top work the same way: the tab of the popup already open only
            // closes it, and any other tab closes it and broadcasts a type naming the popup to
            // open, such as "toHuXing".
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isMore is true while this popup is up, so the toMore tab takes the
                    // close-only branch here.
                    if (isMore) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toMore");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHu) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toHuXing");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isJia) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toJiaGe");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQu) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toQuYu");
                        context.sendBroadcast(intent);
                    }
                }
            });

            // Fills rectangle with the part of the window that is visible. Its top edge is
            // subtracted from the screen height below.
            Rect rectangle = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
            ViewTreeObserver vto2 = shaiView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            ViewTreeObserver vto = titleView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // The height fills the screen below the title bar. For example, a 1920 screen with a
            // visible top of 60 and a titleView of 150 gives 1710. getHeight returns 0 if
            // titleView has not been laid out yet.
            int popupHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            //新建弹窗
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            //点任意其他地方弹窗消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // With a background set, touches outside the popup close it. Making it focusable lets
            // the EditTexts inside take keyboard input.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // isMore is set after the popup is shown and is cleared by the dismiss listener.
            popupWindow.showAsDropDown(titleView);
            isMore = true;
            // Runs on every dismiss of this popup object, whichever button or touch caused it.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isMore = false;
                    moreImg.setImageResource(R.drawable.icon_xia);
                }
            });
        }
    }

    /**
     * Called after an area tag pick. Focus is cleared so neither box stays focused, and the focus
     * listeners act only when focus is gained. setText("") passes through the TextWatchers, so
     * minM and maxM become empty strings.
     */
    public void mianJd() {
        minMian.setFocusable(true);
        minMian.setFocusableInTouchMode(true);
        minMian.clearFocus();
        maxMian.setFocusable(true);
        maxMian.setFocusableInTouchMode(true);
        maxMian.clearFocus();
        minMian.setText("");
        maxMian.setText("");
    }

    /**
     * Does the same for the floor boxes, after which minC and maxC are empty.
     */
    public void cengJd() {
        minCeng.setFocusable(true);
        minCeng.setFocusableInTouchMode(true);
        minCeng.clearFocus();
        maxCeng.setFocusable(true);
        maxCeng.setFocusableInTouchMode(true);
        maxCeng.clearFocus();
        minCeng.setText("");
        maxCeng.setText("");
    }

    /**
     * Does the same for the age boxes, after which minF and maxF are empty.
     */
    public void lingJd() {
        minLing.setFocusable(true);
        minLing.setFocusableInTouchMode(true);
        minLing.clearFocus();
        maxLing.setFocusable(true);
        maxLing.setFocusableInTouchMode(true);
        maxLing.clearFocus();
        minLing.setText("");
        maxLing.setText("");
    }

    /**
     * Makes the checkboxes agree with the flags. With no flag at 1, only cb1 is ticked; otherwise
     * cb1 is off and each flagged box is ticked. In the second branch, boxes whose flag is 0 are
     * left as they are, because their own listener set the flag from the box. setChecked fires a
     * listener only on a real change, so the nested cbBian calls it triggers stop once every state
     * has settled.
     */
    public void cbBian() {
        if (yaoshi != 1 && geren != 1 && xuequ != 1 && jing != 1 && jian != 1 && jie != 1) {
            // When cb1 goes from off to on, its listener zeroes the flags and re-enters cbBian
            // before the lines below run.
            cb1.setChecked(true);
            cb2.setChecked(false);
            cb3.setChecked(false);
            cb4.setChecked(false);
            cb5.setChecked(false);
            cb6.setChecked(false);
            cb7.setChecked(false);
        } else {
            if (yaoshi == 1) {
                cb2.setChecked(true);
            }
            if (geren == 1) {
                cb3.setChecked(true);
            }
            if (xuequ == 1) {
                cb4.setChecked(true);
            }
            if (jing == 1) {
                cb5.setChecked(true);
            }
            if (jian == 1) {
                cb6.setChecked(true);
            }
            if (jie == 1) {
                cb7.setChecked(true);
            }
            // Unticking cb1 fires its listener with false, which does nothing.
            cb1.setChecked(false);
        }
    }

    /**
     * These are the views of the room popup, rebound on each toChooseHuXing call. HuXingBianLi
     * reads the six checkbox states to build huXing.
     */
    public TextView txtBuxian;
    public TextView txtOne;
    public TextView txtTwo;
    public TextView txtThree;
    public TextView txtFive;
    public TextView txtFour;
    public TextView txtSix;
    public CheckBox cbOne;
    public CheckBox cbTwo;
    public CheckBox cbThree;
    public CheckBox cbFive;
    public CheckBox cbFour;
    public CheckBox cbSix;
    public RelativeLayout rlOne;
    public RelativeLayout rlTwo;
    public RelativeLayout rlThree;
    public RelativeLayout rlFour;
    public RelativeLayout rlFive;
    public RelativeLayout rlSix;

    /**
     * Opens or closes the room popup, which has a "不限" row and six room-count rows. Tapping a row
     * flips its box and flag and rebuilds huXing at once, so submit only has to close the popup
     * and broadcast. huImg gets the down arrow when the popup closes.
     */
    public void toChooseHuXing(final Context context, View shaiView, View titleView, final ImageView huImg, final String action) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View popView = getLayoutInflater().inflate(R.layout.item_huxing_popwindow, null);
            RelativeLayout buxian = popView.findViewById(R.id.buxian);
            LinearLayout submit = popView.findViewById(R.id.submit);
            txtBuxian = popView.findViewById(R.id.txtBuxian);
            txtOne = popView.findViewById(R.id.txtOne);
            txtTwo = popView.findViewById(R.id.txtTwo);
            txtThree = popView.findViewById(R.id.txtThree);
            txtFive = popView.findViewById(R.id.txtFive);
            txtFour = popView.findViewById(R.id.txtFour);
            txtSix = popView.findViewById(R.id.txtSix);
            cbOne = popView.findViewById(R.id.cbOne);
            cbTwo = popView.findViewById(R.id.cbTwo);
            cbThree = popView.findViewById(R.id.cbThree);
            cbFour = popView.findViewById(R.id.cbFour);
            cbFive = popView.findViewById(R.id.cbFive);
            cbSix = popView.findViewById(R.id.cbSix);
            rlOne = popView.findViewById(R.id.rlOne);
            rlTwo = popView.findViewById(R.id.rlTwo);
            rlThree = popView.findViewById(R.id.rlThree);
            rlFour = popView.findViewById(R.id.rlFour);
            rlFive = popView.findViewById(R.id.rlFive);
            rlSix = popView.findViewById(R.id.rlSix);
            // "不限" starts highlighted. Each stored flag at 1 ticks its box, colours its text and
            // greys "不限". huXing is not recomputed here and keeps its value from the last toggle.
            txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
            if (one == 1) {
                cbOne.setChecked(true);
                txtOne.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            if (two == 1) {
                cbTwo.setChecked(true);
                txtTwo.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            if (three == 1) {
                cbThree.setChecked(true);
                txtThree.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            if (four == 1) {
                cbFour.setChecked(true);
                txtFour.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            if (five == 1) {
                cbFive.setChecked(true);
                txtFive.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            if (six == 1) {
                cbSix.setChecked(true);
                txtSix.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            // The row, not the box, takes the tap. The box's current state decides which way to
            // flip, and the flag and text colour follow it.
            rlOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbOne.isChecked()) {
                        cbOne.setChecked(false);
                        txtOne.setTextColor(getResources().getColor(R.color.black_middle));
                        one = 0;
                    } else {
                        cbOne.setChecked(true);
                        txtOne.setTextColor(getResources().getColor(R.color.main_color));
                        one = 1;
                    }
                    // Recomputes huXing, strHuXing and the "不限" colour after every toggle.
                    HuXingBianLi();
                }
            });
            rlTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbTwo.isChecked()) {
                        cbTwo.setChecked(false);
                        txtTwo.setTextColor(getResources().getColor(R.color.black_middle));
                        two = 0;
                    } else {
                        cbTwo.setChecked(true);
                        txtTwo.setTextColor(getResources().getColor(R.color.main_color));
                        two = 1;
                    }
                    HuXingBianLi();
                }
            });
            rlThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbThree.isChecked()) {
                        cbThree.setChecked(false);
                        txtThree.setTextColor(getResources().getColor(R.color.black_middle));
                        three = 0;
                    } else {
                        cbThree.setChecked(true);
                        txtThree.setTextColor(getResources().getColor(R.color.main_color));
                        three = 1;
                    }
                    HuXingBianLi();
                }
            });
            rlFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbFour.isChecked()) {
                        cbFour.setChecked(false);
                        txtFour.setTextColor(getResources().getColor(R.color.black_middle));
                        four = 0;
                    } else {
                        cbFour.setChecked(true);
                        txtFour.setTextColor(getResources().getColor(R.color.main_color));
                        four = 1;
                    }
                    HuXingBianLi();
                }
            });
            rlFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbFive.isChecked()) {
                        cbFive.setChecked(false);
                        txtFive.setTextColor(getResources().getColor(R.color.black_middle));
                        five = 0;
                    } else {
                        cbFive.setChecked(true);
                        txtFive.setTextColor(getResources().getColor(R.color.main_color));
                        five = 1;
                    }
                    HuXingBianLi();
                }
            });

            rlSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbSix.isChecked()) {
                        cbSix.setChecked(false);
                        txtSix.setTextColor(getResources().getColor(R.color.black_middle));
                        six = 0;
                    } else {
                        cbSix.setChecked(true);
                        txtSix.setTextColor(getResources().getColor(R.color.main_color));
                        six = 1;
                    }
                    HuXingBianLi();
                }
            });

            // Unticks all six boxes, greys their text and clears the codes and flags. These
            // setChecked calls fire no listener, because only the rows have one.
            buxian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
                    cbOne.setChecked(false);
                    cbTwo.setChecked(false);
                    cbThree.setChecked(false);
                    cbFour.setChecked(false);
                    cbFive.setChecked(false);
                    cbSix.setChecked(false);
                    txtOne.setTextColor(getResources().getColor(R.color.black_middle));
                    txtTwo.setTextColor(getResources().getColor(R.color.black_middle));
                    txtThree.setTextColor(getResources().getColor(R.color.black_middle));
                    txtFour.setTextColor(getResources().getColor(R.color.black_middle));
                    txtFive.setTextColor(getResources().getColor(R.color.black_middle));
                    txtSix.setTextColor(getResources().getColor(R.color.black_middle));
                    huXing = "";
                    strHuXing = "";
                    one = 0;
                    two = 0;
                    three = 0;
                    four = 0;
                    five = 0;
                    six = 0;
                }
            });


            // huXing is already current from the row taps, so this only closes the popup and sends
            // an apply broadcast.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popupWindow.dismiss();
                    Intent intent = new Intent(action);
                    intent.putExtra("type", "");
                    context.sendBroadcast(intent);
                }
            });

            // These are the same tab buttons as in toChooseMore. Here isHu marks the open popup,
            // so the toHuXing tab only closes it.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(action);
                    intent.putExtra("type", "clear");
                    context.sendBroadcast(intent);
                }
            });
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMore) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toMore");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHu) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toHuXing");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isJia) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toJiaGe");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQu) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toQuYu");
                        context.sendBroadcast(intent);
                    }
                }
            });

            Rect rectangle = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
            ViewTreeObserver vto2 = shaiView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            ViewTreeObserver vto = titleView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // The height is derived the same way as in toChooseMore: screen height minus the
            // visible top and the title height.
            int popupHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            //新建弹窗
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            //点任意其他地方弹窗消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(titleView);
            // isHu stays true until the dismiss listener below clears it.
            isHu = true;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isHu = false;
                    huImg.setImageResource(R.drawable.icon_xia);
                }
            });
        }
    }

    /**
     * Builds huXing and strHuXing from the ticked boxes in order from one to six. For example,
     * boxes one and three give "1,3" and "一室,三室". With no box ticked, both strings are empty and
     * "不限" is highlighted.
     */
    private void HuXingBianLi() {
        if (!cbOne.isChecked() && !cbTwo.isChecked() && !cbThree.isChecked() && !cbFour.isChecked() && !cbFive.isChecked() && !cbSix.isChecked()) {
            txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
            huXing = "";
            strHuXing = "";
        } else {
            // Both strings are reset first because they are built by appending.
            huXing = "";
            strHuXing = "";
            txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            if (cbOne.isChecked()) {
                huXing += "1,";
                strHuXing += "一室,";
            }
            if (cbTwo.isChecked()) {
                huXing += "2,";
                strHuXing += "二室,";
            }
            if (cbThree.isChecked()) {
                huXing += "3,";
                strHuXing += "三室,";
            }
            if (cbFour.isChecked()) {
                huXing += "4,";
                strHuXing += "四室,";
            }
            if (cbFive.isChecked()) {
                huXing += "5,";
                strHuXing += "五室,";
            }
            if (cbSix.isChecked()) {
                huXing += "6,";
                // The sixth box sends code 6, and its display text means more than five rooms.
                strHuXing += "五室以上,";
            }
            // Drops the trailing comma. This branch runs only when at least one box is ticked, so
            // the string is never empty at this point.
            huXing = huXing.substring(0, huXing.length() - 1);
            strHuXing = strHuXing.substring(0, strHuXing.length() - 1);
        }
    }

    /**
     * Holds the position in listPrice, where 0 means "不限" or a typed range.
     */
    int indexPrice = 0;   //价格--------------------------------
    /**
     * Holds the price band labels. Their positions are the indexes clickP maps to price strings.
     */
    private List<String> listPrice = new ArrayList<>();
    /**
     * minP and maxP hold the typed price text. price is "low,high" with 0 as the open end, and
     * strPrice is the text shown for it.
     */
    public String minP = "";
    public String maxP = "";
    public String price = "";
    public String strPrice = "";

    /**
     * Opens or closes the price popup, which offers a fixed list of price bands plus typed min and
     * max boxes. Picking a band applies it at once through clickP, and the submit button applies
     * the typed range. Unlike the other pickers, it keeps action and context in fields because
     * clickP needs them, and its popup is WRAP_CONTENT wide instead of MATCH_PARENT.
     */
    public void toChoosePrice(final Context context, View shaiView, View titleView, final ImageView priceImg, final String action) {
        // These are stored before the toggle check, so even a closing call updates them.
        this.action = action;
        this.context = context;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View popView = getLayoutInflater().inflate(R.layout.item_price_popwindow, null);
            ListView listRight = popView.findViewById(R.id.listRight);
            LinearLayout submitPrice = popView.findViewById(R.id.submitPrice);
            minPrice = popView.findViewById(R.id.minPrice);
            maxPrice = popView.findViewById(R.id.maxPrice);
            // listPrice is a field, so it is cleared first; otherwise each opening would append
            // the bands again after the old ones.
            listPrice.clear();
            listPrice.add("不限");
            listPrice.add("50万以下");
            listPrice.add("50-60万");
            listPrice.add("60-70万");
            listPrice.add("70-80万");
            listPrice.add("80-90万");
            listPrice.add("90-100万");
            listPrice.add("100-110万");
            listPrice.add("110-120万");
            listPrice.add("120万以上");
            // A new adapter is built for each opening, which is why the stored indexPrice is
            // applied right after.
            priceAdapter = new ChoosePriceAdapter(context, listPrice);
            listRight.setAdapter(priceAdapter);
            // The typed values are handed back to setTextView only when no band was picked.
            if (indexPrice == 0) {
                setTextView(R.id.minPrice, minP, popView);
                setTextView(R.id.maxPrice, maxP, popView);
            }
            // notifyDataSetInvalidated redraws the list so the mark appears on the stored band.
            priceAdapter.setChecked(indexPrice);
            priceAdapter.notifyDataSetInvalidated();
            listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A band pick drops any typed range: minP and maxP are emptied and passed to
                    // setTextView, then clickP encodes the band, closes the popup and broadcasts.
                    indexPrice = position;
                    priceAdapter.setChecked(position);
                    priceAdapter.notifyDataSetInvalidated();
                    minP = "";
                    maxP = "";
                    setTextView(R.id.minPrice, minP, popView);
                    setTextView(R.id.maxPrice, maxP, popView);
                    clickP();
                }
            });
            // Focusing a price box marks "不限" and sets indexPrice to 0, so clickP will use the
            // typed values.
            minPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        priceAdapter.setChecked(0);
                        priceAdapter.notifyDataSetInvalidated();
                        indexPrice = 0;
                    }
                }
            });
            maxPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        priceAdapter.setChecked(0);
                        priceAdapter.notifyDataSetInvalidated();
                        indexPrice = 0;
                    }
                }
            });
            // The watchers keep minP and maxP equal to the box text, including the empty strings
            // set after a band pick.
            minPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    minP = s.toString();
                }
            });

            maxPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    maxP = s.toString();
                }
            });
            // The submit button applies the typed range, or the band if one is still marked,
            // through clickP.
            submitPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickP();
                }
            });
            // Closes the popup and broadcasts "clear" without touching any price field.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(action);
                    intent.putExtra("type", "clear");
                    context.sendBroadcast(intent);
                }
            });
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMore) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toMore");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHu) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toHuXing");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isJia) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toJiaGe");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQu) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toQuYu");
                        context.sendBroadcast(intent);
                    }
                }
            });
            Rect rectangle = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
            ViewTreeObserver vto2 = shaiView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            ViewTreeObserver vto = titleView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // The height is computed as in the other pickers, but the popup width below is
            // WRAP_CONTENT.
            int popupHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            //新建弹窗
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight);
            //点任意其他地方弹窗消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(titleView);
            // isJia stays true until this popup's dismiss listener clears it.
            isJia = true;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isJia = false;
                    priceImg.setImageResource(R.drawable.icon_xia);
                }
            });
        }
    }

    /**
     * Converts indexPrice, or at 0 the typed boxes, into price and strPrice, then closes the popup
     * and broadcasts an apply using the action and context saved by toChoosePrice. It must run
     * after toChoosePrice has bound minPrice, maxPrice and popupWindow.
     */
    private void clickP() {
        if (indexPrice == 0) {
            // With both boxes empty there is no price filter, and both strings are emptied.
            if (!StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString())) {
                price = "";
                strPrice = "";
            } else if (StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString())) {
                // With only the min box filled, min 80 gives "80,0" and "80万以上".
                price = minPrice.getText().toString() + ",0";
                strPrice = minPrice.getText().toString() + "万以上";
            } else if (!StringUtil.stringNotNull(minPrice.getText().toString()) && StringUtil.stringNotNull(maxPrice.getText().toString())) {
                // With only the max box filled, max 60 gives "0,60" and "0-60万".
                price = "0," + maxPrice.getText().toString();
                strPrice = "0-" + maxPrice.getText().toString() + "万";
            } else {
                // With both boxes filled, only whole-number text works, since Integer.parseInt
                // throws NumberFormatException on anything else. For example, 70 and 95 give
                // "70,95" and "70-95万".
                if (Integer.parseInt(minPrice.getText().toString()) <= Integer.parseInt(maxPrice.getText().toString())) {
                    price = minPrice.getText().toString() + "," + maxPrice.getText().toString();
                    strPrice = minPrice.getText().toString() + "-" + maxPrice.getText().toString() + "万";
                } else {
                    // Reversed input, such as min 120 and max 90, gives minP 90, maxP 120, price
                    // "90,120" and strPrice "90-120万". The boxes themselves are not rewritten.
                    minP = maxPrice.getText().toString();
                    maxP = minPrice.getText().toString();
                    price = minP + "," + maxP;
                    strPrice = minP + "-" + maxP + "万";
                }
            }
        } else if (indexPrice == 1) {
            // The fixed bands follow listPrice order. Band 1 is "0,50", and band 9 is "120,0" with
            // no upper end.
            price = "0,50";
            strPrice = "0-50万";
        } else if (indexPrice == 2) {
            price = "50,60";
            strPrice = "50-60万";
        } else if (indexPrice == 3) {
            price = "60,70";
            strPrice = "60-70万";
        } else if (indexPrice == 4) {
            price = "70,80";
            strPrice = "70-80万";
        } else if (indexPrice == 5) {
            price = "80,90";
            strPrice = "80-90万";
        } else if (indexPrice == 6) {
            price = "90,100";
            strPrice = "90-100万";
        } else if (indexPrice == 7) {
            price = "100,110";
            strPrice = "100-110万";
        } else if (indexPrice == 8) {
            price = "110,120";
            strPrice = "110-120万";
        } else if (indexPrice == 9) {
            price = "120,0";
            strPrice = "120万以上";
        }
        // The popup closes before the broadcast, so its dismiss listener has already cleared
        // isJia.
        popupWindow.dismiss();
        Intent intent = new Intent(action);
        intent.putExtra("type", "");
        context.sendBroadcast(intent);
    }


    /**
     * Holds the position in quList, where 0 is "不限".
     */
    int indexQu = 0;  // 区域--------------------------------
    /**
     * onCreate fills this list once; the district popup only reads it.
     */
    List<String> quList = new ArrayList<>();
    /**
     * onCreate closes this query list right after copying its names into quList.
     */
    FlowQueryList<District> districtQueryList;
    /**
     * Holds the chosen district name, or an empty string for any district.
     */
    public String quYu = "";

    /**
     * Opens or closes the district popup that lists quList. A tap applies at once: it stores the
     * position and name, closes the popup and broadcasts an apply. quImg gets the down arrow when
     * the popup closes.
     */
    public void toChooseQuYu(final Context context, View shaiView, View titleView, final ImageView quImg, final String action) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View popView = getLayoutInflater().inflate(R.layout.item_quyu_popwindow, null);
            ListView listRight = popView.findViewById(R.id.listRight);
            // The adapter wraps quList itself, which was filled in onCreate.
            quAdapter = new ChooseQuYuAdapter(context, quList);
            listRight.setAdapter(quAdapter);
            quAdapter.setChecked(indexQu);
            quAdapter.notifyDataSetInvalidated();
            listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is stored so the next opening marks the same row.
                    indexQu = position;
                    quAdapter.setChecked(position);
                    quAdapter.notifyDataSetInvalidated();
                    if (indexQu == 0) {
                        quYu = "";
                    } else {
                        // quYu is the district name string taken from quList, not a database id.
                        quYu = quList.get(indexQu);
                    }
                    // There is no separate submit button here; a tap on a row closes the popup and
                    // applies.
                    popupWindow.dismiss();
                    Intent intent = new Intent(action);
                    intent.putExtra("type", "");
                    context.sendBroadcast(intent);
                }
            });
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(action);
                    intent.putExtra("type", "clear");
                    context.sendBroadcast(intent);
                }
            });
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMore) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toMore");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHu) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toHuXing");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isJia) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toJiaGe");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQu) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(action);
                        intent.putExtra("type", "toQuYu");
                        context.sendBroadcast(intent);
                    }
                }
            });
            Rect rectangle = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
            ViewTreeObserver vto2 = shaiView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            ViewTreeObserver vto = titleView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // The height and the MATCH_PARENT width are set the same way as in the "more" and room
            // popups.
            int popupHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            //新建弹窗
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            //点任意其他地方弹窗消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(titleView);
            // isQu stays true until this popup's dismiss listener clears it.
            isQu = true;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isQu = false;
                    quImg.setImageResource(R.drawable.icon_xia);
                }
            });
        }
    }

    /**
     * Each flag is true while its kind of popup is showing. It is set right after showAsDropDown
     * and cleared in that popup's dismiss listener. The tab buttons use these flags to tell
     * closing the current popup apart from switching to another.
     */
    private boolean isHu;
    private boolean isJia;
    private boolean isMore;
    private boolean isQu;

    /**
     * Resets the stored indexes, flags, ranges, codes and remembered texts to their empty states,
     * so the next popup opens blank and the fields read afterwards carry no filter. It touches no
     * views, so an open popup keeps showing its old marks until it is rebuilt. isMore, isHu, isJia
     * and isQu are left unchanged.
     */
    public void clearAll() {
        indexMian = 0;
        indexCeng = 0;
        indexLing = 0;
        indexLei = 0;
        indexPrice = 0;
        yaoshi = 0;
        geren = 0;
        xuequ = 0;
        jing = 0;
        jian = 0;
        jie = 0;
        one = 0;
        two = 0;
        three = 0;
        four = 0;
        five = 0;
        six = 0;
        huXing = "";
        minM = "";
        maxM = "";
        minC = "";
        maxC = "";
        minF = "";
        maxF = "";
        minP = "";
        maxP = "";
        indexQu = 0;
        quYu = "";
        price = "";
        leixing = "";
        mianji = "";
        louceng = "";
        fangling = "";
        strPrice = "";
        strHuXing = "";
    }
}
