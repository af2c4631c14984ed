/*
 * Shows a full-screen bottom popup where the buyer picks one value per spec, a quantity and a way
 * to buy a product. The constructor builds one radio row per spec from the show JSON. Each change
 * of a row or of the quantity runs handCheckedChange, which looks for the product whose spec list
 * fits the picks and hands it to initData to refresh price, saving, stock and button state. The
 * matched product and quantity live in selectEntity and num, and the buttons send them on. Buy,
 * add-to-cart and confirm go to OnSelectListener, while the stage buttons first post an
 * installment check whose reply StageStateListener handles. Seller accounts are sent to
 * WXEntryActivity instead of buying.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.ShowEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.SpecEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.SpecInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.SpecShowEntity;
import com.elvelin.framework.stage.entity.StageAmountEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.google.gson.reflect.TypeToken;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SellerUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择规格
 */
public class SelectSpecPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Package-private so StageStateListener and the dialog listeners can reach it. It is cast to
     * SuperActivity for toasts, dialogs and the progress spinner, so the popup must be created
     * from one.
     */
    Context context;
    private LayoutInflater inflater;

    private ImageView img;
    private TextView cost_price, save, store, products_no;
    private LinearLayout spec_layout;
    private TextView xg;
    private TextView reduce;
    private TextView add;
    private EditText number;
    private TextView profile;
    private TextView sales_service;
    private TextView prompt;
    private TextView confirm;
    private TextView add_trolley;
    private TextView buy;
    private TextView stage_buy;

    private GoodsEntity goodsEntity;
    private ProductEntity selectEntity;
    /**
     * Quantity being chosen. The minus button and the text watcher never set it below 1, and
     * initData multiplies prices by it.
     */
    private int num;
    /**
     * When true, a single confirm button stands in for the buy and add-to-cart row.
     */
    private boolean isConfirm;
    /**
     * Cart flag that the confirm button hands to OnSelectListener, unless the confirm tag marks a
     * stage purchase.
     */
    private boolean is_addcart;
    private boolean is_SeaAmoy;
    /**
     * Tax rate in percent, read only for sea amoy goods: tax = amount * rate / 100.
     */
    private double rate;
    private OnSelectListener onSelectListener;

    /**
     * Package-private because StageStateListener and StageConfirmListener forward both flags to
     * OnStageClickListener.
     */
    boolean isGrouponGoods;
    boolean isGrouponBuy;
    /**
     * When non-null, initData shows the stage buy button and hides confirm and the buy row, and
     * its payment_id is posted by checkInstallmentPay.
     */
    private StageEntity stageEntity;
    private StageAmountEntity stageAmountEntity;
    private LinearLayout buy_layout,stage_layout;

    private UserEntity userEntity;


    /**
     * specInfoEntity.show supplies the rows and specInfoEntity.products is the list searched on
     * every change, while selectEntity is the product first displayed.
     */
    public SelectSpecPopupWindow(final Context context, GoodsEntity goodsEntity, final SpecInfoEntity specInfoEntity,
                                 ProductEntity selectEntity, int num, boolean isConfirm, boolean is_addcart, boolean is_SeaAmoy, double rate, boolean isGrouponGoods, boolean isGrouponBuy, String profile, StageEntity stageEntity, StageAmountEntity stageAmountEntity) {
        super(context);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.goodsEntity = goodsEntity;
        this.selectEntity = selectEntity;
        this.num = num;
        this.isConfirm = isConfirm;
        this.is_addcart = is_addcart;
        this.is_SeaAmoy = is_SeaAmoy;
        this.rate = rate;
        this.isGrouponGoods = isGrouponGoods;
        this.isGrouponBuy = isGrouponBuy;
        this.stageEntity = stageEntity;
        this.stageAmountEntity = stageAmountEntity;
        // Loaded once here, and its seller id is posted by checkInstallmentPay.
        userEntity=UserEntityStore.loadUserEntity();

        View mMenuView = inflater.inflate(R.layout.popup_select_spec, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottomTranslateAlpha);
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置窗体可点击
        this.setFocusable(true);

        mMenuView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectSpecPopupWindow.this.dismiss();
            }
        });

        img = (ImageView) mMenuView.findViewById(R.id.img);
        cost_price = (TextView) mMenuView.findViewById(R.id.cost_price);
        store = (TextView) mMenuView.findViewById(R.id.store);
        products_no = (TextView) mMenuView.findViewById(R.id.products_no);
        save = (TextView) mMenuView.findViewById(R.id.save);
        ImageLoader2.loadImageWithOptions(context, specInfoEntity.good.img, img, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);

        spec_layout = (LinearLayout) mMenuView.findViewById(R.id.spec_layout);

        xg = (TextView) mMenuView.findViewById(R.id.xg);

        reduce = (TextView) mMenuView.findViewById(R.id.reduce);
        add = (TextView) mMenuView.findViewById(R.id.add);
        number = (EditText) mMenuView.findViewById(R.id.number);
        stage_layout = (LinearLayout) mMenuView.findViewById(R.id.stage_layout);
        this.profile = (TextView) mMenuView.findViewById(R.id.profile);
        sales_service = (TextView) mMenuView.findViewById(R.id.sales_service);
        prompt = (TextView) mMenuView.findViewById(R.id.prompt);

        confirm = (TextView) mMenuView.findViewById(R.id.confirm);

        buy_layout = (LinearLayout) mMenuView.findViewById(R.id.buy_layout);
        add_trolley = (TextView) mMenuView.findViewById(R.id.add_trolley);
        buy = (TextView) mMenuView.findViewById(R.id.buy);
        stage_buy = (TextView) mMenuView.findViewById(R.id.stage_buy);

        // In a groupon purchase the quantity controls are disabled, so num stays at the value
        // passed in.
        if (isGrouponGoods && isGrouponBuy) {
            this.reduce.setEnabled(false);
            this.number.setEnabled(false);
            this.add.setEnabled(false);
        }

        // Set before the watcher is attached below, so filling in the starting value does not
        // start a spec search.
        this.number.setText(String.valueOf(num));

        this.profile.setVisibility(TextUtils.isEmpty(profile) ? View.GONE : View.VISIBLE);
        this.profile.setText(profile);
        number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Empty or non-numeric input throws here and is swallowed, and values below 1 are
                // ignored, so num keeps its previous value. The spec match is still re-run with that value.
                try {
                    int parsed = Integer.parseInt(arg0.toString());
                    if (parsed > 0) SelectSpecPopupWindow.this.num = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handCheckedChange(specInfoEntity.products);
            }
        });

        // With num at 1 the tap does nothing. Otherwise the new text fires the watcher, which
        // re-runs the spec search with the lowered quantity.
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button never takes the quantity below 1. Typed values below 1 are
                // ignored as well.
                if (SelectSpecPopupWindow.this.num <= 1) return;
                SelectSpecPopupWindow.this.num--;
                number.setText(String.valueOf(SelectSpecPopupWindow.this.num));
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectSpecPopupWindow.this.num++;
                number.setText(String.valueOf(SelectSpecPopupWindow.this.num));
            }
        });
        stage_layout.setOnClickListener(this);
        confirm.setOnClickListener(this);
        add_trolley.setOnClickListener(this);
        buy.setOnClickListener(this);
        stage_buy.setOnClickListener(this);

        // Starting visibility only. initData and handCheckedChange overwrite it once a product is
        // evaluated.
        confirm.setVisibility(isConfirm ? View.VISIBLE : View.GONE);
        buy_layout.setVisibility(isConfirm ? View.GONE : View.VISIBLE);

        // The add-to-cart button appears only when the goods allow the cart (is_addcart 1) and are
        // not virtual (is_virtual 0).
        add_trolley.setVisibility(goodsEntity.is_addcart == 1&&goodsEntity.is_virtual==0? View.VISIBLE : View.GONE);

        // Without show JSON or its spec list no rows are built and initData is never called, so
        // price and stock views keep their layout defaults.
        if (!TextUtils.isEmpty(specInfoEntity.show)) {
            SpecShowEntity specShowEntity = JsonUtils.fromJson(specInfoEntity.show, SpecShowEntity.class);
            if (specShowEntity != null && specShowEntity.spec != null) {

                // Entry i of the selected product's spec_array is paired with show spec i. It must
                // therefore hold at least as many entries, in the same order.
                List<SpecEntity> specList = JsonUtils.fromJson(selectEntity.spec_array, new TypeToken<List<SpecEntity>>() {
                }.getType());
                for (int i = 0, len = specShowEntity.spec.size(); i < len; i++) {
                    final SpecEntity specEntity = specList.get(i);
                    ShowEntity.SpecEntity showEntity = specShowEntity.spec.get(i);

                    View subView = inflater.inflate(R.layout.popup_select_spec_item, null);
                    TextView name = (TextView) subView.findViewById(R.id.name);
                    name.setText(showEntity.name);

                    FlowRadioGroup value = (FlowRadioGroup) subView.findViewById(R.id.value);
                    value.setTag(showEntity.name);
                    // Makes each value button a quarter of the screen width after a margin of 4
                    // density units. For example, 1080 px at density 3 gives (1080 - 12) / 4 = 267
                    // px.
                    int width = (int) ((AppUtil.getScreenSize()[0] - AppUtil.getScreenDensity() * 4) / 4);
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                            width, RadioGroup.LayoutParams.WRAP_CONTENT);
                    for (int j = 0, jen = showEntity.value.size(); j < jen; j++) {
                        RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.popup_select_spec_subitem, null);
                        radioButton.setLayoutParams(layoutParams);
                        // Ids start at 1 so that handCheckedChange can read id - 1 as the child
                        // index and treat any id above 0 as a pick.
                        radioButton.setId(j + 1);
                        radioButton.setText(showEntity.value.get(j));
                        // Pre-checks the value held by the current product. The change listener is
                        // attached after the loop, so this does not trigger a search.
                        radioButton.setChecked(showEntity.value.get(j).equals(specEntity.value));
                        value.addView(radioButton);
                    }
                    value.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            handCheckedChange(specInfoEntity.products);
                        }
                    });
                    spec_layout.addView(subView);
                }
                // Runs once after all rows exist, to show the product passed in before any pick is
                // made.
                initData(selectEntity);
            }
        }
    }

    /**
     * Shows the progress spinner, then posts the seller id, the payment id when a stage entity
     * exists, and the product list when it is non-empty. StageStateListener hides the spinner when
     * the reply arrives.
     */
    private void checkInstallmentPay(final ProductEntity product, final int num, StageEntity stageEntity, List<com.elvelin.framework.stage.entity.ProductEntity> products, boolean stageBuy){
        try {
            ((SuperActivity)context).showProgressDialog(R.string.loading);
            JSONObject postData = new JSONObject();
            postData.put("InstallmentAction", "check_installment_pay");
            postData.put("seller_id", userEntity.getSeller_id());
            if(stageEntity != null){
                postData.put("payment_id", stageEntity.payment_id);
            }

            if(products != null && products.size() > 0){
                final String productJson = JsonUtils.toJson(products);
                final JSONArray array = new JSONArray(productJson);
                if(array.length() > 0){
                    postData.put("products", array);
                }
            }

            // The reply goes to a new StageStateListener holding this popup, the product, the
            // quantity and whether the stage buy button was used.
            AsyncHttpUtils.getInstance().post2(postData.toString(), "InstallMentMain",
                    ApiConstants.installmentUrl,
                    new StageStateListener(this, product, num, stageBuy));
        }catch (Exception e){
            // A failure while building the JSON means no request is sent. The trace is only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Collects the checked name and value of each row in row order. If every row has a pick, it
     * passes the first product whose spec list fits to initData. If no product fits, it shows a
     * disabled confirm button with the spec-empty text.
     */
    private void handCheckedChange(List<ProductEntity> productEntities) {
        List<String> specNames = new ArrayList<>();
        List<String> specValues = new ArrayList<>();
        for (int z = 0, zen = spec_layout.getChildCount(); z < zen; z++) {
            View itemView = spec_layout.getChildAt(z);
            FlowRadioGroup value = (FlowRadioGroup) itemView.findViewById(R.id.value);
            // RadioGroup reports -1 when nothing is checked, so rows without a pick are skipped.
            if (value.getCheckedRadioButtonId() > 0) {
                specNames.add(value.getTag().toString());
                // Value ids are child index + 1, so id 3 reads child 2.
                RadioButton radioButton = (RadioButton) value.getChildAt(value.getCheckedRadioButtonId() - 1);
                specValues.add(radioButton.getText().toString());
            }
        }

        // While any row lacks a pick, the display keeps showing the last evaluated product.
        if (specNames.size() < spec_layout.getChildCount()) return;

        boolean isFindSelect = false;
        for (int i = 0, len = productEntities.size(); i < len; i++) {
            ProductEntity productEntity = productEntities.get(i);
            // A null product or one without spec_array ends the search, which then counts as no
            // match.
            if (productEntity == null || TextUtils.isEmpty(productEntity.spec_array))
                break;

            List<SpecEntity> specEntities = JsonUtils.fromJson(productEntity.spec_array, new TypeToken<List<SpecEntity>>(){}.getType());
            if (specEntities == null || specEntities.size() == 0) break;

            boolean isSpecEntity = true;
            for (int j = 0; j < specEntities.size(); j++) {
                // Compares by position. A product is rejected only where row j has the same spec
                // name but a different value. The picks need at least as many entries as the
                // product's spec list.
                if (specNames.get(j).equals(specEntities.get(j).name) && !specValues.get(j).equals(specEntities.get(j).value)) {
                    isSpecEntity = false;
                    break;
                }
            }

            if (isSpecEntity) {
                isFindSelect = true;
                initData(productEntity);
                break;
            }
        }
        if (!isFindSelect) {
            this.confirm.setVisibility(View.VISIBLE);
            this.buy_layout.setVisibility(View.GONE);
            this.confirm.setEnabled(false);
            this.confirm.setText(R.string.goods_detail_spec_empty);
        }
    }

    /**
     * Makes entity the selection and shows its price, saving or tax, stock, limit tip and texts.
     * It then sets the buttons from the stock, the purchase limit and num, in that order of
     * checks.
     */
    private void initData(ProductEntity entity) {
        /*是否是拼团价格*/
        final double price = isGrouponBuy ?
                Double.parseDouble(TextUtils.isEmpty(entity.groupon_price) ? "0" : entity.groupon_price) :
                entity.cost_price;
        this.selectEntity = entity;
        // The spec_layout tag also holds the matched product.
        spec_layout.setTag(selectEntity);

        // Only read by the sea amoy tax line below.
        double amount = num * price;

        cost_price.setText(ClipboardUtil.formatPrice(price));
        // Stored virtual balance, shown as the saving text for goods with is_virtual 2.
        double virtualPriceAmount=PrefsManager.getInstance().getDouble("all_virtual_amount");
        products_no.setText(context.getString(R.string.goods_detail_spec_products_no) + entity.products_no);
        if(goodsEntity.is_virtual==2){
            this.save.setText(context.getString(R.string.goods_detail_spec_virtual)+virtualPriceAmount);
        }else {
            // Saving is (market - price) * num. With market 120, price 100 and num 3 it shows 60.
            // When market is not above price, the line is hidden.
            double highAmount = entity.market_price - price;
            if (highAmount <= 0) {
                save.setVisibility(View.GONE);
            } else {
                save.setVisibility(View.VISIBLE);
                save.setText(String.format(context.getString(R.string.goods_detail_spec_save), ClipboardUtil.formatPrice(highAmount * num)));
            }
        }

        // For sea amoy goods the tax line replaces whatever saving text was set above. Num 2 at
        // price 50 with rate 10 shows 10.
        if (is_SeaAmoy) {
            this.save.setVisibility(View.VISIBLE);
            if (rate > 0){
                this.save.setText(context.getString(R.string.goods_detail_spec_save_tax2) + ClipboardUtil.formatPrice(amount * rate / 100));
            }else{
                this.save.setText(R.string.goods_detail_spec_save_tax);
            }
        }

        if (entity.store_nums > 0) {
            store.setText(R.string.goods_detail_spec_store);
            if (goodsEntity.is_xg == 1) {
                // When the limit is below the stock, the limit applies. With store 10, xgnum 5 and
                // num 6, confirm is disabled with the limit text.
                if (entity.store_nums >= entity.xgnum && num > entity.xgnum) {
                    this.confirm.setVisibility(View.VISIBLE);
                    this.buy_layout.setVisibility(View.GONE);
                    this.confirm.setEnabled(false);
                    this.confirm.setText(String.format(context.getString(R.string.goods_detail_spec_xg), String.valueOf(entity.xgnum)));
                } else if (entity.xgnum > entity.store_nums && num > entity.store_nums) {
                    this.confirm.setVisibility(View.VISIBLE);
                    this.buy_layout.setVisibility(View.GONE);
                    this.confirm.setEnabled(false);
                    this.confirm.setText(R.string.goods_detail_spec_store_notenough);
                } else {
                    if (isConfirm) {
                        this.confirm.setVisibility(View.VISIBLE);
                        this.buy_layout.setVisibility(View.GONE);
                        this.confirm.setEnabled(true);
                        //是否是分期购买
                        boolean isStageBuy = (confirm.getTag() != null && (confirm.getTag() instanceof Boolean) && (boolean) confirm.getTag());
                        this.confirm.setText(isStageBuy ? R.string.goods_detail_stage_btn : R.string.confirm);
                    } else {
                        this.confirm.setVisibility(View.GONE);
                        this.buy_layout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (num > entity.store_nums) {
                    this.confirm.setVisibility(View.VISIBLE);
                    this.buy_layout.setVisibility(View.GONE);
                    this.confirm.setEnabled(false);
                    this.confirm.setText(R.string.goods_detail_spec_store_notenough);
                } else {
                    if (isConfirm) {
                        this.confirm.setVisibility(View.VISIBLE);
                        this.buy_layout.setVisibility(View.GONE);
                        this.confirm.setEnabled(true);
                        boolean isStageBuy = (confirm.getTag() != null && (confirm.getTag() instanceof Boolean) && (boolean) confirm.getTag());
                        this.confirm.setText(isStageBuy ? R.string.goods_detail_stage_btn : R.string.confirm);
                    } else {
                        this.confirm.setVisibility(View.GONE);
                        this.buy_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // With no stock at all, the buttons are always blocked, whatever the quantity.
            store.setText(R.string.goods_detail_spec_store2);
            this.confirm.setVisibility(View.VISIBLE);
            this.buy_layout.setVisibility(View.GONE);
            this.confirm.setEnabled(false);
            this.confirm.setText(R.string.goods_detail_spec_store_notenough);
        }

        // The limit tip is cleared for goods without a purchase limit.
        xg.setText(goodsEntity.is_xg == 1 ? String.format(context.getString(R.string.goods_detail_spec_xg_tip), String.valueOf(entity.xgnum)) : "");
        sales_service.setText(entity.sales_service);
        prompt.setText(entity.prompt);
        // Applied last, so for stage goods it overrides every visibility set above, including a
        // disabled confirm.
        if (stageEntity != null) {
            this.stage_buy.setVisibility(View.VISIBLE);
            this.confirm.setVisibility(View.GONE);
            this.buy_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Seller accounts are redirected as tourists before any button is handled.
        if (SellerUtils.isSellerAccount()) {
            context.startActivity(new Intent(context, WXEntryActivity.class).putExtra("isTourist", true));
            return;
        }
        switch (view.getId()) {
            case R.id.confirm:
                if(goodsEntity.is_virtual==2){
                    double virtualPriceAmount=PrefsManager.getInstance().getDouble("all_virtual_amount");
                    // The balance is checked against cost_price * num, even when initData displays
                    // a groupon price.
                    if(virtualPriceAmount<(selectEntity.cost_price*num)){
                        ((SuperActivity)context).showToast(R.string.goods_detail_spec_virtual_tip);
                        return;
                    }
                }
                // A stage-tagged confirm always selects with the cart flag false. Otherwise it
                // uses is_addcart.
                onSelect(confirm.getTag() != null && (confirm.getTag() instanceof Boolean) && (boolean) confirm.getTag() ?
                        false :
                        is_addcart) ;
                break;
            case R.id.stage_buy:
            case R.id.stage_layout:
                // Repeats initData's stock and limit rules as toasts, because the stage buttons
                // stay visible even when confirm would be disabled.
                if(selectEntity.store_nums > 0){
                    if(goodsEntity.is_xg == 1){
                        if (selectEntity.store_nums >= selectEntity.xgnum && num > selectEntity.xgnum) {
                            ((SuperActivity)context).showToast(String.format(context.getString(R.string.goods_detail_spec_xg), String.valueOf(selectEntity.xgnum)));
                            return;
                        } else if (selectEntity.xgnum > selectEntity.store_nums && num > selectEntity.store_nums) {
                            ((SuperActivity)context).showToast(R.string.goods_detail_spec_store_notenough);
                            return;
                        }
                    }else{
                        if(num > selectEntity.store_nums){
                            ((SuperActivity)context).showToast(R.string.goods_detail_spec_store_notenough);
                            return;
                        }
                    }

                    // Posts a single-item list, priced at cost_price.
                    List<com.elvelin.framework.stage.entity.ProductEntity> products = new ArrayList<>();
                    com.elvelin.framework.stage.entity.ProductEntity productEntity = new com.elvelin.framework.stage.entity.ProductEntity();
                    productEntity.product_id = selectEntity.id;
                    productEntity.num = num;
                    productEntity.price = selectEntity.cost_price;
                    products.add(productEntity);

                    // Only the stage buy button sets the stage flag that is later passed to
                    // OnStageClickListener.
                    if (view.getId() == R.id.stage_buy) {
                        checkInstallmentPay(selectEntity, num, this.stageEntity, products, true);
                    }else {
                        checkInstallmentPay(selectEntity, num, this.stageEntity, products, false);
                    }

                    // Dismissed right after posting. StageStateListener keeps the popup reference,
                    // so its context and listeners are still used once the reply arrives.
                    SelectSpecPopupWindow.this.dismiss();
                }else {
                    ((SuperActivity)context).showToast(R.string.goods_detail_spec_store_notenough);
                }

                break;
            case R.id.add_trolley:
                onSelect(true);
                break;
            case R.id.buy:
                onSelect(false);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the current selection to the listener if one is set, and always dismisses the popup.
     */
    public void onSelect(boolean is_addcart) {
        if (null != onSelectListener)
            onSelectListener.onSelect(selectEntity, num, is_addcart, isGrouponGoods, isGrouponBuy);
        SelectSpecPopupWindow.this.dismiss();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    public interface OnSelectListener {
        void onSelect(ProductEntity productEntity, int num, boolean is_addcart, boolean isGrouponGoods, boolean isGrouponBuy);
    }

    /**
     * Package-private because the reply listeners call it directly. It must be set before a reply
     * with state 0 or a confirmed state 1 arrives.
     */
    OnStageClickListener onStageClickListener;
    public void setOnStageClickListener(OnStageClickListener onStageClickListener){
        this.onStageClickListener = onStageClickListener;
    }

    public interface OnStageClickListener {
        void onStageClick(ProductEntity entity, int num, boolean isGrouponGoods, boolean isGrouponBuy, boolean isStageBuy);
    }
}
