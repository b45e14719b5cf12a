/*
 * Robolectric tests of the choose fan screen against the in-memory store in IabHelper. setUp
 * empties that store. open() builds the activity and keeps its controller so tearDown can take it
 * down. storeAnswers idles the main looper so the store's delayed answers run. The tests cover the
 * colours taken from the saved fan, saving a selection, the price and premium states, the purchase
 * flow and its failures, and the support and rate-us actions.
 */
package com.midelia.android.massagepillow.ChooseFan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midelia.android.massagepillow.Constants;
import com.midelia.android.massagepillow.IAP.util.IabHelper;
import com.midelia.android.massagepillow.IAP.util.SkuDetails;
import com.midelia.android.massagepillow.Models.SettingStore.SettingPreferences;
import com.midelia.android.massagepillow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import me.crosswall.lib.coverflow.core.PagerContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseFanActivityTest {
    /**
     * The Robolectric application, used for preferences and for sending broadcasts.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private ActivityController<ChooseFanActivity> mController;

    @Before
    public void setUp() {
        // The store is held in static maps that outlive a single test, so each test starts with
        // nothing listed and nothing owned.
        IabHelper.storeClear();
    }

    @After
    public void tearDown() {
        // This needs every test to call open() first, since that is what sets mController.
        mController.pause().stop().destroy();
    }

    private ChooseFanActivity open() {
        // setup() drives create, start and resume, so views and listeners exist when the test
        // touches them.
        mController = Robolectric.buildActivity(ChooseFanActivity.class, ChooseFanActivity.newIntent(mContext)).setup();
        return mController.get();
    }

    private static void storeAnswers() {
        // One second of looper time covers the store's 200 ms setup answer and a query posted from
        // it that answers at about 400 ms, because idleFor also runs tasks posted during the idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Button select() {
        return mController.get().findViewById(R.id.fragment_choose_fan_select_button);
    }

    private ViewPager pager() {
        // The ViewPager sits inside the coverflow PagerContainer, so it is reached through
        // getViewPager.
        return ((PagerContainer) mController.get().findViewById(R.id.fragment_choose_fan_pager_container)).getViewPager();
    }

    private View info() {
        return mController.get().findViewById(R.id.fragment_choose_fan_info_text_view);
    }

    private static String dialogMessage() {
        // Reads the message view of the most recently shown dialog, which is where AlertDialog
        // puts setMessage text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static Intent storeAnswer(String sku) {
        // Builds the store's answer: a response code of 0 (BILLING_RESPONSE_RESULT_OK) and
        // purchase data whose productId IabHelper.handleActivityResult parses.
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}");
    }

    @Test
    public void opensInSavedFanColourOnSixCovers() {
        // Premium is set so that select saves directly. Index 3 is then expected everywhere the
        // colour shows.
        SettingPreferences.setPrefIapPremium(mContext, true);
        SettingPreferences.setPrefRecentPillow(mContext, 3);
        ChooseFanActivity activity = open();
        int color = activity.getResources().getColor(R.color.color_3);

        assertEquals(activity.getString(R.string.choose_fan_title), activity.getTitle().toString());
        assertEquals(color, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(color, activity.getWindow().getStatusBarColor());
        assertEquals(color, select().getCurrentTextColor());
        assertEquals(color, ((Button) activity.findViewById(R.id.fragment_choose_fan_support_button)).getCurrentTextColor());
        ViewPager pager = pager();
        // All six fans are children of the pager, and the current item matches the saved index of
        // 3.
        assertEquals(6, pager.getChildCount());
        assertEquals(3, pager.getCurrentItem());
        // The background colour sits two levels up: ViewPager, then PagerContainer, then its
        // parent.
        assertEquals(color, ((ColorDrawable) ((View) pager.getParent().getParent()).getBackground()).getColor());
    }

    @Test
    public void premiumSelectSavesTheFanSwipedTo() {
        SettingPreferences.setPrefIapPremium(mContext, true);
        ChooseFanActivity activity = open();
        // Switches pages directly, without a touch swipe; the select below must save this index.
        pager().setCurrentItem(4);

        assertEquals(activity.getString(R.string.choose_fan_select), select().getText().toString());
        assertEquals(View.GONE, info().getVisibility());
        select().performClick();
        assertEquals(4, SettingPreferences.getPrefRecentPillow(mContext));
        // Saving a fan closes the screen, returning to the screen that opened it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notPremiumWaitsForTheStoreThenShowsThePrice() {
        // The SKU is listed before open, so the first inventory query returns the price "$1.99".
        IabHelper.storeListSku(new SkuDetails(Constants.IAPPremiumUpgrade, "inapp", "$1.99", "Premium", "All fans"));
        ChooseFanActivity activity = open();
        View progress = activity.findViewById(R.id.fragment_choose_fan_pager_progress_bar);
        // Until the store answers, the button reads purchase and is disabled while the progress
        // bar shows.
        assertEquals(activity.getString(R.string.choose_fan_purchase), select().getText().toString());
        assertFalse(select().isEnabled());
        assertEquals(View.VISIBLE, progress.getVisibility());

        storeAnswers();
        assertTrue(select().isEnabled());
        assertEquals(View.GONE, progress.getVisibility());
        // The title becomes the iap_price format filled with "$1.99".
        assertEquals(String.format(activity.getString(R.string.iap_price), "$1.99"), activity.getTitle().toString());
        // A listed price alone does not grant premium; only an owned purchase does.
        assertFalse(SettingPreferences.getPrefIapPremium(mContext));
    }

    @Test
    public void ownedUpgradeMakesPremium() {
        // The upgrade is owned before open, so the first query after setup stores premium and the
        // button turns into select.
        IabHelper.storeAddPurchase(Constants.IAPPremiumUpgrade);
        open();
        storeAnswers();
        assertTrue(SettingPreferences.getPrefIapPremium(mContext));
        assertEquals(mContext.getString(R.string.choose_fan_select), select().getText().toString());
        assertEquals(View.GONE, info().getVisibility());
    }

    @Test
    public void purchasesUpdatedBroadcastQueriesAgain() {
        open();
        storeAnswers();
        assertFalse(SettingPreferences.getPrefIapPremium(mContext));

        // Ownership changes after the first query. Only the broadcast makes the screen ask the
        // store again.
        IabHelper.storeAddPurchase(Constants.IAPPremiumUpgrade);
        mContext.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        storeAnswers();
        assertTrue(SettingPreferences.getPrefIapPremium(mContext));
        assertEquals(mContext.getString(R.string.choose_fan_select), select().getText().toString());
    }

    @Test
    public void buyingPremiumThroughTheStoresAnswer() {
        ChooseFanActivity activity = open();
        storeAnswers();
        // Without premium, select starts the store's purchase screen for a result instead of
        // saving.
        select().performClick();
        ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseFanFragment.RC_REQUEST, flow.requestCode);

        // receiveResult feeds the answer back with the recorded request code, so IabHelper's
        // handleActivityResult accepts it.
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, storeAnswer(Constants.IAPPremiumUpgrade));
        storeAnswers();
        // The thank-you dialog confirms that the answer was parsed and premium was stored.
        assertEquals("Thank you for upgrading to premium", dialogMessage());
        assertTrue(SettingPreferences.getPrefIapPremium(mContext));
        assertEquals(View.GONE, info().getVisibility());
        assertEquals(activity.getString(R.string.choose_fan_select), select().getText().toString());
        // The title returns from the price to the plain choose fan title once premium is stored.
        assertEquals(activity.getString(R.string.choose_fan_title), activity.getTitle().toString());
    }

    @Test
    public void purchaseErrorPaths() {
        ChooseFanActivity activity = open();
        storeAnswers();
        select().performClick();
        ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();

        // Another request code is not the purchase flow's: nothing happens
        activity.onActivityResult(ChooseFanFragment.RC_REQUEST + 1, Activity.RESULT_OK, storeAnswer(Constants.IAPPremiumUpgrade));
        // IabHelper returns false for a request code other than its own, so the flow stays pending
        // and nothing changes.
        storeAnswers();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(SettingPreferences.getPrefIapPremium(mContext));

        // A second tap while the flow waits for the store
        select().performClick();
        // The flow still holds IabHelper's async slot, so a second launchPurchaseFlow throws
        // IabAsyncInProgressException, which the screen reports with this message.
        assertEquals("Something went wrong. Please try again", dialogMessage());

        // RESULT_CANCELED is checked before the null data, so IabHelper reports "User canceled"
        // and frees the async slot.
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_CANCELED, null);
        storeAnswers();
        assertEquals("Error purchasing: User canceled", dialogMessage());
        // After a failed purchase the button is enabled again and premium stays unset.
        assertTrue(select().isEnabled());
        assertFalse(SettingPreferences.getPrefIapPremium(mContext));
    }

    @Test
    public void supportButtonOpensSupportDialog() {
        ChooseFanActivity activity = open();
        activity.findViewById(R.id.fragment_choose_fan_support_button).performClick();
        // Idling lets the fragment transaction that shows the dialog complete.
        storeAnswers();
        // The dialog fragment is found under the tag "SupportDialogFragment".
        DialogFragment support = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SupportDialogFragment");
        assertTrue(support.getDialog().isShowing());
        assertEquals(activity.getString(R.string.support_message), dialogMessage());
    }

    @Test
    public void rateUsOpensStoreListing() {
        ChooseFanActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.menu_item_fragment_choose_fan_rate_us);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate us opens a market URI built from the app's package name.
        assertEquals("market://details?id=com.midelia.android.massagepillow", rate.getDataString());
    }
}
