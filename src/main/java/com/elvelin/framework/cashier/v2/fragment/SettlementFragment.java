/*
 * Runs the checkout screen. It shows the cart lines handed over by the launching activity, lets
 * the user attach a member card, and lets them choose a paper coupon, e-coupons and one promotion,
 * then creates the order on the server. Every change to the lines or to a selection ends in
 * recalculate(), which rebuilds totalAmount, saleAmount, agioAmount and payAmount from the
 * adapter's lines and the selection fields, then repaints the totals. Coupons, e-coupons,
 * promotions, giveaways and the full-reduction amount arrive through AsyncHttpUtils callbacks, and
 * each callback writes those shared fields, so any selection can change when a request returns.
 * submitOrder() posts the draft order and then asks for a QR confirmation, pays at once, or opens
 * a payment or finish screen. Broadcasts report cart edits, member changes and the saved order id
 * to other receivers, and an incoming broadcast reloads the e-coupons.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.cashier.CashActivity;
import com.elvelin.framework.cashier.FinishActivity;
import com.elvelin.framework.cashier.PayActivity;
import com.elvelin.framework.cashier.ScanActivity;
import com.elvelin.framework.cashier.v2.CombinePayActivity;
import com.elvelin.framework.cashier.v2.PayActivity3;
import com.elvelin.framework.cashier.v2.ScanVipActivity;
import com.elvelin.framework.cashier.v2.adapter.SettlementAdapter;
import com.elvelin.framework.cashier.v2.contract.CartContract;
import com.elvelin.framework.cashier.v2.contract.SettlementContract;
import com.elvelin.framework.cashier.v2.listener.OnSelectListener;
import com.elvelin.framework.cashier.v2.response.CouponListResponse;
import com.elvelin.framework.cashier.v2.response.ECouponListResponse;
import com.elvelin.framework.cashier.v2.response.OrderResponse;
import com.elvelin.framework.cashier.v2.response.ProductsResponse;
import com.elvelin.framework.cashier.v2.response.PromotionInfoResponse;
import com.elvelin.framework.cashier.v2.response.entity.CouponDataEntity;
import com.elvelin.framework.cashier.v2.response.entity.CouponEntity;
import com.elvelin.framework.cashier.v2.response.entity.CouponMemberGoodsEntity;
import com.elvelin.framework.cashier.v2.response.entity.ECouponEntity;
import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
import com.elvelin.framework.cashier.v2.response.entity.PromotionInfoEntity;
import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.dialog.ConfirmDialog;
import app.image2.ClipboardUtil;
import app.image2.TextNormalizer;
import app.api.ApiConstants;
import app.ui.swipe.SwipeTouchCallback;
import app.util.DecimalMath;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.StringUtils;
import app.shared.data.GlobalData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Also serves as the PromotionSelectDialog listener, so the promotion picker reports back through
 * selectCallBack() and inputCouponCodeCallBack().
 */
