/*
 * Builds four filter panels for a property list, each shown in one shared popupWindow below a
 * title view: extra options (area, floor, age, type and seven checkboxes), room count, price, and
 * school. Choices are kept in public fields between openings, so each panel is rebuilt from
 * scratch on every opening and then restored from those fields. Submitting, clearing or switching
 * tabs dismisses the popup and sends the broadcast "action.refresh.shaixuan" with a type extra:
 * empty for submit, "clear", or the name of the panel to open next. The school lists are loaded
 * once by GetDataTask, started in onCreate, and the school panel has no list until that load
 * succeeds. Ticks in that list come back through refreshCheck into strXuequ, and clearAll puts the
 * kept choices back to their defaults.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.adapter.ChoosePriceAdapter;
import com.velnono.zcsk.activity.old.adapter.ChooseQuYuXueQuAdapter;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All filter state lives in fields shared by the four panels. Most are public, so code outside
 * these methods can read them after a broadcast. Because every panel uses the single popupWindow
 * field and each toChoose call opens a new popup only when none is showing, at most one panel is
 * on screen at a time.
 */
public class BaseXueQuShaiXuanFragment extends BaseFragment implements IResultCode
{
    /**
     * The one popup used by every panel. If any toChoose method finds it showing, that call only
     * dismisses it and sets it to null, so two calls in a row open a panel and then close it.
     */
    public PopupWindow popupWindow;
    /**
     * Each of these four values is the selected tag position in its row, and 0 is the 不限 tag. For
     * area, floor and age, 0 also means any typed min and max apply instead of a fixed range. The
     * values are restored into the tags each time toChooseMore builds the panel.
     */
    public int indexMian = 0;//面积
    public int indexCeng = 0;//楼层
    public int indexLing = 0;//房龄
    public int indexLei = 0;//类型
    /**
     * Tag adapters for the four rows. They are recreated on every toChooseMore and kept in fields
     * so the listeners and moreClear can reset a row with setSelectedList.
     */
    TagAdapter<String> adapter;
    TagAdapter<String> adapterCeng;
    TagAdapter<String> adapterLing;
    TagAdapter<String> adapterLei;
    /**
     * Typed range inputs of the extra-options panel, reassigned on every opening. mianJd, cengJd
     * and lingJd empty them when a tag is picked, so a fixed range and a typed range are not both
     * in force.
     */
    public EditText minMian, maxMian, minCeng, maxCeng, minLing, maxLing;
    /**
     * Flags of 0 or 1 that mirror checkboxes cb2 to cb7 in the order declared. cbBian turns them
     * back into checkbox states, and this is also how the boxes are restored when the panel is
     * rebuilt.
     */
    public int yaoshi = 0;
    public int geren = 0;
    public int xuequ = 0;
    public int jing = 0;
    public int jian = 0;
    public int jie = 0;
    /**
     * cb1 is the 不限 box. Checking it zeroes all six flags, and cbBian leaves it checked only while
     * every flag is 0.
     */
    public CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7;
    /**
     * minM/maxM, minC/maxC and minF/maxF keep the typed area, floor and age texts so a reopened
     * panel shows them again. mianji, louceng and fangling hold the submitted "min,max" strings,
     * and leixing holds the type code. huXing holds the chosen room numbers, and strHuXing holds
     * their labels.
     */
    public String minM = "", maxM = "", minC = "", maxC = "", minF = "", maxF = "", mianji = "", louceng = "", fangling = "", leixing = "", huXing = "", strHuXing = "";
    /**
     * Flags of 0 or 1 for the six room-count rows. toChooseHuXing reads them to re-check boxes
     * when it rebuilds its panel.
     */
    public int one = 0, two = 0, three = 0, four = 0, five = 0, six = 0;
    /**
     * Radio buttons and rows that choose between the two school lists. refreshCheck reads cbZhong
     * to tell which list's ticks it is receiving.
     */
    RadioButton cbXiao, cbZhong;
    RelativeLayout rlXiao, rlZhong;
    /**
     * Holds every school record returned by GetDataTask. onPostExecute splits it into xiaoList for
     * SchoolRank "1" and zhongList for all other records. Both lists already start with the 不限
     * entry added in onCreate.
     */
    private List<Map<String, String>> xuequList = new ArrayList<>();//学区列表
    private List<Map<String, String>> xiaoList = new ArrayList<>();
    private List<Map<String, String>> zhongList = new ArrayList<>();
    /**
     * Tick state for each list, mapping school Id to 0 or 1. It is kept so that switching between
     * the two lists puts each list's own ticks back into the adapter.
     */
    private Map<String, Integer> pitchOnMapZhong = new HashMap<>();
    private Map<String, Integer> pitchOnMapXiao = new HashMap<>();
    /**
     * Each of these four flags is true while its panel (more, room count, price, school) is
     * showing. It is set right after showAsDropDown and cleared by that popup's dismiss listener.
     * A tab button whose panel flag is true only closes the popup and sends nothing.
     */
    private boolean isMore;
    private boolean isHu;
    private boolean isJia;
    private boolean isQu;
    /**
     * Min and max price inputs of the price panel. clickP reads their text directly when
     * indexPrice is 0.
     */
    EditText minPrice, maxPrice;
    /**
     * Rows, checkboxes and labels of the room-count panel, reassigned on each toChooseHuXing.
     * HuXingBianLi derives huXing from the six checkboxes, not from the one to six flags.
     */
    public RelativeLayout rlOne;
    public RelativeLayout rlTwo;
    public RelativeLayout rlThree;
    public RelativeLayout rlFour;
    public RelativeLayout rlFive;
    public RelativeLayout rlSix;
    public CheckBox cbOne;
    public CheckBox cbTwo;
    public CheckBox cbThree;
    public CheckBox cbFour;
    public CheckBox cbFive;
    public CheckBox cbSix;
    /**
     * Label of the 不限 row in the room-count panel. It is coloured main_color while no room count
     * is picked and black_middle otherwise.
     */
    public TextView txtBuxian;
    public TextView txtOne;
    public TextView txtTwo;
    public TextView txtThree;
    public TextView txtFour;
    public TextView txtFive;
    public TextView txtSix;
    /**
     * Context used by clickP for its broadcast. Only toChoosePrice assigns it, so clickP depends
     * on toChoosePrice having run first; the other panels use their context parameter instead.
     */
    private Context context;
    /**
     * Adds one 不限 entry with Id "0" as the first element of both school lists before the download
     * starts. The same map instance is shared by both lists, and server records are appended after
     * it, so Id "0" always comes first. refreshCheck relies on that order when it strips a leading
     * "0,". The task is then started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Map<String, String> map = new HashMap<>();
        map.put("SchoolName", "不限");
        map.put("Id", "0");
        zhongList.add(map);
        xiaoList.add(map);
        new BaseXueQuShaiXuanFragment.GetDataTask().execute();
    }

    /**
     * Nothing is set up here; each toChoose method inflates and wires its own popup view.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState)
    {

    }

    /**
     * Returns the same layout that toChooseMore inflates for its popup.
     */
    @Override
    public int getLayoutResource()
    {
        return R.layout.item_more_popwindow;
    }

