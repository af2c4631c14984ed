/*
 * Hosts two pages in a ViewPager with tabs, one for people who liked the current user and one for
 * people the user liked. onCreate binds the views, reads the selected state from the saved bundle
 * or the launching intent, and loads the user. It then builds one fragment per state, reusing any
 * the FragmentManager already restored, and attaches a presenter to each. FavourPagerAdapter
 * serves those fragments and titles by position, and setFavourCount swaps in titles that carry
 * counts and relinks the tabs. mState is written to the outgoing bundle when instance state is
 * saved.
 */
package com.elvelin.framework.play2earn.flavour;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import app.play.favour.PlayToEarnFavourDetailPresenter;
import app.repository.RepositoryProvider;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

public class PlayToEarnFavourDetailActivity extends SuperOldActivity {

    /**
     * Key used both for the intent extra and for the saved-instance bundle entry that holds the
     * selected state.
     */
    public static final String STATE = "STATE";
    public static final int STATE_PEOPLE_FLAVOR_ME = 0;
    public static final int STATE_PEOPLE_I_FLAVOR = 1;
    /**
     * Page order for the pager; each value doubles as page position, fragment tag suffix and
     * adapter item id.
     */
    public static final int[] STATES = {STATE_PEOPLE_FLAVOR_ME, STATE_PEOPLE_I_FLAVOR,};
    /**
     * Tab titles, indexed like STATES; setFavourCount builds counted variants from them.
     */
    public final String[] TITLES = {"谁赞过我", "我赞过谁",};

    // 当前的点赞状态
    public int mState;

    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;

    @BindView(R.id.vp)
    public ViewPager vp;

    public FavourPagerAdapter adapter;

    /**
     * Current user loaded in initData and passed to every page presenter, so initData must run
     * before initView.
     */
    public UserEntity userEntity;

    /**
     * Prefers the saved bundle over the launch intent; both fall back to STATE_PEOPLE_FLAVOR_ME
     * when the key is absent.
     */
    private void initState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.mState = savedInstanceState.getInt(STATE, STATE_PEOPLE_FLAVOR_ME);
        } else {
            this.mState = getIntent().getIntExtra(STATE, STATE_PEOPLE_FLAVOR_ME);
        }
    }

    public void initData() {
        userEntity = UserEntityStore.loadUserEntity();
    }

    private void initView() {
        List<PlayToEarnFavourDetailView> fragments = new ArrayList<>(STATES.length);
        for (int position : STATES) {
            // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<item id>;
            // looking that tag up reuses a fragment restored after recreation, since the adapter
            // would show that restored one rather than a new instance.
            PlayToEarnFavourDetailView fragment = (PlayToEarnFavourDetailView) getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + position);
            if (fragment == null) {
                fragment = PlayToEarnFavourDetailView.newInstance(position);
            }
            // The presenter instance is not stored here; it receives the fragment, a repository
            // and the user, and is created afresh for reused fragments too.
            new PlayToEarnFavourDetailPresenter(fragment, RepositoryProvider.createRepository(getApplicationContext()), userEntity);
            fragments.add(fragment);
        }

        // Item ids come from STATES, so they match the tags searched above.
        adapter = new FavourPagerAdapter(getSupportFragmentManager(), STATES, TITLES, fragments);
        vp.setAdapter(adapter);
        // ARGB colors for the indicator, then for unselected and selected tab text.
        tabLayout.setSelectedTabIndicatorColor(0xffff3c00);
        tabLayout.setTabTextColors(0xff999999, 0xff1c1c1c);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(vp);
        // Runs after the adapter is set so setCurrentItem has pages to move to.
        switchPageByCurrentState();
    }

    /*
     * 根据 mState 切换 page
     * */
    private void switchPageByCurrentState() {
        // Defaults to the first page when mState matches no entry; for example, mState 1 finds
        // index 1.
        int pageIndex = 0;
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i] == mState) {
                pageIndex = i;
            }
        }
        vp.setCurrentItem(pageIndex);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_to_earn_favour);
        ButterKnife.bind(this);
        initState(savedInstanceState);
        initData();
        initView();
    }

    /**
     * With no id given here, the binding class wires R.id.close to this method.
     */
    @OnClick
    public void onFinish() {
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes mState back so initState reads it from the bundle when the activity is recreated.
        outState.putInt(STATE, mState);
    }

    /**
     * count1 labels the first tab and count2 the second, so (3, 5) gives 谁赞过我(3) and 我赞过谁(5);
     * adapter must already exist, so call this only after initView.
     */
    public void setFavourCount(int count1, int count2) {
        adapter.setTitles(new String[]{TITLES[0] + "(" + count1 + ")",
                TITLES[1] + "(" + count2 + ")",});
        // Relinking the pager makes TabLayout rebuild its tabs and pick up the new titles.
        tabLayout.setupWithViewPager(vp);
    }

    /**
     * Pager adapter over a fixed fragment list; itemIds and titles are indexed by the same
     * position as fragments.
     */
    public static class FavourPagerAdapter extends FragmentPagerAdapter {
        public List<PlayToEarnFavourDetailView> fragments;
        public int[] itemIds;
        public String[] titles;

        /**
         * Leaves fragments null, so getCount reports 0 until the other constructor's values are
         * supplied.
         */
        public FavourPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public FavourPagerAdapter(FragmentManager supportFragmentManager, int[] itemIds,
                                  String[] titles, List<PlayToEarnFavourDetailView> fragments) {
            this(supportFragmentManager);
            this.titles = titles;
            this.itemIds = itemIds;
            this.fragments = fragments;
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // Page count follows fragments only, so itemIds and titles need at least as many
            // entries.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the matching tag already
            // exists.
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id becomes part of the fragment tag, so it must stay in step with the
            // lookup in initView.
            return itemIds[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
