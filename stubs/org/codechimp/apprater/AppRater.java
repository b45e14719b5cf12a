/*
 * Stand-in for the AppRater library: rateNow opens this app's listing in the store.
 */
package org.codechimp.apprater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRater {

    public static void rateNow(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
