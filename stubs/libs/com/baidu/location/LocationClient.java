/*
 * Stand-in for the Baidu location SDK's LocationClient. After start() it reports the device
 * position to its listeners on the main looper: once, or every scan span (>= 1000 ms) until
 * stop(). The position is the system property zcsk.location ("lat,lng"), by default a point in
 * 西湖区, 杭州市; city, district, address and the nearby places come from the place list.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final float RADIUS = 40f;
    private static final int POI_COUNT = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stop() {
        handler.removeCallbacks(fix);
    }

    private static BDLocation locate() {
        String[] position = System.getProperty("zcsk.location", "30.2751,120.1462").split(",");
        LatLng point = new LatLng(Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim()));
        List<Places.Place> places = Places.byDistance(point);
        List<Poi> pois = new ArrayList<>();
        for (Places.Place place : places.subList(0, Math.min(POI_COUNT, places.size()))) {
            pois.add(new Poi(place.name));
        }
        Places.Place nearest = places.get(0);
        return new BDLocation(point.latitude, point.longitude, RADIUS, Places.CITY, nearest.district,
                Places.CITY + nearest.district + nearest.address, pois, BDLocation.TypeNetWorkLocation);
    }
}
