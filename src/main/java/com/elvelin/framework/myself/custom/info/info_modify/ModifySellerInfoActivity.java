/*
 * Hosts the single-field editor that ModifyFragmentFactory picks from the intent's "type" and
 * "value" extras.
 */
package com.elvelin.framework.myself.custom.info.info_modify;

import android.os.Bundle;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import h.a.a.t0.modify.factory.ModifyFragmentFactory;

/**
 * 修改店员资料的一项：按 "type" 由 ModifyFragmentFactory 选出编辑页，"value" 为原值。
 */
public class ModifySellerInfoActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_fragment);
        // A missing type arrives as 0 and a missing value as null; both go to the factory
        // unchanged.
        replaceFragment(ModifyFragmentFactory.create(getIntent().getIntExtra("type", 0), getIntent().getStringExtra("value")),
                R.id.custom_fragment_container);
    }
}
