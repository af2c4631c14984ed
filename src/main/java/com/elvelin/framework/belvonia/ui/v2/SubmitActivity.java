/*
 * Shows an order confirmation screen for a list of per-vendor carts passed in the launching
 * intent. It builds one block per vendor and sums prices, tax and points. It then calls HTTP
 * services for the address, freight, account discounts, the best coupon, staging amounts and phone
 * carriers, and finally posts the order. The money lives in shared double fields (total_price,
 * total_postage, total_tax, coupon, balance, virtual, gold, pay_price, real_amount), which the
 * replies and the discount controls write; onCount recomputes what is owed from them after
 * discount and freight changes. A cart's index in payList is also its index in submit_shops,
 * invoice_list and the freight reply, so those must stay in the same order. Because the requests
 * run asynchronously, their replies can arrive in any order, and one reply may redraw views that
 * another set.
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
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.response.AddressListResponse;
import com.elvelin.framework.belvonia.ui.SubmitOrderCouponActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.CouponEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.InvoiceEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.SpecEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.belvonia.ui.v2.entity.VendorFreightEntity;
import com.elvelin.framework.belvonia.ui.v2.response.CouponResponse;
import com.elvelin.framework.belvonia.ui.v2.response.OrderAccountResponse;
import com.elvelin.framework.belvonia.ui.v2.response.SubmitV2Response;
import com.elvelin.framework.belvonia.ui.v2.response.VendorFreightResponse;
import com.elvelin.framework.recharge.response.CarrierResponse;
import com.elvelin.framework.stage.StageSelectActivity;
import com.elvelin.framework.stage.entity.InstallmentNumEntity;
import com.elvelin.framework.stage.entity.ProductEntity;
import com.elvelin.framework.stage.entity.StageAmountEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.stage.response.StageAdResponse;
import com.elvelin.framework.stage.response.StageAmountResponse;
import com.elvelin.framework.stage.response.StageStateResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.elvelin.framework.widget.UISwitchButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.submit.goods.SubmitGoodsAdapter2;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.api.ApiConstants;
import app.dialog.ConfirmDialog;
import app.dialog.TextDialogFragment;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.IdCardValidator;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button, address row, coupon and gold pickers, staging arrow and pay
 * button. It also serves as the focus listener and text watcher of cardpwd_phone. The three
 * TextWatcher methods at the end of the class handle only that field; the balance, private,
 * invoice and recharge fields use their own anonymous watchers.
 */
