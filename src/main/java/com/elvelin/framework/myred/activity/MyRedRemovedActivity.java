/*
 * Fragment listing the user's opened red packets (is_use "1"), with pull-to-refresh and
 * page-by-page loading. Every load goes through loadListData with a type: 0 for the first load
 * with a progress dialog, 1 for a pull refresh, and 2 for the next page, from the footer or from
 * scrolling to the end. get_red posts the request through AsyncHttpUtils, naming the last loaded
 * Id when paging. getData replaces or extends the adapter list, sets the footer text and
 * broadcasts ACTION_Removed with the item count. loadingMore keeps two next-page loads from
 * overlapping.
 */
package com.elvelin.framework.myred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.myred.adapter.MyRedRemovedAdapter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyRedEntityResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.JsonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 我的已拆红包列表
 */
public class MyRedRemovedActivity extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    public ListView listView;
    public MyRedRemovedAdapter myRedAdapter;

    /**
     * One past the position of the last visible row, footer included; set in onScroll and read
     * when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Set when a type 2 load starts and cleared when its response arrives; types 0 and 1 ignore
     * it.
     */
    private boolean loadingMore;
    private PtrClassicFrameLayout mPtrFrame;
    public UserEntity userEntity = new UserEntity();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_red, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Runs after initView because loadListData reaches the adapter and the footer widgets
        // through getView.
        loadListData(0);
    }

    private void initView(View view) {

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        // The host activity's intent must carry the "UserEntity" extra, since get_red reads the
        // seller id from it.
        userEntity = (UserEntity) getActivity().getIntent().getSerializableExtra("UserEntity");
        listView = (ListView) view.findViewById(R.id.myfriend_listView);


        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);

            }
        });
        listView.setFooterDividersEnabled(false);
        // Not selectable, but still counted by listView.getCount, hence the minus one in getData
        // and in onScrollStateChanged.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        myRedAdapter = new MyRedRemovedAdapter(getActivity());
        listView.setAdapter(myRedAdapter);


    }

    private void loadListData(final int type) {
        // A second next-page request is dropped while one is still in flight.
        if (type == 2) {
            if (loadingMore)
                return;
            loadingMore = true;
        }
        // Types 0 and 2 close any open refresh header now; a refresh (1) keeps it open until
        // getData.
        if (type != 1)
            mPtrFrame.refreshComplete();
        resetView();
        if (type == 0) {

            showProgressDialog(R.string.loading);
        }

        if (type == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        get_red(type);
    }

    private void get_red(final int type) {
        JsonObject param2 = new JsonObject();
        param2.addProperty("ActivityAction", "get_red");
        param2.addProperty("user_id", userEntity.getSeller_id());
        param2.addProperty("user_type", "0");
        param2.addProperty("is_use", "1");
        int curCount = myRedAdapter.getList().size();
        // Example: with 10 loaded items whose last Id is 57, the request asks for rid 57. With
        // none loaded it falls back to rid 0, as a first load does.
        if (type == 2 && curCount > 0) {
            // continue paging after the last loaded item
            param2.addProperty("rid", myRedAdapter.getList().get(curCount-1).Id);
        } else {
            param2.addProperty("rid", 0);
        }
        AsyncHttpUtils.getInstance().post2(param2.toString(), ApiConstants.baseUrl, ApiConstants.apiPath, new AsyncHttpUtils.OnResponseListener() {

            @Override
            public void onResponse(int statusCode, String response, Throwable error) {
                // Cleared before parsing so that a failure in getData still lets the next page
                // load.
                if (type == 2)
                    loadingMore = false;
                try {
                    getData(type, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData(int type, String response) {
        // statusCode and error are not checked; the body is parsed whatever the outcome.
        this.hideProgressDialog();
        this.resetView();
        if (type == 1) {
            mPtrFrame.refreshComplete();
        }
        // A body that yields no items shows the no-more footer text.
        MyRedEntityResponse resp = JsonUtils.fromJson(response, MyRedEntityResponse.class);
        if (type == 0 || type == 1) {
            // First load and refresh replace the list; paging appends to it.
            myRedAdapter.getList().clear();
        }
        if (resp != null && resp.Data != null && resp.Data.size() != 0) {
            myRedAdapter.getList().addAll(resp.Data);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }

        myRedAdapter.notifyDataSetChanged();
        // May overwrite the text just set: an empty list shows the no-items message, and fewer
        // than 10 items show the no-more text.
        resetListView();
        Intent intent = new Intent("com.selberix.rms.ACTION_Removed");
        // item count without the footer view
        intent.putExtra("RedRemoved", listView.getCount() - 1);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 10 items the footer sits at position 10. Once it is visible,
        // lastVisibleItem is 11, and 11 minus 1 equals 10, so an idle list loads the next page.
        if (((lastVisibleItem - 1) == myRedAdapter.getList().size()) && scrollState == SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    private void resetView() {
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void resetListView() {
        if (myRedAdapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText("暂无已拆红包哦～");
        } else {
            // A list shorter than 10 items is treated as complete.
            if (myRedAdapter.getList().size() < 10) {
                getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Same as a pull on the ptr frame: a type 1 refresh.
        loadListData(1);
    }


}
