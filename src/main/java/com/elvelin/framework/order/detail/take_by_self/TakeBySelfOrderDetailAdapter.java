/*
 * Turns one order-detail view model into a flat list of typed rows and shows them in a
 * RecyclerView. buildItems walks the view data once, appending rows in display order, and groups
 * them into rounded cards. A card starts with a row that carries topRadii and ends with one that
 * carries bottomRadii, and DividerItem rows separate the cards. Each row's getType picks both the
 * layout in onCreateViewHolder and the cast in onBindViewHolder, so a new row kind needs a
 * constant, an item class and a case in both switches.
 */
package com.elvelin.framework.order.detail.take_by_self;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.PaintDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.util.ImageUtils;
import app.util.NumberFormatter;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TakeBySelfOrderDetailAdapter extends RecyclerView.Adapter {

    // corner radii for PaintDrawable: rounded top, rounded bottom, none
    public final float[] topRadii;
    public final float[] bottomRadii;
    public final float[] zeroRadii;
    public final LayoutInflater inflater;
    /**
     * Null until buildItems gets data, and null again after it is given null; getItemCount treats
     * null as an empty list.
     */
    public List<AdapterData> items;
    /**
     * Row padding in pixels. TwoValueHolder.bind uses it on every side except the sides a row opts
     * out of.
     */
    public int padding;

    public TakeBySelfOrderDetailAdapter(Context context) {
        // Both sizes are converted from dp for this context, so corners and padding scale with
        // screen density.
        int cornor = ImageUtils.dpToPx(context, 13);
        padding = ImageUtils.dpToPx(context, 10);
        // PaintDrawable.setCornerRadii reads four x,y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so the first four entries round the top corners and the last
        // four round the bottom ones.
        topRadii = new float[]{cornor, cornor, cornor, cornor, 0, 0, 0, 0};
        bottomRadii = new float[]{0, 0, 0, 0, cornor, cornor, cornor, cornor};
        zeroRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole row list and does not notify the adapter, so the caller must do that
     * afterwards. viewData.products must be non-null, because the for-each loop below dereferences
     * it.
     */
    public void buildItems(TakeBySelfOrderDetailVM.ViewData viewData) {
        if (viewData == null) {
            items = null;
            return;
        }

        items = new ArrayList<>();
        items.add(new DividerItem());
        String payAmount = "¥" + NumberFormatter.formatTwoDecimals(viewData.payAmount);
        Spannable payAmount2 = new SpannableString(payAmount);
        // The true flag makes both sizes dp. If the formatter gives 12.50, the text is ¥12.50: the
        // sign at 0–1 gets 15dp and the digits at 1–6 get 30dp.
        payAmount2.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        payAmount2.setSpan(new AbsoluteSizeSpan(30, true), 1, payAmount2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        items.add(new PayAmountItem("付款金额", payAmount2, topRadii));
        // Inner rows of a card drop their bottom padding so the lines sit close together. The row
        // that closes the card keeps it.
        items.add(TwoValueItem.createNoBottomPadding("下单时间：", viewData.orderTime, zeroRadii));
        items.add(TwoValueItem.createNoBottomPadding("交易单号：", viewData.orderNO, zeroRadii));
        items.add(TwoValueItem.create("购买方式：", viewData.buyWay, bottomRadii));

        items.add(new DividerItem());
        items.add(TwoValueItem.create("提货门店：", viewData.store, topRadii));
        items.add(new AssistItem(viewData.assist));
        // With no remark, the pickup code row closes the card with bottom corners; otherwise that
        // row stays square and the remark row closes the card.
        boolean no_remark = StringUtils.isEmpty(viewData.remark);
        items.add(TwoValueItem.createHighlighted("提货码：", viewData.code, no_remark ? bottomRadii : zeroRadii));
        if (!no_remark)
            items.add(TwoValueItem.create("备注信息：", viewData.remark, bottomRadii));

        items.add(new DividerItem());
        // Header row with an empty value. The product rows and totals that follow share its card.
        items.add(TwoValueItem.create("订单信息：", "", topRadii));
        items.add(new Divider2Item());
        for (TakeBySelfOrderDetailVM.Product product : viewData.products) {
            items.add(new ProductItem(product));
        }
        // Concatenating count() with an empty string turns it into the displayed text.
        items.add(TwoValueItem.createNoBottomPadding("商品数量：", viewData.count() + "", zeroRadii));
        items.add(TwoValueItem.createNoBottomPadding("商品总额：", "¥" + NumberFormatter.formatTwoDecimals(viewData.productsPriceAmount), zeroRadii));
        items.add(TwoValueItem.createNoBottomPadding("运费：", "+¥" + NumberFormatter.formatTwoDecimals(viewData.postageFee), zeroRadii));
        items.add(TwoValueItem.createNoBottomPadding("优惠券：", "-¥" + NumberFormatter.formatTwoDecimals(viewData.couponAmount), zeroRadii));
        items.add(TwoValueItem.createNoBottomPadding("余额：", "-¥" + NumberFormatter.formatTwoDecimals(viewData.balanceAmount), zeroRadii));
        items.add(TwoValueItem.createNoBottomPadding("电子券：", "-¥" + NumberFormatter.formatTwoDecimals(viewData.ecouponAmount), zeroRadii));
        // The last total row keeps its bottom padding but stays square, because the card goes on
        // past the thin divider.
        items.add(TwoValueItem.create("金票：", "-¥" + NumberFormatter.formatTwoDecimals(viewData.goldTicketAmount), zeroRadii));

        items.add(new Divider2Item());
        StringBuilder payWays = new StringBuilder();
        // Each way is followed by a full-width comma, and the last one is removed afterwards:
        // ["a","b"] becomes a，b，, then a，b. A null or empty list leaves the builder empty, so the
        // value shows blank.
        if (viewData.payWays != null && viewData.payWays.size() > 0) {
            for (String w : viewData.payWays) {
                payWays.append(w);
                payWays.append("，");
            }
            // drop the trailing separator
            payWays.deleteCharAt(payWays.length() - 1);
        }
        items.add(TwoValueItem.create("付款方式：", payWays, zeroRadii));
        items.add(new Divider2Item());
        // Uses the plain payAmount string, so this total has no size spans. The empty label leaves
        // value1 blank.
        TwoValueItem payed = TwoValueItem.create("", "实付款：" + payAmount, bottomRadii);
        payed.bold = true;
        items.add(payed);
        items.add(new DividerItem());
        // Member card: the card number row sits tight above the points row, which closes the card.
        items.add(TwoValueItem.createNoBottomPadding("会员卡：", viewData.vipCardNO, topRadii));
        items.add(TwoValueItem.create("获得积分：", viewData.score, bottomRadii));
        items.add(new DividerItem());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Dereferences items directly. RecyclerView asks only for positions below getItemCount,
        // which is zero while items is null.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdapterData item = items.get(position);
        // The divider types have no case because their rows show no data. PAY_AMOUNT uses the
        // TwoValueItem overload, since PayAmountItem extends it and only its layout differs.
        switch (item.getType()) {
            case AdapterData.PAY_AMOUNT:
                ((TwoValueHolder) holder).bind((PayAmountItem) item);
                break;
            case AdapterData.TWO_VALUE:
                ((TwoValueHolder) holder).bind((TwoValueItem) item);
                break;
            case AdapterData.PRODUCT:
                ((ProductHolder) holder).bind((ProductItem) item);
                break;
            case AdapterData.ASSIST:
                ((AssistVH) holder).bind((AssistItem) item);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // PAY_AMOUNT and TWO_VALUE share TwoValueHolder, which requires the pay-amount layout to
        // contain the value1 and value2 ids as well.
        switch (viewType) {
            case AdapterData.PAY_AMOUNT:
                return new TwoValueHolder(inflater.inflate(R.layout.item_pay_amount_take_by_self_order, parent, false));
            case AdapterData.PRODUCT:
                return new ProductHolder(inflater.inflate(R.layout.item_product_take_by_self_order, parent, false));
            case AdapterData.TWO_VALUE:
                return new TwoValueHolder(inflater.inflate(R.layout.item_two_value_take_by_self_order, parent, false));
            case AdapterData.ASSIST:
                return new AssistVH(inflater.inflate(R.layout.item_take_by_self_order_assist, parent, false));
            case AdapterData.DIVIDOR1:
                return new DividerHolder(inflater.inflate(R.layout.item_divider_take_by_self_order, parent, false));
            case AdapterData.DIVIDOR2:
                return new DividerHolder(inflater.inflate(R.layout.item_divider2_take_by_self_order, parent, false));
        }
        return null;
    }

    /**
     * Row contract: getType returns one of the constants below, and that value also serves as the
     * RecyclerView view type.
     */
    public interface AdapterData {

        int PAY_AMOUNT = 1;
        int PRODUCT = 2;
        int TWO_VALUE = 3;
        int ASSIST = 4;
        int DIVIDOR1 = 5;
        int DIVIDOR2 = 6;

        int getType();
    }

    /**
     * A TwoValueItem with its own view type. It has no bottom padding, so the order time row sits
     * right under it.
     */
    public static class PayAmountItem extends TwoValueItem {
        public PayAmountItem(String label, CharSequence value, float[] cornerRadii) {
            super(label, value);
            this.noBottomPadding = true;
            this.cornerRadii = cornerRadii;
        }

        @Override
        public int getType() {
            return PAY_AMOUNT;
        }
    }

    public static class DividerItem implements AdapterData {
        @Override
        public int getType() {
            return AdapterData.DIVIDOR1;
        }
    }

    public static class Divider2Item implements AdapterData {
        @Override
        public int getType() {
            return AdapterData.DIVIDOR2;
        }
    }

    /**
     * Label-value row. Each factory method sets at most one flag plus the corner radii; flags left
     * false mean full padding, normal weight and a white background.
     */
    public static class TwoValueItem implements AdapterData {
        public String label;
        public CharSequence value;
        public boolean bold;
        public boolean highlighted;
        public boolean noTopPadding;
        public boolean noBottomPadding;
        public float[] cornerRadii;

        public TwoValueItem(String label, CharSequence value) {
            this.label = label;
            this.value = value;
        }

        public static TwoValueItem create(String label, CharSequence value, float[] cornerRadii) {
            TwoValueItem item = new TwoValueItem(label, value);
            item.cornerRadii = cornerRadii;
            return item;
        }

        public static TwoValueItem createHighlighted(String label, CharSequence value, float[] cornerRadii) {
            TwoValueItem item = new TwoValueItem(label, value);
            item.highlighted = true;
            item.cornerRadii = cornerRadii;
            return item;
        }

        public static TwoValueItem createNoBottomPadding(String label, CharSequence value, float[] cornerRadii) {
            TwoValueItem item = new TwoValueItem(label, value);
            item.noBottomPadding = true;
            item.cornerRadii = cornerRadii;
            return item;
        }

        @Override
        public int getType() {
            return AdapterData.TWO_VALUE;
        }
    }

    /**
     * Not static, so bind can read the adapter's padding field.
     */
    public class TwoValueHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.value1)
        public TextView value1;
        @BindView(R.id.value2)
        public TextView value2;

        public TwoValueHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(TwoValueItem data) {
            value1.setText(data.label);
            value2.setText(data.value);
            // Bold is set both ways on every bind because a recycled holder keeps the paint state
            // of its previous row.
            value2.getPaint().setFakeBoldText(data.bold);
            // The arguments are start, top, end and bottom, so a noBottomPadding row gets padding
            // on three sides and 0 at the bottom.
            itemView.setPaddingRelative(padding, data.noTopPadding ? 0 : padding,
                    padding, data.noBottomPadding ? 0 : padding);
            PaintDrawable background;
            // A recycled holder already has the PaintDrawable from an earlier bind and reuses it.
            // On the first bind the layout's own background is replaced.
            if (itemView.getBackground() instanceof PaintDrawable) {
                background = (PaintDrawable) itemView.getBackground();
            } else {
                background = new PaintDrawable();
                itemView.setBackground(background);
            }
            // SRC mode replaces the drawable's color with the filter color: the highlight color
            // for highlighted rows, opaque white for the rest.
            background.setColorFilter(data.highlighted ? 0xfffffbf0 : 0xffffffff, PorterDuff.Mode.SRC);
            // Radii are set on every bind, so a recycled holder takes on the corner shape of its
            // new row's place in the card.
            background.setCornerRadii(data.cornerRadii);
        }
    }

    public static class ProductItem implements AdapterData {

        public TakeBySelfOrderDetailVM.Product product;

        public ProductItem(TakeBySelfOrderDetailVM.Product product) {
            this.product = product;
        }

        @Override
        public int getType() {
            return AdapterData.PRODUCT;
        }
    }

    /**
     * Divider rows carry no data; this holder only wraps the inflated layout.
     */
    public class DividerHolder extends RecyclerView.ViewHolder {

        public DividerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Static, because it needs nothing from the adapter.
     */
    public static class ProductHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        public SimpleDraweeView img;
        @BindView(R.id.name)
        public TextView name;
        @BindView(butterknife.R.id.info)
        public TextView info;
        @BindView(R.id.price)
        public TextView price;
        @BindView(R.id.price2)
        public TextView price2;
        @BindView(R.id.count)
        public TextView count;

        public ProductHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The strike-through is set once at creation, since price2 is shown that way in every
            // product row.
            price2.getPaint().setStrikeThruText(true);
        }

        public void bind(ProductItem product) {
            img.setImageURI(product.product.img);
            name.setText(product.product.name);
            info.setText(product.product.info);
            price.setText("¥" + NumberFormatter.formatTwoDecimals(product.product.price));
            // An empty price2 clears the text instead of showing a bare currency sign; any other
            // value is formatted like price.
            price2.setText(StringUtils.isEmpty(product.product.price2) ? null : "¥" + NumberFormatter.formatTwoDecimals(product.product.price2));
            // For a count of 3 this reads x 3.
            count.setText("x " + product.product.count);
        }
    }

    public static class AssistItem implements AdapterData {

        public TakeBySelfOrderDetailVM.Assist assist;
        public AssistItem(TakeBySelfOrderDetailVM.Assist assist) {
            this.assist = assist;
        }

        @Override
        public int getType() {
            return AdapterData.ASSIST;
        }
    }

    public class AssistVH extends RecyclerView.ViewHolder {

        @BindView(R.id.portrait)
        public SimpleDraweeView portrait;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.img)
        public ImageView img;
        @BindView(R.id.type)
        public TextView type;
        @BindView(butterknife.R.id.info)
        public TextView info;

        public AssistVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(AssistItem item) {
            // item.assist must be non-null, because every line below dereferences it.
            TakeBySelfOrderDetailVM.Assist assist = item.assist;
            int res = 0;
            // The comparison starts from the constant, so a null or unknown level falls through
            // with res still 0.
            if ("白银顾问".equals(assist.level)) {
                res = R.drawable.gbaiyin;
            } else if ("铂金顾问".equals(assist.level)) {
                res = R.drawable.gbojin;
            } else if ("金牌顾问".equals(assist.level)) {
                res = R.drawable.gjinpai;
            } else if ("钻石顾问".equals(assist.level)) {
                res = R.drawable.gzuanshi;
            }
            portrait.setImageURI(assist.imgUrl);
            // setImageResource(0) leaves the ImageView with no drawable, so an unknown level shows
            // no badge.
            img.setImageResource(res);
            name.setText(assist.name);
            type.setText(assist.level);
            info.setText(assist.info);
        }
    }
}
