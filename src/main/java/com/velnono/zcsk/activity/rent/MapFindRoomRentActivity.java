/*
 * Shows rental listings on a Baidu map and in a paged list below it, filtered by price, room count
 * and other choices. One location fix moves the map to the user at zoom 16. Every finished pan or
 * zoom after that sends the visible corners and a zoom-based type to the server, draws one marker
 * per returned row, and reloads page one of the list for the same rectangle. When the user
 * sketches an outline instead, draw turns it into sampled latitude and longitude strings that
 * drive both the marker query and the list until Clear returns to rectangle mode. Filter buttons
 * open choosers, and a broadcast either mirrors those buttons or reloads the list.
 */
package com.velnono.zcsk.activity.rent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.velnono.zcsk.activity.old.JingJiActivity;
import com.velnono.zcsk.activity.rent.adapter.JianRentAdapter;
import com.velnono.zcsk.common.BaseShaiXuanDiTuRentActivity;
import com.velnono.zcsk.entity.ActionResult;
import android.os.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 地图找房（租房）
 */
public class MapFindRoomRentActivity extends BaseShaiXuanDiTuRentActivity implements drawMarket, XRefreshView.XRefreshViewListener, JianRentAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    @BindView(R.id.txtMore)
    TextView txtMore;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.huImg)
    ImageView huImg;
    /**
     * Single-request location client, started in onCreate and stopped in onDestroy; its listener
     * moves the map only for the first fix.
     */
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();

    /**
     * List page number, starting at 1. onRefresh, each marker reload and the broadcast reload
     * reset it to 1, onLoadMore raises it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Set by onLoadMore so the next result is appended and stopLoadMore is called; it is cleared
     * again when that load ends with rows or fails.
     */
    private boolean isLoadMore;
    /**
     * Set by a pull-down refresh so the result ends the header animation; every outcome of the
     * load clears it.
     */
    private boolean isRefresh;
    private JianRentAdapter jianRentAdapter;
    /**
     * Rows of the latest page only, filled on the background thread and copied into dataList in
     * onPostExecute.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * All rows shown by the adapter, which was built on this same list; a fresh load empties it,
     * and a load-more appends to it.
     */
    private List dataList = new ArrayList<Map<String, String>>();
    /**
     * True from the moment drawing is enabled until Clear. While it is set, map movements load
     * nothing and the list query uses the drawn outline.
     */
    private boolean isJiaoDu = false;
    /**
     * True until the first location fix has moved the map.
     */
    private boolean isDingWei = true;
    /**
     * Gate for reloading on map movement. The first fix and each successful rectangle load set it,
     * and nothing clears it.
     */
    private boolean isCHange = false;
    /**
     * Corners of the visible area, null until the first finished map status change; the rectangle
     * queries and the JingJiActivity jump read them.
     */
    private LatLng northeast;
    private LatLng southwest;
    /**
     * Zoom from the last finished status change. It picks the marker type (below 15, 15 to 16,
     * above 16), the marker icon and the info-window text, and it decides whether drawing is
     * allowed.
     */
    private double mZoom;
    TextureMapView mapview;
    BaiduMap mBaidumap;
    private UiSettings settings;


    @BindView(R.id.titleView)
    RelativeLayout titleView;


    @BindView(R.id.dituView)
    RelativeLayout mMapLayout;


    /**
     * Overlay the user sketches on. It reports each finished stroke's screen points to draw, and
     * accepts input only while the drawing mode is on.
     */
    private DrawView_old2 paintView;
    /**
     * Image of the latest info-window label, rebuilt on every marker click.
     */
    private BitmapDescriptor bitmapDescriptor;
    private AtomicInteger mDrawExcutorId = new AtomicInteger(0);

    /**
     * Result of the rectangle marker query; written in doInBackground and then read on the UI
     * thread and the marker thread.
     */
    private MapBeanList mMapBeanList;
    @BindView(R.id.number)
    TextView mNumberView;
    /**
     * Result of the drawn-area marker query, used the same way as mMapBeanList.
     */
    private MapBeanList mMapBeanQuanList;


    @Override
    protected int setLayoutId() {
        return R.layout.map_find_room;
    }

    /**
     * Registers the filter broadcast and sets up the list and the sketch overlay. It then
     * configures the map, starts one location request, and hooks marker clicks and map movement.
     * The receiver registered here is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        registerReceiver(receiver, intentFilter);

        // 设置可以自动加载更多
        refreshView.setAutoLoadMore(true);
        // This activity handles both the pull-down refresh and the load-more callbacks.
        refreshView.setXRefreshViewListener(this);
        // 禁用RecyclerView的嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter shares dataList, so later changes to that list appear after
        // notifyDataSetChanged.
        jianRentAdapter = new JianRentAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The sketch overlay reports finished strokes to this activity through draw and takes no
        // input until the drawing button enables it.
        paintView = (DrawView_old2) this.findViewById(R.id.view);
        paintView.setPaint(R.color.colorPrimaryDark, 200);
        paintView.setEarser();
        paintView.setDrawMarket(this);
        paintView.setDrawable(false);

        mapview = (TextureMapView) findViewById(R.id.mapview);
        mBaidumap = mapview.getMap();
//初始化地图的关联数据
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomBy(6);
        mBaidumap.animateMapStatus(mapStatusUpdate);

        settings = mBaidumap.getUiSettings();
        settings.setAllGesturesEnabled(true);
        settings.setCompassEnabled(false);
        settings.setOverlookingGesturesEnabled(false);

        //开启定位图层
        mBaidumap.setMyLocationEnabled(true);
        mBaidumap.setCompassEnable(false);

        mapview.showZoomControls(false);
        // Starting zoom for the marker-click text, used until the first finished status change
        // replaces it.
        mZoom = mBaidumap.getMapStatus().zoom;
//禁止根据地图手势使地图中心点偏转
        settings.setRotateGesturesEnabled(false);

        //百度地图定位设置
        LocationClientOption option = new LocationClientOption();

        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型：百度经纬度坐标
        option.setCoorType("bd09ll");

        //设置发起定位请求的间隔，0代表单次定位
        option.setScanSpan(0);

        //允许使用gps进行定位
        option.setOpenGps(true);

        //需要地址信息
        option.setIsNeedAddress(true);


        // The client is built on the application context and takes the option set above; start
        // then issues the single request.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.setLocOption(option);
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();

        jianRentAdapter.setOnItemClickListener(this);

        // A marker click shows a text bubble built from the row stored in that marker's extra
        // bundle; returning true consumes the click.
        mBaidumap
                .setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        Bundle bundle = marker.getExtraInfo();
                        if (bundle != null) {
                            // The row was stored under "market" when the marker was built in
                            // GetVisibilit or GetHuaQuanVisibilit.
                            MapBeanList.RowsBean address = (MapBeanList.RowsBean) bundle.getSerializable("market");
                            TextView location = new TextView(getApplicationContext());
                            location.setBackgroundResource(R.drawable.location_tips);
                            location.setPadding(30, 20, 30, 50);
                            // Label detail follows the zoom. At 14 it shows the district and the
                            // count, at 15.5 the district name and the count, and at 17 only the
                            // district name.
                            if (mZoom < 15) {
                                location.setText(address.getDistrict() + "(" + address.getNumber() + "套)");
                            } else if (mZoom >= 15 && mZoom <= 16) {
                                location.setText(address.getDistrictName() + "(" + address.getNumber() + "套)");
                            } else {
                                location.setText(address.getDistrictName());
                            }
                            location.setTextSize(14);
                            location.setTextColor(Color.parseColor("#666666"));
                            // The TextView is rendered to a bitmap, so it is never attached to a
                            // layout.
                            bitmapDescriptor = BitmapDescriptorFactory.fromView(location);
                            LatLng ll = marker.getPosition();
                            // The window is placed at the marker position with a y offset of -47
                            // and hides itself when tapped.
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
        // Only the finish callback does any work; the start and in-progress callbacks are empty.
        BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 地图状态变化开始时的回调函数
             *
             * @param arg0 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
            }


            /**
             * 地图状态变化开始时的回调函数（带手势动作）
             *
             * @param arg0 地图状态改变之前的地图状态
             * @param arg1 手势动作
             */
            @Override
            public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
            }


            /**
             * 地图状态改变中的回调函数
             *
             * @param arg0 地图状态改变之中的地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus arg0) {


            }



            /**
             * 地图状态改变完成后的回调函数，记录可视范围和缩放级别，并重新加载地图数据
             *
             * @param mapStatus 地图状态改变完成时的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                // Bounds and zoom are stored even when no load follows, so later queries and the
                // JingJiActivity jump use the latest view.
                LatLngBounds bound = mapStatus.bound;
                northeast = bound.northeast;
                southwest = bound.southwest;
                mZoom = mBaidumap.getMapStatus().zoom;

                // isCHange stays false until the first fix, so the zoomBy made in onCreate does
                // not start a load; the move to the located position then loads its area.
                if (isCHange) {
                    // While an outline is active, moving the map keeps the drawn-area markers and
                    // list as they are.
                    if (!isJiaoDu) {
                        // A dialog already open from an earlier step is kept instead of opening a
                        // second one.
                        if (waitDialogs == null) {
                            showDialog("加载中...", MapFindRoomRentActivity.this);
                        }
                        new GetVisibilit().execute();
                    }
                }

            }
        };
        mBaidumap.setOnMapStatusChangeListener(listener);
    }

    /**
     * Comma-separated latitudes and longitudes of the sampled outline. Each draw rebuilds them,
     * and both drawn-area queries send them as LA and LO.
     */
    StringBuffer lats = new StringBuffer();
    StringBuffer longs = new StringBuffer();


    /**
     * Outline in map coordinates, kept so the polyline can be drawn again after the marker refresh
     * clears the map.
     */
    List<LatLng> pointss = new ArrayList<>();

    /**
     * Called by the sketch overlay when a stroke ends. It converts each screen point to map
     * coordinates, draws the outline and gives the map its gestures back. It then samples about 30
     * points into lats and longs and starts the drawn-area marker query.
     */
    @Override
    public void draw(List<Location> point) {
        lats.delete(0, lats.length());
        longs.delete(0, longs.length());
        pointss.clear();
        List<LatLng> toFuwu = new ArrayList<>();
        // The step keeps roughly 30 points. With 100 points, 3.33 rounds to 3, keeping indices 0,
        // 3 and so on up to 99, which is 34 points. With 10 points, 0.33 rounds to 0, and the
        // floor of 1 keeps all 10.
        float s = point.size() / 30.0F;
        // 取样步长至少为1
        int step = Math.max(1, Math.round(s));

        for (int i = 0; i < point.size(); i++) {
            int x = Math.round(point.get(i).getX());
            int y = Math.round(point.get(i).getY());
            Point points = new Point(x, y);
            // The sketch is wiped when the last point is reached; its coordinates are already held
            // in the point list being read.
            if (i == point.size() - 1) {
                paintView.clear();
            }
            // Projection uses the current map view. Gestures are off while drawing, so the map
            // cannot move under the stroke and the outline matches what the user drew over.
            pointss.add(mBaidumap.getProjection().fromScreenLocation(points));


        }


        // Drawn at once so the outline appears before the server replies; the later map clear
        // removes it, and GetHuaQuanVisibilit adds it again.
        OverlayOptions ooPolyline = new PolylineOptions().width(15).color(Color.rgb(68, 215, 173)).dottedLine(false).points(pointss);
//绘制屏幕上的点 在地图上
        Polyline polyline = (Polyline) mBaidumap.addOverlay(ooPolyline);
//开启地图的手势操作

        settings.setAllGesturesEnabled(true);
        // Rotation is switched off again because enabling all gestures turns it back on, matching
        // the setting made in onCreate.
        settings.setRotateGesturesEnabled(false);
        paintView.setDrawable(false);
        paintView.setVisibility(View.GONE);
//获取手绘经纬度
        for (int j = 0; j < pointss.size(); j += step) {

            // Sampling keeps the first point and every step-th point after it; the last point is
            // kept only when its index is a multiple of step.
            if (j < pointss.size()) {
                toFuwu.add(pointss.get(j));
            }
        }
        // Both strings list the points in the same order, so the k-th latitude pairs with the k-th
        // longitude. With three points each string reads a,b,c with no leading or trailing comma.
        for (int k = 0; k < toFuwu.size(); k++) {
            if (lats.length() > 0) {
                lats.append("," + toFuwu.get(k).latitude);
            } else {
                lats.append(toFuwu.get(k).latitude);
            }

            if (longs.length() > 0) {
                longs.append("," + toFuwu.get(k).longitude);
            } else {
                longs.append(toFuwu.get(k).longitude);
            }
        }

        // The dialog stays open until the list load finishes or the marker query fails or returns
        // no rows.
        showDialog("加载中...", this);

        // The area query reads lats and longs, which are complete by this point; GetTuiJianDataTask
        // later reuses the same strings while isJiaoDu is true.
        new GetHuaQuanVisibilit().execute();
    }

    /**
     * A pull-down reloads page 1 in the current mode, rectangle or outline.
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

    /**
     * Asks for the next page. If that fails, onPostExecute steps page back, so the same page is
     * asked for next time.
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
     * Opens the detail screen for the tapped row's id; the position is not used.
     */
    @Override
    public void onItemClick(int postion, String id) {
        Intent intent = new Intent(this, RentHouseDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /*页面上各button点击事件*/

    @OnClick({R.id.recommend, R.id.toMore, R.id.toJiaGe, R.id.toHuXing, R.id.tohuatu,
            R.id.toClear, R.id.toJing})
    public void onViewClicked(View view) {
        // Each filter button sets its arrow icon by whether a popup is showing before the chooser
        // is called, then passes the map layout to the chooser.
        switch (view.getId()) {

            case R.id.recommend: {
                // Opens the full listing screen with "map" as the type extra.
                Intent intent = new Intent(this, AllHomeRentActivity.class);
                intent.putExtra("type", "map");
                startActivity(intent);
            }
            break;

            case R.id.toClear://点击清除
                Clear();

                break;

            case R.id.toJiaGe://点击价格

                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(this, mMapLayout, mMapLayout, priceImg, 3);
                break;

            case R.id.toMore://点击更多

                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(this, mMapLayout, mMapLayout, moreImg);
                break;

            case R.id.toHuXing://点击户型

                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(this, mMapLayout, mMapLayout, huImg);

                break;

            case R.id.tohuatu://点击划区域

                // Drawing is allowed only above zoom 15, and only once per outline: pressing again
                // while isJiaoDu is set shows a tip asking to clear first.
                if (mZoom > 15) {
                    if (!isJiaoDu) {
                        isJiaoDu = true;

                        paintView.setDrawable(true);
                        paintView.setVisibility(View.VISIBLE);
                        // Map gestures stay off while drawing so the finger moves only the sketch;
                        // draw turns them back on.
                        settings.setAllGesturesEnabled(false);
                    } else {
                        showTip("请先擦除，在圈内容");
                    }
                } else {
                    showTip("请缩小区域在圈内容");
                }

                break;

            case R.id.toJing://带当前可视范围跳转
                // Before the first finished status change the corners are null. The exception that
                // follows is caught, and a wait tip is shown instead.
                try {
                    Intent intent1 = new Intent(MapFindRoomRentActivity.this, JingJiActivity.class);
                    intent1.putExtra("LeftLowerLong", southwest.longitude + "");
                    intent1.putExtra("LeftLowerLat", southwest.latitude + "");
                    intent1.putExtra("RightUpperLong", northeast.longitude + "");
                    intent1.putExtra("RightUpperLat", northeast.latitude + "");

                    startActivity(intent1);
                } catch (Exception e) {
                    showTip("定位初始化，请稍后...");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Calls the inherited clearAll, then leaves outline mode. Gestures come back, the overlay
     * hides, markers and list reload for the visible rectangle, and the three filter labels return
     * to their defaults.
     */
    private void Clear() {
        clearAll();

        isJiaoDu = false;
        settings.setAllGesturesEnabled(true);
        settings.setRotateGesturesEnabled(false);
        paintView.setDrawable(false);
        paintView.setVisibility(View.GONE);
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // GetVisibilit clears the map on success, which also removes the drawn outline.
        new GetVisibilit().execute();
        setTextView(R.id.jiage, "价格");
        jiage.setTextColor(getResources().getColor(R.color.black));
        setTextView(R.id.huxing, "户型");
        huxing.setTextColor(getResources().getColor(R.color.black));

        txtMore.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * 设置筛选条件Text文字及颜色
     */
    private void setTextColor() {
        // Active filters show in the main colour. The price label shows strPrice, a room filter
        // containing a comma shows the multi-select label, and the more label is coloured when any
        // of the four index filters is non-zero.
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

        // For example, indexLai 2 with the other three at 0 colours the more label.
        if (indexLai == 0 && indexFangShi == 0 && indexZhuangXiu == 0 && indexLei == 0) {

            txtMore.setTextColor(getResources().getColor(R.color.black));
        } else {

            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * Setting waitDialogs to null lets the next caller that checks for null open a new dialog.
     */
    private void dismissWaitDialog() {
        if (waitDialogs != null && waitDialogs.isShowing()) {
            waitDialogs.dismiss();
            waitDialogs = null;
        }
    }

    /**
     * Stops the location client and unregisters the receiver registered in onCreate, so no late
     * fix or broadcast reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
        mLocationClient.stop();
        mBaidumap.setMyLocationEnabled(false);
        unregisterReceiver(receiver);
    }

    /**
     * 获取推荐房源列表
     */
    class GetTuiJianDataTask extends AsyncTask<String, List<Map<String, String>>, String> {


        /**
         * Sends one page request with the current filters. The result is "success" only when the
         * reply parses and reports success; a failure, or any exception, leaves it empty.
         */
        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<String, String>();
                //当前页码
                map.put("page", params[0]);
                // Filters go as strings, and each of the four index filters is sent as its number,
                // 0 when it is left at its default.
                map.put("rent", price);
                map.put("severalRooms", huXing);
                map.put("houseSource", "" + indexLai);
                map.put("rentalMode", "" + indexFangShi);
                map.put("decorationState", "" + indexZhuangXiu);
                map.put("housingType", "" + indexLei);
                String json;
                // Without a drawn area the list is limited to the visible rectangle; with one, it
                // is limited to the sampled outline points in lats and longs.
                if (!isJiaoDu) {
                    // southwest and northeast are null before the first finished status change;
                    // the exception is swallowed and the load counts as failed.
                    map.put("LeftLowerLong", southwest.longitude + "");
                    map.put("LeftLowerLat", southwest.latitude + "");
                    map.put("RightUpperLong", northeast.longitude + "");
                    map.put("RightUpperLat", northeast.latitude + "");
                    json = HttpUtil.doPost(MapFindRoomRentActivity.this, "Map/MapRentingInitialPaging", map);

                } else {


                    map.put("LA", lats.toString());
                    map.put("LO", longs.toString());
                    json = HttpUtil.doPost(MapFindRoomRentActivity.this, "Map/MapRentingPaintingPaging", map);

                }


                // parseResultForPage reads the paged reply, and on success its list replaces
                // listJian.
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                // On a fresh load the previous page is dropped even if this request fails.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (actionResult.isSuccess()) {
                    listJian = actionResult.getResultList();
                    result = "success";
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The wait dialog closes whatever the outcome.
            if (null != waitDialogs && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // An empty successful result shows the no-data view.
            if (result.equals("success")) {
                // On a fresh load the old rows are replaced by the new page.
                if (!isLoadMore) {
                    dataList.clear();
                }
                // listJian holds only the latest page, so appending it here is what builds up the
                // full list across load-more calls.
                dataList.addAll(listJian);
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    jianRentAdapter.setData(dataList);
                    jianRentAdapter.notifyDataSetChanged();

                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }

                } else {
                    // An empty result hides the list and shows the no-data view.
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    }
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }

            } else {
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // A failed load-more undoes the page increment made in onLoadMore.
                    page--;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    // A failed plain load hides the list and shows the no-data view.
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 获取圈内地图信息（点击划圈，获取热圈）
     */
    class GetHuaQuanVisibilit extends AsyncTask<String, String, String> {
        /**
         * Posts the outline strings and parses the reply with Gson. An exception keeps the first
         * failure text and a null parse gives the second; onPostExecute shows either one as a tip.
         */
        @Override
        public String doInBackground(String... params) {
            String result = "失败";
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("LA", lats.toString());
                map.put("LO", longs.toString());
                String json = HttpUtil.doPost(MapFindRoomRentActivity.this, "Map/MapRentingPainting", map);
                mMapBeanQuanList = new Gson().fromJson(json, MapBeanList.class);
                if (mMapBeanQuanList != null) {
                    result = "success";
                } else {
                    result = "获取数据失败";
                }

            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // Markers are built on a worker thread and added on the UI thread; the list load
                // starts at once without waiting for them.
                List<OverlayOptions> options = new ArrayList<>();
                // A reply without rows only closes the dialog and leaves the old markers on the
                // map.
                if (mMapBeanQuanList.getRows() != null) {
                    if (mNumberView != null) {
                        mNumberView.setText("区域内公司房源" + mMapBeanQuanList.getCompany_total() + "套/业务城市内总数" + mMapBeanQuanList.getTotal() + "套");
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            for (MapBeanList.RowsBean address : mMapBeanQuanList.getRows()) {
                                // Each row becomes a marker at its latitude and longitude, with
                                // the row stored in the extra bundle for the click handler.
                                LatLng point = new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLong()));
                                BitmapDescriptor bitmap;
                                // The icon depends on mZoom at the moment the worker reaches this
                                // row.
                                if (mZoom > 15) {
                                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.overlay);
                                } else {
                                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.overlay1);
                                }
                                //构建Bundle
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("market", address);

                                OverlayOptions option = new MarkerOptions()
                                        .position(point)
                                        .extraInfo(bundle)
                                        .icon(bitmap);
                                options.add(option);

                            }
                            MapFindRoomRentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing removes the old markers and the outline, so the
                                    // outline is drawn again from pointss before the new markers
                                    // are added.
                                    mBaidumap.clear();
                                    OverlayOptions ooPolyline = new PolylineOptions().width(15).color(Color.rgb(68, 215, 173)).dottedLine(false).points(pointss);
//绘制屏幕上的点 在地图上
                                    mBaidumap.addOverlay(ooPolyline);
                                    mBaidumap.addOverlays(options);
                                }
                            });
                        }
                    }).start();
                    // The list restarts at page 1, and because isJiaoDu is set it is limited to
                    // the outline.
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


      /**
     * 获取地图信息
     */
    class GetVisibilit extends AsyncTask<String, String, String> {
        /**
         * Queries markers for the visible rectangle. Type follows the zoom: 14.2 gives 1, 15 and
         * 16 give 2, and 16.5 gives 3.
         */
        @Override
        public String doInBackground(String... params) {
            String result = "失败";
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("LeftLowerLong", southwest.longitude + "");
                map.put("LeftLowerLat", southwest.latitude + "");
                map.put("RightUpperLong", northeast.longitude + "");
                map.put("RightUpperLat", northeast.latitude + "");
                if (mZoom < 15) {
                    map.put("Type", "1");
                } else if (mZoom >= 15 && mZoom <= 16) {
                    map.put("Type", "2");
                } else {
                    map.put("Type", "3");
                }
                String json = HttpUtil.doPost(MapFindRoomRentActivity.this, "Map/MapRentingInitial", map);
                mMapBeanList = new Gson().fromJson(json, MapBeanList.class);
                if (mMapBeanList != null) {
                    result = "success";
                } else {
                    result = "获取数据失败";
                }

            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {

                try {
                    List<OverlayOptions> options = new ArrayList<>();

                    if (mMapBeanList.getRows() != null) {
                        // The first successful load turns on reloading on map movement, even if no
                        // fix has done so.
                        isCHange = true;
                        //总数
                        if (mNumberView != null) {
                            mNumberView.setText("区域内公司房源" + mMapBeanList.getCompany_total() + "套/业务城市内总数" + mMapBeanList.getTotal() + "套");
                        }

                        // Same worker-to-UI-thread handoff as the drawn-area task, but with no
                        // outline to draw again after the clear.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                for (MapBeanList.RowsBean address : mMapBeanList.getRows()) {
                                    LatLng point = new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLong()));
                                    BitmapDescriptor bitmap;
                                    if (mZoom > 15) {
                                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.overlay);
                                    } else {
                                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.overlay1);
                                    }
                                    //构建Bundle
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("market", address);

                                    OverlayOptions option = new MarkerOptions()
                                            .position(point)
                                            .extraInfo(bundle)
                                            .icon(bitmap);
                                    options.add(option);

                                }

                                MapFindRoomRentActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBaidumap.clear();
                                        mBaidumap.addOverlays(options);
                                    }
                                });
                            }
                        }).start();
                    }
                    // The list reloads even when the reply had no rows, and the list task then
                    // closes the dialog.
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


    /*筛选条件广播接收者*/
    BroadcastReceiver receiver = new BroadcastReceiver() {

        // Dispatches on the type extra. Clear, the three chooser names and the drawing request
        // mirror the matching buttons, and setTextColor runs after every case to refresh the
        // filter labels.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra chooses the action. Any other value, or none, just reloads the list
            // with the current filters.
            if ("clear".equals(intent.getStringExtra("type"))) {
                Clear();

            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(MapFindRoomRentActivity.this, mMapLayout, mMapLayout,
                        moreImg);

            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(MapFindRoomRentActivity.this, mMapLayout, mMapLayout,
                        huImg);
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(MapFindRoomRentActivity.this, mMapLayout, mMapLayout,
                        priceImg, 3);

            } else if ("toHuaBi".equals(intent.getStringExtra("type"))) {//点击划区域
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
                // The reload keeps the current mode, so with an outline active the filtered list
                // stays inside it.
                if (waitDialogs == null) {
                    showDialog("加载中...", MapFindRoomRentActivity.this);
                }
                page = 1;
                new GetTuiJianDataTask().execute("1");
            }
            setTextColor();

        }
    };


    /**
     * Receives the location fix and shows it as the my-location marker. The first time only, it
     * moves the map there at zoom 16.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            //定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    //设置定位数据的精度信息，单位：米
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            //设置定位数据

            mBaidumap.setMyLocationData(locData);

            // isDingWei limits the move to one fix even if the client reports again.
            if (isDingWei) {
                //定位完成，移动地图
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 16);

                mBaidumap.animateMapStatus(u);

                // The status-change listener loads the area once the move has ended.
                isCHange = true;
                isDingWei = false;
            }

        }
    }

}
