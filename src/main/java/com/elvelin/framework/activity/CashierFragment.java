/*
 * Builds the cashier home screen from the current role's permissions, turning the child entries of
 * the role's cashier menu into feature flags and into tiles placed in two grids. onCreate fills
 * the shared fields (globalData, user, viewModel), onCreateView binds the views, and onViewCreated
 * builds the tiles and subscribes to the shop list, the selected shop and the phone-recycle
 * result. Choosing a shop requests its order list, and the observer registered by the order tile
 * turns that list into a badge count. Most tiles and the scan entry do nothing unless a shop is
 * currently selected in globalData.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.req.ShanhsReq;
import com.elvelin.framework.activity.req.ShopSaleOrderReq;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.cashier.AdministrationActivity;
import com.elvelin.framework.cashier.CodeActivity;
import com.elvelin.framework.cashier.VipActivity;
import com.elvelin.framework.cashier.v2.RalviTecActivity;
import com.elvelin.framework.cashier.v2.ScanSNActivity;
import com.elvelin.framework.cashier.v2.fragment.ShopChangeDialogFragment;
import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.customer.sale_stastic.SaleStasticActivity;
import com.elvelin.framework.evaluate.ProductEvaluationListActivity;
import com.elvelin.framework.micro_weapon_v2.list.FennoLixV2Activity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.card.ShopCardActivity;
import com.elvelin.framework.order.list.OrderListActivity;
import com.elvelin.framework.stage_apply.CodesActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.viewmodel.BountyViewModel;
import app.image2.TextNormalizer;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.RsaUtils;
import app.util.ToastUtils;
import app.shared.data.GlobalData;
import app.role.repo.CartState;

import java.util.List;

/**
 * Fragment whose layout is bound by ButterKnife, so every field below annotated with BindView is
 * null until onCreateView has run.
 */
public class CashierFragment extends BaseFragment {

    @BindView(R.id.grid_money)
    public GridLayout grid_money;
    @BindView(R.id.grid_vip)
    public GridLayout grid_vip;
    @BindView(R.id.vip_title)
    public TextView vip_title;
    @BindView(R.id.shopName)
    public TextView shopName;
    @BindView(R.id.shopChange)
    public ImageView shopChange;
    @BindView(R.id.llyt_code)
    public LinearLayout llyt_code;
    @BindView(R.id.llyt_lease)
    public LinearLayout llyt_lease;
    @BindView(R.id.llyt_recovery)
    public LinearLayout llyt_recovery;
    @BindView(R.id.llyt_scan)
    public LinearLayout llyt_scan;
    @BindView(R.id.llyt_huabei)
    public LinearLayout llyt_huabei;

    /**
     * Both flags start false and are set to true only by onViewCreated when the role holds the
     * matching child menu; the scan and huabei click handlers read them to decide between opening
     * a screen and showing a toast.
     */
    public boolean cashierEnabled;
    public boolean huabeiEnabled;

    /**
     * These three are assigned in onCreate, which runs before the view callbacks that read them.
     */
    public GlobalData globalData;
    public BountyViewModel viewModel;
    public UserEntity user;

