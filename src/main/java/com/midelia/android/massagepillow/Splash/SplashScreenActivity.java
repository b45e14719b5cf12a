package com.midelia.android.massagepillow.Splash;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.midelia.android.massagepillow.IAP.util.IabBroadcastReceiver;
import com.midelia.android.massagepillow.IAP.util.IabHelper;
import com.midelia.android.massagepillow.IAP.util.IabResult;
import com.midelia.android.massagepillow.IAP.util.Inventory;
import com.midelia.android.massagepillow.IAP.util.Purchase;
import com.midelia.android.massagepillow.Main.MainActivity;
import com.midelia.android.massagepillow.Models.SettingStore.SettingPreferences;
import com.midelia.android.massagepillow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the splash for SPLASH_DISPLAY_LENGTH ms, then opens MainActivity. If premium is not stored
 * yet, it also checks billing for the premium upgrade.
 */
public class SplashScreenActivity extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener {
    private static final String TAG = "SplashScreenActivity";
    private final int SPLASH_DISPLAY_LENGTH = 1000;
    // Variables for in app payment
    private IabBroadcastReceiver mIabBroadcastReceiver;
    private IabHelper mIabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // Initization of the inn app purchase
        if(!SettingPreferences.getPrefIapPremium(this)) {
            // Billing is set up only while the premium flag is false. Once it is stored, no helper
            // or receiver is created.
            Log.d(TAG, "Creating IAB helper.");
            mIabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            mIabHelper.enableDebugLogging(false);
            // enable debug logging (for a production application, you should set this to false).

            mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // A failed setup is only logged, and the code below still runs.
                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up In-app Billing: " + result.getMessage());
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mIabHelper != null) {
                        // Registered only when setup finishes with the helper still alive. It
                        // re-queries the inventory when the store reports purchase updates.
                        mIabBroadcastReceiver = new IabBroadcastReceiver(SplashScreenActivity.this);
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        registerReceiver(mIabBroadcastReceiver, broadcastFilter);

                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        List<String> additionalSkuList = new ArrayList<>();
                        additionalSkuList.add("com.midelia.android.massagepillow.premiumupgrade");
                        // queryInventoryAsync method queries for any additional SKU details you pass, in addition to the SKUs for the products the user already owns
                        try {
                            // Asks for the premium SKU as well as owned items. If another async
                            // operation is running this throws, and the query is skipped.
                            mIabHelper.queryInventoryAsync(true, additionalSkuList, null, mQueryInventoryFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }

        // The delay runs off the main thread so the splash stays responsive. startActivity sits in
        // finally, so MainActivity opens even if the sleep is interrupted, unless the user has left
        // the splash (onPause finished it) other than by a rotation.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(SPLASH_DISPLAY_LENGTH);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // After splash screen It will go to other main screen
                    if (!isFinishing() || isChangingConfigurations()) {
                        Intent intent = MainActivity.newIntent(SplashScreenActivity.this);
                        startActivity(intent);
                    }
                }
            }
        };
        timerThread.start();
    }

    @Override
    protected void onPause() {
        // Any pause finishes the splash, including the one caused by launching MainActivity, so
        // Back does not return here.
        super.onPause();

        // Close the splash screen when it is on the onPause mode
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release the billing helper and the purchase receiver
        if (mIabHelper != null) {
            // Nulling the field makes a query result that arrives later return without acting.
            mIabHelper.disposeWhenFinished();
            mIabHelper = null;
        }

        if (mIabBroadcastReceiver != null) {
            // The null check covers runs where billing was never set up and the receiver was never
            // registered.
            unregisterReceiver(mIabBroadcastReceiver);
        }
    }

    @Override
    public void receivedBroadcast() {
        try {
            mIabHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException ex) {
            ex.printStackTrace();
        }
    }

    IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mIabHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                // A failed query leaves the stored premium flag unchanged.
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Do I own premium full fun edition?
            Purchase allFanPurchase = inv.getPurchase("com.midelia.android.massagepillow.premiumupgrade");
            // Only an owned purchase sets the flag. Nothing here clears it, so later launches skip
            // billing setup.
            if (allFanPurchase != null) {
                Log.d(TAG, allFanPurchase.toString());
                SettingPreferences.setPrefIapPremium(SplashScreenActivity.this, true);
            }
        }
    };
}
