/*
 * Lays out a tabbed pager of task-record lists. onCreate builds a FragmentPagerAdapter whose pages
 * come from createTab and whose titles come from TITLES. It links the TabLayout to the pager and
 * then jumps to the tab named by the "item" extra. TITLES.length fixes the page count at six.
 */
package com.elvelin.framework.ixsania.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

/**
 * 任务记录: the seller's task records in six tabs (全部, 审核中, 已驳回, 待领奖, 已完成, 已关闭).
 * The "item" extra picks the starting tab (1 审核中, 2 已驳回, 4 已完成; none gives 全部).
 */
public class IxsaNiaRecordActivity extends SuperActivity {

    /**
     * Its order gives both the tab labels and the page count, so it must stay in step with the
     * positions handled in createTab.
     */
    static final String[] TITLES = {"全部", "审核中", "已驳回", "待领奖", "已完成", "已关闭"};

    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ixsania_record_tabs);
        ((TextView) findViewById(R.id.actionbar_title)).setText("任务记录");
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps one page on each side of the current one alive. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed and its
        // neighbours stay merely started.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // getItem runs only when the fragment manager has no fragment for that position
                // yet, so each tab is normally created once.
                return createTab(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        // 0 is both the default and the page already shown, so only 1 to 5 move the pager; for
        // example 6 or -1 is ignored. The jump is made without animation.
        int item = getIntent().getIntExtra("item", 0);
        if (item > 0 && item < TITLES.length) {
            pager.setCurrentItem(item, false);
        }
    }

    static Fragment createTab(int position) {
        switch (position) {
            case 1:
                return new BountyNewTaskRecordRejectedFragment();
            case 2:
                return new BountyNewTaskRecordReviewFragment();
            case 3:
                return new BountyNewTaskRecordWaitRewardFragment();
            case 4:
                return new BountyNewTaskRecordFinishFragment();
            case 5:
                return new BountyNewTaskRecordCloseFragment();
            // Position 0, and any position outside 1 to 5, gives the All list.
            default:
                return new BountyNewTaskRecordAllFragment();
        }
    }
}
