// Stand-in for the Baidu location SDK LocationClient (not served by any registry): a plain
// substitute for the device location service. start() reports one fix, posted to the main
// thread, taken from the system property "mindiao.location" ("lat,lng", default
// "26.2647,107.5172") with locType 61 (GPS). When the option asks for the address, it comes
// from "mindiao.location.addr" (default ""), city and district from "mindiao.location.city" and
// "mindiao.location.district" (default ""). No periodic updates: scanSpan is ignored.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String DEFAULT_LOCATION = "26.2647,107.5172";
    private static final int TYPE_GPS = 61;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean fixPending;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Starts the client and schedules one fix. */
    public synchronized void start() {
        if (!started) {
            started = true;
            postFix();
        }
    }

    public synchronized void stop() {
        started = false;
    }

    /** Schedules a fix if the client is started and none is already waiting. */
    public synchronized void requestLocation() {
        if (started) {
            postFix();
        }
    }

    private void postFix() {
        if (fixPending) {
            return;
        }
        fixPending = true;
        final BDLocation location = currentLocation(option.isNeedAddress);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocationClient.this) {
                    fixPending = false;
                    if (!started) {
                        return;
                    }
                }
                List<BDLocationListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener listener : copy) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static BDLocation currentLocation(boolean withAddress) {
        double[] latLng = parse(System.getProperty("mindiao.location", DEFAULT_LOCATION));
        if (latLng == null) {
            latLng = parse(DEFAULT_LOCATION);
        }
        String addr = withAddress ? System.getProperty("mindiao.location.addr", "") : null;
        String city = withAddress ? System.getProperty("mindiao.location.city", "") : null;
        String district = withAddress ? System.getProperty("mindiao.location.district", "") : null;
        return new BDLocation(latLng[0], latLng[1], TYPE_GPS, addr, city, district);
    }

    private static double[] parse(String value) {
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
