// Stand-in for the Baidu radar module: compile-only nearby-search options.
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

public class RadarNearbySearchOption {

    public RadarNearbySearchOption centerPt(LatLng center) {
        return this;
    }

    public RadarNearbySearchOption pageNum(int page) {
        return this;
    }

    public RadarNearbySearchOption radius(int radius) {
        return this;
    }
}
