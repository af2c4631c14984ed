/*
 * Hosts a three-tab customer management screen. onCreate installs the toolbar with a custom
 * action-bar view, resolves the current user in getData(), then builds the tabs in initView(),
 * where TabsAdapter pairs each tab with a fragment page of the ViewPager. The user entity comes
 * from the launching intent or, failing that, from UserEntityStore, and is handed to the hosted
 * fragments through getUserData(). The search icon forwards the same user entity to
 * CustomerSearchActivity.
 */
package com.elvelin.framework.myshop.customer.management.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.util.UserEntityStore;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

/**
 * Implements IUserData so the tab fragments can read the user resolved in getData() without
 * receiving it as an argument.
 */
public class CustomerMangaerFragmentActivity extends SuperActivity implements
		View.OnClickListener,IUserData {



	private TabsAdapter mTabsAdapter;
	
	private TabHost mTabHost;
	private ViewPager mViewPager;
	/**
	 * Set only in getData(), which runs before initView(), so it is already assigned when
	 * TabsAdapter and its fragments are created.
	 */
	public  UserEntity  userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_pager);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// The inflated actionbar_view fills the whole bar, and DISPLAY_SHOW_CUSTOM shows only that
		// view. This is why the back, search and title views below can be found with the
		// activity's findViewById.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_icon).setOnClickListener(this);
		findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_search);
		((TextView)findViewById(R.id.actionbar_title)).setText("客户管理");
		
		getData();

		initView();
	}
	

    /**
     * Builds a tab label from the tabwidget_text layout, with the text taken from the given string
     * resource id.
     */
    private View getIndicatorView(int stringResId) {
        View v = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
        TextView tv = v.findViewById(R.id.tab_text);
        tv.setText(stringResId);
        return v;
    }
	
	private void initView() {
		mTabHost = findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added, because this TabHost is looked up by id rather
        // than created by a TabActivity.
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(null);
        mViewPager = findViewById(R.id.pager);
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        
        // The order of addTab calls fixes the page order: rank, then transaction amount, then
        // transaction count. Each spec is tagged with its fragment's simple name, and no arguments
        // bundle is passed.
        mTabsAdapter.addTab(mTabHost.newTabSpec(CustomerManagerRankFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.condition_sort)), CustomerManagerRankFragment.class, null);
        
        mTabsAdapter.addTab(mTabHost.newTabSpec(CustomerManagerTransactionMoneyFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.transaction_money)), CustomerManagerTransactionMoneyFragment.class, null);
        
        mTabsAdapter.addTab(mTabHost.newTabSpec(CustomerManagerTransactionNumFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.transaction_num)), CustomerManagerTransactionNumFragment.class, null);
	}
	
	private void getData() {
		
        Intent intent = getIntent();
        // getSerializableExtra() returns null when the intent has no extras, so the stored-user
        // fallback below runs.
        userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
        if(userEntity == null){
        	userEntity = UserEntityStore.loadUserEntity();
        }
	}
	

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
				case R.id.actionbar_back:
					finish();
					break;
	
				case R.id.option_icon:
					Intent intent = new Intent(CustomerMangaerFragmentActivity.this,CustomerSearchActivity.class);				
					// CustomerSearchActivity reads this extra in its getData() and uses its seller
					// id for every search request.
					intent.putExtra("UserEntity", userEntity);
					startActivity(intent);
				break;
			}
	}
	@Override
	public UserEntity getUserData() {
		return userEntity;
	}

}
