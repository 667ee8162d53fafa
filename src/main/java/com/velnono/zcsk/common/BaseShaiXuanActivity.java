/*
 * Builds four drop-down filter panels for a listing screen: a tag panel for ㎡, floor, year and
 * type ranges plus seven checkboxes, a multi-select room-count panel, a price list with a typed
 * range, and a district list. All four share one popupWindow field, so at most one is open at a
 * time, and calling any toChoose method while a panel is showing only closes it. Each panel is
 * inflated fresh on every opening and restores its state from the public index, flag and text
 * fields, which outlive the views. Chosen ranges are stored as "min,max" strings, with 0 on one
 * side where the label has no bound on that side. Submitting or switching tabs dismisses the panel
 * and sends an "action.refresh.shaixuan" broadcast whose "type" extra says what the receiver
 * should do next. onCreate must run first, because it fills the district list from the database
 * and clearAll resets every stored selection.
 */
package com.velnono.zcsk.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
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
 * Base activity whose public fields hold the current filter selections; the toChoose methods read
 * and write them, and clearAll resets them.
 */
public class BaseShaiXuanActivity extends BaseActivity {

    /**
     * Returns the same layout that toChooseMore inflates for its popup.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.item_more_popwindow;
    }

    /**
     * One tag adapter per tag group in the more panel. Each is recreated on every toChooseMore
     * call, and the focus, clear and select handlers use it to move the selection back to position
     * 0.
     */
    TagAdapter<String> adapter;
    TagAdapter<String> adapterCeng;
    TagAdapter<String> adapterLing;
    TagAdapter<String> adapterLei;
    /**
     * Shared by all four panels. While it is non-null and showing, the next toChoose call of any
     * kind dismisses it, sets it to null and returns without opening anything.
     */
    public PopupWindow popupWindow;
    /**
     * 全查区域表
     */
    FlowQueryList<District> districtQueryList;
    /**
     * Recreated on each toChooseQuYu call over quList, which itself is filled only once in
     * onCreate.
     */
    ChooseQuYuAdapter quAdapter;
    /**
     * Position 0 is "不限", added in onCreate before any district names, so position 0 always means
     * no district filter; positions from 1 up follow the district query order.
     */
    List<String> quList = new ArrayList<>();

