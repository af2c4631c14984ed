/*
 * Shows the order confirmation screen: the products passed in through start go to
 * OrderConfirmViewModel, and onCreate observes its product list, totals, loading flag, address,
 * result and client so each change is redrawn here. When a non-null client is published, its
 * invoice settings are fetched and kept in invoiceModel. The invoice picker edits that model, and
 * confirm passes it to submitOrder with the pre-distribute order number. Price and count edits
 * open ChangePriceAndCountDialog, whose callback onUpdateChangedPrice forwards them to the view
 * model. The account balance line is driven by combining the global cart state with the balance
 * value.
 */
package com.elvelin.framework.co_user.order.order_confirm;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.co_user.address.Address;
import com.elvelin.framework.co_user.agent_for_client.choose_client.ChooseClientForAgentAdapter;
import com.elvelin.framework.co_user.order.invoice.OrderInvoiceActivity;
import com.elvelin.framework.co_user.order.invoice.OrderInvoiceModel;
import com.elvelin.framework.co_user.order.invoice.OrderInvoiceResponse;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.LD;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.ui.result.UiState;
import app.api.ApiConstants;
import app.shared.data.GlobalData;
import app.role.repo.CartState;
import app.order.confirm2.OrderConfirmViewModel;
import app.ui.pricelist.ProductItem;
import app.util.ImageUtils;
import app.util.JsonUtils;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog's listener so an edited price and count come back through
 * onUpdateChangedPrice.
 */
public class OrderConfirmActivity extends SuperActivity implements ChangePriceAndCountDialog.OnUpdateChangedPriceListener {

    /**
     * Request code for the address result; onActivityResult reads a serialized Address from the
     * extra "data".
     */
    public static final int REQ_CODE_ADDRESS = 1;
    /**
     * Request code used by invoiceClick; the result carries the chosen type in the extra
     * "invoice_type".
     */
    public static final int REQ_CODE_INVOICE = 2;
    @BindView(R.id.container) public View container;
    @BindView(R.id.layout) public ViewGroup layout;
    @BindView(R.id.client) public ViewGroup client;
    @BindView(R.id.line) public View line;
    @BindView(R.id.address_layout) public ViewGroup address_layout;
    @BindView(R.id.name) public TextView name;
    @BindView(R.id.address) public TextView address;
    @BindView(R.id.isDefault) public View isDefault;
    @BindView(R.id.rv) public RecyclerView rv;
    @BindView(R.id.count) public TextView count;
    @BindView(R.id.amount) public TextView amount;
    @BindView(R.id.amount2) public TextView amount2;
    @BindView(R.id.balance) public TextView balance;
    @BindView(R.id.confirm) public TextView confirm;
    @BindView(R.id.invoice_layout) public ViewGroup invoiceLayout;
    @BindView(R.id.invoice_content) public TextView invoiceContent;
    /**
     * Read from the launch intent in onCreate; when non-empty, price and count editing is turned
     * off for every row.
     */
    private String preDistributeOrderNO;

    /**
     * Invoice settings of the current client, replaced by each invoice lookup and possibly null;
     * its invoiceType is what getInvoiceDesc labels and what submitOrder receives.
     */
    private OrderInvoiceModel invoiceModel;
    private UserEntity userEntity;
    private GlobalData globalData;

    /**
     * The extras "data" and "preDistributeOrderNO" must match the keys read back in onCreate; the
     * ArrayList travels as a Serializable extra.
     */
    public static void start(Context context, ArrayList<BrandProducts> data, String orderNO) {
        context.startActivity(new Intent(context, OrderConfirmActivity.class).putExtra("data", data).putExtra("preDistributeOrderNO", orderNO));
    }

