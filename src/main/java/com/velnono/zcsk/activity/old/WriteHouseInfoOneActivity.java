/*
 * Shows a house listing's saved location on a map and lets the user move the map to choose a new
 * one before going on to the next edit screen. onCreate configures the map and a one-shot location
 * client, then GetDataTask loads the listing by the "id" extra into mapList. If the listing has
 * coordinates, the location client starts and MyLocationListener centres the map there. After each
 * map move, a reverse geocode updates name, latitude, longitude, district and the address label.
 * The upLocation button forwards mapList and these fields to the sale or rent form, chosen by the
 * "type" extra.
 */
package com.velnono.zcsk.activity.old;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.HouseApplication;
import com.velnono.zcsk.activity.rent.FabuHomeInfoRentActivity;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WriteHouseInfoOneActivity extends BaseActivity {

    @BindView(R.id.addressName)
    TextView addressName;
    /**
     * False until the first reverse-geocode result arrives; that first result is skipped so the
     * address loaded from the server stays on screen, and only later map moves overwrite it.
     */
    private boolean isSetText;
    public LocationClient mLocationClient;
    public BDLocationListener myListener = new MyLocationListener();
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings settings;
    private String name;
    /**
     * Start at 0 and are overwritten first by the listing's stored coordinates, then by each
     * reverse-geocoded POI; if neither happens, the next screen receives "0.0".
     */
    private double latitude = 0, longitude = 0;
    private String district;
    /**
     * Replaced wholesale by the server's detail map in GetDataTask, so it is empty until that task
     * succeeds.
     */
    private Map<String, String> mapList = new HashMap<>();

    @Override
    protected int setLayoutId() {
        return R.layout.fabu_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HouseApplication.addActivity(this);
        initMap();
        new GetDataTask().execute();
    }

    @OnClick({R.id.baocun, R.id.back, R.id.upLocation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.baocun:
                showDialogForClick("提示", "您当前处于编辑房源状态，不可保存草稿", null);
                break;
            case R.id.upLocation:
                Intent intent;
                // The "type" extra must be present, because calling equals on a missing extra
                // throws NullPointerException; "1" selects the sale form and any other value
                // selects the rent form.
                if (getIntent().getStringExtra("type").equals("1")) {
                    intent =  new Intent(this, FabuHomeInfoActivity.class);
                } else {
                    intent =  new Intent(this, FabuHomeInfoRentActivity.class);
                }
                Bundle bundle = new Bundle();
                // mapList is declared as Map but is created as a HashMap and then reassigned from
                // ActionResult, so this cast relies on the server-side map also being
                // Serializable.
                bundle.putSerializable("data", (Serializable) mapList);
                intent.putExtras(bundle);
                // Sends the visible label, which is DistrictName from the server or the last
                // reverse-geocoded POI name, whichever was set last.
                intent.putExtra("name", addressName.getText().toString());
                // Coordinates travel as strings built by concatenation, e.g. 30.52 becomes
                // "30.52".
                intent.putExtra("lat", latitude + "");
                intent.putExtra("long", longitude + "");
                // The listing's HouseDistrict until a reverse-geocode result after the first
                // replaces it.
                intent.putExtra("district", district);
                intent.putExtra("type", "write");
                intent.putExtra("finish", "1");
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
        }
    }


    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener); //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度

        // With a span of 0, each start() gives a single fix, so onReceiveLocation runs once per
        // start rather than repeatedly.
        option.setScanSpan(0);//设置发起定位请求的间隔，单位ms，0代表单次定位

        option.setNeedDeviceDirect(true);//设置是否使用设备的方向
        option.setOpenGps(true);//设置是否使用gps

        option.setAddrType("all");
        option.setCoorType("bd09ll");//设置返回经纬度坐标类型，bd09ll：百度经纬度坐标

        option.setIsNeedAddress(true);//设置是否需要地址信息

        option.setIsNeedLocationDescribe(true);//设置是否需要地址描述

        option.setIsNeedLocationPoiList(true);//设置是否需要POI列表
        option.SetIgnoreCacheException(false);

        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mBaiduMap = mMapView.getMap();
        settings = mBaiduMap.getUiSettings();
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
        // The blue location dot stays off; setMyLocationData in the listener only supplies data,
        // and the map position is driven by animateMapStatus.
        mBaiduMap.setMyLocationEnabled(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Stops any location request still pending, so no callback reaches the listener after the
        // map view is destroyed.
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

    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            // Stays empty if an exception is thrown, so onPostExecute ignores the result quietly
            // and no message is shown.
            String result = "";
            String json = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", getIntent().getStringExtra("id"));
                // Sale listings (type "1") and rent listings use different endpoints, but both are
                // parsed the same way into mapList.
                if (getIntent().getStringExtra("type").equals("1")) {
                    json = HttpUtil.doPost(WriteHouseInfoOneActivity.this, "SecondHandHouse/GetHouseDetails", map);
                } else {
                    json = HttpUtil.doPost(WriteHouseInfoOneActivity.this, "TenementHouse/TenementDeleteDetails", map);
                }
                ActionResult info = ToolUtil.parseResult(json);
                if (info.isSuccess()) {
                    // Assigned on the background thread; onPostExecute and the location listener
                    // read it later on the main thread.
                    mapList = info.getMapList();
                    result = "success";
                } else {
                    result = info.getMessage();
                }
            } catch (Exception e1) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // The location client is started only when both Lat and Long are non-empty;
                // otherwise the map stays at its default view and only the label is filled in.
                if (StringUtil.stringNotNull(mapList.get("Lat")) && StringUtil.stringNotNull(mapList.get("Long"))) {
                    // Reset before the start so that the reverse geocode triggered by the first
                    // centring animation is the one that gets skipped.
                    isSetText = false;
                    mLocationClient.start();
                }
                setTextView(R.id.addressName, mapList.get("DistrictName"));
                district = mapList.get("HouseDistrict");
            }
        }
    }


    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LatLng ll = null;
            // Stored coordinates take priority over the device fix; the device position is used
            // only when either value is empty. A value that is not a number makes parseDouble
            // throw.
            if (StringUtil.stringNotNull(mapList.get("Lat")) && StringUtil.stringNotNull(mapList.get("Long"))) {
                latitude = Double.parseDouble(mapList.get("Lat"));
                longitude = Double.parseDouble(mapList.get("Long"));
                ll = new LatLng(latitude, longitude);
            } else {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                ll = new LatLng(latitude, longitude);
            }
            // The accuracy radius always comes from the device fix, even when the coordinates come
            // from the stored listing.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(latitude)
                    .longitude(longitude).build();
            mBaiduMap.setMyLocationData(locData);
            // Zoom level 16 is fixed; animating the map here ends in onMapStatusChangeFinish,
            // which starts the first reverse geocode.
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f);
            mBaiduMap.animateMapStatus(status);
            // A new listener replaces the previous one each time a location arrives, so only one
            // map-change handler is active.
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
                    //mapStatus即为地图状态
                    final GeoCoder mSearch = GeoCoder.newInstance();
                    mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            //获取反向地理编码结果
                            try {
                                if (isSetText) {
                                    // Takes the first nearby POI; an empty or null list throws,
                                    // and the catch below leaves the label and fields unchanged.
                                    PoiInfo poiInfo = reverseGeoCodeResult.getPoiList().get(0);
                                    name = poiInfo.getName();
                                    longitude = poiInfo.getLocation().longitude;
                                    latitude = poiInfo.getLocation().latitude;
                                    // The name, coordinates and district all come from the geocode
                                    // result, so dragging the map changes every value later passed
                                    // on by upLocation.
                                    district = reverseGeoCodeResult.getAddressDetail().district;
                                    setTextView(R.id.addressName, name);
                                } else {
                                    // 首次回调只跳过，不覆盖已加载的地址
                                    isSetText = true;
                                }
                            } catch (Exception e) {

                            }
                            mSearch.destroy();
                        }
                    });
                    // mapStatus.target is the map centre after the move, so the user picks a place
                    // by panning the map under the centre point.
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
                }
            });
        }
    }


}
