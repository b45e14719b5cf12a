/*
 * Maps a slot index from 0 to 5 to a color value and a matching drawable resource id. It does this
 * through one lazily created shared instance that holds the application context. Callers get the
 * instance with getInstance, then pass the same index to colorAtIndex and imageResourceIdAtIndex
 * to get a matching color and image pair.
 */
package com.midelia.android.massagepillow.Models.ColorStore;

import android.content.Context;

import com.midelia.android.massagepillow.R;

public class ColorStore {
    private static final String TAG = "SoundStore";
    private static final int MAX_SOUNDS = 1;
    private static ColorStore sColorStore;

    private Context mContext;

    /* Public */

    public static ColorStore getInstance(Context context) {
        // Creation is lazy and unsynchronized, so the context from the first call builds the
        // instance and contexts passed later are ignored.
        if (sColorStore == null) {
            sColorStore = new ColorStore(context);
        }
        return sColorStore;
    }

    /* Constructor */

    private ColorStore(Context context) {
        // Holding the application context rather than the given one keeps the shared instance from
        // holding on to an activity after that activity ends.
        mContext = context.getApplicationContext();
    }

    public int colorAtIndex(int index) {
        // Presetting slot 0 means any index outside 0 to 5, such as -1 or 6, falls through to the
        // default branch and returns the color of slot 0.
        int color = mContext.getResources().getColor(R.color.color_0);
        switch (index) {
            case 0:
                color = mContext.getResources().getColor(R.color.color_0);
                break;
            case 1:
                color = mContext.getResources().getColor(R.color.color_1);
                break;
            case 2:
                color = mContext.getResources().getColor(R.color.color_2);
                break;
            case 3:
                color = mContext.getResources().getColor(R.color.color_3);
                break;
            case 4:
                color = mContext.getResources().getColor(R.color.color_4);
                break;
            case 5:
                color = mContext.getResources().getColor(R.color.color_5);
                break;
            default:
                break;
        }

        return color;
    }

    public int imageResourceIdAtIndex(int index) {
        // This has the same fallback as colorAtIndex: an index of 7 matches no case and returns
        // box0.
        int image = R.drawable.box0;
        switch (index) {
            case 0:
                image = R.drawable.box0;
                break;
            case 1:
                image = R.drawable.box1;
                break;
            case 2:
                image = R.drawable.box2;
                break;
            case 3:
                image = R.drawable.box3;
                break;
            case 4:
                image = R.drawable.box4;
                break;
            case 5:
                image = R.drawable.box5;
                break;
            default:
                break;
        }

        return image;
    }
}
