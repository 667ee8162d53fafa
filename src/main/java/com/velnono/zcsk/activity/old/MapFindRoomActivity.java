/*
 * Shows a property map with markers for the visible area, a recommended-listing list under it that
 * supports pull-to-refresh and load-more, filter popups, and a freehand mode that searches inside
 * a circled region. The first location fix centres the map at zoom 16 and sets isCHange. From then
 * on, each finished map move stores the bounds and zoom and runs GetVisibilit, which places
 * markers and then loads page 1 of the list through GetTuiJianDataTask. In draw mode (isJiaoDu),
 * draw() turns the stroke into map coordinates and builds the lats/longs strings, and
 * GetHuaQuanVisibilit and GetTuiJianDataTask send those strings instead of bounds. Clear() leaves
 * draw mode and reloads by bounds.
 */
package com.velnono.zcsk.activity.old;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mapview.DrawView_old2;
import com.velnono.zcsk.activity.mapview.Location;
import com.velnono.zcsk.activity.mapview.MapBeanList;
import com.velnono.zcsk.activity.mapview.drawMarket;
import com.velnono.zcsk.activity.old.adapter.JianAdapter;
import com.velnono.zcsk.common.BaseShaiXuanDiTuActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the drawing callback for paintView (draw), the refresh listener for refreshView, and the
 * item-click listener for the list adapter; the filter values it posts (price, huXing, mianji,
 * geren and the rest) and popupWindow/waitDialogs are inherited fields.
 */
