/*
 * 百度定位 SDK（com.baidu.location）的替身（stand-in for the Baidu location SDK）：一次定位结果。
 * 坐标是 Android 给的 WGS84（不转 bd09ll）；城市来自 Geocoder，查不到为 null；没有位置时坐标为 0。
 */
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    float radius;
    String city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 精度半径，米 */
    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }
}
