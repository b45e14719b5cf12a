/*
 * Stand-in for the Google Play in-app billing helper's purchase: the SKU that the store holds.
 */
package com.midelia.android.massagepillow.IAP.util;

public class Purchase {
    private final String mSku;

    /**
     * Built from a SKU alone, while the helper's Purchase parses purchase JSON.
     */
    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "PurchaseInfo: " + mSku;
    }
}
