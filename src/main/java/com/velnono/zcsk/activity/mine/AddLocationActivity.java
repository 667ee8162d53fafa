/*
 * Lets the user pick a work location on a Baidu map. A one-shot location fix centres the map and
 * takes the first nearby POI as the place. After that fix, every time the map stops moving, the
 * map centre is reverse-geocoded and the first POI's name and coordinates replace the current
 * ones. The save tap posts name, longitude and latitude to "MyInfos/AddWorkPlace". On success it
 * broadcasts "add.address.refresh" with type "address" so the attendance screen reloads its
 * addresses, then closes. The map view's lifecycle is forwarded from onResume, onPause and
 * onDestroy.
 */
package com.velnono.zcsk.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

public class AddLocationActivity extends BaseActivity {

    public LocationClient mLocationClient;
    /**
     * Created with the field but only attached to the client in initMap.
     */
    public BDLocationListener myListener = new MyLocationListener();
    @BindView(R.id.mapView)
    MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * Written by the location callback and by each reverse-geocode result; whichever ran last is
     * what AddTask sends.
     */
    private String name;
    /**
     * Stays 0.0 until the first fix or geocode result, so saving earlier sends 0.0 for both
     * coordinates.
     */
    private double latitude = 0.0;//纬度
    private double longitude = 0.0;//经度
    private Marker marker;
    private String district;

    @Override
    protected int setLayoutId() {
        return R.layout.add_location;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMap();
    }

    private void initMap() {
        // The lifecycle methods use mMapView, a separate lookup of the same view id as the bound
        // mapView field.
        mMapView = (MapView) findViewById(R.id.mapView);
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
// LocationMode. Battery_Saving：低功耗；
// LocationMode. Device_Sensors：仅使用设备；

        option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效

        option.setNeedDeviceDirect(true);

        option.setOpenGps(true);//可选，设置是否使用gps，默认false
//使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setAddrType("all");//可选，设置是否返回地址信息，默认不返回地址信息
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要返回poi结果，可以在BDLocation

        option.setIgnoreKillProcess(false);//可选，定位SDK内部是一个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集，即参数为false
        option.setEnableSimulateGps(false);    //可选，设置是否需要过滤gps仿真结果，默认需要，即参数为false
        // The options apply only if set before start() below.
        mLocationClient.setLocOption(option);
        //初始化地图
        mBaiduMap = mMapView.getMap();
        UiSettings settings = mBaiduMap.getUiSettings();
        // Compass and rotation are off, so the map stays north-up while the user pans to choose a
        // spot.
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
        //隐藏普通地图定位图标
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.start();
    }

    @OnClick(R.id.saveLocation)
    public void onViewClicked() {
        // Sends whatever name and coordinates are held now; no check is made that a place was
        // picked.
        new AddTask().execute();
    }

    private MapView mMapView;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the map view before stopping location updates.
        mMapView.onDestroy();
        //停止定位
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

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result is ignored and the map keeps its state.
            if (location != null) {

                // 更新定位数据
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());

                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
// 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();

                mBaiduMap.setMyLocationData(locData);
                // Centres on the fix at zoom 16.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 16f);
                mBaiduMap.animateMapStatus(u);
                // The label shows the first nearby POI's name rather than a full street address.
                name = location.getPoiList().get(0).getName();
                setTextView(R.id.txtAddress, name);
                district = location.getDistrict();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Server and network error types show a toast; other types show no message.
                if (location.getLocType() == BDLocation.TypeServerError) {
                    Toast.makeText(AddLocationActivity.this, "服务器错误，定位失败", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    Toast.makeText(AddLocationActivity.this, "网络错误，定位失败", Toast.LENGTH_SHORT).show();
                }
                // Set only after a fix arrives, so panning before then does not trigger a lookup.
                mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus) {
                    }

                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                    }

                    @Override
                    public void onMapStatusChange(MapStatus mapStatus) {

                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus mapStatus) {
                        // A new GeoCoder is made for each map stop, and its result listener is set
                        // before the search starts.
                        final GeoCoder mSearch = GeoCoder.newInstance();
                        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                            }

                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                                mSearch.destroy();
                                // Coordinates come from the first POI's own location, so the saved
                                // point is that POI, not the exact map centre.
                                name = reverseGeoCodeResult.getPoiList().get(0).getName();
                                longitude = reverseGeoCodeResult.getPoiList().get(0).getLocation().longitude;
                                latitude = reverseGeoCodeResult.getPoiList().get(0).getLocation().latitude;
                                district = reverseGeoCodeResult.getAddressDetail().district;
                                setTextView(R.id.txtAddress, name);
                            }
                        });
                        // Up to 100 POIs are requested, but only the first is used.
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(mapStatus.target)
                                .pageSize(100));
                    }
                });

            }
        }


    }

    class AddTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // Also returned when the request throws, so any failure shows this tip.
            String result = "打卡地点选择失败";
            try {

                Map<String, String> map = new HashMap<>();
                map.put("Address", name);
                map.put("Long", longitude + "");
                map.put("Lat", latitude + "");
                String json = HttpUtil.doPost(AddLocationActivity.this, "MyInfos/AddWorkPlace", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = "打卡地点选择失败";
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // Type "address" makes the attendance screen reload its address list rather than
                // its times.
                Intent intent = new Intent("add.address.refresh");
                intent.putExtra("type", "address");
                sendBroadcast(intent);
                finish();
            } else {
                showTip(result);
            }
        }
    }
}
