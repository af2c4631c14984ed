/*
 * Shows the same shopping-manager list layout as the goods list fragment but adds no adapter,
 * listener or loading of its own.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selberix.rms.R;

import app.base.BaseFragment;

public class ShoppingSampleFragment3 extends BaseFragment {
    public ShoppingSampleFragment3() {

    }

    /**
     * Inflation failures are logged and rethrown rather than returning a null view.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = null;
        try {
            // Inflated without a parent and returned for the fragment to attach, hence the
            // suppressed lint warning.
            view = inflater.inflate(
                    R.layout.fragment_list_refresh_shopping_manager, null);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return view;
    }

}
