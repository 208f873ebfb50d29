// Stand-in for LMBanners: an image carousel; one ViewPager page per item, built by the adapter,
// advancing every few seconds while the view is attached.
package com.allure.lbanners;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allure.lbanners.adapter.LBaseAdapter;
import com.allure.lbanners.transformer.TransitionEffect;

import java.util.ArrayList;
import java.util.List;

public class LMBanners<T> extends FrameLayout {
    private static final long INTERVAL_MS = 3000;

    private final ViewPager mPager;
    private TransitionEffect mEffect = TransitionEffect.Default;
    private boolean mAttached;

    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            if (pageCount() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % pageCount(), true);
            }
            schedule();
        }
    };

    public LMBanners(Context context) {
        this(context, null);
    }

    public LMBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one page per item (a null list gives no pages) and restarts from the first page.
     */
    public void setAdapter(LBaseAdapter<T> adapter, List<T> data) {
        List<View> pages = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                pages.add(adapter.getView(this, getContext(), i, data.get(i)));
            }
        }
        mPager.setAdapter(new PagesAdapter(pages));
        mPager.setCurrentItem(0, false);
        schedule();
    }

    public void setHoriZontalTransitionEffect(TransitionEffect effect) {
        mEffect = effect == null ? TransitionEffect.Default : effect;
        if (mEffect == TransitionEffect.Alpha) {
            mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
                }
            });
        } else {
            mPager.setPageTransformer(false, null);
        }
    }

    public TransitionEffect getHoriZontalTransitionEffect() {
        return mEffect;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mAdvance);
        super.onDetachedFromWindow();
    }

    private void schedule() {
        removeCallbacks(mAdvance);
        if (mAttached && pageCount() > 1) {
            postDelayed(mAdvance, INTERVAL_MS);
        }
    }

    private int pageCount() {
        return mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
    }

    private static class PagesAdapter extends PagerAdapter {
        private final List<View> pages;

        PagesAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
