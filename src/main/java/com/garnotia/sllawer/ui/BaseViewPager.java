/*
 * Wraps ViewPager with one flag, checked on every touch, that lets the pager either handle swipes
 * as usual or ignore them.
 */
package com.garnotia.sllawer.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off with setScanScroll(false). setCurrentItem still
 * switches pages, so tabs keep working.
 */
public class BaseViewPager extends ViewPager {

    private boolean mScanScroll = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.mScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag false this returns false without calling super, so the pager never claims
        // the gesture and its children get the touches.
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onTouchEvent(ev);
    }
}
