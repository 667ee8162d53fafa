/*
 * Shows a Baidu map centred on a listing's position with a text bubble over it. initMap, called
 * from onCreate, sets up a LocationClient that asks for Baidu lat/lng coordinates and address
 * details, prepares the map, and starts locating. Each fix reaches MyLocationListener. The
 * listener uses the "lat"/"lng" intent extras when both are present and otherwise the device
 * position. It then shows an InfoWindow there, places the my-location marker and zooms in. The map
 * view follows the activity lifecycle through onResume, onPause and onDestroy.
 */
package com.velnono.zcsk.activity.newhouse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.util.StringUtil;

public class NewHouseAddressActivity extends BaseActivity {

    // 地图
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    // 定位相关
    public LocationClient mLocationClient;
    /**
     * Created when the field is initialised, so it already exists when initMap registers it. Its
     * callbacks read the outer activity's intent, map and position fields.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Stays null and 0 until the first location callback. Each callback then overwrites all three.
     */
    private LatLng ll = null;
    private double lat = 0, lng = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.newhouse_address;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map and location client are created only here, so the lifecycle overrides below rely
        // on initMap having run.
        initMap();
    }

    private void initMap() {
        mMapView = findViewById(R.id.mapView);

        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        // 相关设置
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式,高精度，低功耗，仅设备
        option.setScanSpan(0);// 设置发起定位请求的间隔时间，/ms
        option.setNeedDeviceDirect(true);// 设置返回结果包含手机的方向
        option.setOpenGps(true);// 打开GPS
        option.setAddrType("all");//返回的定位结果包含地址信息
        // Returns results in Baidu's own lat/lng system, so the device fix can be drawn on the map
        // without converting it.
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度,默认值gcj02
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
        option.setIsNeedLocationPoiList(true);// 返回的定位结果包含POI信息
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);// 不考虑模拟GPS
        mLocationClient.setLocOption(option);

        mBaiduMap = mMapView.getMap();
        // 设置是否显示指南针
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        // Needed for setMyLocationData in the listener to draw a marker.
        mBaiduMap.setMyLocationEnabled(true);

        // Started last, after the options and mBaiduMap are ready, because the callback uses the
        // map.
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the client so no further callbacks reach the destroyed map.
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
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
     * 	定位监听器函数
     *
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A new bubble view is built for every callback. Its default text is the "name" extra.
            final TextView tv = new TextView(getApplicationContext());
            tv.setBackgroundResource(R.drawable.location_tips);
            tv.setPadding(30, 20, 30, 50);
            tv.setText(getIntent().getStringExtra("name"));
            tv.setTextSize(14);
            tv.setTextColor(getResources().getColor(R.color.black));

            // Both extras must be non-empty strings. Double.parseDouble throws
            // NumberFormatException on non-numeric text. For example, "31.2" and "121.5" give
            // LatLng(31.2, 121.5), and the label stays the name.
            if (StringUtil.stringNotNull(getIntent().getStringExtra("lat")) && StringUtil.stringNotNull(getIntent().getStringExtra("lng"))) {
                lat = Double.parseDouble(getIntent().getStringExtra("lat"));
                lng = Double.parseDouble(getIntent().getStringExtra("lng"));
                ll = new LatLng(lat, lng);
            }else {
                int type = location.getLocType();
                if (type != BDLocation.TypeGPSLocation && type != BDLocation.TypeNetWorkLocation
                        && type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
                    return;
                }
                // Without extras, the device fix is used and the label shows its street address
                // instead of the name.
                lat = location.getLatitude();
                lng = location.getLongitude();
                ll = new LatLng(lat, lng);
                tv.setText(location.getAddress().address);
            }

            // The -5 is the vertical offset of the bubble from ll.
            mInfoWindow = new InfoWindow(tv, ll, -5);
            mBaiduMap.showInfoWindow(mInfoWindow);

            // 显示当前设备位置
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())// 设置定位数据的精度信息，单位：米
                    .direction(100)// 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(lat)
                    .longitude(lng)
                    .build();
            // The marker sits at the chosen lat/lng, which is the listing when extras exist. The
            // accuracy radius always comes from the device fix, and the direction is fixed at 100.
            mBaiduMap.setMyLocationData(locData);

            // 设置缩放图层
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f);
            // Animates to ll at zoom level 16.
            mBaiduMap.animateMapStatus(msu);
        }
    }

    // 定义InfoWindow属性
    InfoWindow mInfoWindow;
}
