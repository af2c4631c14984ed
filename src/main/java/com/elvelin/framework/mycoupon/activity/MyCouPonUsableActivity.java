/*
 * Lists the user's coupons fetched with is_use "0" in a pull-to-refresh ListView and opens a
 * screen that matches each tapped coupon's scope. onViewCreated builds the views and starts the
 * first load; pulling down refreshes and scrolling the footer into view loads more, all through
 * loadListData with mode 0, 1 or 2. Each call cancels the previous UsableCouponTask, which posts a
 * JSON request through SoapClient off the UI thread and hands the reply and mode to getData, which
 * clears or appends the shared adapter list. The footer row opens CouponCenterActivity at tab 5,
 * and getStatrtProduct is a separate goods-list request with its own listener.
 */
package com.elvelin.framework.mycoupon.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.mycoupon.adapter.MyCouponAdapter;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;
import com.elvelin.framework.belvonia.ui.v2.GoodsListActivity;
import com.elvelin.framework.recharge.activity.NewRechargeAndFlowActivity;
import com.elvelin.framework.sydalio.SydaLioActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouPonUsableActivity extends BaseFragment implements
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced in initView by the user loaded through UserEntityStore; its seller id is sent as
     * user_id in every coupon request and as seller_id in the goods request.
     */
    private UserEntity userEntity = new UserEntity();
    private ListView listView;
    private MyCouponAdapter mUsedAdapter;
    /**
     * Position one past the last visible row (first visible plus visible count), kept by onScroll
     * for onScrollStateChanged; the footer counts as a row.
     */
    private int lastVisibleItem;
    private Drawable topDrawable;
    /**
     * The request in flight, if any; loadListData cancels it before starting another, so AsyncTask
     * skips its onPostExecute and only the newest reply reaches getData.
     */
    private UsableCouponTask task;

    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Bounds are set from the drawable's minimum size, as a drawable drawn without bounds has
        // zero size.
        topDrawable = getResources().getDrawable(R.drawable.ico_coupon_none);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        // The first load (mode 0) runs only here, after initView has built the adapter and pull
        // frame that it uses.
        loadListData(0);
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
                // A pull-down starts only when the list content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        userEntity = UserEntityStore.loadUserEntity();

        listView = (ListView) view.findViewById(R.id.myfriend_listView);
        // 49 dp in pixels for the footer height, e.g. density 3.0 gives 147 px.
        int px = (int) (AppUtil.getScreenDensity() * 49);
        View more = View.inflate(getActivity(), R.layout.activity_couponcenter_more, null);
        LinearLayout ll = (LinearLayout) more.findViewById(R.id.more_parent);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px));
        ((LinearLayout) more.findViewById(R.id.linear_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CouponCenterActivity.class).putExtra("tab", 5));
            }
        });
        listView.setDivider(null);
        listView.setSelector(R.drawable.transparent);
        listView.setFooterDividersEnabled(false);
        // Added as not selectable, so taps on the footer never reach onItemClick; only its
        // linear_more child reacts.
        listView.addFooterView(more, null, false);
        listView.setOnScrollListener(this);
        mUsedAdapter = new MyCouponAdapter(getActivity(), true, true);
        listView.setAdapter(mUsedAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Scope picks the destination: 0 opens TabActivity at tab 0, 1 to 3 open the goods
                // list with scope_value as vendor, brand or goods id, 4 and 5 open the recharge
                // screen with its two flags swapped, and 6 opens SydaLioActivity with scope_value
                // and the title; any other scope does nothing.
                MyCouponEntity x = (MyCouponEntity) mUsedAdapter.getItem(i);
                switch (x.scope) {
                    case 0:
                        startActivity(new Intent(getContext(), TabActivity.class).putExtra("tabNum", 0));
                        break;
                    case 1:
                        startActivity(new Intent(getContext(), GoodsListActivity.class).putExtra("vendor_id", x.scope_value));
                        break;
                    case 2:
                        startActivity(new Intent(getContext(), GoodsListActivity.class).putExtra("brand_id", x.scope_value));
                        break;
                    case 3:
                        startActivity(new Intent(getContext(), GoodsListActivity.class).putExtra("goods_id", x.scope_value));
                        break;
                    case 4:
                        startActivity(new Intent(getContext(), NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "0").putExtra("FlowRecharge", "1"));
                        break;
                    case 5:
                        startActivity(new Intent(getContext(), NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "1").putExtra("FlowRecharge", "0"));
                        break;
                    case 6:
                        startActivity(new Intent(getContext(), SydaLioActivity.class).putExtra("STATE", x.scope_value).putExtra("TITLE",x.title));
                        break;
                }
            }
        });
    }

    public class UsableCouponTask extends AsyncTask<Integer, Object, String> {
        public int loadMode;

        @Override
        public String doInBackground(Integer... params) {
            String result = null;
            // Kept in a field so onPostExecute, which only receives the reply string, knows which
            // mode it served.
            loadMode = params[0];
            try {
                JSONObject obj = new JSONObject();
                obj.put("ActivityAction", "get_coupons");
                obj.put("user_id", userEntity.getSeller_id());
                obj.put("user_type", "0");
                obj.put("is_use", "0");
                // Load more sends the Id of the last entry shown as cid, and getData appends the
                // reply; with an empty list get(size - 1) throws, the catch below prints it and
                // null is returned.
                if (loadMode == 2) {//加载更多
                    int size = mUsedAdapter.getList().size();
                    MyCouponEntity entity = mUsedAdapter.getList().get(size - 1);
                    obj.put("cid", entity.Id);
                } else {
                    // Modes 0 and 1 send cid "0", and getData lets that reply replace the whole
                    // list.
                    obj.put("cid", "0");
                }
                // Runs on the background thread; any failure while building or sending the request
                // leaves result null.
                result = SoapClient.getInstance().request2(obj.toString(), ApiConstants.ACTIVITY_SERVICE, ApiConstants.SERVICE_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String s) {

            try {
                // Runs on the UI thread, where the adapter list may be changed and redrawn.
                getData(loadMode, s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // loadMode: 0 first load, 1 pull-to-refresh, 2 load more
    private void loadListData(int loadMode) {
        if (task != null) {
            // Stops the pull header left by the cancelled task, except when this call is itself a
            // refresh, whose header getData ends later.
            if (loadMode != 1) mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        if (loadMode == 0) {
            showProgressDialog(R.string.loading);
        }
        task = new UsableCouponTask();
        task.execute(loadMode);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the footer as the last visible row: 10 coupons put the
        // footer at row 10, so first 3 and 8 visible give lastVisibleItem 11, and 11 - 1 == 10
        // starts load more.
        if (lastVisibleItem - 1 == mUsedAdapter.getList().size() && scrollState == SCROLL_STATE_IDLE) {

            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onRefresh() {
        loadListData(1);
    }

    private void getData(int loadMode, String result) {
        hideProgressDialog();
        // Only mode 1 ends the pull header here.
        if (loadMode == 1) {
            mPtrFrame.refreshComplete();
        }
        MyCouponEntityResponse response = JsonUtils.fromJson(result, MyCouponEntityResponse.class);
        // First load and refresh replace the list; load more (mode 2) appends to it, and a null
        // response or empty Data adds nothing.
        if (loadMode == 0 || loadMode == 1) {
            mUsedAdapter.getList().clear();
        }
        if (response != null && response.Data != null && response.Data.size() != 0) {
            mUsedAdapter.getList().addAll(response.Data);
        }
        // Called on every path, so a cleared list shows as empty even when no data came back.
        mUsedAdapter.notifyDataSetChanged();
    }

    /**
     * Posts a goods-list request for one vendor (sort 0, offset 1, 10 rows) through
     * AsyncHttpUtils; the listener below reads the reply.
     */
    private void getStatrtProduct(String vendor_id) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("goodAction", "get_goods_list_all");
            obj.put("seller_id", userEntity.getSeller_id());
            obj.put("sort", 0);
            obj.put("offset", 1);
            obj.put("rows", "10");
            obj.put("vendor_id", vendor_id);
            String params = obj.toString();
            AsyncHttpUtils.getInstance().post2(params, ApiConstants.GOODS_SERVICE,
                    ApiConstants.GOODS_SERVICE_URL,
                    new AsyncHttpUtils.OnResponseListener() {
                        public final void handleResponse(String responseBody) {
                            hideProgressDialog();
                            // A missing body shows the data error toast; the progress dialog is
                            // hidden first either way.
                            if (responseBody == null) {
                                showToast(R.string.dataerr);
                                return;
                            }
                            try {
                                JSONObject obj = new JSONObject(responseBody);
                                String Code = obj.getString("Code");
                                String Message = obj.getString("Message");
                                // Code "0000" marks success and Data is parsed as a JSON object;
                                // any other code shows the server's Message as a toast.
                                if (Code.equals("0000")) {
                                    JSONObject data = new JSONObject(obj.getString("Data"));

                                } else {
                                    showToast(Message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(int responseCode, String body, Throwable error) {
                            try {
                                handleResponse(body);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
