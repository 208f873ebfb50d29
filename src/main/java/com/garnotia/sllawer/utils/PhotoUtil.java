package com.garnotia.sllawer.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Takes a photo with the camera or picks one from the album, and hands the decoded Bitmap to the
 * listener. The activity forwards its onActivityResult to backPhotoInfo.
 */
public class PhotoUtil {

    public static final int REQUEST_TAKE_PHOTO = 3001;
    public static final int REQUEST_OPEN_ALBUM = 3002;

    private final Activity mActivity;
    private GetBitmapListener mListener;
    private Uri mPhotoUri;

    public PhotoUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void setGetBitmapListener(GetBitmapListener listener) {
        this.mListener = listener;
    }

    /**
     * The camera writes into a new MediaStore image entry, which needs no FileProvider and no
     * file:// Uri.
     */
    public void takePicture() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mPhotoUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (mPhotoUri == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(intent, REQUEST_OPEN_ALBUM);
    }

    /**
     * Ignores other request codes. A cancelled capture removes its empty image entry. The listener
     * is only called with a successfully decoded bitmap.
     */
    public void backPhotoInfo(int requestCode, int resultCode, Intent data) {
        Uri uri;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            uri = mPhotoUri;
            if (resultCode != Activity.RESULT_OK && uri != null) {
                mActivity.getContentResolver().delete(uri, null, null);
            }
        } else if (requestCode == REQUEST_OPEN_ALBUM) {
            uri = data == null ? null : data.getData();
        } else {
            return;
        }
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return;
        }
        Bitmap bitmap = decodeUri(uri);
        if (bitmap != null && mListener != null) {
            mListener.backBitmap(bitmap);
        }
    }

    private Bitmap decodeUri(Uri uri) {
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface GetBitmapListener {
        void backBitmap(Bitmap bitmap);
    }
}
