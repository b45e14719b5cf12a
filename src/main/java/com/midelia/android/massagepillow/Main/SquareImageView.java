/*
 * An image view that measures normally and then forces its height to its measured width, so it is
 * always square at whatever width the layout gives it.
 */
package com.midelia.android.massagepillow.Main;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * SquareImageView, an image view that is as tall as it is wide
 */

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is overridden. A view measured at 300 by 200 becomes 300 by 300, even if
        // the parent limited the height.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
