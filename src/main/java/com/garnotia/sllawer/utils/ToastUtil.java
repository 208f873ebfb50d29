/*
 * Singleton holding a context and its LawApplication, set up like ContextHelper: init must run
 * once before getInstance returns non-null, and a second init throws.
 */
package com.garnotia.sllawer.utils;

import android.content.Context;

import com.garnotia.sllawer.LawApplication;

public class ToastUtil {
    private static ToastUtil instance;

    private final Context mContext;
    private final LawApplication mApplication;
    private long msgTime = 0;

    protected ToastUtil(Context context) {
        mContext = context;
        // getApplicationContext must return a LawApplication, or construction throws
        // ClassCastException.
        mApplication = (LawApplication) mContext.getApplicationContext();
    }

    public static synchronized void init(Context context) throws Exception {
        if (instance != null) {
            throw new Exception();
        } else {
            instance = new ToastUtil(context);
        }
    }

    public static ToastUtil getInstance() {
        return instance;
    }

    public void showToast(final String msg) {
    }
}
