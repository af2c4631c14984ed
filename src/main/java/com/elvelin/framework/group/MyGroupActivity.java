/*
 * Shows a custom toolbar with a back button and title over a fixed tab strip and a ViewPager that
 * holds one MyGroupSubFragment per entry in titles, each built with the stored user and its own
 * index as a state filter. Selecting a tab moves the pager, and selecting a page asks that page's
 * fragment to do its default load. The fragments list is shared by reference with the pager
 * adapter, which writes back restored instances so that onPageSelected reaches the fragment
 * actually on screen.
 */
package com.elvelin.framework.group;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends SuperActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Each title's index becomes the state argument of its fragment, so the order here fixes the
     * filter each tab sends; index 0 goes out as an empty filter.
     */
    private String[] titles = new String[]{"全部", "拼团中", "已成团", "拼团失败"};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GroupPagerAdapter adapter;
    /**
     * Handed to GroupPagerAdapter as the same list object, so both sides see the replacements made
     * in instantiateItem.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private UserEntity userEntity;

    /**
     * Only the back button of the custom action bar view is wired to this listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        // Passing DISPLAY_SHOW_CUSTOM alone turns off every other display option, so only the
        // inflated custom view is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarLayout = (View) getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionBarLayout.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(actionBarLayout, layout);

        // The back button and title live in the custom view, so these lookups only succeed after
        // setCustomView has attached it.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        actionbar_title.setText(R.string.group_my_title);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);

        // Loaded before the loop because every fragment is given this user in its arguments.
        userEntity = UserEntityStore.loadUserEntity();

        viewPager.setOffscreenPageLimit(3); // 设置预加载页面数

        // Fragments and tabs are added in the same order, so tab index, page index and state value
        // all match.
        for (int i = 0; i < titles.length; i++) {
            fragments.add(MyGroupSubFragment.newInstance(userEntity, i));
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }

        adapter = new GroupPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        // setupWithViewPager fills the tab strip from the adapter's page titles, which are the
        // same titles array.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void onPageScrollStateChanged(int state) {

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The cast assumes every list entry is a MyGroupSubFragment; a repeat call with 0 is ignored
     * by the fragment once its first default load has started.
     */
    public void onPageSelected(int position) {
        MyGroupSubFragment fragment = (MyGroupSubFragment) fragments.get(position);

        fragment.loadListData(0);
    }

    /**
     * Tab positions equal page positions because both come from the same loop over titles.
     */
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    public void onTabUnselected(TabLayout.Tab tab) {
    }

    public void onTabReselected(TabLayout.Tab tab) {
    }

    public class GroupPagerAdapter extends FragmentPagerAdapter {

        public String[] titles;
        public List<Fragment> fragments;

        public GroupPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment manager calls this only when it has no fragment for the position yet,
            // so the prebuilt instance is used the first time.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // After recreation the fragment manager hands back the restored fragment instead of
            // calling getItem, so keep the shared list pointing at the instance actually shown.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Four pages, one per title, because the list is filled from titles in onCreate.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
