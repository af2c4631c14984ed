/*
 * Shows one customer's detail screen: a collapsing header with profile, follow state, phones,
 * remark and labels, above a list that switches between browse records and orders. The customer id
 * comes from the launch intent, and initData posts three requests to the statistics endpoint: the
 * detail, the first page of orders and the first page of browse records. Each response is passed
 * to CustomerDataMapper together with the current snapshot, and the result replaces the shared
 * data field before the matching update method redraws the views. That one snapshot is saved
 * across recreation, handed to the settings screens and applied again when they return. userEntity
 * must be loaded before any request is built, because every request reads its seller_id.
 */
package com.elvelin.framework.customer.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.custom.adapter.RecordAdapter;
import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.custom.response.RecordResponse;
import com.elvelin.framework.customer.setting.CustomerBaseRes;
import com.elvelin.framework.customer.setting.CustomerSettingActivity;
import com.elvelin.framework.customer.setting.CustomerSettingDetailActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.customerdetail.CustomerDataMapper;
import app.image2.ImageLoader2;
import app.util.ImageUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field marked with BindView is filled by ButterKnife.bind in onCreate, so no view field may
 * be touched before that call.
 */
public class CustomerDetailActivity extends SuperActivity {
    @BindView(R.id.tab_interact)
    public View tab_interact;
    @BindView(R.id.tab_order)
    public View tab_order;
    @BindView(R.id.tab_ai)
    public View tab_ai;

    @BindView(R.id.tab_interact_tv)
    public TextView tab_interact_tv;
    @BindView(R.id.tab_order_tv)
    public TextView tab_order_tv;
    @BindView(R.id.tab_ai_tv)
    public TextView tab_ai_tv;

    @BindView(R.id.line1)
    public View line1;
    @BindView(R.id.line2)
    public View line2;
    @BindView(R.id.line3)
    public View line3;

    /**
     * Tab indices passed to updateTabUi; line1 goes with INTERACT, line2 with AI and line3 with
     * ORDER.
     */
    public final int INTERACT = 0;//互动记录
    public final int AI = 1;//AI
    public final int ORDER = 2;//订单列表

    /**
     * Colors are resolved once in onCreate; updateTabUi uses black for the selected tab and gray
     * for the others.
     */
    public int color_orange;
    public int color_gray;
    public int color_black;

    @BindView(R.id.appbar) public AppBarLayout appBarLayout;

