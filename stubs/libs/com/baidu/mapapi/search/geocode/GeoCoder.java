/*
 * Stand-in for the Baidu search SDK's GeoCoder. A reverse geocode answers on the main looper from
 * the place list: the nearest places first (up to the page size), and the district of the nearest.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        List<Places.Place> places = Places.byDistance(option.location);
        List<PoiInfo> poiList = new ArrayList<>();
        for (Places.Place place : places.subList(0, Math.min(option.pageSize, places.size()))) {
            poiList.add(place.toPoiInfo());
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(poiList,
                new ReverseGeoCodeResult.AddressComponent(places.get(0).district));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    /** Drops the listener, so a search still answering reaches nobody. */
    public void destroy() {
        listener = null;
    }
}
