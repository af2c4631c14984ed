/*
 * Builds the account screen: it inflates a layout, binds its views with ButterKnife, and shows or
 * hides each section according to the role menu read from the application's global cart state.
 * After that setup it observes the global user and order-count LiveData. Every non-null user
 * refreshes the header and, for visible sections only, the auth label, red-packet counts and punch
 * status, the last two fetched over HTTP through AsyncHttpUtils. A broadcast receiver, registered
 * for the view's lifetime, reloads the punch status when a punch action is announced. Most click
 * handlers start other activities, while the two punch buttons first obtain fine location
 * permission and continue from the permission result.
 */
package com.elvelin.framework.my;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.activity.response.MyRedResponse;
import com.elvelin.framework.auth.UserAuthActivity;
import com.elvelin.framework.auth.UserAuthFirstActivity;
import com.elvelin.framework.ixsania.activity.IxsaNiaRecordActivity;
import com.elvelin.framework.co_user.agent_for_client.choose_client.ChooseClientForAgentActivity;
import com.elvelin.framework.co_user.agent_for_client.other.info_by_serial_no.InfoByQueryingSerialNoActivity;
import com.elvelin.framework.co_user.agent_for_client.payment_info.list.PaymentInfoListActivity;
import com.elvelin.framework.co_user.order.list.OrderListActivity;
import com.elvelin.framework.co_user.order.pre_distribute.PreDistributeOrderListActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myred.activity.MyRedActivity;
import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.myself.activity.SetActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.custom.bussiness_card.BussinessCardActivity;
import com.elvelin.framework.myself.guide.activity.BalanceActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.punchcard.PunchCardActivity;
import com.elvelin.framework.reward2.SellerRewardActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.cart.CartViewModel.OrderCount;
import app.image2.ClipboardUtil;
import app.image2.TextNormalizer;
import app.dialog.OkDialog;
import app.util.PrefsManager;
import app.util.StringUtils;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.DateParseUtils;
import app.base.BaseFragment;
import app.shared.data.GlobalData;
import app.role.repo.CartState;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class MyFragment extends BaseFragment {
    @BindView(R.id.icon)
    public SimpleDraweeView icon;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.userid)
    public TextView userid;
    @BindView(R.id.wallet_balance_amount)
    public TextView wallet_balance_amount;
    @BindView(R.id.wallet_red_amount)
    public TextView wallet_red_amount;
    @BindView(R.id.tixian_amount)
    public TextView tixian_amount;
    @BindView(R.id.auth_state)
    public TextView auth_state;

    @BindView(R.id.daifukuan_num)
    public TextView daifukuan_num;
    @BindView(R.id.daifahuo_num)
    public TextView daifahuo_num;
    @BindView(R.id.daishouhuo_num)
    public TextView daishouhuo_num;
    @BindView(R.id.daishouli_num)
    public TextView daishouli_num;
    @BindView(R.id.yiquxiao_num)
    public TextView yiquxiao_num;

    @BindView(R.id.swipe_refresh_widget)
    public PtrClassicFrameLayout mPtrFrame;

    @BindView(R.id.role)
    public TextView role;

    @BindView(R.id.llyt_card)
    public LinearLayout llyt_card;
    @BindView(R.id.llyt_customer)
    public LinearLayout llyt_customer;
    @BindView(R.id.llyt_reward)
    public LinearLayout llyt_reward;
    @BindView(R.id.llyt_shangban)
    public LinearLayout llyt_shangban;
    @BindView(R.id.llyt_xiaban)
    public LinearLayout llyt_xiaban;
    @BindView(R.id.shangban_state)
    public TextView shangban_state;
    @BindView(R.id.xiaban_state)
    public TextView xiaban_state;

    @BindView(R.id.llyt_task)
    public LinearLayout llyt_task;
    @BindView(R.id.llyt_order)
    public LinearLayout llyt_order;
    @BindView(R.id.llyt_wallet)
    public LinearLayout llyt_wallet;
    @BindView(R.id.llyt_auth)
    public LinearLayout llyt_auth;
    @BindView(R.id.llyt_tixian)
    public LinearLayout llyt_tixian;

    /**
     * Badge for the pre-distribute entry, driven only by the order-count observer set up in
     * onViewCreated.
     */
    @BindView(R.id.pre_distribtute_order_count)
    public TextView pre_distribtute_order_count;
    @BindView(R.id.pre_distribtute_order)
    public LinearLayout pre_distribtute_order;
    @BindView(R.id.serial_no_query)
    public LinearLayout serial_no_query;
    @BindView(R.id.payment_info)
    public LinearLayout payment_info;
    @BindView(R.id.client_account_balance)
    public LinearLayout client_account_balance;


    /**
     * Holds the latest user from the global LiveData and is null until the first emission;
     * initData, loadRedData, loadPunchStatus and updateAuthState read it without checks, so they
     * must only run once it is set.
     */
    public UserEntity userEntity;

    /**
     * Posts a JSON body with action get_redall, the seller id and user type "0" to the red URL. A
     * failed response shows its Message when that is non-empty, and otherwise shows the generic
     * request-error text. Any exception during parsing or display is only printed, so the screen
     * keeps its previous values.
     */
    public final void loadRedData() {
        JsonObject value = new JsonObject();
        value.addProperty("ActivityAction", "get_redall");
        value.addProperty("user_id", userEntity.getSeller_id());
        value.addProperty("user_type", "0");
        AsyncHttpUtils.getInstance().post2(value.toString(), ApiConstants.redUrl, ApiConstants.redTag,
                new AsyncHttpUtils.OnResponseListener() {

                    @Override
                    public void onResponse(int statusCode, String responseString, Throwable error) {
                        try {
                            MyRedResponse Response = JsonUtils.fromJson(responseString, MyRedResponse.class);
                            // Success needs a parsed response, a non-empty Code and isSuccess(); a
                            // response with an empty Code goes to the Message branch.
                            if (Response != null && !TextUtils.isEmpty(Response.Code) && Response.isSuccess()) {
                                wallet_red_amount.setText(String.valueOf(Response.Data.no_open));
                                // The unopened count is shown and also stored, together with the
                                // opened and overdue counts, as strings under three preference
                                // keys.
                                PrefsManager.getInstance().putString2("red_unremoved", String.valueOf(Response.Data.no_open));
                                PrefsManager.getInstance().putString2("red_removed", String.valueOf(Response.Data.open_num));
                                PrefsManager.getInstance().putString2("red_nousedremoved", String.valueOf(Response.Data.overdue_num));
                            } else if (Response != null && !TextUtils.isEmpty(Response.Message)) {
                                showToast(Response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fills the header from userEntity: a null seller name becomes empty text, and the logo loads
     * scaled to 74 by 74. The id goes into the my_v2_userid format string, and both amounts pass
     * through formatPrice, with the withdrawable one prefixed by the money string.
     */
    public final void initData() {
        name.setText(TextNormalizer.nullToEmpty(userEntity.getSeller_name()));
        ImageLoader2.loadScaled(icon, userEntity.getLogo_url(), 74, 74, true);
        userid.setText(String.format(getString(R.string.my_v2_userid), userEntity.getSeller_id()));
        wallet_balance_amount.setText(ClipboardUtil.formatPrice(userEntity.balance_amount));
        tixian_amount.setText(getString(R.string.money) + ClipboardUtil.formatPrice(userEntity.can_total_amount));
    }

    @OnClick(R.id.icon)
    public void icon() {
        startActivity(new Intent(getActivity(), MyUserActivity.class));
    }

    @OnClick(R.id.wallet_red)
    public void wallet_red() {
        // Passes the whole user entity and an unRemoved flag of 1 to the red-packet screen.
        startActivity(new Intent(getActivity(), MyRedActivity.class).putExtra("UserEntity", userEntity).putExtra("unRemoved", 1));
    }

    @OnClick(R.id.wallet_balance)
    public void wallet_balance() {
        startActivity(new Intent(getActivity(), BalanceActivity.class));
    }

    @OnClick(R.id.llyt_tixian)
    public void llyt_tixian() {
        startActivity(new Intent(getActivity(), MySelfGuideActivity.class));
    }

    @OnClick(R.id.llyt_auth)
    public void llyt_auth() {
        // A null user ignores the tap. Status 4, 6 or 7 also does nothing, and 5 opens the
        // first-step auth screen. Every other value, 1 to 3 included, opens UserAuthActivity with
        // the status as the "state" extra.
        if (userEntity == null) return;
        switch (userEntity.distribution_status) {
            case 4:
            case 6:
            case 7:
            {
                return;
            }
            case 5: {
                startActivity(new Intent(getActivity(), UserAuthFirstActivity.class));
                return;
            }
        }
        startActivity(new Intent(getActivity(), UserAuthActivity.class).putExtra("state", userEntity.distribution_status));
    }

    @OnClick(R.id.setting)
    public void setting() {
        startActivity(new Intent(getActivity(), SetActivity.class));
    }

    @OnClick(R.id.llyt_card)
    public void llyt_card() {
        startActivity(new Intent(getActivity(), BussinessCardActivity.class));
    }

    @OnClick(R.id.llyt_reward)
    public void llyt_reward() {
        startActivity(new Intent(getActivity(), SellerRewardActivity.class));
    }

    /**
     * The first code serves the llyt_shangban button (punch type 1) and the second the llyt_xiaban
     * button (type 2), both for permission requests and in onActivityResult.
     */
    private final static int REQUEST_CODE_PERMISSION_LOCATION = 1001;
    private final static int REQUEST_CODE_CHECK_SETTINGS = 1002;

    /**
     * Shows a tip dialog whose confirm button opens the system location-source settings; it
     * appears whenever the location request is refused.
     */
    public final void showLocationSettingsDialog() {
        OkDialog dialog = OkDialog.newInstance(getString(R.string.app_tip), getString(R.string.punchcard_tip1), getString(R.string.to_setting));
        dialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        dialog.show(getParentFragmentManager(), OkDialog.class.getName());
    }

    @OnClick(R.id.llyt_shangban)
    public void llyt_shangban() {
        // The tag is a Boolean set only by a successful loadPunchStatus reply, so until one
        // arrives the tap is ignored; once set, its value is forwarded as the "tag" extra.
        if (llyt_shangban.getTag() == null || !(llyt_shangban.getTag() instanceof Boolean)) {
            return;
        }
        // Without fine location permission, the request goes through this fragment, and the punch
        // screen opens from the permission result once it is granted.
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSION_LOCATION);
        } else {
            startActivity(new Intent(getActivity(), PunchCardActivity.class).putExtra("type", 1).putExtra("tag", (Boolean) llyt_shangban.getTag()));
        }
    }

    @OnClick(R.id.llyt_xiaban)
    public void llyt_xiaban() {
        // Works like the other punch button, but it requests with REQUEST_CODE_CHECK_SETTINGS and
        // the punch screen receives type 2.
        if (llyt_xiaban.getTag() == null || !(llyt_xiaban.getTag() instanceof Boolean)) {
            return;
        }
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_CHECK_SETTINGS);
        } else {
            startActivity(new Intent(getActivity(), PunchCardActivity.class).putExtra("type", 2).putExtra("tag", (Boolean) llyt_xiaban.getTag()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so only the first result is checked; an empty
        // array, as from a cancelled request, counts as refused and shows the settings dialog.
        boolean granted = grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED;
        // The request code selects which button's type (1 or 2) and tag go to the punch screen.
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            if (granted) {
                startActivity(new Intent(getActivity(), PunchCardActivity.class).putExtra("type", 1).putExtra("tag", (Boolean) llyt_shangban.getTag()));
            } else {
                showLocationSettingsDialog();
            }
        } else if (requestCode == REQUEST_CODE_CHECK_SETTINGS) {
            if (granted) {
                startActivity(new Intent(getActivity(), PunchCardActivity.class).putExtra("type", 2).putExtra("tag", (Boolean) llyt_xiaban.getTag()));
            } else {
                showLocationSettingsDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            if (resultCode == Activity.RESULT_OK) {//允许
                startActivity(new Intent(getActivity(), PunchCardActivity.class).putExtra("type", 1).putExtra("tag", (Boolean) llyt_shangban.getTag()));
            } else { // 禁止
                showLocationSettingsDialog();
            }
        } else if (requestCode == REQUEST_CODE_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {//允许
                startActivity(new Intent(getActivity(), PunchCardActivity.class).putExtra("type", 2).putExtra("tag", (Boolean) llyt_xiaban.getTag()));
            } else { // 禁止
                showLocationSettingsDialog();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; binding must happen before
        // onViewCreated, which reads the bound views.
        View view = inflater.inflate(R.layout.fragment_my_new, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Reloads the punch status when the punch broadcast arrives; it lives only between the
     * registration in onViewCreated and the removal in onDestroyView.
     */
    public BroadcastReceiver punchCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selberix.rms.ACTION_PUNCHCARD")) {
                loadPunchStatus();
            }
        }
    };

    @Override
    public void onDestroyView() {

        try {
            // Unregistering throws if the receiver is not registered; the exception is caught and
            // printed so teardown still reaches the super call.
            getActivity().unregisterReceiver(punchCardReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_PUNCHCARD");
        // The receiver is registered on the activity, so onDestroyView must unregister it from the
        // same activity.
        getActivity().registerReceiver(punchCardReceiver, filter);


        // Every optional section starts hidden; the role menu below turns sections on, and
        // refreshContent later decides its network calls from these visibilities.
        llyt_task.setVisibility(View.GONE);//默认隐藏任务管理
        llyt_order.setVisibility(View.GONE);
        llyt_wallet.setVisibility(View.GONE);
        llyt_auth.setVisibility(View.GONE);
        llyt_tixian.setVisibility(View.GONE);
        llyt_shangban.setVisibility(View.GONE);
        llyt_xiaban.setVisibility(View.GONE);
        pre_distribtute_order.setVisibility(View.GONE);
        llyt_card.setVisibility(View.GONE);
        llyt_customer.setVisibility(View.GONE);
        llyt_reward.setVisibility(View.GONE);//隐藏我的奖金
        serial_no_query.setVisibility(View.GONE);
        payment_info.setVisibility(View.GONE);
        client_account_balance.setVisibility(View.GONE);

        // Without a cart state or role, every section stays hidden and no pull-to-refresh handler
        // is installed.
        CartState cartState = ((MaisidiApplication)getContext().getApplicationContext()).getGlobalData().getCartState().getValue();
        if (cartState != null && cartState.role != null) {
            GetRoleInfoRes.Role role = cartState.role;
            // the role line stays hidden for this one account
            if (!"19900000000".equals(PrefsManager.getInstance().getPrefs().getString("euserName", ""))) {
                // The names are joined with two spaces only when both are present: client A and
                // role B give "A  B", role B alone gives "B", and both empty hide the line.
                this.role.setText(StringUtils.createBuilder().appendIfNotEmpty(role.client_name).
                        appendIfNotEmpty((StringUtils.isNotEmpty(role.client_name) && StringUtils.isNotEmpty(role.role_name)) ? "  " : null).
                        appendIfNotEmpty(role.role_name).build());
                this.role.setVisibility(StringUtils.isEmpty(role.client_name) && StringUtils.isEmpty(role.role_name) ? View.GONE : View.VISIBLE);
            } else {
                this.role.setVisibility(View.GONE);
            }
            // A role with this menu reveals one section per recognised child name; unmatched names
            // are ignored, and a null child list reveals nothing.
            GetRoleInfoRes.Menu menu = role.getMenu("我的");
            if (menu != null) {
                if (menu.child != null) {
                    for (GetRoleInfoRes.Menu item : menu.child) {
                        if ("任务管理".equals(item.menu_name)) {
                            llyt_task.setVisibility(View.VISIBLE);
                        } else if ("账户金额".equals(item.menu_name)) {
                            llyt_wallet.setVisibility(View.VISIBLE);
                        } else if ("身份认证".equals(item.menu_name)) {
                            llyt_auth.setVisibility(View.VISIBLE);
                        } else if ("我要提现".equals(item.menu_name)) {
                            llyt_tixian.setVisibility(View.VISIBLE);
                        } else if ("我的名片".equals(item.menu_name)) {
                            llyt_card.setVisibility(View.VISIBLE);
                        } else if ("我的奖金".equals(item.menu_name)) {
                            llyt_reward.setVisibility(View.VISIBLE);
                        } else if ("我的客户".equals(item.menu_name)) {
                            llyt_customer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // The second menu is checked only when the first is absent; it shows the order and
                // pre-distribute sections, and the three agent sections additionally need
                // hasValidState().
                if (role.getMenu("报价我的页面") != null) {
                    llyt_order.setVisibility(View.VISIBLE);
                    pre_distribtute_order.setVisibility(View.VISIBLE);

                    if (cartState.hasValidState()) {
                        serial_no_query.setVisibility(View.VISIBLE);
                        payment_info.setVisibility(View.VISIBLE);
                        client_account_balance.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A pull may start only when the content cannot scroll further up. Starting one
            // requests the seller's basic info and, for price-providing roles, reloads order
            // states. The header is closed in the user observer when the user LiveData next emits.
            mPtrFrame.setLastUpdateTimeRelateObject(this);
            mPtrFrame.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                    return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                    new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
                    // The role here is the one captured when the view was created, so a later
                    // change to the cart state does not affect this check.
                    if (role.isProvidePrice()) {
                        ((MaisidiApplication) getActivity().getApplication()).getGlobalData().cartViewModel.loadOrderStates();
                    }
                }
            });
        }

        GlobalData globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
        // A null count hides the badge, and so does a count of 0; larger counts show it, capped at
        // the text 99+, so 150 reads "99+" and 7 reads "7".
        globalData.cartViewModel.orderStateCounts.observe(getViewLifecycleOwner(), new Observer<OrderCount>() {
            @Override
            public void onChanged(OrderCount orderCount) {
                if (orderCount == null) {
                    pre_distribtute_order_count.setVisibility(View.GONE);
                } else {
                    pre_distribtute_order_count.setVisibility(orderCount.count > 0 ? View.VISIBLE : View.GONE);
                    pre_distribtute_order_count.setText(orderCount.count > 99 ? "99+" : ("" + orderCount.count));
                }
            }
        });

        // Registered after the menu has set section visibilities, because refreshContent picks
        // what to load from them. refreshComplete runs on every emission and ends any pull in
        // progress. A null user still clears userEntity but leaves the old content on screen.
        globalData.getUser().observe(getViewLifecycleOwner(), new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity value) {
                userEntity = value;

                mPtrFrame.refreshComplete();
                if (value != null) {
                    refreshContent();
                }
            }
        });
    }

    @OnClick(R.id.task_my)
    public void task_my() {
        startActivity(new Intent(getActivity(), IxsaNiaRecordActivity.class));
    }

    @OnClick(R.id.task_shenhezhong)
    public void task_shenhezhong() {
        startActivity(new Intent(getActivity(), IxsaNiaRecordActivity.class).putExtra("item", 1));
    }

    @OnClick(R.id.task_bohui)
    public void task_bohui() {
        startActivity(new Intent(getActivity(), IxsaNiaRecordActivity.class).putExtra("item", 2));
    }

    @OnClick(R.id.task_yiwancheng)
    public void task_yiwancheng() {
        startActivity(new Intent(getActivity(), IxsaNiaRecordActivity.class).putExtra("item", 4));
    }

    @OnClick(R.id.task_daicanyu)
    public void task_daicanyu() {
        // Opens no activity; it broadcasts a tab-switch request for item 0 with smooth scrolling,
        // leaving a receiver registered for that action to act on it.
        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));
    }

    @OnClick(R.id.llyt_order_all)
    public void llyt_order_all() {
        // Each order button opens OrderListActivity with a status string: the empty string for the
        // full list, and a fixed code per button, passed through unchanged.
        OrderListActivity.start(getContext(), "");
    }


    @OnClick(R.id.llyt_daifukuan)
    public void llyt_daifukuan() {
        OrderListActivity.start(getContext(), "0");
    }

    @OnClick(R.id.llyt_daifahuo)
    public void llyt_daifahuo() {
        OrderListActivity.start(getContext(), "102");
    }

    @OnClick(R.id.llyt_daishouhuo)
    public void llyt_daishouhuo() {
        OrderListActivity.start(getContext(), "101");
    }

    @OnClick(R.id.llyt_daishouli)
    public void llyt_daishouli() {
        OrderListActivity.start(getContext(), "100");
    }

    @OnClick(R.id.llyt_yiquxiao)
    public void llyt_yiquxiao() {
        OrderListActivity.start(getContext(), "11");
    }

    /**
     * Runs on each non-null user. The header always updates, while the auth label, red data and
     * punch status load only for sections currently visible, so a role that hides a section also
     * skips its request.
     */
    public final void refreshContent() {
        initData();
        if (llyt_auth.getVisibility() == View.VISIBLE) {
            updateAuthState();
        }
        if (llyt_wallet.getVisibility() == View.VISIBLE) {
            loadRedData();
        }
        if (llyt_shangban.getVisibility() == View.VISIBLE) {
            loadPunchStatus();
        }
    }

    //获取上下班签到状态
    public final void loadPunchStatus() {

        // Asks the punch URL for the seller's punch state; on success
        // DateParseUtils.parseSignStatus turns the reply's Data into a status code.
        JsonObject value = new JsonObject();
        value.addProperty("RewardTaskAction", "task_ispunched");
        value.addProperty("seller_id", userEntity.seller_id);

        AsyncHttpUtils.getInstance().post2(value.toString(), ApiConstants.punchUrl, ApiConstants.punchTag, new AsyncHttpUtils.OnResponseListener() {

            @Override
            public void onResponse(int statusCode, String responseString, Throwable error) {
                try {
                    StringResponse response = JsonUtils.fromJson(responseString, StringResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // The buttons are enabled only after a successful reply; a failed request
                        // leaves their tags and enabled state unchanged.
                        llyt_shangban.setEnabled(true);
                        llyt_xiaban.setEnabled(true);
                        int status = DateParseUtils.parseSignStatus(response.Data);
                        // Status 0 gives both tags true, 1 only llyt_xiaban, 2 only llyt_shangban,
                        // and any other value gives both false. A true tag pairs with the
                        // my_v2_daka_weiqiandao label and a false one with my_v2_daka_yiqiandao.
                        llyt_shangban.setTag(status == 0 || status == 2);
                        llyt_xiaban.setTag(status == 0 || status == 1);
                        shangban_state.setText(status == 0 || status == 2 ? R.string.my_v2_daka_weiqiandao : R.string.my_v2_daka_yiqiandao);
                        xiaban_state.setText(status == 0 || status == 1 ? R.string.my_v2_daka_weiqiandao : R.string.my_v2_daka_yiqiandao);
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps distribution_status to a label, with 4 and 7 sharing one string; a status outside 1 to
     * 7 leaves the previous text in place.
     */
    public final void updateAuthState() {
        switch (userEntity.distribution_status) {
            case 1: {
                auth_state.setText(R.string.userauth_state_success);
                break;
            }
            case 2: {
                auth_state.setText(R.string.userauth_state_ing);
                break;
            }
            case 3: {
                auth_state.setText(R.string.userauth_state_fail);
                break;
            }
            case 4:
            case 7: {
                auth_state.setText(R.string.userauth_state_back_auth);
                break;
            }
            case 5: {
                auth_state.setText(R.string.userauth_state_normal);
                break;
            }
            case 6: {
                auth_state.setText(R.string.userauth_state_success_yhj);
                break;
            }
        }
    }

    @OnClick(R.id.payment_info)
    public void payment_info() {
        startActivity(new Intent(getActivity(), PaymentInfoListActivity.class));
    }

    @OnClick(R.id.serial_no_query)
    public void serial_no_query() {
        startActivity(new Intent(getActivity(), InfoByQueryingSerialNoActivity.class));
    }

    @OnClick(R.id.pre_distribtute_order)
    public void pre_distribtute_order() {
        startActivity(new Intent(getActivity(), PreDistributeOrderListActivity.class));
    }

    @OnClick(R.id.client_account_balance)
    public void client_account_balance() {
        // Unlike the other agent sections, this opens the client chooser through its own starter
        // in function mode 1.
        ChooseClientForAgentActivity.startWithFunctionMode(getContext(), 1);
    }
}
