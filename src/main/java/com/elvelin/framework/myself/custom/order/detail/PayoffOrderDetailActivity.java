/*
 * Screen that hosts the order detail fragment in an empty frame layout, passing on the order id it
 * receives as the "data" intent extra. The fragment is looked up by its class-name tag, so a
 * recreated activity keeps the existing fragment.
 */
package com.elvelin.framework.myself.custom.order.detail;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperOldActivity;
import com.selberix.rms.R;

public class PayoffOrderDetailActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);

        addFragmentIfNotExist(new FragmentCreator() { // 如果已经存在该Fragment，则不会再创建
            @Override
            public String getFragmentTag() {
                return PayoffOrderDetailFragment.class.getName();
            }

            @Override
            public Fragment onCreateFragment() {
                // Runs only when no fragment with this tag exists yet; a restored fragment keeps
                // the id saved in its own arguments.
                return PayoffOrderDetailFragment.newInstance(getIntent().getStringExtra("data"));
            }
        }, R.id.contentFrame);
    }
}
