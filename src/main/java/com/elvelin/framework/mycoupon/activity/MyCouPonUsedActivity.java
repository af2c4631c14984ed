/*
 * Lists the coupons fetched with is_use "1" in a pull-to-refresh ListView, loading nothing until
 * the page is first shown. setMenuVisibility starts the first load once; after that, pulling down,
 * scrolling to the footer or tapping its text call loadListData with mode 1 or 2. Each call
 * cancels the previous UsedCouponTask, hides the footer and starts a request whose reply getData
 * applies to the adapter list on the UI thread. After each reply resetListView chooses between the
 * empty view, a no-more footer or neither, based on how many entries the list now holds.
 */
package com.elvelin.framework.mycoupon.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.mycoupon.adapter.MyCouponAdapter;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.util.JsonUtils;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

public class MyCouPonUsedActivity extends BaseFragment implements
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Taken in initView from the host activity's "UserEntity" intent extra rather than from a
     * store; its seller id is sent as user_id.
     */
    public UserEntity userEntity = new UserEntity();
    public ListView listView;
    public MyCouponAdapter mUnUsedAdapter;
    private int lastVisibleItem;
    public Drawable topDrawable;
    private UsedCouponTask task;
    /**
     * Set once the first load has started, so showing the page again does not reload it.
     */
    private boolean loaded;

    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        topDrawable = getResources().getDrawable(R.drawable.ico_coupon_none);
        // Bounds come from the drawable's minimum size because resetListView attaches it with
        // setCompoundDrawables, which draws it at its own bounds.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_red, container, false);
    }

    private void initView(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        userEntity = (UserEntity) getActivity().getIntent().getSerializableExtra("UserEntity");
        listView = (ListView) view.findViewById(R.id.myfriend_listView);
        View footerview = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerview.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the footer text asks for the next page, the same as scrolling the footer
                // into view.
                loadListData(2);
            }
        });
        listView.setDivider(null);
        listView.setSelector(R.drawable.transparent);
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(footerview, null, false);
        listView.setOnScrollListener(this);
        mUnUsedAdapter = new MyCouponAdapter(getActivity(),false,false);
        listView.setAdapter(mUnUsedAdapter);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Defers the first load until the page becomes visible; later visibility changes only
        // update the menu.
        if (menuVisible && !loaded) {
            loaded = true;
            loadListData(0);
        }
    }

    public class UsedCouponTask extends AsyncTask<Integer, Object, String> {
        public int loadMode;

        @Override
        public String doInBackground(Integer... params) {
            String result = null;
            loadMode = params[0];
            try {
                JSONObject obj = new JSONObject();
                obj.put("ActivityAction", "get_coupons");
                obj.put("user_id", userEntity.getSeller_id());
                obj.put("user_type", "0");
                // Same request as the usable list except for is_use "1"; load more sends the last
                // entry's Id as cid, so it needs a non-empty list.
                obj.put("is_use", "1");
                if (loadMode == 2) {//加载更多
                    int size = mUnUsedAdapter.getList().size();
                    MyCouponEntity entity = mUnUsedAdapter.getList().get(size - 1);
                    obj.put("cid", entity.Id);
                } else {
                    obj.put("cid", "0");
                }
                result = SoapClient.getInstance().request2(obj.toString(), ApiConstants.ACTIVITY_SERVICE, ApiConstants.SERVICE_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String s) {

            try {
                getData(loadMode, s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // loadMode: 0 first load, 1 pull-to-refresh, 2 load more
    private void loadListData(int loadMode) {
        if (task != null) {
            if (loadMode != 1) mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        // Hides the footer's progress bar and text before every load; mode 2 then shows the
        // progress bar again until getData resets it.
        resetView();
        if (loadMode == 0) {
            showProgressDialog(R.string.loading);
        }
        if (loadMode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        task = new UsedCouponTask();
        task.execute(loadMode);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is the last visible row when lastVisibleItem is one more than the coupon
        // count, e.g. 5 coupons with rows 0 to 5 shown give 6 - 1 == 5.
        if (lastVisibleItem - 1 == mUnUsedAdapter.getList().size() &&
                scrollState == SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }


    private void resetView() {
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        loadListData(1);
    }

    private void getData(int loadMode, String result) {
        hideProgressDialog();
        // Clears the footer again before this reply decides what it shows.
        resetView();
        if (loadMode == 1) {
            mPtrFrame.refreshComplete();
        }
        MyCouponEntityResponse response = JsonUtils.fromJson(result, MyCouponEntityResponse.class);
        if (loadMode == 0 || loadMode == 1) {
            mUnUsedAdapter.getList().clear();
        }
        // A reply with no entries, including the end of paging, shows the no-more text in the
        // footer.
        if (response != null && response.Data != null && response.Data.size() != 0) {
            mUnUsedAdapter.getList().addAll(response.Data);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }

        mUnUsedAdapter.notifyDataSetChanged();
        // Runs after the list is final, so the empty view and footer text follow the current count
        // rather than the size of the last reply.
        resetListView();
    }

    /**
     * A count of 0 swaps the footer text for the empty view, with topDrawable above a placeholder
     * message; 1 to 9 entries hide the empty view and show no-more; 10 or more leave the views as
     * getData set them.
     */
    private void resetListView() {
        if (mUnUsedAdapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.GONE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.emptyview_text)).setCompoundDrawables(null, topDrawable, null, null);
            ((TextView) getView().findViewById(R.id.emptyview_text)).setText("暂无已使用优惠券哦～");
        } else if (mUnUsedAdapter.getList().size() < 10) {
            getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

}
