/*
 * Adds a placeholder view, one status bar tall, to the top of an activity's decor view, but only
 * when the window already has the translucent status flag. A background resource can then be
 * painted behind the status bar through setStatusBarViewResource. The flag is read once in the
 * constructor, so it must be set before the helper is created.
 */
package com.garnotia.sllawer.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class WindowStatusHelper {
    private View mStatusBarView;
    private boolean mStatusBarAvailable;

    public WindowStatusHelper(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup= (ViewGroup) win.getDecorView();
        WindowManager.LayoutParams winParams=win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        //init windows
        if((winParams.flags & bits) != 0){//如果支持
            mStatusBarAvailable =true;
        }
        if(mStatusBarAvailable){
            addStatusBarView(activity,decorViewGroup);
        }
    }
    private void addStatusBarView(Activity activity, ViewGroup decorViewGroup) {
        mStatusBarView = new View(activity);
        mStatusBarView.setTag("statusBarView");
        int statusBarHeight=CommonUtil.getStatusBarHeight(activity);
        // Full width and pinned to the top edge; the height comes from
        // CommonUtil.getStatusBarHeight.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,statusBarHeight);
        params.gravity=Gravity.TOP;
        mStatusBarView.setLayoutParams(params);
        decorViewGroup.addView(mStatusBarView);//添加状态栏占位视图
        Log.e("alexMo",""+decorViewGroup.getChildCount());
    }

    public void setStatusBarViewResource(int resId){
        // Does nothing when the window was not translucent at construction, because no placeholder
        // view exists.
        if(mStatusBarAvailable) if(mStatusBarView!=null)mStatusBarView.setBackgroundResource(resId);
    }
}
