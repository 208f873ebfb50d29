// Stand-in for the Baidu location SDK: no real positioning. start() delivers one fix taken from
// the system property "sllawer.location" ("lat,lng,city"); without it, a fix at 0.0/0.0 with no
// city, as from a device without a fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentLocation();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
    }

    /**
     * Posts one fix to every registered listener on the main thread.
     */
    public void start() {
        mainHandler.removeCallbacks(deliver);
        mainHandler.post(deliver);
    }

    /**
     * Drops a fix not yet delivered.
     */
    public void stop() {
        mainHandler.removeCallbacks(deliver);
    }

    private static BDLocation currentLocation() {
        BDLocation location = new BDLocation();
        String setting = System.getProperty("sllawer.location");
        if (setting != null) {
            String[] parts = setting.split(",", 3);
            try {
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                location.setLatitude(lat);
                location.setLongitude(lng);
                if (parts.length > 2 && parts[2].trim().length() > 0) {
                    location.setPlace(parts[2].trim());
                }
            } catch (RuntimeException e) {
                // A malformed setting counts as no fix.
            }
        }
        return location;
    }
}
