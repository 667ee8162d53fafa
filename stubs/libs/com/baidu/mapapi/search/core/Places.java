/*
 * Not part of the Baidu SDK: the list of named places in 杭州市 that the location, reverse
 * geocode and place search stand-ins answer from (name, district, street address, position).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {

    public static final String CITY = "杭州市";

    public static class Place {
        public final String name;
        public final String district;
        public final String address;
        public final LatLng location;

        Place(String name, String district, String address, double latitude, double longitude) {
            this.name = name;
            this.district = district;
            this.address = address;
            this.location = new LatLng(latitude, longitude);
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo(name, CITY + district + address, location);
            info.area = district;
            return info;
        }
    }

    public static final List<Place> ALL = Arrays.asList(
            new Place("浙江大学西溪校区", "西湖区", "天目山路148号", 30.2751, 120.1462),
            new Place("黄龙体育中心", "西湖区", "黄龙路1号", 30.2689, 120.1396),
            new Place("西溪国家湿地公园", "西湖区", "天目山路518号", 30.2706, 120.0655),
            new Place("断桥残雪", "西湖区", "北山街", 30.2612, 120.1531),
            new Place("湖滨银泰in77", "上城区", "延安路258号", 30.2566, 120.1649),
            new Place("杭州东站", "上城区", "天城路1号", 30.2906, 120.2126),
            new Place("杭州来福士广场", "上城区", "新业路228号", 30.2480, 120.2108),
            new Place("西湖文化广场", "拱墅区", "中山北路580号", 30.2790, 120.1655),
            new Place("拱宸桥", "拱墅区", "桥弄街", 30.3186, 120.1418),
            new Place("杭州大悦城", "拱墅区", "丽水路58号", 30.3158, 120.1362),
            new Place("滨江宝龙城", "滨江区", "滨盛路3867号", 30.2091, 120.2165),
            new Place("杭州奥体中心", "滨江区", "飞虹路3号", 30.2318, 120.2381),
            new Place("未来科技城海创园", "余杭区", "文一西路1818号", 30.2935, 120.0050),
            new Place("良渚文化村", "余杭区", "玉鸟路1号", 30.3915, 120.0496));

    /** All places, the nearest to the point first. */
    public static List<Place> byDistance(final LatLng point) {
        List<Place> sorted = new ArrayList<>(ALL);
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location), DistanceUtil.getDistance(point, b.location));
            }
        });
        return sorted;
    }
}
