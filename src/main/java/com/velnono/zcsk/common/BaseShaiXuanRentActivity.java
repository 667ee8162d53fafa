/*
 * Builds the filter drop-downs of a rent-listing screen as PopupWindows that open just under a
 * title view: district, room count, price, and a "more" panel that is either a type checklist or
 * four tag groups. Each choice is saved in public fields so that the panels and any listener of
 * the refresh broadcast can read it. onCreate loads the district names for the current user's city
 * from DBFlow. Each toChoose method either closes the one shared popupWindow or inflates a new
 * panel, restores its widgets from the saved fields, wires listeners and shows it. Every confirm,
 * clear or tab switch closes the popup and sends an "action.refresh.shaixuan" broadcast whose
 * "type" extra names the action. The isHu, isJia, isQu and isMore flags tell the tab buttons which
 * panel is open, and clearAll resets the saved choices.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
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
 * Only one popup exists at a time through popupWindow, and all selection state lives in fields
 * rather than in the widgets. A panel can therefore be thrown away and rebuilt on the next
 * toChoose call without losing what the user picked.
 */
public class BaseShaiXuanRentActivity extends BaseActivity {
    public String quYu = "";//区域
    public String huXing = "";//概况内的户型
    public String strHuXing = "";//概况内的户型
    public String leiXing = "";//新的类型
    public String strLeiXing = "";//新的类型
    public String price = "";//价格
    public String strPrice = "";//价格

    /**
     * Selected positions in the four TagFlowLayout groups of the non-type-2 more panel
     * (flowLayout, flFangShi, flZhuangXiu, flLeiXing). Position 0 is the leading 不限 tag, and the
     * select listeners never let a group end up with nothing selected.
     */
    public int indexLai = 0;
    public int indexFangShi = 0;
    public int indexZhuangXiu = 0;
    public int indexLei = 0;

    /**
     * 0/1 flags for the four checkbox rows rl01 to rl04 of the type-2 more panel. They outlive the
     * popup and are read back when it next opens to re-check the matching boxes.
     */
    public int lOne = 0;
    public int lTwo = 0;
    public int lThree = 0;
    public int lFour = 0;

    /**
     * 0/1 flags for the six room-count rows rlOne to rlSix. They are kept across popups in the
     * same way as lOne to lFour and restored by toChooseHuXing.
     */
    public int one = 0;
    public int two = 0;
    public int three = 0;
    public int four = 0;
    public int five = 0;
    public int six = 0;

    /**
     * Price list variant last passed to toChoosePrice. It is kept because clickP runs later from
     * listeners and needs it to choose the 万 ranges (type 2) or the 元 ranges.
     */
    private int type;
    /**
     * Range inputs of the price popup most recently built. clickP reads their text directly, so it
     * relies on them belonging to the popup being confirmed.
     */
    EditText minPrice, maxPrice;

    /**
     * Room-count widgets, rebound to new views on every toChooseHuXing call. HuXingBianLi reads
     * their checked state, so it is only meaningful after that method has inflated the panel.
     */
    public CheckBox cbOne, cbTwo, cbThree, cbFour, cbFive, cbSix;
    public TextView txtBuxian, txtOne, txtTwo, txtThree, txtFour, txtFive, txtSix;
    public RelativeLayout rlOne, rlTwo, rlThree, rlFour, rlFive, rlSix;

    /**
     * Widgets of the type-2 more panel, rebound on each toChooseMore call with type 2.
     * LeiXingBianLi reads their checked state.
     */
    public CheckBox lCbOne, lCbTwo, lCbThree, lCbFour;
    public TextView lTxtBuXian, lTxtOne, lTxtTwo, lTxtThree, lTxtFour;
    public RelativeLayout rl01, rl02, rl03, rl04;
    /**
     * Shared popup for every panel. A toChoose call while it is showing only dismisses it and
     * clears the reference; otherwise the field is replaced by a new popup, so two panels never
     * show together.
     */
    public PopupWindow popupWindow;
    /**
     * Each flag is true while the room-count, price, district or more panel is on screen. It is
     * set right after showAsDropDown and cleared in that popup's dismiss listener.
     */
    private boolean isHu, isJia, isQu, isMore;

