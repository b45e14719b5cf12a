/*
 * Base activity for screens that show a single fragment. Subclasses supply the fragment through
 * createFragment and may swap the layout through getLayoutResId. onCreate sets the layout and adds
 * the fragment into R.id.fragment_container only when the fragment manager holds none there yet.
 */
package com.midelia.android.massagepillow;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * SingleFragmentActivity, an activity that hosts the one fragment given by createFragment
 */

public abstract class SingleFragmentActivity extends AppCompatActivity {

    /**
     * Called only on a fresh start; after re-creation, the restored fragment is used and this is
     * not called.
     */
    protected abstract Fragment createFragment();

    // Layout resource to use for Activity, it must hold R.id.fragment_container
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.activity_fragment_with_toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that R.id.fragment_container exists when the fragment is
        // looked up and added.
        setContentView(getLayoutResId());

        // A re-created activity keeps the fragment that the fragment manager restored
        FragmentManager fm = getSupportFragmentManager();
        // Without this check, a rotation would stack a second fragment on top of the restored one.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction()
                    .add(R.id.fragment_container, createFragment())
                    .commit();
        }
    }
}
