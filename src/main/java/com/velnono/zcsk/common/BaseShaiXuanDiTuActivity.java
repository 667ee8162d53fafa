/*
 * Keeps a set of search filter values in instance fields and shows three PopupWindows for editing
 * them: one with area (㎡), floor (层), building age (年), type tags and feature checkboxes, one with
 * room counts (室) and one with price (万). Each toChoose method toggles the single shared
 * popupWindow. A call while any popup is showing only closes it. Otherwise the method inflates a
 * fresh layout, rebinds the view fields, restores the remembered selection and shows the popup
 * under titleView. Choices are written into public fields as "min,max" strings, codes or 0/1
 * flags. Every apply, clear or tab action dismisses the popup and sends the
 * "action.refresh.shaixuan" broadcast, whose "type" extra tells the receiver what to do next.
 * onCreate loads the district names of the current user's city from the local database into
 * quList.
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
import android.view.Gravity;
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
 * All filter state lives in fields rather than in the popup views. A popup that is closed and
 * rebuilt, or a different popup, can therefore restore and read the same values, and clearAll can
 * reset them without touching any view.
 */
public class BaseShaiXuanDiTuActivity extends BaseActivity {

    // 筛选用的数据
    List<String> quList = new ArrayList<>();

    /**
     * District rows whose city_id equals the id matched in onCreate, kept in query order.
     */
    FlowQueryList<District> districtQueryList;

    /**
     * Reassigned every time toChooseHuXing inflates its popup, so these always refer to the most
     * recently built room-count popup. They are null until that method has run once.
     */
    public TextView txtOne, txtTwo, txtThree, txtFour, txtFive, txtSix, txtBuxian;
    /**
     * cbOne to cbSix belong to the room-count popup and cb1 to cb7 to the more-filters popup. In
     * the second set cb1 is the 不限 box, and cbBian keeps it consistent with the six flags behind
     * cb2 to cb7.
     */
    public CheckBox cbOne, cbTwo, cbThree, cbFour, cbFive, cbSix, cb1, cb2, cb3, cb4, cb5, cb6, cb7;
    public RelativeLayout rlOne, rlTwo, rlThree, rlFour, rlFive, rlSix;
    /**
     * Typed range inputs for area, floor and building age. They are rebound on each toChooseMore,
     * and mianJd, cengJd, lingJd and moreClear assume toChooseMore has already run.
     */
    public EditText minMian, maxMian, minCeng, maxCeng, minLing, maxLing;

    /**
     * Only one popup exists at a time. Each toChoose method checks this field first, and a popup
     * that is showing is dismissed and nulled instead of a second one being opened.
     */
    public PopupWindow popupWindow;
    /**
     * Each flag is true only while its popup (price, more filters, room count) is showing, and
     * that popup's dismiss listener resets it. The tab buttons inside every popup read these flags
     * to choose between simply closing and asking, by broadcast, for another popup.
     */
    private boolean isJia, isMore, isHu;

    /**
     * Selected tag positions, restored when the popup is rebuilt. Position 0 is 不限, and it is also
     * the only state in which a typed custom range is applied.
     */
    public int indexMian = 0, indexCeng = 0, indexLing = 0, indexLei = 0;

    /**
     * 0/1 flags set by the listeners of cb2 to cb7. cbBian turns them back into checkbox states,
     * which is how the boxes are restored when the popup is rebuilt.
     */
    public int yaoshi = 0, geren = 0, xuequ = 0, jing = 0, jian = 0, jie = 0;

    // 需要传值的面积，楼层，房龄，类型，户型
    public String minM = "", maxM = "", minC = "", maxC = "", minF = "", maxF = "";
    /**
     * Values for the receiver of the refresh broadcast. Ranges are "min,max" strings in which 0
     * marks an open end, so "200,0" is 200 and above and "0,50" is up to 50. An empty string means
     * no filter. huXing holds room counts such as "1,3" and strHuXing their labels. minM to maxF,
     * the line above, keep the raw typed text so it can be shown again.
     */
    public String mianji = "", louceng = "", fangling = "", leixing = "", huXing = "", strHuXing = "";

