/*
 * Hosts the order detail fragment in an empty frame layout. It hands addFragmentIfNotExist a
 * creator that tags the fragment with its class name. The creator builds the fragment from a copy
 * of this activity's intent extras, which are passed on as its arguments.
 */
package com.elvelin.framework.cashier.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.fragment.OrderDetailFragment;
import com.selberix.rms.R;

/**
 * Detail of one cashier order: hosts OrderDetailFragment with this activity's extras ("orderid",
 * "ordersource", "state", "seller") as its arguments.
 */
public class OrderDetailActivity extends SuperActivity {

    public static void startWith(Context context, String orderId) {
        // Only "orderid" is put here, so callers using this method send no "ordersource", "state"
        // or "seller" extras.
        context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("orderid", orderId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        addFragmentIfNotExist(new FragmentCreator() {
            @Override
            public String getFragmentTag() {
                return OrderDetailFragment.class.getName();
            }

            @Override
            public Fragment onCreateFragment() {
                // Copying into a new Bundle keeps the fragment's arguments separate from the
                // intent's extras; with no extras the fragment gets an empty Bundle rather than
                // null.
                Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
                return OrderDetailFragment.newInstance(args);
            }
        }, R.id.contentFrame);
    }
}
