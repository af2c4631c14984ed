/*
 * Builds a tabbed screen of group-buy categories, with one GroupSubFragment page per category.
 * onCreate sets up the custom action bar, tabs and pager, then calls getGrouponList; onNewIntent
 * calls it again. That request posts page 1 with an empty type_id, and parseGroupList turns each
 * returned F1 entry into a tab plus a fragment held in the shared fragments list that
 * GroupPagerAdapter reads. Selecting a tab moves the pager, and each page selection asks that
 * page's fragment to do its first load.
 */
package com.elvelin.framework.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.group.entity.F1Entity;
import com.elvelin.framework.group.response.GroupResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupActivity extends SuperActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener{

    private UserEntity userEntity;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GroupPagerAdapter adapter;

    /**
     * The same list instance is handed to every GroupPagerAdapter, so clearing or refilling it
     * here changes what the current adapter reports.
     */
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        // Only the custom view is shown, so the default title and home button are hidden in favour
        // of the inflated actionbar_view.
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        androidx.appcompat.app.ActionBar.LayoutParams layoutParams = new androidx.appcompat.app.ActionBar.LayoutParams(androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT, androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, layoutParams);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((ImageView)findViewById(R.id.actionbar_center)).setImageResource(R.drawable.top_younipintuan_48_196);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.option_text)).setText(R.string.group_my_title);
        findViewById(R.id.option_text).setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);

        // The stored user supplies the seller_id for every request and is passed into each page
        // fragment.
        userEntity = UserEntityStore.loadUserEntity();

        getGrouponList();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getGrouponList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text: {
                startActivity(new Intent(GroupActivity.this, MyGroupActivity.class));
            }
            break;
        }
    }

    /**
     * Requests the category list: page 1, no type filter, filtered by the user's seller. A
     * progress dialog stays up until the callback fires, and failures to build the request are
     * only logged.
     */
    private void getGrouponList() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "get_groupon_list");
            jsonObject.put("curpage", 1);
            jsonObject.put("type_id", "");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.GROUPON_SERVICE, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int id, String response, Throwable error) {
                    hideProgressDialog();
                    try {
                        parseGroupList(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A response counts as a success only when Code is exactly "0000"; otherwise the server
     * Message is shown if present, else a generic request error, and the current tabs stay as they
     * are.
     */
    private void parseGroupList(String response) throws Exception {
        GroupResponse groupResponse = JsonUtils.fromJson(response, GroupResponse.class);
        if (groupResponse == null || TextUtils.isEmpty(groupResponse.Code) || !groupResponse.Code.equals("0000")) {
            if (groupResponse != null && !TextUtils.isEmpty(groupResponse.Message)) {
                showToast(groupResponse.Message);
            } else {
                showToast(R.string.requesterror);
            }
            return;
        }
        // An empty category list also leaves the old tabs in place. Otherwise the offscreen limit
        // is set to size minus one (three categories give a limit of 2), so every page stays built
        // and can be told to load when selected.
        if (groupResponse.Data.F1 == null || groupResponse.Data.F1.size() == 0) {
            return;
        }
        //预加载
        viewPager.setOffscreenPageLimit(groupResponse.Data.F1.size() - 1);
        // On a reload, the old adapter is detached and its fragments are removed synchronously.
        // FragmentPagerAdapter looks up existing fragments by a position-based tag, so fragments
        // left attached would be reused instead of the newly created ones.
        if (adapter != null) {
            viewPager.setAdapter(null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
        }
        fragments.clear();
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();
        // More than four categories scroll; four or fewer share the width in fixed mode (five tabs
        // scroll, four do not).
        tabLayout.setTabMode(groupResponse.Data.F1.size() > 4 ? (TabLayout.MODE_SCROLLABLE) : (TabLayout.MODE_FIXED));
        for (int i = 0; i < groupResponse.Data.F1.size(); i++) {
            F1Entity f1Entity = groupResponse.Data.F1.get(i);
            // The index lets only the first fragment start loading on its own, because the pager
            // sends no page-selected event for its initial page.
            fragments.add(GroupSubFragment.newInstance(userEntity, f1Entity.type_id, i));
            tabLayout.addTab(tabLayout.newTab().setText(f1Entity.type_name));
        }
        //设置adapter
        adapter = new GroupPagerAdapter(getSupportFragmentManager(), groupResponse.Data.F1, fragments);
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the labels come
        // from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with taps on a tab; the pager-to-tab direction is handled by
        // setupWithViewPager.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(final int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves prebuilt fragments by position. The entities and fragments lists must have the same
     * size and order, because the page count comes from fragments while the titles come from
     * entities.
     */
    public class GroupPagerAdapter extends FragmentPagerAdapter {

        public List<F1Entity> entities;
        public List<Fragment> fragments;


        public GroupPagerAdapter(FragmentManager fm, List<F1Entity> entities, List<Fragment> fragments) {
            super(fm);
            this.entities = entities;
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
            return entities.get(position).type_name;
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Triggers a first load (type 0) for the page just shown. GroupSubFragment ignores this
        // once its initial load has started, so switching back to a tab does not reload it.
        GroupSubFragment subFragment = (GroupSubFragment) fragments.get(i);
        subFragment.loadListData(0);
    }
}