    /**
     * Inflates without attaching to the container and binds this fragment's annotated views and
     * click handlers to it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cashier, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Builds the tiles from a one-time snapshot of the cart state, then wires the LiveData
     * observers to the view lifecycle so they stop when the view is destroyed.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The add methods only append views, so clearing both grids keeps tiles from piling up
        // when the view is created again for the same fragment.
        grid_money.removeAllViews();
        grid_vip.removeAllViews();

        // Read once with getValue: later changes to the cart state do not rebuild the tiles or
        // change the flags.
        CartState state = globalData.getCartState().getValue();

        // Enable features and add entries according to the cashier menus granted to the role
        if (state != null) {
            GetRoleInfoRes.Role role = state.role;
            if (role != null) {
                GetRoleInfoRes.Menu cashier = role.getMenu("收银台");
                // A missing cashier menu or a null child list leaves both flags false and both
                // grids empty, so only the fixed entries in the layout remain usable.
                if (cashier != null && cashier.child != null) {
                    // Tiles appear in the order of the child list; every tile except VIP goes into
                    // grid_money. Unmatched names are skipped, and a name listed twice adds its
                    // tile twice.
                    for (GetRoleInfoRes.Menu c : cashier.child) {
                        if ("收银".equals(c.menu_name)) {
                            this.cashierEnabled = true;
                        } else if ("由你花".equals(c.menu_name)) {
                            this.huabeiEnabled = true;
                        } else if ("招募会员".equals(c.menu_name)) {
                            addVipItem();
                        } else if ("门店名片".equals(c.menu_name)) {
                            addShopCardItem();
                        } else if ("店员管理".equals(c.menu_name)) {
                            addStaffAdminItem();
                        } else if ("订单管理".equals(c.menu_name)) {
                            addOrderItem();
                        } else if ("销售统计".equals(c.menu_name)) {
                            addSalesStatItem();
                        } else if ("手机回收".equals(c.menu_name)) {
                            addPhoneRecycleItem();
                        } else if ("爱保".equals(c.menu_name)) {
                            addRalvitecItem();
                        } else if ("微武器".equals(c.menu_name)) {
                            addWeaponItem();
                        } else if ("门店库存".equals(c.menu_name)) {
                            addStockItem();
                        } else if ("商品评价".equals(c.menu_name)) {
                            addEvaluationItem();
                        }
                    }
                }
            }
        }

        globalData.getShops().observe(getViewLifecycleOwner(), entities -> {
            // The switch icon shows only when there are at least two shops; INVISIBLE rather than
            // GONE keeps its space in the layout.
            shopChange.setVisibility(entities == null || entities.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
        });
        llyt_huabei.setVisibility(View.VISIBLE);
        // Evaluated after the loop, so the VIP section title is hidden exactly when no VIP tile
        // was added.
        vip_title.setVisibility(grid_vip.getChildCount() <= 0 ? View.GONE : View.VISIBLE);

        // Handles the result of the request sent by the phone-recycle tile, closing the progress
        // dialog that its click opened.
        viewModel.getShanhsResult().observe(getViewLifecycleOwner(), response -> {
            hideProgressDialog();
            // Success needs a non-empty Code and isSuccess; even then the page opens only when
            // Data.auth is exactly "1", otherwise the user sees the not-authorised tip.
            if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                if (response.Data != null && !TextUtils.isEmpty(response.Data.auth) && TextUtils.equals(response.Data.auth, "1")) {
                    startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", response.Data.url));
                } else {
                    showToast(R.string.cashier_home_tip_unauth);
                }
            } else {
                // On failure the server message is preferred, falling back to the generic
                // request-error string when it is empty or the response is null.
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });

        // Runs on every shop emission, including the value already held when observing starts: it
        // updates the shop name and asks for that shop's order list, whose result feeds the badge
        // created by addOrderItem.
        globalData.getShop().observe(getViewLifecycleOwner(), shopsEntity -> {
            if (shopsEntity == null) {
                return;
            }

            shopName.setText(TextNormalizer.nullToEmpty(shopsEntity.shopkeepername));
            ShopSaleOrderReq req = new ShopSaleOrderReq();
            req.seller_id = user.seller_id;
            req.shopkeeperid = shopsEntity.shopkeeperid;
            // State "0" selects the subset of orders the badge counts; the seller comes from the
            // user snapshot taken in onCreate.
            req.state = "0";
            req.shopseller = globalData.getSaleShop().getValue().id;

            viewModel.requestOrderList(req);
        });
    }

    /**
     * Click handlers below are bound by ButterKnife to the fixed entries in the layout,
     * independent of the role's menu.
     */
    @OnClick(R.id.llyt_code)
    public void llyt_code() {
        startActivity(new Intent(getActivity(), CodeActivity.class));
    }

