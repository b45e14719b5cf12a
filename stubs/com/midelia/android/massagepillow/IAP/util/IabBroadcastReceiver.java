/*
 * Stand-in for the Google Play in-app billing helper's receiver of the store's
 * PURCHASES_UPDATED broadcast: it tells its listener of each broadcast.
 */
package com.midelia.android.massagepillow.IAP.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This stub calls the listener without a null check; the library receiver skips a null
        // listener.
        mListener.receivedBroadcast();
    }
}
