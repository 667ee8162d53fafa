/* Stand-in for the Baidu search SDK's PoiResult: one page of the places found. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

    private final List<PoiInfo> allPoi;
    private final List<String> suggestCityList;
    private final int currentPageCapacity;
    private final int currentPageNum;
    private final int totalPageNum;

    PoiResult(List<PoiInfo> allPoi, List<String> suggestCityList, int currentPageCapacity, int currentPageNum, int totalPageNum) {
        this.allPoi = allPoi;
        this.suggestCityList = suggestCityList;
        this.currentPageCapacity = currentPageCapacity;
        this.currentPageNum = currentPageNum;
        this.totalPageNum = totalPageNum;
    }

    /** The places on this page, or null when there are none. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /** The other cities with places matching the keyword when the city searched has none, else null. */
    public List<String> getSuggestCityList() {
        return suggestCityList;
    }

    public int getCurrentPageCapacity() {
        return currentPageCapacity;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}