    /**
     * Opens a fixed external page inside WebViewActivity, passed through the "url" extra.
     */
    @OnClick(R.id.llyt_lease)
    public void llyt_lease() {
        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", "https://bang.360.cn/union/productlist"));
    }

    @OnClick(R.id.llyt_recovery)
    public void llyt_recovery() {
        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", "https://bang.360.cn/m/hsxxglogin"));
    }

    /**
     * Does nothing without a selected shop; with one, the scan screen opens only if the role
     * granted the cashier child menu.
     */
    @OnClick(R.id.llyt_scan)
    public void llyt_scan() {
        if (globalData.getShop() == null || globalData.getShop().getValue() == null) {
            return;
        }

        if (cashierEnabled) {
            startActivity(new Intent(getActivity(), ScanSNActivity.class));
        } else {
            ToastUtils.showMessage("目前不支持此功能");
        }
    }

    /**
     * The huabei entry is made visible in onViewCreated for every role, so without the permission
     * a tap shows the not-supported toast instead.
     */
    @OnClick(R.id.llyt_huabei)
    public void llyt_huabei() {
        if (huabeiEnabled) {
            startActivity(new Intent(getContext(), CodesActivity.class));
        } else {
            ToastUtils.showMessage("目前不支持此功能");
        }
    }