    /**
     * 更多筛选
     *
     * @param context  上下文
     * @param shaiView 顶部布局
     * @param titleView    顶部布局
     * @param moreImg  图标
     */
    public void toChooseMore(final Context context, final View shaiView, final View titleView, final ImageView moreImg)
    {

        // Acts as a toggle. If any panel's popup is showing, this call only closes it and clears
        // the field; otherwise it builds the extra-options panel from the kept state.
        if (null != popupWindow && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;

        }
        else
        {
            // The view is inflated fresh on every opening, so every widget field below is
            // reassigned and every listener is bound again. Only the kept fields carry choices
            // over from one opening to the next.
            View popView = getLayoutInflater().inflate(
                    R.layout.item_more_popwindow, null);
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
            cb1 = (CheckBox) popView.findViewById(R.id.cb1);
            cb2 = (CheckBox) popView.findViewById(R.id.cb2);
            cb3 = (CheckBox) popView.findViewById(R.id.cb3);
            cb4 = (CheckBox) popView.findViewById(R.id.cb4);
            cb5 = (CheckBox) popView.findViewById(R.id.cb5);
            cb6 = (CheckBox) popView.findViewById(R.id.cb6);
            cb7 = (CheckBox) popView.findViewById(R.id.cb7);
            // Submit turns the typed area, floor and age texts into "min,max" strings, but only
            // for a row whose tag index is 0. A picked tag has already set its string in the tag
            // listener. Submit then closes the popup and broadcasts with an empty type.
            moreSubmit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Example: min "80" with max empty gives mianji "80,0", and min empty with max
                    // "60" gives "0,60". When both fields are empty, mianji is left as it was.
                    if (indexMian == 0 && (StringUtil.stringNotNull(minMian.getText().toString()) || StringUtil.stringNotNull(maxMian.getText().toString())))
                    {
                        if (StringUtil.stringNotNull(minMian.getText().toString()) && !StringUtil.stringNotNull(maxMian.getText().toString()))
                        {
                            mianji = minMian.getText().toString() + ",0";
                        }
                        else if (!StringUtil.stringNotNull(minMian.getText().toString()) && StringUtil.stringNotNull(maxMian.getText().toString()))
                        {
                            mianji = "0," + maxMian.getText().toString();
                        }
                        else
                        {
                            // Both texts go through Integer.parseInt, so they must be decimal
                            // integers that fit an int. Example: min "120" and max "90" take the
                            // else branch, giving mianji "90,120" and storing minM "90" and maxM
                            // "120". The fields are not rewritten, but the next opening shows the
                            // swapped order.
                            if (Integer.parseInt(minMian.getText().toString()) <= Integer.parseInt(maxMian.getText().toString()))
                            {
                                mianji = minMian.getText().toString() + "," + maxMian.getText().toString();
                            }
                            else
                            {
                                minM = maxMian.getText().toString();
                                maxM = minMian.getText().toString();
                                mianji = maxMian.getText().toString() + "," + minMian.getText().toString();
                            }

                        }
                    }
                    // Same rules for floors. Min "5" alone gives louceng "5,0". Min "12" with max
                    // "3" gives "3,12" and stores minC "3" and maxC "12".
                    if (indexCeng == 0 && (StringUtil.stringNotNull(minCeng.getText().toString()) || StringUtil.stringNotNull(maxCeng.getText().toString())))
                    {
                        if (StringUtil.stringNotNull(minCeng.getText().toString()) && !StringUtil.stringNotNull(maxCeng.getText().toString()))
                        {
                            louceng = minCeng.getText().toString() + ",0";
                        }
                        else if (!StringUtil.stringNotNull(minCeng.getText().toString()) && StringUtil.stringNotNull(maxCeng.getText().toString()))
                        {
                            louceng = "0," + maxCeng.getText().toString();
                        }
                        else
                        {
                            if (Integer.parseInt(minCeng.getText().toString()) <= Integer.parseInt(maxCeng.getText().toString()))
                            {
                                louceng = minCeng.getText().toString() + "," + maxCeng.getText().toString();
                            }
                            else
                            {
                                minC = maxCeng.getText().toString();
                                maxC = minCeng.getText().toString();
                                louceng = maxCeng.getText().toString() + "," + minCeng.getText().toString();
                            }

                        }
                    }
                    // Same rules for age, written to fangling, with minF and maxF taking the
                    // swapped texts when min is larger.
                    if (indexLing == 0 && (StringUtil.stringNotNull(minLing.getText().toString()) || StringUtil.stringNotNull(maxLing.getText().toString())))
                    {
                        if (StringUtil.stringNotNull(minLing.getText().toString()) && !StringUtil.stringNotNull(maxLing.getText().toString()))
                        {
                            fangling = minLing.getText().toString() + ",0";
                        }
                        else if (!StringUtil.stringNotNull(minLing.getText().toString()) && StringUtil.stringNotNull(maxLing.getText().toString()))
                        {
                            fangling = "0," + maxLing.getText().toString();
                        }
                        else
                        {
                            if (Integer.parseInt(minLing.getText().toString()) <= Integer.parseInt(maxLing.getText().toString()))
                            {
                                fangling = minLing.getText().toString() + "," + maxLing.getText().toString();
                            }
                            else
                            {
                                minF = maxLing.getText().toString();
                                maxF = minLing.getText().toString();
                                fangling = maxLing.getText().toString() + "," + minLing.getText().toString();
                            }
                        }
                    }
                    // The type extra is empty for a plain submit. The toClear and tab buttons send
                    // "clear" or a panel name instead.
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "");
                    context.sendBroadcast(intent);
                }
            });
            // Tag labels for the four rows. A tag's position is the index kept in indexMian,
            // indexCeng, indexLing or indexLei, and the listeners map those positions to range
            // strings, so reordering these lists changes which string each tag sends.
            List<String> data = new ArrayList<String>();
            List<String> dataCeng = new ArrayList<String>();
            List<String> dataLing = new ArrayList<String>();
            List<String> dataLei = new ArrayList<String>();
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
            // Each tag is inflated from item_tag with the context passed in, and shows its label.
            adapter = new TagAdapter<String>(data)
            {
                @Override
                public View getView(FlowLayout parent, int position, String o)
                {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent,
                            false);
                    tv.setText(o);
                    return tv;
                }
            };
            flowLayout.setAdapter(adapter);
            flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener()
            {
                @Override
                public void onSelected(Set<Integer> selectPosSet)
                {
                    // An empty set means the user deselected the only tag; "不限" is selected again
                    // so one tag stays selected, and indexMian goes back to 0.
                    if (selectPosSet.toString().equals("[]"))
                    {
                        adapter.setSelectedList(0);
                        indexMian = 0;
                        mianji = "";
                    }
                    else
                    {
                        // Only the first position in the set is used. Example: 70-90㎡ is position
                        // 3 and gives mianji "70,90". 200㎡以上 gives "200,0", whose trailing 0
                        // matches the 以上 label.
                        indexMian = selectPosSet.iterator().next();
                        if (indexMian == 0)
                        {
                            mianji = "";
                        }
                        else if (indexMian == 1)
                        {
                            mianji = "0,50";
                        }
                        else if (indexMian == 2)
                        {
                            mianji = "50,70";
                        }
                        else if (indexMian == 3)
                        {
                            mianji = "70,90";
                        }
                        else if (indexMian == 4)
                        {
                            mianji = "90,110";
                        }
                        else if (indexMian == 5)
                        {
                            mianji = "110,130";
                        }
                        else if (indexMian == 6)
                        {
                            mianji = "130,150";
                        }
                        else if (indexMian == 7)
                        {
                            mianji = "150,200";
                        }
                        else if (indexMian == 8)
                        {
                            mianji = "200,0";
                        }
                    }
                    // mianJd empties the typed area fields after every pick, including 不限, so a
                    // fixed range and a typed range never both apply. The watchers then set minM
                    // and maxM to empty.
                    mianJd();
                }

            });
            // Restores the tag kept from the last opening. The typed texts are put back only when
            // index 0 is kept, since any other index means the range came from a tag.
            adapter.setSelectedList(new int[]{indexMian});//恢复已选项
            if (indexMian == 0)
            {
                setTextView(R.id.minMian, minM, popView);
                setTextView(R.id.maxMian, maxM, popView);
            }

            // Focusing either typed field switches the row back to 不限 and drops the tag's range,
            // so that submit builds mianji from the typed texts.
            minMian.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        adapter.setSelectedList(0);
                        mianji = "";
                        indexMian = 0;
                    }
                }
            });
            maxMian.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        adapter.setSelectedList(0);
                        mianji = "";
                        indexMian = 0;
                    }
                }
            });
            // These watchers copy every edit into minM and maxM, which is how typed values survive
            // the popup being rebuilt. They also run when mianJd or moreClear empty the fields.
            // They are attached after the texts are restored.
            minMian.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    minM = s.toString();

                }
            });
            maxMian.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    maxM = s.toString();

                }
            });
            // Floor tags follow the area pattern: the selected position picks a fixed louceng
            // string, and cengJd empties the typed floor fields.
            adapterCeng = new TagAdapter<String>(dataCeng)
            {
                @Override
                public View getView(FlowLayout parent, int position, String o)
                {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent,
                            false);
                    tv.setText(o);
                    return tv;
                }
            };
            flLouCeng.setAdapter(adapterCeng);
            flLouCeng.setOnSelectListener(new TagFlowLayout.OnSelectListener()
            {
                @Override
                public void onSelected(Set<Integer> selectPosSet)
                {
                    // An empty selection falls back to 不限, as in the area row.
                    if (selectPosSet.toString().equals("[]"))
                    {
                        adapterCeng.setSelectedList(0);
                        louceng = "";
                        indexCeng = 0;
                    }
                    else
                    {
                        // Example: 地下 at position 1 gives "0,0", 1层 gives "1,1", and 16层以上 gives
                        // "16,0".
                        indexCeng = selectPosSet.iterator().next();

                        if (indexCeng == 0)
                        {
                            louceng = "";
                        }
                        else if (indexCeng == 1)
                        {
                            louceng = "0,0";
                        }
                        else if (indexCeng == 2)
                        {
                            louceng = "1,1";
                        }
                        else if (indexCeng == 3)
                        {
                            louceng = "2,3";
                        }
                        else if (indexCeng == 4)
                        {
                            louceng = "4,6";
                        }
                        else if (indexCeng == 5)
                        {
                            louceng = "7,10";
                        }
                        else if (indexCeng == 6)
                        {
                            louceng = "11,15";
                        }
                        else if (indexCeng == 7)
                        {
                            louceng = "16,0";
                        }

                    }
                    cengJd();
                }
            });
            // Restores the floor tag, and restores the typed floor texts only when index 0 is
            // kept.
            adapterCeng.setSelectedList(new int[]{indexCeng});//恢复已选项
            if (indexCeng == 0)
            {
                setTextView(R.id.minCeng, minC, popView);
                setTextView(R.id.maxCeng, maxC, popView);
            }
            // Focusing either floor field resets the floor row to 不限 and empties louceng, so
            // submit reads the typed floors.
            minCeng.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        adapterCeng.setSelectedList(0);
                        louceng = "";
                        indexCeng = 0;
                    }
                }
            });
            maxCeng.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        adapterCeng.setSelectedList(0);
                        louceng = "";
                        indexCeng = 0;
                    }
                }
            });
            // These watchers keep the typed floor texts in minC and maxC across openings.
            minCeng.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    minC = s.toString();

                }
            });
            maxCeng.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    maxC = s.toString();

                }
            });
            // Age tags follow the same pattern, using fangling and lingJd.
            adapterLing = new TagAdapter<String>(dataLing)
            {
                @Override
                public View getView(FlowLayout parent, int position, String o)
                {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent,
                            false);
                    tv.setText(o);
                    return tv;
                }
            };
            flFangLing.setAdapter(adapterLing);
            flFangLing.setOnSelectListener(new TagFlowLayout.OnSelectListener()
            {
                @Override
                public void onSelected(Set<Integer> selectPosSet)
                {
                    if (selectPosSet.toString().equals("[]"))
                    {
                        adapterLing.setSelectedList(0);
                        fangling = "";
                        indexLing = 0;
                    }
                    else
                    {
                        // Example: 11-15年 at position 3 gives "11,15", and 25年以上 at position 6
                        // gives "25,0".
                        indexLing = selectPosSet.iterator().next();
                        if (indexLing == 0)
                        {
                            fangling = "";
                        }
                        else if (indexLing == 1)
                        {
                            fangling = "0,5";
                        }
                        else if (indexLing == 2)
                        {
                            fangling = "6,10";
                        }
                        else if (indexLing == 3)
                        {
                            fangling = "11,15";
                        }
                        else if (indexLing == 4)
                        {
                            fangling = "16,20";
                        }
                        else if (indexLing == 5)
                        {
                            fangling = "21,25";
                        }
                        else if (indexLing == 6)
                        {
                            fangling = "25,0";
                        }

                    }
                    lingJd();
                }
            });
            // Restores the age tag, and restores the typed age texts only when index 0 is kept.
            adapterLing.setSelectedList(new int[]{indexLing});//恢复已选项
            if (indexLing == 0)
            {
                setTextView(R.id.minLing, minF, popView);
                setTextView(R.id.maxLing, maxF, popView);
            }
            // Focusing either age field resets the age row to 不限 and empties fangling.
            minLing.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        adapterLing.setSelectedList(0);
                        fangling = "";
                        indexLing = 0;
                    }
                }
            });
            maxLing.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        adapterLing.setSelectedList(0);
                        fangling = "";
                        indexLing = 0;
                    }
                }
            });
            // These watchers keep the typed age texts in minF and maxF across openings.
            minLing.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    minF = s.toString();

                }
            });
            maxLing.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    maxF = s.toString();

                }
            });
            // The type row has no typed range, so its listener calls no clearing helper.
            adapterLei = new TagAdapter<String>(dataLei)
            {
                @Override
                public View getView(FlowLayout parent, int position, String o)
                {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent,
                            false);
                    tv.setText(o);
                    return tv;
                }
            };
            flLeiXing.setAdapter(adapterLei);
            flLeiXing.setOnSelectListener(new TagFlowLayout.OnSelectListener()
            {
                @Override
                public void onSelected(Set<Integer> selectPosSet)
                {
                    if (selectPosSet.toString().equals("[]"))
                    {
                        adapterLei.setSelectedList(0);
                        leixing = "";
                        indexLei = 0;
                    }
                    else
                    {
                        // Position 1 gives "1" and position 2 gives "4"; the positions after that
                        // are noted below.
                        indexLei = selectPosSet.iterator().next();
                        if (indexLei == 0)
                        {
                            leixing = "";
                        }
                        else if (indexLei == 1)
                        {
                            leixing = "1";
                        }
                        else if (indexLei == 2)
                        {
                            leixing = "4";
                        }
                        else if (indexLei == 3)
                        {
                            // Row 3 sends "3" and row 4 "2", and row 2 sends "4", so the code is not
                            // the row index.
                            leixing = "3";
                        }
                        else if (indexLei == 4)
                        {
                            leixing = "2";
                        }

                    }
                }
            });
            // Restores the type tag, then cbBian sets the seven new checkboxes from the kept flags
            // before any checkbox listener is attached, so restoring runs no listener.
            adapterLei.setSelectedList(new int[]{indexLei});//恢复已选项
            cbBian();
            // Checking 不限 zeroes all six flags, and cbBian then unchecks cb2 to cb7. Each
            // setChecked there runs that box's own listener, which sees isChecked false and writes
            // 0 again. Unchecking cb1 directly changes no flag.
            cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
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
            // cb2 to cb7 each set their own flag and call cbBian. cbBian unchecks cb1 once any
            // flag is 1 and checks it again when the last flag drops to 0. Example: checking cb3
            // gives geren 1 and leaves cb1 unchecked.
            cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        yaoshi = 1;
                    }
                    else
                    {
                        yaoshi = 0;
                    }
                    cbBian();
                }
            });
            cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        geren = 1;
                    }
                    else
                    {
                        geren = 0;
                    }
                    cbBian();
                }
            });
            cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        xuequ = 1;
                    }
                    else
                    {
                        xuequ = 0;
                    }
                    cbBian();
                }
            });
            cb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        jing = 1;
                    }
                    else
                    {
                        jing = 0;
                    }
                    cbBian();
                }
            });
            cb6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        jian = 1;
                    }
                    else
                    {
                        jian = 0;
                    }
                    cbBian();
                }
            });
            cb7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        jie = 1;
                    }
                    else
                    {
                        jie = 0;
                    }
                    cbBian();
                }
            });
            // Resets this panel's choices on the screen only. The strings mianji, louceng,
            // fangling and leixing are cleared directly as well.
            moreClear.setOnClickListener(new View.OnClickListener()
            {
                // Indices and flags are zeroed first, so setSelectedList and cbBian show the
                // defaults. Emptying the EditTexts afterwards runs the watchers, which clear minM
                // through maxF.
                @Override
                public void onClick(View v)
                {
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
                    adapter.setSelectedList(new int[]{indexMian});
                    adapterCeng.setSelectedList(new int[]{indexCeng});
                    adapterLing.setSelectedList(new int[]{indexLing});
                    adapterLei.setSelectedList(new int[]{indexLei});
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
            // toClear closes the popup and broadcasts type "clear". This handler changes no field
            // itself, unlike moreClear.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    context.sendBroadcast(intent);
                }
            });
            // All four tab handlers follow one rule. If the tab's own panel flag is true, they
            // only close the popup; otherwise they close it and broadcast the tab's name in the
            // type extra. While this panel shows, isMore is true, so toMore here only closes.
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isMore)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toMore");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isHu)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toHuXing");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isJia)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toJiaGe");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isQu)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toQuYu");
                        context.sendBroadcast(intent);
                    }
                }
            });
            // Reads the visible window frame. Its top is used below as the status bar height.
            Rect rectangle = new Rect();
            getActivity().getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rectangle);
            // This listener removes itself on the first global layout of shaiView and has no other
            // effect.
            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    shaiView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
            });
            // 弹窗高度 = 屏幕高度 - 状态栏 - 标题栏
            int popHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();

            // Example: a display 1920 px tall, a frame top of 60 and a 150 px title give a popup
            // 1920 - 60 - 150 = 1710 px tall and full width.
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT, popHeight);

            // A background drawable is set alongside outside touch and focus, so that a tap
            // outside the popup closes it and runs the dismiss listener.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The popup is shown directly below titleView. isMore is set only after showing, and
            // the dismiss listener below sets it back to false and resets moreImg to icon_xia.
            popupWindow.showAsDropDown(titleView);
            isMore = true;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    isMore = false;
                    moreImg.setImageResource(R.drawable.icon_xia);
                }
            });
        }
    }

    /**
     * Called after every area tag pick. It makes both area fields focusable again and drops their
     * focus, so the focus listeners fire on the next tap. It then empties both fields, which runs
     * the watchers and clears minM and maxM.
     */
    public void mianJd()
    {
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
     * Same steps as mianJd for the floor fields; called from the floor tag listener.
     */
    public void cengJd()
    {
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
     * Same steps as mianJd for the age fields; called from the age tag listener.
     */
    public void lingJd()
    {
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
     * Brings the seven checkboxes in line with the six flags. In the first branch it only checks
     * boxes whose flag is 1 and never unchecks one; a box is unchecked only by the user or by the
     * else branch. With every flag at 0, it checks cb1 and unchecks cb2 to cb7.
     */
    public void cbBian()
    {
        if (yaoshi == 1 || geren == 1 || xuequ == 1 || jing == 1 || jian == 1 || jie == 1)
        {
            if (yaoshi == 1)
            {
                cb2.setChecked(true);
            }
            if (geren == 1)
            {
                cb3.setChecked(true);
            }
            if (xuequ == 1)
            {
                cb4.setChecked(true);
            }
            if (jing == 1)
            {
                cb5.setChecked(true);
            }
            if (jian == 1)
            {
                cb6.setChecked(true);
            }
            if (jie == 1)
            {
                cb7.setChecked(true);
            }
            cb1.setChecked(false);
        }
        else
        {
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
     * 选择户型
     *
     * @param context
     * @param shaiView
     * @param titleView
     * @param huImg
     */
    public void toChooseHuXing(final Context context, final View shaiView, final View titleView, final ImageView huImg)
    {
        // Acts as a toggle, like the other panels. If any popup is showing it is closed; otherwise
        // the room-count panel is built.
        if (null != popupWindow && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        else
        {
            // The room-count view is inflated fresh on each opening, and its widgets are stored in
            // the fields above.
            View popView = getLayoutInflater().inflate(
                    R.layout.item_huxing_popwindow, null);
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
            // The 不限 label starts highlighted and is dimmed as soon as any flag from one to six is
            // 1. Each such flag also re-checks its box and highlights its label.
            txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
            if (one == 1)
            {
                cbOne.setChecked(true);
                txtOne.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            if (two == 1)
            {
                cbTwo.setChecked(true);
                txtTwo.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            if (three == 1)
            {
                cbThree.setChecked(true);
                txtThree.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            if (four == 1)
            {
                cbFour.setChecked(true);
                txtFour.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            if (five == 1)
            {
                cbFive.setChecked(true);
                txtFive.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            if (six == 1)
            {
                cbSix.setChecked(true);
                txtSix.setTextColor(getResources().getColor(R.color.main_color));
                txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            }
            // Each row toggles its checkbox, label colour and flag, then calls HuXingBianLi, which
            // rebuilds huXing and strHuXing from all six boxes.
            rlOne.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (cbOne.isChecked())
                    {
                        cbOne.setChecked(false);
                        txtOne.setTextColor(getResources().getColor(R.color.black_middle));
                        one = 0;
                    }
                    else
                    {
                        cbOne.setChecked(true);
                        txtOne.setTextColor(getResources().getColor(R.color.main_color));
                        one = 1;
                    }
                    HuXingBianLi();
                }
            });
            rlTwo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (cbTwo.isChecked())
                    {
                        cbTwo.setChecked(false);
                        txtTwo.setTextColor(getResources().getColor(R.color.black_middle));
                        two = 0;
                    }
                    else
                    {
                        cbTwo.setChecked(true);
                        txtTwo.setTextColor(getResources().getColor(R.color.main_color));
                        two = 1;
                    }
                    HuXingBianLi();
                }
            });
            rlThree.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (cbThree.isChecked())
                    {
                        cbThree.setChecked(false);
                        txtThree.setTextColor(getResources().getColor(R.color.black_middle));
                        three = 0;
                    }
                    else
                    {
                        cbThree.setChecked(true);
                        txtThree.setTextColor(getResources().getColor(R.color.main_color));
                        three = 1;
                    }
                    HuXingBianLi();
                }
            });
            rlFour.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (cbFour.isChecked())
                    {
                        cbFour.setChecked(false);
                        txtFour.setTextColor(getResources().getColor(R.color.black_middle));
                        four = 0;
                    }
                    else
                    {
                        cbFour.setChecked(true);
                        txtFour.setTextColor(getResources().getColor(R.color.main_color));
                        four = 1;
                    }
                    HuXingBianLi();
                }
            });
            rlFive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (cbFive.isChecked())
                    {
                        cbFive.setChecked(false);
                        txtFive.setTextColor(getResources().getColor(R.color.black_middle));
                        five = 0;
                    }
                    else
                    {
                        cbFive.setChecked(true);
                        txtFive.setTextColor(getResources().getColor(R.color.main_color));
                        five = 1;
                    }
                    HuXingBianLi();
                }
            });
            // Row six is stored as "6" but HuXingBianLi gives it the label 五室以上.
            rlSix.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (cbSix.isChecked())
                    {
                        cbSix.setChecked(false);
                        txtSix.setTextColor(getResources().getColor(R.color.black_middle));
                        six = 0;
                    }
                    else
                    {
                        cbSix.setChecked(true);
                        txtSix.setTextColor(getResources().getColor(R.color.main_color));
                        six = 1;
                    }
                    HuXingBianLi();
                }
            });
            // 不限 unchecks all six boxes, dims their labels, empties huXing and strHuXing and
            // zeroes the flags, without submitting. It does not call HuXingBianLi, so it sets the
            // strings itself.
            buxian.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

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
            // Submit only closes and broadcasts, because huXing was already updated on each row
            // tap.
            submit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "");
                    context.sendBroadcast(intent);
                }
            });
            // toClear and the tab handlers behave as in the extra-options panel. Here isHu is the
            // flag that is true, so toHuXing only closes the popup.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    context.sendBroadcast(intent);
                }
            });
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isMore)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toMore");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isHu)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toHuXing");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isJia)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toJiaGe");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isQu)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toQuYu");
                        context.sendBroadcast(intent);
                    }
                }
            });
            // The popup is sized and placed exactly as the extra-options panel is.
            Rect rectangle = new Rect();
            getActivity().getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rectangle);
            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    shaiView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
            });
            // 弹窗高度 = 屏幕高度 - 状态栏 - 标题栏
            int popHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();

            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT, popHeight);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // isHu is set after showing. The dismiss listener sets it back to false and resets
            // huImg to icon_xia.
            popupWindow.showAsDropDown(titleView);
            isHu = true;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    isHu = false;
                    huImg.setImageResource(R.drawable.icon_xia);
                }
            });
        }
    }

    /**
     * Rebuilds both strings from the checkboxes in row order, adding a comma after each chosen row
     * and then cutting the last comma. Example: rows two and five checked give huXing "2,5" and
     * strHuXing "二室,五室". With no box checked, both strings are empty and 不限 is highlighted.
     */
    private void HuXingBianLi()
    {
        if (cbOne.isChecked() || cbTwo.isChecked() || cbThree.isChecked() || cbFour.isChecked() || cbFive.isChecked() || cbSix.isChecked())
        {
            huXing = "";
            strHuXing = "";
            txtBuxian.setTextColor(getResources().getColor(R.color.black_middle));
            if (cbOne.isChecked())
            {
                huXing = huXing + "1,";
                strHuXing = strHuXing + "一室,";
            }
            if (cbTwo.isChecked())
            {
                huXing = huXing + "2,";
                strHuXing = strHuXing + "二室,";
            }
            if (cbThree.isChecked())
            {
                huXing = huXing + "3,";
                strHuXing = strHuXing + "三室,";
            }
            if (cbFour.isChecked())
            {
                huXing = huXing + "4,";
                strHuXing = strHuXing + "四室,";
            }
            if (cbFive.isChecked())
            {
                huXing = huXing + "5,";
                strHuXing = strHuXing + "五室,";
            }
            if (cbSix.isChecked())
            {
                huXing = huXing + "6,";
                strHuXing = strHuXing + "五室以上,";
            }
            // This branch runs only when at least one box is checked, so both strings end in a
            // comma here and the cut never sees an empty string.
            huXing = huXing.substring(0, huXing.length() - 1);
            strHuXing = strHuXing.substring(0, strHuXing.length() - 1);
        }
        else
        {
            txtBuxian.setTextColor(getResources().getColor(R.color.main_color));
            huXing = "";
            strHuXing = "";
        }
    }

    /**
     * Price row labels, rebuilt on each opening. A row's position is the index that clickP turns
     * into a price string.
     */
    private List<String> listPrice = new ArrayList<>();
    ChoosePriceAdapter priceAdapter;
    /**
     * Selected price row. At 0 (不限), clickP uses the typed min and max instead of a fixed range.
     */
    int indexPrice = 0;

    /**
     * minP and maxP keep the typed texts across openings. price is the submitted "min,max" in the
     * units of the 万 labels, and strPrice is its display label.
     */
    public String minP = "", maxP = "", price = "", strPrice = "";

    /**
     * 选择价格
     *
     * @param context
     * @param shaiView
     * @param titleView
     * @param priceImg
     */
    public void toChoosePrice(Context context, final View shaiView, View titleView, final ImageView priceImg)
    {
        // Stores the context for clickP before the toggle check, so it is set even when this call
        // only closes a popup.
        this.context = context;
        if (null != popupWindow && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        else
        {
            View popView = getLayoutInflater().inflate(
                    R.layout.item_price_popwindow, null);
            ListView listRight = (ListView) popView.findViewById(R.id.listRight);
            LinearLayout submitPrice = (LinearLayout) popView.findViewById(R.id.submitPrice);
            minPrice = (EditText) popView.findViewById(R.id.minPrice);
            maxPrice = (EditText) popView.findViewById(R.id.maxPrice);
            // The list is cleared first, so repeated openings do not stack duplicate rows.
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
            // Typed prices are restored only when row 0 is kept.
            if (indexPrice == 0)
            {
                setTextView(R.id.minPrice, minP, popView);
                setTextView(R.id.maxPrice, maxP, popView);
            }
            // setChecked marks the kept row in the adapter, and notifyDataSetInvalidated redraws
            // the list.
            priceAdapter.setChecked(indexPrice);
            priceAdapter.notifyDataSetInvalidated();

            // Tapping a row submits at once. It records the row, clears the typed prices (the
            // watchers then keep minP and maxP empty), and calls clickP, which closes the popup.
            listRight.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id)
                {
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

            // Focusing either price field marks row 0, so clickP builds price from the typed text.
            // price itself does not change until clickP runs.
            minPrice.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        priceAdapter.setChecked(0);
                        priceAdapter.notifyDataSetInvalidated();
                        indexPrice = 0;
                    }
                }
            });
            maxPrice.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        priceAdapter.setChecked(0);
                        priceAdapter.notifyDataSetInvalidated();
                        indexPrice = 0;
                    }
                }
            });
            // These watchers keep the typed prices in minP and maxP, which the next opening
            // restores.
            minPrice.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    minP = s.toString();

                }
            });
            maxPrice.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    maxP = s.toString();

                }
            });
            // Submit does all of its work in clickP.
            submitPrice.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    clickP();
                }
            });
            // toClear and the tabs behave as in the other panels. Here isJia is the flag that is
            // true, so toJiaGe only closes the popup.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    context.sendBroadcast(intent);
                }
            });
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isMore)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toMore");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isHu)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toHuXing");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isJia)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toJiaGe");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isQu)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toQuYu");
                        context.sendBroadcast(intent);
                    }
                }
            });
            // The popup is sized and placed as the other panels are.
            Rect rectangle = new Rect();
            getActivity().getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rectangle);
            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    shaiView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
            });
            // 弹窗高度 = 屏幕高度 - 状态栏 - 标题栏
            int popHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();

            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // isJia is set after showing. The dismiss listener sets it back to false and resets
            // priceImg to icon_xia.
            popupWindow.showAsDropDown(titleView);
            isJia = true;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    isJia = false;
                    priceImg.setImageResource(R.drawable.icon_xia);
                }
            });
        }
    }

    /**
     * Turns indexPrice, or the typed fields when it is 0, into price and strPrice. It then closes
     * the popup and broadcasts with an empty type, using the context stored by toChoosePrice.
     */
    private void clickP()
    {
        if (indexPrice == 0)
        {
            // With both fields empty, price and strPrice become empty. Example: min "150" alone
            // gives "150,0" and "150万以上", and max "80" alone gives "0,80" and "0-80万".
            if (!StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString()))
            {
                price = "";
                strPrice = "";
            }
            else if (StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString()))
            {
                price = minPrice.getText().toString() + ",0";
                strPrice = minPrice.getText().toString() + "万以上";
            }
            else if (!StringUtil.stringNotNull(minPrice.getText().toString()) && StringUtil.stringNotNull(maxPrice.getText().toString()))
            {
                price = "0," + maxPrice.getText().toString();
                strPrice = "0-" + maxPrice.getText().toString() + "万";
            }
            else
            {
                // Both texts must parse as ints. Example: min "90" with max "60" stores minP "60"
                // and maxP "90", giving "60,90" and "60-90万". The fields are not rewritten, but
                // the next opening shows the swapped minP and maxP.
                if (Integer.parseInt(minPrice.getText().toString()) <= Integer.parseInt(maxPrice.getText().toString()))
                {
                    price = minPrice.getText().toString() + "," + maxPrice.getText().toString();
                    strPrice = minPrice.getText().toString() + "-" + maxPrice.getText().toString() + "万";
                }
                else
                {
                    minP = maxPrice.getText().toString();
                    maxP = minPrice.getText().toString();
                    price = minP + "," + maxP;
                    strPrice = minP + "-" + maxP + "万";
                }
            }
        }
        else if (indexPrice == 1)
        {
            // Fixed rows are mapped by position. An index outside 0 to 9 leaves price and strPrice
            // as they were.
            price = "0,50";
            strPrice = "0-50万";
        }
        else if (indexPrice == 2)
        {
            price = "50,60";
            strPrice = "50-60万";
        }
        else if (indexPrice == 3)
        {
            price = "60,70";
            strPrice = "60-70万";
        }
        else if (indexPrice == 4)
        {
            price = "70,80";
            strPrice = "70-80万";
        }
        else if (indexPrice == 5)
        {
            price = "80,90";
            strPrice = "80-90万";
        }
        else if (indexPrice == 6)
        {
            price = "90,100";
            strPrice = "90-100万";
        }
        else if (indexPrice == 7)
        {
            price = "100,110";
            strPrice = "100-110万";
        }
        else if (indexPrice == 8)
        {
            price = "110,120";
            strPrice = "110-120万";
        }
        else if (indexPrice == 9)
        {
            price = "120,0";
            strPrice = "120万以上";
        }
        // Relies on popupWindow and the stored context, both of which toChoosePrice sets before
        // any path reaches this method.
        popupWindow.dismiss();
        Intent intent = new Intent("action.refresh.shaixuan");
        intent.putExtra("type", "");
        context.sendBroadcast(intent);
    }

    /**
     * Created only after GetDataTask succeeds. While it is null, the school panel gets no list
     * adapter, and its list switch and clear handlers return at once.
     */
    ChooseQuYuXueQuAdapter quAdapter;//适配器
    int indexQu = 0;
    public String quYu = "";

    /**
     * 学区 区域
     *
     * @param context
     * @param shaiView
     * @param titleView
     * @param quImg
     */
    public void toChooseQuYu(final Context context, final View shaiView, final View titleView, final ImageView quImg)
    {
        // Acts as a toggle, like the other panels. If any popup is showing it is closed; otherwise
        // the school panel is built.
        if (null != popupWindow && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        else
        {
            // The school view is inflated fresh on each opening, but the adapter and tick maps are
            // kept in fields.
            View popView = getLayoutInflater().inflate(
                    R.layout.item_quyu_xuequ_popwindow, null);
            ListView listRight = (ListView) popView.findViewById(R.id.listRight);
            cbZhong = (RadioButton) popView.findViewById(R.id.cbZhong);
            cbXiao = (RadioButton) popView.findViewById(R.id.cbXiao);
            rlZhong = (RelativeLayout) popView.findViewById(R.id.rlZhong);
            rlXiao = (RelativeLayout) popView.findViewById(R.id.rlXiao);
            TextView txtXiao = (TextView) popView.findViewById(R.id.txtXiao);
            TextView txtZhong = (TextView) popView.findViewById(R.id.txtZhong);
            // The adapter keeps whichever list setData last gave it, and isZhong changes only
            // together with setData. So the list shown on opening matches the radio highlighted
            // below.
            listRight.setAdapter(quAdapter);
            // isZhong decides which radio is checked and which label is highlighted.
            if (isZhong)
            {
                cbZhong.setChecked(true);
                cbXiao.setChecked(false);
                txtZhong.setTextColor(getResources().getColor(R.color.main_color));
                txtXiao.setTextColor(getResources().getColor(R.color.black_middle));
            }
            else
            {
                cbZhong.setChecked(false);
                cbXiao.setChecked(true);
                txtZhong.setTextColor(getResources().getColor(R.color.black_middle));
                txtXiao.setTextColor(getResources().getColor(R.color.main_color));
            }
            // With no saved selection, every Id in each list, including the "不限" Id "0", gets 0
            // in that list's map. These are the maps that are later handed to the adapter.
            if (strXuequ.equals(""))
            {
                for (int i = 0; i < zhongList.size(); i++)
                {
                    pitchOnMapZhong.put(zhongList.get(i).get("Id"), 0);
                }
                for (int i = 0; i < xiaoList.size(); i++)
                {
                    pitchOnMapXiao.put(xiaoList.get(i).get("Id"), 0);
                }
            }


            // Tapping the already checked list only unchecks its radio and dims its label, leaving
            // the data and isZhong alone. Tapping the other list switches the adapter to zhongList
            // and copies its saved ticks into the adapter's pitchOnMap, or gives every Id 0 if
            // none are saved.
            rlZhong.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (quAdapter == null)
                    {
                        return;
                    }
                    if (cbZhong.isChecked())
                    {
                        cbZhong.setChecked(false);
                        txtZhong.setTextColor(getResources().getColor(R.color.black_middle));
                    }
                    else
                    {
                        cbZhong.setChecked(true);
                        isZhong = true;
                        txtZhong.setTextColor(getResources().getColor(R.color.main_color));
                        cbXiao.setChecked(false);
                        txtXiao.setTextColor(getResources().getColor(R.color.black_middle));
                        quAdapter.setData(zhongList);
                        if (pitchOnMapZhong != null && pitchOnMapZhong.size() > 0)
                        {
                            quAdapter.pitchOnMap.putAll(pitchOnMapZhong);
                        }
                        else
                        {
                            for (int i = 0; i < zhongList.size(); i++)
                            {
                                quAdapter.pitchOnMap.put(zhongList.get(i).get("Id"), 0);
                            }
                        }
                        quAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Same switching for xiaoList, which also sets isZhong to false.
            rlXiao.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (quAdapter == null)
                    {
                        return;
                    }
                    if (cbXiao.isChecked())
                    {
                        cbXiao.setChecked(false);
                        txtXiao.setTextColor(getResources().getColor(R.color.black_middle));
                    }
                    else
                    {
                        cbXiao.setChecked(true);
                        isZhong = false;
                        txtXiao.setTextColor(getResources().getColor(R.color.main_color));
                        cbZhong.setChecked(false);
                        txtZhong.setTextColor(getResources().getColor(R.color.black_middle));
                        quAdapter.setData(xiaoList);
                        if (pitchOnMapXiao != null && pitchOnMapXiao.size() > 0)
                        {
                            quAdapter.pitchOnMap.putAll(pitchOnMapXiao);
                        }
                        else
                        {
                            for (int i = 0; i < xiaoList.size(); i++)
                            {
                                quAdapter.pitchOnMap.put(xiaoList.get(i).get("Id"), 0);
                            }
                        }
                        quAdapter.notifyDataSetChanged();
                    }
                }
            });

            // Clears strXuequ, then sets every Id to 0 in pitchOnMapZhong, pitchOnMapXiao and the
            // adapter's own pitchOnMap, so no ticks stay on the screen.
            popView.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (quAdapter == null)
                    {
                        return;
                    }
                    strXuequ = "";
                    for (int i = 0; i < zhongList.size(); i++)
                    {
                        pitchOnMapZhong.put(zhongList.get(i).get("Id"), 0);
                        quAdapter.pitchOnMap.put(zhongList.get(i).get("Id"), 0);
                    }
                    for (int i = 0; i < xiaoList.size(); i++)
                    {
                        pitchOnMapXiao.put(xiaoList.get(i).get("Id"), 0);
                        quAdapter.pitchOnMap.put(xiaoList.get(i).get("Id"), 0);
                    }
                    quAdapter.notifyDataSetChanged();
                }
            });
            // strXuequ is already built by refreshCheck, so submit only closes the popup and
            // broadcasts.
            popView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "");
                    context.sendBroadcast(intent);
                }
            });
            // toClear and the tabs behave as in the other panels. Here isQu is the flag that is
            // true, so toQuYu only closes the popup.
            popView.findViewById(R.id.toClear).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                    Intent intent = new Intent("action.refresh.shaixuan");
                    intent.putExtra("type", "clear");
                    context.sendBroadcast(intent);
                }
            });
            popView.findViewById(R.id.toMore).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isMore)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toMore");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toHuXing).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isHu)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toHuXing");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toJiaGe).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isJia)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toJiaGe");
                        context.sendBroadcast(intent);
                    }
                }
            });
            popView.findViewById(R.id.toQuYu).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isQu)
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.dismiss();
                        Intent intent = new Intent("action.refresh.shaixuan");
                        intent.putExtra("type", "toQuYu");
                        context.sendBroadcast(intent);
                    }
                }
            });
            // The popup is sized and placed as the other panels are.
            Rect rectangle = new Rect();
            getActivity().getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rectangle);
            ViewTreeObserver vto = shaiView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    shaiView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
            });
            // 弹窗高度 = 屏幕高度 - 状态栏 - 标题栏
            int popHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - rectangle.top - titleView.getHeight();

            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT, popHeight);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // isQu is set after showing. The dismiss listener sets it back to false and resets
            // quImg to icon_xia.
            popupWindow.showAsDropDown(titleView);
            isQu = true;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    isQu = false;
                    quImg.setImageResource(R.drawable.icon_xia);
                }
            });
        }
    }

    public String strXuequ = "";
    boolean isZhong = true;

    /**
     * 清空重置
     */
    public void clearAll()
    {
        // Puts every kept choice and range string back to its default, including indexPrice and
        // strXuequ. Widgets, the tick maps and isZhong are left alone. Because strXuequ becomes
        // empty, the next toChooseQuYu gives every Id 0 in both tick maps.
        indexMian = 0;
        indexCeng = 0;//楼层
        indexLing = 0;//房龄
        indexLei = 0;//类型
        indexPrice = 0;//价格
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
        strXuequ = "";
        strPrice = "";
        strHuXing = "";
    }

    /**
     * 获取网络数据（学区）
     */
    class GetDataTask extends AsyncTask implements ChooseQuYuXueQuAdapter.RefreshCheckInterface
    {

        /**
         * GetDataTask loads the school records once per fragment. This step posts page "1" and row
         * "1000" to SecondHandHouse/GetSchool and stores the parsed list in xuequList. It returns
         * "success" only for a non-empty list. A null or empty list, or any exception from the
         * request or parsing, leaves the result as an empty string.
         */
        @Override
        public String doInBackground(String[] params)
        {
            String strResult = "";
            try
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("page", "1");
                map.put("row", "1000");
                String result = HttpUtil.doPost(getActivity(), "SecondHandHouse/GetSchool", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(result);
                xuequList = actionResult.getResultList();
                if (xuequList != null && xuequList.size() > 0)
                {
                    strResult = "success";
                }
            }
            catch (Exception e)
            {

            }
            return strResult;
        }

        /**
         * Does nothing unless the result is "success", so after a failed load quAdapter stays
         * null. Otherwise it appends each record after the 不限 entry: SchoolRank "1" goes to
         * xiaoList and any other value to zhongList. Every record must carry SchoolRank, because
         * equals is called on it.
         */
        @Override
        protected void onPostExecute(String result)
        {
            if (result.equals("success"))
            {
                for (int i = 0; i < xuequList.size(); i++)
                {
                    if (xuequList.get(i).get("SchoolRank").equals("1"))
                    {
                        xiaoList.add(xuequList.get(i));
                    }
                    else
                    {
                        zhongList.add(xuequList.get(i));
                    }
                }
                // The adapter starts on zhongList, matching the default isZhong of true. This task
                // is registered as its RefreshCheckInterface, the callback whose refreshCheck
                // rebuilds strXuequ.
                quAdapter = new ChooseQuYuXueQuAdapter(getActivity(), zhongList);
                quAdapter.setRefreshCheckInterface(this);
            }
        }

        /**
         * Rebuilds strXuequ from the tick map passed in, and keeps that map itself, not a copy, as
         * the saved map of the active list. Ids are joined in list order, not map order. Each Id
         * in the walked list needs an entry, because the Integer is unboxed for the == 1 test.
         * Example: Ids "0", "12", "15", "20" with 12 and 20 ticked give "12,20".
         */
        @Override
        public void refreshCheck(Map<String, Integer> pitchOnMap)
        {
            strXuequ = "";
            // cbZhong is assigned only in toChooseQuYu, so this callback expects the school panel
            // to have been built. Its checked state picks both the map to replace and the list to
            // walk.
            if (cbZhong.isChecked())
            {
                pitchOnMapZhong = pitchOnMap;
                if (pitchOnMapZhong != null && pitchOnMapZhong.size() > 0)
                {
                    for (int i = 0; i < zhongList.size(); i++)
                    {
                        if (pitchOnMapZhong.get(zhongList.get(i).get("Id")) == 1)
                        {
                            strXuequ = strXuequ + zhongList.get(i).get("Id") + ",";
                        }
                    }
                }
            }
            else
            {
                pitchOnMapXiao = pitchOnMap;
                if (pitchOnMapXiao != null && pitchOnMapXiao.size() > 0)
                {
                    for (int i = 0; i < xiaoList.size(); i++)
                    {
                        if (pitchOnMapXiao.get(xiaoList.get(i).get("Id")) == 1)
                        {
                            strXuequ = strXuequ + xiaoList.get(i).get("Id") + ",";
                        }
                    }
                }
            }
            // Cuts the comma added after the last Id.
            if (strXuequ.length() > 0)
            {
                strXuequ = strXuequ.substring(0, strXuequ.length() - 1);
                // Removes the "不限" entry's Id "0", always listed first, when other Ids follow it.
                // Example: "0,12,15" becomes "12,15"; a lone "0" with no comma after it is kept.
                if (strXuequ.startsWith("0,"))
                {
                    strXuequ = strXuequ.substring(2);
                }
            }
        }
    }
}
