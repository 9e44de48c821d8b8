/*
 * 百度定位 SDK（com.baidu.location）的替身（stand-in for the Baidu location SDK）：定位参数。
 * 替身只按 isNeedAddress 决定是否查城市；其余参数照收，不改变结果（每次 requestLocation 报一次）。
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setLocationNotify(boolean notify) {
    }

    /**
     * Ignored; Baidu's SDK reports fixes in this type (e.g. bd09ll).
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