    /**
     * Every add method follows this pattern: inflate the shared item layout with no parent so
     * createItemLayoutParams supplies its size, set icon and label, and open the target screen
     * only while a shop is selected. This one alone fills grid_vip.
     */
    public final void addVipItem() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_cashier_item, null);
        ImageView vipIcon = v.findViewById(R.id.icon);
        vipIcon.setImageResource(R.drawable.cashier_vip);

        TextView vipName = v.findViewById(R.id.name);
        vipName.setText(R.string.cashier_home_service_addvip);

        v.setOnClickListener(v1 -> {

            if (globalData.getShop() != null && globalData.getShop().getValue() != null) {
                Intent intent = new Intent(getActivity(), VipActivity.class);
                startActivity(intent);
            }
        });
        grid_vip.addView(v, createItemLayoutParams());
    }

    public final void addSalesStatItem() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_cashier_item, null);
        ImageView vipIcon = v.findViewById(R.id.icon);
        vipIcon.setImageResource(R.drawable.cashier_xiaoshou);

        TextView vipName = v.findViewById(R.id.name);
        vipName.setText(R.string.cashier_home_service_xiaoshou);

        v.setOnClickListener(v12 -> {
            if (globalData.getShop() != null && globalData.getShop().getValue() != null) {
                Intent intent = new Intent(getContext(), SaleStasticActivity.class);
                startActivity(intent);
            }
        });
        grid_money.addView(v, createItemLayoutParams());
    }

    public final void addShopCardItem() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_cashier_item, null);
        ImageView vipIcon = v.findViewById(R.id.icon);
        vipIcon.setImageResource(R.drawable.cashier_shop);

        TextView vipName = v.findViewById(R.id.name);
        vipName.setText(R.string.cashier_home_service_shop);

        v.setOnClickListener(v1 -> {
            if (globalData.getShop() != null && globalData.getShop().getValue() != null) {
                Intent intent = new Intent(getActivity(), ShopCardActivity.class);
                startActivity(intent);
            }
        });
        grid_money.addView(v, createItemLayoutParams());
    }

    /**
     * Unlike the other tiles, this click does not check for a selected shop; it shows a progress
     * dialog and sends the user's seller id and mobile, and the observer in onViewCreated opens
     * the result or reports the error.
     */
    public final void addPhoneRecycleItem() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_cashier_item, null);
        ImageView vipIcon = v.findViewById(R.id.icon);
        vipIcon.setImageResource(R.drawable.cashier_shanhs);

        TextView vipName = v.findViewById(R.id.name);
        vipName.setText(R.string.cashier_home_service_shanhs);

        v.setOnClickListener(v1 -> {
            showProgressDialog();
            ShanhsReq req = new ShanhsReq();
            req.seller_id = user.getSeller_id();
            req.mobile = user.getMobile();
            req.channel = "63425";
            viewModel.requestShanhs(req);
        });
        grid_money.addView(v, createItemLayoutParams());

    }

    public final void addStaffAdminItem() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_cashier_item, null);
        ImageView vipIcon = v.findViewById(R.id.icon);
        vipIcon.setImageResource(R.drawable.cashier_administration);

        TextView vipName = v.findViewById(R.id.name);
        vipName.setText(R.string.cashier_home_service_administration);

        v.setOnClickListener(v12 -> {
            if (globalData.getShop() != null && globalData.getShop().getValue() != null) {
                Intent intent = new Intent(getActivity(), AdministrationActivity.class);
                startActivity(intent);
            }
        });
        grid_money.addView(v, createItemLayoutParams());
    }

    /**
     * The tile carries a count badge that reflects the order list requested for the selected shop.
     */
    public final void addOrderItem() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_cashier_item, null);
        TextView count = v.findViewById(R.id.count);
        ImageView vipIcon = v.findViewById(R.id.icon);
        vipIcon.setImageResource(R.drawable.cashier_hank);

        TextView vipName = v.findViewById(R.id.name);
        vipName.setText(R.string.cashier_home_service_order);

        v.setOnClickListener(v12 -> {
            if (globalData.getShop() != null && globalData.getShop().getValue() != null) {
                OrderListActivity.start(getContext(), "S");
            }
        });
        grid_money.addView(v, createItemLayoutParams());
        // Registered only when this tile is added, so the order-list result is shown only for
        // roles with order management. A list of 0 hides the badge, 42 shows "42", and 150 shows
        // "99+".
        viewModel.getOrderListResult().observe(getViewLifecycleOwner(), orderListResponse -> {
            if (orderListResponse == null || orderListResponse.Data == null) {
                return;
            }
            count.setVisibility(orderListResponse.Data.list.size() > 0 ? View.VISIBLE : View.GONE);
            count.setText(orderListResponse.Data.list.size() > 99 ? "99+" : String.valueOf(orderListResponse.Data.list.size()));
        });
    }

    public final void addStockItem() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_cashier_item, null);
        ImageView vipIcon = v.findViewById(R.id.icon);
        vipIcon.setImageResource(R.drawable.cashier_kucun);

        TextView vipName = v.findViewById(R.id.name);
        vipName.setText(R.string.cashier_home_service_kucun);

        // The inner null check covers the sale shop as well, which the outer condition does not
        // test.
        v.setOnClickListener(v1 -> {
            if (globalData.getShop() != null && globalData.getShop().getValue() != null) {

                SaleShopsEntity salesman = globalData.getSaleShop().getValue();
                ShopsEntity shop = globalData.getShop().getValue();
                if (salesman == null || shop == null) {
                    return;
                }

                // Builds a query of salesperson code, organ, shopkeeper id and the current time as
                // a 14-digit yyyyMMddHHmmss stamp, so each tap yields a fresh payload.
                StringBuilder buffer = new StringBuilder();
                buffer.append("account=").append(salesman.code);
                buffer.append("&organid=").append(shop.organ);
                buffer.append("&shopkeeperid=").append(shop.shopkeeperid);
                buffer.append("&time=").append(DateUtils.formatDate("yyyyMMddHHmmss", System.currentTimeMillis()));

                // The stock page receives the query RSA-encrypted with this public key
                String rmsCode = RsaUtils.encryptRsa(buffer.toString(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGtLvb94fSCMytVt63+MHiAnYqBnwMqadBtDFyVYME8g2GL5wRwsCkLAR3QQyPSoI6Fq1N0bwncqqp9iIVr6niDYbZfIel2nxik2C+dPsaEGWZd6PvH6HS8P2ZtptNcM2+8Z52ZrSNsuxVr5C0j01tcuenS0au5IcyxC7kGZ1UzQIDAQAB");
                // The encrypted string is appended to the stock URL as the rmscode parameter as
                // is, with no further encoding here.
                String url = ApiConstants.STOCK_URL + "?rmscode=" + rmsCode;
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", url));
            }
        });
        grid_money.addView(v, createItemLayoutParams());
    }

    public final void addEvaluationItem() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_cashier_item, null);
        ImageView vipIcon = v.findViewById(R.id.icon);
        vipIcon.setImageResource(R.drawable.cashier_pingjia);

        TextView vipName = v.findViewById(R.id.name);
        vipName.setText(R.string.cashier_home_service_evaluation);

        v.setOnClickListener(v1 -> {
            if (globalData.getShop() != null && globalData.getShop().getValue() != null) {
                Intent intent = new Intent(getContext(), ProductEvaluationListActivity.class);
                startActivity(intent);
            }
        });
        grid_money.addView(v, createItemLayoutParams());
    }

    /**
     * Same pattern as the other shop-guarded tiles, opening RalviTecActivity.
     */
    public final void addRalvitecItem() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_cashier_item, null);
        ImageView vipIcon = v.findViewById(R.id.icon);
        vipIcon.setImageResource(R.drawable.cashier_ralvitec);

        TextView vipName = v.findViewById(R.id.name);
        vipName.setText(R.string.cashier_home_service_ralvitec);

        v.setOnClickListener(v1 -> {
            if (globalData.getShop() != null && globalData.getShop().getValue() != null) {
                Intent intent = new Intent(getActivity(), RalviTecActivity.class);
                startActivity(intent);
            }
        });
        grid_money.addView(v, createItemLayoutParams());
    }

    /**
     * Same pattern again, opening FennoLixV2Activity.
     */
    public final void addWeaponItem() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_cashier_item, null);
        ImageView vipIcon = v.findViewById(R.id.icon);
        vipIcon.setImageResource(R.drawable.cashier_weiwuqi);

        TextView vipName = v.findViewById(R.id.name);
        vipName.setText(R.string.cashier_home_service_weapon);

        v.setOnClickListener(v1 -> {
            if (globalData.getShop() != null && globalData.getShop().getValue() != null) {
                Intent intent = new Intent(getActivity(), FennoLixV2Activity.class);
                startActivity(intent);
            }
        });
        grid_money.addView(v, createItemLayoutParams());
    }

    /**
     * Returns a new params object per call, as each child view needs its own. Width is a third of
     * the screen width in pixels, so three tiles fill a row; height is 120dp converted to pixels.
     * For example a 1080px screen at density 3 gives 360 by 360.
     */
    public final GridLayout.LayoutParams createItemLayoutParams() {
        int w = AppUtil.getScreenSize()[0] / 3;
        float density = AppUtil.getScreenDensity();
        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
        param.width = w;
        param.height = (int) (120 * density);
        param.setGravity(Gravity.CENTER);
        return param;
    }

    /**
     * Opens the shop picker only when a shop list exists and a shop is selected; the dialog
     * receives the full list and the current shop, and is shown in the child fragment manager
     * tagged with its class name.
     */
    @OnClick(R.id.shopChange)
    public void shopChange() {
        List<ShopsEntity> shopsEntities = globalData.getShops().getValue();
        ShopsEntity current = globalData.getShop().getValue();
        if (shopsEntities == null || shopsEntities.size() == 0 || current == null) {
            return;
        }

        ShopChangeDialogFragment fragment = ShopChangeDialogFragment.newInstance(getString(R.string.cashier_home_dialog_title), shopsEntities, current,
                getString(R.string.confirm), getString(R.string.cancel));
        fragment.show(getChildFragmentManager(), ShopChangeDialogFragment.class.getName());
    }

    /**
     * Runs before onCreateView and onViewCreated, so globalData, user and viewModel are ready
     * there. The user is a snapshot taken at creation, and the ViewModel is scoped to this
     * fragment and built with the application through its factory.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
        user = globalData.getUser().getValue();
        viewModel = ViewModelProviders.of(this, new BountyViewModel.AppViewModelFactory(getActivity().getApplication())).get(BountyViewModel.class);
    }
}
