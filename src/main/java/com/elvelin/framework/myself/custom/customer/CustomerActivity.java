package com.elvelin.framework.myself.custom.customer;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

/**
 * 我的客户：承载 CustomerFragment。
 */
public class CustomerActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_fragment);
        replaceFragment(new FragmentCreator() {
            @Override
            public String getFragmentTag() {
                return CustomerFragment.class.getName();
            }

            @Override
            public Fragment onCreateFragment() {
                return new CustomerFragment();
            }
        }, R.id.custom_fragment_container);
    }
}
