// Stand-in for the Baidu radar module: compile-only; no requests are made and listeners are
// never called.
package com.baidu.mapapi.radar;

public class RadarSearchManager {
    private static final RadarSearchManager INSTANCE = new RadarSearchManager();

    public static RadarSearchManager getInstance() {
        return INSTANCE;
    }

    public boolean uploadInfoRequest(RadarUploadInfo info) {
        return false;
    }

    public void addNearbyInfoListener(RadarSearchListener listener) {
    }

    public void removeNearbyInfoListener(RadarSearchListener listener) {
    }

    public void startUploadAuto(RadarUploadInfoCallback callback, int intervalMs) {
    }

    public boolean nearbyInfoRequest(RadarNearbySearchOption option) {
        return false;
    }

    public boolean clearUserInfo() {
        return false;
    }
}
