/*
 * Shows the support title and message in an AlertDialog with a single acknowledge button.
 * newInstance passes no arguments, so the system can re-create the fragment after a configuration
 * change from its empty constructor.
 */
package com.midelia.android.massagepillow.ChooseFan;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.midelia.android.massagepillow.R;

/**
 * SupportDialogFragment, a dialog that tells the user where to get support
 */

public class SupportDialogFragment extends DialogFragment {

    public static SupportDialogFragment newInstance() {
        return new SupportDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the positive button still lets AlertDialog dismiss itself when the
        // button is tapped.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.support_title)
                .setMessage(R.string.support_message)
                .setPositiveButton(R.string.dialog_got_it, null)
                .create();
    }
}
