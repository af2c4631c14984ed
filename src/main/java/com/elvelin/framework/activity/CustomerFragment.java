/*
 * Hosts three customer-browsing tabs (browse record, browse statistics and customer overview) in a
 * pager, all sharing one BrowseViewModel. The view model is created in onCreate and must exist
 * before onViewCreated builds the tab fragments with it. ButterKnife binds the tab layout, the
 * pager and the contacts button in onCreateView.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.custom.BrowseOverviewFragment;
import com.elvelin.framework.custom.BrowseRecordFragment;
import com.elvelin.framework.custom.BrowseStatisticsFragment;
import com.elvelin.framework.custom.ContactsActivity;
import com.elvelin.framework.widget.UnScrollableViewPager;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.home.adapter2.TabFragmentPagerAdapter;
import app.stats.viewmodel.BrowseViewModel;

import java.util.ArrayList;
import java.util.List;

public class CustomerFragment extends BaseFragment {
    public TabFragmentPagerAdapter pagerAdapter;
    public BrowseViewModel viewModel;
    /**
     * Titles in the same order as the fragments added in onViewCreated; the adapter pairs them by
     * index.
     */
    public String[] tabTitles = {"浏览记录", "浏览统计", "客户总览"};
    public List<Fragment> fragments = new ArrayList<>();

    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.pager)
    public UnScrollableViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment and built with the application, and the same instance is handed
        // to all three tabs.
        viewModel = ViewModelProviders.of(this,
                new BrowseViewModel.Factory(getActivity().getApplication()))
                .get(BrowseViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first because onViewCreated runs again whenever the view is recreated, which
        // would otherwise append three more tabs.
        fragments.clear();
        fragments.add(BrowseRecordFragment.newInstance(viewModel));
        fragments.add(BrowseStatisticsFragment.newInstance(viewModel));
        fragments.add(BrowseOverviewFragment.newInstance(viewModel));
        pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), tabTitles, fragments);
        viewPager.setCanScroll(false);
        // Keeps all other pages in memory (here 2), so switching tabs doesn't rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @OnClick(R.id.contacts)
    public void contacts() {
        startActivity(new Intent(getActivity(), ContactsActivity.class));
    }
}
