/*
 * Supplies a tab pager with a fixed list of fragments and their titles, matched by index.
 */
package app.home.adapter2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    /**
     * Must hold at least as many entries as fragments, since getCount uses the fragment count and
     * getPageTitle indexes this array with the same position.
     */
    public String[] titles;

    public TabFragmentPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
