/*
 * Robolectric tests of the splash screen as launched from the manifest. launch() checks that the
 * launcher is the splash, sets it up and idles the main looper for a second so IabHelper's delayed
 * setup and query answers run. The tests cover the timed start of MainActivity and finishing on
 * pause, storing premium from an owned upgrade, re-querying on the purchases-updated broadcast,
 * releasing the receiver on destroy, and skipping billing when premium is already saved. The
 * store's static maps are cleared before each test.
 */
package com.midelia.android.massagepillow.Splash;

import android.content.Intent;
import android.os.Looper;

import com.midelia.android.massagepillow.Constants;
import com.midelia.android.massagepillow.IAP.util.IabHelper;
import com.midelia.android.massagepillow.Main.MainActivity;
import com.midelia.android.massagepillow.Models.SettingStore.SettingPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    /**
     * The store's purchases-updated action, used both to send the broadcast and to count
     * registered receivers.
     */
    private static final String PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    @Before
    public void setUp() {
        IabHelper.storeClear();
    }

    private ActivityController<SplashScreenActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the manifest names another launcher, which StartApp also relies on.
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        // One second of looper time covers setup at 200 ms and the query posted from it at about
        // 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    private int receivers() {
        // Counts receivers registered on the application for this action, so 1 means the splash
        // registered one.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(PURCHASES_UPDATED)).size();
    }

    @Test
    public void startsMainScreenAfterTimerAndFinishesOnPause() throws Exception {
        ActivityController<SplashScreenActivity> controller = launch();
        Intent next = null;
        // Sleeps in real time, at most 100 checks 50 ms apart, and stops at the first started
        // intent.
        for (int waited = 0; next == null && waited < 5000; waited += 50) {
            Thread.sleep(50);
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller.pause();
        // A pause alone finishes the splash, so going back from the main screen does not return to
        // it.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void ownedUpgradeStoresPremium() {
        // Owning the upgrade before launch means the first inventory query stores premium.
        IabHelper.storeAddPurchase(Constants.IAPPremiumUpgrade);
        launch();
        assertTrue(SettingPreferences.getPrefIapPremium(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void purchasesUpdatedQueriesAgainAndDestroyReleasesReceiver() {
        ActivityController<SplashScreenActivity> controller = launch();
        assertFalse(SettingPreferences.getPrefIapPremium(controller.get()));
        // Without premium, the splash registers exactly one purchases-updated receiver.
        assertEquals(1, receivers());

        IabHelper.storeAddPurchase(Constants.IAPPremiumUpgrade);
        controller.get().sendBroadcast(new Intent(PURCHASES_UPDATED));
        // The broadcast triggers a new query, whose delayed answer needs this idle before premium
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SettingPreferences.getPrefIapPremium(controller.get()));

        controller.pause().stop().destroy();
        // Destroying the splash unregisters its receiver, leaving none for the action.
        assertEquals(0, receivers());
    }

    @Test
    public void storedPremiumSetsUpNoBilling() {
        // With premium already stored, no billing is set up, so no receiver is ever registered.
        SettingPreferences.setPrefIapPremium(RuntimeEnvironment.getApplication(), true);
        launch();
        assertEquals(0, receivers());
    }
}
