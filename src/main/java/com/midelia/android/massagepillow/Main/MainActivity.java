/*
 * The app's main screen. onCreate inflates the layout, keeps the background layout and the box
 * image, and wires the button that opens ChooseFanActivity. onResume reads the saved pillow index
 * from SettingPreferences and uses ColorStore to paint the background colour and box image for
 * that index. For example, a saved index of 2 gives color_2 and box2.
 */
package com.midelia.android.massagepillow.Main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.midelia.android.massagepillow.ChooseFan.ChooseFanActivity;
import com.midelia.android.massagepillow.Models.ColorStore.ColorStore;
import com.midelia.android.massagepillow.Models.SettingStore.SettingPreferences;
import com.midelia.android.massagepillow.R;

/**
 * MainActivity, the main screen: it shows the saved fan and opens the choose fan screen
 */

public class MainActivity extends AppCompatActivity {

    /**
     * Both fields are set in onCreate and read in onResume. Because onResume always follows
     * onCreate, they are set by the time they are used.
     */
    private View mLayout;
    private ImageView mBoxImageView;

    // Creating a new intent with this activity
    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mLayout = findViewById(R.id.main_layout);
        mBoxImageView = findViewById(R.id.main_box_image_view);

        // MainActivity.this is the context here, because a bare this would be the anonymous
        // listener.
        findViewById(R.id.main_choose_fan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen stays on the back stack, so coming back from the choose fan screen
                // runs onResume again.
                startActivity(ChooseFanActivity.newIntent(MainActivity.this));
            }
        });
    }

    // The saved fan is read on every resume, so a fan chosen on the choose fan screen shows on return
    @Override
    protected void onResume() {
        super.onResume();
        int pillow = SettingPreferences.getPrefRecentPillow(this);
        // Going by StoresTest, an index outside 0 to 5 (for example -1 or 6) falls back to slot
        // 0's colour and box.
        mLayout.setBackgroundColor(ColorStore.getInstance(this).colorAtIndex(pillow));
        mBoxImageView.setImageResource(ColorStore.getInstance(this).imageResourceIdAtIndex(pillow));
    }
}
