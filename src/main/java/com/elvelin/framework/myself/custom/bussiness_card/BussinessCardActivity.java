/*
 * Hosts a single BusinessCardFragment: it sets a layout that only holds a container and places the
 * fragment in it through a FragmentFactory.
 */
package com.elvelin.framework.myself.custom.bussiness_card;

import android.os.Bundle;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import app.common.ui.FragmentFactory;

/**
 * 我的名片：承载 BusinessCardFragment。
 */
public class BussinessCardActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_fragment);
        replaceFragment(new FragmentFactory<>(BusinessCardFragment.class), R.id.custom_fragment_container);
    }
}
