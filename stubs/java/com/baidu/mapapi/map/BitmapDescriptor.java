// Stand-in for the Baidu map SDK: an image for markers and info windows; the map draws none.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    public void recycle() {
    }
}
