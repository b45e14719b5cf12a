/*
 * Stand-in for the Android-Coverflow library's CoverFlow: sets a pager's margin and a page
 * transformer that scales down and turns the covers away from the centre.
 */
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {

    public static class Builder {
        private ViewPager mPager;
        private float mScale;
        private float mPagerMargin;
        private float mSpaceSize;
        private float mRotationY;

        public Builder with(ViewPager pager) {
            mPager = pager;
            return this;
        }

        public Builder scale(float scale) {
            mScale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            mPagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            mSpaceSize = spaceSize;
            return this;
        }

        public Builder rotationY(float rotationY) {
            mRotationY = rotationY;
            return this;
        }

        public void build() {
            mPager.setPageMargin((int) mPagerMargin);
            mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // position is 0 for the centred page, -1 and 1 for its neighbours
                    float offset = Math.min(1f, Math.abs(position));
                    page.setScaleX(1f - mScale * offset);
                    page.setScaleY(1f - mScale * offset);
                    page.setRotationY(-mRotationY * Math.max(-1f, Math.min(1f, position)));
                    page.setTranslationX(mSpaceSize * position);
                }
            });
        }
    }
}
