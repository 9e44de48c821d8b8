/*
 * 百度定位 SDK（com.baidu.location）的替身（stand-in for the Baidu location SDK）：定位结果回调，在主线程调用。
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
