/*
 * Builds the gold-ticket trade record screen: a toolbar whose custom view holds a title and a back
 * button that closes the activity, above a tab host kept in step with a view pager by a
 * TabsAdapter. onCreate must set the layout and the custom bar before initView looks up the tab
 * host and pager. initView then registers four fragment classes, one per tab, each created with no
 * arguments.
 */
package com.elvelin.framework.goldticket.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.util.UserEntityStore;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

/**
 * 金票-交易记录页面
 */
public class TradeRecordActivity extends SuperActivity implements View.OnClickListener {

    private TabHost mTabHost;
    private TabsAdapter mTabsAdapter;
    private ViewPager mViewPager;

    private UserEntity userEntity;
    private View  tab;
    private View  tab1;
    private View  tab2;
    private View  tab3;


    /**
     * Each call inflates a new tabwidget_text view, so each of the four tabs gets its own
     * indicator.
     */
    private View getIndicatorView(String name) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(name);
        return view;
    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();

        mTabHost=(TabHost)findViewById(android.R.id.tabhost);
        // A TabHost obtained through findViewById needs setup() before any tab spec is added.
        mTabHost.setup();
        mViewPager=(ViewPager)findViewById(R.id.pager);
        // A limit of 3 with four pages keeps every page within reach of whichever one is current,
        // so all four fragments are created up front and kept while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mTabsAdapter=new TabsAdapter(this, mTabHost, mViewPager);

        tab=getIndicatorView(getString(R.string.goldticket_traderecord_all));
        tab1=getIndicatorView(getString(R.string.goldticket_traderecord_finish));
        tab2=getIndicatorView(getString(R.string.goldticket_traderecord_wait));
        tab3=getIndicatorView(getString(R.string.goldticket_traderecord_close));

        // Tab tags are the fragment simple names, and the order of these four calls fixes the
        // order of both the tabs and the pager pages.
        mTabsAdapter.addTab(mTabHost.newTabSpec(TradeRecordFragment.class.getSimpleName()).setIndicator(tab),TradeRecordFragment.class,null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(TradeRecordFragment1.class.getSimpleName()).setIndicator(tab1),TradeRecordFragment1.class,null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(TradeRecordFragment2.class.getSimpleName()).setIndicator(tab2),TradeRecordFragment2.class,null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(TradeRecordFragment3.class.getSimpleName()).setIndicator(tab3),TradeRecordFragment3.class,null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // Only the action bar back view is registered with this listener, in onCreate.
        case R.id.actionbar_back:
            finish();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom view fills the whole bar and is centred in it.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionBar, layout);
        // Passing only DISPLAY_SHOW_CUSTOM replaces every other display option, so the bar shows
        // the custom view without the default title or home item.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // This lookup finds the title only because the custom view was attached just above.
        TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        actionbar_title.setText(R.string.goldticket_traderecord);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
    }
}
