/*
 * Bottom dialog that shows coupons on two tabs, available and unavailable, each a
 * SelectCouponSubFragment inside a ViewPager. onViewCreated reads the coupon data and the optional
 * current coupon from the arguments, builds both pages with parallel title and fragment lists, and
 * then attaches the pager adapter. Only the available page reports selections. A pick there is
 * forwarded to this dialog's listener and the dialog closes.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.cashier.v2.listener.OnSelectListener;
import com.elvelin.framework.cashier.v2.response.entity.CouponDataEntity;
import com.elvelin.framework.cashier.v2.response.entity.CouponEntity;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import app.dialog.BottomDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券
 */
public class SelectCouponFragment extends BottomDialog2 {

    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.pager)
    public ViewPager viewPager;

    /**
     * Parallel lists: titles[i] is the tab title of fragments[i], and CouponPagerAdapter reads
     * both by position, so they must stay the same length.
     */
    public List<String> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * couponEntity is stored only when non-null, so readers test containsKey before reading it.
     */
    public static SelectCouponFragment newInstance(CouponDataEntity couponDataEntity, CouponEntity couponEntity) {

        SelectCouponFragment fragment = new SelectCouponFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("couponDataEntity", couponDataEntity);
        if (couponEntity != null) {
            bundle.putSerializable("couponEntity", couponEntity);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Set by the caller after newInstance and not kept in the arguments; when it is null, a pick
     * only closes the dialog.
     */
    public OnSelectListener selectListener;

    public void setOnSelectListener(OnSelectListener selectListener) {

        this.selectListener = selectListener;
    }

    @OnClick(R.id.close)
    public void close() {

        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        setupWindow();
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.fragment_dialog_cashier_v2_select_coupon, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null entry is replaced by an empty CouponDataEntity, so the reads of available and
        // unavailable below do not fail on the entity itself.
        CouponDataEntity dataEntity = (CouponDataEntity) getArguments().getSerializable("couponDataEntity");
        if(dataEntity == null){
            dataEntity = new CouponDataEntity();
        }

        CouponEntity couponEntity = null;
        if (getArguments().containsKey("couponEntity")) {
            couponEntity = (CouponEntity) getArguments().getSerializable("couponEntity");
        }

        //可使用的优惠券
        SelectCouponSubFragment fragment1 = SelectCouponSubFragment.newInstance(dataEntity.available, couponEntity, true);
        // Forwards the pick, then dismisses.
        fragment1.setOnSelectListener(new OnSelectListener() {

            @Override
            public void onSelect(CouponEntity couponEntity) {

                if (selectListener != null) {
                    selectListener.onSelect(couponEntity);
                }
                dismiss();
            }
        });
        fragments.add(fragment1);
        titles.add(getString(R.string.cashier_v2_settlement_dialog_coupon_sub1));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.cashier_v2_settlement_dialog_coupon_sub1)));

        //不可以使用的优惠券
        SelectCouponSubFragment fragment2 = SelectCouponSubFragment.newInstance(dataEntity.unavailable, couponEntity, false);
        fragments.add(fragment2);
        titles.add(getString(R.string.cashier_v2_settlement_dialog_coupon_sub2));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.cashier_v2_settlement_dialog_coupon_sub2)));

        // The child fragment manager makes both pages belong to this dialog.
        CouponPagerAdapter pagerAdapter = new CouponPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from getPageTitle, so the titles list is what
        // appears. Passing false stops it from re-syncing the tabs when the adapter's data
        // changes.
        tabLayout.setupWithViewPager(viewPager, false);
    }

    /**
     * Hands out the prebuilt pages by position. FragmentPagerAdapter calls getItem only when no
     * fragment for that position is attached yet.
     */
    public class CouponPagerAdapter extends FragmentPagerAdapter {

        public List<String> titles;
        public List<Fragment> fragments;

        public CouponPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {

            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles.get(position);
        }
    }
}
