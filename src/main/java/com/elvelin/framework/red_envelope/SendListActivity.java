/*
 * Pages through the seller's sent red envelope records. onCreate sets up the list and a scroll
 * listener and loads page 1; stopping a scroll on the last row asks for the next page. The loading
 * flag, the last action code and the page number live in the view model and are shared by
 * loadListData, get_pagereward and the response callback. loadListData records the action and page
 * and then calls get_pagereward, which raises the loading flag. The callback lowers the flag and
 * uses the stored action to decide between replacing and appending rows, and whether to step the
 * page back.
 */
package com.elvelin.framework.red_envelope;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.red_envelope.response.SendResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.viewmodel2.RedEnvelopeViewModel;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

public class SendListActivity extends SuperActivity {

    /**
     * Holds the loading flag, action code and page number read across requests.
     */
    private RedEnvelopeViewModel redEnvelopeModel;

    /**
     * Loaded in onCreate; its seller id is sent with every page request.
     */
    private UserEntity userEntity;

    @BindView(R.id.actionbar_back)
    public ImageView actionbar_back;
    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;
    @BindView(android.R.id.list)
    public RecyclerView mRecyclerView;

    private SendAdapter adapter;
    /**
     * Updated on every onScrolled and read when scrolling stops.
     */
    private int lastVisibleItem;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView.OnScrollListener onScrollListener;

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_list);

        // actionbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) (toolbar.getLayoutParams());
        toolbar.setLayoutParams(toolbarLayoutParams);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);

        ButterKnife.bind(this);

        actionbar_title.setText(R.string.red_envelope_v2_text);

        // data
        userEntity = UserEntityStore.loadUserEntity();

        // model
        redEnvelopeModel = ViewModelProviders.of(this, new RedEnvelopeViewModel.RedEnvelopeViewModelFactory(this.getApplication())).get(RedEnvelopeViewModel.class);

        {
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mLinearLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            // The listener is created only once, and removing it before adding keeps a single
            // registration if this block runs again.
            if (onScrollListener == null) {
                onScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // load the next page once scrolling stops on the last item
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                            // Action 2 advances the page number before the request.
                            loadListData(2);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                    }
                };
            }
            mRecyclerView.removeOnScrollListener(onScrollListener);
            mRecyclerView.addOnScrollListener(onScrollListener);
        }

        // The scroll listener reads this field when it fires, so the adapter must be set here
        // before any scrolling.
        this.adapter = new SendAdapter(SendListActivity.this);
        mRecyclerView.setAdapter(this.adapter);

        // Action 0 resets the page to 1 and replaces the list contents.
        loadListData(0);
    }

    // action: 0 or 1 reloads from the first page, 2 loads the next page
    private void loadListData(int action) {
        LiveData<Boolean> liveData = redEnvelopeModel.getLoadingLiveData();
        // While a request is in flight the call returns early and does not touch the page number;
        // a null flag counts as not loading.
        if ((liveData != null && liveData.getValue() != null ? liveData.getValue() : false))
            return;

        // Stored so the response callback knows whether this request reloads or appends.
        redEnvelopeModel.setCode(action);

        switch (action) {
            case 2: {
                // The page is raised by one, e.g. 3 becomes 4; with no stored page it starts from
                // 1, so the first next-page request asks for 2.
                int count = redEnvelopeModel.getCountLiveData() != null && redEnvelopeModel.getCountLiveData().getValue() != null ? redEnvelopeModel.getCountLiveData().getValue() : 1;
                redEnvelopeModel.setCount(count + 1);
                break;
            }
            case 0:
            case 1:
                // Reloads always start again from page 1.
                redEnvelopeModel.setCount(1);
                break;
        }

        get_pagereward();
    }

    private void get_pagereward() {
        // Raised before the request and lowered first in the callback, so loadListData ignores new
        // calls in between.
        redEnvelopeModel.setLoading(true);

        final JsonObject params = new JsonObject();

        params.addProperty("RedEnvelopeAction", "get_pagereward");
        params.addProperty("dxm_seller", userEntity.getSeller_id());

        // page
        params.addProperty("page", redEnvelopeModel.getCountLiveData() != null && redEnvelopeModel.getCountLiveData().getValue() != null ? redEnvelopeModel.getCountLiveData().getValue() : 1);

        AsyncHttpUtils.getInstance().post2(params.toString(), "RewardMainService", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                // Lowered before parsing, so a failed or unreadable reply still allows the next
                // request.
                redEnvelopeModel.setLoading(false);

                try {
                    SendResponse response = JsonUtils.fromJson(content, SendResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response == null || TextUtils.isEmpty(response.Message))
                            SendListActivity.this.showToast(R.string.requesterror);
                        else
                            SendListActivity.this.showToast(response.Message);
                        // a failed next page keeps the page number where it was
                        if (redEnvelopeModel.getCodeLiveData() != null && redEnvelopeModel.getCodeLiveData().getValue() != null && redEnvelopeModel.getCodeLiveData().getValue() == 2) {
                            int count = redEnvelopeModel.getCountLiveData() != null && redEnvelopeModel.getCountLiveData().getValue() != null ? redEnvelopeModel.getCountLiveData().getValue() : 1;
                            // Steps back the page raised in loadListData, e.g. a failed page 4
                            // returns the number to 3, so the next scroll asks for 4 again.
                            redEnvelopeModel.setCount(count - 1);
                        }
                        return;
                    }

                    // With no stored action the reply is handled as a reload.
                    int option = redEnvelopeModel.getCodeLiveData() != null && redEnvelopeModel.getCodeLiveData().getValue() != null ? redEnvelopeModel.getCodeLiveData().getValue() : 1;

                    switch (option) {
                        case 2:
                            // an empty page keeps the page number where it was
                            if (response.Data.list == null || response.Data.list.size() == 0) {
                                int count = redEnvelopeModel.getCountLiveData() != null && redEnvelopeModel.getCountLiveData().getValue() != null ? redEnvelopeModel.getCountLiveData().getValue() : 1;
                                // Undoes the increment, e.g. page 5 came back empty, so the page
                                // returns to 4 and the next scroll retries 5.
                                redEnvelopeModel.setCount(count - 1);
                            }
                            break;
                        case 0:
                        case 1:
                            // A reload empties the list first, so the new first page replaces the
                            // old rows instead of being appended.
                            adapter.getEntities().clear();
                            break;
                    }

                    // New rows are appended after any existing ones; a null list adds nothing, but
                    // the list is still refreshed.
                    if (response.Data.list != null)
                        adapter.getEntities().addAll(response.Data.list);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
