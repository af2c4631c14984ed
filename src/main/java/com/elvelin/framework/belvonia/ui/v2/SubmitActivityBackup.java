/*
 * Shows the order confirmation screen for the vendor groups passed in the launching Intent, adds
 * up prices, tax, points and freight, and submits the order. onCreate binds the views and reads
 * the extras, then initData inflates one row per vendor, builds the totals and starts the account
 * request and then either the address request or the card-info request. Responses fill in what can
 * be deducted and the freight, and every change goes through onCount, or through onStageCount
 * while instalments are on. Pickers return through onActivityResult by request code. Submitting
 * goes through SubmitOrderTask, or through submitCP for vendor 23 card orders, then opens a
 * payment screen and finishes.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goldticket.activity.PickGoldTicketActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.response.AddressListResponse;
import com.elvelin.framework.belvonia.ui.SubmitOrderCouponActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.CouponEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.InvoiceEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.SpecEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.StageEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.belvonia.ui.v2.entity.VendorFreightEntity;
import com.elvelin.framework.belvonia.ui.v2.response.OrderAccountResponse;
import com.elvelin.framework.belvonia.ui.v2.response.SubmitV2Response;
import com.elvelin.framework.belvonia.ui.v2.response.VendorFreightResponse;
import com.elvelin.framework.recharge.response.CarrierResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.elvelin.framework.widget.UISwitchButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.TextDialogFragment;
import app.submit.goods.SubmitGoodsAdapter2;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.IdCardValidator;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for the action bar, address, picker and pay controls. It is
 * also the focus listener and TextWatcher for cardpwd_phone only, so the three TextWatcher methods
 * near the end act on that field alone; every other field has its own anonymous watcher.
 */
public class SubmitActivityBackup extends SuperActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {
    // UI
    private LinearLayout address_layout;
    /**
     * address_added and address_null are toggled as a pair by initAddressData: one is made VISIBLE
     * and the other INVISIBLE, depending on whether addressEntity is null.
     */
    private LinearLayout address_added;
    private TextView address_added_name;
    private TextView address_added_tel;
    private TextView address_added_addr;
    private TextView address_null;

    /**
     * Identity card row shown when the first product has is_seaAmoy == 1. updateCardNo switches it
     * between an editable field with a save button and read-only text with an edit button.
     */
    private LinearLayout seaAmoy_layout;
    private EditText seaAmoy_card_no;
    private TextView seaAmoy_card_no_txt;
    private TextView seaAmoy_save;
    private TextView seaAmoy_edit;

    /**
     * Recharge block, made visible by initData only when the first product has goods_type 1; the
     * number typed here is sent as recharge_mobile by SubmitOrderTask.
     */
    private LinearLayout submit_v2_group_rechange_layout;
    private EditText submit_v2_group_recharge_mobile;
    private TextView submit_v2_group_recharge_carrier;
    private TextView submit_v2_group_rechange_tip;

    private LinearLayout groupon_play_layout;
    private ImageView  groupon_play_step;
    private TextView groupon_play_desc;
    private LinearLayout submit_v2_middle_private_layout;
    private LinearLayout submit_v2_middle_gold_layout;
    /**
     * The coupon and gold "use" texts act as buttons that open pickers. Their tag, when set to
     * false, locks them so resetAll will not enable them again.
     */
    private TextView submit_v2_middle_coupon_useful;
    private TextView submit_v2_middle_coupon_use;
    private TextView submit_v2_middle_balance_useful;
    private TextView submit_v2_middle_private_useful;
    private TextView submit_v2_middle_gold_useful;
    private TextView submit_v2_middle_gold_use;
    /**
     * The balance and private switches reveal an amount field when checked. The stage switch turns
     * on instalments, which clears every other deduction and prices the order with onStageCount.
     */
    private UISwitchButton submit_v2_middle_balance_switch;
    private UISwitchButton submit_v2_middle_private_switch;
    private UISwitchButton submit_v2_middle_stage_switch;
    private LinearLayout submit_v2_middle_balance_use_layout;
    private LinearLayout submit_v2_middle_private_use_layout;
    private LinearLayout submit_v2_middle_private_stage_layout;
    private EditText submit_v2_middle_balance_use;
    private EditText submit_v2_middle_private_use;
    private TextView submit_v2_middle_stage_useful;
    private TextView submit_v2_middle_stage_detail;
    private TextView submit_v2_middle_stage_modify;
    private LinearLayout submit_virtual_layout;
    private LinearLayout submit_gold_layout;
    private LinearLayout submit_tax_layout;
    private TextView submit_total_price;
    private TextView submit_total_score;
    private TextView submit_total_postage;
    private TextView submit_coupon;
    private TextView submit_balance;
    private TextView submit_virtual;
    private TextView submit_gold;
    private TextView submit_stage;
    private TextView submit_tax;
    private TextView submit_pay_price;
    private TextView submit_pay_score;
    private TextView submit_pay;


    //data
    private UserEntity userEntity;
    private int screenWidth;
    /**
     * One entry per vendor, each with PostageInfo and a ProductCartInfo list. initData adds the
     * rows of submit_shops in this order, and the freight, account and submit code all match rows
     * to entries by the same index.
     */
    private List<TrolleyV2Entity> payList;
    /**
     * total_count, total_price, total_tax and total_score start at zero and are only added to by
     * initData; total_postage is reset and refilled each time an address's freight is loaded.
     */
    private int total_count;
    private double total_price;
    private double total_tax;
    private int total_score;
    private double total_postage;
    private int coupons_count;
    private int coupons_no_count;
    /**
     * Balance amount currently applied to the order, written only by the balance field's watcher;
     * new_balance is what the account response reports as available.
     */
    private double balance;
    private double new_balance;
    /**
     * virtual is the applied virtual amount, virtual_amount the amount the server reports as
     * available, and virtual_amount_max the cap summed from products with is_virtual == 1 or
     * returned by the card-info request.
     */
    private double virtual;
    private double virtual_amount;
    private double virtual_amount_max;
    private CouponEntity couponEntity;
    private StageEntity stageEntity;
    /**
     * coupon_id is null when no coupon is picked, and coupon holds the picked coupon's amount;
     * both are cleared together in onActivityResult and closeAll.
     */
    private String coupon_id;
    private double coupon;
    private AddressEntity addressEntity;
    /**
     * One InvoiceEntity per vendor, in payList order, kept current by the title and note watchers
     * so SubmitOrderTask reads the list instead of the views.
     */
    private List<InvoiceEntity> invoice_list;
    /**
     * Every products_id across all vendors, in payList order; sent with the account request and
     * handed to the coupon picker.
     */
    private List<Long> product_list;
    private double pay_price;
    /**
     * Gold tickets picked in PickGoldTicketActivity. Amounts may be trimmed in onActivityResult so
     * their sum does not exceed what is left to pay; gold holds that sum.
     */
    private List<GoldTicketParamEntity> goldList;
    /**
     * Number of gold tickets reported by the account response, shown in the gold label and reused
     * in the vendor 23 gold text.
     */
    private int use_gold;
    /**
     * Read from the Intent; in initData 1 prices by points only, 2 mixes money and points, 3
     * prices by zmoney, and any other value prices by cost or groupon price.
     */
    private int integral_type;
    /**
     * Also decides how start and end dates are parsed: trolley items carry milliseconds inside
     * parentheses, others a formatted date string.
     */
    private boolean istrolley;
    private boolean isglobal;

    /**
     * Chooses which broadcast action is sent after a trolley order is submitted.
     */
    private boolean isMain;
    private long groupon_id;
    /**
     * Both groupon flags must be true for groupon_price, order_type 6 and the groupon guide; goods
     * with isGrouponBuy false are sent as order_type 7.
     */
    private boolean isGrouponGoods;
    private boolean isGrouponBuy;

    /**
     * Mirrors the stage switch; the freight callback uses it to choose between onStageCount and
     * onCount, and SubmitOrderTask sends a share_id only when it is set.
     */
    private boolean isStage;
    /**
     * Set in initData from the first product only; adds total_tax to the pay price and requires an
     * identity card number before submitting.
     */
    private boolean isTax;

    private TextView phone_style;
    /**
     * True only after a carrier lookup succeeds for the number that is still in cardpwd_phone;
     * SubmitCardPwd refuses to submit without it.
     */
    private boolean is_phone = false;
    private LinearLayout cardpwd_linearparent;
    private EditText cardpwd_phone;
    private TextView kefu_phone;
    /**
     * Sum of gold ticket amounts applied, after any trimming in onActivityResult.
     */
    private double gold;
    private int card_id;
    /**
     * Vendor of the first product, read at the end of initData; 23 sends the pay button to the
     * card order path.
     */
    private int vender_id;
    private int beforeLen = 0;
    /**
     * Gold cap from the card-info request; for vendor 23 it replaces the remaining payable amount
     * as the limit when trimming gold tickets.
     */
    private double max_gold;

    /**
     * Shows the address block in its empty or filled state. With an address it also refreshes the
     * identity card row and reloads freight for the address's region. total_postage is zeroed
     * before the request because the freight callback adds each vendor's freight to it, so picking
     * a second address would otherwise add to the first one's freight. The progress dialog opened
     * here is closed in that callback. addressEntity must be non-null for updateCardNo.
     */
    private void initAddressData() {
        if (addressEntity == null) {
            address_null.setVisibility(View.VISIBLE);
            address_added.setVisibility(View.INVISIBLE);
        } else {
            address_added.setVisibility(View.VISIBLE);
            address_null.setVisibility(View.INVISIBLE);
            address_added_name.setText(addressEntity.accept_name);
            address_added_tel.setText(addressEntity.mobile);
            address_added_addr.setText(addressEntity.province_name + addressEntity.city_name + addressEntity.area_name + addressEntity.address);
            updateCardNo();
            showProgressDialog(R.string.loading);
            total_postage = 0d;
            getFreightVendorGoods(addressEntity.province, addressEntity.city, addressEntity.area);
        }
    }

