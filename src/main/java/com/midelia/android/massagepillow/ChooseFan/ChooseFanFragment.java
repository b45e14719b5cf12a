package com.midelia.android.massagepillow.ChooseFan;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midelia.android.massagepillow.Constants;
import com.midelia.android.massagepillow.IAP.util.IabBroadcastReceiver;
import com.midelia.android.massagepillow.IAP.util.IabHelper;
import com.midelia.android.massagepillow.IAP.util.IabResult;
import com.midelia.android.massagepillow.IAP.util.Inventory;
import com.midelia.android.massagepillow.IAP.util.Purchase;
import com.midelia.android.massagepillow.IAP.util.SkuDetails;
import com.midelia.android.massagepillow.Main.SquareImageView;
import com.midelia.android.massagepillow.Models.ColorStore.ColorStore;
import com.midelia.android.massagepillow.Models.SettingStore.SettingPreferences;
import com.midelia.android.massagepillow.R;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

import org.codechimp.apprater.AppRater;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ChooseFanFragment shows all the fans, user can select any fan with the purchase of the in app purchase
 */

public class ChooseFanFragment extends Fragment implements IabBroadcastReceiver.IabBroadcastListener {

    // Debug tag, for logging
    private static final String TAG = "ChooseFanFragment";

    /**
     * The same code launches the purchase and filters PurchaseEvents in onPurchaseEvent, so both
     * uses must stay in step.
     */
    static final int RC_REQUEST = 10001; // request code for the purchase flow

    // The helper object
    private IabHelper mIabHelper;

    // Refer to Button when making purchases
    private Button mSelectButton;

    // Refer to TextView for showing the information alerts
    private TextView mInfoTextView;

    // Refer to ProgressBar when in app purchase initiated
    private ProgressBar mProgressBar;

    // Keep a reference to broadcast receiver to know if app is premium
    private IabBroadcastReceiver mIabBroadcastReceiver;

    // The current position of the fan selected by the user
    private int mCurrentPos;

    public static ChooseFanFragment newInstance() {
        return new ChooseFanFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This title is replaced by the price once SKU details arrive, and is restored after a
        // successful purchase.
        getActivity().setTitle(R.string.choose_fan_title);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_fan, container, false);

        final PagerContainer pagerContainer = v.findViewById(R.id.fragment_choose_fan_pager_container);

