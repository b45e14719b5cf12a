/*
 * Checks that MainActivity paints the saved fan's colour and box image and that its button starts
 * ChooseFanActivity.
 */
package com.midelia.android.massagepillow.Main;

import android.graphics.drawable.ColorDrawable;

import com.midelia.android.massagepillow.ChooseFan.ChooseFanActivity;
import com.midelia.android.massagepillow.Models.SettingStore.SettingPreferences;
import com.midelia.android.massagepillow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsSavedFanAndOpensChooseFan() {
        // The index is saved before the activity is built, so onResume reads 2 on its first run.
        SettingPreferences.setPrefRecentPillow(RuntimeEnvironment.getApplication(), 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();

        SquareImageView box = activity.findViewById(R.id.main_box_image_view);
        // Robolectric's drawable shadow records the resource it was made from, so box2 is compared
        // by resource id rather than by pixels.
        assertEquals(R.drawable.box2, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.color_2),
                ((ColorDrawable) activity.findViewById(R.id.main_layout).getBackground()).getColor());

        activity.findViewById(R.id.main_choose_fan_button).performClick();
        // Robolectric records the started intent without launching the activity, so only its
        // component is checked.
        assertEquals(ChooseFanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
