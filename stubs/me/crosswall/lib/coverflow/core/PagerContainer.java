/*
 * Stand-in for the Android-Coverflow library's PagerContainer: a FrameLayout that holds the
 * ViewPager inflated inside it and lets the neighbouring covers show beside the current one.
 */
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the library's PagerContainer, touches are not forwarded to the pager.
 */
public class PagerContainer extends FrameLayout {
    private ViewPager mPager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Covers beside the pager's bounds are drawn, not clipped
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPager = (ViewPager) getChildAt(0);
    }

    public ViewPager getViewPager() {
        return mPager;
    }
}
