// Stand-in for AMap's search SDK (com.amap.api.services.geocoder): a reverse geocode request.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    /** radius: metres around the point for nearby places and roads; the address itself does not depend on it. */
    public RegeocodeQuery(LatLonPoint point, int radius, String latLonType) {
        // Drops radius and latLonType, which AMap's query keeps.
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
