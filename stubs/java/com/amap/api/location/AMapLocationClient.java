// Stand-in for AMap's location SDK (com.amap.api.location): locates through Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the newest last known location of the providers the mode allows, else the first update they
 * send, else an error when the option's timeout passes. Listeners run on the main thread.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener updates = this::deliver;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable timeout = () -> {
        if (option.onceLocation) stopLocation();
        report(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位超时, 未取得位置"));
    };
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        main.post(this::locate);
    }

    public void stopLocation() {
        main.removeCallbacks(timeout);
        manager().removeUpdates(updates);
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers() {
        List<String> list = new ArrayList<>();
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        list.retainAll(manager().getAllProviders());
        return list;
    }

    /**
     * Unlike AMap's SDK, which runs its own positioning, positions come only from Android's GPS
     * and network providers, and a last known location counts as a result.
     */
    private void locate() {
        LocationManager manager = manager();
        try {
            Location last = null;
            for (String p : providers()) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
            if (last != null) deliver(last);
            if (last == null || !option.onceLocation) {
                for (String p : providers()) {
                    manager.requestLocationUpdates(p, 2000, 0, updates, Looper.getMainLooper());
                }
                // Here httpTimeOut bounds the wait for a first location; in AMap's SDK it limits
                // its network requests.
                if (last == null) main.postDelayed(timeout, option.httpTimeOut);
            }
        } catch (SecurityException e) {
            report(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
        }
    }

    private void deliver(Location fix) {
        main.removeCallbacks(timeout);
        if (option.onceLocation) stopLocation();
        report(new AMapLocation(fix));
    }

    private void report(AMapLocation location) {
        if (listener != null) listener.onLocationChanged(location);
    }
}
