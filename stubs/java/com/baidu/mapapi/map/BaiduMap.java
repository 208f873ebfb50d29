// Stand-in for the Baidu map SDK: holds the map status and the overlays without drawing; the
// location point, info window and marker listener are taken and not shown.
package com.baidu.mapapi.map;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View mView;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private MapStatus mStatus = new MapStatus.Builder().build();
    private boolean mMyLocationEnabled;

    BaiduMap(View view) {
        mView = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            mStatus = update.applyTo(mStatus);
        }
    }

    /**
     * Applied at once; there is no animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    /**
     * The overlays added since the last clear().
     */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(mOverlays));
    }

    /**
     * Removes all overlays.
     */
    public void clear() {
        mOverlays.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void showInfoWindow(InfoWindow infoWindow) {
    }

    public void hideInfoWindow() {
    }

    public Projection getProjection() {
        return new Projection(mStatus, mView.getWidth() / 2, mView.getHeight() / 2);
    }
}