    /**
     * Set to 1 when the matching room-count row (one to five rooms; six is 五室以上) is ticked.
     * toChooseHuXing reads them to restore the ticks and highlights.
     */
    public int one = 0, two = 0, three = 0, four = 0, five = 0, six = 0;
    /**
     * Reused across opens of the price popup, so toChoosePrice clears it before adding the labels
     * again.
     */
    private List<String> listPrice = new ArrayList<>();
    ChoosePriceAdapter priceAdapter;
    /**
     * Selected price row. 0 is 不限 and makes clickP build the value from the typed range instead of
     * a fixed row.
     */
    int indexPrice = 0;

    EditText minPrice, maxPrice;
    /**
     * minP and maxP follow the typed price text through text watchers. price is the "min,max"
     * value and strPrice its label, and only clickP writes them.
     */
    public String minP = "", maxP = "", price = "", strPrice = "";

    /**
     * One adapter per tag group. They are fields because the select listeners and moreClear reach
     * them after toChooseMore has returned.
     */
    TagAdapter<String> adapter, adapterCeng, adapterLing, adapterLei;

    @Override
    protected int setLayoutId() {
        // Returns the same layout that toChooseMore inflates for its popup.
        return R.layout.item_more_ditu_popwindow;

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base class setup runs first. The database work below then fills quList after the
        // fixed 不限 entry.
        super.onCreate(savedInstanceState);
        // 不限
        quList.add("不限");

        // Stays 0 when no city name matches. The district query below then runs with city_id 0.
        int id = 0;
        // DBFlow has to be initialised with a FlowConfig before the SQLite.select queries below
        // can read any table.
        FlowConfig.Builder builder = new FlowConfig.Builder(this);
        FlowConfig config = builder.build();
        FlowManager.init(config);

        // Loads every City row. The first one whose name contains the current user's city string
        // supplies the id, and the loop breaks there, so a short user string can match a longer
        // stored name.
        FlowQueryList<City> cityQueryList = SQLite.select().from(City.class).flowQueryList();
        for (int i = 0; i < cityQueryList.size(); i++) {
            if (cityQueryList.get(i).name.contains(getCurrentUser().getCity())) {
                id = cityQueryList.get(i).id;
                break;
            }
        }
        cityQueryList.close();

        // Districts of the matched city are appended after 不限 in query order, keeping quList index
        // i + 1 equal to row i.
        districtQueryList = SQLite.select().from(District.class).where(District_Table.city_id.eq(id)).flowQueryList();
        for (int i = 0; i < districtQueryList.size(); i++) {
            quList.add(districtQueryList.get(i).name);
        }
        districtQueryList.close();
    }

