/*
 * Runs the cashier scan screen: a typed or scanned code is looked up on the retail service, and
 * the results build a local cart or open settlement directly. A shared activity-scoped
 * StatusViewModel holds the current mode (0 product, 1 coupon, 2 take) and the input text;
 * observers keep the tab colours, hints, input box and camera crop area in step with it. The
 * products list is the single cart state, filled from the fragment arguments in onCreate, grown by
 * queryGoodsByImei, replaced by cart-refresh broadcasts, and summarised by refreshSummary after
 * every change. Leaving the screen either finishes it, submits the cart as an order, or cancels an
 * existing order.
 */
package com.elvelin.framework.code;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.cashier.v2.CartActivity;
import com.elvelin.framework.cashier.v2.SettlementActivity;
import com.elvelin.framework.cashier.v2.fragment.SelectProductFragment;
import com.elvelin.framework.cashier.v2.response.CouponMemberGoodsResponse;
import com.elvelin.framework.cashier.v2.response.OrderResponse;
import com.elvelin.framework.cashier.v2.response.ProductsResponse;
import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.listener.OnCancelListener;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.LD;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.common.text.core.StringChecks;
import app.ActivityStack;
import app.dialog.ConfirmDialog;
import app.api.ApiConstants;
import app.util.DecimalMath;
import app.util.JsonUtils;
import app.util.MoneyFormat;
import app.util.StringUtils;
import app.util.UserEntityStore;
import app.order.viewmodel.StatusViewModel;
import app.shared.data.GlobalData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScanCodeFragmentA extends ScanCodeFragment {
    /**
     * line is the scan window view whose on-screen position and size are measured after layout and
     * scaled into the camera crop; bottom_layout is shown only in modes 0 and 1.
     */
    @BindView(R.id.bottom_layout)
    public View line, bottom_layout;
    @BindView(R.id.settlement)
    public TextView product, coupon, take, prompt, total_count, total_amount, settlement;
    @BindView(R.id.cart)
    public ImageView cart;
    @BindView(R.id.input)
    public EditText input;

    /**
     * Set in onCreate from the application; supplies the shop, storage and sale-shop values read
     * when building every request body.
     */
    public GlobalData globalData;
    /**
     * Obtained from the activity, so the status code and message are shared with the activity and
     * any other fragment using the same model.
     */
    public StatusViewModel scanViewModel;
    public ProgressDialog progressDialog;

    /**
     * Position of the scan line relative to the fragment root, filled by the posted runnable in
     * onViewCreated; zero until layout has run.
     */
    public int[] lineLocation = new int[2];
    public int[] rootLocation = new int[2];
    public int lineWidth, lineHeight;

    /**
     * Tab label colours: updateTabColors gives selectedColor to the label matching the status code
     * and normalColor to the others.
     */
    public int normalColor = 0xffb6bdcc, selectedColor = 0xffffffff;

    /**
     * Both start from the fragment arguments, are updated by broadcasts, and are forwarded
     * unchanged to the cart and settlement screens and to submitOrder.
     */
    public String orderId, memberId;

    /**
     * The cart; every change to it must be followed by refreshSummary so the totals, badge and
     * settlement button match.
     */
    public List<ProductEntity> products = new ArrayList<>();
    /**
     * Cached by refreshSummary as list-price total and sale-price total; submitOrder reads them
     * instead of summing again.
     */
    public double totalAmount, paidAmount;

    /**
     * Receives cart, member and order updates from other cashier screens; registered in
     * onViewCreated and unregistered in onDestroyView so it lives exactly as long as the view.
     */
    public BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            // A cart refresh replaces the whole list rather than merging, so the sender's list
            // becomes the only cart state.
            if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_CART_REFRESH")) {
                List<ProductEntity> list = null;
                if (intent.hasExtra("list")) {
                    list = (List<ProductEntity>) intent.getSerializableExtra("list");
                }
                // A missing or null list extra leaves the current cart untouched instead of
                // clearing it.
                if (list == null) {
                    return;
                }

                products.clear();
                products.addAll(list);
                refreshSummary();
            } else if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_MEMBER_ADD")) {
                memberId = intent.getStringExtra("memberid");
            } else if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_MEMBER_CLEAR")) {
                memberId = null;
            } else if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_ORDER_REFRESH")) {
                // Without the extra the order id is cleared, so a later back press finishes
                // instead of cancelling an order.
                orderId = intent.hasExtra("orderid") ? intent.getStringExtra("orderid") : null;
            }
        }
    };

    /**
     * Tab clicks only change the shared status code; the observers in onViewCreated and
     * onActivityCreated do the visible work.
     */
    @OnClick
    public void product() {
        scanViewModel.setStatusCode(0);
    }

    @OnClick
    public void coupon() {
        scanViewModel.setStatusCode(1);
    }

    @OnClick
    public void take() {
        scanViewModel.setStatusCode(2);
    }

    /**
     * Also reached from the keyboard's Done action, so both paths run the same confirm logic.
     */
    @OnClick
    public void request() {
        confirm();
    }

    /**
     * Looks up goods for a scanned serial or code and adds them to the cart. The progress dialog
     * is shown before the request and hidden first thing in the response handler. One result is
     * added directly; several open a picker and the chosen one goes through the same rules; none
     * does nothing. Items of type 1 are tied to the scanned imei and may appear once; other items
     * merge by goodsid and add their count.
     */
    public final void queryGoodsByImei(final String imei) {

        ((SuperOldActivity) getActivity()).showProgressDialog(R.string.loading);

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RetailAction", "get_salegoods");
        jsonObject.addProperty("imeisn", imei);
        // getValue() is dereferenced directly, so a shop and storage must already be loaded in
        // globalData.
        jsonObject.addProperty("shopkeeperid", globalData.getShop().getValue().shopkeeperid);
        jsonObject.addProperty("storageid", globalData.getStorage().getValue().storageid);

        AsyncHttpUtils.getInstance()
                .post2(jsonObject.toString(), "RetailMainService", ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String result, Throwable e) {

                        try {

                            ((SuperOldActivity) getActivity()).hideProgressDialog();

                            final ProductsResponse response = JsonUtils.fromJson(result, ProductsResponse.class);

                            // Failure shows the server message when present, otherwise the generic
                            // request error, and leaves the cart unchanged.
                            if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                                if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    ((SuperOldActivity) getActivity()).showToast(response.Message);
                                } else {
                                    ((SuperOldActivity) getActivity()).showToast(R.string.requesterror);
                                }

                                return;
                            }

                            if (response.Data == null || response.Data.size() == 0) {
                                return;
                            }

                            if (response.Data.size() == 1) {
                                // The sale price starts equal to the list price, so a freshly
                                // scanned item carries no discount.
                                response.Data.get(0).saleprice = response.Data.get(0).price;

                                boolean exists = false;
                                // A type 1 item already in the cart with the same imei is ignored
                                // silently, so scanning the same serial twice adds nothing.
                                if (response.Data.get(0).type == 1) {       // 手机
                                    for (ProductEntity product : products) {
                                        if (product.type == 1 && TextUtils.equals(product.imei, imei)) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (exists) {
                                        return;
                                    }
                                    // Storing the scanned imei on the entity is what lets
                                    // indexOfProduct and later duplicate checks match it.
                                    response.Data.get(0).imei = imei;
                                }

                                // For example, a cart line with count 2 and a new result with
                                // count 1 for the same goodsid becomes one line with count 3.
                                int index = indexOfProduct(response.Data.get(0));
                                if (index >= 0) {
                                    products.get(index).count += response.Data.get(0).count;
                                } else {
                                    products.add(response.Data.get(0));
                                }

                                refreshSummary();

                                return;
                            }

                            // Several matches: the user picks one and the confirm callback repeats
                            // the single-result rules on the chosen entity.
                            SelectProductFragment productFragment = SelectProductFragment.newInstance(getString(R.string.cashier_v2_scansn_dialog_select_product_title), response.Data, getString(R.string.confirm), getString(R.string.cancel));
                            productFragment.setConfirmListener(new SelectProductFragment.OnConfirmListener() {
                                @Override
                                public void onConfirm(final ProductEntity entity) {
                                    entity.saleprice = entity.price;
                                    if (entity.type == 1) {       // 手机
                                        for (ProductEntity product : products) {
                                            if (product.type == 1 && TextUtils.equals(product.imei, imei)) {
                                                return;
                                            }
                                        }
                                        entity.imei = imei;
                                    }
                                    int index = indexOfProduct(entity);
                                    if (index >= 0) {
                                        products.get(index).count += entity.count;
                                    } else {
                                        products.add(entity);
                                    }
                                    refreshSummary();
                                }
                            });
                            // Cancelling the picker leaves the cart unchanged.
                            productFragment.setCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            });
                            productFragment.show(getChildFragmentManager(), SelectProductFragment.class.getName());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Looks up a member card or coupon code and, when the response has a coupon, a member with a
     * card and at least one goods item, opens settlement directly with that data instead of adding
     * to the cart. Each missing part shows its own toast and stops.
     */
    public final void queryGoodsByCard(final String card) {

        ((SuperOldActivity) getActivity()).showProgressDialog(R.string.loading);

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RetailAction", "get_salegoods_card");
        jsonObject.addProperty("code", card);
        jsonObject.addProperty("shop", globalData.getShop().getValue().shopkeeperid);
        jsonObject.addProperty("storage", globalData.getStorage().getValue().storageid);

        AsyncHttpUtils.getInstance()
                .post2(jsonObject.toString(), "RetailMainService", ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String result, Throwable e) {

                        try {

                            ((SuperOldActivity) getActivity()).hideProgressDialog();

                            final CouponMemberGoodsResponse response = JsonUtils.fromJson(result, CouponMemberGoodsResponse.class);

                            if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                                if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    ((SuperOldActivity) getActivity()).showToast(response.Message);
                                } else {
                                    ((SuperOldActivity) getActivity()).showToast(R.string.requesterror);
                                }
                                return;
                            }

                            if (response.Data == null) {
                                return;
                            }

                            if (response.Data.coupon == null) {
                                ((SuperOldActivity) getActivity()).showToast(R.string.cashier_v2_scansn_tip3);

                                return;
                            }

                            if (response.Data.member == null || TextUtils.isEmpty(response.Data.member.card)) {
                                ((SuperOldActivity) getActivity()).showToast(R.string.cashier_v2_scansn_tip4);

                                return;
                            }

                            if (response.Data.goods == null || response.Data.goods.size() == 0) {
                                ((SuperOldActivity) getActivity()).showToast(R.string.cashier_v2_scansn_tip5);

                                return;
                            }

                            // keep only the first goods item, sold at its list price
                            for (int i = response.Data.goods.size() - 1; i >= 0; i--) {
                                response.Data.goods.get(i).saleprice = response.Data.goods.get(i).price;

                                if (i == 0) {
                                    continue;
                                }

                                // With three goods, indices 2 and 1 are priced and then removed
                                // while looping from the end, so the removals never shift an index
                                // still to be visited, leaving only index 0.
                                response.Data.goods.remove(i);
                            }

                            // The coupon's reduction is set to the remaining item's list price, so
                            // for an item priced 59.00 the coupon takes off 59.00.
                            response.Data.coupon.reduce_cost_yuan = response.Data.goods.get(0).price;

                            // The whole response data goes to settlement under "entity", bypassing
                            // the local cart and its totals.
                            startActivity(new Intent(getContext(), SettlementActivity.class).putExtra("entity", response.Data));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Packs the starting cart, order id and member id into the arguments bundle; onCreate reads
     * them back under the same keys.
     */
    public static ScanCodeFragmentA newInstance(final List<ProductEntity> list, final String orderId, final String memberId) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        bundle.putString("orderid", orderId);
        bundle.putString("memberid", memberId);
        final ScanCodeFragmentA fragmentA = new ScanCodeFragmentA();
        fragmentA.setArguments(bundle);
        return fragmentA;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scan_code;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onCreate has already filled products from the arguments, so the first summary reflects
        // the incoming cart.
        refreshSummary();

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                final String text = s.toString();
                final String message = scanViewModel.getMessage().getValue();

                // The message is pushed only when it differs, because the message observer writes
                // back into this EditText and would otherwise bounce between the two.
                if (!StringUtils.equalsNullSafe(message, text)) {
                    scanViewModel.setMessage(text);
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    request();
                }
                // Returning false leaves the action unconsumed, so the system's default Done
                // handling still runs after the request.
                return false;
            }
        });

        // Measuring is posted so it runs after layout; earlier, getLocationOnScreen and the sizes
        // would still be zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                getView().getLocationOnScreen(rootLocation);
                line.getLocationOnScreen(lineLocation);
                // Subtracting the root's screen position turns the line's screen coordinates into
                // coordinates inside this fragment's view.
                lineLocation[0] = lineLocation[0] - rootLocation[0];
                lineLocation[1] = lineLocation[1] - rootLocation[1];
                lineWidth = line.getWidth();
                lineHeight = line.getHeight();
            }
        });

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("请稍后...");

        UserEntityStore.loadUserEntity();

        scanViewModel = ViewModelProviders.of(getActivity()).get(StatusViewModel.class);
        // This observer only recolours tabs; the line, hint and prompt changes for the same status
        // live in onActivityCreated.
        scanViewModel.getStatusCode().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateTabColors(integer);
            }
        });

        // cart, member and order updates sent from other cashier screens
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.selberix.rms.ACTION_CASHIER_CART_REFRESH");
        receiverFilter.addAction("com.selberix.rms.ACTION_CASHIER_MEMBER_ADD");
        receiverFilter.addAction("com.selberix.rms.ACTION_CASHIER_MEMBER_CLEAR");
        receiverFilter.addAction("com.selberix.rms.ACTION_CASHIER_ORDER_REFRESH");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only this app's cashier
        // screens reach cartReceiver.
        getContext().registerReceiver(cartReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * A null status leaves the colours as they are; the bottom layout is shown for product and
     * coupon modes and hidden for take mode.
     */
    public final void updateTabColors(@Nullable Integer integer) {
        if (integer == null) {
            return;
        }

        product.setTextColor(integer == 0 ? selectedColor : normalColor);
        coupon.setTextColor(integer == 1 ? selectedColor : normalColor);
        take.setTextColor(integer == 2 ? selectedColor : normalColor);

        bottom_layout.setVisibility(integer == 0 || integer == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This fetches the same activity-scoped model set in onViewCreated, so the message and
        // tab state are shared with the activity.
        scanViewModel = ViewModelProviders.of(getActivity()).get(StatusViewModel.class);
        // Mirrors the shared message into the input box; setInputText skips equal text, which
        // stops the loop with the TextWatcher.
        scanViewModel.getMessage().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                setInputText(s);
            }
        });
        scanViewModel.getStatusCode().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }
                // The scan line is shown only in product and coupon modes, matching the
                // cropped-frame branch below.
                line.setVisibility(integer == 0 || integer == 1 ? View.VISIBLE : View.GONE);

                int promptText = 0, textResource = 0;
                if (integer == 0) {     // product
                    promptText = R.string.cashier_v2_scansn_input_hint;
                    textResource = R.string.cashier_v2_scansn_text;
                } else if (integer == 1) {       // coupon
                    promptText = R.string.cashier_v2_scansn_input_hint2;
                    textResource = R.string.cashier_v2_scansn_text2;
                } else if (integer == 2) {       // take
                    promptText = R.string.cashier_v2_scansn_input_hint3;
                    textResource = R.string.cashier_v2_scansn_text3;
                }

                ScanCodeFragmentA.this.input.setHint(promptText);
                ScanCodeFragmentA.this.prompt.setText(textResource);
            }
        });

        // Recomputes the crop whenever either the status code or the camera parameters change, and
        // only once both are known.
        LD.combineTwo(scanViewModel.getStatusCode(), parameters, this, new LD.OnChanged2<Integer, Camera.Parameters>() {
            @Override
            public void onChanged(@Nullable Integer integer, @Nullable Camera.Parameters parameters) {
                if (integer == null || parameters == null) {
                    return;
                }

                // In modes 0 and 1 the crop is the scan line's area scaled from view to preview
                // pixels; otherwise the whole preview frame is used.
                if (integer == 0 || integer == 1) {
                    /**
                     * a、分析：先获取布局中扫描线这个图片的顶部距离屏幕的高度，扫描的实际操作中是在摄像头获取的图像中操作的，但是摄像头的显示图像和扫描线是有一个比例尺的，
                     *          所以只需要按照比例总的图像长/宽*扫描边框距离屏幕顶部的距离即可。另外要注意，由于布局框架中其他地方也有操作在里面，所以实际上在计算左边距离和顶部距离地时候，要计算减去其他的距离差
                     * */
                    dataWidth = parameters.getPreviewSize().height;
                    // Preview width and height are swapped here, so horizontal view offsets scale
                    // by the preview height and vertical ones by the preview width.
                    dataHeight = parameters.getPreviewSize().width;

                    cropLeft = (int) (lineLocation[0] * 1.0 * dataWidth / viewWidth);
                    cropTop = (int) (lineLocation[1] * 1.0 * dataHeight / viewHeight);
                    cropWidth = (int) (lineWidth * 1.0 * dataWidth / viewWidth);
                    cropHeight = (int) (lineHeight * 1.0 * dataHeight / viewHeight);
                } else {
                    dataWidth = parameters.getPreviewSize().width;
                    dataHeight = parameters.getPreviewSize().height;

                    // Take mode decodes the full unswapped preview frame from the origin.
                    cropLeft = 0;
                    cropTop = 0;
                    cropWidth = dataWidth;
                    cropHeight = dataHeight;
                }

                Log.e("ScanCodeFragment", "left：" + cropLeft + ";top:" + cropTop + ";height:" + cropHeight + ";width:" + cropWidth);
            }
        });
    }

    /**
     * Skips setText when the text already matches, which avoids retriggering afterTextChanged and
     * keeps the cursor where it is.
     */
    public final void setInputText(@Nullable String message) {
        String text = input.getText().toString();
        if (StringUtils.equalsNullSafe(message, text)) {
            return;
        }

        input.setText(message);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // globalData must be set here, before any view callback or request reads shop or storage.
        globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();

        List<ProductEntity> list = (List<ProductEntity>) getArguments().getSerializable("list");
        orderId = getArguments().getString("orderid");
        memberId = getArguments().getString("memberid");

        // A null or empty list leaves products empty; otherwise the incoming items are copied into
        // the existing list.
        if (list != null && list.size() > 0) {
            products.addAll(list);
        }
    }

    /**
     * Sums count, list-price amount and sale-price amount over the cart, stores the two amounts,
     * and redraws the badge, total text and settlement button. For example, two items at price 10,
     * sale 8 and one at 5.5, sale 5.5 give count 3, totalAmount 25.5 and paidAmount 21.5.
     */
    public final void refreshSummary() {
        int count = 0;
        double amount = 0, paidAmount = 0;
        for (ProductEntity product : products) {
            count += product.count;
            // Each line's price times count is accumulated through DecimalMath.add2 and converted
            // back to double on each step.
            amount = DecimalMath.add2(amount, product.price * product.count).doubleValue();
            paidAmount = DecimalMath.add2(paidAmount, product.saleprice * product.count).doubleValue();
        }

        this.totalAmount = amount;
        this.paidAmount = paidAmount;

        total_count.setText(String.valueOf(count));

        String message = String.format(getString(R.string.cashier_v2_scansn_total_amount), MoneyFormat.formatMoney(amount));
        SpannableStringBuilder builder = new SpannableStringBuilder(message);

        // A non-empty cart shows the filled cart icon, the red visible badge and an enabled
        // settlement button labelled with the count; an empty cart greys these out and disables
        // settlement.
        if (products.size() > 0) {
            cart.setImageResource(R.drawable.cashier_v2_shoppingcart1);
            total_count.setBackgroundResource(R.drawable.shape_oval_red_custom7);
            total_count.setVisibility(View.VISIBLE);

            // The colour span covers the formatted text from index 3 to its end, so the message
            // must be at least that long.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom7)), 3, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            settlement.setEnabled(true);
            settlement.setText(String.format(getString(R.string.cashier_v2_scansn_settlement), String.valueOf(count)));
        } else {
            cart.setImageResource(R.drawable.cashier_v2_shoppingcart);
            total_count.setBackgroundResource(R.drawable.shape_oval_gray_custom10);
            total_count.setVisibility(View.INVISIBLE);

            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom10)), 3, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            settlement.setEnabled(false);
            settlement.setText(R.string.cashier_v2_scansn_settlement_default);
        }

        total_amount.setText(builder);
    }

    /**
     * Opens the cart screen with the current list, order id and member id; an empty cart does
     * nothing.
     */
    @OnClick
    public void cart() {
        if (products == null || products.size() == 0) {
            return;
        }
        startActivity(new Intent(getContext(), CartActivity.class).putExtra("list", (Serializable) products).putExtra("orderid", orderId).putExtra("memberid", memberId));
    }

    /**
     * Same extras as the cart screen but opens settlement; an empty cart does nothing.
     */
    @OnClick
    public void settlement() {
        if (products == null || products.size() == 0) {
            return;
        }
        startActivity(new Intent(getContext(), SettlementActivity.class).putExtra("list", (Serializable) products).putExtra("orderid", orderId).putExtra("memberid", memberId));
    }

    /**
     * An empty cart simply finishes. Otherwise a dialog asks: confirming submits the cart as an
     * order, and the other choice cancels the existing order, or just finishes when there is no
     * order id.
     */
    @OnClick
    public void back() {
        if (products == null || products.size() == 0) {
            getActivity().finish();
            return;
        }

        ConfirmDialog dialog = ConfirmDialog.newInstanceWithClose(getString(R.string.cashier_hank_dialog_title), getString(R.string.cashier_hank_dialog_msg), getString(R.string.cashier_hank_dialog_hank), getString(R.string.cashier_hank_item_cancel), true);
        dialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                submitOrder();
            }
        });
        dialog.setCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                if (TextUtils.isEmpty(orderId)) {
                    getActivity().finish();
                } else {
                    // The activity finishes only in the cancel task's finish callback, after the
                    // cancel request completes.
                    cancelOrder(orderId);
                }
            }
        });
        dialog.show(getChildFragmentManager(), ConfirmDialog.class.getName());
    }

    /**
     * Sends the cart as a shop sale order, reusing orderId when present, with the totals cached by
     * the last refreshSummary. On success the app returns to TabActivity; on failure a toast is
     * shown and the screen stays.
     */
    public final void submitOrder() {
        final SaleShopsEntity entity = globalData.getSaleShop().getValue();
        final ShopsEntity shopsEntity = globalData.getShop().getValue();

        ((SuperOldActivity) getActivity()).showProgressDialog(R.string.loading);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RetailAction", "set_shopsaleorder");
        jsonObject.addProperty("ordersource", "erdj");
        // An absent order id is sent as an empty string rather than omitted.
        jsonObject.addProperty("orderid", TextUtils.isEmpty(orderId) ? "" : orderId);
        jsonObject.addProperty("storageid", globalData.getStorage().getValue().storageid);
        jsonObject.addProperty("shopseller", entity.id);
        jsonObject.addProperty("shopkeeperid", shopsEntity.shopkeeperid);
        jsonObject.addProperty("shopkeepername", shopsEntity.shopkeepername);

        jsonObject.addProperty("memberid", StringChecks.isEmpty(memberId) ? "" : memberId);
        jsonObject.addProperty("mobile", "");
        jsonObject.addProperty("score", 0);
        jsonObject.addProperty("seller", entity.id);
        jsonObject.addProperty("remark", "");

        JsonArray jsonArray = new JsonArray();
        for (ProductEntity product : products) {
            JsonObject object = new JsonObject();
            object.addProperty("imei", TextUtils.isEmpty(product.imei) ? "" : product.imei);
            object.addProperty("goodsid", product.goodsid);
            object.addProperty("goodsname", product.goodsname);
            object.addProperty("lotnumber", product.lotnumber);
            object.addProperty("count", product.count);
            object.addProperty("adviceprice", product.price);
            // Per-line discount is list price minus sale price, for example 10 − 8 = 2 per unit.
            object.addProperty("agiomoney", DecimalMath.subtract2(product.price, product.saleprice).doubleValue());
            object.addProperty("serinalcode", "");
            object.addProperty("saleprice", product.saleprice);

            jsonArray.add(object);
        }
        jsonObject.add("goods", jsonArray);

        jsonObject.addProperty("totalmoney", totalAmount);
        // With totalAmount 25.5 and paidAmount 21.5 the order discount is 4.0, and both received
        // and accepted money equal 21.5 with no change.
        jsonObject.addProperty("agiomoney", DecimalMath.subtract2(totalAmount, paidAmount).doubleValue());
        jsonObject.addProperty("inceptmoney", paidAmount);
        jsonObject.addProperty("acceptmoney", paidAmount);
        jsonObject.addProperty("changemoney", 0);

        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "RetailMainService", ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String result, Throwable e) {

                try {
                    ((SuperOldActivity) getActivity()).hideProgressDialog();

                    final OrderResponse response = JsonUtils.fromJson(result, OrderResponse.class);

                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            ((SuperOldActivity) getActivity()).showToast(response.Message);
                        } else {
                            ((SuperOldActivity) getActivity()).showToast(R.string.requesterror);
                        }
                        return;
                    }

                    // backTo pops the activity stack down to TabActivity, closing this screen and
                    // the ones above the tabs.
                    ActivityStack.getInstance().backTo(TabActivity.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Delegates the cancel request to CommonTask and finishes the activity once it reports
     * completion.
     */
    public final void cancelOrder(String orderId) {
        new CommonTask(getContext()).cancelShopSaleOrder(orderId, new CommonTask.OnFinishListener() {
            @Override
            public void onFinish() {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with registration in onViewCreated, so a recreated view
        // registers again without duplicates.
        getContext().unregisterReceiver(cartReceiver);
        super.onDestroyView();
    }

    /**
     * Runs the lookup for the trimmed input text according to the current mode; null or blank text
     * and a null status do nothing.
     */
    public void confirm() {
        String msg = scanViewModel.getMessage().getValue();
        if (msg == null) {
            return;
        }

        msg = msg.trim();
        if (msg.length() == 0) {
            return;
        }

        Integer statusCode = scanViewModel.getStatusCode().getValue();
        if (statusCode == null) {
            return;
        }

        // Only modes 0 and 1 send a request; mode 2 ignores confirm.
        if (statusCode == 0) {
            queryGoodsByImei(msg);
        } else if (statusCode == 1) {
            queryGoodsByCard(msg);
        }
    }

    /**
     * Returns the cart index that a new entity should merge into, or -1. Non-type-1 entities match
     * by goodsid; type 1 entities match by imei, so the entity's imei must already be set, as
     * queryGoodsByImei does before calling.
     */
    public final int indexOfProduct(ProductEntity entity) {
        for (int i = 0; i < products.size(); i++) {
            ProductEntity product = products.get(i);

            if ((entity.type != 1 && TextUtils.equals(product.goodsid, entity.goodsid)) ||
                    (entity.type == 1 && entity.imei.equals(product.imei))) {
                return i;
            }
        }
        return -1;
    }
}
