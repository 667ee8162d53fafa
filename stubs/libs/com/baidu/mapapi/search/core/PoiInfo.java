/* Stand-in for the Baidu search SDK's PoiInfo: a named place with its address and position. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
    /** Direction of the place from a reverse-geocoded point; the place list has none, so it stays null. */
    public String direction;
    /** District of the place. */
    public String area;

    public PoiInfo(String name, String address, LatLng location) {
        this.name = name;
        this.address = address;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
