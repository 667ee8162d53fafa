/*
 * Stand-in for the Baidu search SDK's PoiSearch. A search in a city answers on the main looper
 * from the place list: the places of that city whose name contains the keyword, one page of them.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (Places.Place place : Places.ALL) {
            if (place.name.contains(option.keyword)) {
                found.add(place.toPoiInfo());
            }
        }
        List<String> suggestCityList = null;
        if (!Places.CITY.equals(option.city)) {
            if (!found.isEmpty()) {
                suggestCityList = Collections.singletonList(Places.CITY);
            }
            found.clear();
        }
        int from = option.pageNum * option.pageCapacity;
        List<PoiInfo> page = from < found.size()
                ? new ArrayList<>(found.subList(from, Math.min(from + option.pageCapacity, found.size()))) : null;
        final PoiResult result = new PoiResult(page, suggestCityList, option.pageCapacity, option.pageNum,
                (found.size() + option.pageCapacity - 1) / option.pageCapacity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    /** Drops the listener, so a search still answering reaches nobody. */
    public void destroy() {
        listener = null;
    }
}
