// Stand-in for the Baidu map SDK: a marker overlay at a position, with its icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private final Bitmap icon;

    Marker(LatLng position, Bitmap icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
