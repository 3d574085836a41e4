// Stand-in of the Baidu location SDK (com.baidu.location) for this build, written from the app's callers.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A plain stand-in of the location service. The position comes from the class-path resource
 * /stubs-location.properties (keys province, city, district, addr, latitude, longitude); without
 * it, or without a city in it, every fix is a failed one. Fixes go to the registered listeners on
 * the main thread: one on start(), one per requestLocation(), and then every scan span (when it is
 * at least 1000 ms) until stop().
 */
public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            report.run();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored; Baidu's client uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void requestLocation() {
        if (started) {
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(report);
    }

    private static BDLocation readLocation() {
        Properties p = new Properties();
        try {
            InputStream in = LocationClient.class.getResourceAsStream("/stubs-location.properties");
            if (in != null) {
                try {
                    p.load(new InputStreamReader(in, "UTF-8"));
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read /stubs-location.properties", e);
        }
        String city = p.getProperty("city");
        if (city == null || city.length() == 0) {
            return new BDLocation(0, 0, null, null, null, null);
        }
        return new BDLocation(Double.parseDouble(p.getProperty("latitude", "0")),
                Double.parseDouble(p.getProperty("longitude", "0")), p.getProperty("province"), city,
                p.getProperty("district"), p.getProperty("addr"));
    }
}
