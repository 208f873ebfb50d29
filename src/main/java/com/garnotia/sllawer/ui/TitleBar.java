package com.garnotia.sllawer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.utils.CommonUtil;
import com.garnotia.sllawer.utils.DensityUtil;

/**
 * Title bar built in code: a back area on the left (shown once a left click listener is set), a
 * centred title read from android:text, and a row of actions on the right. The default height is
 * 48dp; when immersive the status bar height is added as top padding.
 */
public class TitleBar extends RelativeLayout {

    private static final int DEFAULT_HEIGHT_DP = 48;

    private final TextView mLeftText;
    private final TextView mCenterText;
    private final LinearLayout mRightLayout;
    private final int mBarHeight;
    private boolean mImmersive;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = DensityUtil.dip2px(getContext(), DEFAULT_HEIGHT_DP);
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.theme_red));
        }
        int white = ContextCompat.getColor(context, R.color.white);

        mLeftText = new TextView(context);
        mLeftText.setText("<");
        mLeftText.setTextColor(white);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mLeftText.setGravity(Gravity.CENTER);
        mLeftText.setPadding(DensityUtil.dip2px(getContext(), 16), 0, DensityUtil.dip2px(getContext(), 16), 0);
        mLeftText.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftText, leftParams);

        mCenterText = new TextView(context);
        mCenterText.setTextColor(white);
        mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCenterText.setSingleLine(true);
        mCenterText.setEllipsize(TextUtils.TruncateAt.END);
        mCenterText.setMaxEms(10);
        mCenterText.setGravity(Gravity.CENTER);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenterText, centerParams);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightLayout, rightParams);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        if (title != null) {
            mCenterText.setText(title);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : mBarHeight;
        height += getPaddingTop();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * When true the bar also covers the status bar: its height is added as top padding.
     */
    public void setImmersive(boolean immersive) {
        mImmersive = immersive;
        int top = immersive ? CommonUtil.getStatusBarHeight(getContext()) : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public boolean isImmersive() {
        return mImmersive;
    }

    /**
     * Shows the left area and calls l when it is tapped.
     */
    public void setLeftClickListener(View.OnClickListener l) {
        mLeftText.setOnClickListener(l);
        mLeftText.setVisibility(VISIBLE);
    }

    public void setTitle(CharSequence title) {
        mCenterText.setText(title);
    }

    /**
     * Adds the action at the right end: an ImageView when getDrawable() is a resource id (> 0),
     * otherwise a TextView showing getText(). A tap calls performAction.
     */
    public void addAction(final Action action) {
        View view;
        if (action.getDrawable() > 0) {
            ImageView img = new ImageView(getContext());
            img.setImageResource(action.getDrawable());
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view = img;
        } else {
            TextView text = new TextView(getContext());
            text.setText(action.getText());
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        view.setPadding(DensityUtil.dip2px(getContext(), 12), 0, DensityUtil.dip2px(getContext(), 12), 0);
        view.setTag(action);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        mRightLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The view that addAction created for this action, or null.
     */
    public View getViewByAction(Action action) {
        return mRightLayout.findViewWithTag(action);
    }

    /**
     * A title bar action: an icon (getDrawable() > 0) or a text.
     */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }
}
