package com.midelia.android.massagepillow;

/**
 * Constants class is used for declaring constants that should be used throughout the code
 */

public class Constants {
    /**
     * SKU of the premium upgrade, used to launch the purchase and to find it in the inventory.
     */
    public static final String IAPPremiumUpgrade = "com.midelia.android.massagepillow.premiumupgrade";
    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    public static final String AdMob_App_Id = "YOUR_ADMOB_APP_ID";
    public static final String AdMob_Interstitial = "YOUR_ADMOB_INTERSTITIAL_ID";
}