    /**
     * 更多筛选条件
     */
    public void toChooseMore(final Context context, final View shaiView, final View titleView, final ImageView moreImg) {

        // Toggle: if any popup is showing, including one opened by another toChoose method, this
        // call only closes it and nulls the field. A further call is needed to open the
        // more-filters popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            // A new view tree is inflated on every open. Every view field and adapter below is
            // bound to it, and the previous popup's views are no longer referenced by those
            // fields.
            final View popView = getLayoutInflater().inflate(R.layout.item_more_ditu_popwindow, null);
            TagFlowLayout flowLayout = (TagFlowLayout) popView.findViewById(R.id.flowLayout);
            TagFlowLayout flLouCeng = (TagFlowLayout) popView.findViewById(R.id.flLouCeng);
            TagFlowLayout flFangLing = (TagFlowLayout) popView.findViewById(R.id.flFangLing);
            TagFlowLayout flLeiXing = (TagFlowLayout) popView.findViewById(R.id.flLeiXing);
            LinearLayout moreSubmit = (LinearLayout) popView.findViewById(R.id.moreSubmit);
            LinearLayout moreClear = (LinearLayout) popView.findViewById(R.id.moreClear);

            minMian = (EditText) popView.findViewById(R.id.minMian);
            maxMian = (EditText) popView.findViewById(R.id.maxMian);
            minCeng = (EditText) popView.findViewById(R.id.minCeng);
            maxCeng = (EditText) popView.findViewById(R.id.maxCeng);
            minLing = (EditText) popView.findViewById(R.id.minLing);
            maxLing = (EditText) popView.findViewById(R.id.maxLing);
            //cb
            cb1 = (CheckBox) popView.findViewById(R.id.cb1);
            cb2 = (CheckBox) popView.findViewById(R.id.cb2);
            cb3 = (CheckBox) popView.findViewById(R.id.cb3);
            cb4 = (CheckBox) popView.findViewById(R.id.cb4);
            cb5 = (CheckBox) popView.findViewById(R.id.cb5);
            cb6 = (CheckBox) popView.findViewById(R.id.cb6);
            cb7 = (CheckBox) popView.findViewById(R.id.cb7);

            // toClear, toMore, toHuXing, toJiaGe and toHuaBi form a tab row repeated in all three
            // popups. Each closes the current popup and broadcasts a type for the receiver to act
            // on; "clear" is sent without any local reset.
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
                    // isMore is true while this popup is showing, so tapping its own tab only
                    // closes it.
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
                    // Inside this popup isHu is false, because the room-count popup cannot be
                    // showing at the same time. The tap therefore closes this popup and asks for
                    // the room-count one through the broadcast.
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
                    // Same pattern for the price tab: isJia is false here, so the popup closes and
                    // "toJiaGe" is broadcast.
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

            popView.findViewById(R.id.toHuaBi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toHuaBi has no showing flag of its own, so it always closes and broadcasts.
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "toHuaBi");
                    sendBroadcast(intent);
                }
            });

            // Apply. A typed range replaces a group's value only when that group is at 不限 (index
            // 0) and at least one of its two fields has text. Otherwise the value already set by
            // the selected tag is kept unchanged.
            moreSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (indexMian == 0 && (StringUtil.stringNotNull(minMian.getText().toString()) || StringUtil.stringNotNull(maxMian.getText().toString()))) {
                        // Only min given: max is written as the open end 0, so typing 80 gives
                        // "80,0".
                        if (StringUtil.stringNotNull(minMian.getText().toString()) && !StringUtil.stringNotNull(maxMian.getText().toString())) {
                            mianji = minMian.getText().toString() + "," + "0";
                        } else if (!StringUtil.stringNotNull(minMian.getText().toString()) && StringUtil.stringNotNull(maxMian.getText().toString())) {
                            mianji = "0" + "," + maxMian.getText().toString();
                        } else if (Integer.parseInt(minMian.getText().toString()) <= Integer.parseInt(maxMian.getText().toString())) {
                            mianji = minMian.getText().toString() + "," + maxMian.getText().toString();
                        } else {
                            minM = maxMian.getText().toString();
                            maxM = minMian.getText().toString();
                            mianji = maxMian.getText().toString() + "," + minMian.getText().toString();
                        }
                    }

                    // The floor range follows the same four cases as area, with minC and maxC as
                    // the remembered text.
                    if (indexCeng == 0 && (StringUtil.stringNotNull(minCeng.getText().toString()) || StringUtil.stringNotNull(maxCeng.getText().toString()))) {
                        if (StringUtil.stringNotNull(minCeng.getText().toString()) && !StringUtil.stringNotNull(maxCeng.getText().toString())) {
                            louceng = minCeng.getText().toString() + "," + "0";
                        } else if (!StringUtil.stringNotNull(minCeng.getText().toString()) && StringUtil.stringNotNull(maxCeng.getText().toString())) {
                            louceng = "0" + "," + maxCeng.getText().toString();
                        } else if (Integer.parseInt(minCeng.getText().toString()) <= Integer.parseInt(maxCeng.getText().toString())) {
                            louceng = minCeng.getText().toString() + "," + maxCeng.getText().toString();
                        } else {
                            minC = maxCeng.getText().toString();
                            maxC = minCeng.getText().toString();
                            louceng = maxCeng.getText().toString() + "," + minCeng.getText().toString();
                        }
                    }

                    // The building age range follows the same four cases, with minF and maxF as
                    // the remembered text.
                    if (indexLing == 0 && (StringUtil.stringNotNull(minLing.getText().toString()) || StringUtil.stringNotNull(maxLing.getText().toString()))) {
                        if (StringUtil.stringNotNull(minLing.getText().toString()) && !StringUtil.stringNotNull(maxLing.getText().toString())) {
                            fangling = minLing.getText().toString() + "," + "0";
                        } else if (!StringUtil.stringNotNull(minLing.getText().toString()) && StringUtil.stringNotNull(maxLing.getText().toString())) {
                            fangling = "0" + "," + maxLing.getText().toString();
                        } else if (Integer.parseInt(minLing.getText().toString()) <= Integer.parseInt(maxLing.getText().toString())) {
                            fangling = minLing.getText().toString() + "," + maxLing.getText().toString();
                        } else {
                            minF = maxLing.getText().toString();
                            maxF = minLing.getText().toString();
                            fangling = maxLing.getText().toString() + "," + minLing.getText().toString();
                        }
                    }

                    // An empty type extra tells the receiver that the current values were applied.
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "");
                    sendBroadcast(intent);
                }
            });

            // Tag labels for the four groups. Each position matches a branch in the group's select
            // listener, so adding or reordering a label means changing that mapping too.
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

            // 面积选择筛选
            adapter = new TagAdapter<String>(data) {
                // Every tag is an item_tag TextView inflated with the caller's context and showing
                // its label.
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context)
                            .inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flowLayout.setAdapter(adapter);
            flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // An empty set means the selected tag was tapped again and deselected. 不限 is
                    // selected again and the area value is cleared, so the group always shows one
                    // selection.
                    if (selectPosSet.toString().equals("[]")) {
                        adapter.setSelectedList(0);
                        mianji = "";
                        indexMian = 0;
                    } else {
                        // Single-choice group: the set's only element is the position, mapped to a
                        // fixed range. For example, position 3 gives "70,90" and position 8 gives
                        // "200,0".
                        indexMian = selectPosSet.iterator().next();
                        if (indexMian == 0) {
                            //不限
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
                    // Any tag change empties the typed fields, and their text watchers then set
                    // minM and maxM to "". A tag and a typed range are therefore never kept
                    // together.
                    mianJd();
                }
            });

            // Restores the last tag. Typed text is shown again only under 不限, because choosing any
            // other tag already cleared it.
            adapter.setSelectedList(indexMian);
            if (indexMian == 0) {
                // 反显
                setTextView(R.id.minMian, minM, popView);
                setTextView(R.id.maxMian, maxM, popView);
            }

            // Focusing either area field moves the group back to 不限 and drops the tag's value. The
            // typed range then becomes the one submit uses.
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

            // Keeps minM equal to the field text, including the empty text that mianJd and
            // moreClear write.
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


            //楼层
            adapterCeng = new TagAdapter<String>(dataCeng) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context)
                            .inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flLouCeng.setAdapter(adapterCeng);
            flLouCeng.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // Same deselect handling as the area group, with floor values.
                    if (selectPosSet.toString().equals("[]")) {
                        adapterCeng.setSelectedList(0);
                        louceng = "";
                        indexCeng = 0;
                    } else {
                        // Floor positions map to "min,max" pairs. The basement tag gives "0,0",
                        // the first floor "1,1", and 16层以上 "16,0" with an open upper end.
                        indexCeng = selectPosSet.iterator().next();
                        if (indexCeng == 0) {
                            //不限
                            louceng = "";
                        } else if (indexCeng == 1) {
                            //地下
                            louceng = "0,0";
                        } else if (indexCeng == 2) {
                            //1
                            louceng = "1,1";
                        } else if (indexCeng == 3) {
                            //2，3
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
                    // cengJd clears the typed floor range, for the same reason mianJd does for
                    // area.
                    cengJd();
                }
            });
            adapterCeng.setSelectedList(indexCeng);

            if (indexCeng == 0) {
                // 反显
                setTextView(R.id.minCeng, minC, popView);
                setTextView(R.id.maxCeng, maxC, popView);
            }

            // Focusing a floor field returns the group to 不限 so that submit reads the typed floor
            // range.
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

            // minC and maxC follow the floor field text, including clears made by cengJd.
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

            //房龄
            adapterLing = new TagAdapter<String>(dataLing) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context)
                            .inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flFangLing.setAdapter(adapterLing);
            flFangLing.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    if (selectPosSet.toString().equals("[]")) {
                        adapterLing.setSelectedList(0);
                        fangling = "";
                        indexLing = 0;
                    } else {
                        // Building age positions map to ranges from "0,5" up to "25,0", which
                        // means 25 years and above.
                        indexLing = selectPosSet.iterator().next();
                        if (indexLing == 0) {
                            //不限
                            fangling = "";
                        } else if (indexLing == 1) {
                            //5年
                            fangling = "0,5";
                        } else if (indexLing == 2) {
                            //6-10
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
                    // lingJd clears the typed age range after any tag change.
                    lingJd();
                }
            });
            adapterLing.setSelectedList(indexLing);

            if (indexLing == 0) {
                // 反显
                setTextView(R.id.minLing, minF, popView);
                setTextView(R.id.maxLing, maxF, popView);
            }
            // Focusing an age field returns the group to 不限 and drops the tag's value.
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

            //类型
            adapterLei = new TagAdapter<String>(dataLei) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) LayoutInflater.from(context)
                            .inflate(R.layout.item_tag, parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flLeiXing.setAdapter(adapterLei);
            // Type tags map to code strings rather than ranges. This group has no typed fields, so
            // there is no clearing helper and submit does not touch leixing.
            flLeiXing.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    if (selectPosSet.toString().equals("[]")) {
                        // Deselecting the chosen type reselects 不限 and clears the code.
                        adapterLei.setSelectedList(0);
                        leixing = "";
                        indexLei = 0;
                    } else {
                        indexLei = selectPosSet.iterator().next();
                        if (indexLei == 0) {
                            //不限
                            leixing = "";
                        } else if (indexLei == 1) {
                            //住宅
                            leixing = "1";
                        } else if (indexLei == 2) {
                            //写字楼
                            leixing = "4";
                        } else if (indexLei == 3) {
                            //商铺
                            leixing = "3";
                        } else if (indexLei == 4) {
                            //别墅
                            leixing = "2";
                        }
                    }
                }
            });

            // Restores the remembered type tag.
            adapterLei.setSelectedList(indexLei);

            // Runs before the listeners below are attached, so restoring cb1 to cb7 from the flags
            // does not fire any of them.
            cbBian();

            // Ticking cb1 zeroes every feature flag, and cbBian then unticks cb2 to cb7. Their
            // listeners see the unchecked state, keep the flags at 0 and call cbBian again, which
            // changes nothing more. Unticking cb1 has no effect here.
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

            // cb2 to cb7 each set one flag and call cbBian. Setting the first flag to 1 unticks
            // cb1, and clearing the last one ticks cb1 again. For example, checking only cb3 and
            // then unchecking it ends with cb1 ticked and geren at 0.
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

            // Resets the area, floor, age, type and feature groups, both values and views. Unlike
            // the tab buttons it leaves the popup open and sends no broadcast. Room count and
            // price values are not touched.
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

                    // Selecting position 0 in each adapter shows 不限 again in all four tag groups.
                    adapter.setSelectedList(indexMian);
                    adapterCeng.setSelectedList(indexCeng);
                    adapterLing.setSelectedList(indexLing);
                    adapterLei.setSelectedList(indexLei);

                    cbBian();

                    // Emptying the fields also sets minM to maxF to "" through the text watchers.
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

            // Fills rectangle with the window's visible frame. Its top is the height used above
            // the content area, such as the status bar.
            Rect rectangle = new Rect();
            Window win = this.getWindow();
            win.getDecorView().getWindowVisibleDisplayFrame(rectangle);

            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            ViewTreeObserver vto2 = titleView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            // Height left under the title. For example, a 1920 px display with the frame top at 72
            // and a 150 px title gives 1920 - 72 - 150 = 1698. titleView needs to be laid out
            // already, otherwise getHeight returns 0.
            int popHeight = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();

            // The popup spans the full width and the computed height.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // A background drawable is needed, together with setOutsideTouchable, for touches
            // outside the popup to dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Placed at the bottom of the window that holds titleView. With popHeight, its top
            // edge lands just below a title bar at the top of the screen.
            popupWindow.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
            // Set after showing. The dismiss listener clears it and resets the caller's arrow icon
            // on every dismiss path: outside touch, tab buttons or apply.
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
     * Clears focus and text of both area fields. The setFocusable calls keep them editable, so a
     * later tap can focus them again and, through their focus listeners, switch the group back to
     * 不限.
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
     * Same as mianJd for the floor fields. The text watchers then empty minC and maxC.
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
     * Same as mianJd for the building age fields. The text watchers then empty minF and maxF.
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


    // cb
    public void cbBian() {
        // Makes cb1 to cb7 match the six flags. If any flag is set, the matching boxes are ticked
        // and cb1 is unticked; if none is set, cb1 is ticked and the rest are unticked. setChecked
        // fires a listener only when the state really changes, which ends the back-and-forth calls
        // between this method and the box listeners.
        if (yaoshi == 1 || geren == 1 || xuequ == 1 || jing == 1 || jian == 1 || jie == 1) {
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
        } else {
            cb1.setChecked(true);
            cb2.setChecked(false);
            cb3.setChecked(false);
            cb4.setChecked(false);
            cb5.setChecked(false);
            cb6.setChecked(false);
            cb7.setChecked(false);
        }
    }

    /**
     * 户型筛选
     */
    public void toChooseHuXing(final Context context, final View shaiView, final View titleView, final ImageView huImg) {

        // Same toggle as toChooseMore: if any popup is showing, this call only closes it and nulls
        // the field.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            final View popView = getLayoutInflater().inflate(R.layout.item_huxing_ditu_popwindow, null);
            RelativeLayout buxian = (RelativeLayout) popView.findViewById(R.id.buxian);
            LinearLayout submit = (LinearLayout) popView.findViewById(R.id.submit);

            //不限 一到五室
            txtBuxian = (TextView) popView.findViewById(R.id.txtBuxian);
            txtOne = (TextView) popView.findViewById(R.id.txtOne);
            txtTwo = (TextView) popView.findViewById(R.id.txtTwo);
            txtThree = (TextView) popView.findViewById(R.id.txtThree);
            txtFive = (TextView) popView.findViewById(R.id.txtFive);
            txtFour = (TextView) popView.findViewById(R.id.txtFour);
            txtSix = (TextView) popView.findViewById(R.id.txtSix);

            //cb
            cbOne = (CheckBox) popView.findViewById(R.id.cbOne);
            cbTwo = (CheckBox) popView.findViewById(R.id.cbTwo);
            cbThree = (CheckBox) popView.findViewById(R.id.cbThree);
            cbFour = (CheckBox) popView.findViewById(R.id.cbFour);
            cbFive = (CheckBox) popView.findViewById(R.id.cbFive);
            cbSix = (CheckBox) popView.findViewById(R.id.cbSix);

            //rl点击事件
            rlOne = (RelativeLayout) popView.findViewById(R.id.rlOne);
            rlTwo = (RelativeLayout) popView.findViewById(R.id.rlTwo);
            rlThree = (RelativeLayout) popView.findViewById(R.id.rlThree);
            rlFour = (RelativeLayout) popView.findViewById(R.id.rlFour);
            rlFive = (RelativeLayout) popView.findViewById(R.id.rlFive);
            rlSix = (RelativeLayout) popView.findViewById(R.id.rlSix);

            // 户型不限文字显示
            txtBuxian.setTextColor(getResources().getColor(R.color.main_color));

            // 户型反显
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
            // The same tab row as in the other popups, with identical broadcasts.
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
                    // isHu is true while this popup is showing, so its own tab only closes it.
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
                    // Inside this popup isJia is false, so the tap closes it and broadcasts
                    // "toJiaGe".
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
            popView.findViewById(R.id.toHuaBi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "toHuaBi");
                    sendBroadcast(intent);
                }
            });

            // rl事件
            rlOne.setOnClickListener(new View.OnClickListener() {
                // A row tap flips its box, its text colour and its flag together, then
                // HuXingBianLi rebuilds huXing from the box states. For example, tapping row two
                // twice ends with two at 0 and no "2" in huXing.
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

            // 不限的事件
            buxian.setOnClickListener(new View.OnClickListener() {
                // 不限 clears all six boxes, highlights, flags and both room-count values at once.
                // It needs no HuXingBianLi call, because that call would give the same empty
                // result.
                @Override
                public void onClick(View v) {
                    txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
                    // 取消所有勾选
                    cbOne.setChecked(false);
                    cbTwo.setChecked(false);
                    cbThree.setChecked(false);
                    cbFour.setChecked(false);
                    cbFive.setChecked(false);
                    cbSix.setChecked(false);
                    // 显示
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

            // Applies without further work: huXing and strHuXing were already rebuilt on each row
            // tap or 不限 tap.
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
            Window win = this.getWindow();
            win.getDecorView().getWindowVisibleDisplayFrame(rectangle);

            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            ViewTreeObserver vto2 = titleView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            // Same height calculation as in toChooseMore: display height minus the visible frame
            // top minus the title height.
            int popHeight = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();

            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            // Drops down directly below titleView, unlike the other two popups, which are placed
            // at the window bottom. popHeight still limits it to the space under the title.
            popupWindow.showAsDropDown(titleView);
            // Cleared again by the dismiss listener below, which also resets the caller's icon.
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

    //户型变量拼接
    private void HuXingBianLi() {
        // Builds huXing and strHuXing from the ticked boxes in order one to six, adding each entry
        // with a trailing comma. Ticking boxes one and three gives "1,3" and "一室,三室". The sixth
        // box adds "6" with the label 五室以上.
        if (cbOne.isChecked() || cbTwo.isChecked() || cbThree.isChecked() || cbFour.isChecked() || cbFive.isChecked() || cbSix.isChecked()) {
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
                strHuXing += "五室以上,";
            }
            // Cuts the final comma. The string is never empty here, because this branch runs only
            // when at least one box added an entry.
            huXing = huXing.substring(0, huXing.length() - 1);
            strHuXing = strHuXing.substring(0, strHuXing.length() - 1);
        } else {
            // No box is ticked: both values are emptied and 不限 is highlighted again.
            huXing = "";
            strHuXing = "";
            txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * 价格筛选
     */
    public void toChoosePrice(final Context context, final View shaiView, final View titleView, final ImageView priceImg) {

        // Same toggle as the other two popups: if any popup is showing, this call only closes it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            final View popView = getLayoutInflater().inflate(R.layout.item_price_ditu_popwindow, null);
            ListView listRight = (ListView) popView.findViewById(R.id.listRight);
            LinearLayout submitPrice = (LinearLayout) popView.findViewById(R.id.submitPrice);

            minPrice = (EditText) popView.findViewById(R.id.minPrice);
            maxPrice = (EditText) popView.findViewById(R.id.maxPrice);

            // listPrice is reused across opens, so it is cleared before the labels are added.
            // Positions 0 to 9 match the branches of clickP.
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

            // Typed prices are shown again only when 不限 was the last choice, because a row tap
            // clears them.
            if (indexPrice == 0) {
                // 反显
                setTextView(R.id.minPrice, minP, popView);
                setTextView(R.id.maxPrice, maxP, popView);
            }

            // Marks the remembered row. notifyDataSetInvalidated makes the list redraw with the
            // new mark.
            priceAdapter.setChecked(indexPrice);
            priceAdapter.notifyDataSetInvalidated();

            listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A row tap stores the position, clears the remembered typed range and the
                    // shown fields, and applies at once through clickP, which also closes the
                    // popup.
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
            popView.findViewById(R.id.toHuaBi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "toHuaBi");
                    sendBroadcast(intent);
                }
            });

            // Focusing a price field moves the list back to 不限, so clickP builds the value from
            // the typed numbers.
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

            // minP and maxP follow the typed text; clickP's reversed-input case may overwrite them
            // with the swapped pair.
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

            // The apply button runs the same clickP as a row tap, using whatever index and typed
            // values are current.
            submitPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickP();
                }
            });

            Rect rectangle = new Rect();
            Window win = this.getWindow();
            win.getDecorView().getWindowVisibleDisplayFrame(rectangle);

            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            ViewTreeObserver vto2 = titleView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            int popHeight = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();

            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Placed at the window bottom like the more-filters popup, and sized to end just under
            // the title.
            popupWindow.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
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
     * Turns the current price choice into price and strPrice, then always dismisses the popup and
     * sends the apply broadcast. It reads minPrice and maxPrice, so the price popup must have been
     * built first.
     */
    private void clickP() {
        // 不限 with typed values uses the same cases as the area submit, and also builds a label.
        // For example, min 80 alone gives "80,0" and "80万以上", and max 150 alone gives "0,150" and
        // "0-150万". Both fields empty clears the price filter.
        if (indexPrice == 0) {
            // 不限
            if (!StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString())) {
                price = "";
                strPrice = "";
            } else if (StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString())) {
                price = minPrice.getText().toString() + "," + "0";
                strPrice = minPrice.getText().toString() + "万以上";
            } else if (!StringUtil.stringNotNull(minPrice.getText().toString()) && StringUtil.stringNotNull(maxPrice.getText().toString())) {
                price = "0" + "," + maxPrice.getText().toString();
                strPrice = "0" + "-" + maxPrice.getText().toString() + "万";
            } else if (Integer.parseInt(minPrice.getText().toString()) <= Integer.parseInt(maxPrice.getText().toString())) {
                price = minPrice.getText().toString() + "," + maxPrice.getText().toString();
                strPrice = minPrice.getText().toString() + "-" + maxPrice.getText().toString() + "万";
            } else {
                // Reversed input such as min 150 and max 90 is stored swapped in minP and maxP,
                // giving "90,150" and "90-150万". A rebuilt popup then shows the ordered pair.
                minP = maxPrice.getText().toString();
                maxP = minPrice.getText().toString();
                price = minP + "," + maxP;
                strPrice = minP + "-" + maxP + "万";
            }

        } else if (indexPrice == 1) {
            // "0-50万"
            price = "0,50";
            // Rows 1 to 9 use fixed values. As elsewhere, 0 marks an open end, so row 9 gives
            // "120,0" with the label 120万以上.
            strPrice = "0-50万";
        } else if (indexPrice == 2) {
            //"50-60万"
            price = "50,60";
            strPrice = "50-60万";
        } else if (indexPrice == 3) {
            //60-70万
            price = "60,70";
            strPrice = "60-70万";
        } else if (indexPrice == 4) {
            // 70-80万
            price = "70,80";
            strPrice = "70-80万";
        } else if (indexPrice == 5) {
            // 80-90万
            price = "80,90";
            strPrice = "80-90万";
        } else if (indexPrice == 6) {
            // 90-100万
            price = "90,100";
            strPrice = "90-100万";
        } else if (indexPrice == 7) {
            // "100-110万"
            price = "100,110";
            strPrice = "100-110万";
        } else if (indexPrice == 8) {
            //  110-120万
            price = "110,120";
            strPrice = "110-120万";
        } else if (indexPrice == 9) {
            // 120万以上
            price = "120,0";
            strPrice = "120万以上";
        }
        // Reached for every index. An index outside 0 to 9 leaves price and strPrice as they were
        // and still sends the broadcast.
        popupWindow.dismiss();
        Intent intent = new Intent("action.refresh.shaixuan");
        intent.putExtra("type", "");
        sendBroadcast(intent);
    }

    /**
     * Resets every filter value, remembered index and remembered typed text to its default without
     * touching views or popupWindow. A popup opened afterwards shows 不限 in every group. isJia,
     * isMore and isHu are left unchanged.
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
        price = "";
        leixing = "";
        mianji = "";
        louceng = "";
        fangling = "";
        strPrice = "";
        strHuXing = "";
    }


}
