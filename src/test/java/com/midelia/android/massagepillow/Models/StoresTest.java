/*
 * Checks the two model stores. SettingPreferences must return its defaults on a fresh app and then
 * keep what was set, stored in the default shared preferences. ColorStore must pair each colour
 * with its box image for slots 0 to 5 and fall back to slot 0 outside that range.
 */
package com.midelia.android.massagepillow.Models;

import android.content.Context;
import android.preference.PreferenceManager;

import com.midelia.android.massagepillow.Models.ColorStore.ColorStore;
import com.midelia.android.massagepillow.Models.SettingStore.SettingPreferences;
import com.midelia.android.massagepillow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void settingsDefaultThenPersistInDefaultSharedPreferences() {
        // Defaults on a fresh app are index 0, duration 3600 and premium false.
        assertEquals(0, SettingPreferences.getPrefRecentPillow(mContext));
        assertEquals(3600, SettingPreferences.getPrefDuration(mContext));
        assertFalse(SettingPreferences.getPrefIapPremium(mContext));

        SettingPreferences.setPrefRecentPillow(mContext, 5);
        SettingPreferences.setPrefDuration(mContext, 900);
        SettingPreferences.setPrefIapPremium(mContext, true);

        // Reading the raw key "PREF_RECENT_PILLOW" with a -1 default proves both the file and the
        // key name that setPrefRecentPillow uses.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(mContext).getInt("PREF_RECENT_PILLOW", -1));
        assertEquals(900, SettingPreferences.getPrefDuration(mContext));
        assertTrue(SettingPreferences.getPrefIapPremium(mContext));
    }

    @Test
    public void colorStorePairsColorAndBoxAndFallsBackToSlotZero() {
        ColorStore store = ColorStore.getInstance(mContext);
        // Index i must give color_i together with box_i; the two tables are walked in step.
        int[] colors = {R.color.color_0, R.color.color_1, R.color.color_2, R.color.color_3, R.color.color_4, R.color.color_5};
        int[] boxes = {R.drawable.box0, R.drawable.box1, R.drawable.box2, R.drawable.box3, R.drawable.box4, R.drawable.box5};
        for (int i = 0; i < 6; i++) {
            assertEquals(mContext.getResources().getColor(colors[i]), store.colorAtIndex(i));
            assertEquals(boxes[i], store.imageResourceIdAtIndex(i));
        }
        // -1 and 6 are the first indexes on each side of 0 to 5, and both must give slot 0's
        // colour and box0.
        for (int outside : new int[]{-1, 6}) {
            assertEquals(mContext.getResources().getColor(R.color.color_0), store.colorAtIndex(outside));
            assertEquals(R.drawable.box0, store.imageResourceIdAtIndex(outside));
        }
    }
}
