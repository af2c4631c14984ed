/*
 * Supplies a fragment whose view is the goods_manager_newest_goods_fragment layout, inflated
 * without a parent; if inflation throws, the stack trace is printed and onCreateView returns null,
 * so the fragment has no view.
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

public class MyShopClassifyFragment extends BaseFragment {


	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = null;
		try {
			view = inflater.inflate(R.layout.goods_manager_newest_goods_fragment, null);


		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
