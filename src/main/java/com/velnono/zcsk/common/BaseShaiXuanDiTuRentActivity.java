/*
 * Holds the state and popup builders for a rental map filter screen. Subclasses call toChooseMore,
 * toChooseHuXing or toChoosePrice to drop a full-width PopupWindow below a title view. Each popup
 * writes the user's choices into fields (tag indexes, room flags, huXing/strHuXing,
 * price/strPrice) that outlive the popup. Only one popup lives in the shared popupWindow field,
 * and calling a builder while it shows closes it instead. Buttons inside a popup close it and send
 * the "action.refresh.shaixuan" broadcast, whose "type" extra names the next popup, "clear", or
 * empty once a choice is confirmed.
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
import android.view.WindowManager;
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
 * Each popup is rebuilt from scratch every time it opens, so the selections live in fields rather
 * than in the popup views. Each builder reapplies those fields to the views it has just inflated.
 */
public class BaseShaiXuanDiTuRentActivity extends BaseActivity {
    /**
     * The one popup shared by all three builders. It is set to null after a toggle-close, so the
     * next builder call creates a fresh window. Click handlers inside a popup dismiss it through
     * this field, so they act on whichever popup is current.
     */
    public PopupWindow popupWindow;
    /**
     * Tag adapters for the More popup's four groups: source, rent mode, decoration and property
     * type. They are replaced on each toChooseMore call, and the clear button uses them to
     * reselect index 0.
     */
    TagAdapter<String> adapter, adapterFangshi, adapterLei, adapterZhuangXiu;
    /**
     * Bound to the price popup's inputs on each toChoosePrice call. clickP reads them directly, so
     * clickP can only run after a price popup has been built.
     */
    EditText minPrice, maxPrice;
    /**
     * Districts of the current user's city, loaded once in onCreate.
     */
    FlowQueryList<District> districtQueryList;
    /**
     * District names with 不限 (unrestricted) at index 0, so a district's position here is its index
     * in districtQueryList plus one.
     */
    List<String> quList = new ArrayList<>();
    //选房型控件
    public CheckBox cbTwo, cbOne, cbThree, cbFour, cbFive, cbSix;
    /**
     * Rebound to new views each time toChooseHuXing inflates its popup. HuXingBianLi and the row
     * listeners reach the boxes and labels only through these fields.
     */
    public RelativeLayout rlTwo, rlOne, rlThree, rlFour, rlFive, rlSix;
    public TextView txtTwo, txtOne, txtThree, txtFour, txtFive, txtSix, txtBuxian;
    //选更多
    public int indexLai = 0, indexFangShi = 0, indexZhuangXiu = 0, indexLei = 0;
    //huxing
    public String leiXing = "", huXing = "", strHuXing = "";
    //选房型
    public int one = 0, two = 0, three = 0, four = 0, five = 0, six = 0;
    //各弹窗是否正在显示
    private boolean isHu, isJia, isMore;

    @Override
    protected int setLayoutId() {
        return R.layout.item_more_popwindow;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quList.add("不限");
        // DBFlow is initialised here so that the SQLite queries below can run.
        FlowManager.init(new FlowConfig.Builder(this).build());
        FlowQueryList<City> cityQueryList = SQLite.select().from(City.class).flowQueryList();
        // Stays 0 when no city name contains the user's city, so the district query then filters
        // on city_id 0.
        int cityId = 0;
        for (int i = 0; i < cityQueryList.size(); i++) {
            // Substring match: the first city whose name contains the user's city string wins, and
            // the loop stops there.
            if (cityQueryList.get(i).name.contains(getCurrentUser().getCity())) {
                cityId = cityQueryList.get(i).id;
                break;
            }
        }
        cityQueryList.close();
        districtQueryList = SQLite.select().from(District.class)
                .where(District_Table.city_id.eq(cityId)).flowQueryList();
        // Appends district names after the 不限 entry added at the start, keeping the query order.
        for (int i = 0; i < districtQueryList.size(); i++) {
            quList.add(districtQueryList.get(i).name);
        }
        districtQueryList.close();
    }

