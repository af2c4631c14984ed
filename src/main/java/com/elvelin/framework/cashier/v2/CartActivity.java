/*
 * Activity that inflates an empty frame layout and adds a CartFragment, built through a
 * FragmentFactory, into its contentFrame container via the inherited addFragmentIfNotExist.
 */
package com.elvelin.framework.cashier.v2;

import android.os.Bundle;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.fragment.CartFragment;
import com.selberix.rms.R;

import app.common.ui.FragmentFactory;

public class CartActivity extends SuperActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        addFragmentIfNotExist(new FragmentFactory(CartFragment.class), R.id.contentFrame);
    }
}
