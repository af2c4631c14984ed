/*
 * Shows a dialog that finds a customer's virtual coupons by mobile number and then exchanges the
 * chosen ones for a member. The get button does both jobs. While the mobile input row is shown, a
 * click runs loadECouponsByMobile. A successful non-empty result hides that row, shows the list
 * and fills the adapter. After that, a click gathers the checked rows through getSelectedEntities
 * and sends them through exchangeECoupons. A successful exchange broadcasts a refresh action and
 * dismisses the dialog. Both requests rely on userEntity, loaded in onCreate, and the exchange
 * also relies on memberId, read from the arguments in onViewCreated.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.adapter.GetECouponAdapter;
import com.elvelin.framework.cashier.v2.response.ECouponLogResponse;
import com.elvelin.framework.cashier.v2.response.entity.ECouponLogEntity;
import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.util.JsonUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;
import app.shared.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class GetECouponFragment extends AppDialogFragment {
    /**
     * Read from the "memberid" argument in onViewCreated, or null when that key is absent; sent as
     * memberno in the exchange request.
     */
    public String memberId;
    /**
     * Loaded in onCreate; its seller_id goes into both requests, so neither may run before
     * onCreate.
     */
    public UserEntity userEntity;

    @BindView(android.R.id.list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.llyt_mobile)
    public LinearLayout llyt_mobile;
    @BindView(R.id.mobile)
    public EditText mobile;
    @BindView(R.id.get)
    public TextView get;

    /**
     * Stores the member id under "memberid", the same key onViewCreated reads back.
     */
    public static GetECouponFragment newInstance(String memberId) {
        GetECouponFragment dialog = new GetECouponFragment();
        Bundle args = new Bundle();
        args.putString("memberid", memberId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds a new list of the adapter's entities whose selected flag is true, skipping null
     * entries and keeping list order. It returns an empty list when no GetECouponAdapter is
     * attached or nothing is checked.
     */
    public final List<ECouponLogEntity> getSelectedEntities() {
        List<ECouponLogEntity> result = new ArrayList<>();
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter() instanceof GetECouponAdapter) {
            GetECouponAdapter adapter = (GetECouponAdapter) mRecyclerView.getAdapter();
            for (ECouponLogEntity entity : adapter.getEntities()) {
                if (entity != null) {
                    if (entity.selected)
                        result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * 获取指定手机号关联的虚拟券列表
     */
    public final void loadECouponsByMobile(final String mobile) {
        ((SuperActivity) getActivity()).showProgressDialog();
        // The lookup body carries the action name, the seller from userEntity and the trimmed
        // number passed in by get().
        JsonObject param = new JsonObject();
        param.addProperty("AccountAction", "get_elcc_mob");
        param.addProperty("seller_id", userEntity.seller_id);
        param.addProperty("mobile", mobile);
        // Only the body string s is inspected; the status code and throwable passed to the
        // callback are not used, so a failed call shows up as an unparsable or unsuccessful
        // response.
        AsyncHttpUtils.getInstance().post2(param.toString(), "AccountMainService", ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    ((SuperActivity) getActivity()).hideProgressDialog();
                    // A response counts as success only when it parsed, has a non-empty Code and
                    // isSuccess() holds; every other case falls to the toast branch.
                    ECouponLogResponse response = JsonUtils.fromJson(s, ECouponLogResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        if (response.Data != null && response.Data.size() != 0) {
                            // After this row is hidden, its isShown() returns false, which
                            // switches get() from lookup mode to exchange mode for the rest of the
                            // dialog's life.
                            llyt_mobile.setVisibility(View.INVISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Nothing is selected yet, so the button shows the default label
                            // instead of a count.
                            get.setText(R.string.cashier_v2_settlement_dialog_ecoupon_get_default);
                            if (response.Data != null) {
                                if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter() instanceof GetECouponAdapter) {
                                    GetECouponAdapter adapter = (GetECouponAdapter) mRecyclerView.getAdapter();
                                    // Results are appended to the adapter's existing list; since
                                    // get() no longer reaches the lookup once the row is hidden,
                                    // the list is filled by one successful lookup.
                                    adapter.getEntities().addAll(response.Data);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // With no coupons found, the input row stays visible so another number
                            // can be tried.
                            ToastUtils.showToastResource(R.string.cashier_v2_settlement_dialog_ecoupon_null);
                        }
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            ((SuperActivity) getActivity()).showToast(response.Message);
                        } else {
                            ((SuperActivity) getActivity()).showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception is only logged; the progress dialog has already been hidden if
                    // the failure came after that call.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 兑换虚拟券
     */
    public final void exchangeECoupons(final List<ECouponLogEntity> entities) {
        ((SuperActivity) getActivity()).showProgressDialog();
        // The exchange body names the seller, the member, the current shop and sales person, and
        // the log ids of the chosen coupons.
        JsonObject param = new JsonObject();
        param.addProperty("AccountAction", "set_elcc_exchange");
        param.addProperty("seller_id", userEntity.seller_id);
        param.addProperty("memberno", memberId);
        // Shop and sales come from the application's GlobalData; when either value is unset, an
        // empty string is sent instead of stopping the request.
        GlobalData globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
        final ShopsEntity shops = globalData.getShop().getValue();
        final SaleShopsEntity sales = globalData.getSaleShops().getValue();
        param.addProperty("shop", shops != null ? shops.shopkeeperid : "");
        param.addProperty("sales", sales != null ? sales.id : "");
        JsonArray logIds = new JsonArray();
        // Only each entity's logid is sent, in list order; null entries add nothing.
        for (ECouponLogEntity entity : entities) {
            if (entity != null) {
                logIds.add(entity.logid);
            }
        }
        param.add("logIds", logIds);
        AsyncHttpUtils.getInstance().post2(param.toString(), "AccountMainService", ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    ((SuperActivity) getActivity()).hideProgressDialog();
                    BaseResponse response = JsonUtils.fromJson(s, BaseResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // On success, a broadcast with this action lets any registered receiver
                        // reload its coupon data before the dialog closes.
                        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_ECOUPON_REFRESH"));
                        dismiss();
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            ((SuperActivity) getActivity()).showToast(response.Message);
                        } else {
                            ((SuperActivity) getActivity()).showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so seller_id is ready before any button can trigger a
        // request.
        userEntity = UserEntityStore.loadUserEntity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_cashier_v2_get_ecoupon, container, false);
        // Binding must happen here, before onViewCreated touches mRecyclerView, get and the other
        // bound fields.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        memberId = getArguments().containsKey("memberid") ? getArguments().getString("memberid") : null;
        GetECouponAdapter adapter = new GetECouponAdapter(getActivity());
        // Each selection change recounts the checked rows, so the label always matches the
        // adapter's current state.
        adapter.setOnSelectListener(new GetECouponAdapter.OnSelectListener() {
            @Override
            public void onSelect() {
                List selectedEntities = getSelectedEntities();
                // For example, 3 checked rows put "3" into the formatted get label, and 0 restores
                // the default label.
                get.setText(selectedEntities.size() > 0 ? String.format(getString(R.string.cashier_v2_settlement_dialog_ecoupon_get), String.valueOf(selectedEntities.size())) : getString(R.string.cashier_v2_settlement_dialog_ecoupon_get_default));
            }
        });
        // getSelectedEntities finds the adapter through the RecyclerView, so it only works after
        // this line.
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick({R.id.get})
    public void get() {
        // isShown() is true only while the row and all its ancestors are visible, which holds
        // until a lookup returns coupons.
        if (llyt_mobile.isShown()) {
            String mobile = this.mobile.getText().toString().trim();
            // A blank or whitespace-only number is ignored without any message.
            if (TextUtils.isEmpty(mobile)) {
                return;
            }
            loadECouponsByMobile(mobile);
        } else {
            List<ECouponLogEntity> entities = getSelectedEntities();
            // An exchange with no checked coupons is not sent; a tip toast is shown instead.
            if (entities.size() == 0) {
                ToastUtils.showToastResource(R.string.cashier_v2_settlement_dialog_ecoupon_get_tip);
            } else {
                exchangeECoupons(entities);
            }
        }
    }
}
