/*
 * Inflates the shared fragment-container layout and places a CustomerFragment, built by
 * FragmentFactory, into it.
 */
package com.elvelin.framework.myself.custom.customer;

import android.os.Bundle;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import app.common.ui.FragmentFactory;

/**
 * 我的客户：承载 CustomerFragment。
 */
public class CustomerActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_fragment);
        // The container id must exist in activity_custom_fragment, which is set just above.
        replaceFragment(new FragmentFactory<>(CustomerFragment.class), R.id.custom_fragment_container);
    }
}
