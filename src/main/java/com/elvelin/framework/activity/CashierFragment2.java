/*
 * Shows the cashier home screen for the current shop: its name, a shop switch icon, and two icon
 * grids of menu entries built from the role menu in the shared app data. globalData is fetched in
 * onCreate. Its shop, shop list and cart state LiveData are observed from onActivityCreated, so
 * each update refreshes the matching part of the view. ButterKnife binds the views in
 * onViewCreated, which runs before those observers are registered. Grid taps and the bound buttons
 * route to small opener methods, most of which first require a current shop and then start a
 * screen. recycle is delegated to CashierViewModel, and a UiState of type 7 from it opens a
 * WebView.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.cashier.AdministrationActivity;
import com.elvelin.framework.cashier.VipActivity;
import com.elvelin.framework.cashier.v2.RalviTecActivity;
import com.elvelin.framework.cashier.v2.ScanSNActivity;
import com.elvelin.framework.cashier.v2.fragment.ShopChangeDialogFragment;
import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.customer.sale_stastic.SaleStasticActivity;
import com.elvelin.framework.evaluate.ProductEvaluationListActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.light_store.stock.WelbeNixStockActivity;
import com.elvelin.framework.micro_weapon_v2.list.FennoLixV2Activity;
import com.elvelin.framework.myshop.card.ShopCardActivity;
import com.elvelin.framework.order.OrderClassActivity;
import com.elvelin.framework.stage_apply.CodesActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.core.common.CashierViewModel;
import app.base.BaseFragment;
import app.api.ApiConstants;
import app.ui.result.UiState;
import app.util.DateUtils;
import app.util.RsaUtils;
import app.util.ToastUtils;
import app.shared.data.GlobalData;
import app.role.repo.CartState;

import java.util.ArrayList;
import java.util.List;

public class CashierFragment2 extends BaseFragment {
    /**
     * Shared app-wide data, assigned in onCreate. The observers and openers read the current shop,
     * shop list, sale shop and cart state from it, so it must be set before onActivityCreated
     * runs.
     */
    public GlobalData globalData;

    /**
     * These fields are filled by CashierFragment2_ViewBinding during ButterKnife.bind in
     * onViewCreated, so they are null before that call.
     */
    @BindView(R.id.shopName)
    public TextView shopName;
    @BindView(R.id.shopChange)
    public ImageView shopChange;
    /**
     * layout wraps the store grid and layout2 wraps the vip grid; setupMenuGrid hides a wrapper
     * when its list is empty.
     */
    @BindView(R.id.layout)
    public View layout;
    @BindView(R.id.store)
    public GridView store;
    @BindView(R.id.layout2)
    public View layout2;
    @BindView(R.id.vip)
    public GridView vip;
    /**
     * Set by the cart state observer and read by llyt_scan. It starts false, so scanning is
     * refused until a role update with a "收银" child arrives.
     */
    public boolean hasCashierMenu;
    /**
     * Read only by llyt_huabei; it defaults to false, and while false the button just shows a
     * toast.
     */
    public boolean huabeiEnabled;

    public CashierViewModel cashierViewModel;

    /**
     * Appends nulls in place until the size is a multiple of 4, the group size the corner tests in
     * getView rely on. For example, 6 items give 6 % 4 = 2, so 4 - 2 = 2 nulls are added for a
     * size of 8. Sizes of 0, 4 or 8 are left alone, so an empty list stays empty and its section
     * gets hidden.
     */
    public final void padToGridMultiple(List<String> menus) {
        int m = menus.size() % 4;
        if (m > 0) {
            for (int i = 0, r = 4 - m; i < r; i++) {
                menus.add(null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cashier2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onActivityCreated, which hands globalData to the ViewModel factory and
        // observes its LiveData. The cast assumes the application object is a MaisidiApplication.
        globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The factory is only invoked when this fragment has no CashierViewModel yet; otherwise
        // the existing instance is returned with the globalData it was first built with.
        cashierViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                //noinspection unchecked
                return (T) new CashierViewModel(getActivity().getApplication(), globalData);
            }
        }).get(CashierViewModel.class);

        // Every observer here uses the view lifecycle owner, so callbacks stop once the fragment's
        // view is destroyed and never touch unbound views.
        globalData.getShop().observe(getViewLifecycleOwner(), new Observer<ShopsEntity>() {
            @Override
            public void onChanged(ShopsEntity shopEntity) {
                // A null shop leaves the previous name on screen and sends no storage request.
                if (shopEntity == null) return;
                shopName.setText(shopEntity.shopkeepername);
                // Each new shop triggers a storage request for its shopkeeper id.
                new CommonTask(getActivity()).requestShopStorage(shopEntity.shopkeeperid);
            }
        });

        globalData.getShops().observe(getViewLifecycleOwner(), new Observer<List<ShopsEntity>>() {
            @Override
            public void onChanged(@Nullable List<ShopsEntity> shopsEntities) {
                // The switch icon appears only with more than one shop, since there is nothing to
                // switch to otherwise; a null, empty or single-entry list hides it.
                shopChange.setVisibility(shopsEntities != null && shopsEntities.size() > 1 ? View.VISIBLE : View.GONE);
            }
        });

        globalData.getCartState().observe(getViewLifecycleOwner(), new Observer<CartState>() {
            @Override
            public void onChanged(CartState cartState) {
                // Without a role, or without a "收银台" menu that has children, the grids and
                // hasCashierMenu keep their previous state.
                if (cartState == null || cartState.role == null) return;
                GetRoleInfoRes.Menu menu = cartState.role.getMenu("收银台");
                if (null == menu || null == menu.child) return;
                // Both lists are rebuilt from scratch on every update and keep the role menu's
                // child order; child names matched by none of the branches below are dropped.
                List<String> storeItems = new ArrayList<>();
                List<String> vipItems = new ArrayList<>();
                hasCashierMenu = false;
                for (GetRoleInfoRes.Menu c : menu.child) {
                    if ("收银".equals(c.menu_name)) {
                        // hasCashierMenu is reset before the loop, so it reflects only the
                        // latest role update.
                        hasCashierMenu = true;
                    } else if ("由你花".equals(c.menu_name)) {
                        // shown in neither grid
                    } else if ("门店名片".equals(c.menu_name)
                            || "店员管理".equals(c.menu_name)
                            || "订单管理".equals(c.menu_name)
                            || "销售统计".equals(c.menu_name)
                            || "手机回收".equals(c.menu_name)
                            || "爱保".equals(c.menu_name)
                            || "微武器".equals(c.menu_name)
                            || "门店库存".equals(c.menu_name)
                            || "轻店库存".equals(c.menu_name)
                            || "商品评价".equals(c.menu_name)) {
                        // Any name routed to the store grid also needs a branch in getView and in
                        // onItemClick. Otherwise it shows with icon id 0 and does nothing when
                        // tapped.
                        storeItems.add(c.menu_name);
                    } else if ("招募会员".equals(c.menu_name)) {
                        vipItems.add(c.menu_name);
                    }
                }
                // For example, three store names become a list of 4 with one trailing null, which
                // renders as a blank cell.
                padToGridMultiple(storeItems);
                padToGridMultiple(vipItems);
                setupMenuGrid(layout, store, storeItems);
                setupMenuGrid(layout2, vip, vipItems);
            }
        });

        cashierViewModel.getUiState().observe(getViewLifecycleOwner(), new Observer<UiState>() {
            @Override
            public void onChanged(UiState uiState) {
                // Only type 7 is acted on; its payload is cast to String and passed as the
                // WebView's url extra, and every other type is ignored here.
                if (uiState.type == 7) {
                    startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", (String) uiState.payload));
                }
            }
        });
    }

    /**
     * Binds one menu section. An empty list hides the container and drops any old adapter.
     * Otherwise a new adapter and click listener are built over the same menus list, so a grid
     * position means the same entry for drawing and for tapping.
     */
    public final void setupMenuGrid(View layout, GridView grid, final List<String> menus) {
        if (menus.size() == 0) {
            layout.setVisibility(View.GONE);
            grid.setAdapter(null);
        } else {
            layout.setVisibility(View.VISIBLE);
            grid.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return menus.size();
                }

                @Override
                public String getItem(int position) {
                    return menus.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Cells are recycled through convertView, so every property below, including
                    // the background, is set on each call to overwrite what a previous position
                    // left.
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.item_cashier, parent, false);
                    }
                    String menu = getItem(position);
                    // id stays 0 for a null padding entry or an unmatched name, so such a cell
                    // gets image resource 0 and null text.
                    int id = 0;
                    if ("门店名片".equals(menu)) {
                        id = R.drawable.cashier_shop;
                    } else if ("店员管理".equals(menu)) {
                        id = R.drawable.cashier_administration;
                    } else if ("订单管理".equals(menu)) {
                        id = R.drawable.cashier_hank;
                    } else if ("销售统计".equals(menu)) {
                        id = R.drawable.cashier_xiaoshou;
                    } else if ("手机回收".equals(menu)) {
                        id = R.drawable.cashier_shanhs;
                    } else if ("爱保".equals(menu)) {
                        id = R.drawable.cashier_ralvitec;
                    } else if ("微武器".equals(menu)) {
                        id = R.drawable.cashier_weiwuqi;
                    } else if ("门店库存".equals(menu)) {
                        id = R.drawable.cashier_kucun;
                    } else if ("轻店库存".equals(menu)) {
                        id = R.drawable.dxm_cashier_stock;
                    } else if ("商品评价".equals(menu)) {
                        id = R.drawable.cashier_pingjia;
                    } else if ("招募会员".equals(menu)) {
                        id = R.drawable.cashier_vip;
                    }
                    ImageView ico = (ImageView) convertView.findViewById(R.id.ico);
                    TextView name = (TextView) convertView.findViewById(R.id.name);
                    ico.setImageResource(id);
                    name.setText(menu);

                    // round the outer bottom corners of the last row
                    if (position == getCount() - 1 && position % 4 == 3) {
                        // With 8 entries, position 7 passes 7 == 8 - 1 and 7 % 4 == 3, so it gets
                        // the right corner. Position 4 passes 4 == 8 - 1 - 3 and 4 % 4 == 0, so it
                        // gets the left corner. Both tests assume the list was padded to a
                        // multiple of 4.
                        convertView.setBackgroundResource(R.drawable.rect_white_r13_right_bottom);
                    } else if (position == getCount() - 1 - 3 && position % 4 == 0) {
                        convertView.setBackgroundResource(R.drawable.rect_white_r13_left_bottom);
                    } else {
                        // Resets a recycled cell that may still carry a corner background.
                        convertView.setBackgroundColor(0xFFFFFFFF);
                    }
                    return convertView;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes menus directly; a padding null matches no branch, so
                    // tapping a blank cell does nothing.
                    String menu = menus.get(position);
                    if ("门店名片".equals(menu)) {
                        openShopCard();
                    } else if ("店员管理".equals(menu)) {
                        openAdministration();
                    } else if ("订单管理".equals(menu)) {
                        order();
                    } else if ("销售统计".equals(menu)) {
                        openSaleStatistic();
                    } else if ("手机回收".equals(menu)) {
                        recycle();
                    } else if ("爱保".equals(menu)) {
                        openRalviTec();
                    } else if ("微武器".equals(menu)) {
                        openFennoLix();
                    } else if ("门店库存".equals(menu)) {
                        openSignedWebView();
                    } else if ("轻店库存".equals(menu)) {
                        openWelbeNixStock();
                    } else if ("商品评价".equals(menu)) {
                        openProductEvaluation();
                    } else if ("招募会员".equals(menu)) {
                        openVip();
                    }
                }
            });
        }
    }

    /**
     * Opens without checking for a current shop, as do openWelbeNixStock and recycle.
     */
    public final void order() {
        startActivity(new Intent(getContext(), OrderClassActivity.class));
    }

    /**
     * Like the other guarded openers, this returns silently when the shop LiveData has no value.
     */
    public final void openAdministration() {
        if (null != globalData.getShop() && null != globalData.getShop().getValue())
            startActivity(new Intent(getActivity(), AdministrationActivity.class));
    }

    public final void openShopCard() {
        if (null != globalData.getShop() && null != globalData.getShop().getValue())
            startActivity(new Intent(getActivity(), ShopCardActivity.class));
    }

    public final void openSaleStatistic() {
        if (null != globalData.getShop() && null != globalData.getShop().getValue())
            startActivity(new Intent(getContext(), SaleStasticActivity.class));
    }

    public final void openVip() {
        if (null != globalData.getShop() && null != globalData.getShop().getValue())
            startActivity(new Intent(getActivity(), VipActivity.class));
    }

    public final void openProductEvaluation() {
        if (null != globalData.getShop() && null != globalData.getShop().getValue())
            startActivity(new Intent(getContext(), ProductEvaluationListActivity.class));
    }

    /**
     * No shop check is made here; the work is left entirely to CashierViewModel.
     */
    public final void recycle() {
        cashierViewModel.recycle();
    }

    public final void openWelbeNixStock() {
        startActivity(new Intent(getContext(), WelbeNixStockActivity.class));
    }

    public final void openRalviTec() {
        if (null != globalData.getShop() && null != globalData.getShop().getValue())
            startActivity(new Intent(getActivity(), RalviTecActivity.class));
    }

    public final void openFennoLix() {
        if (null != globalData.getShop() && null != globalData.getShop().getValue())
            startActivity(new Intent(getActivity(), FennoLixV2Activity.class));
    }

    /**
     * Needs both a current shop and a sale shop, or nothing opens. The result is a WebView pointed
     * at ApiConstants.webBaseUrl with the encrypted parameters as rmscode.
     */
    public final void openSignedWebView() {
        if (null == globalData.getShop() || null == globalData.getShop().getValue()) return;
        SaleShopsEntity user = globalData.getSaleShop().getValue();
        ShopsEntity shop = globalData.getShop().getValue();
        if (user == null || shop == null) return;

        // The sale shop's code, the shop's organ and shopkeeper id and the current time as 14
        // digits (yyyyMMddHHmmss) are joined as key=value pairs, e.g.
        // account=A1&organid=10&shopkeeperid=20&time= followed by the digits.
        String param = "account=" + user.code + "&organid=" + shop.organ + "&shopkeeperid=" + shop.shopkeeperid + "&time=" + DateUtils.formatDate("yyyyMMddHHmmss", System.currentTimeMillis());
        String mPublicKeyPKCS8 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGtLvb94fSCMytVt63+MHiAnYqBnwMqadBtDFyVYME8g2GL5wRwsCkLAR3QQyPSoI6Fq1N0bwncqqp9iIVr6niDYbZfIel2nxik2C+dPsaEGWZd6PvH6HS8P2ZtptNcM2+8Z52ZrSNsuxVr5C0j01tcuenS0au5IcyxC7kGZ1UzQIDAQAB";
        // The parameter string is RSA-encrypted with the public key above by RsaUtils, and the
        // returned text is appended after rmscode= as it stands.
        String url = ApiConstants.webBaseUrl + "?rmscode=" + RsaUtils.encryptRsa(param, mPublicKeyPKCS8);

        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", url));
    }

    /**
     * Needs a non-empty shop list and a current shop. Both go into the dialog, which is shown on
     * the child fragment manager under its class name as tag.
     */
    @OnClick(R.id.shopChange)
    public void shopChange() {
        List<ShopsEntity> value = globalData.getShops().getValue();
        ShopsEntity shopsEntity = globalData.getShop().getValue();
        if (value == null || value.size() == 0 || shopsEntity == null) return;
        ShopChangeDialogFragment f = ShopChangeDialogFragment.newInstance(getString(R.string.cashier_home_dialog_title), value, shopsEntity, getString(R.string.confirm), getString(R.string.cancel));
        f.show(getChildFragmentManager(), ShopChangeDialogFragment.class.getName());
    }

    @OnClick(R.id.llyt_scan)
    public void llyt_scan() {
        // Without a current shop the tap is ignored, with no toast.
        if (null == globalData.getShop() || null == globalData.getShop().getValue()) return;

        // Scanning is allowed only if the latest role menu holds "收银".
        if (hasCashierMenu) {
            startActivity(new Intent(getActivity(), ScanSNActivity.class));
        } else {
            ToastUtils.showMessage("目前不支持此功能");
        }
    }

    /**
     * Unlike llyt_scan, this makes no shop check before opening CodesActivity.
     */
    @OnClick(R.id.llyt_huabei)
    public void llyt_huabei() {
        if (huabeiEnabled) {
            startActivity(new Intent(getContext(), CodesActivity.class));
        } else {
            ToastUtils.showMessage("目前不支持此功能");
        }
    }

}
