// Stand-in for the Baidu map SDK: converts between map points and screen pixels with a flat
// projection around the map centre (256 px per 360 degrees at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;
    private final int centerX;
    private final int centerY;
    private final double pxPerDegree;

    Projection(MapStatus status, int centerX, int centerY) {
        this.status = status;
        this.centerX = centerX;
        this.centerY = centerY;
        pxPerDegree = 256 * Math.pow(2, status.zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng latLng) {
        int x = (int) Math.round(centerX + (latLng.longitude - status.target.longitude) * pxPerDegree);
        int y = (int) Math.round(centerY - (latLng.latitude - status.target.latitude) * pxPerDegree);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(status.target.latitude - (point.y - centerY) / pxPerDegree,
                status.target.longitude + (point.x - centerX) / pxPerDegree);
    }
}
