/*
 * Hosts the staging home page: a pull-to-refresh container whose inner linear layout receives the
 * section views built by ResponseHandler. Data loads through setMenuVisibility the first time the
 * fragment is visible with a view, and again on pull-to-refresh or a tourist-login broadcast. Each
 * load posts a JSON request whose reply goes to a new ResponseHandler. The public fields and
 * helper methods are the state and tools ResponseHandler uses while building sections, and
 * onViewCreated sets them before registering the receiver or starting the first load.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.selberix.rms.R;

import app.shared.core.banner.BannerPagerAdapter;
import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONObject;

public class StageV2Fragment extends BaseFragment {
    public UserEntity user;
    public PtrClassicFrameLayout ptrLayout;
    public LinearLayout dotsLayout;
    public int screenWidth;
    /**
     * Guards the one-time initial load. It is reset in onDestroyView so a recreated view loads
     * again.
     */
    public boolean menuLoaded;

    /**
     * Reloads with a freshly read user when the tourist-login action arrives, so the request
     * carries the new seller id.
     */
    public BroadcastReceiver touristLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                user = UserEntityStore.loadUserEntity();
                loadData(1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stage_v2, container, false);
    }

    @Override
    public void onDestroyView() {
        try {
            // Unregistering is wrapped because it throws when the receiver is not registered, and
            // the error is only printed.
            getActivity().unregisterReceiver(touristLoginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        menuLoaded = false;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.actionbar_view).setBackgroundResource(R.drawable.dot_white_line_bottom);
        ((ImageView) view.findViewById(R.id.actionbar_image)).setImageResource(R.drawable.fq);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        // Pull-down is allowed only when the content cannot scroll further up, and starting a
        // refresh reloads the page.
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(1);
            }
        });
        dotsLayout = (LinearLayout) view.findViewById(R.id.scrollView_layout);
        user = UserEntityStore.loadUserEntity();
        // The screen width in pixels is the base for every 720-wide layout ratio used by
        // ResponseHandler.
        screenWidth = AppUtil.getScreenSize()[0];
        int statusBarHeight2 = AppUtil.getScreenSize()[1];
        AppUtil.getStatusBarHeight();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        // The receiver is registered here and unregistered in onDestroyView, matching the view's
        // lifetime.
        getActivity().registerReceiver(touristLoginReceiver, filter);
        // The tab pager makes its start page visible before adding it; that page loads here.
        setMenuVisibility(isMenuVisible());
    }

    /**
     * Shows the loading dialog, then posts ActionName get_staging_home with the user's seller id,
     * and ResponseHandler hides the dialog when the reply comes. Exceptions while building or
     * sending the request are printed.
     */
    public final void loadData(int p) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonParam = new JSONObject();

            jsonParam.put("ActionName", "get_staging_home");
            jsonParam.put("seller_id", user.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonParam.toString(), ApiConstants.SERVER_URL, ApiConstants.STAGING_URL, new ResponseHandler(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the page dots: all are enabled, then the first is disabled, since a disabled dot
     * marks the current page here.
     */
    public final void addDots(int count, LinearLayout dotsLayout) {
        try {
            dotsLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView dot = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                dot.setEnabled(true);
                dotsLayout.addView(dot);
            }
            //默认第一个点激活
            ((ImageView) dotsLayout.getChildAt(0)).setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final Handler newPagerHandler(UnScrollViewPager pager) {
        return new PagerTimerHandler(this, pager);
    }

    /**
     * Attaches a banner adapter to pager and keeps dotsLayout in step with it, and nothing is
     * bound when there is no data. Dots, and the delayed message that starts auto-scroll through
     * the handler, are added only for two or more items, so a single banner stays still and has no
     * dots.
     */
    public final void bindPager(List<MainPageV2Entity.MainPageV2GoodsEntity> data, final UnScrollViewPager pager, final LinearLayout dotsLayout, Handler handler) {
        if (data != null && data.size() != 0) {

            final BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity(), data, screenWidth);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int index) {

                    try {
                        if (adapter.getData().size() == 0) return;
                        // The selected index is reduced modulo the item count before a dot is
                        // picked, so with 3 items, page 7 lights dot 1.
                        int position = index % adapter.getData().size();
                        //设置页码点状态
                        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                            ((ImageView) dotsLayout.getChildAt(i)).setEnabled(true);
                        }
                        ((ImageView) dotsLayout.getChildAt(position)).setEnabled(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            pager.setAdapter(adapter);
            if (data != null && data.size() > 1) {
                addDots(data.size(), dotsLayout);
                // After 5000 ms the handler starts the repeating auto-scroll timer.
                handler.sendEmptyMessageDelayed(0, 5000);
            }

        }
    }

    /**
     * Lays the goods list out horizontally, from left to right.
     */
    public final void setupRecyclerView(RecyclerView rv) {
        rv.setHasFixedSize(true);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Loads only the first time the fragment becomes visible with its current view; later reloads come from
        // pull-to-refresh or the login broadcast.
        if (!menuVisible || getView() == null) return;
        // menuLoaded is set before loading so that repeated visibility changes do not send more
        // requests.
        if (menuLoaded) return;
        menuLoaded = true;
        loadData(0);
    }

}