public class SettlementFragment extends BaseMvpFragment implements SettlementContract.View, PromotionSelectDialog.PromotionDialogListener {
    @BindView(R.id.actionbar_title)
    TextView actionbar_title;
    @BindView(R.id.vip)
    TextView vip;
    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.content_bg)
    LinearLayout content_bg;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;

    @BindView(R.id.coupon_amount_use_layout)
    LinearLayout coupon_amount_use_layout;
    @BindView(R.id.coupon_amount_use_count)
    TextView coupon_amount_use_count;
    @BindView(R.id.coupon_amount_use)
    TextView coupon_amount_use;

    @BindView(R.id.ecoupon_amount_use_layout)
    LinearLayout ecoupon_amount_use_layout;
    @BindView(R.id.ecoupon_amount_use_count)
    TextView ecoupon_amount_use_count;
    @BindView(R.id.ecoupon_amount_use)
    TextView ecoupon_amount_use;
    @BindView(R.id.ecoupon_amount_layout)
    LinearLayout ecoupon_amount_layout;
    @BindView(R.id.ecoupon_amount)
    TextView ecoupon_amount;

    @BindView(R.id.promotion_use_layout)
    LinearLayout promotion_use_layout;
    @BindView(R.id.promotion_use_count)
    TextView promotion_use_count;
    @BindView(R.id.promotion_use)
    TextView promotion_use;

    @BindView(R.id.remark)
    TextView remark;

    @BindView(R.id.pay_amount)
    TextView pay_amount;
    @BindView(R.id.total_count)
    TextView total_count;
    @BindView(R.id.total_amount)
    TextView total_amount;
    @BindView(R.id.agio_amount)
    TextView agio_amount;

    @BindView(R.id.coupon_amount_layout)
    LinearLayout coupon_amount_layout;
    @BindView(R.id.coupon_amount)
    TextView coupon_amount;

    @BindView(R.id.pay)
    TextView pay;

    private CartContract.Presenter presenter;
    private SettlementAdapter adapter;
    /**
     * Created in onViewCreated() and handed to the adapter, so list rows can respond to the swipe
     * gestures the helper detects.
     */
    private ItemTouchHelperExtension touchHelper;
    private ItemTouchHelperExtension.Callback touchCallback;


    /**
     * Comes from the intent or from the member-goods bundle. addGiveaways() and removeGiveaways()
     * replace this list and pass it to the adapter. onActivityCreated() instead copies its entries
     * into the adapter's own list, so the two references are separate until a giveaway change
     * happens.
     */
    private List<ProductEntity> products; // 加入购物车的商品集合
    private String memberId; // 会员卡号
    /**
     * Stays empty until the server returns an order id. It is sent back as "orderid", so a second
     * submit goes to the same draft.
     */
    private String orderId; // 草稿订单号

    /**
     * Holds both the available and unavailable lists returned by loadCoupons(). clearCoupons()
     * sets it to null, and that blocks the coupon picker.
     */
    private CouponDataEntity couponData; // 保存从接口请求回来的所有优惠券数据
    private CouponEntity selectedCoupon; // 保存用户选择的优惠券

    /**
     * totalAmount, saleAmount, agioAmount and payAmount are all written only by recalculate().
     * payAmount is clamped there so it is never negative.
     */
    private double totalAmount;//总的订单金额（原价）
    private double saleAmount;// 折后金额
    private double agioAmount;//优惠总金额
    private double payAmount;// 实付金额

    private List<ECouponEntity> availableECoupons; //可用E券集合
    /**
     * After allocateEcoupons() this is the sum of the useamount values actually applied, and it
     * can be lower than the face value of the selected e-coupons. recalculate() subtracts it from
     * payAmount.
     */
    private double ecouponTotal; //已选E券抵用金额
    private List<ECouponEntity> selectedECoupons;//已选E券集合
    private List<PromotionInfoEntity> promotions;//已获取到的优惠列表
    /**
     * Points at an element of promotions, not at a copy. Writes to isSelect, couponCode and
     * cutprice are therefore visible through the promotions list as well.
     */
    private PromotionInfoEntity selectedPromotion; //当前选中的优惠
    /**
     * Cache of giveaway lines for the current promotion. selectCallBack() sets it to null when a
     * different promotion is picked.
     */
    private List<ProductEntity> giveawayProducts;//赠送赠品
    private GlobalData globalData;
    /**
     * Empty until the QR confirmation dialog returns a value. submitOrder() sends it on every
     * request as "usedaccount_id".
     */
    private String usedAccountId = "";
    /**
     * A single read of the user LiveData taken in onCreate(). Later updates to that LiveData are
     * not seen here.
     */
    private UserEntity user;

    /**
     * Chooses the payment screen from the pay_type code and passes it amount and orderNo. The scan
     * screen also gets pay_type. A code matching none of the branches starts no activity.
     */
    public static void startPayActivity(Activity mContext, String pay_type, String orderNo, double amount) {
        if (TextUtils.equals(pay_type, "20") || TextUtils.equals(pay_type, "21") || TextUtils.equals(pay_type, "31") || TextUtils.equals(pay_type, "48")) { // 扫码支付
            Intent intent = new Intent(mContext, ScanActivity.class);
            intent.putExtra("pay_type", pay_type);
            intent.putExtra("amount", amount);
            intent.putExtra("orderNo", orderNo);
            mContext.startActivity(intent);
        } else if (TextUtils.equals(pay_type, "5")) { // 现金支付
            Intent intent = new Intent(mContext, CashActivity.class);
            intent.putExtra("amount", amount);
            intent.putExtra("orderNo", orderNo);
            mContext.startActivity(intent);
        } else if (TextUtils.equals(pay_type, "6")) { // 刷卡
            Intent intent = new Intent(mContext, PayActivity.class);
            intent.putExtra("amount", amount);
            intent.putExtra("orderNo", orderNo);
            mContext.startActivity(intent);
        }else if(TextUtils.equals(pay_type, "B1")){
            Intent intent = new Intent(mContext, CombinePayActivity.class);
            intent.putExtra("amount", amount);
            intent.putExtra("orderNo", orderNo);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared first so that the branch below depends only on the current intent's "entity"
        // extra.
        memberGoodsEntity = null;
        // 带券的会员及商品信息
        if (getActivity().getIntent().hasExtra("entity")) {
            memberGoodsEntity = (CouponMemberGoodsEntity) getActivity().getIntent().getSerializableExtra("entity");
        }
        // Without a member-goods bundle, the lines, draft order id and member card come from
        // separate intent extras, and each defaults to null or "" when its extra is missing.
        if (memberGoodsEntity == null) {

            products = null;
            if (getActivity().getIntent().hasExtra("list"))
                products =(List<ProductEntity>) getActivity().getIntent().getSerializableExtra("list");
            orderId = "";
            if (getActivity().getIntent().hasExtra("orderid"))
            orderId = getActivity().getIntent().getStringExtra("orderid");

            memberId = "";
            if (getActivity().getIntent().hasExtra("memberid"))
                memberId = getActivity().getIntent().getStringExtra("memberid");

            // Exactly one of scan and clear is visible. Scan shows when no member is attached,
            // clear shows when one is.
            scan.setVisibility(StringUtils.isEmpty(memberId) ? View.VISIBLE : View.INVISIBLE);

            clear.setVisibility(StringUtils.isEmpty(memberId) ? View.INVISIBLE : View.VISIBLE);
        } else {
            // When the screen is opened with a member-goods bundle, the member is fixed. Both scan
            // and clear are hidden, so the user cannot swap or remove the member.
            products = memberGoodsEntity.goods;
            orderId = "";
            memberId = memberGoodsEntity.member.card;
            scan.setVisibility(View.INVISIBLE);
            clear.setVisibility(View.INVISIBLE);
        }
        vip.setText(String.format(getString(R.string.cashier_v2_settlement_vip), TextNormalizer.nullToEmpty(memberId)));

        // The adapter already exists here because onViewCreated() runs before onActivityCreated().
        // The pay button is enabled only when at least one line was passed in.
        if (products != null && products.size() > 0) {
            adapter.getProducts().addAll(products);
            pay.setEnabled(true);
        }
        if (!StringUtils.isEmpty(memberId)) {
            // Coupons load only when a member card is present. The bundle's coupon is passed so it
            // gets preselected; without one, loadCoupons() picks the coupon with the highest
            // reduction.
            loadCoupons(memberGoodsEntity != null ? memberGoodsEntity.coupon : null);
            if (memberGoodsEntity == null)
                loadEcoupons(); // 带券会员信息时不加载E券
        }
        // Promotions load whether or not a member is present. recalculate() paints the totals at
        // once, before any of the requests above return.
        loadPromotions();
        recalculate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate(), before any view or network callback. Every request reads the shop,
        // storage and sale shop from globalData.
        globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
        user = globalData.getUser().getValue();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The toolbar is installed as the activity's support action bar, with a custom title view
        // stretched across it.
        View view = inflater.inflate(R.layout.activity_cashier_v2_settlement, container, false);
        Toolbar mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar_view = getActivity().getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar_view.setBackgroundResource(R.drawable.dot_line_bottom);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(actionbar_view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Binding happens after setCustomView(). By then the custom view sits inside the toolbar
        // within the inflated layout, so fields such as actionbar_title can be bound.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView(), so the receiver lives only as long
        // as the fragment's view.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_ECOUPON_REFRESH");
        getActivity().registerReceiver(ecouponRefreshReceiver, intentFilter);
        actionbar_title.setText(R.string.cashier_v2_settlement_title);
        adapter = new SettlementAdapter(getActivity());
        // Tapping edit opens a dialog for one line. On confirm, only saleprice and count are
        // copied into the existing entity at that position.
        adapter.setActionListener(new SettlementAdapter.OnActionListener() {
            @Override
            public void edit(int position) {
                ProductEntity productEntity = adapter.getProducts().get(position);
                EditProductFragment fragment = EditProductFragment.newInstance(getString(R.string.cashier_v2_settlement_dialog_edit_product_title),
                        position,
                        productEntity,
                        getString(R.string.confirm),
                        getString(R.string.cancel));
                fragment.setConfirmListener(new EditProductFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(int position, ProductEntity productEntity) {
                        adapter.getProducts().get(position).saleprice = productEntity.saleprice;
                        adapter.getProducts().get(position).count = productEntity.count;
                        adapter.notifyItemChanged(position);
                        // clear() ends with recalculate(), which repaints the totals with the
                        // edited price and count. The promotion selection and any giveaway lines
                        // are left as they were.
                        clear(); // 清除会员及优惠信息
                        // Sends the whole current line list so other receivers can refresh their
                        // copy of the cart.
                        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_CASHIER_CART_REFRESH").putExtra("list", (Serializable) adapter.getProducts()));
                    }
                });
                fragment.show(getActivity().getSupportFragmentManager(), EditProductFragment.class.getName());
            }
        });
        // Nested scrolling is turned off so that the surrounding NestedScrollView scrolls the list
        // together with the rest of the page.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);
        // The swipe helper is attached to the RecyclerView and also given to the adapter, so both
        // use the same instance.
        touchCallback = new SwipeTouchCallback(true);
        touchHelper = new ItemTouchHelperExtension(touchCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);
        adapter.setItemTouchHelper(touchHelper);
        scrollview.scrollTo(0, 0); // 强制滚动到顶部
    }

    @Nullable
    @Override
    public CartContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(CartContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Worked example: two lines, price 100 / sale 80 / count 2 and price 50 / sale 50 / count 1.
     * That gives amount 250, saleAmount 210 and agioAmount 40. A 30 coupon brings payAmount to
     * 180, e-coupons of 20 bring it to 160, and a type 3 promotion with cutprice 10 brings it to
     * 150.
     */
    private void recalculate() {
        int count = 0;
        double amount = 0;
        double saleAmount = 0;
        // Sums are taken through DecimalMath rather than plain double addition. Each line adds
        // price times count and saleprice times count.
        for (ProductEntity productEntity : adapter.getProducts()) {
            count += productEntity.count;
            amount = DecimalMath.add2(amount, productEntity.price * productEntity.count).doubleValue();
            saleAmount = DecimalMath.add2(saleAmount, productEntity.saleprice * productEntity.count).doubleValue();
        }
        totalCount = count;// 总数量
        totalAmount = amount;// 总金额
        this.saleAmount = saleAmount; // 已折扣
        agioAmount = DecimalMath.subtract2(amount, saleAmount).doubleValue(); // 优惠了多少，总金额-已折扣
        // The coupon and e-coupons are subtracted from saleAmount, the discounted total, not from
        // totalAmount.
        if (selectedCoupon != null) { // 减去选中的抵用券
            payAmount = DecimalMath.subtract2(this.saleAmount, selectedCoupon.reduce_cost_yuan).doubleValue();
        } else {
            payAmount = DecimalMath.subtract2(this.saleAmount, 0).doubleValue();
        }
        payAmount = DecimalMath.subtract2(payAmount, ecouponTotal).doubleValue();

        //减去满减抵扣金额
        if (selectedPromotion != null && Integer.valueOf(selectedPromotion.type) == 3) {
            Double cutprice = Double.valueOf(selectedPromotion.cutprice);
            if (cutprice < 0) cutprice = 0.0;
            payAmount = DecimalMath.subtract2(payAmount, cutprice).doubleValue();
        }

        // Stacked reductions can exceed saleAmount. For example, saleAmount 50 with a 40 coupon
        // and 20 of e-coupons gives -10, which is clamped to 0.
        payAmount = payAmount < 0 ? 0 : payAmount; // 实付款
        total_count.setText(String.valueOf(totalCount));
        total_amount.setText(String.format(getString(R.string.money_param), ClipboardUtil.formatPrice(saleAmount)));
        // The discount row is hidden when agioAmount is 0 or less. The amount text still falls
        // back to "0" in that case.
        agio_amount_layout.setVisibility(agioAmount > 0 ? View.VISIBLE : View.GONE);
        agio_amount.setText(String.format(getString(R.string.money_param2), agioAmount > 0 ? ClipboardUtil.formatPrice(agioAmount) : "0"));

        String pay_amount_str = String.format(getString(R.string.cashier_v2_settlement_pay_amount), ClipboardUtil.formatPrice(payAmount));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(pay_amount_str);
        // The first five characters of the formatted pay string keep their default colour.
        // Everything from index 5 to the end is coloured black_custom7.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom7)),
                5, pay_amount_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pay_amount.setText(spannableStringBuilder);
    }

    /**
     * Sends the member card and every line's goodsid, saleprice and count, and asks the server
     * which coupons apply. The response fills couponData and may select a coupon.
     */
    private void loadCoupons(CouponEntity couponEntity) {
        JsonObject json = new JsonObject();
        json.addProperty("AccountAction", "get_coupon");
        json.addProperty("shopkeeperid", globalData.getShop().getValue().shopkeeperid);
        json.addProperty("cardno", memberId);
        JsonArray array = new JsonArray();
        for (ProductEntity productEntity : products) {
            JsonObject product = new JsonObject();
            product.addProperty("saleprice", productEntity.saleprice);
            product.addProperty("goodsid", productEntity.goodsid);
            product.addProperty("count", productEntity.count);
            array.add(product);
        }
        json.add("goods", array);
        AsyncHttpUtils.getInstance().post2(json.toString(), "AccountMainService", ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    CouponListResponse response = JsonUtils.fromJson(content, CouponListResponse.class);
                    // A response counts as a success only when it parses, has a non-empty Code and
                    // isSuccess() returns true. Any other outcome shows the server message, or a
                    // generic error when there is none.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        if (response.Data == null)
                            return;
                        couponData = response.Data;
                        // The coupon row is shown as soon as a non-null Data arrives, even when
                        // the available list turns out to be empty.
                        coupon_amount_use_layout.setVisibility(View.VISIBLE);
                        if (couponData.available != null && couponData.available.size() > 0) {

                            //类型6的优惠券，抵用金额和最低消费都设为折后金额
                            for (int i = 0; i < couponData.available.size(); i++) {
                                if (couponData.available.get(i).card_type_id == 6) {
                                    // This uses saleAmount as it stands when the response arrives,
                                    // so such a coupon covers the whole discounted total of that
                                    // moment.
                                    couponData.available.get(i).reduce_cost_yuan = saleAmount;
                                    couponData.available.get(i).least_cost_yuan = saleAmount;
                                }
                            }
                            coupon_amount_use_count.setText(String.format(getString(R.string.cashier_v2_settlement_coupon_amount_use_available), String.valueOf(couponData.available.size())));
                            coupon_amount_use.setText(R.string.cashier_v2_settlement_coupon_amount_not_use);
                            // A coupon passed in from the member-goods bundle takes priority.
                            // Otherwise the available coupon with the highest reduce_cost_yuan is
                            // chosen.
                            if (couponEntity != null) {
                                selectCoupon(couponEntity);
                            } else {
                                CouponEntity maxCoupon = null; // 默认选中抵用最多的券
                                for (CouponEntity couponEntity1 : couponData.available) {
                                    // Example: reductions 10, 30, 30 select the first 30. The
                                    // comparison is strict, so ties keep the earlier coupon, and
                                    // null entries are skipped.
                                    if (couponEntity1 != null && (maxCoupon == null || couponEntity1.reduce_cost_yuan > maxCoupon.reduce_cost_yuan))
                                        maxCoupon = couponEntity1;
                                }
                                selectCoupon(maxCoupon);
                            }
                        } else {
                            coupon_amount_use_count.setText(R.string.cashier_v2_settlement_coupon_amount_use_available_default);
                            coupon_amount_use.setText(R.string.cashier_v2_settlement_coupon_amount_use_default);
                        }
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.coupon_amount_use_layout)
    void coupon_amount_use_layout() {
        // A coupon fixed by the member-goods bundle cannot be changed through the picker.
        if (memberGoodsEntity != null)
            return;
        // The picker opens only when the available list is non-empty and an unavailable list was
        // returned, which may be empty.
        if (couponData == null || couponData.available == null || couponData.available.size() == 0 || couponData.unavailable == null)
            return;
        SelectCouponFragment fragment = SelectCouponFragment.newInstance(couponData, selectedCoupon);
        fragment.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelect(CouponEntity couponEntity) {
                // E-coupon amounts are reset before switching coupons because allocateEcoupons()
                // caps them against a payAmount that depends on the coupon. After selectCoupon()
                // has recalculated, the e-coupons are allocated again.
                ecouponTotal = 0;//重置E券抵用金额
                if (selectedECoupons != null){
                    for (int i = 0; i < selectedECoupons.size(); i++) {
                        selectedECoupons.get(i).useamount = 0;//所选E卷使用金额也要重置
                    }
                }
                selectCoupon(couponEntity);
                allocateEcoupons();
            }
        });
        fragment.show(getActivity().getSupportFragmentManager(), SelectCouponFragment.class.getName());
    }

    /**
     * Resets the coupon row and state but does not recalculate. Every caller runs recalculate()
     * afterwards.
     */
    private void clearCoupons() {
        coupon_amount_use_layout.setVisibility(View.GONE);
        coupon_amount_use_count.setText(R.string.cashier_v2_settlement_coupon_amount_use_available_default);
        coupon_amount_use.setText(R.string.cashier_v2_settlement_coupon_amount_use_default);
        coupon_amount.setText("¥0.00");
        couponData = null;
        selectedCoupon = null;
    }

    /**
     * Stores the choice, which may be null for no coupon, shows its reduction in both coupon
     * texts, and recalculates so payAmount reflects it at once.
     */
    private void selectCoupon(CouponEntity couponEntity) {
        selectedCoupon = couponEntity;
        if (selectedCoupon == null) {
            coupon_amount_use.setText(R.string.cashier_v2_settlement_coupon_amount_not_use);
            coupon_amount.setText("¥0.00");
        } else {
            coupon_amount_use.setText(String.format(getString(R.string.cashier_v2_settlement_coupon_amount_used), ClipboardUtil.formatPrice(selectedCoupon.reduce_cost_yuan)));
            coupon_amount.setText(String.format(getString(R.string.money_param2), ClipboardUtil.formatPrice(selectedCoupon.reduce_cost_yuan)));
        }
        recalculate();
    }

    /**
     * 获取E券列表
     */
    private void loadEcoupons() {
        // Asks for the member's e-coupons and keeps Data.avail.list as the choices. It selects
        // nothing; a selection is made only through the e-coupon picker.
        JsonObject object = new JsonObject();
        object.addProperty("AccountAction", "get_ecoupon");
        object.addProperty("shopkeeper", globalData.getShop().getValue().shopkeeperid);
        object.addProperty("cardno", memberId);
        AsyncHttpUtils.getInstance().post2(object.toString(), "AccountMainService", ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    ECouponListResponse response = JsonUtils.fromJson(content, ECouponListResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // When Data or its avail part is missing, the method returns before
                        // showing the row, so the e-coupon row stays in whatever state it had.
                        if (response.Data == null || response.Data.avail == null)
                            return;
                        availableECoupons = response.Data.avail.list;
                        ecoupon_amount_use_layout.setVisibility(View.VISIBLE);
                        if (availableECoupons != null && availableECoupons.size() > 0) {
                            ecoupon_amount_use_count.setText(String.format(getString(R.string.cashier_v2_settlement_ecoupon_amount_use_available), String.valueOf(availableECoupons.size())));
                            ecoupon_amount_use.setText(R.string.cashier_v2_settlement_ecoupon_amount_not_use);
                        } else {
                            ecoupon_amount_use_count.setText(R.string.cashier_v2_settlement_ecoupon_amount_use_available_default);
                            ecoupon_amount_use.setText(R.string.cashier_v2_settlement_ecoupon_amount_use_default);
                        }
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.ecoupon_amount_use_layout)
    void ecoupon_amount_use_layout() {
        // The picker needs a non-empty list. It gets the member card, the available list and the
        // current selection, which may be null.
        if (availableECoupons == null || availableECoupons.size() == 0)
            return;
        SelectECouponFragment fragment = SelectECouponFragment.newInstance(memberId, availableECoupons, selectedECoupons);
        fragment.setSelectListener(new SelectECouponFragment.OnSelectListener() {
            @Override
            public void onSelect(List<ECouponEntity> list) {
                // The picker's list replaces the selection. allocateEcoupons() then resets and
                // re-caps every useamount against the current payAmount.
                selectedECoupons = list;
                allocateEcoupons();//选ECoupons后要重新调整每个ECoupon对应的优惠金额
            }

        });
        fragment.show(getActivity().getSupportFragmentManager(), SelectECouponFragment.class.getName());
    }

    /**
     * Drops the available and selected e-coupons and zeroes their total. Like clearCoupons(), it
     * leaves recalculate() to the caller.
     */
    private void clearEcoupons() {
        ecoupon_amount_use_layout.setVisibility(View.GONE);
        ecoupon_amount_use_count.setText(R.string.cashier_v2_settlement_ecoupon_amount_use_available_default);
        ecoupon_amount_use.setText(R.string.cashier_v2_settlement_ecoupon_amount_use_default);
        ecoupon_amount.setText("¥0.00");
        availableECoupons = null;
        selectedECoupons = null;
        ecouponTotal = 0;
    }

    @OnClick(R.id.promotion_use_layout)
    void promotion_use_layout() {
        // The dialog opens only after loadPromotions() has returned at least one promotion. Its
        // callbacks arrive at selectCallBack() and inputCouponCodeCallBack().
        if (promotions != null && promotions.size() > 0) {
            PromotionSelectDialog dialog = PromotionSelectDialog.newInstance(promotions, this);
            dialog.show(getActivity().getSupportFragmentManager(), PromotionSelectDialog.class.getSimpleName());
        }
    }

    /**
     * 查询可用的优惠
     */
    private void loadPromotions() {
        // Posts the goods ids of the adapter's current lines, together with the shop's organ and
        // shopkeeper ids. The progress dialog is hidden at the start of the callback, whatever the
        // result.
        showProgressDialog(R.string.loading);
        JsonArray array = new JsonArray();
        for (ProductEntity productEntity : adapter.getProducts()) {
            array.add(productEntity.goodsid);
        }
        JsonObject object = new JsonObject();
        object.addProperty("RetailAction", "get_select_promotion");
        object.addProperty("organid", globalData.getShop().getValue().organ);
        object.addProperty("shopkeeperid", globalData.getShop().getValue().shopkeeperid);
        object.add("goodsid", array);
        AsyncHttpUtils.getInstance().post2(object.toString(), "RetailMainService", ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                hideProgressDialog();
                try {
                    PromotionInfoResponse response = JsonUtils.fromJson(content, PromotionInfoResponse.class);
                    // The list is replaced without a success check. selectedPromotion is not
                    // reset, so it can still point at an element of the previous list.
                    promotions = response.Data;
                    if (promotions != null && promotions.size() != 0) {
                        promotion_use.setText("有" + String.valueOf(promotions.size()) + "个优惠可用");
                    } else {
                        promotion_use.setText("暂无可用");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 调用获取赠品接口
     */
    private void loadGiveaway(PromotionInfoEntity promotionInfoEntity) {
        // Fetches the giveaway lines for a promotion. Each returned line is marked isGiveaway and
        // merged into the cart through addGiveaways().
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("RetailAction", "get_sales_giveaway");
        object.addProperty("shopkeeperid", globalData.getShop().getValue().shopkeeperid);
        object.addProperty("promotionno", promotionInfoEntity.promotionNo);
        object.addProperty("promotiontype", promotionInfoEntity.type);

        AsyncHttpUtils.getInstance().post2(object.toString(), "RetailMainService", ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                hideProgressDialog();
                try {
                    ProductsResponse response = JsonUtils.fromJson(content, ProductsResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        giveawayProducts = response.Data;
                        for (ProductEntity productEntity : giveawayProducts) {
                            productEntity.isGiveaway = true; //标记为赠品
                        }

                        //添加赠品进入列表
                        addGiveaways();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Removes existing giveaway lines before appending the cached ones, so calling it again does
     * not duplicate them. Example: [A, B, G1] with cache [G1', G2] becomes [A, B, G1', G2].
     */
    private void addGiveaways() {
        //添加赠品进入列表
        if (giveawayProducts != null && giveawayProducts.size() > 0) {
            List<ProductEntity> filterList = new ArrayList<>();
            for (ProductEntity productEntity : products) {
                if (!productEntity.isGiveaway) filterList.add(productEntity);
            }

            filterList.addAll(giveawayProducts);
            products = filterList;

            // The merged list becomes both products and the adapter's list, then the totals are
            // recomputed so giveaway prices are counted.
            adapter.setProducts(products);
            adapter.notifyDataSetChanged();
            recalculate();
        }
    }

    /**
     * Rebuilds the list with no isGiveaway lines even when none were present, then refreshes the
     * adapter and totals.
     */
    private void removeGiveaways() {
        //移除赠品
        List<ProductEntity> filterList = new ArrayList<>();
        for (ProductEntity productEntity : products) {
            if (!productEntity.isGiveaway) filterList.add(productEntity);
        }
        products = filterList;

        adapter.setProducts(products);
        adapter.notifyDataSetChanged();
        recalculate();
    }


    /**
     * 调用获取订单满减接口
     */
    private void applyFullReduction(PromotionInfoEntity promotionInfoEntity) {
        // Sends the promotion's number, type and linenum with totalAmount, the undiscounted total.
        // The server replies with the amount to cut for a type 3 promotion.
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("RetailAction", "get_sales_fullreduction");
        object.addProperty("shopkeeperid", globalData.getShop().getValue().shopkeeperid);
        object.addProperty("promotionno", promotionInfoEntity.promotionNo);
        object.addProperty("promotiontype", promotionInfoEntity.type);
        object.addProperty("linenum", promotionInfoEntity.linenum);
        object.addProperty("amount", totalAmount);

        AsyncHttpUtils.getInstance().post2(object.toString(), "RetailMainService", ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                hideProgressDialog();
                try {
                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                    // Success here means Code is exactly "0000", not the isSuccess() check used by
                    // the other requests.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        JSONObject jsonObject = new JSONObject(content);
                        // The cut price is read from the raw content with org.json as a string. It
                        // is stored on selectedPromotion, where recalculate() parses it.
                        String cutPriceVal = jsonObject.getJSONObject("Data").getString("cutPrice");

                        //更新
                        selectedPromotion.cutprice = cutPriceVal;
                        promotion_use.setText("已抵扣" + selectedPromotion.cutprice + "元");

                        recalculate();
                    } else {
                        showToast(response.Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @OnClick(R.id.remark)
    void remark() {
        // The dialog starts from the current remark text. On confirm it writes back into the
        // remark view, which submitOrder() reads.
        RemarkFragment fragment = RemarkFragment.newInstance(remark.getText().toString());
        fragment.setOnConfirmListener(new RemarkFragment.OnConfirmListener() {
            @Override
            public void onConfirm(String remark) {
                SettlementFragment.this.remark.setText(remark);
            }
        });
        fragment.show(getActivity().getSupportFragmentManager(), RemarkFragment.class.getName());
    }

    @OnClick(R.id.clear)
    void clear() {
        memberId = null;
        vip.setText(R.string.cashier_v2_settlement_vip_default);
        scan.setVisibility(View.VISIBLE);
        clear.setVisibility(View.INVISIBLE);
        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_CASHIER_MEMBER_CLEAR"));
        clearCoupons();
        clearEcoupons();
        recalculate();
    }

    @OnClick(R.id.scan)
    void scan() {
        // The request code 1008 is the one onActivityResult() handles.
        startActivityForResult(new Intent(getActivity(), ScanVipActivity.class), 1008);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or any non-OK result, leaves the current member and selections
        // untouched.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 1008: {
                String cardNo = data.hasExtra("card") ? data.getStringExtra("card") : null;
                // A scan that returns no card number changes nothing.
                if (StringUtils.isEmpty(cardNo)) // 没有扫到用户信息
                    return;
                // The previous member's coupons and e-coupons are dropped and the totals
                // recomputed before the new card is stored.
                clearCoupons();
                clearEcoupons();
                recalculate();
                memberId = cardNo;
                vip.setText(String.format(getString(R.string.cashier_v2_settlement_vip), memberId));
                clear.setVisibility(View.VISIBLE);
                scan.setVisibility(View.INVISIBLE);
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_CASHIER_MEMBER_ADD").putExtra("memberid", memberId));
                // Passing null means the coupon with the highest reduction is preselected once the
                // new member's coupons arrive.
                loadCoupons(null);
                loadEcoupons();
            }
            break;
        }
    }

    /**
     * 优惠选中后的回调
     */
    @Override
    public void selectCallBack(PromotionInfoEntity entity) {
        // A null entity changes nothing. Otherwise the chosen promotion is marked in promotions
        // and applied by type: 1 and 2 add giveaways, and 3 requests a full-reduction amount.
        if (entity != null) {
            //先重置
            if (selectedPromotion != null && !selectedPromotion.promotionNo.equals(entity.promotionNo)) {
                giveawayProducts = null;
                removeGiveaways();
            }
            // Reset so that, if the chosen number is not in promotions, nothing remains selected.
            selectedPromotion = null;

            //记录最后一次选中优惠
            for (PromotionInfoEntity promotionInfoEntity : promotions) {
                if (promotionInfoEntity.promotionNo.equals(entity.promotionNo)) {
                    promotionInfoEntity.couponCode = entity.couponCode; //赋值优惠券编码
                    promotionInfoEntity.isSelect = true;
                    selectedPromotion = promotionInfoEntity;
                } else
                    promotionInfoEntity.isSelect = false;
            }

            //选中了哪条优惠
            if (selectedPromotion != null) {
                // type is a string parsed as an integer. A type other than 1, 2 or 3 is recorded
                // as selected and nothing else changes.
                switch (Integer.valueOf(selectedPromotion.type)) {
                    case 1:
                        // Giveaways are cached after the first load and reused for types 1 and 2.
                        // The cache is dropped when a different promotion is selected, so
                        // switching between two giveaway promotions loads the new one's items.
                        if (giveawayProducts == null || giveawayProducts.size() == 0) {
                            loadGiveaway(selectedPromotion); //加载赠品
                        } else {
                            addGiveaways(); //已有赠品时直接使用缓存
                        }

                        promotion_use.setText("已选择优惠");
                        break;
                    case 2:
                        if (giveawayProducts == null || giveawayProducts.size() == 0) {
                            loadGiveaway(selectedPromotion); //加载赠品
                        } else {
                            addGiveaways(); //已有赠品时直接使用缓存
                        }

                        promotion_use.setText("已选择优惠");
                        break;
                    case 3:
                        // Full reduction and giveaways are kept apart: giveaway lines leave the
                        // cart before the cut amount is requested.
                        removeGiveaways(); //先移除赠品

                        //选择满减后，加载满减接口计算抵扣金额
                        applyFullReduction(selectedPromotion);
                        break;
                }
            }
        }
    }

    /**
     * 优惠券编号变更
     */
    @Override
    public void inputCouponCodeCallBack(PromotionInfoEntity entity) {
        // Only copies a typed coupon code onto the matching promotion. It does not change which
        // promotion is selected or recompute anything.
        if (entity != null) {
            for (PromotionInfoEntity promotionInfoEntity : promotions) {
                if (promotionInfoEntity.promotionNo.equals(entity.promotionNo)) {
                    promotionInfoEntity.couponCode = entity.couponCode;
                }
            }
        }
    }

    @OnClick(R.id.pay)
    void pay() {
        // Nothing is submitted when the adapter has no lines.
        if (adapter.getProducts() == null || adapter.getProducts().size() == 0)
            return;
        // AUTH_STATE defaults to 5 when unset. Only the stored value 7 adds a confirmation dialog
        // before the order is sent.
        if (PrefsManager.getInstance().getPrefs().getInt("AUTH_STATE", 5) == 7) {
            // 认证状态为7时先确认再提交
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.app_tip),
                    getString(R.string.cashier_v2_settlement_dialog_confirm),
                    getString(R.string.confirm),
                    getString(R.string.cancel));
            confirmDialog.setConfirmListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    submitOrder();
                }
            });
            confirmDialog.show(getActivity().getSupportFragmentManager(), ConfirmDialog.class.getName());
        } else {
            submitOrder();
        }
    }

    @OnClick(R.id.actionbar_back)
    void actionbar_back() {
        getActivity().onBackPressed();
    }

    /**
     * 生成草稿订单，然后进入支付
     */
    private void submitOrder() {
        // Builds the draft order from the current fields and lines. It depends on recalculate()
        // having run, because the amounts sent are the stored fields, not fresh sums.
        ShopsEntity shopsEntity = globalData.getShop().getValue();
        LiveData<SaleShopsEntity> saleShopsEntityLiveData = globalData.getSaleShops();
        showProgressDialog(R.string.loading);
        JsonObject json = new JsonObject();
        json.addProperty("RetailAction", "set_shopsaleorder");
        json.addProperty("ordersource", "erdj");
        // A saved orderId is resent so the server works on the same draft instead of creating
        // another.
        json.addProperty("orderid", TextUtils.isEmpty(orderId) ? "" : orderId); // 订单编号
        json.addProperty("storageid", globalData.getStorage().getValue().storageid);// 仓库ID
        json.addProperty("shopseller", saleShopsEntityLiveData.getValue().id);// 销售店面
        json.addProperty("shopkeeperid", shopsEntity.shopkeeperid);// 业务员店面
        json.addProperty("shopkeepername", shopsEntity.shopkeepername);// 业务员店面名称
        json.addProperty("memberid",StringUtils.isEmpty(memberId)? "" : memberId);
        // totalmoney is the undiscounted total and agiomoney the line discounts. Both inceptmoney
        // and acceptmoney carry saleAmount, before coupons and promotions.
        json.addProperty("totalmoney", totalAmount); // 总金额
        json.addProperty("agiomoney", agioAmount); // 优惠金额
        json.addProperty("inceptmoney", saleAmount); // 实收款
        json.addProperty("acceptmoney", saleAmount); // 应收款
        json.addProperty("changemoney", 0); // 找零金额
        json.addProperty("score", 0); // 获得积分
        json.addProperty("seller", saleShopsEntityLiveData.getValue().id); // 销售员
        json.addProperty("remark", remark.getText().toString().trim());
        JsonArray goods = new JsonArray();
        for (ProductEntity productEntity : adapter.getProducts()) {
            JsonObject good = new JsonObject();
            good.addProperty("imei", TextUtils.isEmpty(productEntity.imei) ? "" : productEntity.imei);
            good.addProperty("goodsid", productEntity.goodsid);
            good.addProperty("goodsname", productEntity.goodsname);
            good.addProperty("lotnumber", productEntity.lotnumber);
            good.addProperty("count", productEntity.count);
            good.addProperty("adviceprice", productEntity.price);
            // The per-line agiomoney is the per-unit difference, not multiplied by count. For
            // example, price 100 and sale 80 with count 2 sends 20.
            good.addProperty("agiomoney", DecimalMath.subtract2(productEntity.price, productEntity.saleprice).doubleValue());
            good.addProperty("saleprice", productEntity.saleprice);

            // When a promotion is selected, every line carries its number, type and coupon code,
            // plus a "1"/"0" flag telling giveaway lines apart.
            if (selectedPromotion != null) {
                good.addProperty("isGiveaway", productEntity.isGiveaway ? "1" : "0"); //是否赠送
                good.addProperty("giveawayCouponCode", selectedPromotion.couponCode); //优惠券编号
                good.addProperty("promotionNo", selectedPromotion.promotionNo); //促销单号
                good.addProperty("promotionType", selectedPromotion.type); //促销类型
            }

            goods.add(good);
        }
        json.add("goods", goods);
        json.addProperty("payamount", payAmount); // 实付款，最小为0

        JsonArray array = new JsonArray();
        // The paper coupon goes out as one payment entry of type 33, carrying its full
        // reduce_cost_yuan.
        if (selectedCoupon != null) { // 抵用券
            JsonObject coupon = new JsonObject();
            coupon.addProperty("type", 33);
            coupon.addProperty("id", selectedCoupon.card_code);
            coupon.addProperty("amount", selectedCoupon.reduce_cost_yuan); // 抵用券金额
            array.add(coupon);
        }
        // E-coupons go out as type 34 entries with the allocated useamount. Coupons whose
        // allocation came to 0 are left out.
        if (ecouponTotal > 0 && selectedECoupons != null) { // 电子券，跳过未使用的
            for (ECouponEntity eCouponEntity : selectedECoupons) {
                if(eCouponEntity.useamount == 0){
                    continue;
                }
                JsonObject ecoupon = new JsonObject();
                ecoupon.addProperty("type", 34);
                ecoupon.addProperty("id", eCouponEntity.cid);
                ecoupon.addProperty("amount", eCouponEntity.useamount);//使用的金额
                array.add(ecoupon);
            }
        }
        json.add("payments", array);
        json.addProperty("usedaccount_id", usedAccountId);

        // A type 3 promotion sends its full-reduction details as an object. In every other case
        // the field is an empty string.
        if (selectedPromotion != null && Integer.valueOf(selectedPromotion.type) == 3) {
            //满减促销信息
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("promotionNo", selectedPromotion.promotionNo);
            jsonObject.addProperty("couponCode", selectedPromotion.couponCode == null ? "" : selectedPromotion.couponCode);
            jsonObject.addProperty("couponPrice", selectedPromotion.cutprice);
            jsonObject.addProperty("couponType", selectedPromotion.type);
            jsonObject.addProperty("lineNum", selectedPromotion.linenum);
            json.add("manufacturerCoupon", jsonObject);
        } else {
            json.addProperty("manufacturerCoupon", "");
        }

        AsyncHttpUtils.getInstance().post2(json.toString(), "RetailMainService", ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                hideProgressDialog();
                try {
                    OrderResponse rsp = JsonUtils.fromJson(content, OrderResponse.class);
                    if (rsp != null && !TextUtils.isEmpty(rsp.Code) && rsp.isSuccess()) {
                        if (rsp.Data == null)
                            return;
                        // When the server asks for a QR confirmation, the order id is not saved
                        // yet. The dialog decides whether to send the order again.
                        boolean showqr = rsp.Data.showqr == 1;
                        if (showqr && rsp.Data.qr != null) {
                            ConfirmDialogFragment fragment = ConfirmDialogFragment
                                    .newInstance(
                                            getString(R.string.app_tip),
                                            getString(R.string.cashier_v2_settlement_dialog_confirm_msg),
                                            getString(R.string.cashier_v2_settlement_dialog_confirm_confirm),
                                            rsp.Data.qr);
                            fragment.setUseListener(new ConfirmDialogFragment.OnUseListener() {
                                @Override
                                public void onUse(String qr) {
                                    // The value returned by the dialog is stored and the whole
                                    // order is sent again, this time with usedaccount_id filled.
                                    usedAccountId = qr;
                                    submitOrder();
                                }
                            });
                            fragment.show(getChildFragmentManager(), ConfirmDialogFragment.class.getName());
                        } else {
                            // Saved so that a later submit, or the screens opened next, refer to
                            // this draft.
                            orderId = rsp.Data.orderid; // 保存订单编号

                            getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_CASHIER_ORDER_REFRESH").putExtra("orderid", orderId));

                            // Seller type "7" skips payment selection and pays saleAmount through
                            // submitPayment().
                            if ("7".equals(user.sellertype)) {
                                // 销售员类型为7时直接调用销售员支付接口
                                submitPayment(orderId, saleAmount);
                            } else {
                                // payAmount is exactly 0 whenever recalculate() clamped it, for
                                // example when coupons cover the whole amount, so no payment
                                // screen is needed.
                                if (payAmount == 0) {
                                    // 实付款为0，不需要支付
                                    startActivity(new Intent(getActivity(), FinishActivity.class)
                                            .putExtra("amount", payAmount)
                                            .putExtra("orderNo", orderId));
                                    getActivity().finish();
                                } else {
                                    // 选择支付方式
                                    PayActivity3.pay(getActivity(), orderId);
                                    getActivity().finish();
                                }
                            }

                        }
                    } else {
                        if (rsp != null && !TextUtils.isEmpty(rsp.Message)) {
                            showToast(rsp.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 销售员支付接口
     */
    private void submitPayment(String shipbillid, double amount) {
        // Marks the order paid with one detail line of pay type "36" for the formatted amount,
        // plus the client ip kept in preferences. On success it opens the finish screen and closes
        // this activity.
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("RetailAction", "set_shopsaleorderpayed");
        object.addProperty("amount", ClipboardUtil.formatPrice(amount));
        JsonArray paydetail_array = new JsonArray();
        JsonObject paydetail_obj = new JsonObject();
        paydetail_obj.addProperty("paytype", "36");
        paydetail_obj.addProperty("summoney", ClipboardUtil.formatPrice(amount));
        paydetail_array.add(paydetail_obj);

        object.add("paydetail", paydetail_array);
        object.addProperty("orderid", shipbillid);

        object.addProperty("paychannel", "");
        object.addProperty("paycode", "");
        object.addProperty("clientip", PrefsManager.getInstance().getPrefs().getString("ip", ""));

        AsyncHttpUtils.getInstance().post2(object.toString(), "RetailMainService", ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                hideProgressDialog();
                try {
                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // 支付成功

                        startActivity(new Intent(getActivity(), FinishActivity.class)
                                .putExtra("amount", amount)
                                .putExtra("orderNo", shipbillid));
                        getActivity().finish();
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新E券信息
     */
    private void updateEcouponDisplay() {
        // When the allocated total is 0 only the status text changes, and ecoupon_amount keeps
        // whatever text it showed before.
        if (ecouponTotal == 0) {
            ecoupon_amount_use.setText(R.string.cashier_v2_settlement_ecoupon_amount_not_use);
        } else {
            ecoupon_amount_use.setText(String.format(getString(R.string.cashier_v2_settlement_coupon_amount_used), ClipboardUtil.formatPrice(ecouponTotal)));
            ecoupon_amount.setText(String.format(getString(R.string.money_param2), ClipboardUtil.formatPrice(ecouponTotal)));
        }
    }

    /**
     * 分配e券金额，使总被分配金额不超过付款金额
     */
    private void allocateEcoupons() {
        // Worked example: payAmount 100 before e-coupons, with coupons of 60 and 50 selected,
        // gives a face total of 110 ≥ 100. The first coupon uses 60, the second only the remaining
        // 40, so ecouponTotal becomes 100 and payAmount becomes 0.
        ecouponTotal = 0;//每次分配E券前清零
        recalculate();
        if (selectedECoupons == null)
            return;
        for (int i = 0; i < selectedECoupons.size(); i++) {
            selectedECoupons.get(i).useamount = 0;//每次分配E券前清零所有E券金额
            ecouponTotal = DecimalMath.add2(ecouponTotal, selectedECoupons.get(i).amount).doubleValue();
        }
        double allocatedAmount = 0;
        // payAmount at this point has no e-coupon taken off, because recalculate() ran above with
        // ecouponTotal at 0. The comparison is therefore against the pre-e-coupon total.
        if (ecouponTotal >= payAmount) {
            for (int i = 0; i < selectedECoupons.size(); i++) {
                if (selectedECoupons.get(i) != null) {
                    // Allocation follows the list order. Later coupons get 0 once earlier ones
                    // cover payAmount.
                    if (allocatedAmount >= payAmount) {
                        selectedECoupons.get(i).useamount = 0;
                    } else {
                        double balance = DecimalMath.subtract2(payAmount, allocatedAmount).doubleValue();
                        if (balance >= selectedECoupons.get(i).amount) {
                            selectedECoupons.get(i).useamount = selectedECoupons.get(i).amount;
                        } else {
                            selectedECoupons.get(i).useamount = balance;
                        }
                        allocatedAmount = DecimalMath.add2(allocatedAmount, selectedECoupons.get(i).useamount).doubleValue();
                    }
                }
            }
            ecouponTotal = allocatedAmount;
        } else {
            // When the face total stays below payAmount, each e-coupon is used in full and
            // ecouponTotal keeps the face total summed above.
            for (int i = 0; i < selectedECoupons.size(); i++) {
                selectedECoupons.get(i).useamount = selectedECoupons.get(i).amount;
            }
        }
        updateEcouponDisplay();
        // Recomputes once more so the final ecouponTotal is subtracted from payAmount.
        recalculate();
    }

    /**
     * Written by recalculate() as the sum of line counts, giveaways included, and shown in
     * total_count.
     */
    private int totalCount;

    @BindView(R.id.agio_amount_layout)
    LinearLayout agio_amount_layout;

    /**
     * Non-null only when the intent carried a member-goods bundle. It locks the member and the
     * coupon picker and prevents e-coupons from loading at startup.
     */
    private CouponMemberGoodsEntity memberGoodsEntity;


    /**
     * On the e-coupon refresh action, drops the current e-coupon state, recomputes, shows the row
     * and loads the list again. Any earlier selection is lost.
     */
    private BroadcastReceiver ecouponRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction()))
                return;
            if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_ECOUPON_REFRESH")) {
                clearEcoupons();
                recalculate();
                ecoupon_amount_use_layout.setVisibility(View.VISIBLE);
                loadEcoupons();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Wrapped in try/catch so an unregister failure is only logged and does not stop the rest
        // of the view teardown.
        try {
            getActivity().unregisterReceiver(ecouponRefreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}
