// Stand-in for PhotoPicker: the Intent that opens PhotoPickerActivity.
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;

public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    /** The picker takes one photo whatever the count. */
    public void setPhotoCount(int photoCount) {
    }

    /** The picker has no camera. */
    public void setShowCamera(boolean showCamera) {
    }
}