public class MapFindRoomActivity extends BaseShaiXuanDiTuActivity implements drawMarket, XRefreshView.XRefreshViewListener, JianAdapter.OnItemClickListener {

    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.number)
            TextView mNumberView;
    @BindView(R.id.dituView)//地图xml图
            RelativeLayout mMapLayout;
    @BindView(R.id.recyclerView)//推荐房源列表
            RecyclerView recyclerView;
    @BindView(R.id.refreshView)//加载更多
            XRefreshView refreshView;
    @BindView(R.id.noDataView)//无数据页
            LinearLayout noDataView;
    @BindView(R.id.jiage)//筛选文本
            TextView jiage;
    @BindView(R.id.huxing)//筛选文本
            TextView huxing;
    @BindView(R.id.txtMore)//筛选文本
            TextView txtMore;


    /**
     * Rebuilt from a TextView on every marker click, so it only ever holds the bitmap of the
     * latest info window.
     */
    private BitmapDescriptor bitmapDescriptor;

    /**
     * Handles broadcasts for "action.refresh.shaixuan", choosing the action from the "type" extra:
     * clear, open one of the three filter popups, or enter draw mode; any other value, including a
     * missing extra, reloads page 1 of the list with the current filters. Every branch ends by
     * refreshing the filter label colours.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("clear".equals(intent.getStringExtra("type"))) {
                Clear();
            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                // The arrow icon is chosen from whether popupWindow is showing before toChooseMore
                // is called, not after.
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(MapFindRoomActivity.this, mMapLayout, mMapLayout, moreImg);
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(MapFindRoomActivity.this, mMapLayout, mMapLayout, huImg);
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(MapFindRoomActivity.this, mMapLayout, mMapLayout, priceImg);
            } else if ("toHuaBi".equals(intent.getStringExtra("type"))) {
                // Same gate as the draw button in onViewClicked: drawing needs zoom above 15 and
                // no region already drawn. Turning off all map gestures keeps the map still while
                // the finger draws on paintView.
                if (mZoom > 15) {
                    if (!isJiaoDu) {
                        isJiaoDu = true;
                        paintView.setDrawable(true);
                        paintView.setVisibility(View.VISIBLE);
                        settings.setAllGesturesEnabled(false);
                    } else {
                        showTip("请先擦除，在圈内容");
                    }
                } else {
                    showTip("请缩小区域在圈内容");
                }
            } else {
                // Skipping showDialog when waitDialogs is set avoids stacking a second dialog;
                // GetTuiJianDataTask.onPostExecute dismisses it and sets it back to null.
                if (waitDialogs == null)
                    showDialog("加载中...", MapFindRoomActivity.this);
                page = 1;
                new GetTuiJianDataTask().execute("1");
            }
            setTextColor();

        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.map_find_room;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unregistered in onDestroy, so the receiver lives exactly as long as the activity.
        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        registerReceiver(receiver, intentFilter);

        // Auto load-more makes reaching the list end call onLoadMore, which requests the next
        // page.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is built over the same dataList object that GetTuiJianDataTask.onPostExecute
        // clears and appends to.
        jianAdapter = new JianAdapter(dataList, this);
        recyclerView.setAdapter(jianAdapter);

        paintView = (DrawView_old2) findViewById(R.id.view);
        paintView.setPaint(R.color.colorPrimaryDark, 200);
        paintView.setEarser(); // 使用橡皮擦

        // After this, a finished stroke is delivered to draw(); drawing stays off until the draw
        // button or a "toHuaBi" broadcast enables it.
        paintView.setDrawMarket(this); // 使用此接口(操作说明在接口的实现的地方)（必须设置）
        paintView.setDrawable(false);

        mapview = (TextureMapView) findViewById(R.id.mapview);
        mBaidumap = mapview.getMap();

        // The zoom is animated, so the value read straight after may not be the final one;
        // onMapStatusChangeFinish stores the real zoom once the move ends.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomBy(6);
        mBaidumap.animateMapStatus(u);


        mZoom = mBaidumap.getMapStatus().zoom;
        settings = mBaidumap.getUiSettings();
        settings.setAllGesturesEnabled(true); // 设置是否允许所有手势
        settings.setCompassEnabled(false); // 设置是否允许指南针
        settings.setRotateGesturesEnabled(false); // 设置是否允许旋转手势
        settings.setOverlookingGesturesEnabled(false); // 设置是否允许俯视手势

        mBaidumap.setMyLocationEnabled(true);  //开启自身定位图标
        mBaidumap.setCompassEnable(false);

        mapview.showZoomControls(false);


        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，百度坐标系gcj02

        option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的

        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setIsNeedAddress(true);//可选，默认false，设置是否需要地址信息，默认不需要
        // myListener is a field initializer, so it already exists here even though it is declared
        // further down.
        mLocationClient = new com.baidu.location.LocationClient(getApplicationContext());
        mLocationClient.setLocOption(option);
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();


        jianAdapter.setOnItemClickListener(this);
        // The "market" extra is the RowsBean attached by GetVisibilit or GetHuaQuanVisibilit. The
        // label uses the same zoom bands as the Type sent by GetVisibilit: below 15 it shows
        // getDistrict with the count, 15 to 16 it shows getDistrictName with the count, and above
        // 16 the name only. For example, zoom 15.5 with 12 listings gives the name followed by
        // "(12套)". Returning true consumes the click.
        mBaidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null) {
                    MapBeanList.RowsBean mRowsBean = (MapBeanList.RowsBean) bundle.getSerializable("market");
                    TextView location = new TextView(getApplicationContext());
                    location.setBackgroundResource(R.drawable.location_tips);
                    location.setPadding(30, 20, 30, 50);
                    if (mZoom < 15) {
                        location.setText(mRowsBean.getDistrict() + "(" + mRowsBean.getNumber() + "套)");
                    } else if (mZoom >= 15 && mZoom <= 16) {
                        location.setText(mRowsBean.getDistrictName() + "(" + mRowsBean.getNumber() + "套)");
                    } else {
                        location.setText(mRowsBean.getDistrictName());
                    }
                    location.setTextSize(14);
                    location.setTextColor(Color.parseColor("#666666"));
                    bitmapDescriptor = BitmapDescriptorFactory.fromView(location);
                    LatLng ll = marker.getPosition();
                    // Tapping the info window hides it again; showing a new one replaces the
                    // previous window.
                    InfoWindow mInfoWindow = new InfoWindow(bitmapDescriptor, ll, -47, new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            mBaidumap.hideInfoWindow();
                        }
                    });
                    mBaidumap.showInfoWindow(mInfoWindow);
                }
                return true;
            }
        });

        mBaidumap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            // Stores the bounds and zoom that GetVisibilit, GetTuiJianDataTask and the toJing
            // button read. Markers are reloaded only after isCHange has been set (by the first fix
            // or a prior load) and never while a drawn region is active, so panning does not
            // replace region results.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLngBounds bound = mapStatus.bound;
                northeast = bound.northeast;
                southwest = bound.southwest;
                mZoom = mBaidumap.getMapStatus().zoom;
                if (isCHange && !isJiaoDu) {
                    if (waitDialogs == null) {
                        showDialog("加载中...", MapFindRoomActivity.this);
                    }
                    new GetVisibilit().execute();
                }
            }
        });


    }


    /**
     * Last known zoom; it drives the draw-mode gate, the Type parameter, the marker icon and the
     * info-window text.
     */
    private double mZoom;
    /**
     * Both stay null until the first map move finishes; code that reads them before then throws
     * and falls into its catch block.
     */
    private LatLng northeast;
    private LatLng southwest;

    private LocationClient mLocationClient = null;
    //定位依赖类声明
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * One-based page of the recommended list; onLoadMore raises it before the request and a failed
     * load-more lowers it back.
     */
    private int page = 1;

    private JianAdapter jianAdapter;
    /**
     * Filled on the background thread by GetTuiJianDataTask and copied into dataList on the UI
     * thread in onPostExecute.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List dataList = new ArrayList<>();
    SimpleAdapter adapter;

    private AtomicInteger mDrawExcutorId = new AtomicInteger(0);

    /**
     * True from the moment draw mode starts until Clear(). It switches the list request to the
     * drawn-region endpoint and blocks bound-based reloads.
     */
    private boolean isJiaoDu = false;

    /**
     * True until the first location fix has centred the map.
     */
    private boolean isDingWei = true;

    /**
     * Gates the reload in onMapStatusChangeFinish; set by the first location fix and by each
     * successful GetVisibilit.
     */
    private boolean isCHange = false;

    private UiSettings settings;
    private DrawView_old2 paintView;
    TextureMapView mapview;
    BaiduMap mBaidumap;

    /**
     * Last marker response for the visible bounds.
     */
    private MapBeanList mMapBeanList;

    /**
     * Last marker response for the drawn region.
     */
    private MapBeanList mMapBeanQuanList;

    /**
     * Comma-separated latitudes and longitudes of the sampled outline, sent as LA and LO by both
     * drawn-region requests.
     */
    StringBuffer lats = new StringBuffer();
    StringBuffer longs = new StringBuffer();
    /**
     * Full converted outline, kept so GetHuaQuanVisibilit can redraw the polyline after it clears
     * the map.
     */
    List<LatLng> pointss = new ArrayList<>();

    @Override
    public void draw(List<Location> point) {

        // Emptied first so coordinates from a previous stroke never mix with the new one.
        lats.delete(0, lats.length());
        longs.delete(0, longs.length());
        pointss.clear();

        List<LatLng> toFuwu = new ArrayList<>();
        // About 30 points are sent to the server: 95 points give s = 3.17 and step 3, so indices
        // 0, 3 … 93 are kept (32 points); 20 points give s = 0.67, which rounds to 1, so all 20
        // are kept.
        final float s = point.size() / 30.0f;
        // 取样步长至少为1
        int step = Math.max(1, Math.round(s));


        for (int i = 0; i < point.size(); i++) {
            int x = Math.round(point.get(i).getX());
            int y = Math.round(point.get(i).getY());
            Point points1 = new Point(x, y);
            // paintView is cleared once, when the last point is reached; the green polyline then
            // stands in for the hand-drawn stroke.
            if (i == point.size() - 1) {
                paintView.clear();
            }
            // The projection maps a screen pixel to map coordinates, so the outline follows the
            // map as it was shown while drawing.
            pointss.add(mBaidumap.getProjection().fromScreenLocation(points1));    //传入相对于底层地图的坐标位置,获取地图坐标
        }


        //在地图上显示线
        OverlayOptions ooPolyline = new PolylineOptions().width(15)
                .color(Color.rgb(68, 215, 173)).dottedLine(false).points(pointss);
        // Shown at once; GetHuaQuanVisibilit later clears the map and adds the line again from
        // pointss.
        Polyline polyline = (Polyline) mBaidumap.addOverlay(ooPolyline);

        // Gestures come back but rotation stays off, as in onCreate; isJiaoDu stays true, so later
        // moves do not reload by bounds.
        settings.setAllGesturesEnabled(true);  // 放开地图的手势
        settings.setRotateGesturesEnabled(false);

        paintView.setDrawable(false);
        paintView.setVisibility(View.GONE);



        for (int i = 0; i < pointss.size(); i = i + step) {
            if (i < pointss.size()) {
                toFuwu.add(pointss.get(i));
            }
        }

        // Two samples (30.1, 120.2) and (30.2, 120.3) give lats "30.1,30.2" and longs
        // "120.2,120.3".
        for (int i = 0; i < toFuwu.size(); i++) {
            if (lats.length() > 0) {
                lats.append(",").append(toFuwu.get(i).latitude);
            } else {
                lats.append(toFuwu.get(i).latitude);
            }
            if (longs.length() > 0) {
                longs.append(",").append(toFuwu.get(i).longitude);
            } else {
                longs.append(toFuwu.get(i).longitude);
            }
        }

        // The dialog is shown without the waitDialogs check used elsewhere.
        showDialog("加载中...", this);
        new GetHuaQuanVisibilit().execute();

    }


    /**
     * Pull-down refresh restarts at page 1; isRefresh tells onPostExecute to stop the refresh
     * animation.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        new GetTuiJianDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }


    private boolean isLoadMore;
    private boolean isRefresh;

    /**
     * The page is raised before the request; isLoadMore makes the task append instead of
     * replacing.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        page++;
        new GetTuiJianDataTask().execute("" + page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Opens the detail screen for the clicked listing, passing its id.
     */
    @Override
    public void onItemClick(int postion, String id) {
        Intent intent = new Intent(MapFindRoomActivity.this, HomeDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * The draw and filter buttons do the same as the matching broadcast types in receiver;
     * "recommend" opens AllHomeActivity with type "map".
     */
    @OnClick({R.id.recommend, R.id.toHuXing, R.id.toJiaGe, R.id.toMore, R.id.toClear, R.id.toJing, R.id.tohuatu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.recommend:

                Intent intent1 = new Intent(MapFindRoomActivity.this, AllHomeActivity.class);
                intent1.putExtra("type", "map");
                startActivity(intent1);
                break;
            case R.id.toClear:
                Clear();
                break;
            case R.id.toHuXing:
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(MapFindRoomActivity.this, mMapLayout, mMapLayout, huImg);
                break;
            case R.id.toJiaGe:
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(MapFindRoomActivity.this, mMapLayout, mMapLayout, priceImg);
                break;
            case R.id.toMore:
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(MapFindRoomActivity.this, mMapLayout, mMapLayout, moreImg);
                break;
            // Passes the current visible bounds to JingJiActivity; before the first map move the
            // bounds are null, the exception is caught and a tip is shown instead.
            case R.id.toJing:
                try {
                    Intent intent = new Intent(MapFindRoomActivity.this, JingJiActivity.class);
                    intent.putExtra("LeftLowerLong", "" + southwest.longitude);
                    intent.putExtra("LeftLowerLat", "" + southwest.latitude);
                    intent.putExtra("RightUpperLong", "" + northeast.longitude);
                    intent.putExtra("RightUpperLat", "" + northeast.latitude);
                    startActivity(intent);
                } catch (Exception ex) {
                    showTip("定位初始化，请稍后...");
                }

                break;
            case R.id.tohuatu:
                if (mZoom > 15) {
                    if (!isJiaoDu) {
                        isJiaoDu = true;
                        paintView.setDrawable(true);
                        paintView.setVisibility(View.VISIBLE);
                        settings.setAllGesturesEnabled(false);
                    } else {
                        showTip("请先擦除，在圈内容");
                    }
                } else {
                    showTip("请缩小区域在圈内容");
                }
                break;
        }
    }

    /**
     * After clearAll() from the base class, leaves draw mode, gives gestures back without
     * rotation, reloads markers for the current bounds (which also reloads the list), and resets
     * the price, layout and more labels.
     */
    private void Clear() {

        clearAll();

        isJiaoDu = false;
        settings.setAllGesturesEnabled(true);
        settings.setRotateGesturesEnabled(false);
        paintView.setDrawable(false);
        paintView.setVisibility(View.GONE);

        if (waitDialogs == null)
            showDialog("加载中...", this);
        new GetVisibilit().execute();

        setTextView(R.id.jiage, "价格");
        jiage.setTextColor(getResources().getColor(R.color.black));
        setTextView(R.id.huxing, "户型");
        huxing.setTextColor(getResources().getColor(R.color.black));
        txtMore.setTextColor(getResources().getColor(R.color.black));

    }

    /**
     * Highlights each filter label that has a value. A price shows strPrice, one layout shows its
     * text, and several such as "2,3" show "多选". The more label is highlighted if any of the four
     * text filters is non-empty or any of the six flags is non-zero.
     */
    private void setTextColor() {
        if (StringUtil.stringNotNull(price)) {
            setTextView(R.id.jiage, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.jiage, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }

        if (StringUtil.stringNotNull(strHuXing)) {
            if (strHuXing.indexOf(",") != -1) {
                setTextView(R.id.huxing, "多选");
            } else {
                setTextView(R.id.huxing, strHuXing);
            }
            huxing.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.huxing, "户型");
            huxing.setTextColor(getResources().getColor(R.color.black));
        }

        if (StringUtil.stringNotNull(mianji) || StringUtil.stringNotNull(louceng) ||
                StringUtil.stringNotNull(fangling) || StringUtil.stringNotNull(leixing) ||
                yaoshi != 0 || geren != 0 || jie != 0 || xuequ != 0 ||
                jing != 0 || jian != 0) {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        }

    }

    /**
     * Setting waitDialogs to null lets the later "waitDialogs == null" checks show a new dialog.
     */
    private void dismissWaitDialog() {
        if (waitDialogs != null && waitDialogs.isShowing()) {
            waitDialogs.dismiss();
            waitDialogs = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the location client, turns off the location layer and destroys the map view; the
        // receiver registered in onCreate is unregistered here.
        super.onDestroy();
        //退出时销毁定位
        mLocationClient.stop();
        // 关闭定位图层
        mBaidumap.setMyLocationEnabled(false);
        mapview.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Loads one page of recommended listings; params[0] is the page number as a string.
     */
    class GetTuiJianDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                Map<String, String> post_data = new HashMap<>();

                post_data.put("total", price);
                post_data.put("houseRooms", huXing);
                post_data.put("acreage", mianji);
                post_data.put("inStorey", louceng);
                post_data.put("nbage", fangling);
                post_data.put("houseType", leixing);
                post_data.put("page", params[0]);
                // Both or neither of geren and jie give "0", only geren gives "1", only jie gives
                // "2".
                if (geren == 1 && jie == 1) {
                    post_data.put("isSecondHandHouseType", "0");
                } else if (geren == 1) {
                    post_data.put("isSecondHandHouseType", "1");
                } else if (jie == 1) {
                    post_data.put("isSecondHandHouseType", "2");
                } else {
                    post_data.put("isSecondHandHouseType", "0");
                }
                post_data.put("isSchoolDistrict", xuequ + "");
                post_data.put("iskey", yaoshi + "");
                post_data.put("IsFine", jing + "");
                post_data.put("IsRecommend", jian + "");


                String resultinfo = null;
                // Outside draw mode the visible bounds are sent; in draw mode the sampled LA/LO
                // outline goes to the painting endpoint instead.
                if (!isJiaoDu) {
                    post_data.put("LeftLowerLong", "" + southwest.longitude);
                    post_data.put("LeftLowerLat", "" + southwest.latitude);
                    post_data.put("RightUpperLong", "" + northeast.longitude);
                    post_data.put("RightUpperLat", "" + northeast.latitude);
                    resultinfo = HttpUtil.doPost(MapFindRoomActivity.this, "Map/MapSecondInitialPaging", post_data);
                } else {

                    post_data.put("LA", lats.toString());
                    post_data.put("LO", longs.toString());
                    resultinfo = HttpUtil.doPost(MapFindRoomActivity.this, "Map/MapSecondPaintingPaging", post_data);
                }

                ActionResult mRusult = ToolUtil.parseResultForPage(resultinfo);

                // For a refresh or a new query the old results are dropped; a successful response
                // replaces listJian with the page it returned.
                if (!isLoadMore) {
                    listJian.clear();
                }

                if (mRusult.isSuccess()) {
                    listJian = mRusult.getResultList();
                    result = "success";
                }


            } catch (Exception e) {
                return result;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }

            // On success a first page replaces dataList and a load-more appends to it; an empty
            // result shows noDataView.
            if (result.equals("success")) {
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    jianAdapter.setData(dataList);
                    jianAdapter.notifyDataSetChanged();
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                } else {
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    }
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }

            } else {
                // On failure the refresh animation stops; a failed load-more lowers page so the
                // same page is asked for again; otherwise the empty view is shown.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    page = page -1;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }

            }

        }
    }


    /**
     * Loads marker rows for the visible bounds and zoom, then triggers the list reload.
     */
    class GetVisibilit extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "失败";
            try {
                Map<String, String> post_data = new HashMap<String, String>();

                post_data.put("LeftLowerLong", "" + southwest.longitude);
                post_data.put("LeftLowerLat", "" + southwest.latitude);
                post_data.put("RightUpperLong", "" + northeast.longitude);
                post_data.put("RightUpperLat", "" + northeast.latitude);

                // The zoom selects the detail level: 14.2 gives "1", 15.0 and 16.0 give "2", and
                // 16.5 gives "3".
                if (mZoom < 15) {
                    post_data.put("Type", "1");
                } else if (mZoom >= 15 && mZoom <= 16) {
                    post_data.put("Type", "2");
                } else {
                    post_data.put("Type", "3");
                }


                String resultinfo = HttpUtil.doPost(MapFindRoomActivity.this, "Map/MapSecondInitial", post_data);
                // Gson returns null for an empty body, which becomes the failure message shown by
                // onPostExecute.
                mMapBeanList = new Gson().fromJson(resultinfo, MapBeanList.class);
                result = mMapBeanList != null ? "success" : "获取数据失败";
            } catch (Exception e) {
                return result;
            }
            return result;
        }


        /**
         * Marker options are built on a worker thread and added on the UI thread.
         * mBaidumap.clear() removes all overlays, including any earlier markers and polyline,
         * before the new ones go in. The list reload runs even when getRows() is null; its task
         * dismisses the dialog.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                try {
                    final List<OverlayOptions> options = new ArrayList<OverlayOptions>();
                    if (mMapBeanList.getRows() != null) {
                        isCHange = true;
                        if (mNumberView != null) {     //设置地图上公司的个数及总个数
                            mNumberView.setText("区域内公司房源" + mMapBeanList.getCompany_total() + "套/业务城市内总数" + mMapBeanList.getTotal() + "套");
                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                for (MapBeanList.RowsBean mRows : mMapBeanList.getRows()) {
                                    LatLng point1 = new LatLng(Double.parseDouble(mRows.getLat()), Double.parseDouble(mRows.getLong()));
                                    BitmapDescriptor bitmap = null;
                                    // The overlay icon is used above zoom 15 and overlay1
                                    // otherwise, read at build time rather than at request time.
                                    if (mZoom > 15) {
                                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.overlay);
                                    } else {
                                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.overlay1);
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("market", mRows);
                                    OverlayOptions option = new MarkerOptions().position(point1).extraInfo(bundle).icon(bitmap);
                                    options.add(option);
                                }
                                MapFindRoomActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBaidumap.clear();
                                        mBaidumap.addOverlays(options);
                                    }
                                });
                            }
                        }).start();
                    }
                    page = 1;
                    new GetTuiJianDataTask().execute("1");
                } catch (Exception e) {

                }
            } else {
                dismissWaitDialog();
                showTip(result);
            }

        }
    }


    /**
     * Loads marker rows for the drawn outline, using the LA/LO strings built in draw().
     */
    class GetHuaQuanVisibilit extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "失败";
            try {
                Map<String, String> post_data = new HashMap<String, String>();

                post_data.put("LA", lats.toString());
                post_data.put("LO", longs.toString());

                String resultinfo = HttpUtil.doPost(MapFindRoomActivity.this, "Map/MapSecondPainting", post_data);
                mMapBeanQuanList = new Gson().fromJson(resultinfo, MapBeanList.class);
                result = mMapBeanQuanList != null ? "success" : "获取数据失败";
            } catch (Exception e) {
                return result;
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            // Clearing the map also removes the outline, so the polyline is added again from
            // pointss before the markers. When getRows() is null only the dialog is dismissed and
            // the list is not reloaded.
            if (result.equals("success")) {
                final List<OverlayOptions> options = new ArrayList<OverlayOptions>();
                if (mMapBeanQuanList.getRows() != null) {
                    if (mNumberView != null) {     //设置地图上公司的个数及总个数
                        mNumberView.setText("区域内公司房源" + mMapBeanQuanList.getCompany_total() + "套/业务城市内总数" + mMapBeanQuanList.getTotal() + "套");
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            for (MapBeanList.RowsBean mRows : mMapBeanQuanList.getRows()) {
                                LatLng point1 = new LatLng(Double.parseDouble(mRows.getLat()), Double.parseDouble(mRows.getLong()));
                                BitmapDescriptor bitmap = null;
                                if (mZoom > 15) {
                                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.overlay);
                                } else {
                                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.overlay1);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("market", mRows);
                                OverlayOptions option = new MarkerOptions().position(point1).extraInfo(bundle).icon(bitmap);
                                options.add(option);
                            }
                            MapFindRoomActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBaidumap.clear();
                                    OverlayOptions ooPolyline = new PolylineOptions().width(15)
                                            .color(Color.rgb(68, 215, 173)).dottedLine(false).points(pointss);
                                    mBaidumap.addOverlay(ooPolyline);
                                    mBaidumap.addOverlays(options);
                                }
                            });
                        }
                    }).start();
                    // isJiaoDu is still true here, so this list request uses the drawn outline.
                    page = 1;
                    new GetTuiJianDataTask().execute("1");
                } else {
                    dismissWaitDialog();
                }
            } else {
                dismissWaitDialog();
                showTip(result);
            }

        }
    }


    //实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Each fix moves the my-location marker; with a scan span of 0 the client asks for a
            // single fix.
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaidumap.setMyLocationData(locData);
            // Only the first fix centres the map at zoom 16 and enables isCHange.
            if (isDingWei) {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, 16.0f);
                mBaidumap.animateMapStatus(mapStatusUpdate);
                // The status listener loads the area once the move has ended.
                isCHange = true;
                isDingWei = false;
            }

        }

    }


}
