/*
 * Stores settings in the app's default shared preferences: the most recent pillow index, a
 * duration and the premium purchase flag. It also keeps two process-wide values, the working
 * status and the speed, in static fields. Those two are never written to preferences, so they
 * reset when the process restarts. Every accessor is static and needs a Context only for
 * preference access.
 */
package com.midelia.android.massagepillow.Models.SettingStore;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingPreferences {

    // Save the most recently used pillow
    private static final String PREF_RECENT_PILLOW = "PREF_RECENT_PILLOW";

    // Save the latest used duration
    private static final String PREF_DURATION = "PREF_DURATION";

    // Key for purchasing full
    private static final String PREF_IAP_PREMIUM = "PREF_IAP_PREMIUM";

    // Status of the device
    private static boolean mIsWorking = false;

    // Speed of the device for hall sensor
    private static float mSpeed = 0.0f;

    /* Pillow Preference Key */
    public static int getPrefRecentPillow(Context c) {
        // Returns 0 until a pillow has been saved.
        return PreferenceManager.getDefaultSharedPreferences(c).getInt(PREF_RECENT_PILLOW, 0);
    }

    public static void setPrefRecentPillow(Context c, int recentPillow) {
        // apply commits to memory at once, so the next read sees the new value, but the disk write
        // finishes in the background.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(PREF_RECENT_PILLOW, recentPillow).apply();
    }

    /* Duration Key */
    public static int getPrefDuration(Context c) {
        // Returns 3600 when no duration has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(c).getInt(PREF_DURATION, 3600);
    }

    public static void setPrefDuration(Context c, int duration) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(PREF_DURATION, duration).apply();
    }

    /* Premium Key */
    public static boolean getPrefIapPremium(Context c) {
        // Stays false until set; the splash screen sets it to true once the inventory query finds
        // the premium purchase.
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(PREF_IAP_PREMIUM, false);
    }

    public static void setPrefIapPremium(Context c, boolean key) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(PREF_IAP_PREMIUM, key).apply();
    }

    public static boolean isIsWorking() {
        return mIsWorking;
    }

    public static void setIsWorking(boolean mIsWorking) {
        // This is a plain static field, so the value is shared by every caller in the process.
        SettingPreferences.mIsWorking = mIsWorking;
    }

    public static float getmSpeed() {
        return mSpeed;
    }

    public static void setmSpeed(float mSpeed) {
        SettingPreferences.mSpeed = mSpeed;
    }
}
