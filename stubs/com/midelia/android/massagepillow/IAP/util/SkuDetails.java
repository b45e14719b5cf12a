/*
 * Stand-in for the Google Play in-app billing helper's SKU details: what the store lists for a SKU.
 */
package com.midelia.android.massagepillow.IAP.util;

public class SkuDetails {
    private final String mSku;
    private final String mType;
    private final String mPrice;
    private final String mTitle;
    private final String mDescription;

    /**
     * Each field is taken directly, while the helper's SkuDetails parses them from the store's
     * JSON.
     */
    public SkuDetails(String sku, String type, String price, String title, String description) {
        mSku = sku;
        mType = type;
        mPrice = price;
        mTitle = title;
        mDescription = description;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
