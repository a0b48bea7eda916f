// Stand-in for AMap's location SDK (com.amap.api.location): the options of a location request.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Battery_Saving: network location only; Device_Sensors: GPS only; Hight_Accuracy: both. */
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    boolean onceLocation;
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long httpTimeOut = 30000;

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    /** How long to wait for a fix, in milliseconds. */
    public AMapLocationClientOption setHttpTimeOut(long millis) {
        httpTimeOut = millis;
        return this;
    }
}
