package com.elvelin.framework.cashier.v2;

import android.os.Bundle;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.fragment.SettlementFragment;
import com.selberix.rms.R;

import app.common.ui.FragmentFactory;

/**
 * Settlement of a cashier sale: hosts SettlementFragment, which reads the goods ("list"), the held
 * order ("orderid"), the member ("memberid") or a scanned coupon's goods ("entity") from this
 * activity's intent and leads on to payment.
 */
public class SettlementActivity extends SuperActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        addFragmentIfNotExist(new FragmentFactory(SettlementFragment.class), R.id.contentFrame);
    }
}
