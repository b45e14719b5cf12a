package com.midelia.android.massagepillow.ChooseFan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.midelia.android.massagepillow.Models.ColorStore.ColorStore;
import com.midelia.android.massagepillow.Models.SettingStore.SettingPreferences;
import com.midelia.android.massagepillow.R;
import com.midelia.android.massagepillow.SingleFragmentActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * ChooseFanActivity, it implements the refresh toolbar color and the in app billing
 * functionality
 */

public class ChooseFanActivity extends SingleFragmentActivity {

    private static final String TAG = "ChooseFanActivity";

    private Toolbar mToolbar;

    // Creating a new intent with this activity
    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, ChooseFanActivity.class);
    }

    /*
     * Posting the Activity Result to Eventbus so the fragment can handle it
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The billing helper lives in the fragment, so every result is forwarded through EventBus.
        // The fragment acts only on its own request code.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
                + data);

        // pass on the activity result to the fragment via EventBus
        EventBus.getDefault().post(new PurchaseEvent(requestCode, resultCode, data));
    }

    // Layout resource to use for Activity
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_with_toolbar;
    }

    @Override
    protected Fragment createFragment() {
        return ChooseFanFragment.newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // refer the toolbar and set it
        mToolbar = findViewById(R.id.toolbar);
        // The layout from getLayoutResId must contain R.id.toolbar, because onResume uses mToolbar
        // without a null check.
        setSupportActionBar(mToolbar);
    }

    // After the Activity is resumed, change the color of the toolbar
    @Override
    protected void onResume() {
        super.onResume();
        // The color is read on every resume, not once in onCreate, so a pillow choice saved while
        // away shows on return.
        mToolbar.setBackgroundColor(ColorStore.getInstance(this).colorAtIndex(
                SettingPreferences.getPrefRecentPillow(this)));
    }
}
