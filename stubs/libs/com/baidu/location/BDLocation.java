/* Stand-in for the Baidu location SDK's BDLocation: one position fix with its address and nearby places. */
package com.baidu.location;

import java.util.List;

public class BDLocation {

    public static final int TypeGPSLocation = 61;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final String district;
    private final String addrStr;
    private final List<Poi> poiList;
    private final int locType;

    BDLocation(double latitude, double longitude, float radius, String city, String district,
               String addrStr, List<Poi> poiList, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
        this.poiList = poiList;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /**
     * Builds a new Address on each call that holds only the address string, while the SDK's
     * Address also has fields such as city, district and street.
     */
    public Address getAddress() {
        return new Address(addrStr);
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public int getLocType() {
        return locType;
    }
}