    /**
     * Price list adapter, recreated per price popup. The highlighted row is driven through
     * setChecked plus notifyDataSetInvalidated.
     */
    ChoosePriceAdapter priceAdapter;
    ChooseQuYuAdapter quAdapter;
    /**
     * District choices for the district panel. Position 0 is the 不限 entry and the rest are
     * appended in onCreate in query order, so a list position is used directly as indexQu.
     */
    List<String> quList = new ArrayList<>();
    /**
     * Districts of the matched city, kept from onCreate after their names are copied into quList.
     */
    FlowQueryList<District> districtQueryList;
    /**
     * The four tag adapters are fields because the select listeners and the moreClear handler call
     * setSelectedList on them after they are built.
     */
    TagAdapter<String> adapter;
    TagAdapter<String> adapterFangshi;
    TagAdapter<String> adapterZhuangXiu;
    TagAdapter<String> adapterLei;
    /**
     * Supplies item_more_popwindow as the layout id through the BaseActivity hook.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.item_more_popwindow;
    }



    /**
     * Builds quList before any panel can be opened. FlowManager.init runs first because the SQLite
     * queries below need DBFlow to be set up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quList.add("不限");
        FlowManager.init(new FlowConfig.Builder(this).build());
        FlowQueryList<City> cityQueryList = SQLite.select().from(City.class).flowQueryList();
        // Stays 0 when no stored city matches. The district query then filters on city_id 0, and
        // quList keeps only 不限 unless such rows exist.
        int cityId = 0;
        // Substring match: the first City whose name contains the current user's city text wins. A
        // longer stored name that includes it counts as a match, and the loop stops at the first
        // hit.
        for (int i = 0; i < cityQueryList.size(); i++) {
            if (cityQueryList.get(i).name.contains(getCurrentUser().getCity())) {
                cityId = cityQueryList.get(i).id;
                break;
            }
        }
        cityQueryList.close();
        // Districts of the matched city are appended after 不限 in the order the query returns them.
        // A district's list position is therefore its indexQu value.
        districtQueryList = SQLite.select().from(District.class).where(District_Table.city_id.eq(cityId)).flowQueryList();
        for (int i = 0; i < districtQueryList.size(); i++) {
            quList.add(districtQueryList.get(i).name);
        }
        districtQueryList.close();
    }

    /**
     * Opens or closes the more panel. With type 2 it builds a four-row checklist that writes
     * leiXing and strLeiXing through LeiXingBianLi. Any other type builds four single-choice tag
     * groups that write indexLai, indexFangShi, indexZhuangXiu and indexLei. context inflates the
     * tag views, titleView is the anchor and sets the height, and moreImg gets icon_xia back when
     * the popup closes.
     */
    public void toChooseMore(Context context, final View shaiView, final View titleView, final ImageView moreImg, int type) {
        // A call made while any popup is showing, whichever panel it is, only closes it. dismiss()
        // runs that popup's dismiss listener, which clears its flag and resets its arrow image,
        // and then the reference is dropped.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View popView;
            if (type == 2) {
                popView = getLayoutInflater().inflate(R.layout.item_leixing_new_popwindow, null);
                RelativeLayout buxian = (RelativeLayout) popView.findViewById(R.id.buxian);
                LinearLayout submit = (LinearLayout) popView.findViewById(R.id.submit);

                lTxtBuXian = (TextView) popView.findViewById(R.id.txtBuxian);
                lTxtOne = (TextView) popView.findViewById(R.id.txtOne);
                lTxtTwo = (TextView) popView.findViewById(R.id.txtTwo);
                lTxtThree = (TextView) popView.findViewById(R.id.txtThree);
                lTxtFour = (TextView) popView.findViewById(R.id.txtFour);

                lCbOne = (CheckBox) popView.findViewById(R.id.cbOne);
                lCbTwo = (CheckBox) popView.findViewById(R.id.cbTwo);
                lCbThree = (CheckBox) popView.findViewById(R.id.cbThree);
                lCbFour = (CheckBox) popView.findViewById(R.id.cbFour);

                rl01 = (RelativeLayout) popView.findViewById(R.id.rl01);
                rl02 = (RelativeLayout) popView.findViewById(R.id.rl02);
                rl03 = (RelativeLayout) popView.findViewById(R.id.rl03);
                rl04 = (RelativeLayout) popView.findViewById(R.id.rl04);

                // 不限 starts highlighted. Each saved flag of 1 re-checks its row, colours it and
                // un-highlights 不限, so the panel reopens as it was left.
                lTxtBuXian.setTextColor(getResources().getColor(R.color.main_color));
                if (lOne == 1) {
                    lCbOne.setChecked(true);
                    lTxtOne.setTextColor(getResources().getColor(R.color.main_color));
                    lTxtBuXian.setTextColor(getResources().getColor(R.color.black_middle));
                }
                if (lTwo == 1) {
                    lCbTwo.setChecked(true);
                    lTxtTwo.setTextColor(getResources().getColor(R.color.main_color));
                    lTxtBuXian.setTextColor(getResources().getColor(R.color.black_middle));
                }
                if (lThree == 1) {
                    lCbThree.setChecked(true);
                    lTxtThree.setTextColor(getResources().getColor(R.color.main_color));
                    lTxtBuXian.setTextColor(getResources().getColor(R.color.black_middle));
                }
                if (lFour == 1) {
                    lCbFour.setChecked(true);
                    lTxtFour.setTextColor(getResources().getColor(R.color.main_color));
                    lTxtBuXian.setTextColor(getResources().getColor(R.color.black_middle));
                }

                // Clear only closes the popup and broadcasts "clear". No field is reset in this
                // handler.
                popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "clear");
                        sendBroadcast(intent);
                    }
                });

                // Tab buttons repeated in every panel. If the tab's own panel is the one open, it
                // just closes. Otherwise it closes this panel and broadcasts the target tab name.
                // The flag must be read before dismiss(), because dismissing runs the listener
                // that sets the current panel's flag back to false.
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

                // The room-count tab follows the same rule, with isHu checked before closing.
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

                // The price tab follows the same rule, with isJia checked before closing.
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

                // The district tab follows the same rule, with isQu checked before closing.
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


                // Each row flips its checkbox, colour and flag, then LeiXingBianLi rebuilds
                // leiXing and strLeiXing from all four boxes. The strings therefore reflect the
                // whole set, not just the last click.
                rl01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lCbOne.isChecked()) {
                            lCbOne.setChecked(false);
                            lTxtOne.setTextColor(getResources().getColor(R.color.black_middle));
                            lOne = 0;
                        } else {
                            lCbOne.setChecked(true);
                            lTxtOne.setTextColor(getResources().getColor(R.color.main_color));
                            lOne = 1;
                        }
                        LeiXingBianLi();
                    }
                });

                rl02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lCbTwo.isChecked()) {
                            lCbTwo.setChecked(false);
                            lTxtTwo.setTextColor(getResources().getColor(R.color.black_middle));
                            lTwo = 0;
                        } else {
                            lCbTwo.setChecked(true);
                            lTxtTwo.setTextColor(getResources().getColor(R.color.main_color));
                            lTwo = 1;
                        }
                        LeiXingBianLi();
                    }
                });

                rl03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lCbThree.isChecked()) {
                            lCbThree.setChecked(false);
                            lTxtThree.setTextColor(getResources().getColor(R.color.black_middle));
                            lThree = 0;
                        } else {
                            lCbThree.setChecked(true);
                            lTxtThree.setTextColor(getResources().getColor(R.color.main_color));
                            lThree = 1;
                        }
                        LeiXingBianLi();
                    }
                });

                rl04.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lCbFour.isChecked()) {
                            lCbFour.setChecked(false);
                            lTxtFour.setTextColor(getResources().getColor(R.color.black_middle));
                            lFour = 0;
                        } else {
                            lCbFour.setChecked(true);
                            lTxtFour.setTextColor(getResources().getColor(R.color.main_color));
                            lFour = 1;
                        }
                        LeiXingBianLi();
                    }
                });

                // 不限 unchecks all four rows, greys their labels and clears the flags and strings
                // directly, without going through LeiXingBianLi.
                buxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lTxtBuXian.setTextColor(getResources().getColor(R.color.main_color));
                        lCbOne.setChecked(false);
                        lCbTwo.setChecked(false);
                        lCbThree.setChecked(false);
                        lCbFour.setChecked(false);

                        lTxtOne.setTextColor(getResources().getColor(R.color.black_middle));
                        lTxtTwo.setTextColor(getResources().getColor(R.color.black_middle));
                        lTxtThree.setTextColor(getResources().getColor(R.color.black_middle));
                        lTxtFour.setTextColor(getResources().getColor(R.color.black_middle));

                        leiXing = "";
                        strLeiXing = "";

                        lOne = 0;
                        lTwo = 0;
                        lThree = 0;
                        lFour = 0;
                    }
                });

                // Submit changes nothing, because the row clicks have already updated the fields.
                // It only closes the panel and broadcasts an empty type.
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "");
                        sendBroadcast(intent);
                    }
                });
            } else {
                // Tag-group variant of the more panel. Each group stores the selected position,
                // not the label text.
                popView = getLayoutInflater().inflate(R.layout.item_more_rent_popwindow, null);
                TagFlowLayout flowLayout = (TagFlowLayout) popView.findViewById(R.id.flowLayout);
                final TagFlowLayout flFangShi = (TagFlowLayout) popView.findViewById(R.id.flFangShi);
                final TagFlowLayout flZhuangXiu = (TagFlowLayout) popView.findViewById(R.id.flZhuangXiu);
                final TagFlowLayout flLeiXing = (TagFlowLayout) popView.findViewById(R.id.flLeiXing);
                LinearLayout moreSubmit = (LinearLayout) popView.findViewById(R.id.moreSubmit);
                LinearLayout moreClear = (LinearLayout) popView.findViewById(R.id.moreClear);

                // Clear here behaves as in the checklist variant: the popup is closed and "clear"
                // is broadcast.
                popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "clear");
                        sendBroadcast(intent);
                    }
                });

                // Switching tabs from this variant follows the same read-flag-then-dismiss rule.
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

                // Confirms the tag selections, which the select listeners have already written to
                // the index fields.
                moreSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "");
                        sendBroadcast(intent);
                    }
                });
                // Tag labels in display order. Stored indices point into these lists, so position
                // 0 must stay the 不限 entry that the listeners fall back to.
                List<String> data = new ArrayList<>();
                List<String> dataFangShi = new ArrayList<>();
                List<String> dataZhuangXiu = new ArrayList<>();
                List<String> dataLei = new ArrayList<>();
                data.add("不限");
                data.add("个人");
                data.add("公司");

                dataFangShi.add("不限");
                dataFangShi.add("整租");
                dataFangShi.add("合租");
                dataFangShi.add("主卧");
                dataFangShi.add("次卧");
                dataFangShi.add("客厅");

                dataZhuangXiu.add("不限");
                dataZhuangXiu.add("毛坯");
                dataZhuangXiu.add("简装修");
                dataZhuangXiu.add("中等装修");
                dataZhuangXiu.add("精装修");
                dataZhuangXiu.add("家电齐全");

                dataLei.add("不限");
                dataLei.add("住宅");
                dataLei.add("写字楼");
                dataLei.add("商铺");
                dataLei.add("别墅");

                // Each adapter inflates item_tag from the passed context for every label and sets
                // the label text on it.
                adapter = new TagAdapter<String>(data) {
                    @Override
                    public View getView(FlowLayout parent, int position, String o) {
                        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag,
                                parent, false);
                        view.setText(o);
                        return view;
                    }

                };
                flowLayout.setAdapter(adapter);
                // Keeps the group single-choice and never empty. An empty set, seen as the string
                // "[]" after the user taps the selected tag off, forces position 0 back on.
                // Otherwise the first element of the set is saved; for example, tapping the third
                // tag stores indexLai = 2.
                flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        if (selectPosSet.toString().equals("[]")) {
                            adapter.setSelectedList(0);
                            indexLai = 0;
                        } else {
                            indexLai = selectPosSet.iterator().next();
                        }
                    }
                });
                // The saved index is applied after setAdapter, so the group reopens with the
                // earlier choice highlighted.
                adapter.setSelectedList(indexLai);

                adapterFangshi = new TagAdapter<String>(dataFangShi) {
                    @Override
                    public View getView(FlowLayout parent, int position, String o) {
                        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag,
                                parent, false);
                        view.setText(o);
                        return view;
                    }

                };
                flFangShi.setAdapter(adapterFangshi);
                // The rent-mode group uses the same empty-set fallback to position 0.
                flFangShi.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        if (selectPosSet.toString().equals("[]")) {
                            adapterFangshi.setSelectedList(0);
                            indexFangShi = 0;
                        } else {
                            indexFangShi = selectPosSet.iterator().next();
                        }
                    }
                });
                adapterFangshi.setSelectedList(indexFangShi);

                adapterZhuangXiu = new TagAdapter<String>(dataZhuangXiu) {
                    @Override
                    public View getView(FlowLayout parent, int position, String o) {
                        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag,
                                parent, false);
                        view.setText(o);
                        return view;
                    }

                };
                flZhuangXiu.setAdapter(adapterZhuangXiu);
                // The decoration group uses the same empty-set fallback.
                flZhuangXiu.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        if (selectPosSet.toString().equals("[]")) {
                            adapterZhuangXiu.setSelectedList(0);
                            indexZhuangXiu = 0;
                        } else {
                            indexZhuangXiu = selectPosSet.iterator().next();
                        }
                    }
                });
                adapterZhuangXiu.setSelectedList(indexZhuangXiu);

                adapterLei = new TagAdapter<String>(dataLei) {
                    @Override
                    public View getView(FlowLayout parent, int position, String o) {
                        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag,
                                parent, false);
                        view.setText(o);
                        return view;
                    }

                };
                flLeiXing.setAdapter(adapterLei);
                // The building-type group uses the same empty-set fallback.
                flLeiXing.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        if (selectPosSet.toString().equals("[]")) {
                            adapterLei.setSelectedList(0);
                            indexLei = 0;
                        } else {
                            indexLei = selectPosSet.iterator().next();
                        }
                    }
                });
                adapterLei.setSelectedList(indexLei);

                // Resets all four indices to 0 and reselects 不限 in every group. Unlike submit, it
                // leaves the popup open and sends no broadcast.
                moreClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        indexLai = 0;
                        indexFangShi = 0;
                        indexZhuangXiu = 0;
                        indexLei = 0;
                        adapter.setSelectedList(indexLai);
                        adapterFangshi.setSelectedList(indexFangShi);
                        adapterZhuangXiu.setSelectedList(indexZhuangXiu);
                        adapterLei.setSelectedList(indexLei);
                    }
                });
            }

            // Visible display frame of the window's decor view. Its top edge is subtracted below
            // so the popup height leaves out the area above it.
            Rect rectangle = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);

            // One-shot layout listeners that remove themselves on the first global layout pass and
            // do nothing else.
            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            vto = titleView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // Height that lets the popup reach from under the title to the bottom of the display:
            // display height minus frame top minus title height. For example, 1920 - 72 - 168 =
            // 1680 px. If titleView has not been laid out yet, its height reads as 0.
            int popHeight = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            // Full width. The background drawable is set together with outside-touchable and
            // focusable so that a touch outside the popup closes it, which runs the dismiss
            // listener.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(titleView);
            // Set only after the popup is shown. The listener below clears it and turns moreImg
            // back to icon_xia.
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
     * 类型点击
     */
    private void LeiXingBianLi() {
        // Rebuilds leiXing as comma-separated codes 1 to 4 and strLeiXing as matching labels,
        // walking the boxes in row order and trimming the trailing comma. Example: rows 2 and 4
        // checked give leiXing "2,4" and strLeiXing "商铺,别墅". The trim is only reached when at
        // least one box is checked; with none checked, both strings become empty and 不限 is
        // highlighted again.
        if (lCbOne.isChecked() || lCbTwo.isChecked() || lCbThree.isChecked() || lCbFour.isChecked()) {
            leiXing = "";
            strLeiXing = "";
            lTxtBuXian.setTextColor(getResources().getColor(R.color.black_middle));
            if (lCbOne.isChecked()) {
                leiXing = leiXing + "1,";
                strLeiXing = strLeiXing + "住宅,";
            }
            if (lCbTwo.isChecked()) {
                leiXing = leiXing + "2,";
                strLeiXing = strLeiXing + "商铺,";
            }
            if (lCbThree.isChecked()) {
                leiXing = leiXing + "3,";
                strLeiXing = strLeiXing + "写字楼,";
            }
            if (lCbFour.isChecked()) {
                leiXing = leiXing + "4,";
                strLeiXing = strLeiXing + "别墅,";
            }
            // Drops the final comma added by the last checked row, e.g. "1,3," becomes "1,3".
            leiXing = leiXing.substring(0, leiXing.length() - 1);
            strLeiXing = strLeiXing.substring(0, strLeiXing.length() - 1);
        } else {
            lTxtBuXian.setTextColor(getResources().getColor(R.color.main_color));
            leiXing = "";
            strLeiXing = "";
        }
    }

    /**
     * Opens or closes the room-count panel. It has six checkbox rows that write huXing and
     * strHuXing through HuXingBianLi and sets isHu while the panel shows. The toggle, tab buttons,
     * sizing and dismiss handling follow the same pattern as toChooseMore.
     */
    public void toChooseHuXing(Context context, final View shaiView, final View titleView, final ImageView huImg) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            // A new view is inflated on each opening, and the public widget fields are rebound to
            // it.
            View popView = getLayoutInflater().inflate(R.layout.item_huxing_rent_popwindow, null);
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

            // Restores the earlier state: 不限 is highlighted unless any of one to six is 1, in
            // which case that row is checked and coloured.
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

            // Clear broadcasts "clear" without touching the room-count fields here.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    sendBroadcast(intent);
                }
            });

            // Tab switching uses the same read-before-dismiss check against isMore, isHu, isJia
            // and isQu.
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

            // Row toggles mirror the type checklist: flip the box, colour and flag, then recompute
            // both strings from all six boxes.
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

            // 不限 unchecks all six rows and clears huXing, strHuXing and the flags directly,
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

            // Confirms the selection, which the row clicks have already stored, then broadcasts an
            // empty type.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "");
                    sendBroadcast(intent);
                }
            });

            // Height is computed the same way as in the more panel: display height minus frame top
            // minus title height.
            Rect rectangle = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);

            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            vto = titleView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            int popHeight = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            // Full width like the more and district panels. Only the price panel uses
            // WRAP_CONTENT.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(titleView);
            // Cleared by the dismiss listener, which also restores huImg to icon_xia.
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
     * 户型点击
     */
    private void HuXingBianLi() {
        // Same scheme as LeiXingBianLi with six rows and codes 1 to 6. Example: rows 1, 3 and 6
        // checked give huXing "1,3,6" and strHuXing "一居,三居,五居以上". With nothing checked, both
        // strings are emptied and 不限 is highlighted.
        if (cbOne.isChecked() || cbTwo.isChecked() || cbThree.isChecked() || cbFour.isChecked() || cbFive.isChecked() || cbSix.isChecked()) {
            huXing = "";
            strHuXing = "";
            txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            if (cbOne.isChecked()) {
                huXing = huXing + "1,";
                strHuXing = strHuXing + "一居,";
            }
            if (cbTwo.isChecked()) {
                huXing = huXing + "2,";
                strHuXing = strHuXing + "二居,";
            }
            if (cbThree.isChecked()) {
                huXing = huXing + "3,";
                strHuXing = strHuXing + "三居,";
            }
            if (cbFour.isChecked()) {
                huXing = huXing + "4,";
                strHuXing = strHuXing + "四居,";
            }
            if (cbFive.isChecked()) {
                huXing = huXing + "5,";
                strHuXing = strHuXing + "五居,";
            }
            if (cbSix.isChecked()) {
                huXing = huXing + "6,";
                strHuXing = strHuXing + "五居以上,";
            }
            // Removes the trailing comma; this is only reached when at least one row contributed
            // text.
            huXing = huXing.substring(0, huXing.length() - 1);
            strHuXing = strHuXing.substring(0, strHuXing.length() - 1);
        } else {
            txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
            huXing = "";
            strHuXing = "";
        }
    }

    /**
     * Labels shown in the price list. It is cleared and refilled on each toChoosePrice call to
     * match the current type, and its positions are the indexPrice values that clickP switches on.
     */
    private List<String> listPrice = new ArrayList<>();
    /**
     * Selected price row. 0 means either 不限 or a typed range, and clickP then reads the two
     * EditTexts to tell which.
     */
    int indexPrice = 0;
    /**
     * Last text typed into the min and max inputs. The text watchers keep these current, and they
     * are put back into the inputs when the popup reopens with indexPrice 0.
     */
    public String minP = "";
    public String maxP = "";

    /**
     * Opens or closes the price panel. type is stored first so clickP can use it later. A preset
     * row applies at once; typed bounds apply on submit. Either way clickP writes price and
     * strPrice, closes the popup and broadcasts.
     */
    public void toChoosePrice(Context context, final View shaiView, final View titleView, final ImageView priceImg, int type) {
        this.type = type;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            final View popView = getLayoutInflater().inflate(R.layout.item_price_rent_popwindow, null);
            ListView listRight = (ListView) popView.findViewById(R.id.listRight);
            LinearLayout submitPrice = (LinearLayout) popView.findViewById(R.id.submitPrice);
            minPrice = (EditText) popView.findViewById(R.id.minPrice);
            maxPrice = (EditText) popView.findViewById(R.id.maxPrice);

            listPrice.clear();
            // Type 2 gets ten rows (positions 0 to 9); any other type gets seven (0 to 6). The
            // rows clickP handles at positions 7 to 9 exist only in the type 2 list.
            if (type == 2) {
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
            } else {
                listPrice.add("不限");
                listPrice.add("500元以下");
                listPrice.add("500-1000元");
                listPrice.add("1000-2000元");
                listPrice.add("2000-3000元");
                listPrice.add("3000-5000元");
                listPrice.add("5000元以上");
            }

            priceAdapter = new ChoosePriceAdapter(context, listPrice);
            listRight.setAdapter(priceAdapter);
            // Typed bounds are restored only when no preset row is selected, because choosing a
            // preset clears them.
            if (indexPrice == 0) {
                setTextView(R.id.minPrice, minP, popView);
                setTextView(R.id.maxPrice, maxP, popView);
            }
            // Highlights the saved row. notifyDataSetInvalidated makes the list redraw with the
            // new checked position.
            priceAdapter.setChecked(indexPrice);
            priceAdapter.notifyDataSetInvalidated();
            // Picking a row stores its index, clears both typed bounds and their inputs, then
            // applies the preset at once through clickP, which also closes the popup.
            listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    indexPrice = position;
                    priceAdapter.setChecked(position);
                    priceAdapter.notifyDataSetInvalidated();
                    minP = "";
                    maxP = "";
                    // Clearing the inputs fires the text watchers, which write "" into minP and
                    // maxP again, so the saved bounds and the inputs agree.
                    setTextView(R.id.minPrice, minP, popView);
                    setTextView(R.id.maxPrice, maxP, popView);
                    clickP();
                }
            });

            // Clear from the price panel broadcasts "clear" and leaves price and strPrice
            // unchanged here.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    sendBroadcast(intent);
                }
            });

            // Tab switching from the price panel uses the same flag check, made before dismiss
            // clears isJia.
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

            // Focusing either input reselects row 0 and resets indexPrice. clickP then uses the
            // typed range instead of a previously chosen preset.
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

            // Keeps minP in step with every edit. This happens after the watcher is attached, so
            // the restore done earlier in this method does not pass through it.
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

            // Keeps maxP in step with every edit in the same way.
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

            // Submit applies the current selection through clickP; with indexPrice 0 that means
            // the typed range.
            submitPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickP();
                }
            });

            Rect rectangle = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);

            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            vto = titleView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // Same height rule as the other panels, measured from under the title to the bottom of
            // the display.
            int popHeight = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, popHeight);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(titleView);
            // Cleared by the dismiss listener, which also restores priceImg to icon_xia.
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
     * 价格
     */
    private void clickP() {
        // Turns the selection into price as "low,high", where 0 stands for an open bound, and
        // strPrice as a label in the unit of the current type. It then closes the popup and
        // broadcasts an empty type. It is called only from the price panel's listeners, so
        // popupWindow is set when dismiss runs.
        if (indexPrice == 0) {
            // Both inputs empty means no price filter, so both strings are cleared.
            if (!StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString())) {
                price = "";
                strPrice = "";
            } else if (StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString())) {
                // Only a minimum given: the upper bound is 0. For example, 800 with a rent type
                // gives price "800,0" and strPrice "800元以上".
                price = minPrice.getText().toString() + "," + 0;
                if (type == 2) {
                    strPrice = minPrice.getText().toString() + "万以上";
                } else {
                    strPrice = minPrice.getText().toString() + "元以上";
                }
            } else if (!StringUtil.stringNotNull(minPrice.getText().toString()) && StringUtil.stringNotNull(maxPrice.getText().toString())) {
                // Only a maximum given: the lower bound is 0. For example, 1500 with a rent type
                // gives price "0,1500" and strPrice "0-1500元".
                price = 0 + "," + maxPrice.getText().toString();
                if (type == 2) {
                    strPrice = "0-" + maxPrice.getText().toString() + "万";
                } else {
                    strPrice = "0-" + maxPrice.getText().toString() + "元";
                }
            } else if (Integer.parseInt(minPrice.getText().toString()) > Integer.parseInt(maxPrice.getText().toString())) {
                minP = maxPrice.getText().toString();
                maxP = minPrice.getText().toString();
                price = minP + "," + maxP;
                if (type == 2) {
                    strPrice = minP + "-" + maxP + "万";
                } else {
                    strPrice = minP + "-" + maxP + "元";
                }
            } else {
                // Both bounds given in order: they are used as typed, e.g. 1000 and 2000 give
                // "1000,2000".
                price = minPrice.getText().toString() + "," + maxPrice.getText().toString();
                if (type == 2) {
                    strPrice = minPrice.getText().toString() + "-" + maxPrice.getText().toString() + "万";
                } else {
                    strPrice = minPrice.getText().toString() + "-" + maxPrice.getText().toString() + "元";
                }
            }
        } else if (indexPrice == 1) {
            if (type == 2) {
                price = "0,50";
                strPrice = "0-50万";
            } else {
                price = "0,500";
                strPrice = "0-500元";
            }
        } else if (indexPrice == 2) {
            if (type == 2) {
                price = "50,60";
                strPrice = "50-60万";
            } else {
                price = "500,1000";
                strPrice = "500-1000元";
            }
        } else if (indexPrice == 3) {
            if (type == 2) {
                price = "60,70";
                strPrice = "60-70万";
            } else {
                price = "1000,2000";
                strPrice = "1000-2000元";
            }
        } else if (indexPrice == 4) {
            if (type == 2) {
                price = "70,80";
                strPrice = "70-80万";
            } else {
                price = "2000,3000";
                strPrice = "2000-3000元";
            }
        } else if (indexPrice == 5) {
            if (type == 2) {
                price = "80,90";
                strPrice = "80-90万";
            } else {
                price = "3000,5000";
                strPrice = "3000-5000元";
            }
        } else if (indexPrice == 6) {
            if (type == 2) {
                price = "90,100";
                strPrice = "90-100万";
            } else {
                // The last rent row is open-ended, so its upper bound is 0.
                price = "5000,0";
                strPrice = "5000元以上";
            }
        } else if (indexPrice == 7) {
            // Positions 7 to 9 have no type check because only the ten-row type 2 list reaches
            // them.
            price = "100,110";
            strPrice = "100-110万";
        } else if (indexPrice == 8) {
            price = "110,120";
            strPrice = "110-120万";
        } else if (indexPrice == 9) {
            price = "120,0";
            strPrice = "120万以上";
        }

        // Every path ends here, so choosing a preset, submitting a range or clearing both inputs
        // each close the panel and send the refresh broadcast.
        popupWindow.dismiss();
        Intent intent = new Intent("action.refresh.shaixuan");
        intent.putExtra("type", "");
        sendBroadcast(intent);
    }

    /**
     * Selected district position in quList. 0 is 不限, and the value is kept so the list reopens
     * with the same row highlighted.
     */
    int indexQu = 0;

    /**
     * Opens or closes the district panel. The list is built from quList, which onCreate filled,
     * and a row tap applies the choice immediately. isQu is set while the panel shows.
     */
    public void toChooseQuYu(Context context, final View shaiView, final View titleView, final ImageView quImg) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View popView = getLayoutInflater().inflate(R.layout.item_quyu_popwindow, null);
            final ListView listRight = (ListView) popView.findViewById(R.id.listRight);
            // A new adapter over the shared quList is created on each opening. The saved indexQu
            // is highlighted before any tap.
            quAdapter = new ChooseQuYuAdapter(context, quList);
            listRight.setAdapter(quAdapter);
            quAdapter.setChecked(indexQu);
            quAdapter.notifyDataSetInvalidated();
            // Clear from the district panel broadcasts "clear" without changing quYu here.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    sendBroadcast(intent);
                }
            });

            // Tab switching from the district panel uses the same flag check before dismissing.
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

            // Selects and applies in one step. Position 0 clears quYu; any other position stores
            // that district's name. For example, quList [不限, A, B] tapped at position 2 gives quYu
            // "B". The popup then closes and an empty type is broadcast.
            listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    indexQu = position;
                    quAdapter.setChecked(position);
                    quAdapter.notifyDataSetInvalidated();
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
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);

            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    shaiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            vto = titleView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // Same height rule as the other panels: display height minus frame top minus title
            // height.
            int popHeight = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(titleView);
            // Cleared by the dismiss listener, which also restores quImg to icon_xia.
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
     * Resets the saved choices so the next panel opens at 不限 and the filter strings read empty. It
     * changes only the stored values, not any popup that is open or its widgets, which keep
     * showing their old state until rebuilt.
     */
    public void clearAll() {
        indexLai = 0;
        indexFangShi = 0;
        indexZhuangXiu = 0;
        indexLei = 0;
        one = 0;
        two = 0;
        three = 0;
        four = 0;
        five = 0;
        six = 0;
        lOne = 0;
        strPrice="";
        lTwo = 0;
        lThree = 0;
        lFour = 0;
        huXing = "";
        leiXing = "";
        strLeiXing = "";
        indexQu = 0;
        quYu = "";
        price = "";
        indexPrice = 0;
        minP = "";
        maxP = "";
        strHuXing = "";
    }
}
