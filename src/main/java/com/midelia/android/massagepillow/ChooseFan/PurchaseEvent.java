package com.midelia.android.massagepillow.ChooseFan;

import android.content.Intent;

/**
 * PurchaseEvent, it is an object posted into the EventBus
 */

public class PurchaseEvent {
    public int mRequestCode;
    public int mResultCode;
    public Intent mData;

    // Constructor creating a new instance of PurchaseEvent
    public PurchaseEvent(int requestCode, int resultCode, Intent data) {
        // Plain carrier of onActivityResult arguments. data may be null when no intent was
        // returned.
        mRequestCode = requestCode;
        mResultCode = resultCode;
        mData = data;
    }
}