public class SubmitActivity extends SuperActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * Loaded once in onCreate before initData runs. Its seller id goes into the body of every
     * request built here, so it must be set before any task or post starts.
     */
    private UserEntity userEntity;
    private LinearLayout address_layout;
    private LinearLayout address_added;
    private TextView address_added_name;
    private TextView address_added_tel;
    private TextView address_added_addr;
    private TextView address_null;
    private LinearLayout seaAmoy_layout;
    private EditText seaAmoy_card_no;
    private TextView seaAmoy_card_no_txt;
    private TextView seaAmoy_save;
    private TextView seaAmoy_edit;
    private LinearLayout submit_v2_group_rechange_layout;
    private EditText submit_v2_group_recharge_mobile;
    private TextView submit_v2_group_recharge_carrier;
    private TextView submit_v2_group_rechange_tip;
    private LinearLayout groupon_play_layout;
    private ImageView groupon_play_step;
    private TextView groupon_play_desc;
    private LinearLayout stage_v2_layout;
    private TextView profile;
    private ImageView stage_v2_logo;
    private TextView stage_v2_arrow;
    private LinearLayout stage_v2_num_layout;
    private LinearLayout stage_v2_num_content;
    private TextView stage_v2_num;
    private TextView stage_v2_num_desc;
    private TextView stage_v2_profile;
    private TextView stage_v2_jd_desc;
    private TextView stage_v2_amount;
    private LinearLayout submit_v2_middle_private_layout;
    private LinearLayout submit_v2_middle_gold_layout;
    private TextView submit_v2_middle_coupon_useful;
    private TextView submit_v2_middle_balance_useful;
    private TextView submit_v2_middle_private_useful;
    private TextView submit_v2_middle_gold_useful;
    private TextView submit_v2_middle_coupon_use;
    private TextView submit_v2_middle_gold_use;
    private UISwitchButton submit_v2_middle_balance_switch;
    private UISwitchButton submit_v2_middle_private_switch;
    private LinearLayout submit_v2_middle_balance_use_layout;
    private LinearLayout submit_v2_middle_private_use_layout;
    private EditText submit_v2_middle_balance_use;
    private EditText submit_v2_middle_private_use;
    private TextView submit_v2_middle_coupon_unavailable;
    private TextView submit_v2_middle_balance_unavailable;
    private TextView submit_v2_middle_private_unavailable;
    private TextView submit_v2_middle_gold_unavailable;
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
    private TextView submit_stage_title;
    private TextView submit_stage;
    private TextView submit_tax;
    private TextView submit_pay_price_title;
    private TextView submit_pay_price;
    private TextView submit_pay_price_charge;
    private TextView submit_pay_score;
    private TextView submit_pay;
    private LinearLayout cardpwd_linearparent;
    private EditText cardpwd_phone;
    private TextView kefu_phone;
    private TextView phone_style;
    private int beforeLen = 0;// 输入改变前字符串的长度
    /**
     * Becomes true only when a carrier lookup for an 11-digit cardpwd_phone succeeds. Every edit
     * of that field clears it again, and SubmitCardPwd refuses to submit while it is false.
     */
    private boolean is_phone = false;

    /**
     * Holds one entry per vendor, read from the "list" extra. Its order fixes the order of the
     * vendor views in submit_shops, of invoice_list and of the freight entries expected back. Many
     * checks read only payList.get(0).ProductCartInfo.get(0), so the list and its first cart must
     * not be empty.
     */
    private List<TrolleyV2Entity> payList;
    /**
     * True when the carts came from the trolley. It chooses how special-price dates are parsed and
     * whether a finish broadcast is sent after submit. In the discount setup it sends every
     * trolley order down the ordinary-goods path, whatever is_virtual says.
     */
    private boolean istrolley;
    private boolean isglobal;
    private boolean isTax;// 是否是海淘商品
    /**
     * Only picks which of the two broadcast actions is sent after a successful trolley submit.
     */
    private boolean isMain;
    /**
     * Non-null while a staging plan is selected. It is set from the intent or from the 901 result,
     * and onCount drops it when nothing is left to pay. Code that reads its payment_id for a plan
     * other than 30 also expects stageAmountEntity to be set.
     */
    private StageEntity stageEntity;
    private StageAmountEntity stageAmountEntity;
    /**
     * Shipping address, null until the address list reply or the address screen supplies one.
     * Taxed orders also read its card_no on the pay checks, and SubmitOrderTask sends empty fields
     * when it is null.
     */
    private AddressEntity addressEntity;
    /**
     * Only the coupon last returned by the coupon screen. The amounts actually applied live in
     * coupon and coupon_id, which getMaxCoupon can also fill without touching this field.
     */
    private CouponEntity couponEntity;
    private List<Long> product_list;// 所有商品id
    private List<InvoiceEntity> invoice_list;// 各个店铺的发票信息
    /**
     * Screen width in pixels, read once and used only to size the group-rules image.
     */
    private int screenWidth;
    private boolean isGrouponGoods;
    private boolean isGrouponBuy;
    /**
     * Zero means there is no group; it is then sent as empty text instead of a number.
     */
    private long groupon_id;
    /**
     * Price mode of the order. Values 1, 2 and 3 pick the point or money fields of each product in
     * initData and SubmitOrderTask, and any other value uses cost or groupon price. Any value
     * above 0 also makes coupons unavailable and, for trolley or virtual orders, shows the point
     * rows.
     */
    private int integral_type;
    private double total_price;// 总价
    private double total_tax;// 总关税
    private double total_postage;// 总运费
    /**
     * onCount sets this to total_price + total_postage, plus total_tax only when isTax. It is sent
     * as payable_amount.
     */
    private double payable_amount;// 应付金额
    private double coupon;// 优惠券抵用
    private int coupons_count;// 优惠券数量
    private int coupons_no_count;// 不可用优惠券
    private String coupon_id;// 优惠券id
    private double balance;// 余额抵用
    private double new_balance;// 可用余额
    private double virtual;// 私有额度抵用
    private double virtual_amount;// 可用私有额度
    /**
     * Sum of virtual_amount × number over products with is_virtual 1, built in initData. For
     * vendor 23 the card info reply replaces it. initPrivate hides the private switch when it is 0
     * or less.
     */
    private double virtual_amount_max;// 私有额度可用金额
    private double gold;// 金券抵用
    private int total_count;// 商品总数
    private int total_score;// 总积分
    /**
     * Same as pay_price, except with a staging plan other than payment 30, where the installment
     * reply sets it to the plan total.
     */
    private double real_amount;// 实付款
    /**
     * Never negative, because onCount clamps it at 0. The coupon request and the staging selector
     * read it as it was last computed.
     */
    private double pay_price;// 需要支付的金额
    private int use_gold;//可用金券数量
    /**
     * Vendor id of the first product. The value 23 sends the pay button to the card order path
     * instead of the normal checks.
     */
    private int vender_id;
    private int card_id;
    /**
     * Gold limit from the card info reply. When set, it replaces the computed room for gold
     * tickets in the 801 result for vendor 23, and it is shown next to the gold count.
     */
    private double max_gold;
    /**
     * Gold tickets chosen on the ticket screen, trimmed in onActivityResult so that their amounts
     * add up to gold. It stays null until that screen first returns, and the order sends it as it
     * stands.
     */
    private List<GoldTicketParamEntity> goldList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The inflated bar view fills the whole action bar, and DISPLAY_SHOW_CUSTOM as the only
        // display option turns off the default title and home views.
        final ActionBar.LayoutParams winpar = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(v, winpar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_submit);

        address_layout = (LinearLayout) findViewById(R.id.address_layout);
        address_added = (LinearLayout) findViewById(R.id.address_added);
        address_added_name = (TextView) findViewById(R.id.address_added_name);
        address_added_tel = (TextView) findViewById(R.id.address_added_tel);
        address_added_addr = (TextView) findViewById(R.id.address_added_addr);
        address_null = (TextView) findViewById(R.id.address_null);
        address_layout.setOnClickListener(this);

        //海淘身份证
        seaAmoy_layout = (LinearLayout) findViewById(R.id.seaAmoy_layout);
        seaAmoy_card_no = (EditText) findViewById(R.id.seaAmoy_card_no);
        seaAmoy_card_no_txt = (TextView) findViewById(R.id.seaAmoy_card_no_txt);
        seaAmoy_save = (TextView) findViewById(R.id.seaAmoy_save);
        seaAmoy_edit = (TextView) findViewById(R.id.seaAmoy_edit);

        submit_v2_group_rechange_layout = (LinearLayout) findViewById(R.id.submit_v2_group_rechange_layout);
        submit_v2_group_recharge_mobile = (EditText) findViewById(R.id.submit_v2_group_recharge_mobile);
        submit_v2_group_recharge_carrier = (TextView) findViewById(R.id.submit_v2_group_recharge_carrier);
        submit_v2_group_rechange_tip = (TextView) findViewById(R.id.submit_v2_group_rechange_tip);

        //拼团玩法
        groupon_play_layout = (LinearLayout) findViewById(R.id.groupon_play_layout);
        groupon_play_step = (ImageView) findViewById(R.id.groupon_play_step);
        groupon_play_desc = (TextView) findViewById(R.id.groupon_play_desc);

        stage_v2_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_stage_v2_layout);
        profile = (TextView) findViewById(R.id.profile);
        stage_v2_logo = (ImageView) findViewById(R.id.submit_v2_middle_stage_v2_logo);
        stage_v2_arrow = (TextView) findViewById(R.id.submit_v2_middle_stage_v2_arrow);
        stage_v2_num_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_stage_v2_num_layout);
        stage_v2_num_content = (LinearLayout) findViewById(R.id.submit_v2_middle_stage_v2_num_content);
        stage_v2_num = (TextView) findViewById(R.id.submit_v2_middle_stage_v2_num);
        stage_v2_num_desc = (TextView) findViewById(R.id.submit_v2_middle_stage_v2_num_desc);
        stage_v2_profile = (TextView) findViewById(R.id.submit_v2_middle_stage_v2_profile);
        stage_v2_jd_desc = (TextView) findViewById(R.id.submit_v2_middle_stage_v2_jd_desc);
        stage_v2_amount = (TextView) findViewById(R.id.submit_v2_middle_stage_v2_amount);

        submit_v2_middle_private_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_private_layout);
        submit_v2_middle_gold_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_gold_layout);

        submit_v2_middle_coupon_useful = (TextView) findViewById(R.id.submit_v2_middle_coupon_useful);
        submit_v2_middle_balance_useful = (TextView) findViewById(R.id.submit_v2_middle_balance_useful);
        submit_v2_middle_private_useful = (TextView) findViewById(R.id.submit_v2_middle_private_useful);
        submit_v2_middle_gold_useful = (TextView) findViewById(R.id.submit_v2_middle_gold_useful);
        submit_v2_middle_coupon_use = (TextView) findViewById(R.id.submit_v2_middle_coupon_use);
        submit_v2_middle_gold_use = (TextView) findViewById(R.id.submit_v2_middle_gold_use);
        submit_v2_middle_balance_switch = (UISwitchButton) findViewById(R.id.submit_v2_middle_balance_switch);
        submit_v2_middle_private_switch = (UISwitchButton) findViewById(R.id.submit_v2_middle_private_switch);
        submit_v2_middle_balance_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_balance_use_layout);
        submit_v2_middle_private_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_private_use_layout);
        submit_v2_middle_balance_use = (EditText) findViewById(R.id.submit_v2_middle_balance_use);
        submit_v2_middle_private_use = (EditText) findViewById(R.id.submit_v2_middle_private_use);

        submit_v2_middle_coupon_unavailable = (TextView) findViewById(R.id.submit_v2_middle_coupon_unavailable);
        submit_v2_middle_balance_unavailable = (TextView) findViewById(R.id.submit_v2_middle_balance_unavailable);
        submit_v2_middle_private_unavailable = (TextView) findViewById(R.id.submit_v2_middle_private_unavailable);
        submit_v2_middle_gold_unavailable = (TextView) findViewById(R.id.submit_v2_middle_gold_unavailable);

        // Both switches start off, so balance and virtual stay 0 until the user turns one on.
        submit_v2_middle_balance_switch.setChecked(false);
        submit_v2_middle_private_switch.setChecked(false);
        submit_v2_middle_coupon_use.setOnClickListener(this);
        submit_v2_middle_gold_use.setOnClickListener(this);
        // Turning the switch on writes the most balance that can apply into the amount field. That
        // text change runs the amount watcher, which stores balance and recounts, so this branch
        // needs no onCount of its own.
        submit_v2_middle_balance_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit_v2_middle_balance_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    // Room left for balance: goods plus postage minus the other discounts, with
                    // balance's own slot written as 0; tax is not part of it. Example: 100 + 10 −
                    // coupon 5 − virtual 0 − gold 20 = 85, and with new_balance 50 the field gets
                    // 50.
                    double canuse = total_price + total_postage - coupon - 0 - virtual - gold;
                    canuse = Math.min(canuse, new_balance);
                    submit_v2_middle_balance_use.setText(ClipboardUtil.formatPrice(canuse));
                } else {
                    // Turning the switch off zeroes balance. A true tag marks a switch that
                    // initBalance turned off, and that caller recounts itself, so the tag is
                    // cleared and onCount skipped. Otherwise onCount runs here.
                    resetBalance();
                    if (submit_v2_middle_balance_switch != null && Boolean.TRUE.equals(submit_v2_middle_balance_switch.getTag())) {
                        submit_v2_middle_balance_switch.setTag(false);
                    } else {
                        onCount();
                    }
                }
            }
        });
        // Keeps the typed balance within the same limit the switch uses. It also runs for text set
        // by the switch, by resetBalance and by closeAll.
        submit_v2_middle_balance_use.addTextChangedListener(new TextWatcher() {
            String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Remembers the old text so an amount over the limit can be put back. Empty old
                // text is remembered as "0".
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or blank input counts as 0. Any other text goes to parseDouble as it is, and
                // text it cannot read counts as 0.
                double currentBalance = TextUtils.isEmpty(s.toString().trim()) ? 0 : parseAmount(s.toString());
                double canuse = total_price + total_postage - coupon - 0 - virtual - gold;
                canuse = Math.min(canuse, new_balance);
                // When the amount is over the limit, putting back the old text runs this watcher
                // again, and that text is then stored. Example: with a limit of 85, typing a 0
                // after "85" gives 850, so the text returns to 85 and balance is set to 85 again.
                if (currentBalance > canuse) {
                    submit_v2_middle_balance_use.setText(previousText);
                } else {
                    balance = currentBalance;
                    submit_balance.setText("-￥" + ClipboardUtil.formatPrice(balance));
                    onCount();
                }
            }
        });
        // Works like the balance switch, except that balance is subtracted instead of virtual and
        // the result is also capped by virtual_amount_max and the account's virtual_amount.
        submit_v2_middle_private_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit_v2_middle_private_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    // Example: 100 + 10 − coupon 5 − balance 30 − gold 0 = 75. With
                    // virtual_amount_max 40 and virtual_amount 60, the field gets 40.
                    double canuse = total_price + total_postage - coupon - balance - 0 - gold;
                    canuse = Math.min(canuse, virtual_amount_max);
                    canuse = Math.min(canuse, virtual_amount);
                    submit_v2_middle_private_use.setText(ClipboardUtil.formatPrice(canuse));
                } else {
                    // The tag set by initPrivate suppresses onCount here in the same way as the
                    // balance tag does.
                    resetPrivate();
                    if (submit_v2_middle_private_switch != null && Boolean.TRUE.equals(submit_v2_middle_private_switch.getTag())) {
                        submit_v2_middle_private_switch.setTag(false);
                    } else {
                        onCount();
                    }
                }
            }
        });
        // Bounds the typed private amount by the same three limits as the switch. Text over the
        // limit is put back in the same way as in the balance watcher.
        submit_v2_middle_private_use.addTextChangedListener(new TextWatcher() {
            String previousText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Blank text counts as 0, and text that parseAmount cannot read also counts as 0.
                double currentVirtual = TextUtils.isEmpty(s.toString().trim()) ? 0 : parseAmount(s.toString());
                double canuse = total_price + total_postage - coupon - balance - 0 - gold;
                canuse = Math.min(canuse, virtual_amount_max);
                canuse = Math.min(canuse, virtual_amount);
                if (currentVirtual > canuse) {
                    submit_v2_middle_private_use.setText(previousText);
                } else {
                    virtual = currentVirtual;
                    submit_virtual.setText("-￥" + ClipboardUtil.formatPrice(virtual));
                    onCount();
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
        submit_stage_title = (TextView) findViewById(R.id.submit_stage_title);
        submit_stage = (TextView) findViewById(R.id.submit_stage);
        submit_tax = (TextView) findViewById(R.id.submit_tax);
        submit_pay_price_title = (TextView) findViewById(R.id.submit_pay_price_title);
        submit_pay_price = (TextView) findViewById(R.id.submit_pay_price);
        submit_pay_price_charge = (TextView) findViewById(R.id.submit_pay_price_charge);
        submit_pay_score = (TextView) findViewById(R.id.submit_pay_score);
        submit_pay = (TextView) findViewById(R.id.submit_pay);
        submit_pay.setOnClickListener(this);

        userEntity = UserEntityStore.loadUserEntity();
        screenWidth = AppUtil.getScreenSize()[0];
        // Unchecked cast of the "list" extra. initData dereferences it at once, so the launching
        // screen must supply a non-empty list.
        payList = (List<TrolleyV2Entity>) getIntent().getSerializableExtra("list");
        istrolley = getIntent().getBooleanExtra("istrolley", false);
        isglobal = getIntent().getBooleanExtra("isglobal", false);
        isGrouponGoods = getIntent().getBooleanExtra("isGrouponGoods", false);
        isGrouponBuy = getIntent().getBooleanExtra("isGrouponBuy", false);
        groupon_id = getIntent().getLongExtra("groupon_id", 0);
        isMain = getIntent().getBooleanExtra("isMain", false);
        integral_type = getIntent().getIntExtra("integral_type", 0);
        // Staging may come preselected from the caller. The two entities are read separately, so
        // one can be present without the other.
        stageEntity = getIntent().hasExtra("stageEntity") ? (StageEntity) getIntent().getSerializableExtra("stageEntity") : null;
        stageAmountEntity = getIntent().hasExtra("stageAmountEntity") ? (StageAmountEntity) getIntent().getSerializableExtra("stageAmountEntity") : null;

        cardpwd_linearparent = (LinearLayout) this.findViewById(R.id.cardpwd_linearparent);
        cardpwd_phone = (EditText) this.findViewById(R.id.cardpwd_phone);
        kefu_phone = (TextView) this.findViewById(R.id.kefu_phone);
        kefu_phone.setText(String.format(getString(R.string.cp_submit_toast), "0000-00000000"));
        phone_style = (TextView) this.findViewById(R.id.phone_style);
        // The activity itself watches cardpwd_phone, to space the number into groups and to look
        // up its carrier.
        cardpwd_phone.setOnFocusChangeListener(this);
        cardpwd_phone.addTextChangedListener(this);
        // Must run last, because it needs the views found above, payList and the flags read from
        // the intent.
        initData();
    }

    /**
     * Builds one view per vendor cart and adds up totals across all carts. It then shows or hides
     * sections by the first product's type and starts the account request plus either the address
     * or the card request. It ends by drawing the first count from prices and tax alone.
     */
    private void initData() {
        product_list = new ArrayList<Long>();
        invoice_list = new ArrayList<InvoiceEntity>();
        // Each pass appends this cart's vendor view and an InvoiceEntity at the same index i. The
        // invoice watchers, the account reply and the freight reply all rely on that shared index.
        for (int i = 0; i < payList.size(); i++) {
            final TrolleyV2Entity trolleyV2Entity = payList.get(i);
            InvoiceEntity invoiceEntity = new InvoiceEntity();
            // Only vendor_id is set here; invoice_title and note are filled in later by the two
            // watchers below.
            invoiceEntity.vendor_id = trolleyV2Entity.PostageInfo.vendor_id;
            invoice_list.add(invoiceEntity);
            View view = LayoutInflater.from(SubmitActivity.this).inflate(R.layout.activity_submit_item, null);
            ImageLoader2.loadFresco((SimpleDraweeView) view.findViewById(R.id.submit_item_logo), trolleyV2Entity.PostageInfo.vendor_logo);
            ((TextView) view.findViewById(R.id.submit_item_name)).setText(trolleyV2Entity.PostageInfo.vendor_name);
            // The extra goods row is hidden when this cart's first product has goods_type 1.
            view.findViewById(R.id.submit_item_goods_other).setVisibility(trolleyV2Entity.ProductCartInfo.get(0).goods_type == 1 ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.postage_desc)).setText(trolleyV2Entity.PostageInfo.postage_desc);
            // A final copy of i, so each watcher writes to its own vendor's InvoiceEntity.
            final int index = i;
            ((EditText) view.findViewById(R.id.submit_item_invoice_title)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    invoice_list.get(index).invoice_title = s.toString();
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
                    invoice_list.get(index).note = s.toString();
                }
            });
            // Per-cart sums. payable_amount here shadows the field of the same name; these sums
            // are added into total_price, total_tax and total_score after the product loop.
            double payable_amount = 0;
            double tax_total = 0;
            int last_count = 0;
            int score_total = 0;
            for (int a = 0; a < trolleyV2Entity.ProductCartInfo.size(); a++) {
                ProductCartInfoEntity productEntity = trolleyV2Entity.ProductCartInfo.get(a);
                // Units from all carts add up here, and the pay check reads the result to tell
                // single-unit orders apart.
                total_count += productEntity.number;
                double tax = 0;
                if (productEntity.is_seaAmoy == 1) {
                    // Tax applies only to products with is_seaAmoy 1, and always uses cost price
                    // even when a groupon or point price applies. Example: 200 × 2 × rate 10 / 100
                    // = 40.
                    tax = productEntity.cost_price * productEntity.number * productEntity.rate / 100;
                }
                tax_total += tax;
                // Each cart line adds its product id, and the account and coupon requests send
                // this list.
                product_list.add(productEntity.products_id);
                if (integral_type == 1) {// 积分换购
                    score_total += productEntity.zintegral * productEntity.number;
                } else if (integral_type == 2) {// 金额加积分
                    payable_amount += productEntity.zmoney_integral * productEntity.number;
                    score_total += productEntity.zintegral_money * productEntity.number;
                } else if (integral_type == 3) {// 纯金额
                    payable_amount += productEntity.zmoney * productEntity.number;
                } else {
                    // In the default mode, groupon_price is used only when both groupon flags are
                    // set; otherwise cost_price is used. Example: two units at groupon price 45
                    // add 90 where cost price 50 would add 100.
                    payable_amount += (isGrouponGoods && isGrouponBuy ? productEntity.groupon_price : productEntity.cost_price) * productEntity.number;
                }
                last_count += productEntity.number;
                // Only products with is_virtual 1 add to the private credit cap, counted per unit.
                if (productEntity.is_virtual == 1) virtual_amount_max += productEntity.virtual_amount * productEntity.number;
            }
            total_price += payable_amount;
            total_tax += tax_total;
            total_score += score_total;
            // This label serves both as the count row text and as the title prefix of the goods
            // list screen opened from it.
            final String s1 = String.format(getString(R.string.submit_v2_item_num), String.valueOf(last_count));
            ((TextView) view.findViewById(R.id.submit_item_count)).setText(s1);
            view.findViewById(R.id.submit_item_count).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SubmitActivity.this, SubmitGoodsActivity.class).putExtra("title", s1 + getString(R.string.submit_v2_goods)).putExtra("list", (Serializable) trolleyV2Entity.ProductCartInfo));
                }
            });
            ((TextView) view.findViewById(R.id.submit_item_total_count)).setText(String.format(getString(R.string.submit_v2_item_total), String.valueOf(last_count)));
            ((TextView) view.findViewById(R.id.submit_item_total_price)).setText("￥" + ClipboardUtil.formatPrice(payable_amount));
            // A cart with more than one product gets a horizontal list of all of them; a cart with
            // one product gets a detailed single row.
            if (trolleyV2Entity.ProductCartInfo.size() > 1) {
                view.findViewById(R.id.submit_item_goods_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.submit_item_good_layout).setVisibility(View.GONE);
                RecyclerView submit_item_goods = (RecyclerView) view.findViewById(R.id.submit_item_goods);
                submit_item_goods.setHasFixedSize(true);
                submit_item_goods.setItemAnimator(new DefaultItemAnimator());
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                submit_item_goods.setLayoutManager(layoutManager);
                SubmitGoodsAdapter2 adapter = new SubmitGoodsAdapter2(this, trolleyV2Entity.ProductCartInfo);
                submit_item_goods.setAdapter(adapter);
            } else {
                view.findViewById(R.id.submit_item_good_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.submit_item_goods_layout).setVisibility(View.GONE);
                SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.img);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView spec = (TextView) view.findViewById(R.id.spec);
                LinearLayout special_price_parent = (LinearLayout) view.findViewById(R.id.special_price_parent);
                LinearLayout promotions_parent = (LinearLayout) view.findViewById(R.id.promotions_parent);
                TextView special_price_date = (TextView) view.findViewById(R.id.special_price_date);
                TextView special_price_date2 = (TextView) view.findViewById(R.id.special_price_date);
                TextView cost_price = (TextView) view.findViewById(R.id.cost_price);
                TextView num = (TextView) view.findViewById(R.id.num);
                final ProductCartInfoEntity productEntity = trolleyV2Entity.ProductCartInfo.get(0);
                ImageLoader2.loadFresco(img, productEntity.img);
                name.setText(productEntity.name);
                // spec_array holds JSON for a list of SpecEntity, whose values are shown joined by
                // spaces. When the parse gives null, the spec text is left as laid out.
                if (!TextUtils.isEmpty(productEntity.spec_array)) {
                    List<SpecEntity> specList = (List<SpecEntity>) JsonUtils.fromJson(productEntity.spec_array, new TypeToken<List<SpecEntity>>() {
                    }.getType());
                    if (specList != null) {
                        StringBuilder sb = new StringBuilder();
                        for (SpecEntity entity : specList) {
                            sb.append(entity.value).append(" ");
                        }
                        spec.setText(sb.toString());
                    }
                }
                // Value 0 shows neither badge, 1 shows the special price block and 2 the promotion
                // block; any other value leaves both as laid out. For 1 and 2 the end date is
                // shown as month and day, or as blank text when none is given.
                switch (productEntity.zis_special_price) {
                    case 0:
                        special_price_parent.setVisibility(View.GONE);
                        promotions_parent.setVisibility(View.GONE);
                        break;
                    case 1:
                        special_price_parent.setVisibility(View.VISIBLE);
                        promotions_parent.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(productEntity.zend_date)) {
                            long end_date;
                            if (istrolley) {
                                // Trolley dates carry epoch milliseconds between the first "(" and
                                // the last ")", so text such as "x(1500)" yields 1500. Other dates
                                // are parsed with the pattern below, and a parse error throws out
                                // of initData.
                                String end_date_str = productEntity.zend_date.substring(productEntity.zend_date.indexOf("(") + 1, productEntity.zend_date.lastIndexOf(")"));
                                end_date = Long.parseLong(end_date_str);
                            } else {
                                end_date = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", productEntity.zend_date);
                            }
                            final String s2 = DateUtils.formatDate("MM/dd", end_date);
                            special_price_date.setText(String.format(getString(R.string.trolley_v2_sub_item_date), s2));
                        } else {
                            special_price_date.setText("");
                        }
                        break;
                    case 2:
                        special_price_parent.setVisibility(View.GONE);
                        promotions_parent.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(productEntity.zend_date)) {
                            long end_date;
                            if (istrolley) {
                                String end_date_str = productEntity.zend_date.substring(productEntity.zend_date.indexOf("(") + 1, productEntity.zend_date.lastIndexOf(")"));
                                end_date = Long.parseLong(end_date_str);
                            } else {
                                end_date = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", productEntity.zend_date);
                            }
                            String s2 = DateUtils.formatDate("MM/dd", end_date);
                            special_price_date2.setText(String.format(getString(R.string.trolley_v2_sub_item_date), s2));
                        } else {
                            special_price_date2.setText("");
                        }
                        break;
                }
                // The unit price shown follows the same groupon rule as the cart total.
                cost_price.setText("￥" + ClipboardUtil.formatPrice(isGrouponGoods && isGrouponBuy ? productEntity.groupon_price : productEntity.cost_price));
                num.setText("×" + productEntity.number);
            }
            ((LinearLayout) findViewById(R.id.submit_shops)).addView(view);
        }
        //海淘
        if (payList.get(0).ProductCartInfo.get(0).is_seaAmoy == 1) {
            isTax = true;
            seaAmoy_layout.setVisibility(View.VISIBLE);
        } else {
            isTax = false;
            seaAmoy_layout.setVisibility(View.GONE);
        }
        // Tax is shown only for taxed orders, and onCount adds total_tax only in that case too.
        if (isTax) {
            submit_tax_layout.setVisibility(View.VISIBLE);
            submit_tax.setText("+￥" + ClipboardUtil.formatPrice(total_tax));
        } else {
            submit_tax_layout.setVisibility(View.GONE);
            submit_tax.setText("+￥0.00");
        }
        submit_v2_group_recharge_mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With fewer than 11 trimmed characters, the carrier is hidden. Every change at 11
                // or more characters sends a new lookup.
                if (s == null || TextUtils.isEmpty(s.toString().trim()) || s.toString().trim().length() < 11) {
                    submit_v2_group_recharge_carrier.setVisibility(View.GONE);
                    return;
                }
                getPhoneService(s.toString().trim());
            }

        });

        // The address row is hidden for goods_type 1 and for vendor 23. The pay check asks for an
        // address only while this row is shown.
        if (payList.get(0).ProductCartInfo.get(0).goods_type == 1 || payList.get(0).ProductCartInfo.get(0).vendor_id == 23) {
            address_layout.setVisibility(View.GONE);
        } else {
            address_layout.setVisibility(View.VISIBLE);
        }

        // goods_type 1 shows the recharge number row and hides the private credit and gold
        // controls and their lines in the summary.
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

        // A group buy hides both staging rows and shows the group rules image and text instead.
        if (isGrouponGoods && isGrouponBuy) {
            stage_v2_layout.setVisibility(View.GONE);
            findViewById(R.id.submit_stage_layout).setVisibility(View.GONE);

            groupon_play_layout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) groupon_play_step.getLayoutParams();
            // The image height keeps a 144:720 ratio to the screen width; on a 1080-pixel screen
            // it is 216.
            layoutParams.height = screenWidth * 144 / 720;
            groupon_play_step.setLayoutParams(layoutParams);
            groupon_play_step.setImageResource(R.drawable.pintuanwanfa_02_216_1080);
            groupon_play_desc.setVisibility(View.VISIBLE);
        } else {
            stage_v2_layout.setVisibility(View.VISIBLE);
            findViewById(R.id.submit_stage_layout).setVisibility(View.VISIBLE);
        }

        //初始化总结算内容
        submit_total_price.setText("￥" + ClipboardUtil.formatPrice(total_price));
        //积分
        submit_total_score.setText(String.valueOf(total_score));
        //邮费
        submit_total_postage.setText("+￥" + ClipboardUtil.formatPrice(total_postage));

        // The account reply hides this dialog and sets up the discount sections. Postage is shown
        // as 0 until a freight reply arrives.
        showProgressDialog(R.string.loading);
        new OrderAccountTask().execute();

        // Vendor 23 loads card limits instead of the address list.
        if (payList.get(0).ProductCartInfo.get(0).vendor_id == 23) {
            cardpwd_linearparent.setVisibility(View.VISIBLE);
            getUpdateTaskCardPwd();
        } else {
            cardpwd_linearparent.setVisibility(View.GONE);
            new AddressListTask().execute();
        }

        // Parses the string form of the vendor id, so the id must fit in an int.
        vender_id = Integer.parseInt(String.valueOf(payList.get(0).ProductCartInfo.get(0).vendor_id));

        // This first count runs before any reply, so it uses only prices and, for taxed orders,
        // tax.
        onCount();
    }


    /**
     * A single click handler for this screen. For submit_pay it runs the checks in order and stops
     * at the first one that fails.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.address_layout:
                // With no address yet, the add form opens; otherwise the list opens. Both come
                // back through REQUEST_ADDRESS.
                if (addressEntity == null) {
                    Intent intent = new Intent(getApplicationContext(), AddressSaveActivity.class);
                    intent.putExtra("fromSubmit", true).putExtra("isEmpty", true);
                    startActivityForResult(intent, ApiConstants.REQUEST_ADDRESS);
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), AddressListActivity.class).putExtra("fromSubmit", true), ApiConstants.REQUEST_ADDRESS);
                }
                break;
            case R.id.seaAmoy_edit:
                // Clears the card number locally so the input shows again. Nothing is sent to the
                // server until save is pressed.
                addressEntity.card_no = null;
                updateCardNo();
                break;
            case R.id.seaAmoy_save:
                AppUtil.hideKeyboard(this);
                // Empty and invalid ID numbers both show the same tip and send nothing.
                final String card_no = seaAmoy_card_no.getText().toString().trim();
                if (TextUtils.isEmpty(card_no)) {
                    showToast(R.string.submit_v2_seaAmoy_tip2);
                    return;
                }
                final IdCardValidator idCardValidator = new IdCardValidator();
                if (!idCardValidator.isValid(card_no)) {
                    showToast(R.string.submit_v2_seaAmoy_tip2);
                    return;
                }
                // Save sends the whole current address together with the new card number.
                updateUserAddress(card_no);
                break;
            case R.id.submit_tax_tip:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", ApiConstants.URL_TAX_TIP));
                break;
            case R.id.submit_v2_middle_coupon_use:
                // The coupon screen receives the current selection and counts and returns on 601.
                // totalPrice is the goods total only, without postage or the other discounts.
                startActivityForResult(new Intent(this, SubmitOrderCouponActivity.class).putExtra("UserEntity", userEntity).putExtra("totalPrice", String.valueOf(total_price)).putExtra("coupon_id", coupon_id).putExtra("product_list", (Serializable) product_list).putExtra("coupons_count", coupons_count).putExtra("coupons_no_count", coupons_no_count).putExtra("payList", (Serializable) payList), 601);
                break;
            case R.id.submit_v2_middle_gold_use:
                // Passes the current tickets, which may be null, and returns on 801.
                startActivityForResult(new Intent(this, PickGoldTicketActivity.class).putExtra("list", (Serializable) goldList), 801);
                break;
            case R.id.submit_v2_middle_stage_v2_arrow:
                // Each cart line becomes a product with its id, count and cost price for the
                // staging check.
                List<ProductEntity> productList = new ArrayList<>();
                for (TrolleyV2Entity trolleyV2Entity : payList) {
                    for (ProductCartInfoEntity productCartInfo : trolleyV2Entity.ProductCartInfo) {
                        ProductEntity tempProduct = new ProductEntity();
                        tempProduct.product_id = productCartInfo.products_id;
                        tempProduct.num = productCartInfo.number;
                        tempProduct.price = productCartInfo.cost_price;
                        productList.add(tempProduct);
                    }
                }
                checkInstallmentPay(stageEntity, productList, false);
                break;
            case R.id.submit_pay:
                // Vendor 23 skips every other check and goes down the card order path.
                if (vender_id == 23) {
                    SubmitCardPwd(cardpwd_phone.getText().toString().trim());
                    break;
                }
                //收货地址
                if (address_layout.isShown() && addressEntity == null) {
                    showToast(R.string.submit_v2_tip_address);
                    return;
                }
                final String mobile = submit_v2_group_recharge_mobile.getText().toString().trim();
                // The recharge number is required only while its field is shown.
                if (submit_v2_group_recharge_mobile.isShown() && TextUtils.isEmpty(mobile)) {
                    showToast(R.string.submit_v2_group_recharge_hint);
                    return;
                }
                // Taxed orders need a card number on the chosen address.
                if (isTax && TextUtils.isEmpty(addressEntity.card_no)) {
                    showToast(R.string.submit_v2_seaAmoy_tip2);
                    return;
                }
                // Taxed orders with more than one unit and a goods total over 2000 after
                // formatting are refused with a dialog. Example: two units totaling 2000.01 stop
                // here, while a single unit of 3000 passes because total_count is 1.
                if (isTax && total_count > 1 && Double.parseDouble(ClipboardUtil.formatPrice(total_price)) > 2000) {
                    TextDialogFragment dialog = TextDialogFragment.newInstance(getString(R.string.submit_v2_seaAmoy_tip3));
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), TextDialogFragment.class.getName());
                    return;
                }
                //商品下单时间
                boolean showToast = true;
                // showToast stays true while every product passes and is cleared when a check
                // fails, so this loop condition stops the scan after the first failure.
                for (int i = 0; i < payList.size() && showToast; i++) {
                    List<ProductCartInfoEntity> ProductCartInfo = payList.get(i).ProductCartInfo;
                    products:
                    for (int j = 0; j < ProductCartInfo.size(); j++) {
                        ProductCartInfoEntity productEntity = ProductCartInfo.get(j);
                        // A product with is_xg 1 must not exceed xgnum units. This break leaves
                        // the product loop, because it is not inside the switch.
                        if (productEntity.is_xg == 1 && productEntity.number > productEntity.xgnum) {
                            showToast(R.string.submit_v2_tip_xg);
                            showToast = false;
                            break;
                        }
                        // A special price (1) or promotion (2) must lie between its begin and end
                        // times, with dates parsed as in initData and compared with the device
                        // clock. break products leaves the labelled product loop and not just the
                        // switch.
                        switch (productEntity.zis_special_price) {
                            case 1:
                                if (!TextUtils.isEmpty(productEntity.zbegin_date)) {
                                    long begin_date;
                                    if (istrolley) {
                                        String begin_date_str = productEntity.zbegin_date.substring(productEntity.zbegin_date.indexOf("(") + 1, productEntity.zbegin_date.lastIndexOf(")"));
                                        begin_date = Long.parseLong(begin_date_str);
                                    } else {
                                        begin_date = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", productEntity.zbegin_date);
                                    }
                                    if (System.currentTimeMillis() < begin_date) {
                                        showToast(R.string.submit_v2_tip_special_price_begin);
                                        showToast = false;
                                        break products;
                                    }
                                }
                                if (!TextUtils.isEmpty(productEntity.zend_date)) {
                                    long end_date;
                                    if (istrolley) {
                                        String end_date_str = productEntity.zend_date.substring(productEntity.zend_date.indexOf("(") + 1, productEntity.zend_date.lastIndexOf(")"));
                                        end_date = Long.parseLong(end_date_str);
                                    } else {
                                        end_date = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", productEntity.zend_date);
                                    }
                                    if (System.currentTimeMillis() > end_date) {
                                        showToast(R.string.submit_v2_tip_special_price_end);
                                        showToast = false;
                                        break products;
                                    }
                                }
                                break;
                            case 2:
                                if (!TextUtils.isEmpty(productEntity.zbegin_date)) {
                                    long begin_date;
                                    if (istrolley) {
                                        String begin_date_str = productEntity.zbegin_date.substring(productEntity.zbegin_date.indexOf("(") + 1, productEntity.zbegin_date.lastIndexOf(")"));
                                        begin_date = Long.parseLong(begin_date_str);
                                    } else {
                                        begin_date = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", productEntity.zbegin_date);
                                    }
                                    if (System.currentTimeMillis() < begin_date) {
                                        showToast(R.string.submit_v2_tip_promotions_begin);
                                        showToast = false;
                                        break products;
                                    }
                                }
                                if (!TextUtils.isEmpty(productEntity.zend_date)) {
                                    long end_date;
                                    if (istrolley) {
                                        String end_date_str = productEntity.zend_date.substring(productEntity.zend_date.indexOf("(") + 1, productEntity.zend_date.lastIndexOf(")"));
                                        end_date = Long.parseLong(end_date_str);
                                    } else {
                                        end_date = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", productEntity.zend_date);
                                    }
                                    if (System.currentTimeMillis() > end_date) {
                                        showToast(R.string.submit_v2_tip_promotions_end);
                                        showToast = false;
                                        break products;
                                    }
                                }
                                break;
                        }
                    }
                }
                // Any failed check stops the submit after its toast has been shown.
                if (!showToast) return;
                showProgressDialog(R.string.loading);
                // The recharge number arrives as params[0]; it is empty text when that field is
                // hidden.
                new SubmitOrderTask().execute(mobile);
                break;
        }
    }

    /**
     * Posts the whole address with the new card number. On code "0000" it keeps the number locally
     * and switches the ID card row to its read-only form. Otherwise it shows the reply message or
     * a general error.
     */
    private void updateUserAddress(final String card_no) {
        showProgressDialog(R.string.loading);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("addressAction", "updateuser_address");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            JSONObject addressObj = new JSONObject();
            addressObj.put("id", addressEntity.id);
            addressObj.put("accept_name", addressEntity.accept_name);
            addressObj.put("zip", addressEntity.zip);
            addressObj.put("telphone", addressEntity.telphone);
            addressObj.put("country", addressEntity.country);
            addressObj.put("province", addressEntity.province);
            addressObj.put("city", addressEntity.city);
            addressObj.put("area", addressEntity.area);
            addressObj.put("address", addressEntity.address);
            addressObj.put("mobile", addressEntity.mobile);
            addressObj.put("default", addressEntity.isDefault);
            addressObj.put("card_no", card_no);
            jsonObject.put("Address", addressObj);

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.MODULE_ADDRESS, ApiConstants.URL_ADDRESS, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    BaseResponse baseResponse = JsonUtils.fromJson(content, BaseResponse.class);
                    // A reply counts as a success when its Code is non-empty and equals "0000";
                    // the other replies in this class use the same test.
                    if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Code) && baseResponse.Code.equals("0000")) {
                        addressEntity.card_no = card_no;
                        updateCardNo();
                    } else if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Message)) {
                        showToast(baseResponse.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a card number, shows it as text along with an edit button; without one, shows an empty
     * input and a save button. addressEntity must be non-null.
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
     * Handles results from the address screen, the coupon screen (601), the gold screen (801) and
     * the staging selector (901). Any result other than RESULT_OK leaves all state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == ApiConstants.REQUEST_ADDRESS) {
            // A single address replaces the current one only when it is non-null, but the row is
            // redrawn and freight reloaded in both cases.
            if (data.hasExtra("AddressEntity")) {
                AddressEntity a = (AddressEntity) data.getSerializableExtra("AddressEntity");
                if (a != null) addressEntity = a;
                initAddressData();
            } else if (data.hasExtra("AddressEntitylist")) {
                ArrayList<AddressEntity> list = (ArrayList<AddressEntity>) data.getSerializableExtra("AddressEntitylist");
                if (list != null && list.size() > 0) {
                    AddressEntity defaultAddress = null;
                    for (AddressEntity item : list) {
                        if (item.isDefault == 1) {
                            defaultAddress = item;
                            break;
                        }
                    }
                    addressEntity = defaultAddress == null ? list.get(0) : defaultAddress;
                } else {
                    addressEntity = null;
                }
                initAddressData();
            }
        } else if (requestCode == 601) {
            couponEntity = (CouponEntity) data.getSerializableExtra("CouponEntity");
            // An unchecked coupon counts as none, so coupon and coupon_id are cleared and the
            // count reruns.
            if (!couponEntity.checked) couponEntity = null;
            if (couponEntity == null) {
                resetCoupon();
                onCount();
            } else {
                coupon_id = String.valueOf(couponEntity.Id);
                coupon = couponEntity.amount;
                submit_v2_middle_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), ClipboardUtil.formatPrice(coupon)));
                submit_coupon.setText("-￥" + ClipboardUtil.formatPrice(coupon));
                onCount();
            }
        } else if (requestCode == 801) {
            // Each return rebuilds both the ticket list and gold from scratch.
            if (goldList == null) goldList = new ArrayList<>();
            goldList.clear();
            gold = 0;
            List<GoldTicketParamEntity> glist = null;
            if (data.hasExtra("list")) glist = (List<GoldTicketParamEntity>) data.getSerializableExtra("list");
            if (glist == null || glist.size() == 0) {
                resetGold();
                onCount();
            } else {
                goldList.addAll(glist);
                double sum = 0;
                for (int i = 0; i < goldList.size(); i++) {
                    // Ticket amounts are decimal strings, and an unreadable one throws
                    // NumberFormatException here.
                    sum = sum + Double.parseDouble(goldList.get(i).amount);
                }

                double tempGold = sum;
                // 金券超出可抵扣金额时，从最后一张开始扣减
                {
                    // Room left for gold: goods plus postage minus coupon, balance and virtual,
                    // with tax not included. Vendor 23 uses max_gold instead.
                    double boa = total_price + total_postage - coupon - balance - virtual;

                    if (payList.get(0).ProductCartInfo.get(0).vendor_id == 23) {
                        boa = max_gold;
                    }

                    double o_nopay;

                    o_nopay = boa - tempGold;

                    // When the tickets exceed the room, they are trimmed from the last one back.
                    // Example: room 105 with tickets 50, 40 and 30 (sum 120) leaves an excess of
                    // 15, so the last ticket becomes 15.00 and gold = 120 − 15 = 105. With tickets
                    // 50, 60 and 10 and room 100, the 10 is removed and the 60 becomes 50.
                    if (o_nopay < 0) {
                        double tempDouble = -o_nopay;

                        for (int index = goldList.size() - 1; index >= 0; index--) {
                            double item = Double.parseDouble(goldList.get(index).amount);
                            // A ticket larger than the remaining excess is reduced and the loop
                            // ends. An equal or smaller ticket is removed, and the excess falls by
                            // its amount.
                            if (tempDouble < item) {
                                goldList.get(index).amount = ClipboardUtil.formatPrice(item - tempDouble);
                                break;
                            }

                            goldList.remove(index);
                            tempDouble = tempDouble - item;
                        }
                        // After trimming, gold equals the room exactly.
                        gold = tempGold + o_nopay;
                    } else {
                        gold = tempGold;
                    }
                }

                submit_v2_middle_gold_use.setText(String.format(getString(R.string.submit_v2_middle_gold_used), ClipboardUtil.formatPrice(gold)));
                submit_gold.setText("-￥" + ClipboardUtil.formatPrice(gold));
                onCount();
            }
        } else if (requestCode == 901) {
            // The plan chosen on the selector; missing extras clear it. Every discount section is
            // then evaluated again, because staging with can_discount 0 turns them off.
            stageEntity = data.hasExtra("stageEntity") ? (StageEntity) data.getSerializableExtra("stageEntity") : null;
            stageAmountEntity = data.hasExtra("stageAmountEntity") ? (StageAmountEntity) data.getSerializableExtra("stageAmountEntity") : null;
            initStage();
            initCoupon();
            initBalance();
            initPrivate();
            initGold();
            onCount();
        }
    }

    /**
     * Asks the card service for this card order's private credit cap, gold limit and card id. A
     * success overwrites virtual_amount_max and the gold line; other codes show the message.
     */
    private void getUpdateTaskCardPwd() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_recharge_cardinfo");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            for (int i = 0; i < payList.size(); i++) {
                List<ProductCartInfoEntity> ProductCartInfo = payList.get(i).ProductCartInfo;
                for (int j = 0; j < ProductCartInfo.size(); j++) {
                    ProductCartInfoEntity entity = ProductCartInfo.get(j);
                    jsonObject.put("product_id", entity.products_id);
                    jsonObject.put("card_num", entity.number);
                }
            }
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.MODULE_CARD, ApiConstants.URL_CARD, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        hideProgressDialog();
                        if (content != null) {
                            try {
                                JSONObject j = new JSONObject(content);
                                String code = j.getString("Code");
                                String Message = j.getString("Message");
                                if (code.equals("0000")) {
                                    JSONObject data = new JSONObject(j.getString("Data"));
                                    // Replaces the cap built in initData. Values arrive as
                                    // strings, and a bad number throws into the outer catch.
                                    virtual_amount_max = Double.parseDouble(data.getString("max_virtual_amount"));
                                    // The gold count comes from use_gold, which is still 0 unless
                                    // the account reply arrived first. The gold limit from this
                                    // reply is appended to it.
                                    submit_v2_middle_gold_useful.setText(String.format(getString(R.string.submit_v2_middle_gold_useful), String.valueOf(use_gold)) + "," + getString(R.string.submit_middle_gold) + data.getString("max_goldstamp_amount") + getString(R.string.ixsania_part_yuan));
                                    card_id = Integer.parseInt(data.getString("cardid"));
                                    max_gold = Double.parseDouble(data.getString("max_goldstamp_amount"));
                                } else {
                                    showToast(Message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else showToast(R.string.dataerr);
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
     * Carrier lookup for cardpwd_phone. On success it shows the carrier and sets is_phone, which
     * the card submit requires.
     */
    private void getUpdateTaskService(final String mobilephone) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UyouRechargeAction", "get_mobilephone_service");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("mobilephone", mobilephone);

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.MODULE_RECHARGE, ApiConstants.URL_RECHARGE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        hideProgressDialog();
                        if (content != null) {
                            try {
                                JSONObject j = new JSONObject(content);
                                String code = j.getString("Code");
                                String Message = j.getString("Message");
                                if (code.equals("0000")) {
                                    JSONObject data = new JSONObject(j.getString("Data"));
                                    phone_style.setText(data.getString("carrier"));
                                    is_phone = true;
                                } else {
                                    showToast(Message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else showToast(R.string.dataerr);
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
     * Group buys go through the normal order task with the phone as the recharge number; other
     * card orders go to submitCP. The phone is the trimmed field text and so still contains its
     * inner spaces.
     */
    private void SubmitCardPwd(final String phone) {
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
     * Redraws the address row. With an address, it also refreshes the ID card row and requests
     * freight for the address's region.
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
            // Reset before the freight request, because its reply adds each vendor's freight to
            // this total; without the reset, every address change would add freight again.
            total_postage = 0;
            getFreightVendorGoods(addressEntity.province, addressEntity.city, addressEntity.area);
        }
    }

    /**
     * Loads the user's addresses off the main thread and picks one in onPostExecute.
     */
    public class AddressListTask extends AsyncTask<String, Integer, String> {

        private AddressListTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // Stays null when building or sending the request throws.
            String response = null;
            try {
                JSONObject js = new JSONObject();
                js.put("addressAction", "getuser_address");
                js.put("user_id", userEntity.getSeller_id());
                response = SoapClient.getInstance().request2(js.toString(), ApiConstants.MODULE_ADDRESS, ApiConstants.URL_ADDRESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                // An address that is already set, for example from the address screen, is replaced
                // only when the list has a default.
                AddressListResponse response = JsonUtils.fromJson(s, AddressListResponse.class);
                if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                    // Stops at the first default address. Without a default, the last element
                    // is used.
                    for (int i = 0; i < response.Data.size(); i++) {
                        AddressEntity item = response.Data.get(i);
                        if (item != null && item.isDefault == 1) {
                            addressEntity = item;
                            initAddressData();
                            break;
                        }
                    }
                    if (addressEntity == null && response.Data.size() > 0) {
                        addressEntity = response.Data.get(response.Data.size() - 1);
                        initAddressData();
                    }
                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a card recharge order with the totals and discounts from the last count. On success it
     * opens the pay screen with order type 13.
     */
    private void submitCP(final String phone) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "set_cardrecharge_order");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            // total_price is the goods total, and pay_price is the amount after discounts as last
            // set by onCount.
            jsonObject.put("total_amount", total_price);
            jsonObject.put("pay_amount", pay_price);
            jsonObject.put("phone", phone);
            for (int i = 0; i < payList.size(); i++) {
                List<ProductCartInfoEntity> ProductCartInfo = payList.get(i).ProductCartInfo;
                for (int j = 0; j < ProductCartInfo.size(); j++) {
                    ProductCartInfoEntity entity = ProductCartInfo.get(j);
                    jsonObject.put("product_id", entity.products_id);
                    jsonObject.put("card_num", entity.number);
                }
            }
            JSONObject pay = new JSONObject();
            // Discounts not in use are sent as the number 0 rather than left out.
            if (balance != 0) {
                pay.put("balance_amount", ClipboardUtil.formatPrice(balance));
            } else {
                pay.put("balance_amount", 0);
            }
            JSONObject coupon = new JSONObject();
            // The coupon object stays empty when no coupon is chosen.
            if (!TextUtils.isEmpty(coupon_id)) coupon.put("coupon_id", coupon_id);
            pay.put("coupon", coupon);
            if (virtual != 0) {
                pay.put("virtual_amount", ClipboardUtil.formatPrice(virtual));
            } else {
                pay.put("virtual_amount", 0);
            }
            JSONArray goldstampList = new JSONArray();
            if (goldList != null && goldList.size() > 0){
                for (int a = 0;a < goldList.size();a++){
                    JSONObject goldstamp = new JSONObject();
                    goldstamp.put("stamp_id",goldList.get(a).gid);
                    goldstamp.put("stamp_amount",goldList.get(a).amount);
                    goldstampList.put(goldstamp);
                }
            }
            pay.put("goldstamp",goldstampList);
            jsonObject.put("pay", pay);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.MODULE_CARD, ApiConstants.URL_CARD, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        hideProgressDialog();
                        SubmitV2Response response = JsonUtils.fromJson(content, SubmitV2Response.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            Intent intent = new Intent();
                            intent.putExtra("orderNo", response.Data.orderNo);
                            intent.putExtra("pay_orderId", response.Data.pay_orderId);
                            intent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDEROTHERRETURN");
                            intent.putExtra("pay_amount", pay_price);
                            intent.putExtra("ordertype", 13);
                            intent.putExtra("groupon_id", groupon_id);
                            intent.setClass(SubmitActivity.this, PayActivity.class);
                            startActivity(intent);
                            // Refreshes the seller's basic info in the background before closing
                            // this screen.
                            new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
                            finish();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the staging row from stageEntity and stageAmountEntity, always refreshing the staging
     * ad text first. payment_id picks the logo, title and extra text; payment 30 hides the
     * installment count and shows a fixed tip instead.
     */
    private void initStage() {
        getInstallmentAd();
        if (stageEntity != null) {
            stage_v2_logo.setVisibility(View.VISIBLE);
            stage_v2_num_desc.setVisibility(View.GONE);
            submit_stage_title.setText(R.string.submit_v2_bottom_stage);
            switch (stageEntity.payment_id) {
                case 17:
                    stage_v2_logo.setImageResource(R.drawable.ico_zhaolian);
                    break;
                case 24:
                    stage_v2_logo.setImageResource(R.drawable.ico_lebaifen);
                    break;
                case 28:
                    stage_v2_logo.setImageResource(R.drawable.ico_jiexin);
                    stage_v2_num_desc.setVisibility(View.VISIBLE);
                    stage_v2_num_desc.setText(String.format(getString(R.string.stage_v2_submit_num_desc), stageEntity.name));
                    break;
                case 29:
                    submit_stage_title.setText(R.string.submit_v2_bottom_stage_more);
                    stage_v2_logo.setImageResource(R.drawable.ico_jiexin);
                    break;
                case 30:
                    stage_v2_logo.setImageResource(R.drawable.ico_baitiao);
                    break;
            }
            stage_v2_arrow.setText(stageEntity.name);
            stage_v2_num_layout.setVisibility(View.VISIBLE);
            stage_v2_amount.setVisibility(View.VISIBLE);
            if (stageEntity.payment_id != 30) {
                stage_v2_num_content.setVisibility(View.VISIBLE);
                stage_v2_jd_desc.setVisibility(View.GONE);
                // Needs stageAmountEntity. The entry in the JSON list intallment_num whose num
                // matches the chosen installment count supplies the profile text.
                stage_v2_num.setText(String.format(getString(R.string.stage_v2_select_grid_item_stage), String.valueOf(stageAmountEntity.installment_Num)));
                List<InstallmentNumEntity> list = (List<InstallmentNumEntity>) JsonUtils.fromJson(stageEntity.intallment_num, new TypeToken<List<InstallmentNumEntity>>() {
                }.getType());
                for (InstallmentNumEntity item : list) {
                    if (item != null && item.num == stageAmountEntity.installment_Num) {
                        stage_v2_profile.setVisibility(TextUtils.isEmpty(item.profile) ? View.GONE : View.VISIBLE);
                        stage_v2_profile.setText(item.profile);
                        break;
                    }
                }
            } else {
                stage_v2_num_content.setVisibility(View.GONE);
                stage_v2_jd_desc.setVisibility(View.VISIBLE);
                stage_v2_amount.setText(R.string.stage_v2_submit_jd_tip);
            }
        } else {
            stage_v2_logo.setVisibility(View.GONE);
            stage_v2_arrow.setText(R.string.stage_v2_goods_detail_stage_more);
            stage_v2_num_layout.setVisibility(View.GONE);
            stage_v2_amount.setVisibility(View.GONE);
            // Without staging, the fee line shows zero.
            submit_stage.setText("+￥0.00");
        }
    }

    /**
     * Re-enables each discount control unless its tag is a Boolean false; a null tag or true
     * enables it. Then clears the staging fee and recounts.
     */
    private void resetAll() {
        submit_v2_middle_coupon_use.setEnabled(submit_v2_middle_coupon_use.getTag() == null || (submit_v2_middle_coupon_use.getTag() instanceof Boolean && (boolean) submit_v2_middle_coupon_use.getTag()));
        submit_v2_middle_balance_switch.setEnabled(submit_v2_middle_balance_switch.getTag() == null || (submit_v2_middle_balance_switch.getTag() instanceof Boolean && (boolean) submit_v2_middle_balance_switch.getTag()));
        submit_v2_middle_private_switch.setEnabled(submit_v2_middle_private_switch.getTag() == null || (submit_v2_middle_private_switch.getTag() instanceof Boolean && (boolean) submit_v2_middle_private_switch.getTag()));
        submit_v2_middle_gold_use.setEnabled(submit_v2_middle_gold_use.getTag() == null || (submit_v2_middle_gold_use.getTag() instanceof Boolean && (boolean) submit_v2_middle_gold_use.getTag()));

        submit_stage.setText("+￥0.00");
        onCount();
    }


    /**
     * Disables every discount control and zeroes their summary lines, then shows a staging fee of
     * totalAmount × rate / 100. Example: 1000 × 3 / 100 = 30. stageAmountEntity must be non-null.
     */
    private void closeAll() {
        submit_v2_middle_coupon_use.setEnabled(false);
        submit_v2_middle_coupon_use.setText(R.string.order_submit_coupon_unavailable);
        submit_coupon.setText("-￥0.00");

        submit_v2_middle_balance_switch.setEnabled(false);
        submit_v2_middle_balance_use_layout.setVisibility(View.GONE);
        submit_v2_middle_balance_use.setText("0");
        submit_balance.setText("-￥0.00");

        submit_v2_middle_private_switch.setEnabled(false);
        submit_v2_middle_private_use_layout.setVisibility(View.GONE);
        submit_v2_middle_private_use.setText("0");
        submit_virtual.setText("-￥0.00");

        submit_v2_middle_gold_use.setEnabled(false);
        submit_v2_middle_gold_use.setText(R.string.order_submit_coupon_unavailable);
        submit_gold.setText("-￥0.00");

        double canuse = stageAmountEntity.totalAmount * stageAmountEntity.rate / 100;
        //分期手续费
        submit_stage.setText("+￥" + ClipboardUtil.formatPrice(canuse));
        onCount();
    }

    private void resetCoupon() {
        coupon_id = null;
        coupon = 0;
        submit_v2_middle_coupon_use.setText(R.string.order_submit_coupon_use);
        submit_coupon.setText("-￥0.00");
    }

    private void resetBalance() {
        balance = 0;
        // Setting the text to "0" also runs the balance amount watcher.
        submit_v2_middle_balance_use.setText("0");
        submit_balance.setText("-￥0.00");
    }

    private void resetPrivate() {
        virtual = 0;
        submit_v2_middle_private_use.setText("0");
        submit_virtual.setText("-￥0.00");
    }

    /**
     * Parses a decimal and returns 0 for any text Double.parseDouble rejects. Example: "12.5"
     * gives 12.5, and "12,5" gives 0.
     */
    private double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void resetGold() {
        gold = 0;
        submit_v2_middle_gold_use.setText(R.string.order_submit_coupon_use);
        submit_gold.setText("-￥0.00");
    }

    /**
     * Recomputes what is owed from the shared totals and discounts and redraws the bottom bar. If
     * staging is set but nothing is left to pay, staging is dropped. If staging is set and money
     * is left, the installment service is asked, except for payment 30. With no staging, pay_price
     * is shown.
     */
    private void onCount() {
        //应付金额
        payable_amount = total_price + total_postage + (isTax ? total_tax : 0);
        // Example: 100 + 10 + tax 0 − coupon 5 − balance 30 − virtual 0 − gold 20 = 55. Discounts
        // larger than the total give 0.
        pay_price = payable_amount - coupon - balance - virtual - gold;
        pay_price = pay_price < 0 ? 0 : pay_price;
        // A zero amount cannot be staged, so the plan is dropped and the staging row is redrawn as
        // empty.
        if (stageEntity != null && pay_price <= 0) {
            stageEntity = null;
            stageAmountEntity = null;
            initStage();
            real_amount = pay_price;
            submit_pay_price_title.setText(R.string.submit_v2_bottom_total_price);
            submit_pay_price.setText("￥" + ClipboardUtil.formatPrice(real_amount));
            submit_pay_price_charge.setVisibility(View.GONE);
            submit_pay_score.setText(String.valueOf(total_score));
        } else if (stageEntity != null && pay_price > 0) {
            if (stageEntity.payment_id != 30) {
                // The bar is redrawn when that reply arrives, and until then it keeps its old
                // figures.
                getInstallmentAmount();
            } else {
                real_amount = pay_price;
                submit_pay_price_title.setText(R.string.submit_v2_bottom_total_price);
                submit_pay_price.setText("￥" + ClipboardUtil.formatPrice(real_amount));
            }
        } else {
            real_amount = pay_price;
            submit_pay_price_title.setText(R.string.submit_v2_bottom_total_price);
            submit_pay_price.setText("￥" + ClipboardUtil.formatPrice(real_amount));
            submit_pay_price_charge.setVisibility(View.GONE);
            submit_pay_score.setText(String.valueOf(total_score));
        }
    }

    /**
     * Fetches coupon counts, balance, private credit and gold count for the order off the main
     * thread. It then sets up every discount section and, where the reply allows, the invoice
     * blocks.
     */
    public class OrderAccountTask extends AsyncTask<String, Integer, String> {

        private OrderAccountTask() {
        }

        @Override
        public String doInBackground(String... params) {
            String response = null;
            try {
                JSONObject js = new JSONObject();
                js.put("orderAction", "get_order_account");
                js.put("seller_id", userEntity.getSeller_id());
                // amount is the goods total only. The vendor list sends each cart's cost-price
                // subtotal, formatted by formatPrice.
                js.put("amount", total_price);
                JSONArray product_array = new JSONArray();
                for (int i = 0; i < product_list.size(); i++) {
                    product_array.put(product_list.get(i));
                }
                js.put("product_list", product_array);
                JSONArray vendor_array = new JSONArray();
                for (int i = 0; i < payList.size(); i++) {
                    JSONObject vendor_obj = new JSONObject();
                    vendor_obj.put("vid", payList.get(i).PostageInfo.vendor_id);
                    double sub_price = 0;
                    for (ProductCartInfoEntity product_entity : payList.get(i).ProductCartInfo) {
                        sub_price += product_entity.cost_price * product_entity.number;
                    }
                    vendor_obj.put("amount", ClipboardUtil.formatPrice(sub_price));
                    vendor_array.put(vendor_obj);
                }
                js.put("vendor_list", vendor_array);
                response = SoapClient.getInstance().request2(js.toString(), ApiConstants.MODULE_ORDER, ApiConstants.URL_ORDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                hideProgressDialog();
                OrderAccountResponse r = JsonUtils.fromJson(s, OrderAccountResponse.class);
                if (r != null && !TextUtils.isEmpty(r.Code) && r.Code.equals("0000")) {
                    coupons_count = r.Data.coupons_count;
                    coupons_no_count = r.Data.coupons_no_count;
                    new_balance = r.Data.new_balance;
                    virtual_amount = r.Data.virtual_amount;
                    submit_v2_middle_coupon_useful.setText(String.format(getString(R.string.submit_v2_middle_coupon_useful), String.valueOf(r.Data.coupons_count)));
                    submit_v2_middle_balance_useful.setText(String.format(getString(R.string.submit_v2_middle_balance_useful), String.valueOf(r.Data.new_balance)));
                    submit_v2_middle_private_useful.setText(String.format(getString(R.string.submit_v2_middle_private_useful), String.valueOf(r.Data.virtual_amount)));
                    // A card's cap (max_gold), when its reply came first, stays on the line.
                    submit_v2_middle_gold_useful.setText(String.format(getString(R.string.submit_v2_middle_gold_useful), String.valueOf(r.Data.gold_count))
                            + (max_gold > 0 ? "," + getString(R.string.submit_middle_gold) + max_gold + getString(R.string.ixsania_part_yuan) : ""));
                    use_gold = r.Data.gold_count;
                    // Order matters. Staging comes first because the coupon, balance, private and
                    // gold sections check stageEntity, and onCount comes last so it uses their
                    // results.
                    initStage();
                    initCoupon();
                    initBalance();
                    initPrivate();
                    initGold();
                    onCount();
                    // Applies to trolley orders and to virtual first products. For is_virtual 2
                    // outside the trolley, the whole virtual_amount becomes the private amount and
                    // 0 is shown as due, overriding the count just made. Otherwise, point orders
                    // show the point rows.
                    if (istrolley || payList.get(0).ProductCartInfo.get(0).is_virtual != 0) {
                        if (!istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 2) {
                            // 特定虚拟商品全部用私有额度抵扣
                            virtual = virtual_amount;
                            submit_virtual.setText("-￥" + ClipboardUtil.formatPrice(virtual));
                            // pay_price is forced to 0 here without calling onCount, so a later
                            // count recomputes it from the fields.
                            pay_price = 0;
                            real_amount = pay_price;
                            submit_pay_price_title.setText(R.string.submit_v2_bottom_total_price);
                            submit_pay_price.setText("￥" + ClipboardUtil.formatPrice(real_amount));
                            submit_pay_price_charge.setVisibility(View.GONE);
                        } else if (integral_type > 0) {
                            findViewById(R.id.submit_total_score_layout).setVisibility(View.VISIBLE);
                            findViewById(R.id.submit_v2_bottom_total_score_layout).setVisibility(View.VISIBLE);
                        }
                    }
                    if (!TextUtils.isEmpty(r.Data.vendor_id)) {
                        // A comma list of vendor ids that take invoices, where shop view a is
                        // matched with payList.get(a). Example: "5,9" shows the invoice block only
                        // for carts of vendors 5 and 9. An entry that is not a number throws into
                        // the outer catch.
                        String[] vendor_array = r.Data.vendor_id.split(",");
                        if (vendor_array == null || vendor_array.length == 0) return;
                        for (int a = 0; a < ((LinearLayout) findViewById(R.id.submit_shops)).getChildCount(); a++) {
                            View child = ((LinearLayout) findViewById(R.id.submit_shops)).getChildAt(a);
                            for (int b = 0; b < vendor_array.length; b++) {
                                if (payList.get(a).PostageInfo.vendor_id == Long.parseLong(vendor_array[b])) {
                                    child.findViewById(R.id.submit_v2_item_invoice_layout).setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                } else if (r != null && !TextUtils.isEmpty(r.Message)) {
                    showToast(r.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides whether coupons apply. They are cleared and shown as unavailable for virtual-only
     * orders (is_virtual 2, not from the trolley), for point orders and for staging with
     * can_discount 0. Other orders show the picker and fetch the best coupon. Products with
     * is_virtual 1 pass through both opening branches untouched.
     */
    private void initCoupon() {
        if (istrolley || payList.get(0).ProductCartInfo.get(0).is_virtual == 0) {
            // 普通商品
        } else if (!istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 2) {
            // 特定虚拟商品
            submit_v2_middle_coupon_use.setVisibility(View.GONE);
            submit_v2_middle_coupon_unavailable.setVisibility(View.VISIBLE);
            resetCoupon();
            return;
        }
        if (integral_type > 0) {
            //积分不能用优惠券
            submit_v2_middle_coupon_use.setVisibility(View.GONE);
            submit_v2_middle_coupon_unavailable.setVisibility(View.VISIBLE);
            resetCoupon();
            return;
        } else if (stageEntity != null && stageEntity.can_discount == 0) {
            //分期不能用优惠券
            submit_v2_middle_coupon_use.setVisibility(View.GONE);
            submit_v2_middle_coupon_unavailable.setVisibility(View.VISIBLE);
            resetCoupon();
            return;
        }
        submit_v2_middle_coupon_use.setVisibility(View.VISIBLE);
        submit_v2_middle_coupon_unavailable.setVisibility(View.GONE);
        getMaxCoupon();
    }

    /**
     * Follows the same rules as coupons, except that point orders keep balance. The tag is set
     * before setChecked(false) so that the switch listener does not recount.
     */
    private void initBalance() {
        if (istrolley || payList.get(0).ProductCartInfo.get(0).is_virtual == 0) {
            // 普通商品
        } else if (!istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 2) {
            // 特定虚拟商品
            submit_v2_middle_balance_switch.setVisibility(View.GONE);
            submit_v2_middle_balance_unavailable.setVisibility(View.VISIBLE);
            submit_v2_middle_balance_switch.setTag(true);
            submit_v2_middle_balance_switch.setChecked(false);
            resetBalance();
            return;
        }
        if (stageEntity != null && stageEntity.can_discount == 0) {
            //分期不能用余额
            submit_v2_middle_balance_switch.setVisibility(View.GONE);
            submit_v2_middle_balance_unavailable.setVisibility(View.VISIBLE);
            submit_v2_middle_balance_switch.setTag(true);
            submit_v2_middle_balance_switch.setChecked(false);
            resetBalance();
        } else {
            submit_v2_middle_balance_switch.setVisibility(View.VISIBLE);
            submit_v2_middle_balance_unavailable.setVisibility(View.GONE);
        }
    }

    /**
     * Private credit is unavailable when no product allows it (a cap of 0 or below), for
     * virtual-only orders, and for staging that bars discounts.
     */
    private void initPrivate() {
        if (virtual_amount_max <= 0) {
            //商品没有可抵扣的私有额度
            submit_v2_middle_private_switch.setVisibility(View.GONE);
            submit_v2_middle_private_unavailable.setVisibility(View.VISIBLE);

            submit_v2_middle_private_switch.setTag(true);
            submit_v2_middle_private_switch.setChecked(false);
            resetPrivate();
            return;
        }

        if (istrolley || payList.get(0).ProductCartInfo.get(0).is_virtual == 0) {
            // 普通商品
        } else if (!istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 2) {
            // 特定虚拟商品
            submit_v2_middle_private_switch.setVisibility(View.GONE);
            submit_v2_middle_private_unavailable.setVisibility(View.VISIBLE);
            submit_v2_middle_private_switch.setTag(true);
            submit_v2_middle_private_switch.setChecked(false);
            resetPrivate();
            return;
        }
        if (stageEntity != null && stageEntity.can_discount == 0) {
            //分期不能用私有额度
            submit_v2_middle_private_switch.setVisibility(View.GONE);
            submit_v2_middle_private_unavailable.setVisibility(View.VISIBLE);
            submit_v2_middle_private_switch.setTag(true);
            submit_v2_middle_private_switch.setChecked(false);
            resetPrivate();
        } else {
            submit_v2_middle_private_switch.setVisibility(View.VISIBLE);
            submit_v2_middle_private_unavailable.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same rules as balance, using resetGold to zero the amount and its labels.
     */
    private void initGold() {
        if (istrolley || payList.get(0).ProductCartInfo.get(0).is_virtual == 0) {
            // 普通商品
        } else if (!istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 2) {
            // 特定虚拟商品
            submit_v2_middle_gold_use.setVisibility(View.GONE);
            submit_v2_middle_gold_unavailable.setVisibility(View.VISIBLE);
            resetGold();
            return;
        }
        if (stageEntity != null && stageEntity.can_discount == 0) {
            //分期不能用金券
            submit_v2_middle_gold_use.setVisibility(View.GONE);
            submit_v2_middle_gold_unavailable.setVisibility(View.VISIBLE);
            resetGold();
        } else {
            submit_v2_middle_gold_use.setVisibility(View.VISIBLE);
            submit_v2_middle_gold_unavailable.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and posts the order off the main thread: a header with address and amounts, one goods
     * entry per cart line, a pay object with the discounts, invoices per vendor and any staging.
     * On success it opens the payment screen.
     */
    public class SubmitOrderTask extends AsyncTask<String, Integer, String> {
        /**
         * Fund share for staging with payment 24; it stays 0 otherwise.
         */
        public int shareId;

        private SubmitOrderTask() {
        }

        @Override
        public String doInBackground(String... params) {
            String response = null;
            try {
                JSONObject js = new JSONObject();
                JSONObject order_obj = new JSONObject();
                order_obj.put("usertype", "0");
                order_obj.put("user_id", userEntity.getSeller_id());
                // Orders without an address send empty text and 0 for the region codes.
                order_obj.put("accept_name", addressEntity != null ? addressEntity.accept_name : "");
                order_obj.put("pay_type", "1");
                order_obj.put("postcode", "");
                order_obj.put("province", addressEntity != null ? addressEntity.province : 0);
                order_obj.put("city", addressEntity != null ? addressEntity.city : 0);
                order_obj.put("area", addressEntity != null ? addressEntity.area : 0);
                order_obj.put("address", addressEntity != null ? addressEntity.province_name + addressEntity.city_name + addressEntity.area_name + addressEntity.address : "");
                order_obj.put("mobile", addressEntity != null ? addressEntity.mobile : "");
                order_obj.put("postscript", "");
                // Amounts come from the last onCount. real_amount is the plan total when a plan
                // other than 30 is set.
                order_obj.put("payable_amount", payable_amount);
                order_obj.put("real_amount", real_amount);
                order_obj.put("payable_freight", total_postage);
                order_obj.put("real_freight", "0");
                order_obj.put("order_amount", total_price);
                order_obj.put("zseller_id", userEntity.getSeller_id());
                order_obj.put("zorder_profits", "");
                order_obj.put("zgoods_cost_amount", "");
                order_obj.put("invoice", "0");
                order_obj.put("invoice_title", "");
                order_obj.put("invoice_type", "");
                order_obj.put("invoice_content", "");
                order_obj.put("distribution", "1");
                order_obj.put("takeself", "0");
                order_obj.put("vendor_id", "");
                // The card number is sent only for taxed orders.
                if (isTax) order_obj.put("card_no", addressEntity != null ? addressEntity.card_no : "");
                order_obj.put("integral_type", integral_type);
                if (stageEntity != null && stageEntity.payment_id == 24) {
                    List<InstallmentNumEntity> list = (List<InstallmentNumEntity>) JsonUtils.fromJson(stageEntity.intallment_num, new TypeToken<List<InstallmentNumEntity>>() {
                    }.getType());
                    for (InstallmentNumEntity item : list) {
                        if (item != null && item.num == stageAmountEntity.installment_Num) {
                            shareId = item.fundshare;
                            break;
                        }
                    }
                }
                order_obj.put("share_id", shareId);

                // Sends 6 for a group buy and 7 for groupon goods bought alone; for any other
                // order, order_type is left out.
                if (isGrouponGoods && isGrouponBuy) {
                    order_obj.put("order_type", 6);
                } else if (isGrouponGoods && !isGrouponBuy) {
                    order_obj.put("order_type", 7);
                }
                order_obj.put("channel_type", 1);
                order_obj.put("groupon_id", groupon_id > 0 ? String.valueOf(groupon_id) : "");
                order_obj.put("recharge_mobile", params[0]);
                js.put("order", order_obj);
                JSONArray goods_array = new JSONArray();
                for (int i = 0; i < payList.size(); i++) {
                    List<ProductCartInfoEntity> productEntityList = payList.get(i).ProductCartInfo;
                    for (int j = 0; j < productEntityList.size(); j++) {
                        ProductCartInfoEntity productEntity = productEntityList.get(j);
                        JSONObject goods_obj = new JSONObject();
                        goods_obj.put("product_id", productEntity.products_id);
                        goods_obj.put("goods_id", productEntity.goods_id);
                        // Per-unit price: the money part in mode 2, the money price in mode 3, and
                        // cost price otherwise, including point mode 1 and group buys.
                        double price = productEntity.cost_price;
                        if (integral_type == 2) price = productEntity.zmoney_integral;
                        else if (integral_type == 3) price = productEntity.zmoney;
                        goods_obj.put("goods_price", price);
                        goods_obj.put("real_price", price);
                        goods_obj.put("goods_nums", productEntity.number);
                        goods_array.put(goods_obj);
                    }
                }
                js.put("goods", goods_array);
                JSONObject pay_obj = new JSONObject();
                // Only discounts in use are sent. A coupon id that is blank or "0" is left out.
                if (balance != 0) pay_obj.put("new_balance", ClipboardUtil.formatPrice(balance));
                if (!TextUtils.isEmpty(coupon_id) && !TextUtils.isEmpty(coupon_id.trim()) && !coupon_id.trim().equals("0"))
                    pay_obj.put("coupon_id", coupon_id);
                if (virtual != 0) pay_obj.put("virtual_amount", ClipboardUtil.formatPrice(virtual));

                if (goldList != null && goldList.size() > 0) {
                    JSONArray goldstampListArray = new JSONArray();
                    for (int g = 0; g < goldList.size(); g++) {
                        JSONObject goldstamp = new JSONObject();
                        goldstamp.put("gid", goldList.get(g).gid);
                        goldstamp.put("amount", goldList.get(g).amount);
                        goldstampListArray.put(goldstamp);
                    }
                    pay_obj.put("golden_ticket", goldstampListArray);
                }

                js.put("pay", pay_obj);
                JSONArray invoice_array = new JSONArray();
                for (int i = 0; i < invoice_list.size(); i++) {
                    InvoiceEntity invoiceEntity = invoice_list.get(i);
                    JSONObject invoice_obj = new JSONObject();
                    invoice_obj.put("vendor_id", invoiceEntity.vendor_id);
                    invoice_obj.put("invoice_title", invoiceEntity.invoice_title);
                    invoice_obj.put("zinvoice_type", invoiceEntity.zinvoice_type);
                    invoice_obj.put("note", invoiceEntity.note);
                    invoice_array.put(invoice_obj);
                }
                js.put("invoice_list", invoice_array);
                // The staging block is sent only when both entities are set.
                if (stageEntity != null && stageAmountEntity != null) {
                    JSONObject installment_obj = new JSONObject();
                    installment_obj.put("downpay", stageAmountEntity.downPayAmount);
                    installment_obj.put("installment_num", stageAmountEntity.installment_Num);
                    installment_obj.put("payment_id", stageEntity.payment_id);
                    js.put("installment", installment_obj);
                }
                response = SoapClient.getInstance().request2(js.toString(), ApiConstants.MODULE_SUBMIT, ApiConstants.URL_SUBMIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                hideProgressDialog();
                SubmitV2Response response = JsonUtils.fromJson(s, SubmitV2Response.class);
                if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                    Intent intent = new Intent();
                    intent.putExtra("totalPrice", ClipboardUtil.formatPrice(pay_price));
                    intent.putExtra("orderNo", response.Data.orderNo);
                    intent.putExtra("pay_orderId", response.Data.pay_orderId);
                    intent.putExtra("AddressEntity", addressEntity);
                    intent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDEROTHERRETURN");
                    intent.putExtra("pay_amount", pay_price);
                    // Trolley orders broadcast the submitted carts, and isMain picks which action
                    // is used.
                    if (istrolley)
                        sendBroadcast(new Intent(isMain ? "com.selberix.rms.ISDEL_ORDER_SUBMIT_FINISH_MAIN" : "com.selberix.rms.ACTION_ISDEL_ORDER_SUBMIT_FINISH").putExtra("list", (Serializable) payList));
                    // Repeats the 6/7 order type rule, with 0 for plain orders.
                    intent.putExtra("ordertype", isGrouponGoods && isGrouponBuy ? 6 : isGrouponGoods && !isGrouponBuy ? 7 : 0);
                    intent.putExtra("groupon_id", groupon_id);
                    intent.setClass(SubmitActivity.this, PayActivity.class);
                    // With staging, the stage pay web page opens instead, carrying the down
                    // payment and the URL from the reply.
                    if (stageEntity != null) {
                        intent.putExtra("downpay", stageAmountEntity.downPayAmount);
                        intent.putExtra("urlEntity", response.Data.webpay_url);
                        intent.setClass(SubmitActivity.this, WebViewStagePayActivity.class);
                    }
                    startActivity(intent);
                    new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
                    finish();
                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for freight per vendor for the given region, sending each cart's goods ids and
     * cost-price subtotal.
     */
    private void getFreightVendorGoods(int province, int city, int area) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("addressAction", "get_FreightVendorGoods");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            JSONArray goodsList = new JSONArray();
            for (int i = 0; i < payList.size(); i++) {
                TrolleyV2Entity entity = payList.get(i);
                JSONObject goodsObject = new JSONObject();
                goodsObject.put("vendorId", entity.PostageInfo.vendor_id);
                JSONArray goodIdList = new JSONArray();
                double orderAmount = 0;
                for (int j = 0; j < entity.ProductCartInfo.size(); j++) {
                    ProductCartInfoEntity cartInfo = entity.ProductCartInfo.get(j);
                    goodIdList.put(cartInfo.goods_id);
                    orderAmount += cartInfo.number * cartInfo.cost_price;
                }
                goodsObject.put("goodIds", goodIdList);
                goodsObject.put("orderAmount", ClipboardUtil.formatPrice(orderAmount));
                goodsList.put(goodsObject);
            }
            jsonObject.put("goods", goodsList);
            JSONObject areaObject = new JSONObject();
            areaObject.put("province", province);
            areaObject.put("city", city);
            areaObject.put("area", area);
            jsonObject.put("area", areaObject);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.MODULE_ADDRESS, ApiConstants.URL_ADDRESS, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    VendorFreightResponse response = JsonUtils.fromJson(content, VendorFreightResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // The reply must hold one entry per cart, in payList order. On a mismatch,
                        // an error is shown and no freight is added.
                        if (response.Data == null || response.Data.size() != payList.size()) {
                            showToast(R.string.data_error);
                            return;
                        }
                        // Entry i updates shop view i and adds freight i to total_postage. The
                        // postage line and the count are redrawn after each vendor.
                        for (int i = 0; i < payList.size(); i++) {
                            View view = ((LinearLayout) findViewById(R.id.submit_shops)).getChildAt(i);
                            //每个店铺邮费描述
                            VendorFreightEntity vendorFreight = response.Data.get(i);
                            //每个购物车
                            TrolleyV2Entity vendor = payList.get(i);
                            //每个店铺商品总价
                            double totalPrice = 0;
                            for (int a = 0; a < vendor.ProductCartInfo.size(); a++) {
                                ProductCartInfoEntity product = vendor.ProductCartInfo.get(a);
                                totalPrice += product.number * product.cost_price;
                            }
                            ((TextView) view.findViewById(R.id.postage_desc)).setText(vendorFreight.freight_str);
                            addPostage(totalPrice, vendor, vendorFreight.free_amount, vendorFreight.freight);
                            submit_total_postage.setText("+￥" + ClipboardUtil.formatPrice(total_postage));
                            onCount();
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the vendor's freight, as returned, to total_postage. initAddressData zeroes the total
     * before each freight request.
     */
    private void addPostage(double totalPrice, TrolleyV2Entity vendorInfo, double free_amount, double freight) {
        total_postage += freight;
    }

    /**
     * Asks the staging service for the plan on pay_price, then redraws the staging text, the fee
     * line and the bottom bar from the reply.
     */
    private void getInstallmentAmount() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InstallmentAction", "get_installment_amount");
            jsonObject.put("order_amount", pay_price);
            jsonObject.put("payment_id", stageEntity.payment_id);
            jsonObject.put("installment_num", stageAmountEntity.installment_Num);
            jsonObject.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "InstallMentMain", ApiConstants.URL_STAGE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        StageAmountResponse response = JsonUtils.fromJson(content, StageAmountResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            stageAmountEntity = response.Data;
                            StringBuilder sb = new StringBuilder();
                            if (stageAmountEntity.downPayAmount > 0) {
                                sb.append(String.format(getString(R.string.stage_v2_submit_downPayAmount), ClipboardUtil.formatPrice(stageAmountEntity.downPayAmount)));
                            }
                            if (stageAmountEntity.perMonth_PayCharge > 0) {
                                sb.append(String.format(getString(R.string.stage_v2_submit_perMonth_PayCharge), ClipboardUtil.formatPrice(stageAmountEntity.perMonth_PayCharge)));
                            }
                            //分期手续费
                            double stage = stageAmountEntity.totalAmount - stageAmountEntity.orderAmount;
                            // The fee is the plan total less the order amount; for example, 1060 −
                            // 1000 = 60.
                            if (sb.length() > 0) {
                                // Drops the last character of the joined text before showing it;
                                // when nothing was appended, the old text stays.
                                String s = sb.substring(0, sb.length() - 1);
                                stage_v2_amount.setText(s);
                            }
                            submit_stage.setText("+￥" + ClipboardUtil.formatPrice(stage));
                            // real_amount becomes the plan total, never below 0, while the bar
                            // shows orderAmount under the staging title.
                            real_amount = stageAmountEntity.totalAmount < 0 ? 0 : stageAmountEntity.totalAmount;
                            submit_pay_price_title.setText(R.string.submit_v2_bottom_total_price_stage);
                            submit_pay_price.setText("￥" + ClipboardUtil.formatPrice(stageAmountEntity.orderAmount));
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carrier lookup for the group recharge number. The carrier is shown only on success.
     */
    private void getPhoneService(String mobilephone) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UyouRechargeAction", "get_mobilephone_service");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("mobilephone", mobilephone);

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.MODULE_RECHARGE, ApiConstants.URL_RECHARGE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    try {
                        CarrierResponse response = JsonUtils.fromJson(content, CarrierResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            submit_v2_group_recharge_carrier.setVisibility(View.VISIBLE);
                            submit_v2_group_recharge_carrier.setText(response.Data.carrier);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the staging ad text for the first product's goods and hides the profile line when that
     * text is empty.
     */
    private void getInstallmentAd() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InstallmentAction", "get_installment_ad");
            jsonObject.put("goods_id", payList.get(0).ProductCartInfo.get(0).goods_id);
            jsonObject.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "InstallMentMain", ApiConstants.URL_STAGE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        StageAdResponse response = JsonUtils.fromJson(content, StageAdResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            findViewById(R.id.profile).setVisibility(TextUtils.isEmpty(response.Data.profile) ? View.GONE : View.VISIBLE);
                            ((TextView) findViewById(R.id.profile)).setText(response.Data.profile);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether the goods can be staged, then acts on the state. 0 opens the selector; 1 asks
     * to cut the first product to one unit and then opens it; 2 only informs; 3 offers to close
     * this screen. Any other state does nothing.
     */
    private void checkInstallmentPay(final StageEntity stage, List<ProductEntity> productList, final boolean addInstallment) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InstallmentAction", "check_installment_pay");
            jsonObject.put("seller_id", userEntity.getSeller_id());

            // payment_id is sent only when a plan is already chosen.
            if (stage != null)
                jsonObject.put("payment_id", stage.payment_id);

            if (productList != null && productList.size() > 0) {
                // Converts the list to JSON text with JsonUtils and then to an org.json array; an
                // empty array is left out.
                String jsonStr = JsonUtils.toJson(productList);
                org.json.JSONArray jsonArray = new org.json.JSONArray(jsonStr);
                if (jsonArray.length() > 0) {
                    jsonObject.put("products", jsonArray);
                }
            }

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "InstallMentMain", ApiConstants.URL_STAGE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        hideProgressDialog();
                        StageStateResponse response = JsonUtils.fromJson(content, StageStateResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            switch (response.Data.state) {
                                case 0:
                                    stageBuy();
                                    break;
                                case 1:
                                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.stage_v2_dialog_stage_num_title), response.Data.message, getString(R.string.stage_v2_dialog_stage_num_confirm), getString(R.string.cancel));
                                    dialog.setConfirmListener(new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Sets the first cart line to one unit in payList,
                                            // which the selector then receives.
                                            payList.get(0).ProductCartInfo.get(0).number = 1;
                                            stageBuy();
                                        }
                                    });
                                    dialog.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
                                    break;
                                case 2:
                                    ConfirmDialog dialog1 = ConfirmDialog.newInstance(getString(R.string.stage_v2_dialog_stage_num_title), response.Data.message, getString(R.string.iknow), getString(R.string.ok));
                                    dialog1.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
                                    break;
                                case 3:
                                    ConfirmDialog dialog3 = ConfirmDialog.newInstance(getString(R.string.stage_v2_dialog_stage_num_title), response.Data.message, getString(R.string.confirm), getString(R.string.cancel));
                                    dialog3.setConfirmListener(new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    });
                                    dialog3.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
                                    break;
                            }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the staging selector with the carts, flags, current pay_price and any chosen plan. The
     * result comes back as 901.
     */
    private void stageBuy() {
        Intent intent = new Intent(this, StageSelectActivity.class);
        intent.putExtra("list", (Serializable) payList);
        intent.putExtra("istrolley", istrolley);
        intent.putExtra("isglobal", isglobal);
        intent.putExtra("isGrouponGoods", isGrouponGoods);
        intent.putExtra("isGrouponBuy", isGrouponBuy);
        intent.putExtra("pay_price", pay_price);
        if (stageEntity != null)
            intent.putExtra("stageEntity", stageEntity);
        if (stageAmountEntity != null)
            intent.putExtra("stageAmountEntity", stageAmountEntity);
        intent.putExtra("noStage", true);
        startActivityForResult(intent, 901);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Spaces are removed before the length check, so "123 4567 8901" counts as 11 characters and
     * starts a carrier lookup. Any edit clears is_phone until a lookup succeeds, and an edit made
     * without focus only clears it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String str = cardpwd_phone.getText().toString().replaceAll(" ", "");
        is_phone = false;
        if (cardpwd_phone.hasFocus()) {
            if (!TextUtils.isEmpty(str)) {
                int phone = str.length();
                if (phone == 11) {
                    getUpdateTaskService(str);
                }

            } else {
                phone_style.setText("");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeLen = s.length();
    }

    /**
     * Formats cardpwd_phone into groups of 3, 4 and 4. Spaces are kept only at positions 3 and 8,
     * other spaces are dropped, and a space is inserted when the rebuilt text reaches 4 or 9
     * characters without one. Example: "12345678901" becomes "123 4567 8901".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text needs no formatting.
        if (s == null || s.length() == 0) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(s.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        if (!sb.toString().equals(s.toString())) {
            // Moves the cursor past an inserted space when typing (count above 0 at a space) or back
            // over it when deleting. setText runs this watcher again, but the text is then already
            // formatted and nothing changes.
            int index = start + 1;
            // Example: typing "1234" gives start 3 and count 1. The rebuilt text "123 4" has a
            // space at 3, so the cursor moves to 3 + 1 + 1 = 5, after the 4.
            if (sb.charAt(start) == ' ') {
                if (count > 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (count == 1) {
                    index--;
                }
            }
            cardpwd_phone.setText(sb.toString());
            cardpwd_phone.setSelection(index);
        }
    }

    /**
     * Asks the coupon service for the single best coupon (max_limit 1) for the current pay_price
     * and products. When one comes back, it becomes the applied coupon, its id is saved under
     * COUPON_CHECKID, and the count reruns. When none comes back, the current coupon stays.
     */
    private void getMaxCoupon() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActivityAction", "get_order_coupons");
            jsonObject.put("user_id", userEntity.getSeller_id());
            jsonObject.put("user_type", "0");
            // Uses pay_price as last counted, so it may already reflect other discounts or a
            // coupon chosen earlier.
            jsonObject.put("amount", ClipboardUtil.formatPrice(pay_price));
            jsonObject.put("usable", 0);
            JSONArray product_array = new JSONArray();
            for (int i = 0; i < product_list.size(); i++) {
                product_array.put(product_list.get(i));
            }
            jsonObject.put("product_list", product_array);
            if (payList != null && payList.size() > 0) {
                JSONArray vendor_array = new JSONArray();
                for (int i = 0; i < payList.size(); i++) {
                    JSONObject vendor_obj = new JSONObject();
                    vendor_obj.put("vid", payList.get(i).PostageInfo.vendor_id);
                    double sub_price = 0;
                    for (final ProductCartInfoEntity product_entity : payList.get(i).ProductCartInfo)
                        sub_price += product_entity.cost_price * product_entity.number;
                    vendor_obj.put("amount", ClipboardUtil.formatPrice(sub_price));
                    vendor_array.put(vendor_obj);
                }
                jsonObject.put("vendor_list", vendor_array);
            }
            jsonObject.put("max_limit", 1);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.MODULE_COUPON, ApiConstants.URL_COUPON, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        CouponResponse response = JsonUtils.fromJson(content, CouponResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            if (response.Data.maxCoupon != null) {
                                PrefsManager.getInstance().putLong2("COUPON_CHECKID", response.Data.maxCoupon.Id);
                                coupon_id = String.valueOf(response.Data.maxCoupon.Id);
                                coupon = response.Data.maxCoupon.amount;
                                submit_v2_middle_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), ClipboardUtil.formatPrice(coupon)));
                                submit_coupon.setText("-￥" + ClipboardUtil.formatPrice(coupon));
                                submit_v2_middle_coupon_useful.setText(getString(R.string.couponcenter_max));
                                onCount();
                            }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
