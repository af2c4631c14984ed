/*
 * Shows a paged list of received red envelopes fetched from the server. Pull-to-refresh reloads
 * page one, and the load-more footer asks for the next page. getData posts a JSON request, and
 * fillOrCreateOrderStasticsData merges each successful reply into the data field. update then
 * hands the merged list to the innermost adapter and sets the footer's load state. That data field
 * is the state shared by the refresh handler, the load-more listener and the response callback,
 * and load-more does nothing until a first page has arrived.
 */
package com.elvelin.framework.cashier.v2;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.RedEnvelopeReceptionRes;
import com.elvelin.framework.cashier.v2.adapter.RedEnvelopeReceptionAdapter;
import com.elvelin.framework.cashier.v2.model.RedEnvelopeReceptionData;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.ui.footer.FooterAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopeReceptionActivity extends SuperActivity {
    /**
     * Used both as the rows value of each request and as the page size given to LoadMoreAdapter.
     */
    public static final int PAGE_SIZE = 10;

    @BindView(R.id.swipe_refresh_widget)
    public PtrClassicFrameLayout mPtrFrame;
    @BindView(R.id.rv)
    public RecyclerView rv;

    /**
     * Loaded in onCreate before any request is sent, because getData reads its seller_id.
     */
    private UserEntity userEntity;
    public LoadMoreAdapter<HeaderAdapter<RedEnvelopeReceptionAdapter>> adapter;
    public RedEnvelopeReceptionData data;

    @OnClick
    public void close() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_cashier_red_envelope_reception);

        ButterKnife.bind(this);
        initView();
        userEntity = UserEntityStore.loadUserEntity();

        // This local shadows the field. The field is set only through update(data), which also
        // refreshes the list.
        RedEnvelopeReceptionData data = null;
        if (savedInstanceState == null) {
            data = null;
        } else {
            data = (RedEnvelopeReceptionData) savedInstanceState.getSerializable("data");
        }

        // Null when there is no saved state or it holds no "data" entry. In that case page one is
        // fetched, otherwise the saved pages are shown without a request.
        if (data == null) {
            initData();
        } else {
            this.update(data);
        }
    }

    private void initView() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header that getData shows through autoRefresh starts no second load.
                if (!frame.isAutoRefresh()) {
                    initData();
                }
            }
        });


        rv.setLayoutManager(new LinearLayoutManager(this));

        // The adapters nest three deep: LoadMoreAdapter wraps HeaderAdapter, which wraps
        // RedEnvelopeReceptionAdapter. update reaches the innermost one through two
        // getInnerAdapter calls, so changing this nesting means changing update too.
        adapter = new LoadMoreAdapter<>(new HeaderAdapter<>(new RedEnvelopeReceptionAdapter(this)),
                PAGE_SIZE, new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                // data stays null until a first reply is merged, so no next page is requested
                // before that. Load state 1 is set before the request, and update later replaces
                // it with 0 or 2. Example: after page 2 has loaded, this asks for page 3.
                if (data != null) {
                    adapter.setLoadState(1);
                    getData(data.page + 1);
                }
            }
        });
        rv.setAdapter(adapter);
    }

    private void initData() {
        getData(1);
    }

    /**
     * @param page 参数page从1开始
     */
    private void getData(final int page) {
        try {
            // Every body value is sent as a string. offset carries the page argument, which also
            // decides how the reply is merged below.
            final JSONObject object = new JSONObject();
            object.put("RedEpAction", "get_redep_r");
            object.put("offset", String.valueOf(page));
            object.put("rows", String.valueOf(PAGE_SIZE));
            object.put("dxm", userEntity.seller_id);

            // The refresh header is hidden again by refreshComplete in the callback.
            mPtrFrame.autoRefresh();
            AsyncHttpUtils.getInstance()
                    .post2(object.toString(), ApiConstants.RED_ENVELOPE_URL, ApiConstants.BASE_URL,
                            new AsyncHttpUtils.OnResponseListener() {
                                @Override
                                public void onResponse(int statusCode, String content,
                                                       Throwable error) {
                                    // Runs before the reply is parsed, so the header is hidden
                                    // whether the request succeeds or fails.
                                    mPtrFrame.refreshComplete();
                                    RedEnvelopeReceptionRes res = JsonUtils.fromJson(content,
                                            RedEnvelopeReceptionRes.class);
                                    // A reply that does not parse or does not report success
                                    // leaves data and the footer state unchanged.
                                    if (res != null && res.isSuccess()) {
                                        List<RedEnvelopeReceptionRes.Item> list = res.Data;
                                        if (list != null) {
                                            // Passes the current field, so the same object is
                                            // updated in place and its page moves to the requested
                                            // one.
                                            update(fillOrCreateOrderStasticsData(data, list, page));
                                        }
                                    }
                                }
                            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void update(RedEnvelopeReceptionData data) {
        this.data = data;
        this.update();
    }

    /**
     * Page 1 replaces the item list and any other page appends to it. Example: page 1 with 10
     * items gives a list of 10, then page 2 with 4 items gives 14 with page = 2. A null list
     * clears the items only on page 1. A null d creates a new holder.
     */
    private static RedEnvelopeReceptionData fillOrCreateOrderStasticsData(
            RedEnvelopeReceptionData d, List<RedEnvelopeReceptionRes.Item> list, int page) {
        final RedEnvelopeReceptionData data;
        if (d == null) {
            data = new RedEnvelopeReceptionData();
        } else {
            data = d;
        }

        data.page = page;
        if (list != null) {
            if (page == 1) {
                data.data = new ArrayList<>(list.size());
            }
            data.data.addAll(list);
        } else {
            if (page == 1) {
                data.data = null;
            }
        }

        return data;
    }

    private void update() {
        if (data != null) {
            // The boolean returned by the inner adapter's mergeData picks the footer state: true
            // sets 0 and false sets 2.
            if (adapter.getInnerAdapter().getInnerAdapter().mergeData(data.data)) {
                adapter.setLoadState(0);
            } else {
                adapter.setLoadState(2);
            }
        }
    }

    /**
     * Reuses FooterAdapter's wrapping but gives it the red envelope header layout as the layout it
     * adds.
     */
    public static class HeaderAdapter<T extends RecyclerView.Adapter> extends FooterAdapter<T> {
        public HeaderAdapter(T adapter) {
            super(adapter);
        }

        @Override
        public int getFooterLayoutId() {
            return R.layout.header_red_envelope_reception;
        }
    }
}
