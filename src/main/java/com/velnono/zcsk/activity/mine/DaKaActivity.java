/*
 * Runs a location-based punch-clock screen. The Baidu location client reports a fix about every 3
 * s; the listener centres the map on it and hands the fix to mHandler, which checks whether it
 * lies within DISTANCE of any punch site. Three background tasks talk to the server. One loads the
 * sites into addressList and their coordinates into latLngList, one reads today's punch state to
 * choose on-duty (type "1") or off-duty (type "2") punching, and one submits the punch for the
 * matched site. isDaKa and dakaIndex, written by the handler, gate that submission and choose its
 * site, so punching stays impossible until the site list has arrived and an in-range fix has been
 * processed.
 */
package com.velnono.zcsk.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaKaActivity extends BaseActivity {
    //地图实例
    private BaiduMap mBaiduMap;
    //百度地图控件
    private MapView mMapView;
    //定位
    public LocationClient mLocationClient = null;
    /**
     * Created at field initialisation and registered with the location client in initMap, so every
     * fix reaches MyLocationListener.
     */
    public BDLocationListener myListener = new MyLocationListener();
    //打卡地址列表
    private List<Map<String, String>> addressList = new ArrayList<>();
    /**
     * Built from addressList in the same order, so dakaIndex can index either list; empty until
     * the address task succeeds.
     */
    private List<LatLng> latLngList = new ArrayList<>();
    /**
     * Radius compared directly against the DistanceUtil.getDistance result for each site.
     */
    private int DISTANCE = 300;
    /**
     * Holds the distance to the last site checked; after a match it is the matched site's
     * distance.
     */
    private double mDistance = 0;
    /**
     * Index of the first in-range site from the latest matching fix; DaKaTask reads it only when
     * isDaKa lets the click through.
     */
    private int dakaIndex = 0;
    /**
     * Punch-state map from IsDaKaTask, read by the keys "pmstate", "amstate" and "onTime".
     */
    private Map<String, String> mapList = new HashMap<>();
    /**
     * Sent to the server as the punch kind: IsDaKaTask sets it, DaKaTask sends it and picks its
     * success text from it.
     */
    private String type = "1";
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.toDaKa)
    LinearLayout toDaKa;
    /**
     * True only while the last processed fix was within DISTANCE of some site; starts false.
     */
    private boolean isDaKa;

    /**
     * Serves two jobs. Runnables such as run are dispatched without reaching handleMessage, so
     * handleMessage only sees the location messages sent by the listener, and it runs on the main
     * thread where the click handler reads isDaKa.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LatLng LocationPoint;
            BDLocation location = (BDLocation) msg.obj;
            LocationPoint = new LatLng(location.getLatitude(), location.getLongitude());
            // Stops at the first site in range. For sites at 450 and 120, the first pass sets
            // isDaKa false, the second sets it true with dakaIndex 1. With an empty list the loop
            // does not run and isDaKa keeps its previous value.
            for (int i = 0; i < latLngList.size(); i++) {
                mDistance = DistanceUtil.getDistance(latLngList.get(i), LocationPoint);
                if (mDistance <= DISTANCE) {
                    isDaKa = true;
                    dakaIndex = i;
                    break;
                } else {
                    isDaKa = false;
                }
            }
        }
    };
    /**
     * Shows the current time as HH:mm and reposts itself every 1000 ms until onDestroy removes it.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            Date date = new Date(System.currentTimeMillis());
            setTextView(R.id.time, simpleDateFormat.format(date));
            //每秒刷新一次
            mHandler.postDelayed(run, 1000);
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.daka_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMap();
        mHandler.post(run);
        // Both requests start together and neither waits for the other; no fix can enable punching
        // before this one fills latLngList.
        new GetDaKaAddressTask().execute();
        new IsDaKaTask().execute();
    }


    @OnClick({R.id.record, R.id.toDaKa})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.record:
                openActivity(DaKaRecordActivity.class);
                break;
            case R.id.toDaKa:
                // isDaKa reflects only the most recent processed fix, so moving out of range
                // disables punching again at the next update.
                if (isDaKa) {
                    new DaKaTask().execute();
                } else {
                    showTip("不在打卡范围内");
                }
                break;
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mMapView = (MapView) findViewById(R.id.mapView);
        // The application context is passed, not the activity itself.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        option.setScanSpan(3000);
        //可选，设置发起定位请求的间隔，int类型，单位ms

        option.setNeedDeviceDirect(true);
        //可选，设置是否返回手机的运动方向信息

        option.setOpenGps(true);
        //可选，设置是否使用gps

        option.setAddrType("all");

        // Fixes come back as Baidu lat/lng and are compared with the server's site coordinates
        // as-is, with no conversion.
        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型
        //gcj02：国测局坐标（火星坐标）；
        // bd09ll：百度经纬度坐标；
        // bd09：百度墨卡托坐标；

        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息

        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要地址描述

        option.setIsNeedLocationPoiList(true);
        //可选，设置是否需要周边POI列表

        option.setIgnoreKillProcess(false);
        //可选，设置是否在stop的时候杀死定位SDK所在的进程

        option.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息

        option.setEnableSimulateGps(false);
        //可选，设置是否需要过滤GPS仿真结果

        mLocationClient.setLocOption(option);
        //获取地图实例
        mBaiduMap = mMapView.getMap();
        //获取地图UI控制实例
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        //设置指南针是否显示
        uiSettings.setCompassEnabled(false);
        //设置是否允许地图旋转
        uiSettings.setRotateGesturesEnabled(false);
        //定位图层可用
        mBaiduMap.setMyLocationEnabled(true);
        //启动定位
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the clock loop before the views it updates are torn down.
        mHandler.removeCallbacks(run);
        mMapView.onDestroy();
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    /**
     * Called by the location SDK for each fix; it updates the map and forwards the fix for the
     * range check.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                //当前位置坐标
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                // Accuracy comes from the fix, but the direction is fixed at 100 rather than read
                // from the device.
                MyLocationData locData = new MyLocationData.Builder()
//                获取定位精度
                        .accuracy(location.getRadius())
//                此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                //为地图设置定位数据
                mBaiduMap.setMyLocationData(locData);
                // 将地图移动到定位的位置
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(ll, 16);
                // Every fix re-centres the map at zoom 16, so a manual pan lasts only until the
                // next update.
                mBaiduMap.animateMapStatus(mapStatusUpdate);
                //获取当前地理位置名称
                List<Poi> poiList = location.getPoiList();
                if (poiList != null && !poiList.isEmpty()) {
                    // Only the first nearby POI name is shown; with no POI list the label keeps
                    // its previous text.
                    setTextView(R.id.txtLocation, poiList.get(0).getName());
                }
                // A fresh Message per fix carries the location to mHandler. It is sent before the
                // error checks below, so error-type fixes still reach the distance check.
                Message message = new Message();
                message.obj = location;
                mHandler.sendMessage(message);
                if (location.getLocType() == BDLocation.TypeServerError) {
                    Toast.makeText(DaKaActivity.this, "服务器错误，定位失败", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    Toast.makeText(DaKaActivity.this, "网络错误，定位失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //打卡
    class DaKaTask extends AsyncTask {
        @Override
        public String doInBackground(String... strings) {
            // Any exception, from the request or from reading addressList at dakaIndex, is
            // swallowed and leaves this default message.
            String resultStr = "打卡失败";
            try {
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("Long", addressList.get(dakaIndex).get("Long"));
                params.put("Lat", addressList.get(dakaIndex).get("Lat"));
                params.put("Address", addressList.get(dakaIndex).get("Address"));
                String result = HttpUtil.doPost(DaKaActivity.this, "MyInfos/SetWorkTime", params);
                ActionResult actionResult = ToolUtil.parseResult(result);
                // "success" is the marker onPostExecute tests; otherwise the server's own message
                // is shown to the user.
                resultStr = actionResult.isSuccess() ? "success" : actionResult.getMessage();
            } catch (Exception e) {
            }

            return resultStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both branches hide the clock and disable the punch button; only the text differs by
            // type.
            if (s.equals("success")) {
                if (type.equals("1")) {
                    time.setVisibility(View.GONE);
                    setTextView(R.id.text, "上班打卡成功");
                    toDaKa.setEnabled(false);
                } else {
                    time.setVisibility(View.GONE);
                    setTextView(R.id.text, "今日打卡完成");
                    toDaKa.setEnabled(false);
                }
            } else {
                showTip(s);
            }
        }
    }

    //是否打卡
    class IsDaKaTask extends AsyncTask {
        @Override
        public String doInBackground(String... strings) {
            String resultStr = "";
            try {
                Map<String, String> params = new HashMap<>();
                // Sends no parameters; the server answers for the current session's user.
                String result = HttpUtil.doPost(DaKaActivity.this, "MyInfos/GetPunchRecord", params);
                ActionResult actionResult = ToolUtil.parseResult(result);
                if (actionResult.isSuccess()) {
                    // Replaces the field so onPostExecute can read the state keys on the main
                    // thread.
                    mapList = actionResult.getMapList();
                    resultStr = "success";
                } else {
                    resultStr = actionResult.getMessage();
                }
            } catch (Exception e) {
                resultStr = "获取打卡记录失败";
            }

            return resultStr;
        }

        @Override
        protected void onPostExecute(String s) {
            // The checks run in order: off-duty done wins, then on-duty done switches to off-duty
            // punching, and only then does the clock decide.
            if (s.equals("success")) {
                if (mapList.get("pmstate").equals("1")) {
                    time.setVisibility(View.GONE);
                    setTextView(R.id.text, "今日打卡完成");
                    toDaKa.setEnabled(false);
                } else if (mapList.get("amstate").equals("1")) {
                    setTextView(R.id.text, "下班打卡");
                    type = "2";
                } else {
                    // A missing or malformed onTime throws here and is swallowed, leaving the
                    // label and type unchanged ("1" by default).
                    try {
                        // The condition reduces to "later than onTime plus one hour". With onTime
                        // "09:00" it gives on-duty at 10:00 (hour 10 equals 9+1, minute 0 is not
                        // above 0), and off-duty at 10:01 and at 11:00.
                        if ((new Date().getHours() >= Integer.parseInt(mapList.get("onTime").split(":")[0])) && (new Date().getHours() >= Integer.parseInt(mapList.get("onTime").split(":")[0]) + 1) && ((new Date().getHours() != Integer.parseInt(mapList.get("onTime").split(":")[0])) || (new Date().getMinutes() > Integer.parseInt(mapList.get("onTime").split(":")[1]))) && ((new Date().getHours() != Integer.parseInt(mapList.get("onTime").split(":")[0]) + 1) || (new Date().getMinutes() > Integer.parseInt(mapList.get("onTime").split(":")[1])))) {
                            setTextView(R.id.text, "下班打卡");
                            type = "2";
                        } else {
                            setTextView(R.id.text, "上班打卡");
                            type = "1";
                        }
                    } catch (Exception e) {
                    }
                }
            } else if (s != null && !s.isEmpty()) {
                // An empty string here means nothing to report, so no tip is shown.
                showTip(s);
            }
        }
    }

    //获取打卡地址
    class GetDaKaAddressTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            String resultStr = "";
            try {
                Map<String, String> params = new HashMap<>();
                params.put("page", "1");
                // Requests one page of up to 100 sites; sites beyond that are never loaded.
                params.put("row", "100");
                String result = HttpUtil.doPost(DaKaActivity.this, "MyInfos/WorkPlaceList", params);
                ActionResult actionResult = ToolUtil.parseResultForPage(result);
                addressList = actionResult.getResultList();
                // Server failure yields its message, success with no sites yields "" (silent), and
                // anything else yields "success".
                resultStr = !actionResult.isSuccess() ? actionResult.getMessage() : ((addressList == null) || (addressList.size() <= 0)) ? "" : "success";
            } catch (Exception e) {
                resultStr = "获取打卡地址失败";
            }

            return resultStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("success")) {
                for (int i = 0; i < addressList.size(); i++) {
                    // LatLng takes latitude first, so "Lat" is parsed before "Long".
                    latLngList.add(new LatLng(Double.parseDouble(addressList.get(i).get("Lat")), Double.parseDouble(addressList.get(i).get("Long"))));
                }
            } else if (!s.isEmpty()) {
                showTip(s);
            }
        }
    }
}
