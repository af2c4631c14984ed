/*
 * Sets a toolbar with a custom title view and a back button that finishes the activity. It then
 * asks addFragmentIfNotExist to place the order list fragment in R.id.contentFrame under its
 * class-name tag. The fragment is built with an arguments Bundle that carries the "item" extra
 * forward.
 */
package com.elvelin.framework.cashier.v2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

/**
 * The cashier's orders by state (all, held, unpaid, finished, cancelled) in
 * OfflineOrderListFramgnet; the int extra "item" picks the tab shown first.
 */
public class OrderListActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_v2_order_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // With only DISPLAY_SHOW_CUSTOM set, the default title and home button are hidden, so the
        // inflated view supplies the title and back control.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(view, new ActionBar.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ((TextView) findViewById(R.id.actionbar_title)).setText("待处理订单");
        // The back control is a view inside the custom action bar layout, so it needs its own
        // click listener to close the screen.
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addFragmentIfNotExist(new FragmentCreator() {
            @Override
            public String getFragmentTag() {
                return OfflineOrderListFramgnet.class.getName();
            }

            @Override
            public Fragment onCreateFragment() {
                // The fragment is created without a constructor argument; the tab choice travels
                // only through setArguments, which must happen before it is returned.
                OfflineOrderListFramgnet fragment = new OfflineOrderListFramgnet();
                Bundle args = new Bundle();
                // A caller that sets no "item" extra passes 0.
                args.putInt("item", getIntent().getIntExtra("item", 0));
                fragment.setArguments(args);
                return fragment;
            }
        }, R.id.contentFrame);
    }
}