    @BindView(R.id.swipeRefreshLayout) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv) public RecyclerView rv;
    /**
     * Each list stacks three adapters, with the load-more footer outermost, then the empty view,
     * then the content adapter; the update methods reach the content adapter through two
     * getInnerAdapter calls.
     */
    public LoadMoreAdapter<EmptyViewAdapter<RecordAdapter>> browseRecordsLoadMoreAdapter;
    public LoadMoreAdapter<EmptyViewAdapter<CustomerOrderAdapter>> customerOrderLoadMoreAdapter;

    @BindView(R.id.portrait) public SimpleDraweeView portrait; //头像
    @BindView(R.id.name) public TextView name; //名字
    @BindView(R.id.nick_name) public TextView nick_name; //昵称
    @BindView(R.id.score) public TextView score; //分数
    @BindView(R.id.gender) public ImageView gender; //性别
    @BindView(R.id.vip) public ImageView vip; //vip
    @BindView(R.id.create_time) public TextView create_time; //创建日期
    @BindView(R.id.source) public TextView source; //来源

    @BindView(R.id.phone_layout) public View phone_layout;
    @BindView(R.id.phone_container) public ViewGroup phone_container; //电话

    @BindView(R.id.remark_layout) public View remark_layout; //备注
    @BindView(R.id.remark) public TextView remark;

    @BindView(R.id.label_layout) public View label_layout;
    @BindView(R.id.label_container) public ViewGroup label_container; //标签

    @BindView(R.id.set) public View set; //设置
    @BindView(R.id.more) public View more; //更多按钮

    @BindView(R.id.concern) public TextView concernTv; //关注文本
    @BindView(R.id.concern1) public ImageView concern1; //关注图标1
    @BindView(R.id.concern2) public ImageView concern2; //关注图标2

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound and both list adapters are built before any data arrives, so the
        // response callbacks can always reach them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_customer_detail);
        ButterKnife.bind(this);
        color_orange = ContextCompat.getColor(this, R.color.custom_orange);
        color_gray = ContextCompat.getColor(this, R.color.gray_custom);
        color_black = ContextCompat.getColor(this, R.color.black_custom4);
        initView();
        // Loaded after initView but before initData, because every request reads
        // userEntity.seller_id, while the refresh and load-more listeners set up by initView only
        // fire later.
        userEntity = UserEntityStore.loadUserEntity();
        if (savedInstanceState == null) {
            initData();
        } else {
            CustomerDetailData data = (CustomerDetailData)savedInstanceState.getSerializable("data");
            // update() dereferences data in the remark, label, set, phone and list updates, so
            // when no snapshot was saved everything is fetched from the server instead.
            if (data == null) {
                initData();
            } else {
                // The restored snapshot is rendered without any network request; a pull-to-refresh
                // fetches fresh data afterwards.
                update(data);
            }
        }
    }

    private UserEntity userEntity;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The snapshot may still be null if the detail response had not arrived yet; onCreate
        // handles that case by fetching again.
        outState.putSerializable("data", data);
    }

    /**
     * A null context or an empty id returns silently without opening anything; the id is stored as
     * the "customerId" extra that every request reads back.
     */
    public static void withCustomerId(Context context, String customerId) {
        if (context == null || TextUtils.isEmpty(customerId)) {
            return;
        }
        context.startActivity(new Intent(context, CustomerDetailActivity.class).putExtra("customerId", customerId));
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @OnClick(R.id.send)
    public void send() {
        ImageUtils.openEnterpriseWeChat(this);
    }

    @OnClick(R.id.tab_interact)
    public void tabInteract() {
        updateTabUi(INTERACT);
        // Switching tabs only swaps the adapter; both adapters keep their loaded pages, so
        // returning to a tab costs no request.
        rv.setAdapter(browseRecordsLoadMoreAdapter);
    }

    @OnClick(R.id.tab_ai)
    public void tabAI() {
    }

    @OnClick(R.id.tab_order)
    public void tabOrder() {
        updateTabUi(ORDER);
        rv.setAdapter(customerOrderLoadMoreAdapter);
    }

    /**
     * Exactly one tab gets black text and a visible underline, for example ORDER (2) shows line3
     * and hides line1 and line2.
     */
    public void updateTabUi(int tab) {
        tab_interact_tv.setTextColor(tab == INTERACT ? color_black : color_gray);
        tab_order_tv.setTextColor(tab == ORDER ? color_black : color_gray);
        tab_ai_tv.setTextColor(tab == AI ? color_black : color_gray);
        line1.setVisibility(tab == INTERACT ? View.VISIBLE : View.GONE);
        line2.setVisibility(tab == AI ? View.VISIBLE : View.GONE);
        line3.setVisibility(tab == ORDER ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        initRefreshView();
        initListView();
    }

    private void initListView() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The listener asks for the page after the last one recorded in data, so with page 1
        // loaded it requests page 2; nothing is requested until a snapshot exists.
        browseRecordsLoadMoreAdapter = new LoadMoreAdapter<EmptyViewAdapter<RecordAdapter>>(new EmptyViewAdapter<RecordAdapter>(
                new RecordAdapter(this, false)), new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                if(data != null) {
                    // The footer goes to state 1 before the request; getBrowseRecordData puts it
                    // back to 0 once the response arrives.
                    browseRecordsLoadMoreAdapter.setLoadState(1);
                    getBrowseRecordData(data.customerBrowseRecordsPage + 1);
                }
            }
        });
        customerOrderLoadMoreAdapter = new LoadMoreAdapter<EmptyViewAdapter<CustomerOrderAdapter>>(new EmptyViewAdapter<CustomerOrderAdapter>(
                new CustomerOrderAdapter(this)
            ),
            new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                        if(data != null) {
                            // Same scheme as the browse list, paging from data.customerOrdersPage.
                            customerOrderLoadMoreAdapter.setLoadState(1);
                            getOrderData(data.customerOrdersPage + 1);
                        }
                    }
                }
            );
        rv.setAdapter(browseRecordsLoadMoreAdapter);
    }

    private void initRefreshView() {
        // The offset is 0 while the app bar is fully expanded and negative as it collapses, for
        // example -120, so pull-to-refresh only works with the header fully open.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                swipeRefreshLayout.setEnabled(i >= 0);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sends all three requests again, each for page 1.
                initData();
            }
        });
    }

    /**
     * The three requests go out back to back without waiting for each other, so their responses
     * can arrive in any order, and each mapper call may receive a null snapshot if it comes first.
     */
    private void initData() {
        initMainData();
        getOrderData(1);
        getBrowseRecordData(1);
    }

    private void initMainData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_customerdetail");
            jsonObject.put("seller_id", userEntity.seller_id);
            jsonObject.put("customerid",getIntent().getStringExtra("customerId"));
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "StatisticsSever", ApiConstants.STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(final int errorCode, final String responseContent, final Throwable error) {
                    // Stopped before parsing so the spinner also ends on an empty or failed
                    // response; this is the only request that clears it.
                    swipeRefreshLayout.setRefreshing(false);
                    CustomerDetailRes res = JsonUtils.fromJson(responseContent, CustomerDetailRes.class);
                    if (res == null){
                        return;
                    }
                    if (res.isSuccess()) {
                        CustomerDetailRes.Data data = res.Data;
                        if (data != null) {
                            // The mapper receives the current snapshot and the response, and
                            // whatever it returns becomes the new data through updateMainView.
                            updateMainView(CustomerDataMapper.mapCustomerDetail(CustomerDetailActivity.this.data, data));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getOrderData(final int pageIndex) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_tjorder_list");
            jsonObject.put("seller_id", userEntity.seller_id);
            // The page index is both sent to the server and handed to the mapper, which also
            // receives the current snapshot.
            jsonObject.put("page_index", pageIndex);
            jsonObject.put("customerid",getIntent().getStringExtra("customerId"));
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "StatisticsSever", ApiConstants.STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(final int errorCode, final String responseContent, final Throwable error) {
                    CustomerOrderRes res = JsonUtils.fromJson(responseContent, CustomerOrderRes.class);
                    if (res == null){
                        return;
                    }
                    if (res.isSuccess()) {
                        List<CustomerOrderRes.Order> orders = res.Data;
                        if (orders != null) {
                            updateOrdersView(CustomerDataMapper.applyOrders(CustomerDetailActivity.this.data, pageIndex, orders));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getBrowseRecordData(final int pageIndex) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_browse_list");
            jsonObject.put("seller_id", userEntity.seller_id);
            jsonObject.put("page_index", pageIndex);
            jsonObject.put("customerid",getIntent().getStringExtra("customerId"));
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "StatisticsSever", ApiConstants.STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(final int errorCode, final String responseContent, final Throwable error) {
                    // Only load-more calls (page 2 and later) put the footer into state 1, so only
                    // they reset it, and that happens before parsing so a failed or empty response
                    // still leaves state 1.
                    if (pageIndex > 1) {
                        browseRecordsLoadMoreAdapter.setLoadState(0);
                    }
                    RecordResponse res = JsonUtils.fromJson(responseContent, RecordResponse.class);
                    if (res == null){
                        return;
                    }
                    if (res.isSuccess()) {
                        List<ContactsEntity> entities = res.Data;
                        if (entities != null) {
                            updateBrowseRecordsView(CustomerDataMapper.applyBrowseRecords(CustomerDetailActivity.this.data, pageIndex, entities));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These setters replace the shared snapshot before redrawing; updateListView and update redraw
     * more than one part from the same snapshot.
     */
    private void updateMainView(CustomerDetailData data) {
        this.data = data;
        updateMainView();
    }

    private void updateBrowseRecordsView(CustomerDetailData data) {
        this.data = data;
        updateBrowseRecordsView();
    }

    private void updateOrdersView(CustomerDetailData data) {
        this.data = data;
        updateOrdersView();
    }

    private void updateListView(CustomerDetailData data) {
        this.data = data;
        updateBrowseRecordsView();
        updateOrdersView();
    }

    private void update(CustomerDetailData data) {
        this.data = data;
        update();
    }

    public CustomerDetailData data;

    private void updateMoreView() {
        // The more button stays hidden until a snapshot exists, since more() has nothing to pass
        // to the settings screen without it.
        more.setVisibility(data != null ? View.VISIBLE : View.GONE);
    }

    private void updateTopView() {
        if (data != null) {
            ImageLoader2.loadScaled(portrait, data.portrait, 60, 60, true);
            // The name falls back to the nickname; with an empty name and nickname "Tom", the name
            // shows "Tom" and the nickname row below is hidden so it is not shown twice.
            name.setText(StringUtils.defaultIfEmpty(data.name, data.nickName));
            // An empty nickname is shown with the fallback text "无"; an empty score is shown as
            // "0".
            nick_name.setText(StringUtils.createBuilder().append("昵称：").appendWithFallback(data.nickName, "无").build());
            nick_name.setVisibility(TextUtils.isEmpty(data.name) ? View.GONE : View.VISIBLE);
            score.setText(StringUtils.createBuilder().append("积分：").appendWithFallback(data.score, "0").build());
            // male is a nullable Boolean: true shows the man icon, false the woman icon, and null
            // sets resource 0, which clears the image.
            gender.setImageResource(data.male != null ? data.male ? R.drawable.ico_man : R.drawable.ico_woman : 0);
            vip.setImageResource(data.vip ? R.drawable.ico_vipcard : 0);
            create_time.setText(data.createTime);
            create_time.setVisibility(TextUtils.isEmpty(data.createTime) ? View.GONE : View.VISIBLE);
            source.setText(StringUtils.createBuilder().append("来源：").appendWithFallback(data.source, "未知").build());
            source.setVisibility(TextUtils.isEmpty(data.source) ? View.GONE : View.VISIBLE);
        }
    }

    private void updateConcern() {
        if (data != null) {
            // While a follow request is pending the label shows the loading text; both icons
            // always show the current follow state.
            concernTv.setText(data.isSettingConern ? "加载中..." : "关注");
            concern2.setImageResource(data.concern ? R.drawable.ico_yiguanzhu : R.drawable.ico_meiguanzhu);
            concern1.setImageResource(data.concern ? R.drawable.ico_yiguanzhu : R.drawable.ico_meiguanzhu);
        }
    }

    private void updateRemark() {
        // This method, like updateLabel, updateSet and updatePhone, reads data without a null
        // check, so it is only reached through updateMainView after a snapshot has been set.
        remark_layout.setVisibility(TextUtils.isEmpty(data.remark) ? View.GONE : View.VISIBLE);
        remark.setText(data.remark);
    }

    private void updateLabel(LayoutInflater layoutInflater) {
        boolean exist = data.labels != null && data.labels.size() > 0;
        label_layout.setVisibility(exist ? View.VISIBLE : View.GONE);
        // Old chips are removed before rebuilding, so repeated updates never stack duplicate
        // labels.
        label_container.removeAllViews();
        if (exist) {
            for (String label : data.labels) {
                // Each chip is inflated with attachToRoot false and added by hand, so the
                // container's layout params apply without attaching twice.
                View view = layoutInflater.inflate(R.layout.item_label_customer_detail, label_container, false);
                TextView tv = view.findViewById(R.id.tv);
                tv.setText(label);
                label_container.addView(view);
            }
        }
    }

    private void updateSet() {
        boolean noRemark = TextUtils.isEmpty(data.remark);
        boolean noLabels = data.labels == null || data.labels.size() <= 0;
        // only shown while neither remark nor labels are set
        set.setVisibility(noRemark && noLabels ? View.VISIBLE : View.GONE);
    }

    private void updatePhone(LayoutInflater layoutInflater) {
        boolean has = data.phones != null && data.phones.size() > 0;
        phone_layout.setVisibility(has ? View.VISIBLE : View.GONE);
        phone_container.removeAllViews();
        if(has) {
            for (int i = 0; i < data.phones.size(); i++) {
                // A divider goes before every phone except the first, so three phones give five
                // children: phone, divider, phone, divider, phone.
                if (i > 0) {
                    phone_container.addView(layoutInflater.inflate(R.layout.item_divider_customer_detail, phone_container, false));
                }
                TextView tv = (TextView) layoutInflater.inflate(R.layout.item_phone_customer_detail, phone_container, false);
                tv.setText(data.phones.get(i));
                phone_container.addView(tv);
            }
        }
    }

    private void update() {
        updateMainView();
        updateBrowseRecordsView();
        updateOrdersView();
    }

    /**
     * Header parts are redrawn in a fixed order, with one inflater shared by the phone and label
     * rows.
     */
    private void updateMainView() {
        updateMoreView();
        updateTopView();
        updateConcern();
        LayoutInflater layoutInflater = getLayoutInflater();
        updatePhone(layoutInflater);
        updateRemark();
        updateLabel(layoutInflater);
        updateSet();
        // Invalidates the app bar from any thread so the collapsing header redraws after its
        // contents changed.
        appBarLayout.postInvalidate();
    }

    private void updateBrowseRecordsView() {
        // mergeData gets the whole record list held by the snapshot; a true result puts the footer
        // in state 0, false puts it in state 2.
        boolean success = browseRecordsLoadMoreAdapter.getInnerAdapter().getInnerAdapter().mergeData(data.customerBrowseRecords);
        if(success) {
            browseRecordsLoadMoreAdapter.setLoadState(0);
        } else {
            browseRecordsLoadMoreAdapter.setLoadState(2);
        }
    }

    private void updateOrdersView() {
        // The same footer rule as the browse list, driven by the result of updateOrders.
        boolean success = customerOrderLoadMoreAdapter.getInnerAdapter().getInnerAdapter().updateOrders(data.customerOrders);
        if(success) {
            customerOrderLoadMoreAdapter.setLoadState(0);
        } else {
            customerOrderLoadMoreAdapter.setLoadState(2);
        }
    }

    @OnClick(R.id.more)
    public void more() {
        if(data != null) {
            // The snapshot goes to the settings screen as a Serializable extra under "data";
            // request code 11 equals REQ_SET, which onActivityResult checks.
            startActivityForResult(new Intent(this, CustomerSettingActivity.class)
                    .putExtra("data", data), 11);
        }
    }

    @OnClick(R.id.set)
    public void set() {
        if(data != null) {
            // The set and edit entries open the same detail settings screen with the same extra
            // and request code.
            startActivityForResult(new Intent(this, CustomerSettingDetailActivity.class)
                    .putExtra("data", data), 11);
        }
    }

    @OnClick(R.id.edit)
    public void edit() {
        if(data != null) {
            startActivityForResult(new Intent(this, CustomerSettingDetailActivity.class)
                            .putExtra("data", data), 11);
        }
    }

    @OnClick(R.id.concernLayout)
    public void changeConcern() {
        // isSettingConern blocks a second request while one is pending and switches the label to
        // the loading text at once.
        if(data != null && !data.isSettingConern){
            data.isSettingConern = true;
            updateConcern();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("RewardTaskAction", "followcustomer");
                // seller_id is read from a freshly loaded UserEntity here, not from the userEntity
                // field.
                jsonObject.put("seller_id", UserEntityStore.loadUserEntity().seller_id);
                jsonObject.put("customerid", data.id);
                // The request asks for the opposite of the current state: when already followed it
                // sends 0, otherwise 1.
                jsonObject.put("is_follow", data.concern ? 0 : 1);
                AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "StatisticsSever", ApiConstants.STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(final int errorCode, final String responseContent, final Throwable error) {
                        // The pending flag is cleared on every response, including an empty one,
                        // so the button works again.
                        data.isSettingConern = false;
                        CustomerBaseRes res = JsonUtils.fromJson(responseContent, CustomerBaseRes.class);
                        if (res != null && res.isSuccess()) {
                            // The local state flips only after the server confirms, and the
                            // changed snapshot is then passed to the application's global data.
                            data.concern = !data.concern;
                            ((MaisidiApplication) getApplication()).getGlobalData().updateCustomer(data);
                        }else if (res != null) {
                            ToastUtils.showMessage(res.getMsg());
                        }
                        // Runs on every path so the label leaves the loading text and the icons
                        // match the final state.
                        updateConcern();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final int REQ_SET = 11;
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the settings screens opened with REQ_SET and returned with RESULT_OK
        // are handled.
        if(requestCode == REQ_SET && resultCode == RESULT_OK) {
            CustomerDetailData customerDetailData = (CustomerDetailData) data.getSerializableExtra("data");
            if(customerDetailData != null) {
                // When the returned follow state differs from the current one, changeConcern sends
                // the toggle request for the current snapshot and the returned snapshot is not
                // applied; otherwise the returned snapshot replaces data and every part is
                // redrawn.
                if(customerDetailData.concern != this.data.concern) {
                    changeConcern();
                } else {
                    update(customerDetailData);
                }
            }
        }
    }
}