    /**
     * Runs once, at the end of onCreate, after all views are bound and the extras are read. It
     * adds to the total_* fields and virtual_amount_max, which start at zero, so a second call
     * would double them. The loop adds one row to submit_shops and one InvoiceEntity to
     * invoice_list per vendor, keeping both in payList order. After the loop, the tax, recharge,
     * address, groupon and stage sections are decided from the first product of the first vendor,
     * and the network requests start.
     */
    private void initData() {
        product_list = new ArrayList<>();
        invoice_list = new ArrayList<>();
        for (int i = 0, size_i = payList.size(); i < size_i; i++) {
            // Copied to a final local so each row's two watchers write into that row's own
            // invoice_list entry.
            final int finalI = i;
            TrolleyV2Entity trolleyV2Entity = payList.get(i);
            InvoiceEntity invoiceEntity = new InvoiceEntity();
            invoiceEntity.vendor_id = trolleyV2Entity.PostageInfo.vendor_id;
            invoice_list.add(invoiceEntity);
            View view = LayoutInflater.from(this).inflate(R.layout.activity_submit_item, null);
            ImageLoader2.loadFresco((SimpleDraweeView) view.findViewById(R.id.submit_item_logo), trolleyV2Entity.PostageInfo.vendor_logo);
            ((TextView) view.findViewById(R.id.submit_item_name)).setText(trolleyV2Entity.PostageInfo.vendor_name);
            // Hidden when the vendor's first product has goods_type 1, shown for any other type.
            view.findViewById(R.id.submit_item_goods_other).setVisibility(trolleyV2Entity.ProductCartInfo.get(0).goods_type == 1 ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.postage_desc)).setText(trolleyV2Entity.PostageInfo.postage_desc);
            ((EditText) view.findViewById(R.id.submit_item_invoice_title)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores this vendor's invoice title on every edit; an untouched field leaves
                    // the entry's title as the new InvoiceEntity had it.
                    invoice_list.get(finalI).invoice_title = s.toString();
                }
            });
            ((EditText) view.findViewById(R.id.submit_item_note)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same idea for this vendor's order note, read by SubmitOrderTask as "note".
                    invoice_list.get(finalI).note = s.toString();
                }
            });
            // Per-vendor sums, shown on the row and then added to the order totals after the inner
            // loop.
            double vend_total_price = 0;
            double vend_total_tax = 0d;
            int vend_total_score = 0;
            int vend_total_count = 0;
            for (int j = 0, size_j = trolleyV2Entity.ProductCartInfo.size(); j < size_j; j++) {
                ProductCartInfoEntity productCartInfoEntity = trolleyV2Entity.ProductCartInfo.get(j);
                // Counts units, not lines, across all vendors; onClick uses it with total_price
                // for the tax order limit.
                total_count += productCartInfoEntity.number;
                double cost_price = 0d;
                // Tax is cost_price × number × rate / 100, taken from cost_price even when groupon
                // or integral pricing applies; for example 200 × 2 × 10 / 100 = 40. Lines without
                // is_seaAmoy == 1 add 0.
                if (productCartInfoEntity.is_seaAmoy == 1) {
                    cost_price = productCartInfoEntity.cost_price * productCartInfoEntity.number * productCartInfoEntity.rate / 100;
                }
                vend_total_tax += cost_price;
                product_list.add(productCartInfoEntity.products_id);
                // Type 1 adds only points and leaves the vendor price at 0; type 2 adds
                // zmoney_integral to the price and zintegral_money to the points; type 3 prices by
                // zmoney. The last branch uses groupon_price only when both groupon flags are
                // true, otherwise cost_price.
                if (integral_type == 1) {
                    vend_total_score += productCartInfoEntity.zintegral * productCartInfoEntity.number;
                } else if (integral_type == 2) {
                    vend_total_price += productCartInfoEntity.zmoney_integral * productCartInfoEntity.number;
                    vend_total_score += productCartInfoEntity.zintegral_money * productCartInfoEntity.number;
                } else if (integral_type == 3) {
                    vend_total_price += productCartInfoEntity.zmoney * productCartInfoEntity.number;
                } else {
                    vend_total_price += (isGrouponGoods && isGrouponBuy ? productCartInfoEntity.groupon_price : productCartInfoEntity.cost_price) * productCartInfoEntity.number;
                }
                vend_total_count += productCartInfoEntity.number;

                // The cap is the sum of virtual_amount × number over is_virtual == 1 lines; two
                // such lines of 5 × 3 and 2 × 1 give 17.
                if (productCartInfoEntity.is_virtual == 1) {
                    virtual_amount_max += productCartInfoEntity.virtual_amount * productCartInfoEntity.number;
                }
            }
            total_price += vend_total_price;
            total_tax += vend_total_tax;
            total_score += vend_total_score;
            // s is reused in the click listener below, so the goods list title shows the same
            // count text as the row.
            String s = String.format(getString(R.string.submit_v2_item_num), String.valueOf(vend_total_count));
            ((TextView) view.findViewById(R.id.submit_item_count)).setText(s);
            final List<ProductCartInfoEntity> products = trolleyV2Entity.ProductCartInfo;
            view.findViewById(R.id.submit_item_count).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens SubmitGoodsActivity with this vendor's full product list, passed as a
                    // Serializable extra.
                    startActivity(new Intent(SubmitActivityBackup.this, SubmitGoodsActivity.class).putExtra("title", s + getString(R.string.submit_v2_goods)).putExtra("list", (Serializable) products));
                }
            });
            ((TextView) view.findViewById(R.id.submit_item_total_count)).setText(String.format(getString(R.string.submit_v2_item_total), String.valueOf(vend_total_count)));
            ((TextView) view.findViewById(R.id.submit_item_total_price)).setText("￥" + ClipboardUtil.formatPrice(vend_total_price));

            // A vendor with more than one product gets a horizontal RecyclerView; a vendor with
            // exactly one product gets the single-product card filled below.
            if (trolleyV2Entity.ProductCartInfo.size() > 1) {
                view.findViewById(R.id.submit_item_goods_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.submit_item_good_layout).setVisibility(View.GONE);
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.submit_item_goods);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                SubmitGoodsAdapter2 adapter = new SubmitGoodsAdapter2(this, trolleyV2Entity.ProductCartInfo);
                recyclerView.setAdapter(adapter);
            } else {
                view.findViewById(R.id.submit_item_good_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.submit_item_goods_layout).setVisibility(View.GONE);
                SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.img);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView spec = (TextView) view.findViewById(R.id.spec);
                LinearLayout special_price_parent = (LinearLayout) view.findViewById(R.id.special_price_parent);
                LinearLayout promotions_parent = (LinearLayout) view.findViewById(R.id.promotions_parent);
                TextView special_date = (TextView) view.findViewById(R.id.special_price_date);
                TextView promotions_date = (TextView) view.findViewById(R.id.promotions_date);
                TextView cost_price = (TextView) view.findViewById(R.id.cost_price);
                TextView num = (TextView) view.findViewById(R.id.num);

                ProductCartInfoEntity productCartInfoEntity = trolleyV2Entity.ProductCartInfo.get(0);
                ImageLoader2.loadFresco(img, productCartInfoEntity.img);
                name.setText(productCartInfoEntity.name);
                // spec_array is a JSON list of SpecEntity; their values are joined with a space
                // after each. An empty string or a parse that returns null leaves the spec text as
                // laid out.
                if (!TextUtils.isEmpty(productCartInfoEntity.spec_array)) {
                    List<SpecEntity> list = (List<SpecEntity>) JsonUtils.fromJson(productCartInfoEntity.spec_array, new TypeToken<List<SpecEntity>>() {
                    }.getType());
                    if (list != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (SpecEntity specEntity : list) {
                            stringBuilder.append(specEntity.value).append(" ");
                        }
                        spec.setText(stringBuilder.toString());
                    }
                }

                // 0 hides both badges, 1 shows the special price badge and 2 the promotion badge;
                // any other value leaves both as the layout has them.
                switch (productCartInfoEntity.zis_special_price) {
                    case 0:
                        special_price_parent.setVisibility(View.GONE);
                        promotions_parent.setVisibility(View.GONE);
                        break;
                    case 1:
                        special_price_parent.setVisibility(View.VISIBLE);
                        promotions_parent.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(productCartInfoEntity.zend_date)) {
                            // Trolley items carry the end time as milliseconds between the first
                            // "(" and the last ")" of the string; other items carry it as
                            // "yyyy/MM/dd HH:mm:ss". In both cases only month and day are shown.
                            long millis = istrolley ? Long.parseLong(productCartInfoEntity.zend_date.substring(productCartInfoEntity.zend_date.indexOf("(") + 1, productCartInfoEntity.zend_date.lastIndexOf(")"))) : DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", productCartInfoEntity.zend_date);
                            String date = DateUtils.formatDate("MM/dd", millis);
                            special_date.setText(String.format(getString(R.string.trolley_v2_sub_item_date), date));
                        } else {
                            special_date.setText("");
                        }
                        break;
                    case 2:
                        special_price_parent.setVisibility(View.GONE);
                        promotions_parent.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(productCartInfoEntity.zend_date)) {
                            // Same two date formats as in the special price case, shown on the
                            // promotion badge instead.
                            long millis = istrolley ? Long.parseLong(productCartInfoEntity.zend_date.substring(productCartInfoEntity.zend_date.indexOf("(") + 1, productCartInfoEntity.zend_date.lastIndexOf(")"))) : DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", productCartInfoEntity.zend_date);
                            String date = DateUtils.formatDate("MM/dd", millis);
                            promotions_date.setText(String.format(getString(R.string.trolley_v2_sub_item_date), date));
                        } else {
                            promotions_date.setText("");
                        }
                        break;
                }

                // The shown unit price follows the same groupon rule as the totals above.
                cost_price.setText("￥" + (isGrouponGoods && isGrouponBuy ? productCartInfoEntity.groupon_price : productCartInfoEntity.cost_price));
                num.setText("×" + productCartInfoEntity.number);
            }

            ((LinearLayout) findViewById(R.id.submit_shops)).addView(view);

        }

        // The private switch is usable only when some product adds to virtual_amount_max; the tag
        // records that state so resetAll restores it after instalments are turned off.
        if (virtual_amount_max > 0) {
            submit_v2_middle_private_switch.setEnabled(true);
            submit_v2_middle_private_switch.setTag(true);
        } else {
            submit_v2_middle_private_switch.setEnabled(false);
            submit_v2_middle_private_switch.setTag(false);
        }

        // Only the first product of the first vendor decides whether the whole order is taxed.
        if(payList.get(0).ProductCartInfo.get(0).is_seaAmoy==1)
        {
            isTax=true;
            seaAmoy_layout.setVisibility(View.VISIBLE);
        }
        else
        {
            isTax=false;
            seaAmoy_layout.setVisibility(View.GONE);
        }

        // The tax row shows total_tax only for taxed orders, matching onCount and onStageCount,
        // which add total_tax only when isTax is true.
        if(isTax){
            submit_tax_layout.setVisibility(View.VISIBLE);
            submit_tax.setText("+￥"+ ClipboardUtil.formatPrice(total_tax));
        }
        else
        {
            submit_tax_layout.setVisibility(View.GONE);
            submit_tax.setText("+￥0.00");
        }

        // Looks up the carrier for the recharge number after each edit.
        submit_v2_group_recharge_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fewer than 11 characters after trimming, or an empty field, hides the carrier
                // text and makes no request; a 10-character number, for example, is not looked up.
                if (s == null || TextUtils.isEmpty(s.toString().trim()) || s.toString().trim().length() < 11) {
                    submit_v2_group_recharge_carrier.setVisibility(View.GONE);
                    return;
                }
                getPhoneService(s.toString().trim());
            }
        });

        // The address block is hidden for goods_type 1 or vendor 23 products. Because the pay
        // button checks address_layout.isShown(), a hidden block lets the order go out without an
        // address.
        if (payList.get(0).ProductCartInfo.get(0).goods_type == 1 || payList.get(0).ProductCartInfo.get(0).vendor_id == 23) {
            address_layout.setVisibility(View.GONE);
        } else {
            address_layout.setVisibility(View.VISIBLE);
        }

        // Recharge products show the recharge block and hide the virtual amount and gold sections;
        // every other product does the opposite.
        if (payList.get(0).ProductCartInfo.get(0).goods_type == 1) {
            submit_v2_group_rechange_layout.setVisibility(View.VISIBLE);
            submit_v2_group_rechange_tip.setText(R.string.submit_v2_group_recharge_tip);
            submit_v2_middle_private_layout.setVisibility(View.GONE);
            submit_v2_middle_gold_layout.setVisibility(View.GONE);
            submit_virtual_layout.setVisibility(View.GONE);
            submit_gold_layout.setVisibility(View.GONE);
        } else {
            submit_v2_group_rechange_layout.setVisibility(View.GONE);
            submit_v2_middle_private_layout.setVisibility(View.VISIBLE);
            submit_v2_middle_gold_layout.setVisibility(View.VISIBLE);
            submit_virtual_layout.setVisibility(View.VISIBLE);
            submit_gold_layout.setVisibility(View.VISIBLE);
        }

        // When both groupon flags are true, the stage sections are hidden and the groupon guide
        // image is shown instead.
        if (isGrouponGoods && isGrouponBuy) {
            findViewById(R.id.submit_v2_middle_stage_parent).setVisibility(View.GONE);
            findViewById(R.id.submit_stage_layout).setVisibility(View.GONE);
            groupon_play_layout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) groupon_play_step.getLayoutParams();
            // The image height is 144/720 of the screen width, multiplied before dividing so
            // integer division does not lose precision; a 1080 pixel wide screen gives 1080 × 144
            // / 720 = 216.
            layoutParams.height = screenWidth * 144 / 720;
            groupon_play_step.setLayoutParams(layoutParams);
            groupon_play_step.setImageResource(R.drawable.pintuanwanfa_02_216_1080);
            groupon_play_desc.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.submit_v2_middle_stage_parent).setVisibility(View.VISIBLE);
            findViewById(R.id.submit_stage_layout).setVisibility(View.VISIBLE);
        }

        // Freight is still 0 here; the freight callback rewrites the postage and pay price once an
        // address is loaded.
        submit_total_price.setText("￥" + ClipboardUtil.formatPrice(total_price));
        submit_total_score.setText(String.valueOf(total_score));
        submit_total_postage.setText("+￥" + ClipboardUtil.formatPrice(total_postage));

        // This dialog is closed in OrderAccountTask.onPostExecute.
        showProgressDialog(R.string.loading);
        new OrderAccountTask().execute();

        // Vendor 23 orders load card info instead of addresses and show the card phone field. This
        // later setting of submit_v2_middle_stage_parent overrides the one made in the groupon
        // branch above.
        if (payList.get(0).ProductCartInfo.get(0).vendor_id == 23) {
            findViewById(R.id.submit_v2_middle_stage_parent).setVisibility(View.GONE);
            cardpwd_linearparent.setVisibility(View.VISIBLE);
            getUpdateTaskCardPwd();
        } else {
            findViewById(R.id.submit_v2_middle_stage_parent).setVisibility(View.VISIBLE);
            cardpwd_linearparent.setVisibility(View.GONE);
            new AddressListTask().execute();
        }

        // Stored for onClick, which routes vendor 23 to SubmitCardPwd.
        vender_id = Integer.parseInt(String.valueOf(payList.get(0).ProductCartInfo.get(0).vendor_id));

        // First pay price: totals plus tax, with no deductions yet.
        onCount();
    }

    /**
     * Switches the identity card row to display mode when the address already has card_no, and to
     * entry mode otherwise; both branches clear the input field. addressEntity must be non-null.
     * It is called after an address loads, after the edit button clears card_no, and after
     * updateUserAddress succeeds.
     */
    private void updateCardNo() {
        if (!TextUtils.isEmpty(addressEntity.card_no)) {
            seaAmoy_card_no.setVisibility(View.GONE);
            seaAmoy_card_no_txt.setVisibility(View.VISIBLE);
            seaAmoy_card_no.setText("");
            seaAmoy_card_no_txt.setText(getString(R.string.submit_v2_seaAmoy_txt) + addressEntity.card_no);
            seaAmoy_save.setVisibility(View.GONE);
            seaAmoy_edit.setVisibility(View.VISIBLE);
        } else {
            seaAmoy_card_no.setVisibility(View.VISIBLE);
            seaAmoy_card_no_txt.setVisibility(View.GONE);
            seaAmoy_card_no.setText("");
            seaAmoy_card_no_txt.setText("");
            seaAmoy_save.setVisibility(View.VISIBLE);
            seaAmoy_edit.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the seller's saved addresses and picks one to show; started by initData for every
     * vendor except 23.
     */
    public class AddressListTask extends AsyncTask<String, Integer, String> {

        private AddressListTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // A request failure is printed and returns null, which onPostExecute turns into the
            // generic error toast or an exception it catches.
            String t = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("addressAction", "getuser_address");
                jsonObject.put("user_id", userEntity.getSeller_id());
                t = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.ADDRESS_API_URL, ApiConstants.ADDRESS_API_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return t;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                AddressListResponse response = JsonUtils.fromJson(result, AddressListResponse.class);
                // Success requires Code to equal "0000"; otherwise the server's Message is shown,
                // or a generic error when there is none. The other callbacks in this class use the
                // same check.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }
                // The default entry is used; when none is default, the last entry is used below.
                for (int i = 0; i < response.Data.size(); i++) {
                    AddressEntity entity = response.Data.get(i);
                    if (entity != null && entity.isDefault == 1) {
                        addressEntity = entity;
                        initAddressData();
                        break;
                    }
                }
                // With an empty Data list, addressEntity stays null and initAddressData is not
                // called, so the address block keeps its layout state.
                if (addressEntity == null && response.Data.size() > 0) {
                    addressEntity = response.Data.get(response.Data.size() - 1);
                    initAddressData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pay price for normal checkout: items plus freight, minus coupon, balance, virtual amount and
     * gold, plus tax only for taxed orders, floored at 0. Example: 100 + 10 − 20 − 30 − 0 − 0 =
     * 60; with a 150 coupon the raw result −70 becomes 0. Points are shown unchanged because
     * nothing here reduces total_score.
     */
    private void onCount() {
        pay_price = total_price + total_postage - coupon - balance - virtual - gold + (isTax ? total_tax : 0);
        pay_price = pay_price < 0 ? 0 : pay_price;
        submit_pay_price.setText("￥" + ClipboardUtil.formatPrice(pay_price));
        submit_pay_score.setText(String.valueOf(total_score));
    }

    /**
     * Pay price while instalments are on: items plus freight plus the instalment charge, plus tax
     * for taxed orders, with no deductions; for example 100 + 10 + 6 = 116. stageEntity must be
     * non-null.
     */
    private void onStageCount() {
        pay_price = total_price + total_postage + stageEntity.allcharge + (isTax ? total_tax : 0);
        pay_price = pay_price < 0 ? 0 : pay_price;
        submit_pay_price.setText("￥" + ClipboardUtil.formatPrice(pay_price));
    }

    /**
     * Called when the stage switch turns on. It disables every deduction control and zeroes coupon
     * and gold directly. Setting the balance and private fields to "0" fires their watchers, which
     * set balance and virtual to 0 and call onCount; onStageCount runs last so the instalment
     * price is what stays on screen. stageEntity must be non-null, which holds because
     * OrderAccountTask only enables the stage switch when it exists.
     */
    private void closeAll() {
        submit_v2_middle_coupon_use.setEnabled(false);
        submit_v2_middle_coupon_use.setText(R.string.order_submit_coupon_use);
        submit_coupon.setText("-￥0.00");
        coupon_id = null;
        coupon = 0d;
        submit_v2_middle_balance_switch.setEnabled(false);
        submit_v2_middle_balance_use_layout.setVisibility(View.GONE);
        submit_v2_middle_balance_use.setText("0");
        submit_balance.setText("-￥0.00");
        submit_v2_middle_private_switch.setEnabled(false);
        submit_v2_middle_private_use_layout.setVisibility(View.GONE);
        submit_v2_middle_private_use.setText("0");
        submit_virtual.setText("-￥0.00");
        submit_v2_middle_gold_use.setEnabled(false);
        submit_v2_middle_gold_use.setText(R.string.order_submit_coupon_use);
        submit_gold.setText("-￥0.00");
        gold = 0d;
        if (goldList != null) {
            goldList.clear();
        }
        submit_stage.setText("+￥" + ClipboardUtil.formatPrice(stageEntity.allcharge));
        onStageCount();
    }

    /**
     * Called when the stage switch turns off. It enables each deduction control again unless its
     * tag is Boolean false, which marks a lock set by initData or OrderAccountTask. Deductions
     * cleared by closeAll are not brought back; the user has to apply them again.
     */
    private void resetAll() {
        // && binds tighter than ||, so this reads as "no tag, or a tag that is Boolean true".
        submit_v2_middle_coupon_use.setEnabled(submit_v2_middle_coupon_use.getTag() == null || submit_v2_middle_coupon_use.getTag() instanceof Boolean && (boolean) submit_v2_middle_coupon_use.getTag());

        submit_v2_middle_balance_switch.setEnabled(submit_v2_middle_balance_switch.getTag() == null || submit_v2_middle_balance_switch.getTag() instanceof Boolean && (boolean) submit_v2_middle_balance_switch.getTag());

        submit_v2_middle_private_switch.setEnabled(submit_v2_middle_private_switch.getTag() == null || submit_v2_middle_private_switch.getTag() instanceof Boolean && (boolean) submit_v2_middle_private_switch.getTag());

        submit_v2_middle_gold_use.setEnabled(submit_v2_middle_gold_use.getTag() == null || submit_v2_middle_gold_use.getTag() instanceof Boolean && (boolean) submit_v2_middle_gold_use.getTag());

        submit_stage.setText("+￥0.00");
        onCount();
    }

    /**
     * Non-numeric input such as "." or "1.2.3" counts as 0 instead of throwing.
     */
    private double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * Only resets the coupon texts; the caller must also clear coupon_id and coupon and call
     * onCount, as onActivityResult does.
     */
    private void resetCoupon() {
        submit_v2_middle_coupon_use.setText(R.string.order_submit_coupon_use);
        submit_coupon.setText("-￥0.00");
    }

    /**
     * Setting the field to "0" fires its watcher, which sets balance to 0 and updates the balance
     * row before onCount runs again here.
     */
    private void resetBalance() {
        submit_v2_middle_balance_use.setText("0");
        submit_balance.setText("-￥0.00");
        onCount();
    }

    /**
     * Same as resetBalance for the private field: its watcher sets virtual to 0.
     */
    private void resetPrivate() {
        submit_v2_middle_private_use.setText("0");
        submit_virtual.setText("-￥0.00");
        onCount();
    }

    /**
     * Resets only the texts; the gold-ticket result handler zeroes gold and clears goldList before
     * calling this.
     */
    private void resetGold() {
        submit_v2_middle_gold_use.setText(R.string.order_submit_coupon_use);
        submit_gold.setText("-￥0.00");
        onCount();
    }

    /**
     * Asks the server what can be applied to this order: coupon counts, available balance, virtual
     * amount, gold ticket count and which vendors take invoices. The request sends total_price,
     * every product id, and a per-vendor amount. onPostExecute also locks controls for some
     * product kinds and sets up the stage switch.
     */
    public class OrderAccountTask extends AsyncTask<String, Integer, String> {

        private OrderAccountTask() {
        }

        @Override
        public String doInBackground(String... params) {
            String t = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderAction", "get_order_account");
                jsonObject.put("seller_id", userEntity.getSeller_id());
                jsonObject.put("amount", total_price);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < product_list.size(); i++) {
                    jsonArray.put(product_list.get(i));
                }
                jsonObject.put("product_list", jsonArray);
                JSONArray vendor_list = new JSONArray();
                for (int i = 0, size_i = payList.size(); i < size_i; i++) {
                    JSONObject vendor_obj = new JSONObject();
                    vendor_obj.put("vid", payList.get(i).PostageInfo.vendor_id);
                    double vendor_amount = 0d;
                    for (ProductCartInfoEntity productCartInfoEntity : payList.get(i).ProductCartInfo) {
                        // The vendor amount is cost_price × number for every line, whatever
                        // integral_type or groupon pricing applies, and is sent formatted by
                        // ClipboardUtil.formatPrice.
                        vendor_amount += productCartInfoEntity.cost_price * productCartInfoEntity.number;
                    }
                    vendor_obj.put("amount", ClipboardUtil.formatPrice(vendor_amount));
                    vendor_list.put(vendor_obj);
                }
                jsonObject.put("vendor_list", vendor_list);
                t = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.ORDER_ACCOUNT_URL, ApiConstants.ORDER_ACCOUNT_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return t;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Closes the dialog opened by initData before this task started, whether or not
                // the response is valid.
                hideProgressDialog();
                OrderAccountResponse response = JsonUtils.fromJson(result, OrderAccountResponse.class);
                if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }

                // Kept for the balance and private caps and for the coupon picker extras.
                coupons_count = response.Data.coupons_count;
                coupons_no_count = response.Data.coupons_no_count;
                new_balance = response.Data.new_balance;
                virtual_amount = response.Data.virtual_amount;

                submit_v2_middle_coupon_useful.setText(String.format(getString(R.string.submit_v2_middle_coupon_useful), String.valueOf(response.Data.coupons_count)));
                submit_v2_middle_balance_useful.setText(String.format(getString(R.string.submit_v2_middle_balance_useful), String.valueOf(response.Data.new_balance)));
                submit_v2_middle_private_useful.setText(String.format(getString(R.string.submit_v2_middle_private_useful), String.valueOf(response.Data.virtual_amount)));
                submit_v2_middle_gold_useful.setText(String.format(getString(R.string.submit_v2_middle_gold_useful), String.valueOf(response.Data.gold_count)));
                use_gold = response.Data.gold_count;

                // Only for orders not from the trolley, judged by the first product. is_virtual 0
                // locks the private switch; is_virtual 2 locks all four deduction controls and
                // applies the whole available virtual amount; otherwise a non-zero integral_type
                // locks the coupon and shows the points rows. The false tags stop resetAll from
                // enabling these controls again.
                if (!istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 0) {
                    submit_v2_middle_private_switch.setEnabled(false);
                    submit_v2_middle_private_switch.setTag(false);
                } else if (!istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 2) {
                    submit_v2_middle_coupon_use.setEnabled(false);
                    submit_v2_middle_coupon_use.setTag(false);
                    submit_v2_middle_balance_switch.setEnabled(false);
                    submit_v2_middle_balance_switch.setTag(false);
                    submit_v2_middle_private_switch.setEnabled(false);
                    submit_v2_middle_private_switch.setTag(false);
                    submit_v2_middle_gold_use.setEnabled(false);
                    submit_v2_middle_gold_use.setTag(false);
                    // The full available virtual amount is applied and the pay price is set to 0
                    // directly, without going through onCount.
                    virtual = virtual_amount;
                    submit_virtual.setText("-￥" + ClipboardUtil.formatPrice(virtual));
                    pay_price = 0;
                    submit_pay_price.setText("￥" + ClipboardUtil.formatPrice(pay_price));
                } else if (integral_type > 0) {
                    submit_v2_middle_coupon_use.setEnabled(false);
                    submit_v2_middle_coupon_use.setTag(false);
                    findViewById(R.id.submit_total_score_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.submit_v2_bottom_total_score_layout).setVisibility(View.VISIBLE);
                }

                // The stage switch is enabled only when a StageEntity came with the Intent, and
                // starts checked when its funshareid is above 0.
                if (stageEntity != null) {
                    submit_v2_middle_stage_switch.setEnabled(true);
                    submit_v2_middle_stage_useful.setVisibility(View.INVISIBLE);
                    if (stageEntity.funshareid > 0) {
                        submit_v2_middle_stage_switch.setChecked(true);
                    } else {
                        submit_v2_middle_stage_switch.setChecked(false);
                    }
                    submit_v2_middle_stage_detail.setText(String.format(getString(R.string.submit_v2_middle_stage_detail), ClipboardUtil.formatPrice(stageEntity.amount), ClipboardUtil.formatPrice(stageEntity.allcharge)));
                } else {
                    submit_v2_middle_stage_switch.setEnabled(false);
                    submit_v2_middle_stage_useful.setVisibility(View.VISIBLE);
                    // With no stage plan, a single vendor with a single product whose cost_price
                    // is below 600 gets the stage tip text; every other order gets the stage error
                    // text.
                    if (payList.size() == 1 && payList.get(0).ProductCartInfo.size() == 1 && payList.get(0).ProductCartInfo.get(0).cost_price < 600) {
                        submit_v2_middle_stage_useful.setText(R.string.goods_detail_stage_tip);
                    } else {
                        submit_v2_middle_stage_useful.setText(R.string.goods_detail_stage_error);
                    }
                }

                // vendor_id is a comma-separated list such as "7,12". Each row of submit_shops is
                // matched to payList by index, and its invoice layout is shown when that vendor's
                // id is in the list.
                if (!TextUtils.isEmpty(response.Data.vendor_id)) {
                    String[] vendor_id_array = response.Data.vendor_id.split(",");
                    if (vendor_id_array != null && vendor_id_array.length != 0) {
                        for (int i = 0; i < ((LinearLayout) findViewById(R.id.submit_shops)).getChildCount(); i++) {
                            View view = ((LinearLayout) findViewById(R.id.submit_shops)).getChildAt(i);
                            for (int j = 0; j < vendor_id_array.length; j++) {
                                // A token that is not a number, such as the empty one in "7,,12",
                                // throws NumberFormatException; the outer catch ends the loop and
                                // later rows keep their invoice layout hidden.
                                if (payList.get(i).PostageInfo.vendor_id == Long.parseLong(vendor_id_array[j])) {
                                    view.findViewById(R.id.submit_v2_item_invoice_layout).setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the order JSON from the address, totals, goods, applied deductions and invoices,
     * posts it, and on success opens the payment screen. params[0] is the recharge number, which
     * may be empty. shareId is written in doInBackground and read in onPostExecute, which
     * AsyncTask runs after it.
     */
    public class SubmitOrderTask extends AsyncTask<String, Integer, String> {

        public int shareId;

        private SubmitOrderTask() {
        }

        @Override
        public String doInBackground(String... params) {
            String t = null;
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject order = new JSONObject();
                order.put("usertype", "0");
                order.put("user_id", userEntity.getSeller_id());
                // Without an address, the fields are sent as empty strings and zero region ids;
                // this is how orders with a hidden address block are submitted.
                order.put("accept_name", addressEntity != null ? addressEntity.accept_name : "");
                order.put("pay_type", "1");
                order.put("postcode", "");
                order.put("province", addressEntity != null ? addressEntity.province : 0);
                order.put("city", addressEntity != null ? addressEntity.city : 0);
                order.put("area", addressEntity != null ? addressEntity.area : 0);
                order.put("address", addressEntity != null ? addressEntity.province_name + addressEntity.city_name + addressEntity.area_name + addressEntity.address : "");
                order.put("mobile", addressEntity != null ? addressEntity.mobile : "");
                order.put("postscript", "");
                // Both item amounts are total_price; order_amount is the pay price after
                // deductions, formatted by ClipboardUtil.formatPrice.
                order.put("payable_amount", total_price);
                order.put("real_amount", total_price);
                order.put("payable_freight", total_postage);
                order.put("real_freight", "0");
                order.put("order_amount", ClipboardUtil.formatPrice(pay_price));
                order.put("zseller_id", userEntity.getSeller_id());
                order.put("zorder_profits", "");
                order.put("zgoods_cost_amount", "");
                order.put("invoice", "0");
                order.put("invoice_title", "");
                order.put("invoice_type", "");
                order.put("invoice_content", "");
                order.put("distribution", "1");
                order.put("takeself", "0");
                order.put("vendor_id", "");
                // card_no is sent only for taxed orders.
                if(isTax)
                {
                    order.put("card_no", addressEntity != null ? addressEntity.card_no : "");
                }
                order.put("integral_type", integral_type);
                // share_id is non-zero only when the stage switch is on and a StageEntity exists;
                // onPostExecute uses the same value to choose the payment screen.
                shareId = isStage && stageEntity != null ? stageEntity.funshareid : 0;
                order.put("share_id", shareId);
                // order_type is 6 for a groupon purchase and 7 for groupon goods bought without
                // the groupon; for any other order the key is left out.
                if (isGrouponGoods && isGrouponBuy) {
                    order.put("order_type", 6);
                } else if (isGrouponGoods && !isGrouponBuy) {
                    order.put("order_type", 7);
                }
                order.put("channel_type", 1);
                order.put("groupon_id", groupon_id > 0 ? String.valueOf(groupon_id) : "");
                order.put("recharge_mobile", params[0]);
                jsonObject.put("order", order);
                JSONArray goods = new JSONArray();
                for (int i = 0; i < payList.size(); i++) {
                    TrolleyV2Entity trolleyV2Entity = payList.get(i);
                    for (int j = 0; j < trolleyV2Entity.ProductCartInfo.size(); j++) {
                        ProductCartInfoEntity productCartInfoEntity = trolleyV2Entity.ProductCartInfo.get(j);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("product_id", productCartInfoEntity.products_id);
                        jsonObject1.put("goods_id", productCartInfoEntity.goods_id);
                        double cost_price = productCartInfoEntity.cost_price;
                        // The goods price follows integral_type 2 and 3 and is cost_price
                        // otherwise, including groupon purchases.
                        if (integral_type == 2) {
                            cost_price = productCartInfoEntity.zmoney_integral;
                        } else if (integral_type == 3) {
                            cost_price = productCartInfoEntity.zmoney;
                        }
                        jsonObject1.put("goods_price", cost_price);
                        jsonObject1.put("real_price", cost_price);
                        jsonObject1.put("goods_nums", productCartInfoEntity.number);
                        goods.put(jsonObject1);
                    }
                }
                jsonObject.put("goods", goods);
                JSONObject pay = new JSONObject();
                // The pay object lists only deductions that are applied; with none it is sent
                // empty.
                if (balance != 0d) {
                    pay.put("new_balance", ClipboardUtil.formatPrice(balance));
                }
                if (!TextUtils.isEmpty(coupon_id)) {
                    pay.put("coupon_id", coupon_id);
                }
                if (virtual != 0d) {
                    pay.put("virtual_amount", ClipboardUtil.formatPrice(virtual));
                }
                if (goldList != null && goldList.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < goldList.size(); i++) {
                        JSONObject j = new JSONObject();
                        j.put("gid", goldList.get(i).gid);
                        j.put("amount", goldList.get(i).amount);
                        array.put(j);
                    }
                    pay.put("golden_ticket", array);
                }
                jsonObject.put("pay", pay);
                JSONArray list = new JSONArray();
                // Every vendor gets an invoice entry, in payList order, whether or not a title or
                // note was typed.
                for (int i = 0; i < invoice_list.size(); i++) {
                    InvoiceEntity invoiceEntity = invoice_list.get(i);
                    JSONObject i_obj = new JSONObject();
                    i_obj.put("vendor_id", invoiceEntity.vendor_id);
                    i_obj.put("invoice_title", invoiceEntity.invoice_title);
                    i_obj.put("zinvoice_type", invoiceEntity.zinvoice_type);
                    i_obj.put("note", invoiceEntity.note);
                    list.put(i_obj);
                }
                jsonObject.put("invoice_list", list);
                t = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.SUBMIT_API_URL, ApiConstants.SUBMIT_API_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return t;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                hideProgressDialog();
                SubmitV2Response response = JsonUtils.fromJson(result, SubmitV2Response.class);
                if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }
                // The pay price is passed both formatted, as totalPrice, and as a raw double, as
                // pay_amount.
                Intent intent = new Intent();
                intent.putExtra("totalPrice", ClipboardUtil.formatPrice(pay_price));
                intent.putExtra("orderNo", response.Data.orderNo);
                intent.putExtra("pay_orderId", response.Data.pay_orderId);
                intent.putExtra("AddressEntity", addressEntity);
                intent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDEROTHERRETURN");
                intent.putExtra("pay_amount", pay_price);
                // shareId 0 means a normal payment. Trolley orders also broadcast the submitted
                // list, on the action chosen by isMain, and ordertype repeats the 6/7/0 choice
                // made for order_type.
                if (shareId == 0) {
                    if (istrolley) {
                        sendBroadcast(new Intent(isMain ? "com.selberix.rms.ISDEL_ORDER_SUBMIT_FINISH_MAIN" : "com.selberix.rms.ACTION_ISDEL_ORDER_SUBMIT_FINISH").putExtra("list", (Serializable) payList));
                    }
                    intent.putExtra("ordertype", isGrouponGoods && isGrouponBuy ? 6 : isGrouponGoods && !isGrouponBuy ? 7 : 0);
                    intent.putExtra("groupon_id", groupon_id);
                    intent.setClass(SubmitActivityBackup.this, PayActivity.class);
                } else {
                    // Instalment orders go to WebViewStagePayActivity with the same order extras
                    // but no ordertype or groupon_id.
                    intent.setClass(SubmitActivityBackup.this, WebViewStagePayActivity.class);
                }
                SubmitActivityBackup.this.startActivity(intent);
                // Refreshes the seller's basic info and closes this screen after the next screen
                // is started.
                new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
                SubmitActivityBackup.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests freight for the selected region. Each vendor sends its goods ids and an order
     * amount of number × cost_price summed over its lines. The response must hold one entry per
     * vendor, in payList order.
     */
    private void getFreightVendorGoods(int province_id, int city_id, int area_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("addressAction", "get_FreightVendorGoods");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            JSONArray vendorArray = new JSONArray();
            for (int i = 0; i < payList.size(); i++) {
                TrolleyV2Entity trolleyV2Entity = payList.get(i);
                JSONObject vendor = new JSONObject();
                vendor.put("vendorId", trolleyV2Entity.PostageInfo.vendor_id);
                JSONArray goodIds = new JSONArray();
                double orderAmount = 0d;
                for (int j = 0; j < trolleyV2Entity.ProductCartInfo.size(); j++) {
                    ProductCartInfoEntity productCartInfoEntity = trolleyV2Entity.ProductCartInfo.get(j);
                    goodIds.put(productCartInfoEntity.goods_id);
                    orderAmount += productCartInfoEntity.number * productCartInfoEntity.cost_price;
                }
                vendor.put("goodIds", goodIds);
                vendor.put("orderAmount", ClipboardUtil.formatPrice(orderAmount));
                vendorArray.put(vendor);
            }
            jsonObject.put("goods", vendorArray);
            JSONObject area = new JSONObject();
            area.put("province", province_id);
            area.put("city", city_id);
            area.put("area", area_id);
            jsonObject.put("area", area);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.ADDRESS_API_URL, ApiConstants.ADDRESS_API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    hideProgressDialog();
                    VendorFreightResponse response =
                            JsonUtils.fromJson(responseString, VendorFreightResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }

                    // A response whose entry count differs from the number of vendors is rejected,
                    // so freight is never matched to the wrong row.
                    if (response.Data == null || response.Data.size() != payList.size()) {
                        showToast(R.string.data_error);
                        return;
                    }

                    // Each vendor's row gets the freight description and adds its freight. The pay
                    // price is recomputed on every pass, so the result after the last vendor is
                    // what stays on screen.
                    for (int i = 0; i < payList.size(); i++) {
                        View view = ((LinearLayout) findViewById(R.id.submit_shops)).getChildAt(i);
                        VendorFreightEntity vendorFreightEntity = response.Data.get(i);
                        TrolleyV2Entity trolleyV2Entity = payList.get(i);
                        double amount = 0;
                        for (int j = 0; j < trolleyV2Entity.ProductCartInfo.size(); j++) {
                            ProductCartInfoEntity productCartInfoEntity = trolleyV2Entity.ProductCartInfo.get(j);
                            amount += productCartInfoEntity.number * productCartInfoEntity.cost_price;
                        }
                        ((TextView) view.findViewById(R.id.postage_desc)).setText(vendorFreightEntity.freight_str);
                        addPostage(amount, trolleyV2Entity, vendorFreightEntity.free_amount, vendorFreightEntity.freight);
                        submit_total_postage.setText("+￥" + ClipboardUtil.formatPrice(total_postage));
                        if (isStage) {
                            onStageCount();
                        } else {
                            onCount();
                        }
                    }
                }

                // Adds the server-returned freight for one vendor to total_postage.
                public final void addPostage(double amount, TrolleyV2Entity trolleyV2Entity, double free_amount, double freight) {
                    total_postage += freight;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a custom action bar view, binds every view and listener, reads the Intent extras,
     * then calls initData last because it needs both views and extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_submit);

        // init view
        address_layout = (LinearLayout) findViewById(R.id.address_layout);
        address_added = (LinearLayout) findViewById(R.id.address_added);
        address_added_name = (TextView) findViewById(R.id.address_added_name);
        address_added_tel = (TextView) findViewById(R.id.address_added_tel);
        address_added_addr = (TextView) findViewById(R.id.address_added_addr);
        address_null = (TextView) findViewById(R.id.address_null);
        address_layout.setOnClickListener(this);

        seaAmoy_layout = (LinearLayout) findViewById(R.id.seaAmoy_layout);
        seaAmoy_card_no = (EditText) findViewById(R.id.seaAmoy_card_no);
        seaAmoy_card_no_txt = (TextView) findViewById(R.id.seaAmoy_card_no_txt);
        seaAmoy_save = (TextView) findViewById(R.id.seaAmoy_save);
        seaAmoy_edit = (TextView) findViewById(R.id.seaAmoy_edit);

        submit_v2_group_rechange_layout = (LinearLayout) findViewById(R.id.submit_v2_group_rechange_layout);
        submit_v2_group_recharge_mobile = (EditText) findViewById(R.id.submit_v2_group_recharge_mobile);
        submit_v2_group_recharge_carrier = (TextView) findViewById(R.id.submit_v2_group_recharge_carrier);
        submit_v2_group_rechange_tip = (TextView) findViewById(R.id.submit_v2_group_rechange_tip);
        groupon_play_layout = (LinearLayout) findViewById(R.id.groupon_play_layout);
        groupon_play_step = (ImageView) findViewById(R.id.groupon_play_step);
        groupon_play_desc = (TextView) findViewById(R.id.groupon_play_desc);
        submit_v2_middle_private_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_private_layout);
        submit_v2_middle_gold_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_gold_layout);
        submit_v2_middle_coupon_useful = (TextView) findViewById(R.id.submit_v2_middle_coupon_useful);
        submit_v2_middle_balance_useful = (TextView) findViewById(R.id.submit_v2_middle_balance_useful);
        submit_v2_middle_private_useful = (TextView) findViewById(R.id.submit_v2_middle_private_useful);
        submit_v2_middle_gold_useful = (TextView) findViewById(R.id.submit_v2_middle_gold_useful);
        submit_v2_middle_stage_useful = (TextView) findViewById(R.id.submit_v2_middle_stage_useful);
        submit_v2_middle_stage_detail = (TextView) findViewById(R.id.submit_v2_middle_stage_detail);
        submit_v2_middle_coupon_use = (TextView) findViewById(R.id.submit_v2_middle_coupon_use);
        submit_v2_middle_gold_use = (TextView) findViewById(R.id.submit_v2_middle_gold_use);
        submit_v2_middle_stage_modify = (TextView) findViewById(R.id.submit_v2_middle_stage_modify);
        submit_v2_middle_balance_switch = (UISwitchButton) findViewById(R.id.submit_v2_middle_balance_switch);
        submit_v2_middle_private_switch = (UISwitchButton) findViewById(R.id.submit_v2_middle_private_switch);
        submit_v2_middle_stage_switch = (UISwitchButton) findViewById(R.id.submit_v2_middle_stage_switch);
        submit_v2_middle_balance_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_balance_use_layout);
        submit_v2_middle_private_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_private_use_layout);
        submit_v2_middle_private_stage_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_private_stage_layout);
        submit_v2_middle_balance_use = (EditText) findViewById(R.id.submit_v2_middle_balance_use);
        submit_v2_middle_private_use = (EditText) findViewById(R.id.submit_v2_middle_private_use);
        // Starting states: all switches are unchecked; the private switch is locked with a false
        // tag until initData finds virtual amounts, and the stage switch is disabled until
        // OrderAccountTask finds a stage plan.
        submit_v2_middle_balance_switch.setChecked(false);
        submit_v2_middle_private_switch.setChecked(false);
        submit_v2_middle_stage_switch.setChecked(false);
        submit_v2_middle_private_switch.setEnabled(false);
        submit_v2_middle_private_switch.setTag(false);
        submit_v2_middle_stage_switch.setEnabled(false);
        submit_v2_middle_stage_useful.setVisibility(View.VISIBLE);
        // event
        submit_v2_middle_coupon_use.setOnClickListener(this);
        submit_v2_middle_gold_use.setOnClickListener(this);
        submit_v2_middle_stage_modify.setOnClickListener(this);
        // Checking the switch fills the field with the most balance that can be used; the field's
        // watcher then applies it.
        submit_v2_middle_balance_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit_v2_middle_balance_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    resetBalance();
                } else {
                    // The cap leaves balance itself out of the remainder and is limited by the
                    // available balance. Example: 100 + 10 − 20 − 0 − 0 = 90 with 50 available
                    // gives 50, written as "50.0".
                    double max = Math.min(total_price + total_postage - coupon - 0 - virtual - gold, new_balance);
                    submit_v2_middle_balance_use.setText(String.valueOf(max));
                }
            }
        });
        submit_v2_middle_balance_use.addTextChangedListener(new TextWatcher() {
            // Text before the current edit, restored when the edit goes over the cap; empty text
            // counts as "0".
            public String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input that is not a number, such as "." or "1.2.3", counts as 0.
                double balanceDouble = TextUtils.isEmpty(s.toString().trim()) ? 0d : parseAmount(s.toString());
                // An over-cap value puts the previous text back. That setText runs this watcher
                // again with the old value, which is within the cap, so balance keeps its last
                // valid amount.
                if (balanceDouble > Math.min(total_price + total_postage - coupon - 0 - virtual - gold, new_balance)) {
                    submit_v2_middle_balance_use.setText(previousText);
                    return;
                }
                balance = balanceDouble;
                submit_balance.setText("-￥" + ClipboardUtil.formatPrice(balance));
                onCount();
            }
        });
        // Checking the switch fills the field with the usable virtual amount, which its watcher
        // then applies.
        submit_v2_middle_private_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit_v2_middle_private_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    resetPrivate();
                } else {
                    double max = Math.min(total_price + total_postage - coupon - balance - 0 - gold, virtual_amount_max);
                    // The cap is the smallest of the remainder, the product cap and the available
                    // amount; 90, 15 and 40 give 15.
                    max = Math.min(max, virtual_amount);
                    submit_v2_middle_private_use.setText(String.valueOf(max));
                }
            }
        });
        submit_v2_middle_private_use.addTextChangedListener(new TextWatcher() {
            // Text before the current edit, restored when the edit goes over the cap; empty text
            // counts as "0".
            public String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                double virtualDouble = TextUtils.isEmpty(s.toString().trim()) ? 0d : parseAmount(s.toString());
                // Same cap as the switch uses; an over-cap edit puts the previous text back, the
                // same way as the balance field.
                if (virtualDouble > Math.min(Math.min(total_price + total_postage - coupon - balance - 0 - gold, virtual_amount_max), virtual_amount)) {
                    submit_v2_middle_private_use.setText(previousText);
                    return;
                }
                virtual = virtualDouble;
                submit_virtual.setText("-￥" + ClipboardUtil.formatPrice(virtual));
                onCount();
            }
        });
        // Turning instalments on clears and locks every deduction through closeAll; turning them
        // off unlocks them through resetAll and goes back to onCount.
        submit_v2_middle_stage_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isStage = isChecked;
                submit_v2_middle_private_stage_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    submit_pay.setText(R.string.confirm);
                    resetAll();
                } else {
                    // The pay button shows the stage submit label only when the plan has a
                    // funshareid above 0.
                    submit_pay.setText(stageEntity != null && stageEntity.funshareid > 0 ? R.string.submit_v2_bottom_submit_stage : R.string.confirm);
                    closeAll();
                }
            }
        });

        submit_virtual_layout = (LinearLayout) findViewById(R.id.submit_virtual_layout);
        submit_gold_layout = (LinearLayout) findViewById(R.id.submit_gold_layout);
        submit_tax_layout = (LinearLayout) findViewById(R.id.submit_tax_layout);
        submit_total_price = (TextView) findViewById(R.id.submit_total_price);
        submit_total_score = (TextView) findViewById(R.id.submit_total_score);
        submit_total_postage = (TextView) findViewById(R.id.submit_total_postage);
        submit_coupon = (TextView) findViewById(R.id.submit_coupon);
        submit_balance = (TextView) findViewById(R.id.submit_balance);
        submit_virtual = (TextView) findViewById(R.id.submit_virtual);
        submit_gold = (TextView) findViewById(R.id.submit_gold);
        submit_stage = (TextView) findViewById(R.id.submit_stage);
        submit_tax = (TextView) findViewById(R.id.submit_tax);
        submit_pay_price = (TextView) findViewById(R.id.submit_pay_price);
        submit_pay_score = (TextView) findViewById(R.id.submit_pay_score);
        submit_pay = (TextView) findViewById(R.id.submit_pay);
        submit_pay.setOnClickListener(this);

        // The user entity and screen width are read here; the width later sizes the groupon guide
        // image.
        userEntity = UserEntityStore.loadUserEntity();
        screenWidth = AppUtil.getScreenSize()[0];
        // payList must be present: initData and every request read it without a null check.
        payList = (List<TrolleyV2Entity>) getIntent().getSerializableExtra("list");
        istrolley = getIntent().getBooleanExtra("istrolley", false);
        isglobal = getIntent().getBooleanExtra("isglobal", false);
        isGrouponGoods = getIntent().getBooleanExtra("isGrouponGoods", false);
        isGrouponBuy = getIntent().getBooleanExtra("isGrouponBuy", false);
        groupon_id = getIntent().getLongExtra("groupon_id", 0l);
        isMain = getIntent().getBooleanExtra("isMain", false);
        integral_type = getIntent().getIntExtra("integral_type", 0);
        // stageEntity stays null unless the extra is present; OrderAccountTask enables the stage
        // switch only when it is set.
        stageEntity = getIntent().hasExtra("stageEntity") ? (StageEntity) getIntent().getSerializableExtra("stageEntity") : null;

        cardpwd_linearparent = (LinearLayout) findViewById(R.id.cardpwd_linearparent);
        cardpwd_phone = (EditText) findViewById(R.id.cardpwd_phone);
        kefu_phone = (TextView) findViewById(R.id.kefu_phone);
        kefu_phone.setText(String.format(getString(R.string.cp_submit_toast), "0000-00000000"));
        phone_style = (TextView) findViewById(R.id.phone_style);

        // The activity watches this field for the number formatting and carrier lookup used by
        // vendor 23 orders.
        cardpwd_phone.setOnFocusChangeListener(SubmitActivityBackup.this);
        cardpwd_phone.addTextChangedListener(SubmitActivityBackup.this);
        // Last step, because it reads the views bound above and the extras read above.
        initData();
    }

    /**
     * Looks up the carrier for the recharge number and shows it under the field; an error response
     * leaves the carrier text as it was.
     */
    private void getPhoneService(String phone) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UyouRechargeAction", "get_mobilephone_service");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("mobilephone", phone);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.PHONE_SERVICE_URL, ApiConstants.PHONE_SERVICE_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    hideProgressDialog();
                    try {
                        CarrierResponse response = JsonUtils.fromJson(responseString, CarrierResponse.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                            return;
                        }
                        submit_v2_group_recharge_carrier.setVisibility(View.VISIBLE);
                        submit_v2_group_recharge_carrier.setText(response.Data.carrier);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK results are handled, and data is then read without a null check. Request code
     * 601 is the coupon picker, 801 the gold ticket picker and 901 the stage detail screen, as
     * started in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ApiConstants.REQUEST_ADDRESS_SELECT) {
            if (data.hasExtra("AddressEntity")) {
                AddressEntity selected = (AddressEntity) data.getSerializableExtra("AddressEntity");
                // A null AddressEntity extra keeps the current address, but initAddressData still
                // runs, so freight is reloaded.
                addressEntity = selected == null ? addressEntity : selected;
                initAddressData();
            } else if (data.hasExtra("AddressEntitylist")) {
                ArrayList<AddressEntity> addressList = (ArrayList<AddressEntity>) data.getSerializableExtra("AddressEntitylist");
                if (addressList != null && addressList.size() > 0) {
                    AddressEntity defaultAddress = null;
                    for (AddressEntity entity : addressList) {
                        if (entity.isDefault == 1) {
                            defaultAddress = entity;
                            break;
                        }
                    }
                    addressEntity = defaultAddress == null ? addressList.get(0) : defaultAddress;
                } else {
                    addressEntity = null;
                }
                initAddressData();
            }
        } else if (requestCode == 601) {
            // No coupon returned clears the coupon. A picked coupon is applied at its full amount;
            // onCount floors the pay price at 0 if it is larger than what remains.
            couponEntity = (CouponEntity) data.getSerializableExtra("CouponEntity");
            if (couponEntity == null) {
                coupon_id = null;
                coupon = 0d;
                resetCoupon();
            } else {
                coupon_id = String.valueOf(couponEntity.Id);
                coupon = couponEntity.amount;
                submit_v2_middle_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), ClipboardUtil.formatPrice(coupon)));
                submit_coupon.setText("-￥" + ClipboardUtil.formatPrice(coupon));
            }
            onCount();
        } else if (requestCode == 801) {
            // The previous selection is dropped and rebuilt from the returned list, so returning
            // an empty list removes every ticket.
            if (goldList == null) {
                goldList = new ArrayList<>();
            }
            goldList.clear();
            gold = 0d;
            List<GoldTicketParamEntity> pickedList = null;
            if (data.hasExtra("list")) {
                pickedList = (List<GoldTicketParamEntity>) data.getSerializableExtra("list");
            }
            if (pickedList != null && pickedList.size() != 0) {
                goldList.addAll(pickedList);
                double goldAmount = 0d;
                for (int i = 0; i < goldList.size(); i++) {
                    // Ticket amounts are strings; one that is not a number throws
                    // NumberFormatException, which nothing in this method catches.
                    goldAmount += Double.parseDouble(goldList.get(i).amount);
                }
                // remaining payable amount after applying all picked tickets
                double remain = (payList.get(0).ProductCartInfo.get(0).vendor_id == 23 ? max_gold : total_price + total_postage - coupon - balance - virtual) - goldAmount;
                // Example with tickets of 50, 30 and 40 (sum 120) and 100 left to pay: remain is
                // −20, the last ticket drops to 20, and gold becomes 120 − 20 = 100. With tickets
                // of 50 and 10 and 45 left, the 10 ticket is removed, the excess falls to 5, and
                // the 50 ticket becomes 45.
                if (remain < 0) {
                    // trim tickets from the end until the excess is used up
                    double excess = -remain;
                    for (int i = goldList.size() - 1; i >= 0; i--) {
                        double amount = Double.parseDouble(goldList.get(i).amount);
                        // Strictly less: a ticket whose amount equals the excess is removed, and
                        // the loop then stops at the next ticket, whose amount is left unchanged.
                        if (excess < amount) {
                            goldList.get(i).amount = ClipboardUtil.formatPrice(amount - excess);
                            break;
                        }
                        goldList.remove(i);
                        excess -= amount;
                    }
                    // Adding the negative remain brings gold down to exactly the cap: either what
                    // is left to pay, or max_gold for vendor 23.
                    gold = goldAmount + remain;
                } else {
                    gold = goldAmount;
                }
                submit_v2_middle_gold_use.setText(String.format(getString(R.string.submit_v2_middle_gold_used), ClipboardUtil.formatPrice(gold)));
                submit_gold.setText("-￥" + ClipboardUtil.formatPrice(gold));
            } else {
                resetGold();
            }
            onCount();
        } else if (requestCode == 901) {
            // Without a returned plan the current stageEntity is kept and then dereferenced, so
            // this result assumes a plan exists from the Intent or the screen.
            stageEntity = data.hasExtra("stageEntity") ? (StageEntity) data.getSerializableExtra("stageEntity") : stageEntity;
            submit_v2_middle_stage_detail.setText(String.format(getString(R.string.submit_v2_middle_stage_detail), ClipboardUtil.formatPrice(stageEntity.amount), ClipboardUtil.formatPrice(stageEntity.allcharge)));
            submit_stage.setText("+￥" + ClipboardUtil.formatPrice(stageEntity.allcharge));
            onStageCount();
            // Price and label are refreshed, but isStage is not changed here, so the stage switch
            // state still decides how the order is submitted.
            submit_pay.setText(stageEntity != null && stageEntity.funshareid > 0 ? R.string.submit_v2_bottom_submit_stage : R.string.confirm);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                SubmitActivityBackup.this.finish();
                break;
            // With no address the add-address screen is opened, otherwise the address list; both
            // return through REQUEST_ADDRESS_SELECT.
            case R.id.address_layout:
                if (addressEntity == null) {
                    startActivityForResult(new Intent(getApplicationContext(), AddressSaveActivity.class).putExtra("fromSubmit", true).putExtra("isEmpty", true), ApiConstants.REQUEST_ADDRESS_SELECT);
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), AddressListActivity.class).putExtra("fromSubmit", true), ApiConstants.REQUEST_ADDRESS_SELECT);
                }
                break;
            // Clears the card number only locally to go back to entry mode; the server copy
            // changes only when a new number is saved.
            case R.id.seaAmoy_edit:
                addressEntity.card_no = null;
                updateCardNo();
                break;
            case R.id.seaAmoy_save: {
                AppUtil.hideKeyboard(this);
                // An empty number or one rejected by IdCardValidator shows the same toast, and
                // nothing is sent.
                String card_no = seaAmoy_card_no.getText().toString().trim();
                if (TextUtils.isEmpty(card_no)) {
                    showToast(R.string.submit_v2_seaAmoy_tip2);
                    return;
                }
                IdCardValidator validator = new IdCardValidator();
                if (!validator.isValid(card_no)) {
                    showToast(R.string.submit_v2_seaAmoy_tip2);
                    return;
                }
                updateUserAddress(card_no);
                break;
            }
            case R.id.submit_tax_tip:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", ApiConstants.TAX_TIP_URL));
                break;
            case R.id.submit_v2_middle_coupon_use:
                // Request 601; the picker gets the totals, current coupon, product ids, coupon
                // counts and vendor list to decide which coupons it offers.
                startActivityForResult(new Intent(SubmitActivityBackup.this, SubmitOrderCouponActivity.class).putExtra("UserEntity", userEntity).putExtra("totalPrice", String.valueOf(total_price)).putExtra("coupon_id", coupon_id).putExtra("product_list", (Serializable) product_list).putExtra("coupons_count", coupons_count).putExtra("coupons_no_count", coupons_no_count).putExtra("payList", (Serializable) payList), 601);
                break;
            case R.id.submit_v2_middle_gold_use:
                // Request 801; the current selection is passed so the picker can start from it,
                // and it may be null before the first pick.
                startActivityForResult(new Intent(this, PickGoldTicketActivity.class).putExtra("list", (Serializable) goldList), 801);
                break;
            case R.id.submit_pay:
                // Vendor 23 orders skip every check below and go to SubmitCardPwd with the card
                // phone, spaces included.
                if (vender_id == 23) {
                    String mobile = cardpwd_phone.getText().toString().trim();
                    SubmitCardPwd(mobile);
                } else {
                    // Checks run in order and stop at the first failure: address when the address
                    // block is shown, recharge number when its field is shown, identity card for
                    // taxed orders, the taxed order limit, and then purchase limits and sale
                    // periods for every line.
                    if (address_layout.isShown() && addressEntity == null) {
                        showToast(R.string.submit_v2_tip_address);
                        return;
                    }
                    String mobile = submit_v2_group_recharge_mobile.getText().toString().trim();
                    if (submit_v2_group_recharge_mobile.isShown() && TextUtils.isEmpty(mobile)) {
                        showToast(R.string.submit_v2_group_recharge_hint);
                        return;
                    }

                    if (isTax && TextUtils.isEmpty(addressEntity.card_no)) {
                        showToast(R.string.submit_v2_seaAmoy_tip2);
                        return;
                    }

                    // Taxed orders with more than one unit and a total above 2000 show a dialog
                    // the user cannot cancel, and nothing is submitted. Two units at 1200 (2400)
                    // are blocked; one unit at 2400 passes because total_count is 1.
                    if (isTax && total_count > 1 && Double.parseDouble(ClipboardUtil.formatPrice(total_price)) > 2000) {
                        TextDialogFragment textDialogFragment = TextDialogFragment.newInstance(getString(R.string.submit_v2_seaAmoy_tip3));
                        textDialogFragment.setCancelable(false);
                        textDialogFragment.show(getSupportFragmentManager(), TextDialogFragment.class.getName());
                        return;
                    }

                    boolean canSubmit = true;
                    // The label lets the first failing line leave both loops at once.
                    MainActivity:
                    for (int i = 0; i < payList.size(); i++) {
                        TrolleyV2Entity entity = payList.get(i);
                        for (int j = 0; j < entity.ProductCartInfo.size(); j++) {
                            ProductCartInfoEntity info = entity.ProductCartInfo.get(j);
                            // A limited line (is_xg 1) with more units than its limit blocks the
                            // order; for example xgnum 2 with number 3.
                            if (info.is_xg == 1 && info.number > info.xgnum) {
                                canSubmit = false;
                                showToast(R.string.submit_v2_tip_xg);
                                break MainActivity;
                            } else {
                                // Special price lines are blocked before their start time and
                                // after their end time, using the same two date formats as in
                                // initData; missing dates skip that side of the check.
                                if (info.zis_special_price == 1) {
                                    if (!TextUtils.isEmpty(info.zbegin_date)) {
                                        long millis = istrolley ? Long.parseLong(info.zbegin_date.substring(info.zbegin_date.indexOf("(") + 1, info.zbegin_date.lastIndexOf(")"))) : DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", info.zbegin_date);
                                        if (System.currentTimeMillis() < millis) {
                                            canSubmit = false;
                                            showToast(R.string.submit_v2_tip_special_price_begin);
                                            break MainActivity;
                                        }
                                    }
                                    if (!TextUtils.isEmpty(info.zend_date)) {
                                        long millis = istrolley ? Long.parseLong(info.zend_date.substring(info.zend_date.indexOf("(") + 1, info.zend_date.lastIndexOf(")"))) : DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", info.zend_date);
                                        if (System.currentTimeMillis() > millis) {
                                            canSubmit = false;
                                            showToast(R.string.submit_v2_tip_special_price_end);
                                            break MainActivity;
                                        }
                                    }
                                }
                                // Promotion lines get the same start and end checks, with their
                                // own toasts.
                                if (info.zis_special_price == 2) {
                                    if (!TextUtils.isEmpty(info.zbegin_date)) {
                                        long millis = istrolley ? Long.parseLong(info.zbegin_date.substring(info.zbegin_date.indexOf("(") + 1, info.zbegin_date.lastIndexOf(")"))) : DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", info.zbegin_date);
                                        if (System.currentTimeMillis() < millis) {
                                            canSubmit = false;
                                            showToast(R.string.submit_v2_tip_promotions_begin);
                                            break MainActivity;
                                        }
                                    }
                                    if (!TextUtils.isEmpty(info.zend_date)) {
                                        long millis = istrolley ? Long.parseLong(info.zend_date.substring(info.zend_date.indexOf("(") + 1, info.zend_date.lastIndexOf(")"))) : DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", info.zend_date);
                                        if (System.currentTimeMillis() > millis) {
                                            canSubmit = false;
                                            showToast(R.string.submit_v2_tip_promotions_end);
                                            break MainActivity;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!canSubmit) {
                        return;
                    }
                    showProgressDialog(R.string.loading);
                    // The trimmed recharge number is passed as params[0]; it is empty when the
                    // recharge field is hidden.
                    new SubmitOrderTask().execute(mobile);
                }
                break;
            case R.id.submit_v2_middle_stage_modify:
                // Request 901; the current plan, if any, and total_price are passed so the stage
                // screen can show the options for this amount.
                Intent intent = new Intent(SubmitActivityBackup.this, StageDetailActivity.class);
                if (stageEntity != null) {
                    intent.putExtra("stageEntity", stageEntity);
                }
                intent.putExtra("amount", total_price);
                startActivityForResult(intent, 901);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Length before each edit of cardpwd_phone.
        beforeLen = s.length();
    }

    // formats the card phone number as "xxx xxxx xxxx"
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rebuilds the text as 3, 4 and 4 digit groups separated by spaces. Example "13812345678":
        // after three digits the fourth goes in with a space in front, giving "138 1", then "138
        // 1234 5", and finally "138 1234 5678".
        if (s == null || s.length() == 0) {
            return;
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Positions 3 and 8 are copied even when they hold a space, so text that is already
            // formatted goes through unchanged; other spaces are dropped.
            if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                result.append(s.charAt(i));
                if (result.length() == 4 || result.length() == 9) {
                    if (!(result.charAt(result.length() - 1) == ' ')) {
                        result.insert(result.length() - 1, ' ');
                    }
                }
            }
        }
        // setText calls this watcher again. The second pass produces the same text, so it does not
        // call setText, and the loop ends after one extra pass.
        if (!result.toString().equals(s.toString())) {
            // The cursor goes after the changed character and moves over an inserted space. Typing
            // the fourth digit at start 3 gives "138 1", which has a space at 3 with before 0, so
            // the index becomes 5, just after the new digit; a deletion next to a space moves it
            // back instead.
            int index = start + 1;
            if (result.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }
            cardpwd_phone.setText(result.toString());
            cardpwd_phone.setSelection(index);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Spaces are removed before checking. A carrier lookup runs only when the field has focus
        // and exactly 11 digits remain; clearing the field clears the carrier text.
        String mobile = cardpwd_phone.getText().toString().replaceAll(" ", "");
        is_phone = false;
        if (cardpwd_phone.hasFocus()) {
            if (!TextUtils.isEmpty(mobile)) {
                if (mobile.length() == 11) {
                    getUpdateTaskService(mobile);
                }
            } else {
                phone_style.setText("");
            }
        }
    }

    /**
     * Carrier lookup for the card phone. On success it shows the carrier and sets is_phone; a
     * missing Code, Message or Data key throws JSONException, which the catch swallows, leaving
     * is_phone false.
     */
    private void getUpdateTaskService(String mobilephone) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UyouRechargeAction", "get_mobilephone_service");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("mobilephone", mobilephone);

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.PHONE_SERVICE_URL, ApiConstants.PHONE_SERVICE_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    try {
                        hideProgressDialog();
                        if (responseString != null) {
                            JSONObject jsonObject = new JSONObject(responseString);
                            String Code = jsonObject.getString("Code");
                            String Message = jsonObject.getString("Message");
                            if (Code.equals("0000")) {
                                JSONObject object = new JSONObject(jsonObject.getString("Data"));
                                phone_style.setText(object.getString("carrier"));
                                // is_phone gates SubmitCardPwd. It is set only while the field
                                // still holds the number looked up; any edit clears it.
                                is_phone = mobilephone.equals(cardpwd_phone.getText().toString().replaceAll(" ", ""));
                            } else {
                                showToast(Message);
                            }
                        } else {
                            showToast(R.string.dataerr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Loads the vendor 23 card details: the virtual amount cap, the gold cap and the card id. The
     * gold label is rebuilt from use_gold with the cap added, and max_gold later limits gold
     * ticket trimming.
     */
    private void getUpdateTaskCardPwd() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_recharge_cardinfo");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            // product_id
            TrolleyV2Entity trolleyV2Entity;
            ProductCartInfoEntity productCartInfoEntity;
            for (int i = 0; i < payList.size(); i++) {

                trolleyV2Entity = payList.get(i);

                for (int m = 0; m < trolleyV2Entity.ProductCartInfo.size(); m++) {
                    productCartInfoEntity = trolleyV2Entity.ProductCartInfo.get(m);
                    jsonObject.put("product_id", productCartInfoEntity.products_id);
                    jsonObject.put("card_num", productCartInfoEntity.number);
                }

            }
            final String url = jsonObject.toString();
            AsyncHttpUtils.getInstance().post2(url, ApiConstants.CARD_API_URL, ApiConstants.CARD_API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    try {
                        hideProgressDialog();
                        if (responseString != null) {
                            JSONObject jsonObject = new JSONObject(responseString);
                            String Code = jsonObject.getString("Code");
                            String Message = jsonObject.getString("Message");

                            if (Code.equals("0000")) {
                                JSONObject object = new JSONObject(jsonObject.getString("Data"));
                                // Each value is parsed from a string; a value that fails to parse
                                // throws, and the catch leaves this field and the ones after it
                                // unchanged.
                                virtual_amount_max = Double.parseDouble(object.getString("max_virtual_amount"));
                                String goltstampInfo = getString(R.string.submit_v2_middle_gold_useful);
                                goltstampInfo = String.format(goltstampInfo, String.valueOf(use_gold));
                                goltstampInfo += "," + getString(R.string.submit_middle_gold) + object.getString("max_goldstamp_amount") + getString(R.string.ixsania_part_yuan);
                                submit_v2_middle_gold_useful.setText(goltstampInfo);

                                card_id = Integer.parseInt(object.getString("cardid"));
                                max_gold = Double.parseDouble(object.getString("max_goldstamp_amount"));

                            } else {
                                showToast(Message);
                            }
                        } else {
                            showToast(R.string.dataerr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Saves the typed identity card number onto the current address on the server. The other
     * address fields are sent as they are, because the request updates the whole address.
     */
    private void updateUserAddress(final String card_no) {
        showProgressDialog(R.string.loading);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("addressAction", "updateuser_address");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            JSONObject address = new JSONObject();
            address.put("id", addressEntity.id);
            address.put("accept_name", addressEntity.accept_name);
            address.put("zip", addressEntity.zip);
            address.put("telphone", addressEntity.telphone);
            address.put("country", addressEntity.country);
            address.put("province", addressEntity.province);
            address.put("city", addressEntity.city);
            address.put("area", addressEntity.area);
            address.put("address", addressEntity.address);
            address.put("mobile", addressEntity.mobile);
            address.put("default", addressEntity.isDefault);
            address.put("card_no", card_no);
            jsonObject.put("Address", address);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.ADDRESS_API_URL, ApiConstants.ADDRESS_API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    hideProgressDialog();
                    BaseResponse response = JsonUtils.fromJson(responseString, BaseResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }
                    // The local address gets the number only after the server accepts it, and the
                    // row then switches to display mode.
                    addressEntity.card_no = card_no;
                    updateCardNo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A card order needs a successful carrier lookup for the current number. A groupon purchase
     * goes through SubmitOrderTask; everything else goes through submitCP.
     */
    private void SubmitCardPwd(String phone) {
        if (is_phone) {
            if (isGrouponBuy) {
                showProgressDialog(R.string.loading);
                new SubmitOrderTask().execute(phone);
            } else {
                showProgressDialog(R.string.loading);
                submitCP(phone);
            }
        } else {
            showToast(R.string.cp_jm_toast);
        }

    }

    /**
     * Places a vendor 23 card order. The pay object always has all four keys, holding 0, an empty
     * coupon object or an empty array when nothing is applied. On success it opens PayActivity
     * with ordertype 13 and finishes, like SubmitOrderTask.
     */
    private void submitCP(String phone) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "set_cardrecharge_order");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("total_amount", (total_price));
            jsonObject.put("pay_amount", pay_price);
            jsonObject.put("phone", phone);
            TrolleyV2Entity trolleyV2Entity;
            ProductCartInfoEntity productCartInfoEntity;
            for (int i = 0; i < payList.size(); i++) {

                trolleyV2Entity = payList.get(i);

                for (int m = 0; m < trolleyV2Entity.ProductCartInfo.size(); m++) {
                    productCartInfoEntity = trolleyV2Entity.ProductCartInfo.get(m);
                    jsonObject.put("product_id", productCartInfoEntity.products_id);
                    jsonObject.put("card_num", productCartInfoEntity.number);
                }

            }
            // balance and virtual are sent formatted when non-zero and as the number 0 otherwise.
            JSONObject pay = new JSONObject();
            if (balance != 0d) {
                pay.put("balance_amount", ClipboardUtil.formatPrice(balance));
            } else {
                pay.put("balance_amount", 0);
            }
            // The coupon object is empty when no coupon is picked.
            JSONObject coupon = new JSONObject();
            if (!TextUtils.isEmpty(coupon_id)) {
                coupon.put("coupon_id", coupon_id);
            }
            pay.put("coupon", coupon);
            if (virtual != 0d) {
                pay.put("virtual_amount", ClipboardUtil.formatPrice(virtual));
            } else {
                pay.put("virtual_amount", 0);
            }
            JSONArray array = new JSONArray();
            if (goldList != null && goldList.size() > 0) {
                for (int i = 0; i < goldList.size(); i++) {
                    JSONObject j = new JSONObject();
                    j.put("stamp_id", goldList.get(i).gid);
                    j.put("stamp_amount", goldList.get(i).amount);
                    array.put(j);
                }
                pay.put("goldstamp", array);
            } else {
                pay.put("goldstamp", array);
            }

            jsonObject.put("pay", pay);
            final String url = jsonObject.toString();
            AsyncHttpUtils.getInstance().post2(url, ApiConstants.CARD_API_URL, ApiConstants.CARD_API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    try {
                        hideProgressDialog();
                        SubmitV2Response response = JsonUtils.fromJson(responseString, SubmitV2Response.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("orderNo", response.Data.orderNo);
                        intent.putExtra("pay_orderId", response.Data.pay_orderId);
                        intent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDEROTHERRETURN");
                        intent.putExtra("pay_amount", pay_price);
                        // Card orders always pass ordertype 13, with groupon_id as stored.
                        intent.putExtra("ordertype", 13);
                        intent.putExtra("groupon_id", groupon_id);
                        intent.setClass(SubmitActivityBackup.this, PayActivity.class);
                        SubmitActivityBackup.this.startActivity(intent);
                        new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
                        SubmitActivityBackup.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
