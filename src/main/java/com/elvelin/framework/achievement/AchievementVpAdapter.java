/*
 * Supplies one AchievementFragment page per AchievementDatum to a ViewPager, and tells a listener
 * which fragment is currently primary. setData keeps the given list by reference and triggers a
 * refresh.
 */
package com.elvelin.framework.achievement;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elvelin.framework.achievement.entity.AchievementDatum;

import java.util.List;

public class AchievementVpAdapter extends FragmentStatePagerAdapter {

    public List<AchievementDatum> data;
    public OnCurrentFragmentChangedListener fragmentListener;

    public AchievementVpAdapter(FragmentManager fm, OnCurrentFragmentChangedListener listener) {
        super(fm);
        this.fragmentListener = listener;
    }

    public void setData(List<AchievementDatum> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and recreate every page on each
        // notifyDataSetChanged, so pages always reflect the latest list.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        AchievementDatum datum = data.get(position);
        // The flag passed to each page says whether it has sibling pages, meaning more than one
        // datum.
        return AchievementFragment.newInstance(datum, getCount() > 1);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager may call this repeatedly for the same page, so the listener can receive the
        // same fragment more than once.
        if(object instanceof Fragment && this.fragmentListener != null){
            this.fragmentListener.onCurrentFragmentChanged((Fragment) object);
        }
    }

    public interface OnCurrentFragmentChangedListener {
        void onCurrentFragmentChanged(Fragment fragment);
    }
}