    /**
     * 全查价格
     */
    ChoosePriceAdapter priceAdapter;
    /**
     * Rebound to the new views each time the price panel is inflated; clickP reads their text when
     * it commits.
     */
    EditText minPrice, maxPrice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
        // it when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Added before the district names so that list position 0 is always the no-filter entry
        // that toChooseQuYu maps to an empty quYu.
        quList.add("不限");
        // DBFlow has to be initialised before the SQLite selects below run.
        FlowManager.init(new FlowConfig.Builder(this)
                .build()
        );
        // Stays 0 when no city name matches, in which case the district query runs with city_id 0.
        int id = 0;
        FlowQueryList<City> cityQueryList = SQLite.select().from(City.class).flowQueryList();
        for (int i = 0; i < cityQueryList.size(); i++) {
            // Substring match against the current user's city, not equality; the break makes the
            // first city in query order that contains the text win.
            if (cityQueryList.get(i).name.contains(getCurrentUser().getCity())) {
                id = cityQueryList.get(i).id;
                break;
            }
        }
        cityQueryList.close();
        // Only districts whose city_id equals the matched id are loaded, and each name is appended
        // after "不限".
        districtQueryList = SQLite.select().from(District.class).where(District_Table.city_id.eq(id)).flowQueryList();
        for (int i = 0; i < districtQueryList.size(); i++) {
            quList.add(districtQueryList.get(i).name);
        }
        districtQueryList.close();
    }

    /**
     * 筛选中的全查
     *
     * @param context
     * @param shaiView
     * @param titleView
     * @param moreImg
     */
    private boolean isMore;

    /**
     * Opens the more panel below titleView, or closes whatever panel is open. Values are kept in
     * fields as the user taps; moreSubmit folds typed ranges in and broadcasts, and the dismiss
     * listener clears isMore and resets moreImg to icon_xia. shaiView is only observed for one
     * layout pass, and context is used to inflate the tag views.
     */
    public void toChooseMore(final Context context, final View shaiView, final View titleView, final ImageView moreImg) {
        // Toggle rule: if a panel is already up, of any kind, this call only closes it, so a
        // second call is needed to open the more panel.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        } else {
            // A new view tree is inflated every time, so all the view fields below point to new
            // widgets, and previous choices must be copied back from the index and text fields.
            View popView = getLayoutInflater().inflate(R.layout.item_more_popwindow, null);
            final TagFlowLayout flowLayout = (TagFlowLayout) popView.findViewById(R.id.flowLayout);
            final TagFlowLayout flLouCeng = (TagFlowLayout) popView.findViewById(R.id.flLouCeng);
            final TagFlowLayout flFangLing = (TagFlowLayout) popView.findViewById(R.id.flFangLing);
            final TagFlowLayout flLeiXing = (TagFlowLayout) popView.findViewById(R.id.flLeiXing);
            LinearLayout moreSubmit = (LinearLayout) popView.findViewById(R.id.moreSubmit);
            LinearLayout moreClear = (LinearLayout) popView.findViewById(R.id.moreClear);
            // Public fields are rebound here so that mianJd, cengJd, lingJd and cbBian act on this
            // panel's widgets.
            minMian = (EditText) popView.findViewById(R.id.minMian);
            maxMian = (EditText) popView.findViewById(R.id.maxMian);
            minCeng = (EditText) popView.findViewById(R.id.minCeng);
            maxCeng = (EditText) popView.findViewById(R.id.maxCeng);
            minLing = (EditText) popView.findViewById(R.id.minLing);
            maxLing = (EditText) popView.findViewById(R.id.maxLing);
            // cb1 acts as the no-extra-filters box, and cb2 to cb7 drive the six 0/1 flags in
            // order; cbBian keeps the two sides consistent.
            cb1 = (CheckBox) popView.findViewById(R.id.cb1);
            cb2 = (CheckBox) popView.findViewById(R.id.cb2);
            cb3 = (CheckBox) popView.findViewById(R.id.cb3);
            cb4 = (CheckBox) popView.findViewById(R.id.cb4);
            cb5 = (CheckBox) popView.findViewById(R.id.cb5);
            cb6 = (CheckBox) popView.findViewById(R.id.cb6);
            cb7 = (CheckBox) popView.findViewById(R.id.cb7);
            // Closes the panel and broadcasts type "clear"; no field is reset here, and clearAll
            // is the method that empties the stored selections.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    sendBroadcast(intent);
                }
            });
            // The tab for the panel that is already open only closes it; any other tab closes this
            // panel and broadcasts its own type so the receiver can open that panel.
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMore) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toMore");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toHuXing");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toJiaGe");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toQuYu");
                        sendBroadcast(intent);
                    }
                }
            });
            // Commits the typed ranges. Each range is read from its text fields only when its tag
            // group sits at position 0, so a tag choice is never overwritten by the text fields.
            // When both fields of a group are empty, the stored string is left as it was.
            moreSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (indexMian == 0) {
                        // Exactly one side filled: the missing side becomes 0. Both filled: they
                        // are compared as ints and written low before high. Example: min "120",
                        // max "80" gives mianji "80,120".
                        if (StringUtil.stringNotNull(minMian.getText().toString()) || StringUtil.stringNotNull(maxMian.getText().toString())) {
                            if (StringUtil.stringNotNull(minMian.getText().toString()) && !StringUtil.stringNotNull(maxMian.getText().toString())) {
                                // Only the lower bound was typed, so 0 fills the upper side; for
                                // example "60" gives "60,0", the same shape as the "200㎡以上" tag's
                                // "200,0".
                                mianji = minMian.getText().toString() + "," + 0;
                            } else if (!StringUtil.stringNotNull(minMian.getText().toString()) && StringUtil.stringNotNull(maxMian.getText().toString())) {
                                mianji = 0 + "," + maxMian.getText().toString();
                            } else if (Integer.parseInt(minMian.getText().toString()) <= Integer.parseInt(maxMian.getText().toString())) {
                                mianji = minMian.getText().toString() + "," + maxMian.getText().toString();
                            } else {
                                // In the reversed case the remembered texts are swapped too, so
                                // the fields show the range in order when the panel is reopened.
                                minM = maxMian.getText().toString();
                                maxM = minMian.getText().toString();
                                mianji = maxMian.getText().toString() + "," + minMian.getText().toString();
                            }
                        }
                    }
                    // Same rules as the ㎡ group, applied to the floor fields, louceng and
                    // minC/maxC.
                    if (indexCeng == 0) {
                        if (StringUtil.stringNotNull(minCeng.getText().toString()) || StringUtil.stringNotNull(maxCeng.getText().toString())) {
                            if (StringUtil.stringNotNull(minCeng.getText().toString()) && !StringUtil.stringNotNull(maxCeng.getText().toString())) {
                                louceng = minCeng.getText().toString() + "," + 0;
                            } else if (!StringUtil.stringNotNull(minCeng.getText().toString()) && StringUtil.stringNotNull(maxCeng.getText().toString())) {
                                louceng = 0 + "," + maxCeng.getText().toString();
                            } else if (Integer.parseInt(minCeng.getText().toString()) <= Integer.parseInt(maxCeng.getText().toString())) {
                                louceng = minCeng.getText().toString() + "," + maxCeng.getText().toString();
                            } else {
                                minC = maxCeng.getText().toString();
                                maxC = minCeng.getText().toString();
                                louceng = maxCeng.getText().toString() + "," + minCeng.getText().toString();
                            }
                        }
                    }
                    // Same rules again for the year fields, fangling and minF/maxF.
                    if (indexLing == 0) {
                        if (StringUtil.stringNotNull(minLing.getText().toString()) || StringUtil.stringNotNull(maxLing.getText().toString())) {
                            if (StringUtil.stringNotNull(minLing.getText().toString()) && !StringUtil.stringNotNull(maxLing.getText().toString())) {
                                fangling = minLing.getText().toString() + "," + 0;
                            } else if (!StringUtil.stringNotNull(minLing.getText().toString()) && StringUtil.stringNotNull(maxLing.getText().toString())) {
                                fangling = 0 + "," + maxLing.getText().toString();
                            } else if (Integer.parseInt(minLing.getText().toString()) <= Integer.parseInt(maxLing.getText().toString())) {
                                fangling = minLing.getText().toString() + "," + maxLing.getText().toString();
                            } else {
                                minF = maxLing.getText().toString();
                                maxF = minLing.getText().toString();
                                fangling = maxLing.getText().toString() + "," + minLing.getText().toString();
                            }
                        }
                    }
                    // Dismisses before broadcasting; the empty type tells the receiver to apply
                    // the filters instead of switching panels.
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "");
                    sendBroadcast(intent);
                }
            });
            // Tag labels by position. The select listeners below turn each position into a fixed
            // string, so adding or reordering labels means changing those branches as well.
            final List<String> data = new ArrayList<>();
            final List<String> dataCeng = new ArrayList<>();
            final List<String> dataLing = new ArrayList<>();
            final List<String> dataLei = new ArrayList<>();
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
            // Every tag is an item_tag TextView inflated from the caller's context and showing the
            // label string.
            adapter = new TagAdapter<String>(data) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flowLayout.setAdapter(adapter);
            // Tag selection for ㎡. An empty selection set, detected by its toString being "[]",
            // forces the tag back to position 0 and clears mianji. Otherwise the first position in
            // the set is decoded into a range.
            flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    if (selectPosSet.toString().equals("[]")) {
                        adapter.setSelectedList(0);
                        mianji = "";
                        indexMian = 0;
                    } else {
                        // Only the first element of the set is read, so the group is treated as
                        // single-select; for example position 3 "70-90㎡" becomes "70,90".
                        indexMian = selectPosSet.iterator().next();
                        if (indexMian == 0) {
                            mianji = "";
                        } else if (indexMian == 1) {
                            // "50㎡以下" is encoded with 0 as its lower side, and "200㎡以上" uses 0 as
                            // its upper side.
                            mianji = 0 + "," + 50;
                        } else if (indexMian == 2) {
                            mianji = 50 + "," + 70;
                        } else if (indexMian == 3) {
                            mianji = 70 + "," + 90;
                        } else if (indexMian == 4) {
                            mianji = 90 + "," + 110;
                        } else if (indexMian == 5) {
                            mianji = 110 + "," + 130;
                        } else if (indexMian == 6) {
                            mianji = 130 + "," + 150;
                        } else if (indexMian == 7) {
                            mianji = 150 + "," + 200;
                        } else if (indexMian == 8) {
                            mianji = 200 + "," + 0;
                        }
                    }
                    // Clears the typed ㎡ fields after any tag tap, so typed text and a tag choice
                    // never both apply.
                    mianJd();
                }
            });
            // Restores the previous tag choice on reopening. The typed values are restored only
            // for position 0, and this happens before the TextWatchers are attached, so restoring
            // does not write back into minM/maxM.
            adapter.setSelectedList(indexMian);
            if (indexMian == 0) {
                setTextView(R.id.minMian, minM, popView);
                setTextView(R.id.maxMian, maxM, popView);
            }
            // Focusing either typed field switches the group to custom mode: the tag goes back to
            // 0, the index becomes 0, and mianji is emptied until moreSubmit rebuilds it from the
            // text.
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
            // Copies the text into minM on every edit so it survives the panel being rebuilt. The
            // mianJd and moreClear setText("") calls also pass through here and empty minM.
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
            //楼层--------------------------------------------------------
            adapterCeng = new TagAdapter<String>(dataCeng) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flLouCeng.setAdapter(adapterCeng);
            // Floor tags. Position 1 "地下" encodes as "0,0", "1层" as "1,1", and "16层以上" as "16,0",
            // using 0 as the open upper side.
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
                            louceng = 0 + "," + 0;
                        } else if (indexCeng == 2) {
                            louceng = 1 + "," + 1;
                        } else if (indexCeng == 3) {
                            louceng = 2 + "," + 3;
                        } else if (indexCeng == 4) {
                            louceng = 4 + "," + 6;
                        } else if (indexCeng == 5) {
                            louceng = 7 + "," + 10;
                        } else if (indexCeng == 6) {
                            louceng = 11 + "," + 15;
                        } else if (indexCeng == 7) {
                            louceng = 16 + "," + 0;
                        }
                    }
                    cengJd();
                }
            });
            // Same restore order as the ㎡ group: tag index first, then the typed floor values only
            // in custom mode, and the watchers attached afterwards.
            adapterCeng.setSelectedList(indexCeng);
            if (indexCeng == 0) {
                setTextView(R.id.minCeng, minC, popView);
                setTextView(R.id.maxCeng, maxC, popView);
            }
            // Focusing a floor field resets the floor tags to 0 and empties louceng, as the ㎡
            // fields do for mianji.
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
            // Keeps minC and maxC equal to the floor fields' text across panel rebuilds.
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
            //房龄-----------------------------------------------------------
            adapterLing = new TagAdapter<String>(dataLing) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flFangLing.setAdapter(adapterLing);
            // Year tags. "5年以下" encodes as "0,5" and "25年以上" as "25,0"; the ranges in between are
            // taken straight from the labels, for example "11-15年" becomes "11,15".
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
                            fangling = 0 + "," + 5;
                        } else if (indexLing == 2) {
                            fangling = 6 + "," + 10;
                        } else if (indexLing == 3) {
                            fangling = 11 + "," + 15;
                        } else if (indexLing == 4) {
                            fangling = 16 + "," + 20;
                        } else if (indexLing == 5) {
                            fangling = 21 + "," + 25;
                        } else if (indexLing == 6) {
                            fangling = 25 + "," + 0;
                        }
                    }
                    lingJd();
                }
            });
            // The typed year values are restored only when no year tag other than position 0 is
            // selected.
            adapterLing.setSelectedList(indexLing);
            if (indexLing == 0) {
                setTextView(R.id.minLing, minF, popView);
                setTextView(R.id.maxLing, maxF, popView);
            }
            // Focusing a year field resets the year tags to 0 and empties fangling.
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
            // Keeps minF and maxF equal to the year fields' text across panel rebuilds.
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
            //类型-----------------------------------------------------------
            adapterLei = new TagAdapter<String>(dataLei) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flLeiXing.setAdapter(adapterLei);
            // Type tags map to codes rather than ranges: 住宅 becomes "1", 写字楼 "4", 商铺 "3" and 别墅
            // "2", the codes the publish screen stores. An empty selection resets to "不限" and
            // empties leixing. There are no typed fields, so moreSubmit does not touch leixing.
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
            // Restoring the tag and calling cbBian before the checkbox listeners are attached
            // means the restore does not run those listeners or change the flags.
            adapterLei.setSelectedList(indexLei);
            cbBian();
            // Checking cb1 zeros all six flags, and cbBian then unchecks cb2 to cb7. Those
            // unchecks run their own listeners, which call cbBian again; the nested calls stop
            // once every box matches the all-zero flags. Unchecking cb1 does nothing here.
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
            // Each of cb2 to cb7 sets its flag to 1 or 0 and calls cbBian. That unchecks cb1 when
            // any flag is set and checks cb1 again when the last one is cleared; for example,
            // unchecking the only checked box cb4 leaves all flags at 0, so cb1 comes back.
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
            // Resets every choice in the more panel without closing it or broadcasting. Indices
            // and flags are zeroed first so the adapter and cbBian calls show the defaults;
            // setText("") then also empties the remembered min/max texts through the watchers, and
            // the encoded strings are cleared last.
            moreClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    indexMian = 0;
                    indexCeng = 0;
                    indexLing = 0;
                    indexLei = 0;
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
                    cbBian();
                    minMian.setText("");
                    maxMian.setText("");
                    minCeng.setText("");
                    maxCeng.setText("");
                    minLing.setText("");
                    maxLing.setText("");
                    mianji = "";
                    louceng = "";
                    fangling = "";
                    leixing = "";
                }
            });
            // Fills rectangle with the visible part of the window; its top is the first usable
            // row, below the status bar.
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // Both layout listeners only unregister themselves on the first global layout pass.
            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            ViewTreeObserver vto2 = titleView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // The panel height is the display height minus the visible-frame top minus the title
            // height, so it fills the screen below the title. Example: 1920 − 72 − 144 = 1704
            // pixels. titleView must already be laid out for its height to be non-zero.
            int pop = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, pop);
            // The background drawable and outside-touchable setting let a touch outside close the
            // panel, and focusable lets the EditTexts inside take keyboard input.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(titleView);
            // Set only after the panel is shown. The dismiss listener clears it again and puts the
            // arrow image back to icon_xia, however the panel was closed.
            isMore = true;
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
     * Typed range fields of the more panel, rebound on every opening and read by the Jd helpers
     * and moreSubmit.
     */
    public EditText minMian, maxMian;
    public EditText minCeng, maxCeng;
    public EditText minLing, maxLing;
    /**
     * Selected tag positions, where 0 means "不限" or custom mode; they outlive the panel views and
     * decide what is restored and whether typed text is read.
     */
    public int indexMian = 0;
    public int indexCeng = 0;
    public int indexLing = 0;
    public int indexLei = 0;
    /**
     * Each flag is 0 or 1 and mirrors cb2 to cb7 in order; all six at 0 is the state in which
     * cbBian checks cb1.
     */
    public int yaoshi = 0;//要是
    public int geren = 0;//个人
    public int xuequ = 0;//学区
    public int jing = 0;//精
    public int jian = 0;//简
    public int jie = 0;//捷
    /**
     * Raw text of the typed range fields, kept so reopened panels can show it; moreSubmit may swap
     * a pair when it is entered high before low.
     */
    public String minM = "";
    public String maxM = "";
    public String minC = "";
    public String maxC = "";
    public String minF = "";
    public String maxF = "";
    /**
     * Encoded "min,max" range strings; an empty string means no filter for that group.
     */
    public String mianji = "";
    public String louceng = "";
    public String fangling = "";
    public String leixing = "";
    /**
     * Room-count selection: huXing holds numbers such as "1,3", and strHuXing holds the matching
     * labels; both are rebuilt by HuXingBianLi.
     */
    public String huXing = "";
    public String strHuXing = "";
    /**
     * 0/1 flags for cbOne to cbSix, used to tick the boxes again when the room panel is reopened.
     */
    public int one = 0;
    public int two = 0;
    public int three = 0;
    public int four = 0;
    public int five = 0;
    public int six = 0;
    public CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7;
    public TextView txtBuxian, txtOne, txtTwo, txtThree, txtFour, txtFive, txtSix;
    public CheckBox cbOne, cbTwo, cbThree, cbFour, cbFive, cbSix;
    public RelativeLayout rlOne, rlTwo, rlThree, rlFour, rlFive, rlSix;

    /**
     * Runs after a ㎡ tag tap. Making the fields focusable in touch mode and then clearing their
     * focus moves the cursor out of them. setText("") empties the visible text, and through the
     * watchers also minM and maxM.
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
     * Same steps as mianJd for the floor fields, also emptying minC and maxC.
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
     * Same steps as mianJd for the year fields, also emptying minF and maxF.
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
     * Makes the checkboxes match the flags. With no flag set, only cb1 is checked. Otherwise each
     * set flag checks its box and cb1 is unchecked. This branch never unchecks cb2 to cb7, so
     * boxes whose flag is 0 keep whatever state they already have.
     */
    public void cbBian() {
        if (yaoshi != 1 && geren != 1 && xuequ != 1 && jing != 1 && jian != 1 && jie != 1) {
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
            cb1.setChecked(false);
        }
    }

    /**
     * 筛选的户型
     *
     * @param context
     * @param shaiView
     * @param titleView
     * @param huImg
     */

    private boolean isHu;

    /**
     * Opens the room-count panel below titleView, or closes whatever panel is open. Row taps
     * toggle boxes and rebuild huXing/strHuXing straight away, so submit only has to close and
     * broadcast; the dismiss listener clears isHu and resets huImg.
     */
    public void toChooseHuXing(final Context context, final View shaiView, final View titleView, final ImageView huImg) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        } else {
            View popView = getLayoutInflater().inflate(R.layout.item_huxing_popwindow, null);
            RelativeLayout buxian = (RelativeLayout) popView.findViewById(R.id.buxian);
            LinearLayout submit = (LinearLayout) popView.findViewById(R.id.submit);
            txtBuxian = (TextView) popView.findViewById(R.id.txtBuxian);
            txtOne = (TextView) popView.findViewById(R.id.txtOne);
            txtTwo = (TextView) popView.findViewById(R.id.txtTwo);
            txtThree = (TextView) popView.findViewById(R.id.txtThree);
            txtFive = (TextView) popView.findViewById(R.id.txtFive);
            txtFour = (TextView) popView.findViewById(R.id.txtFour);
            txtSix = (TextView) popView.findViewById(R.id.txtSix);
            cbOne = (CheckBox) popView.findViewById(R.id.cbOne);
            cbTwo = (CheckBox) popView.findViewById(R.id.cbTwo);
            cbThree = (CheckBox) popView.findViewById(R.id.cbThree);
            cbFour = (CheckBox) popView.findViewById(R.id.cbFour);
            cbFive = (CheckBox) popView.findViewById(R.id.cbFive);
            cbSix = (CheckBox) popView.findViewById(R.id.cbSix);
            rlOne = (RelativeLayout) popView.findViewById(R.id.rlOne);
            rlTwo = (RelativeLayout) popView.findViewById(R.id.rlTwo);
            rlThree = (RelativeLayout) popView.findViewById(R.id.rlThree);
            rlFour = (RelativeLayout) popView.findViewById(R.id.rlFour);
            rlFive = (RelativeLayout) popView.findViewById(R.id.rlFive);
            rlSix = (RelativeLayout) popView.findViewById(R.id.rlSix);
            // "不限" is highlighted by default; any restored flag below turns it back to the normal
            // colour.
            txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
            // Restores the ticked boxes and highlighted labels from the one to six flags before
            // any row listener is attached.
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
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    sendBroadcast(intent);
                }
            });
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMore) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toMore");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toHuXing");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toJiaGe");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toQuYu");
                        sendBroadcast(intent);
                    }
                }
            });
            // A row tap toggles its box by hand, recolours the label and sets the flag, then
            // HuXingBianLi rebuilds the strings and the "不限" colour from all six boxes.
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
            // "不限" unticks all six boxes and resets the colours, strings and flags directly,
            // without calling HuXingBianLi.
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
            // Only closes and broadcasts an empty type, because huXing and strHuXing are already
            // up to date after every row tap.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "");
                    sendBroadcast(intent);
                }
            });
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            ViewTreeObserver vto2 = titleView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // Same sizing as the more panel: full width, with a height that fills the screen below
            // titleView.
            int pop = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, pop);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(titleView);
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
     * Builds the room strings from the boxes in order one to six, each entry followed by a comma,
     * and then drops the last character. Example: cbOne and cbThree ticked gives huXing "1,3" and
     * strHuXing "一室,三室"; cbSix adds 6 with the label "五室以上". The trimming branch runs only when at
     * least one box is ticked, so a comma is always there to remove.
     */
    private void HuXingBianLi() {
        if (cbOne.isChecked() || cbTwo.isChecked() || cbThree.isChecked() || cbFour.isChecked() ||
                cbFive.isChecked() || cbSix.isChecked()) {
            huXing = "";
            strHuXing = "";
            txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            if (cbOne.isChecked()) {
                huXing = huXing + 1 + ",";
                strHuXing = strHuXing + "一室,";
            }
            if (cbTwo.isChecked()) {
                huXing = huXing + 2 + ",";
                strHuXing = strHuXing + "二室,";
            }
            if (cbThree.isChecked()) {
                huXing = huXing + 3 + ",";
                strHuXing = strHuXing + "三室,";
            }
            if (cbFour.isChecked()) {
                huXing = huXing + 4 + ",";
                strHuXing = strHuXing + "四室,";
            }
            if (cbFive.isChecked()) {
                huXing = huXing + 5 + ",";
                strHuXing = strHuXing + "五室,";
            }
            if (cbSix.isChecked()) {
                huXing = huXing + 6 + ",";
                strHuXing = strHuXing + "五室以上,";
            }
            huXing = huXing.substring(0, huXing.length() - 1);
            strHuXing = strHuXing.substring(0, strHuXing.length() - 1);
        } else {
            huXing = "";
            strHuXing = "";
            txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * 筛选中的价格
     *
     * @param context
     * @param shaiView
     * @param titleView
     * @param priceImg
     */
    private List<String> listPrice = new ArrayList<>();
    /**
     * Selected position in listPrice; 0 means "不限" or custom mode, in which clickP reads the typed
     * fields.
     */
    int indexPrice = 0;
    private boolean isJia;
    /**
     * minP and maxP hold the typed text; price is the encoded "min,max" filter and strPrice the
     * label built from it, both written only by clickP or cleared by clearAll.
     */
    public String minP = "";
    public String maxP = "";
    public String price = "";
    public String strPrice = "";

    /**
     * Opens the price panel below titleView, or closes whatever panel is open. Tapping a list row
     * or the submit button goes through clickP, which encodes the choice, closes the panel and
     * broadcasts; the dismiss listener clears isJia and resets priceImg.
     */
    public void toChoosePrice(final Context context, final View shaiView, final View titleView, final ImageView priceImg) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        } else {
            View popView = getLayoutInflater().inflate(R.layout.item_price_popwindow, null);
            ListView listRight = (ListView) popView.findViewById(R.id.listRight);
            LinearLayout submitPrice = (LinearLayout) popView.findViewById(R.id.submitPrice);
            minPrice = (EditText) popView.findViewById(R.id.minPrice);
            maxPrice = (EditText) popView.findViewById(R.id.maxPrice);
            // listPrice is a field that survives between openings, so it is emptied before
            // refilling; otherwise each opening would append another ten entries.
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
            priceAdapter = new ChoosePriceAdapter(context, listPrice);
            listRight.setAdapter(priceAdapter);
            // The typed bounds are restored only in custom mode, and before the watchers are
            // attached, so restoring does not feed back into minP/maxP.
            if (indexPrice == 0) {
                setTextView(R.id.minPrice, minP, popView);
                setTextView(R.id.maxPrice, maxP, popView);
            }
            priceAdapter.setChecked(indexPrice);
            priceAdapter.notifyDataSetInvalidated();
            // Tapping a row selects it, empties the typed fields and their remembered text, and
            // commits at once through clickP, which also closes the panel. Tapping row 0 therefore
            // clears the price filter, because both fields are empty by then.
            listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    sendBroadcast(intent);
                }
            });
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMore) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toMore");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toHuXing");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toJiaGe");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toQuYu");
                        sendBroadcast(intent);
                    }
                }
            });
            // Focusing a typed field switches the list back to row 0 and custom mode; unlike the ㎡
            // fields, price is not emptied here and is only replaced on the next clickP.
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
            // Keeps minP and maxP equal to the fields' text so a reopened panel can show it.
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
            // Commits the typed range, or the selected row, through clickP.
            submitPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickP();
                }
            });
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            ViewTreeObserver vto2 = titleView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            int pop = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            // Unlike the other panels, the width wraps its content instead of filling the parent.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, pop);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Each setSoftInputMode call replaces the stored mode, so the ADJUST_RESIZE set next
            // is the value that applies.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.showAsDropDown(titleView);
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
     * Encodes the price choice and then always closes the panel and broadcasts an empty type, so
     * it must only run while popupWindow is non-null. In custom mode the typed values are combined
     * as moreSubmit does, but with both fields empty the filter is cleared. Example: min "80" with
     * max empty gives "80,0" and "80万以上".
     */
    private void clickP() {
        if (indexPrice == 0) {
            if (StringUtil.stringNotNull(minPrice.getText().toString()) || StringUtil.stringNotNull(maxPrice.getText().toString())) {
                if (StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString())) {
                    price = minPrice.getText().toString() + "," + 0;
                    strPrice = minPrice.getText().toString() + "万以上";
                } else if (!StringUtil.stringNotNull(minPrice.getText().toString()) && StringUtil.stringNotNull(maxPrice.getText().toString())) {
                    price = 0 + "," + maxPrice.getText().toString();
                    strPrice = 0 + "-" + maxPrice.getText().toString() + "万";
                } else if (Integer.parseInt(minPrice.getText().toString()) <= Integer.parseInt(maxPrice.getText().toString())) {
                    price = minPrice.getText().toString() + "," + maxPrice.getText().toString();
                    strPrice = minPrice.getText().toString() + "-" + maxPrice.getText().toString() + "万";
                } else {
                    minP = maxPrice.getText().toString();
                    maxP = minPrice.getText().toString();
                    price = minP + "," + maxP;
                    strPrice = minP + "-" + maxP + "万";
                }
            } else {
                price = "";
                strPrice = "";
            }
        } else if (indexPrice == 1) {
            price = 0 + "," + 50;
            strPrice = 0 + "-" + 50 + "万";
        } else if (indexPrice == 2) {
            price = 50 + "," + 60;
            strPrice = 50 + "-" + 60 + "万";
        } else if (indexPrice == 3) {
            price = 60 + "," + 70;
            strPrice = 60 + "-" + 70 + "万";
        } else if (indexPrice == 4) {
            price = 70 + "," + 80;
            strPrice = 70 + "-" + 80 + "万";
        } else if (indexPrice == 5) {
            price = 80 + "," + 90;
            strPrice = 80 + "-" + 90 + "万";
        } else if (indexPrice == 6) {
            price = 90 + "," + 100;
            strPrice = 90 + "-" + 100 + "万";
        } else if (indexPrice == 7) {
            price = 100 + "," + 110;
            strPrice = 100 + "-" + 110 + "万";
        } else if (indexPrice == 8) {
            price = 110 + "," + 120;
            strPrice = 110 + "-" + 120 + "万";
        } else if (indexPrice == 9) {
            price = 120 + "," + 0;
            strPrice = 120 + "万以上";
        }
        popupWindow.dismiss();
        Intent intent = new Intent("action.refresh.shaixuan");
        intent.putExtra("type", "");
        sendBroadcast(intent);
    }

    /**
     * 筛选中的区域
     *
     * @param context
     * @param shaiView
     * @param titleView
     * @param quImg
     */
    private boolean isQu;
    /**
     * Selected position in quList. quYu is the chosen district's name, and is empty for position
     * 0.
     */
    int indexQu = 0;
    public String quYu = "";

    /**
     * Opens the district panel below titleView, or closes whatever panel is open. A row tap
     * commits at once: it stores the index and name, closes the panel and broadcasts an empty
     * type; the dismiss listener clears isQu and resets quImg.
     */
    public void toChooseQuYu(final Context context, final View shaiView, final View titleView, final ImageView quImg) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        } else {
            View popView = getLayoutInflater().inflate(R.layout.item_quyu_popwindow, null);
            ListView listRight = (ListView) popView.findViewById(R.id.listRight);
            // The adapter is built on quList, which was filled once in onCreate, so every opening
            // lists the same districts.
            quAdapter = new ChooseQuYuAdapter(context, quList);
            listRight.setAdapter(quAdapter);
            quAdapter.setChecked(indexQu);
            quAdapter.notifyDataSetInvalidated();
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    sendBroadcast(intent);
                }
            });
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMore) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toMore");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toHuXing");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toJiaGe");
                        sendBroadcast(intent);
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
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toQuYu");
                        sendBroadcast(intent);
                    }
                }
            });
            listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    indexQu = position;
                    quAdapter.setChecked(indexQu);
                    quAdapter.notifyDataSetInvalidated();
                    // Position 0 is "不限", so it stores an empty quYu instead of that label.
                    if (indexQu == 0) {
                        quYu = "";
                    } else {
                        quYu = quList.get(indexQu);
                    }
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "");
                    sendBroadcast(intent);
                }
            });
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            ViewTreeObserver vto2 = titleView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // Same sizing as the more panel: full width, with a height that fills the screen below
            // titleView.
            int pop = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, pop);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(titleView);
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

    //清空所有数据
    public void clearAll() {
        // Resets every stored selection, flag, remembered text and encoded string to its default,
        // so the next panel opened shows "不限" everywhere. It touches neither views nor
        // popupWindow, and the is-showing flags and quList are left as they are.
        indexMian = 0;
        indexCeng = 0;
        indexLing = 0;
        indexLei = 0;
        indexPrice = 0;
        yaoshi = 0;//要是
        geren = 0;//个人
        xuequ = 0;//学区
        jing = 0;//精
        jian = 0;//简
        jie = 0;//捷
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
