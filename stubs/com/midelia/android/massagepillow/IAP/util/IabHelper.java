/*
 * Stand-in for the Google Play in-app billing helper. Google Play's billing service is not rebuilt:
 * this helper plays a store that starts empty (nothing owned, nothing listed), so the app runs
 * unpaid. Only a test's own call may list a SKU or record an owned purchase (storeListSku,
 * storeAddPurchase). No key is made and no signature is checked.
 */
package com.midelia.android.massagepillow.IAP.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    // The store's purchase screen and the extras of its answer
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "SKU";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    // The stand-in store answers after this delay, as a store across the network would
    private static final long STORE_LATENCY_MS = 200;

    // What the stand-in store lists and what it holds
    private static final Map<String, SkuDetails> sListed = new LinkedHashMap<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mDisposed;
    private boolean mDisposeAfterAsync;
    private String mAsyncOperation;

    // The purchase flow that waits for the store's answer
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * This stub ignores the key; the library's helper keeps it to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /* The store: a test's own calls */

    public static void storeListSku(SkuDetails skuDetails) {
        sListed.put(skuDetails.getSku(), skuDetails);
    }

    public static void storeAddPurchase(String sku) {
        sOwned.put(sku, new Purchase(sku));
    }

    public static void storeClear() {
        sListed.clear();
        sOwned.clear();
    }

    /* Helper */

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The stand-in store is always reachable
        answer(new Runnable() {
            public void run() {
                // Setup here always reports success after a fixed delay; the library's helper
                // binds to Google Play's billing service and can report a failure.
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(true, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        startAsync("refresh inventory");
        final Inventory inv = new Inventory();
        // The inventory is built at once from static maps and answered later on the main looper;
        // the library's helper queries the billing service on a background thread.
        List<String> skus = new ArrayList<>(sOwned.keySet());
        for (Purchase purchase : sOwned.values()) {
            inv.addPurchase(purchase);
        }
        if (moreItemSkus != null) skus.addAll(moreItemSkus);
        if (moreSubsSkus != null) skus.addAll(moreSubsSkus);
        for (String sku : skus) {
            if (querySkuDetails && sListed.containsKey(sku)) inv.addSkuDetails(sListed.get(sku));
        }
        answer(new Runnable() {
            public void run() {
                endAsync();
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        startAsync("launchPurchaseFlow");
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        endAsync();

        IabResult result;
        Purchase purchase = null;
        int response = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Problem purchasing item");
        } else {
            try {
                // Only productId is read and no signature is checked, unlike the library's helper,
                // which verifies the purchase data against the key.
                purchase = new Purchase(new JSONObject(purchaseData).getString("productId"));
                sOwned.put(purchase.getSku(), purchase);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException | NullPointerException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
            }
        }
        logDebug("Purchase result: " + result);
        if (!mDisposed) listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void disposeWhenFinished() {
        if (mAsyncOperation == null) {
            mDisposed = true;
        } else {
            mDisposeAfterAsync = true;
        }
    }

    /* Async operations: one at a time, answered later on the main thread */

    private void startAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private void endAsync() {
        mAsyncOperation = null;
        if (mDisposeAfterAsync) mDisposed = true;
    }

    private void answer(final Runnable runnable) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // A disposed helper calls no listener
                if (!mDisposed) runnable.run();
            }
        }, STORE_LATENCY_MS);
    }

    private void logDebug(String message) {
        if (mDebugLog) Log.d(TAG, message);
    }
}
