package com.elvelin.framework.sydalio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

/**
 * 主题街 (theme street): the goods of one theme (extra "STATE", the theme id; "TITLE", the page
 * title), with sorting in the list header and a filter drawer at the right.
 */
public class SydaLioActivity extends SuperActivity {

    public DrawerLayout drawer;
    public SydaLioContentView contentView;
    public SydaLioSideView sideView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_street);
        drawer = findViewById(R.id.drawer);
        String title = getIntent().getStringExtra("TITLE");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "主题街" : title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The side view goes in first: the content asks it for the filter when it loads page 1.
        Fragment side = getSupportFragmentManager().findFragmentById(R.id.side_container);
        if (side instanceof SydaLioSideView) {
            sideView = (SydaLioSideView) side;
        } else {
            sideView = new SydaLioSideView();
            getSupportFragmentManager().beginTransaction().replace(R.id.side_container, sideView).commitNow();
        }
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (content instanceof SydaLioContentView) {
            contentView = (SydaLioContentView) content;
        } else {
            String state = getIntent().getStringExtra("STATE");
            contentView = SydaLioContentView.newInstance(TextUtils.isEmpty(state) ? "44" : state);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, contentView).commit();
        }
    }

    public SydaLioSideView.FilterInfo getFilterInfo() {
        return sideView == null ? new SydaLioSideView.FilterInfo() : sideView.getFilterInfo();
    }

    /**
     * The filter tab of the list header opens the drawer.
     */
    public void onFilterTabClick() {
        drawer.openDrawer(GravityCompat.END);
    }

    public void closeFilter() {
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * A confirmed filter closes the drawer and loads the list again from page 1.
     */
    public void onFilterConfirmed() {
        closeFilter();
        if (contentView != null && !contentView.isLoading()) {
            contentView.initData();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
            return;
        }
        super.onBackPressed();
    }
}
