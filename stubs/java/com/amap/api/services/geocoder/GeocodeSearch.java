// Stand-in for AMap's search SDK (com.amap.api.services.geocoder): reverse geocoding over the place list.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class GeocodeSearch {
    /** Coordinates in AMap's own system (GCJ-02), the place list's system. */
    public static final String AMAP = "autonavi";

    public GeocodeSearch(Context context) {
    }

    /** Synchronous: the address of the listed place nearest to the query's point. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        // No server call, unlike AMap's SDK: only the fixed place list answers.
        LatLonPoint p = query.getPoint();
        return new RegeocodeAddress(Places.nearest(p.getLatitude(), p.getLongitude()).formatAddress());
    }
}