    /**
     * Accent for the default-address badge and for the idle submit button; inactiveColor greys the
     * button while loading.
     */
    public int activeColor = 0xFFFFD04B;
    public int inactiveColor = 0xFFB6BDCC;
    public OrderConfirmViewModel vm;
    public OrderConfirmAdapter adapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_order_confirm);
        ButterKnife.bind(this);

        // 初始化业务相关
        userEntity = UserEntityStore.loadUserEntity();
        globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        preDistributeOrderNO = getIntent().getStringExtra("preDistributeOrderNO");

        // The cart state is read once here, so whether rows can be edited is decided once for the
        // life of this screen.
        CartState cartState = globalData.getCartState().getValue();
        // 购物车状态有效且不是预分销订单时，才可以修改价格和数量
        OrderConfirmAdapter.OnChangePriceOrCountListener listener = cartState.hasValidState() && StringUtils.isEmpty(preDistributeOrderNO) ? new OrderConfirmAdapter.OnChangePriceOrCountListener() {
            @Override public void onItem(ProductItem item) {
                ChangePriceAndCountDialog.newInstance((OrderConfirmProduct) item.product).show(getSupportFragmentManager(), ChangePriceAndCountDialog.class.getName());
            }
        } : null;
        // With a null listener the adapter hides the action view on every product row.
        adapter = new OrderConfirmAdapter(listener);

        rv.setFocusable(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(activeColor);
        gd.setStroke(ImageUtils.dpToPx(isDefault.getContext(), 0.5f), activeColor);
        // Half the layout height gives fully rounded ends, e.g. a 20 px high badge gets a 10 px
        // radius; integer division drops an odd pixel.
        gd.setCornerRadius(isDefault.getLayoutParams().height / 2);
        isDefault.setBackground(gd);

        vm = ViewModelProviders.of(this).get(OrderConfirmViewModel.class);
        // The intent's products are handed to the view model before the observers below are
        // attached; the list observer then fills the adapter.
        vm.setBrandProducts((List<BrandProducts>) getIntent().getSerializableExtra("data"));// 设置传入的商品数据开始

        vm.getBrandProducts().observe(this, new Observer<List<BrandProducts>>() {
            @Override public void onChanged(@Nullable List<BrandProducts> products) {
                adapter.setData(products); // 填充商品数据
            }
        });
        vm.getTotals().observe(this, new Observer<OrderConfirmViewModel.OrderTotals>() {
            @Override public void onChanged(@Nullable OrderConfirmViewModel.OrderTotals totals) {
                // A null totals value shows a count of 0 and an amount of zero.
                int tmpCount = totals == null ? 0 : totals.count;
                BigDecimal tmpAmount = totals == null ? BigDecimal.ZERO : totals.amount;
                count.setText("" + tmpCount);
                String s = NumberFormatter.formatBigDecimal(totals == null ? BigDecimal.ZERO : tmpAmount);
                amount.setText("￥" + s);
                // The span starts at index 3, just past the three-character label, so if the
                // formatted amount is 12.50 the text 合计：￥12.50 has its last six characters,
                // ￥12.50, drawn in the dark colour.
                SpannableStringBuilder builder = new SpannableStringBuilder("合计：￥" + s);
                builder.setSpan(new ForegroundColorSpan(0xFF191A1C), 3, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                amount2.setText(builder);
            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override public void onChanged(@Nullable Boolean loading) {
                // A null loading value counts as not loading; while loading, the button turns
                // inactiveColor and shows the processing text.
                boolean b = loading != null && loading.booleanValue();
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(b ? inactiveColor : activeColor);
                gd.setCornerRadius(confirm.getLayoutParams().height / 2);
                confirm.setText(b ? "处理中..." : "提交订单");
                confirm.setBackground(gd);
            }
        });
        vm.getAddress().observe(this, new Observer<Address>() {
            @Override public void onChanged(@Nullable Address addr) {
                // With no address, the name and address texts are cleared and the default badge is
                // hidden.
                String nameText = null;
                if (addr != null) {
                    StringUtils.Builder builder = StringUtils.createBuilder();
                    // The name line is built from accept_name and telphone through the StringUtils
                    // builder, with the four-space separator.
                    builder.appendIfNotEmpty(addr.accept_name);
                    builder.prependIfNotEmpty(addr.telphone, "    ");
                    nameText = builder.build();
                }
                name.setText(nameText);
                address.setText(addr != null ? addr.getCompleteAddress() : null);
                // The badge shows only for an address flagged as default.
                isDefault.setVisibility(addr != null && addr.isDefault() ? View.VISIBLE : View.GONE);

                // A redraw of the container is requested 100 ms after the address views are
                // updated.
                container.postDelayed(new Runnable() {
                    @Override public void run() {
                        container.invalidate();
                    }
                }, 100);
            }
        });
        // Result states are handled by type: 1 closes the screen; 5 opens the success screen with
        // the current total and the payload string, then closes; 2 shows a toast from a string
        // resource id or a plain string; OrderConfirmViewModel.errorType shows a dialog with the
        // payload as its message. Any other type is ignored.
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override public void onChanged(@Nullable UiState state) {
                if (state != null) {
                    if (state.type == 1) {
                        finish();
                    } else if (state.type == 5) {
                        OrderConfirmSuccessActivity.start(OrderConfirmActivity.this, vm.getTotals().getValue().amount.toString(), (String) state.payload);
                        finish();
                    } else if (state.type == 2) {
                        if (state.payload instanceof Integer) {
                            ToastUtils.showToastResource((Integer) state.payload);
                        } else if (state.payload instanceof String) {
                            ToastUtils.showMessage((String) state.payload);
                        }
                    } else if (state.type == OrderConfirmViewModel.errorType) {
                        new AlertDialog.Builder(OrderConfirmActivity.this).setMessage((String) state.payload).setNegativeButton(R.string.cancel, null).show();
                    }
                }
            }
        });
        // Each client change redraws the client block, and a non-null client starts a new invoice
        // lookup; a null client leaves the previous invoiceModel in place.
        vm.client.observe(this, new Observer<GetProvidePriceAgentableClientRes.Client>() {
            @Override public void onChanged(@Nullable final GetProvidePriceAgentableClientRes.Client client) {
                updateClientAddrLayout(client);
                if (client != null) {
                    Log.d("客户id",client.client_id);
                    getInvoiceInfoByClient(client.client_id);
                }
            }
        });
        // 合并观察购物车状态和余额，决定是否显示账户余额
        LD.combineTwo(globalData.getCartState(), globalData.balanceState.getBalanceLiveData(), this,
                new LD.OnChanged2<CartState, String>() {
                    @Override
                    public void onChanged(@Nullable CartState cartState, @Nullable String s) {
                        // The balance shows only when the cart has a client whose seller_id equals
                        // the cart's sellerName and the balance string is non-empty; the value is
                        // formatted by NumberFormatter.formatTwoDecimals.
                        if (cartState != null && cartState.client != null && (StringUtils.equalsNullSafe(cartState.client.seller_id, cartState.sellerName))
                                && StringUtils.isNotEmpty(s)) {
                            balance.setVisibility(View.VISIBLE);
                            balance.setText("账户余额￥" + NumberFormatter.formatTwoDecimals(s));
                        } else {
                            balance.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Maps invoice type codes to labels: "1" is the no-invoice text, while "2", "4" and "3" put
     * their own prefix before invoiceModel.invoiceTitle; any other code gives an empty string.
     * type must be non-null, and types 2 to 4 read invoiceModel.
     */
    private String getInvoiceDesc(String type){
        String invoiceDesc = "";
        if (type.equals("1")){
            invoiceDesc = "不需要发票";
        }else if (type.equals("2")){
            invoiceDesc = "纸质-"+invoiceModel.invoiceTitle;
        }else if (type.equals("4")){
            invoiceDesc = "电子-"+invoiceModel.invoiceTitle;
        }else if (type.equals("3")){
            invoiceDesc = "专票-"+invoiceModel.invoiceTitle;
        }
        return invoiceDesc;
    }

    /**
     * Posts seller_id from the stored user entity and the given client_id as JSON to the invoice
     * info endpoint; the callback replaces invoiceModel and refreshes the invoice label.
     */
    private void getInvoiceInfoByClient(String client_id){
        try {
            JSONObject object = new JSONObject();
            object.put("seller_id",userEntity.getSeller_id());
            object.put("client_id",client_id);
            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.INVOICE_INFO_URL, ApiConstants.APP_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    // An empty body leaves the current model and label unchanged.
                    if (TextUtils.isEmpty(responseString)){
                        return;
                    }

                    OrderInvoiceResponse invoiceResponse = JsonUtils.fromJson(responseString,OrderInvoiceResponse.class);
                    OrderInvoiceModel invoiceModel1 = invoiceResponse.Data;
                    // A null Data clears the model and its label, so nothing of an earlier
                    // client is kept.
                    invoiceModel=invoiceModel1;
                    if (invoiceModel!=null){
                        // Each freshly loaded model starts at type "1", so the label shows the
                        // no-invoice text until the picker returns another type.
                        invoiceModel.invoiceType="1";
                        String invoiceDesc = getInvoiceDesc(invoiceModel.invoiceType);
                        invoiceContent.setText(invoiceDesc);
                    }else {
                        invoiceContent.setText("");
                    }

                }
            });
        } catch (JSONException e) {
            // A JSON build error is only printed, and no request is sent.
            e.printStackTrace();
        }
    }


    /**
     * Restyles the address block depending on whether a client is chosen. Without one, the address
     * area gets a pale tinted background and the divider and outer background are removed. With
     * one, the divider shows, the outer layout gets R.drawable.rect_white_r13, and the address
     * background is cleared.
     */
    private void updateClientAddrLayout(GetProvidePriceAgentableClientRes.Client ct) {
        updateClientView(ct);
        if (ct == null) {
            address_layout.setBackgroundColor(0xFFFFFBF0);
            line.setVisibility(View.GONE);
            layout.setBackgroundResource(0);

        } else {
            line.setVisibility(View.VISIBLE);
            layout.setBackgroundResource(R.drawable.rect_white_r13);
            address_layout.setBackgroundColor(0);
        }
    }

    /**
     * The client block is emptied first, so it holds at most one row; for a client, the
     * agent-client row layout is inflated into it and bound through
     * ChooseClientForAgentAdapter.VH.
     */
    private void updateClientView(GetProvidePriceAgentableClientRes.Client cl) {
        client.removeAllViews();
        if (cl != null) {
            this.getLayoutInflater().inflate(R.layout.item_choose_client_for_agent, client, true);
            new ChooseClientForAgentAdapter.VH(client, 0).bindClient(cl, null);
        }
    }

    @OnClick public void close() {
        finish();
    }

    // 提交订单
    @OnClick public void confirm() {
        // The order number is read again from the intent, the same value held in
        // preDistributeOrderNO; invoiceModel may be null when no invoice info was loaded.
        vm.submitOrder(getIntent().getStringExtra("preDistributeOrderNO"),invoiceModel);
    }

    @OnClick public void invoiceClick(){

        // Opening the invoice picker needs a loaded model with a non-empty title and tax number;
        // otherwise a toast says this order cannot be invoiced.
        if (this.invoiceModel==null || invoiceModel.invoiceTitle.length()<=0 || invoiceModel.taxNum.length()<=0){
            showToast("此单无法开具发票，如需开票请咨询管理员");
            return;
        }
        Intent intent = new Intent(this,OrderInvoiceActivity.class);
        // The model is sent whole as an extra; only the returned invoice_type is copied back in
        // onActivityResult.
        intent.putExtra("invoice_info",invoiceModel);
        startActivityForResult(intent,REQ_CODE_INVOICE);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes are ignored.
        if (requestCode == REQ_CODE_ADDRESS && resultCode == RESULT_OK) {
            Address adr = (Address) data.getSerializableExtra("data");
            // The picked address is handed to the view model; the block shows whatever getAddress
            // then publishes.
            vm.setAddress(adr);
        }else if (requestCode==REQ_CODE_INVOICE && resultCode==RESULT_OK){
            String invoiceType = data.getStringExtra("invoice_type");
            if (invoiceModel!=null){
                // The chosen type is stored on the model, so the next confirm submits it.
                invoiceModel.invoiceType = invoiceType;
            }
            String invoiceDesc = getInvoiceDesc(invoiceType);
            invoiceContent.setText(invoiceDesc);
        }
    }

    /**
     * Forwards the edited price and count for that product to the view model.
     */
    @Override public void onUpdateChangedPrice(OrderConfirmProduct product, String changedPrice, String changedCount) {
        vm.updateChangedProduct(product, changedPrice, changedCount);
    }

}
