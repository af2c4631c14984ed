/*
 * Keeps a TabHost and a ViewPager in step, with each tab's content shown as a fragment page. The
 * constructor registers the adapter as the tab listener, as the pager's adapter and as a page
 * listener. A tab click then moves the pager through onTabChanged, and a swipe moves the tab
 * through onPageSelected. Pages and tabs are matched by their index in mTabs, which addTab fills,
 * or addTab2 for a page with no tab.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	/**
	 * Indexed by page position; getCount and getItem both read it.
	 */
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private final Context mContext;
	private final TabHost mTabHost;
	private final ViewPager mViewPager;

	public TabsAdapter(FragmentActivity fragmentActivity, TabHost tabHost, ViewPager pager) {
		super(fragmentActivity.getSupportFragmentManager());
		this.mContext = fragmentActivity;
		this.mTabHost = tabHost;
		this.mViewPager = pager;
		this.mTabHost.setOnTabChangedListener(this);
		this.mViewPager.setAdapter(this);
		this.mViewPager.addOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> info, Bundle args) {
		// TabHost needs a content source for every tab; this factory gives it a zero-size view,
		// and the fragment in the pager is what the user sees.
		tabSpec.setContent(new DummyTabFactory(mContext));
		String tag = tabSpec.getTag();
		TabInfo tabInfo = new TabInfo(tag, info, args);
		this.mTabs.add(tabInfo);
		mTabHost.addTab(tabSpec);
		// Tells the pager that the count grew, so the new page can be created when it is needed.
		notifyDataSetChanged();
	}

	// Registers a page without adding a tab to the TabHost
	public void addTab2(TabHost.TabSpec tabSpec, Class<?> info, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(mContext));
		String tag = tabSpec.getTag();
		TabInfo tabInfo = new TabInfo(tag, info, args);
		this.mTabs.add(tabInfo);
		notifyDataSetChanged();
	}
	
	

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position yet. The
		// class is instantiated by name, so it needs a public no-argument constructor, and the
		// stored Bundle becomes its arguments.
		TabsAdapter.TabInfo tabInfo = (TabsAdapter.TabInfo) mTabs.get(position);
		return Fragment.instantiate(mContext, TabsAdapter.TabInfo.getFragmentClass(tabInfo).getName(),
				TabsAdapter.TabInfo.getArguments(tabInfo));
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The outside listener hears of the new page before the tab changes.
		if(onPageSelectedListener != null){
			onPageSelectedListener.onPageSelected(position);
		}
		// Block focus changes in the tab widget while switching tabs
		TabWidget widget = mTabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Changing the tab fires onTabChanged, which sets the pager to this same position.
		mTabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Uses the current index rather than tabId, so tab order has to match page order in mTabs.
		int position = mTabHost.getCurrentTab();
		this.mViewPager.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	
	private OnPageSelectedListener onPageSelectedListener;
	public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener){
		this.onPageSelectedListener = onPageSelectedListener;
	}
	
	public interface OnPageSelectedListener{
		void onPageSelected(int position);
	}

	public class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(Context paramContext) {
			this.mContext = paramContext;
		}

		@Override
		public View createTabContent(String paramString) {
			View localView = new View(this.mContext);
			localView.setMinimumWidth(0);
			localView.setMinimumHeight(0);
			return localView;
		}
	}

	public static final class TabInfo {
		public final Class<?> fragmentClass;
		public final Bundle arguments;

		public TabInfo(String paramString, Class<?> fragmentClass, Bundle argument) {
			this.fragmentClass = fragmentClass;
			this.arguments = argument;
		}

		public static Class getFragmentClass(TabsAdapter.TabInfo paramTabInfo) {
			return paramTabInfo.fragmentClass;
		}

		public static Bundle getArguments(TabsAdapter.TabInfo paramTabInfo) {
			return paramTabInfo.arguments;
		}
	}
}
