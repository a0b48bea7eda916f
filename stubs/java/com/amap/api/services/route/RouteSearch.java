// Stand-in for AMap's search SDK (com.amap.api.services.route): walking routes as straight lines.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.Arrays;
import java.util.Collections;

public class RouteSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Works on a background thread and answers on the main thread: one path of one step, the straight
     * line from start to end with its haversine distance.
     */
    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        // AMap's SDK asks its server for a real walking route; this stub always reports one
        // straight step and success, whatever the points.
        new Thread(() -> {
            LatLonPoint from = query.getFromAndTo().getFrom(), to = query.getFromAndTo().getTo();
            float metres = (float) Places.distance(from.getLatitude(), from.getLongitude(),
                    to.getLatitude(), to.getLongitude());
            WalkStep step = new WalkStep(Arrays.asList(from, to), metres);
            WalkRouteResult result = new WalkRouteResult(Collections.singletonList(new WalkPath(Collections.singletonList(step))));
            main.post(() -> {
                if (listener != null) listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            });
        }).start();
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        /** mode 0: the default walking route. */
        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            // Mode is dropped here, unlike AMap's query.
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }
}