    //选择更多数据
    public void toChooseMore(Context context, View shaiView, View titleView, ImageView moreImg) {
        // Toggle: if any popup from this class is showing, not only the More popup, this call just
        // closes it and clears the field. That popup's own dismiss listener then resets its flag
        // and arrow image.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            // Inflated with a null parent, so the PopupWindow's width and height set further down
            // decide the size.
            View popView = getLayoutInflater().inflate(R.layout.item_more_rent_ditu_popwindow, null);
            final TagFlowLayout flowLayout = (TagFlowLayout) popView.findViewById(R.id.flowLayout);
            final TagFlowLayout flFangShi = (TagFlowLayout) popView.findViewById(R.id.flFangShi);
            final TagFlowLayout flZhuangXiu = (TagFlowLayout) popView.findViewById(R.id.flZhuangXiu);
            final TagFlowLayout flLeiXing = (TagFlowLayout) popView.findViewById(R.id.flLeiXing);
            LinearLayout moreSubmit = (LinearLayout) popView.findViewById(R.id.moreSubmit);
            LinearLayout moreClear = (LinearLayout) popView.findViewById(R.id.moreClear);
            // Clear only closes the popup and broadcasts "clear". The stored selections are not
            // reset here.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    sendBroadcast(intent);
                }
            });
            // isMore is true while this popup is up, so in this popup the button only closes it.
            // The broadcast branch runs when the same button sits in one of the other popups.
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
            // isHu is false while the More popup is showing. So this closes it and asks, through
            // the broadcast, for the room-type popup.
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
            // isJia is false here, so this closes the More popup and requests the price popup by
            // broadcast.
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
            // Always closes and broadcasts "toHuaBi"; no popup flag in this class tracks that
            // target.
            popView.findViewById(R.id.toHuaBi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "toHuaBi");
                    sendBroadcast(intent);
                }
            });
            // The select listeners have already updated the four index fields, so confirming only
            // closes the popup and broadcasts an empty type.
            moreSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "");
                    sendBroadcast(intent);
                }
            });


            // The index fields store positions in these lists, so reordering entries changes what
            // a saved index means. Position 0 of every list is 不限 (unrestricted).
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
            //来源
            adapter = new TagAdapter<String>(data) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    // Each tag is a TextView inflated from item_tag into the flow layout without
                    // attaching it; the caller's context supplies the inflater.
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag,
                            parent, false);
                    view.setText(o);
                    return view;
                }
            };
            flowLayout.setAdapter(adapter);
            flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // An empty selection set prints as "[]". Deselecting the chosen tag therefore
                    // falls back to selecting 不限 and storing 0, so the group never ends up with no
                    // choice.
                    if (selectPosSet.toString().equals("[]")) {
                        adapter.setSelectedList(0);
                        indexLai = 0;
                    } else {
                        // Stores the first position the set yields; for example, tapping 公司 stores
                        // 2.
                        indexLai = selectPosSet.iterator().next();
                    }
                }
            });
            // Restores the saved source choice in the freshly built adapter.
            adapter.setSelectedList(indexLai);
            //租赁方式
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
            flFangShi.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // Same fallback as the source group: an empty set reselects 不限 and stores 0.
                    if (selectPosSet.toString().equals("[]")) {
                        adapterFangshi.setSelectedList(0);
                        indexFangShi = 0;
                    } else {
                        // For example, 合租 stores 2 and 客厅 stores 5.
                        indexFangShi = selectPosSet.iterator().next();
                    }
                }
            });
            // Restores the saved rent-mode choice.
            adapterFangshi.setSelectedList(indexFangShi);
            //装修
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
            flZhuangXiu.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // An empty selection falls back to 不限 and index 0.
                    if (selectPosSet.toString().equals("[]")) {
                        adapterZhuangXiu.setSelectedList(0);
                        indexZhuangXiu = 0;
                    } else {
                        // For example, 精装修 stores 4.
                        indexZhuangXiu = selectPosSet.iterator().next();
                    }
                }
            });
            // Restores the saved decoration choice.
            adapterZhuangXiu.setSelectedList(indexZhuangXiu);
            //房源类型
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
            flLeiXing.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // An empty selection falls back to 不限 and index 0.
                    if (selectPosSet.toString().equals("[]")) {
                        adapterLei.setSelectedList(0);
                        indexLei = 0;
                    } else {
                        // For example, 商铺 stores 3.
                        indexLei = selectPosSet.iterator().next();
                    }
                }
            });
            // Restores the saved property-type choice.
            adapterLei.setSelectedList(indexLei);
            moreClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets only the four More indexes and their shown tags. Room types and price
                    // stay as they are, and nothing is broadcast until the user confirms or
                    // closes.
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

            Rect rectangle = new Rect();
            // Fills rectangle with the window's visible frame; its top is the first pixel below
            // the status bar.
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
            // The popup fills the space from under the title view to the bottom of the screen. For
            // example, on a 1920 px display with frame top 72 and title height 144, it is 1920 -
            // 72 - 144 = 1704 px tall.
            int popHeight = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top
                    - titleView.getHeight();
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
            // Focusable and outside-touchable, with a background drawable set, so a tap outside or
            // the back key closes the popup and runs the dismiss listener.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            //软键盘不挡住popupwindow
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Anchors the popup directly below the title view.
            popupWindow.showAsDropDown(titleView);
            // Set once the popup is shown; the toMore handlers read it to decide between just
            // closing and requesting this popup.
            isMore = true;
            // Runs on every way the popup can close: it resets the flag and turns the caller's
            // arrow image back to the down icon.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isMore = false;
                    moreImg.setImageResource(R.drawable.icon_xia);
                }
            });
        }
    }


    //选房型
    public void toChooseHuXing(Context context, View shaiView, View titleView, ImageView huImg) {
        // Same toggle as toChooseMore: a call while any popup shows only closes it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View popView = getLayoutInflater().inflate(R.layout.item_huxing_rent_ditu_popwindow, null);
            final RelativeLayout buxian = (RelativeLayout) popView.findViewById(R.id.buxian);
            LinearLayout submit = (LinearLayout) popView.findViewById(R.id.submit);
            // These views are stored in fields because HuXingBianLi and the row listeners read
            // them through the fields.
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

            // Closes this popup and broadcasts "clear"; the room flags are untouched.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    sendBroadcast(intent);
                }
            });
            // isMore is false while the room-type popup shows, so this closes it and requests the
            // More popup.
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
            // isHu is true while this popup is up, so the button only closes it.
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
            // isJia is false here, so this closes the popup and requests the price popup.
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
            // Always closes and broadcasts "toHuaBi".
            popView.findViewById(R.id.toHuaBi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "toHuaBi");
                    sendBroadcast(intent);
                }
            });
            //字体颜色显示
            txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
            // 不限 was highlighted first. Each saved flag of 1 rechecks its box, highlights its
            // label and dims 不限, so 不限 stays highlighted only when all six flags are 0.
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
            // Toggles the box by hand, mirrors it in the flag and recolours the label. The flag is
            // what survives into the next popup, because these views are thrown away on dismiss.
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
                    // Called after the box changes, so the rebuilt strings include this click.
                    HuXingBianLi();
                }
            });
            // Same toggle pattern for two rooms, flag two.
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
            // Same toggle pattern for three rooms, flag three.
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
            // Same toggle pattern for four rooms, flag four.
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
            // Same toggle pattern for five rooms, flag five.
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
            // The sixth row is sent as 6 and labelled 五居以上 (more than five rooms) by HuXingBianLi.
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
            // 不限 clears every box, flag and both strings directly. HuXingBianLi would reach the
            // same strings, since no box is left checked.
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
            // Nothing is computed on submit: huXing and strHuXing were already rebuilt on every
            // row click.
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
            // Same frame measurement as in toChooseMore, used for the height below.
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
            // Same height rule as the More popup: screen height minus frame top minus title
            // height.
            int popHeight = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top
                    - titleView.getHeight();
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);

            // A background together with outside-touchable and focusable lets outside taps and the
            // back key close the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Anchored under the title view, like the other popups.
            popupWindow.showAsDropDown(titleView);
            // Read by the toHuXing handlers so that, inside this popup, the button only closes it.
            isHu = true;
            // Clears isHu and restores the caller's down-arrow image on any dismissal.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isHu = false;
                    huImg.setImageResource(R.drawable.icon_xia);
                }
            });
        }
    }

    //房型组合逻辑
    private void HuXingBianLi() {
        // Rebuilds both strings from the check boxes, not from the flags, so it needs the current
        // popup's boxes bound. Example: rooms one and three checked give huXing "1,3" and
        // strHuXing "一居,三居".
        if (cbOne.isChecked() || cbTwo.isChecked() || cbThree.isChecked()
                || cbFour.isChecked() || cbFive.isChecked() || cbSix.isChecked()) {
            // Both strings are reset first because the loop below builds them by appending.
            huXing = "";
            strHuXing = "";
            txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            if (cbOne.isChecked()) {
                huXing += "1,";
                strHuXing += "一居,";
            }
            if (cbTwo.isChecked()) {
                huXing += "2,";
                strHuXing += "二居,";
            }
            if (cbThree.isChecked()) {
                huXing += "3,";
                strHuXing += "三居,";
            }
            if (cbFour.isChecked()) {
                huXing += "4,";
                strHuXing += "四居,";
            }
            if (cbFive.isChecked()) {
                huXing += "5,";
                strHuXing += "五居,";
            }
            if (cbSix.isChecked()) {
                huXing += "6,";
                strHuXing += "五居以上,";
            }
            // This branch needs at least one checked box, so each string ends with a comma and the
            // cut removes exactly that comma.
            huXing = huXing.substring(0, huXing.length() - 1);
            strHuXing = strHuXing.substring(0, strHuXing.length() - 1);
        } else {
            // No box checked: 不限 is highlighted again and both strings are empty.
            txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
            huXing = "";
            strHuXing = "";
        }
    }

    //价格
    ChoosePriceAdapter priceAdapter;
    /**
     * Labels for the current price list, rebuilt per popup. It has 10 entries for type 2 and 7
     * otherwise, so valid indexPrice values depend on type.
     */
    private List<String> listPrice = new ArrayList<>();
    /**
     * minP and maxP hold the typed bounds. price is a "min,max" pair and strPrice its display
     * label.
     */
    public String minP = "", maxP = "", price = "", strPrice = "";
    //价格index
    int indexPrice = 0;
    /**
     * Unit mode from the last toChoosePrice call: 2 selects the 万 list, anything else the 元 list.
     * clickP branches on it.
     */
    private int type;

    /**
     * type is stored before the toggle check, so even a call that only closes the popup updates
     * the unit mode.
     */
    public void toChoosePrice(Context context, View shaiView, View titleView, ImageView priceImg, int type) {
        this.type = type;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View popView = getLayoutInflater().inflate(R.layout.item_price_rent_ditu_popwindow, null);
            ListView listRight = (ListView) popView.findViewById(R.id.listRight);
            LinearLayout submitPrice = (LinearLayout) popView.findViewById(R.id.submitPrice);
            minPrice = (EditText) popView.findViewById(R.id.minPrice);
            maxPrice = (EditText) popView.findViewById(R.id.maxPrice);
            // Cleared because the same list field is reused by every price popup.
            listPrice.clear();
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
            // Typed bounds are shown again only when no preset row was chosen; with a preset, the
            // inputs open blank.
            if (indexPrice == 0) {
                setTextView(R.id.minPrice, minP, popView);
                setTextView(R.id.maxPrice, maxP, popView);
            }
            // Marks the saved row, and the invalidation makes the list redraw with that mark.
            priceAdapter.setChecked(indexPrice);
            priceAdapter.notifyDataSetInvalidated();
            listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a row discards the typed bounds and applies the choice at once:
                    // clickP computes the price, closes the popup and broadcasts. Row 0 (不限) sends
                    // clickP into its typed-bounds branch.
                    indexPrice = position;
                    priceAdapter.setChecked(position);
                    priceAdapter.notifyDataSetInvalidated();
                    minP = "";
                    maxP = "";
                    // Passes the emptied bounds to both inputs through setTextView.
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

            // Focusing an input moves the list to row 0, so clickP uses the typed values instead
            // of a preset.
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
            // Same switch to row 0 when the maximum input gains focus.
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
            minPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps minP in step with the input, so the value is restored the next time
                    // the popup opens.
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
                    // Keeps maxP in step with the input for the same restore.
                    maxP = s.toString();
                }
            });
            // Submit applies whatever clickP derives from the current index and inputs.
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
            // Same height rule as the other popups: screen height minus frame top minus title
            // height.
            int popHeight = getWindowManager().getDefaultDisplay().getHeight() - rectangle.top
                    - titleView.getHeight();
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            //软键盘不挡住popupwindow
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Anchored under the title view.
            popupWindow.showAsDropDown(titleView);
            // Read by the toJiaGe handlers so that, inside this popup, the button only closes it.
            isJia = true;
            // Clears isJia and restores the caller's down-arrow image on any dismissal.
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
     * Derives price and strPrice from indexPrice and type, then always closes the popup and
     * broadcasts an empty type. Row 0 reads the two inputs; rows 1 to 9 map to fixed ranges.
     */
    private void clickP() {
        if (indexPrice == 0) {
            // Neither bound typed: both strings are empty, meaning no price filter.
            if (!StringUtil.stringNotNull(minPrice.getText().toString())
                    && !StringUtil.stringNotNull(maxPrice.getText().toString())) {
                price = "";
                strPrice = "";
            } else if (StringUtil.stringNotNull(minPrice.getText().toString())
                    && !StringUtil.stringNotNull(maxPrice.getText().toString())) {
                // Only a minimum: the upper bound 0 pairs with the 以上 (and above) label. For
                // example, "2000" gives "2000,0" and "2000元以上".
                price = minPrice.getText().toString() + ",0";
                strPrice = minPrice.getText().toString() + (type == 2 ? "万以上" : "元以上");
            } else if (!StringUtil.stringNotNull(minPrice.getText().toString())
                    && StringUtil.stringNotNull(maxPrice.getText().toString())) {
                // Only a maximum: the lower bound is 0. For example, "3000" gives "0,3000" and
                // "0-3000元".
                price = "0," + maxPrice.getText().toString();
                strPrice = "0-" + maxPrice.getText().toString() + (type == 2 ? "万" : "元");
            } else {
                // Both bounds typed: they are compared as integers to decide their order.
                if (Integer.parseInt(minPrice.getText().toString()) <= Integer.parseInt(maxPrice.getText().toString())) {
                    price = minPrice.getText().toString() + "," + maxPrice.getText().toString();
                    strPrice = minPrice.getText().toString() + "-" + maxPrice.getText().toString() + (type == 2 ? "万" : "元");
                } else {
                    // Reversed bounds are swapped into minP and maxP. For example, min 5000 and
                    // max 1000 give "1000,5000" and "1000-5000元", while the inputs keep their
                    // reversed text.
                    minP = maxPrice.getText().toString();
                    maxP = minPrice.getText().toString();
                    price = minP + "," + maxP;
                    strPrice = minP + "-" + maxP + (type == 2 ? "万" : "元");
                }

            }

        } else if (indexPrice == 1) {
            // Rows 1 to 6 depend on the unit: type 2 uses 万 ranges, other types use 元 ranges.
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
                // Last 元 row: the upper bound 0 stands for 5000元以上, matching the typed-minimum
                // case.
                price = "5000,0";
                strPrice = "5000元以上";
            }
        } else if (indexPrice == 7) {
            // Rows 7 to 9 exist only in the 10-entry list built for type 2.
            price = "100,110";
            strPrice = "100-110万";
        } else if (indexPrice == 8) {
            price = "110,120";
            strPrice = "110-120万";
        } else if (indexPrice == 9) {
            // Open upper bound again: "120,0" pairs with 120万以上.
            price = "120,0";
            strPrice = "120万以上";
        }
        // Runs whichever branch was taken, so applying a price always closes the popup.
        popupWindow.dismiss();
        Intent intent = new Intent("action.refresh.shaixuan");
        intent.putExtra("type", "");
        sendBroadcast(intent);
    }

    //清空所有选择
    public void clearAll() {
        // Resets the stored choices so the next popups open with nothing selected. It touches no
        // views, so a popup that is showing keeps its current display.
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
        huXing = "";
        leiXing = "";
        price = "";
        indexPrice = 0;
        minP = "";
        maxP = "";
        strPrice = "";
        strHuXing = "";
    }
}
