package com.elvelin.framework.myself.custom.bussiness_card;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

/**
 * 我的名片：承载 BusinessCardFragment。
 */
public class BussinessCardActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_fragment);
        replaceFragment(new FragmentCreator() {
            @Override
            public String getFragmentTag() {
                return BusinessCardFragment.class.getName();
            }

            @Override
            public Fragment onCreateFragment() {
                return new BusinessCardFragment();
            }
        }, R.id.custom_fragment_container);
    }
}
