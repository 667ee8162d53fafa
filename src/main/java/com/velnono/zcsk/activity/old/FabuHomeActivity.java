/*
 * Lets the user fix a listing's location on a Baidu map before moving on to the details screen,
 * and can store the pick as a draft through LoginManager. Three sources write the same fields
 * name, latitude, longitude and district: the device fix, a reverse geocode of the map centre
 * after a drag, and a tap on a keyword search result. The next and save buttons then read those
 * fields. The isPoi flag couples the address field to the search, so that text the code writes
 * itself does not start a new search.
 */
package com.velnono.zcsk.activity.old;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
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
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.HouseApplication;
import com.velnono.zcsk.activity.old.adapter.PoiSearchAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.util.LoginManager;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FabuHomeActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.addressName)
    EditText addressName;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private com.baidu.mapapi.map.BaiduMap mBaiduMap;
    private MapView mMapView;
    public LocationClient mLocationClient;
    /**
     * Created with the activity so it already exists when initMap registers it.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Last device position from the location callback. It is passed to the search adapter and is
     * null until the first fix.
     */
    private LatLng ll;
    private UiSettings settings;
    /**
     * Results of the latest POI search. Item clicks index into this list, so a newer search
     * replaces what positions refer to.
     */
    private List<PoiInfo> poiInfos;
    /**
     * City of the last fix, to which keyword searches are limited.
     */
    private String city;
    private String name;
    /**
     * Coordinates stay 0.0 until a fix, a search pick or a reverse geocode sets them, and are sent
     * on as strings such as "0.0".
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String district;
    /**
     * False means the next text change came from code and must not search. afterTextChanged then
     * only sets it back to true.
     */
    private boolean isPoi = false;
    /**
     * True while the map moves to a picked search result, so the end of that move does not
     * reverse-geocode over the pick.
     */
    private boolean skipNextGeocode = false;

    @Override
    protected int setLayoutId() {
        return R.layout.fabu_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HouseApplication.addActivity(this);
        setTextView(R.id.title, "发布房源");
        // Vertical list that shows the POI search results under the address field.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A stored draft with a non-empty name means an earlier entry was left unfinished, so the
        // user may resume it or discard it.
        if (StringUtil.stringNotNull(getCurrentFaBuOld().getName())) {
            showDialogCancle("提示", "是否继续上次未完成的添加", "取消", "确定", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    // Resuming forwards the stored strings unchanged with finish "0", whereas the
                    // next button sends finish "1".
                    Intent intent = new Intent(FabuHomeActivity.this, FabuHomeInfoActivity.class);
                    intent.putExtra("name", getCurrentFaBuOld().getName());
                    intent.putExtra("long", getCurrentFaBuOld().getLng());
                    intent.putExtra("lat", getCurrentFaBuOld().getLat());
                    intent.putExtra("district", getCurrentFaBuOld().getDistrict());
                    intent.putExtra("finish", "0");
                    intent.putExtra("type", getCurrentFaBuOld().getType());
                    startActivity(intent);
                }
            }, new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    // Discarding first clears the stored draft, then writes a fresh one holding
                    // only type 0.
                    new LoginManager(FabuHomeActivity.this).writeOldFabuInfo("");
                    setType();
                }
            });
        } else {
            setType();
        }

        // The map and location client start whether or not the dialog was shown or answered.
        initMap();
        addressName.addTextChangedListener(this);
    }

    private void setType() {
        try {
            // Produces a draft whose only key is type, with value 0. A JSON conversion failure is
            // only logged and leaves whatever was stored before.
            Map<String, String> map = new HashMap<>();
            map.put("type", "0");
            new LoginManager(this).writeOldFabuInfo(ToolUtil.mapToJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is registered before start so the first fix reaches MyLocationListener.
        mLocationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        int span = 0;
        option.setScanSpan(span);
        option.setNeedDeviceDirect(true);
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        // Address, location description and POI list are requested because the callback reads
        // city, district and the first POI name.
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mBaiduMap = mMapView.getMap();
        settings = mBaiduMap.getUiSettings();
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
        // The my-location layer stays off, so the location data set in the callback only drives
        // centring, not a drawn marker.
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.start();
    }

    @OnClick({R.id.back, R.id.upLocation, R.id.baocun})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                HouseApplication.finishActivity();
                break;
            case R.id.upLocation:
                // Only the field text is checked. The coordinates sent are whatever the last fix,
                // drag or pick stored, e.g. 0.0 if none arrived.
                if (StringUtil.stringNotNull(addressName.getText().toString().trim())) {
                    Intent intent = new Intent(this, FabuHomeInfoActivity.class);
                    intent.putExtra("name", name);
                    // Concatenation turns the doubles into strings; 39.9 becomes "39.9".
                    intent.putExtra("long", longitude + "");
                    intent.putExtra("lat", latitude + "");
                    intent.putExtra("district", district);
                    intent.putExtra("finish", "1");
                    // type is taken from the stored draft, not from anything chosen on this
                    // screen.
                    intent.putExtra("type", getCurrentFaBuOld().getType());
                    startActivity(intent);
                } else {
                    showTip("请选择房源位置");
                }
                break;
            case R.id.baocun:
                // Saves the current pick as a draft with type 0, using the keys name, lng, lat and
                // district. A null name or district goes into the map as null.
                Map<String, String> map = new HashMap<>();
                map.put("name", name);
                map.put("lng", longitude + "");
                map.put("lat", latitude + "");
                map.put("district", district);
                map.put("type", "0");
                try {
                    new LoginManager(FabuHomeActivity.this).writeOldFabuInfo(ToolUtil.mapToJson(map));
                    showTip("保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    showTip("保存失败");
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a change made while isPoi is true searches. Any other change just re-arms the flag,
        // so the next edit will search.
        if (isPoi) {
            // Empty text, or no city yet, hides the result list instead of searching.
            if (s.length() != 0 && !"".equals(s.toString()) && city != null) {
                recyclerView.setVisibility(View.VISIBLE);
                // A new PoiSearch is created for every text change. It asks for the first page of
                // up to 40 results, restricted to city.
                final PoiSearch poiSearch = PoiSearch.newInstance();
                PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
                poiCitySearchOption.keyword(s.toString());
                poiCitySearchOption.city(city);
                poiCitySearchOption.cityLimit(true);
                poiCitySearchOption.pageCapacity(40);
                poiCitySearchOption.pageNum(0);
                poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                    @Override
                    public void onGetPoiResult(PoiResult poiResult) {
                        poiSearch.destroy();
                        List<PoiInfo> allPoi = poiResult.getAllPoi();
                        // A null result list leaves the previous adapter and list in place.
                        if (allPoi != null) {
                            poiInfos = allPoi;
                            PoiSearchAdapter poiSearchAdapter = new PoiSearchAdapter(FabuHomeActivity.this, poiInfos, ll);
                            recyclerView.setAdapter(poiSearchAdapter);
                            poiSearchAdapter.setOnItemClickListener(new PoiSearchAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int postion) {
                                    // Choosing a result hides the list and moves the map to the
                                    // place at zoom 16. It then copies the place's name,
                                    // coordinates and district into the pick fields.
                                    hintKeyboard();
                                    // isPoi is false while the field is rewritten so that change
                                    // does not search again, and set to true afterwards so later
                                    // typing does.
                                    isPoi = false;
                                    recyclerView.setVisibility(View.GONE);
                                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(poiInfos.get(postion).location, 16.0f);
                                    skipNextGeocode = true;
                                    mBaiduMap.animateMapStatus(msu);
                                    setTextView(R.id.addressName, poiInfos.get(postion).name);
                                    name = poiInfos.get(postion).name;
                                    longitude = poiInfos.get(postion).location.longitude;
                                    latitude = poiInfos.get(postion).location.latitude;
                                    district = poiInfos.get(postion).area;
                                    isPoi = true;
                                }
                            });
                        }
                    }

                    @Override
                    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

                    }

                    @Override
                    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

                    }

                    @Override
                    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

                    }
                });
                poiSearch.searchInCity(poiCitySearchOption);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            isPoi = true;
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored entirely.
            if (location != null) {
                // A server or network error shows a failure toast and leaves the map and the pick
                // fields as they were.
                if (location.getLocType() == BDLocation.TypeServerError) {
                    Toast.makeText(FabuHomeActivity.this, "服务器错误，定位失败", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    Toast.makeText(FabuHomeActivity.this, "网络错误，定位失败", Toast.LENGTH_SHORT).show();
                } else {
                    ll = new LatLng(location
                            .getLatitude(),
                            location.getLongitude());
                    // The direction is fixed at 100 rather than taken from the fix.
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            // 方向信息，顺时针0-360
                            .direction(100).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                    // Each fix recentres the map on the device at zoom 16.
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f);
                    mBaiduMap.animateMapStatus(update);
                    city = location.getCity();
                    // a failed location may come without any POI
                    List<Poi> poiList = location.getPoiList();
                    // Without a POI the name and field text keep their earlier values, while district
                    // and coordinates are still overwritten.
                    if (poiList != null && !poiList.isEmpty()) {
                        name = poiList.get(0).getName();
                        setTextView(R.id.addressName, name);
                    }
                    district = location.getDistrict();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }

                // Drag tracking starts only after the first fix, because the listener is installed
                // here; each later fix installs a fresh one.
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
                        if (skipNextGeocode) {
                            skipNextGeocode = false;
                            return;
                        }
                        // Clears isPoi so the field rewrite from the lookup does not search. Both
                        // the success and failure paths set it back to true.
                        isPoi = false;
                        final GeoCoder geoCoder = GeoCoder.newInstance();
                        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                            }

                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                                geoCoder.destroy();
                                try {
                                    isPoi = false;
                                    // A missing or empty POI list throws here before any field
                                    // changes, and the catch only re-arms isPoi.
                                    name = reverseGeoCodeResult.getPoiList().get(0).getName();
                                    longitude = reverseGeoCodeResult.getPoiList().get(0).getLocation().longitude;
                                    latitude = reverseGeoCodeResult.getPoiList().get(0).getLocation().latitude;
                                    district = reverseGeoCodeResult.getAddressDetail().district;
                                    setTextView(R.id.addressName, name);
                                    isPoi = true;
                                } catch (Exception e) {
                                    isPoi = true;
                                }
                            }
                        });
                        // Reverse-geocodes the map centre where the drag ended.
                        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
                                mapStatus.target));
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view and stops location updates when the screen goes away.
        mMapView.onDestroy();
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told of each resume and pause so its rendering follows the activity's
        // lifecycle.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back runs HouseApplication.finishActivity and then the default back handling.
        HouseApplication.finishActivity();
        super.onBackPressed();
    }
}