        final ViewPager pager = pagerContainer.getViewPager();
        MyPagerAdapter adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);
        // Unclipped children let the scaled neighbouring covers draw outside the pager's bounds.
        pager.setClipChildren(false);
        // With six pages, a limit of 6 keeps every cover inflated, so scrolling never rebuilds
        // pages.
        pager.setOffscreenPageLimit(6);

        new CoverFlow.Builder()
                .with(pager)
                .scale(0.2f)
                .pagerMargin(0f)
                .spaceSize(0f)
                .rotationY(10f)
                .build();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "position: " + position);
                // The selected page is remembered here but is persisted only when a premium user
                // taps select.
                mCurrentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The pager starts on the last saved pillow. This value also drives the page colors set
        // below.
        mCurrentPos = SettingPreferences.getPrefRecentPillow(getActivity());

        if (mCurrentPos <= 6) {
            pager.setCurrentItem(mCurrentPos);
        }

        mSelectButton = v.findViewById(R.id.fragment_choose_fan_select_button);
        mSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If user is not premium, then initiate purchase, else save the selected fan and close
                if (!SettingPreferences.getPrefIapPremium(getActivity())) {
                    Log.d(TAG, "Purchase clicked");
                    try {
                        // The result comes back through the activity's onActivityResult, then a
                        // PurchaseEvent, then handleActivityResult, and finally
                        // mPurchaseFinishedListener.
                        mIabHelper.launchPurchaseFlow(getActivity(), Constants.IAPPremiumUpgrade, RC_REQUEST, mPurchaseFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // Another billing operation is still running. The UI is re-enabled so the
                        // user can tap again later.
                        enableUI();
                        showMessage("Something went wrong. Please try again");
                        e.printStackTrace();
                    }
                } else {
                    // The choice is saved before finishing, so the returning screen reads the new
                    // pillow.
                    SettingPreferences.setPrefRecentPillow(getActivity(), mCurrentPos);
                    getActivity().finish();
                }
            }
        });

        Button supportButton = v.findViewById(R.id.fragment_choose_fan_support_button);
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                SupportDialogFragment supportDialogFragment = SupportDialogFragment.newInstance();
                supportDialogFragment.show(fragmentManager, "SupportDialogFragment");
            }
        });

        mInfoTextView = v.findViewById(R.id.fragment_choose_fan_info_text_view);

        mProgressBar = v.findViewById(R.id.fragment_choose_fan_pager_progress_bar);

        // If user is not premium, setup iab billing otherwise hide the purchase info and progress
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            // Change button text to buy, disable the UI
            mSelectButton.setText(R.string.choose_fan_purchase);
            // The UI stays disabled until the inventory query finishes or fails to start. enableUI
            // is the only way back.
            disableUI();

            Log.d(TAG, "Creating IAB helper.");
            // Only non-premium users get a helper, so every later use must allow mIabHelper to be
            // null.
            mIabHelper = new IabHelper(getActivity(), Constants.base64EncodedPublicKey);

            // enable debug logging (for a production application, you should set this to false).
            mIabHelper.enableDebugLogging(true);

            // Start setup. This is asynchronous and the specified listener will be called once setup completes.
            mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        showMessage(result.getMessage());
                        Log.d(TAG, "Problem setting up In-app Billing: " + result.getMessage());
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mIabHelper == null) return;

                    // Dynamically register for broadcast messages about updated purchases.
                    // The receiver is registered after IabHelper is setup, but before querying the inventory.
                    mIabBroadcastReceiver = new IabBroadcastReceiver(ChooseFanFragment.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // Registered on the activity here and unregistered in onDestroy. A null
                    // receiver there means this point was never reached.
                    getActivity().registerReceiver(mIabBroadcastReceiver, broadcastFilter);

                    // Add SKU details to list
                    List<String> additionalSkuList = new ArrayList<>();
                    additionalSkuList.add(Constants.IAPPremiumUpgrade);

                    try {
                        // SKU details are queried so the price can be shown in the title when the
                        // upgrade is not owned.
                        mIabHelper.queryInventoryAsync(true, additionalSkuList, null, mQueryInventoryFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                        showMessage("Something went wrong. Please try again");
                        enableUI();
                    }

                }
            });
        } else {
            mInfoTextView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }

        // Changing the colors of all elements
        int color = ColorStore.getInstance(getActivity()).colorAtIndex(mCurrentPos);
        v.setBackgroundColor(color);
        changeStatusBar(color);
        mSelectButton.setTextColor(color);
        supportButton.setTextColor(color);

        return v;
    }

    /**
     * Change status bar color
     *
     * @param color color of the background
     */
    private void changeStatusBar(int color) {
        Window window = getActivity().getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent flag is cleared first so the status bar color set below is not
            // covered.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor takes effect only while the window draws system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_choose_fan, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_fragment_choose_fan_rate_us:
                AppRater.rateNow(getActivity());
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is subscribed from onStart to onStop. When the activity restarts,
        // onActivityResult runs before onResume, so the subscription is already active.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // A Subscriber method which gets invoked when an event is posted to Eventbus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseEvent(PurchaseEvent purchaseEvent) {
        Log.d(TAG, "onPurchaseEvent(" + purchaseEvent.mRequestCode + "," + purchaseEvent.mResultCode + ","
                + purchaseEvent.mData);
        // Get the purchase result back from the subcribed event
        if (purchaseEvent.mRequestCode == RC_REQUEST && mIabHelper != null && mIabHelper.handleActivityResult(purchaseEvent.mRequestCode, purchaseEvent.mResultCode,
                purchaseEvent.mData)) {
            Log.d(TAG, "onPurchaseEvent handled by IABUtil.");
        }

    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
        if (mIabHelper != null) {
            // disposeWhenFinished lets a running async operation end. Nulling the field makes the
            // listeners' null checks return early.
            mIabHelper.disposeWhenFinished();
            mIabHelper = null;
        }

        // very important:
        if (mIabBroadcastReceiver != null) {
            // The receiver is non-null only if billing setup finished, so no unregister happens
            // for premium users.
            getActivity().unregisterReceiver(mIabBroadcastReceiver);
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            Log.d(TAG, "Query inventory finished.");
            // The UI is re-enabled before the disposal check, so a finished query always unlocks
            // the select button.
            enableUI();

            // Have we been disposed of in the meantime? If so, quit.
            if (mIabHelper == null) return;

            if (result.isFailure()) {
                showMessage("Something went wrong. Please try again");
                Log.d(TAG, "Failed to query inventory: " + result);
            } else {
                Log.d(TAG, "Query inventory was successful.");

                // Does the user have the premium upgrade?
                Purchase premiumPurchase = inv.getPurchase(Constants.IAPPremiumUpgrade);
                // An owned upgrade is written to preferences. The next time this view is created,
                // billing setup is skipped entirely.
                if (premiumPurchase != null) {
                    // If purchase is there, user already bought it, mark the user as premium
                    Log.d(TAG, premiumPurchase.toString());
                    SettingPreferences.setPrefIapPremium(getActivity(), true);
                    mSelectButton.setText(R.string.choose_fan_select);
                    mInfoTextView.setVisibility(View.GONE);
                } else {

                    // get the price of the product and show it in the title
                    SkuDetails skuDetails = inv.getSkuDetails(Constants.IAPPremiumUpgrade);

                    if (skuDetails != null) {
                        Log.d(TAG, "hello: " + skuDetails.getTitle() + skuDetails.getDescription() + skuDetails.getPrice() + skuDetails.getType() + skuDetails.getSku());
                        // The price is formatted into R.string.iap_price and shown as the activity
                        // title.
                        String price = String.format(getResources().getString(R.string.iap_price), skuDetails.getPrice());
                        getActivity().setTitle(price);
                    }
                }
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mIabHelper == null) return;

            if (result.isFailure()) {
                enableUI();
                showMessage("Error purchasing: " + result.getMessage());
                return;
            } else {
                Log.d(TAG, "Purchase successful.");

                // Only the premium SKU changes state. Any other successful purchase leaves the UI
                // as it is.
                if (purchase.getSku().equals(Constants.IAPPremiumUpgrade)) {
                    // bought the premium upgrade!
                    Log.d(TAG, "Purchase: " + purchase.getSku());
                    showMessage("Thank you for upgrading to premium");
                    SettingPreferences.setPrefIapPremium(getActivity(), true);
                    mInfoTextView.setVisibility(View.GONE);
                    mSelectButton.setText(R.string.choose_fan_select);
                    getActivity().setTitle(R.string.choose_fan_title);
                    enableUI();
                }
            }
        }
    };

    // Pager adapter to hold all the cover views
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without a parent because addView below attaches it to the
            // pager.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_cover, null);

            // Getting the references of all the views
            RelativeLayout relativeLayout = v.findViewById(R.id.item_cover_relative_layout);
            // Every cover gets the saved pillow's color, not a color for its own position.
            relativeLayout.setBackgroundColor(ColorStore.getInstance(getActivity()).colorAtIndex(SettingPreferences.getPrefRecentPillow(getActivity())));

            SquareImageView squareImageView = v.findViewById(R.id.item_cover_square_image_view);
            // Cases 0 to 5 match getCount. Adding a fan needs a new drawable case here and a
            // higher count.
            switch (position) {
                case 0:
                    squareImageView.setImageResource(R.drawable.box0);
                    break;
                case 1:
                    squareImageView.setImageResource(R.drawable.box1);
                    break;
                case 2:
                    squareImageView.setImageResource(R.drawable.box2);
                    break;
                case 3:
                    squareImageView.setImageResource(R.drawable.box3);
                    break;
                case 4:
                    squareImageView.setImageResource(R.drawable.box4);
                    break;
                case 5:
                    squareImageView.setImageResource(R.drawable.box5);
                    break;
            }

            // The same view that is added must be returned, because isViewFromObject matches pages
            // by identity.
            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void receivedBroadcast() {
        try {
            // Re-querying on the broadcast lets purchases made outside this screen mark the user
            // premium.
            mIabHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enable all the UI components when not in use
     */
    private void enableUI() {
        mSelectButton.setEnabled(true);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Disable all the UI components while billing is in progress
     */
    private void disableUI() {
        mSelectButton.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Show a dialog alert with the given message
     *
     * @param message message that will be shown in the alert
     */
    private void showMessage(String message) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.iap_dialog_title)
                .setMessage(message)
                .setNeutralButton(R.string.dialog_got_it, null)
                .create();

        // Dialog buttons exist only once the dialog is shown, so they are tinted in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.colorAccent));

                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorAccent));

                dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL)
                        .setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });

        dialog.show();
    }
}
