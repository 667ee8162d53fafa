/*
 * Lets the user choose where a rental listing is located, then passes that place on to
 * FabuHomeInfoRentActivity. A single location fix centres the map and fills name, coordinates,
 * district, address and city. After that, each finished map drag reverse-geocodes the map centre,
 * and typing in addressName runs a POI search limited to the city; a picked result overwrites the
 * same fields. The isPoi flag links these paths. The code lowers it before writing into
 * addressName, so the text-change callback that follows only raises it again and does not search.
 * Save stores the current fields as draft JSON through LoginManager, and a stored draft with a
 * name brings up a resume prompt on start.
 */
package com.velnono.zcsk.activity.rent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class FabuHomeRentActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.addressName)
    EditText addressName;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Device position from the latest location fix, given to PoiSearchAdapter along with search
     * results; it stays null until the first fix arrives.
     */
    private LatLng ll;
    public LocationClient mLocationClient;
    public BDLocationListener myListener = new MyLocationListener();
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private UiSettings settings;
    /**
     * Rows of the latest POI search. The item-click handler indexes into this field, so it has to
     * be the same list the current adapter was built from.
     */
    private List<PoiInfo> poiInfos;

    /**
     * Coordinates of the chosen place. They stay 0.0 until a fix, a search pick or a reverse
     * geocode sets them, and they are sent as strings through longitude + "".
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String name;
    private String district;
    private String address;
    /**
     * City taken from the location fix and used to limit POI searches; it is still null if the
     * user types before the first fix.
     */
    private String city;
    /**
     * Starts false. While false, the next text change counts as one the code made itself:
     * afterTextChanged only sets the flag back to true and runs no search.
     */
    private boolean isPoi;
    /**
     * True while the map moves to a picked search result, so the end of that move does not
     * reverse-geocode over the pick.
     */
    private boolean skipNextGeocode;

    @Override
    protected int setLayoutId() {
        return R.layout.fabu_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HouseApplication.addActivity(this);
        setTextView(R.id.title, "发布出租房源");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//线性布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置线性布局垂直方向
        recyclerView.setLayoutManager(linearLayoutManager);//给Recycleview设置布局集成LayoutManager
        // A non-empty draft name marks an unfinished listing. One dialog callback reopens the info
        // screen with the draft's stored fields; the other clears the draft and starts a fresh
        // one.
        if (StringUtil.stringNotNull(getCurrentFaBu().getName())) {//如果有未完成的发布信息
            showDialogCancle("提示", "是否继续上次未完成的添加", "取消", "确定", new PermissionsBaseActivity.onDialogClick() {

                @Override
                public void onClick() {
                    Intent intent = new Intent(FabuHomeRentActivity.this, FabuHomeInfoRentActivity.class);
                    intent.putExtra("name", getCurrentFaBu().getName());
                    intent.putExtra("long", getCurrentFaBu().getLng());
                    intent.putExtra("lat", getCurrentFaBu().getLat());
                    intent.putExtra("district", getCurrentFaBu().getDistrict());
                    intent.putExtra("address", getCurrentFaBu().getAddress());
                    // This path sends finish "0", while the upLocation button sends "1"; otherwise
                    // the two launches carry the same keys.
                    intent.putExtra("finish", "0");
                    intent.putExtra("type", getCurrentFaBu().getType());
                    startActivity(intent);
                }
            }, new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    LoginManager loginManager = new LoginManager(FabuHomeRentActivity.this);
                    // The draft is wiped first, and setType then writes a new one that holds only
                    // type "0".
                    loginManager.writeFabuInfo("");//清空未完成的发布信息
                    setType();

                }
            });
        } else {
            setType();
        }
        initMap();
        addressName.addTextChangedListener(this);
    }

    /**
     * Seeds the draft with type "0" so that getCurrentFaBu().getType() has a value even while no
     * name is saved. A failure in the JSON conversion is only logged.
     */
    private void setType() {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("type", "0");
            LoginManager loginManager = new LoginManager(this);
            loginManager.writeFabuInfo(ToolUtil.mapToJson(map));//保存数据
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up one location request (scan span 0) in bd09ll coordinates, asking for address,
     * description and nearby POI list, which MyLocationListener reads for city, district and the
     * first name. The map's own location layer is turned off.
     */
    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度


        option.setScanSpan(0);
        //间隔为0，即仅定位一次


        option.setNeedDeviceDirect(true);
        //设置需要设备方向结果


        option.setOpenGps(true);
        //设置使用gps

        option.setAddrType("all");
        //返回定位结果包含地址信息

        option.setCoorType("bd09ll");
        //返回百度经纬度坐标


        option.setIsNeedAddress(true);
        //设置需要地址信息


        option.setIsNeedLocationDescribe(true);
        //设置需要地址描述


        option.setIsNeedLocationPoiList(true);
        //设置需要周边POI列表


        option.setIgnoreKillProcess(false);


        option.SetIgnoreCacheException(false);


        option.setEnableSimulateGps(false);

        mLocationClient.setLocOption(option);

        mBaiduMap = mMapView.getMap();
        settings = mBaiduMap.getUiSettings();
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
        mBaiduMap.setMyLocationEnabled(false);


        // Started only after the listener is registered and the options are set, because the
        // single result goes to myListener.
        mLocationClient.start();
    }

    @OnClick({R.id.back, R.id.upLocation, R.id.baocun})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                HouseApplication.finishActivity();
                break;
            case R.id.baocun:
                //点击保存   保存数据
                Map<String, String> map = new HashMap<>();
                // Saves whatever the fields hold right now. Before any fix, the coordinates are
                // 0.0 and the strings may be null; a POI pick leaves address at its earlier value.
                map.put("name", name);
                map.put("lng", longitude + "");
                map.put("lat", latitude + "");
                map.put("district", district);
                map.put("address", address);
                map.put("type", "0");
                try {
                    LoginManager loginManager = new LoginManager(FabuHomeRentActivity.this);
                    loginManager.writeFabuInfo(ToolUtil.mapToJson(map));//保存数据
                    showTip("保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    showTip("保存失败");
                }
                break;
            case R.id.upLocation:
                // Only the text box is checked. The intent carries the fields last set by a fix,
                // pick or drag, and these can differ from text the user typed in by hand.
                if (StringUtil.stringNotNull(addressName.getText().toString().trim())) {
                    Intent intent = new Intent(this, FabuHomeInfoRentActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("long", longitude + "");
                    intent.putExtra("lat", latitude + "");
                    intent.putExtra("district", district);
                    intent.putExtra("address", address);
                    intent.putExtra("finish", "1");
                    // Type comes from the stored draft, which setType or a save has set to "0".
                    intent.putExtra("type", getCurrentFaBu().getType());
                    startActivity(intent);
                } else {
                    showTip("请选择房源位置");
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
        // Example: a POI pick sets isPoi to false and writes the name, so this method only flips
        // the flag to true; the pick then sets it true again. A keystroke made while isPoi is true
        // starts a search.
        if (isPoi) {
            // Clearing the field, or having no city yet, hides the result list without searching.
            if (s.length() == 0 || "".equals(s.toString()) || city == null) {
                recyclerView.setVisibility(View.GONE);
                return;
            }
            recyclerView.setVisibility(View.VISIBLE);
            // Each keystroke creates a new PoiSearch, asking for page 0 of at most 40 hits within
            // the current city.
            final PoiSearch poiSearch = PoiSearch.newInstance();
            PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
            poiCitySearchOption.keyword(s.toString());
            poiCitySearchOption.city(city);
            poiCitySearchOption.cityLimit(true);
            poiCitySearchOption.pageCapacity(40);
            poiCitySearchOption.pageNum(0);// 分页编号,设置成0

            poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    poiSearch.destroy();
                    Log.i("xhhh", poiResult.getAllPoi() + "");
                    Log.i("xhhh", poiResult.getSuggestCityList() + "");
                    Log.i("xhhh", poiResult.getCurrentPageCapacity() + "");
                    Log.i("xhhh", poiResult.getCurrentPageNum() + "");
                    Log.i("xhhh", poiResult.getTotalPageNum() + "");


                    // When getAllPoi returns null, no new adapter is set and the list keeps the
                    // previous results.
                    List<PoiInfo> allPoi = poiResult.getAllPoi();
                    if (allPoi != null) {
                        poiInfos = allPoi;
                        PoiSearchAdapter poiSearchAdapter = new PoiSearchAdapter(FabuHomeRentActivity.this, poiInfos, ll);
                        recyclerView.setAdapter(poiSearchAdapter);

                        poiSearchAdapter.setOnItemClickListener(new PoiSearchAdapter.OnItemClickListener() {

                            @Override
                            public void onItemClick(int postion) {
                                hintKeyboard();
                                isPoi = false;
                                recyclerView.setVisibility(View.GONE);
                                // The map moves to the picked POI at zoom 16, the same level the
                                // location fix uses.
                                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(poiInfos.get(postion).location, 16.0f);
                                skipNextGeocode = true;
                                mBaiduMap.animateMapStatus(msu);
                                setTextView(R.id.addressName, poiInfos.get(postion).name);
                                name = poiInfos.get(postion).name;
                                longitude = poiInfos.get(postion).location.longitude;
                                latitude = poiInfos.get(postion).location.latitude;
                                // District is taken from the POI's area field; address is not
                                // updated by a pick.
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
            isPoi = true;
        }

    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) {
                return;
            } else {

                // The error types are checked first: a failed fix only shows a toast and leaves
                // the map and the shared fields as they were. Any other result both updates the
                // map and replaces the shared fields.
                if (location.getLocType() == BDLocation.TypeServerError) {

                    Toast.makeText(FabuHomeRentActivity.this, "服务器错误，定位失败", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {

                    Toast.makeText(FabuHomeRentActivity.this, "网络错误，定位失败", Toast.LENGTH_SHORT).show();
                } else {
                    ll = new LatLng(location.getLatitude(),
                            location.getLongitude());


                    // 设置定位数据
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(100)
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // Location data is handed to the map even though initMap keeps the location layer
                    // disabled; direction is the constant 100.
                    mBaiduMap.setMyLocationData(locData);

                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f);

                    mBaiduMap.animateMapStatus(u);
                    city = location.getCity();
                    // Only the first nearby POI names the spot. With no POI list, name and the text
                    // box keep their earlier values. Because isPoi starts false, this first write into
                    // the box flips the flag to true without searching.
                    if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                        name = location.getPoiList().get(0).getName();
                        setTextView(R.id.addressName, name);
                    }
                    district = location.getDistrict();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    address = location.getAddrStr();
                }

                // Set inside the fix callback, so the drag-to-geocode behaviour starts only after
                // a fix has arrived.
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
                        // Every finished pan or zoom, except the move to a picked search result,
                        // reverse-geocodes the new map centre with a fresh GeoCoder.
                        if (skipNextGeocode) {
                            skipNextGeocode = false;
                            return;
                        }
                        isPoi = false;
                        // 反Geo搜索
                        final GeoCoder mSearch = GeoCoder.newInstance();
                        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                            }

                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                                mSearch.destroy();
                                try {

                                    isPoi = false;
                                    // Takes the first POI near the centre. If any step throws, for
                                    // example on an empty list, the catch still restores isPoi to
                                    // true; fields assigned before the failing step keep their new
                                    // values.
                                    name = reverseGeoCodeResult.getPoiList()
                                            .get(0).getName();
                                    longitude = reverseGeoCodeResult.getPoiList()
                                            .get(0).getLocation().longitude;
                                    latitude = reverseGeoCodeResult.getPoiList()
                                            .get(0).getLocation().latitude;
                                    district = reverseGeoCodeResult
                                            .getAddressDetail().district;
                                    address = reverseGeoCodeResult
                                            .getPoiList().get(0).getAddress();
                                            // isPoi was lowered just before, so this write does
                                            // not trigger a search.
                                            setTextView(R.id.addressName, name);
                                    isPoi = true;
                                }catch (Exception e){
                                    isPoi = true;
                                }

                            }
                        });
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(mapStatus.target));
                    }
                });


            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view and stops location updates as the activity ends.
        mMapView.onDestroy();
        mLocationClient.stop();
        // 关闭定位图层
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

    @Override
    public void onBackPressed() {
        // HouseApplication.finishActivity runs before the default back handling.
        HouseApplication.finishActivity();
        super.onBackPressed();
    }
}
