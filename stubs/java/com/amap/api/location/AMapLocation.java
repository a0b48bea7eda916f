// Stand-in for AMap's location SDK (com.amap.api.location): a fix, or an error code without one.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.Places;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final int errorCode;
    private final String errorInfo;
    private String city = "";
    private String address = "";

    /** A fix from Android's location providers; city and address come from the nearest listed place. */
    AMapLocation(Location fix) {
        super(fix);
        errorCode = LOCATION_SUCCESS;
        errorInfo = "success";
        // AMap's SDK resolves city and address through its own service; this stub takes the
        // nearest listed place at any distance.
        Places.Place place = Places.nearest(fix.getLatitude(), fix.getLongitude());
        city = place.city;
        address = place.formatAddress();
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String toStr() {
        return "errorCode=" + errorCode + "#errorInfo=" + errorInfo + "#latitude=" + getLatitude()
                + "#longitude=" + getLongitude() + "#accuracy=" + getAccuracy() + "#provider=" + getProvider()
                + "#city=" + city + "#address=" + address;
    }
}
