// Stand-in for the Baidu map SDK: an image for markers and info windows.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Drops the reference; markers built earlier keep their own.
     */
    public void recycle() {
        bitmap = null;
    }
}
