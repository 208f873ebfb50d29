/*
 * Builds one TextView tab per pager page and keeps the tabs' selected state in step with the
 * ViewPager. setViewPager registers the indicator as the pager's page-change listener and rebuilds
 * the tabs. A tab click sets the pager's current item, and the pager's onPageSelected callback
 * then marks the tab, so both paths end in setSelectedTab. Callers who need page events set their
 * own listener through setOnPageChangeListener, since the indicator forwards all three callbacks
 * to it.
 */
package com.garnotia.sllawer.ui.indicator;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.utils.DensityUtil;

/**
 * Row of equal-width tabs, one per page: the adapter's icon (IconPagerAdapter, a state list with a
 * selected state) above the page title. Tapping a tab switches the pager, and the selected tab
 * follows the pager.
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {

    private ViewPager mViewPager;
    /**
     * Holds a single outside listener. Setting another one replaces it, and setting null stops
     * forwarding.
     */
    private ViewPager.OnPageChangeListener mListener;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each tab carries its page index as its tag, set in addTab, so one shared listener
            // serves all tabs.
            int index = (Integer) view.getTag();
            mViewPager.setCurrentItem(index);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so the tabs are not rebuilt and the listener
        // is not added twice.
        if (mViewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The old pager loses this listener first; otherwise its page changes would still move the
        // selection.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The tabs are rebuilt from scratch each time, so calling this after the adapter's page
        // count or titles change keeps the row in step.
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // 0 means no icon; addTab then leaves the tab as text only.
            int iconResId = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
            addTab(i, adapter.getPageTitle(i), iconResId);
        }
        setSelectedTab(mViewPager.getCurrentItem());
    }

    private void addTab(int index, CharSequence title, int iconResId) {
        TextView tab = new TextView(getContext());
        tab.setTag(index);
        tab.setGravity(Gravity.CENTER);
        tab.setText(title);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = DensityUtil.dip2px(getContext(), 6);
        tab.setPadding(0, padding, 0, padding);
        tab.setCompoundDrawablePadding(padding / 2);
        if (iconResId != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
        tab.setOnClickListener(mTabClickListener);
        // Zero width with weight 1 splits the row equally, so four pages give each tab a quarter
        // of the width.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void setSelectedTab(int index) {
        int selectedColor = ContextCompat.getColor(getContext(), R.color.theme_red);
        int normalColor = ContextCompat.getColor(getContext(), R.color.gray_9);
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == index;
            // setSelected drives the icon's selected state, while the text color is set directly
            // to theme_red or gray_9.
            tab.setSelected(selected);
            tab.setTextColor(selected ? selectedColor : normalColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setSelectedTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
