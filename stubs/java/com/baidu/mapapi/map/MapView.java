// Stand-in for the Baidu map SDK: a blank map widget; its BaiduMap keeps the map state without
// drawing tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap mMap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mMap;
    }
}
