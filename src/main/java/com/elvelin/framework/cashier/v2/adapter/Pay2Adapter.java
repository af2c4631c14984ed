/*
 * Feeds a RecyclerView with a header showing an amount, followed by pay way rows. The caller sets
 * the amount and the pay way list, and each setter flattens them into the items list through
 * buildItems and redraws everything. Each item reports an integer type (0 header, 1 normal, 2
 * combined, 3 combined sub-row) that picks both the layout and the holder class. Holders pass user
 * actions back: tapping a row reports its pay way to the Listener, and typing in a sub-row stores
 * the amount on its sub pay way and reports a change.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.v2.viewmodel.PayActivity2VM;
import com.selberix.rms.R;

import app.util.NumberFormatter;
import app.util.StringUtils;
import h.a.a.cashier.icon.PayChannelIcons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Pay2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source list as given to setPayWays. The adapter keeps the reference, so flag changes made on
     * those objects appear on the next refreshItems.
     */
    public List<PayActivity2VM.PayWay> payWays;
    public String headerAmount;
    public Listener listener;
    /**
     * Flattened rows currently shown. This is null until the first setter call, and until then
     * getItemCount reports 0.
     */
    public List<AdapterData> items;

    public Pay2Adapter(Pay2Adapter.Listener listener) {
        this.listener = listener;
    }

    // Header first, then one row per pay way; a checked combined pay way is followed by its sub pay ways.
    public final List<AdapterData> buildItems() {
        List<AdapterData> items = new ArrayList<>();
        // The header is added unconditionally, so position 0 is always the header, even with a
        // null amount or no pay ways. Example: pay ways [A, C(checked, subs S1, S2), B] give
        // [header, A, C, S1, S2, B].
        items.add(new AdapterHeaderData(headerAmount));

        List<PayActivity2VM.PayWay> payWays = this.payWays;
        if (payWays != null) {
            for (PayActivity2VM.PayWay payWay : payWays) {
                // Combined pay ways get their own row type. Their sub pay ways are listed only
                // while the combined row is checked, so toggling it changes the item count.
                if (payWay instanceof PayActivity2VM.CombinePayWay) {
                    PayActivity2VM.CombinePayWay combinePayWay = (PayActivity2VM.CombinePayWay) payWay;
                    // Fixed hint text passed in as the combined row's info line.
                    items.add(new AdapterPayWayCombineData(payWay, "选择多个支付方式，填写相应金额"));
                    if (combinePayWay.checked) {
                        List<PayActivity2VM.CombinePayWay.SubPayWay> subPayWays = combinePayWay.subPayWays;
                        if (subPayWays != null) {
                            for (PayActivity2VM.CombinePayWay.SubPayWay subPayWay : subPayWays) {
                                items.add(new AdapterPayWayCombineSubData(subPayWay));
                            }
                        }
                    }
                } else {
                    items.add(new AdapterPayWayNormalData(payWay));
                }
            }
        }

        return items;
    }

    /**
     * Returns null instead of throwing when items is null or the position is out of range.
     * HeaderVH and PayWayNormalVH draw an empty row for null data.
     */
    public final AdapterData getItem(int position) {
        try {
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scans rows in order and returns the first whose pay way id matches. Combined and sub-row
     * data extend AdapterPayWayNormalData, so they are matched too. Returns 0, the header
     * position, when items is null or nothing matches.
     */
    public int indexOfPayWay(PayActivity2VM.PayWay payWay) {
        if (items == null) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            AdapterData item = items.get(i);
            if (item instanceof AdapterPayWayNormalData) {
                String id = ((AdapterPayWayNormalData) item).payWay.id;
                if (id.equals(payWay.id)) {
                    return i;
                }
            }
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The codes 0 to 3 returned by getType must agree with the cases in onCreateViewHolder and
        // getLayoutRes.
        return items.get(position).getType();
    }

    public void setHeaderAmount(String amount) {
        headerAmount = amount;
        refreshItems();
    }

    public void setPayWays(List<PayActivity2VM.PayWay> payWays) {
        this.payWays = payWays;
        refreshItems();
    }

    /**
     * Rebuilds the whole list and redraws every row rather than posting per-item changes, so any
     * change to payWays state needs this call before it is shown.
     */
    public final void refreshItems() {
        items = buildItems();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // PayWayCombineVH and PayWayCombineSubVH extend PayWayNormalVH, so they must be tested
        // before it; otherwise they would be bound as plain rows and their extra fields would
        // never be filled.
        if (holder instanceof HeaderVH) {
            ((HeaderVH) holder).bind((AdapterHeaderData) getItem(position));
        } else if (holder instanceof PayWayCombineVH) {
            ((PayWayCombineVH) holder).bind((AdapterPayWayCombineData) getItem(position));
        } else if (holder instanceof PayWayCombineSubVH) {
            ((PayWayCombineSubVH) holder).bind((AdapterPayWayCombineSubData) getItem(position));
        } else if (holder instanceof PayWayNormalVH) {
            ((PayWayNormalVH) holder).bind((AdapterPayWayNormalData) getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attaching the view is left to RecyclerView.
        View holder = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
        if (viewType == 0) {
            return new HeaderVH(holder);
        } else if (viewType == 1) {
            return new PayWayNormalVH<>(holder);
        } else if (viewType == 2) {
            return new PayWayCombineVH(holder);
        } else if (viewType == 3) {
            return new PayWayCombineSubVH(holder);
        }

        return null;
    }

    public final int getLayoutRes(int viewType) {
        if (viewType == 0) {
            return R.layout.ui_pay2_header;
        } else if (viewType == 1) {
            return R.layout.ui_pay2_normal;
        } else if (viewType == 2) {
            return R.layout.ui_pay2_combine;
        } else if (viewType == 3) {
            return R.layout.ui_pay2_combine_sub;
        }

        return 0;
    }

    /**
     * Called from a sub-row's text watcher after every edit. It does nothing when no listener is
     * set.
     */
    public final void notifyAmountChanged() {
        if (listener != null) {
            listener.onPayWaysAmountChanged();
        }
    }

    /**
     * Called when any pay way row is tapped. The adapter does not change the checked flag itself;
     * that is left to the listener.
     */
    public final void notifyCheckPayWay(PayActivity2VM.PayWay payWay) {
        if (listener != null) {
            listener.onCheckPayWay(payWay);
        }
    }

    public interface Listener {
        void onPayWaysAmountChanged();
        void onCheckPayWay(PayActivity2VM.PayWay payWay);
    }//----interface----

    public interface AdapterData {
        int getType();
    }//----interface----

    public static class AdapterHeaderData implements Serializable, AdapterData {
        public String amount;

        public AdapterHeaderData(String amount) {
            this.amount = amount;
        }

        @Override
        public boolean equals(Object o) {
            // Two headers are equal when StringUtils.equalsNullSafe accepts their amounts, and
            // hashCode uses 0 for a null amount to match.
            if (!(o instanceof AdapterHeaderData)) return false;

            return StringUtils.equalsNullSafe(amount, ((AdapterHeaderData) o).amount);
        }

        @Override
        public int hashCode() {
            int hashCode = amount == null ? 0 : amount.hashCode();

            return hashCode;
        }

        @Override
        public int getType() {
            return 0;
        }
    }//----class----

    public static class AdapterPayWayNormalData implements Serializable, AdapterData {
        public PayActivity2VM.PayWay payWay;

        public AdapterPayWayNormalData(PayActivity2VM.PayWay payWay) {
            this.payWay = payWay;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof AdapterPayWayNormalData)) return false;

            AdapterPayWayNormalData other = (AdapterPayWayNormalData) o;
            // Rows match on pay way id plus checked flag, so a row no longer equals its earlier
            // copy once it is toggled. hashCode combines the same two values.
            return StringUtils.equalsNullSafe(payWay.id, other.payWay.id) && payWay.checked == other.payWay.checked;
        }

        @Override
        public int hashCode() {
            // Example: id "x", checked, gives "x".hashCode() 120 plus Boolean.TRUE.hashCode()
            // 1231, which is 1351.
            int hashCode = payWay == null || payWay.id == null ? 0 : payWay.id.hashCode();
            hashCode += Boolean.valueOf(payWay != null && payWay.checked).hashCode();

            return hashCode;
        }

        public boolean isChecked() {
            return payWay != null && payWay.checked;
        }

        @Override
        public int getType() {
            return 1;
        }
    }//----class----

    /**
     * Uses the same id-and-checked equality as a normal row, only with type 2 and an info line.
     * The wrapped pay way is the CombinePayWay itself.
     */
    public static class AdapterPayWayCombineData extends AdapterPayWayNormalData {

        public String info;

        public AdapterPayWayCombineData(PayActivity2VM.PayWay payWay, String info) {
            super(payWay);
            this.info = info;
        }

        @Override
        public int getType() {
            return 2;
        }
    }//----class----

    /**
     * Wraps a SubPayWay. getAmount and setAmount cast payWay back to SubPayWay, which holds as
     * long as payWay is only set through this constructor.
     */
    public static class AdapterPayWayCombineSubData extends AdapterPayWayNormalData {

        public AdapterPayWayCombineSubData(PayActivity2VM.CombinePayWay.SubPayWay payWay) {
            super(payWay);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof AdapterPayWayCombineSubData)) return false;
            AdapterPayWayCombineSubData other = (AdapterPayWayCombineSubData) obj;
            // Sub-rows also compare their typed amount, and hashCode adds the amount's hash to the
            // parent's id-and-checked hash.
            if (!super.equals(obj)) return false;

            return StringUtils.equalsIgnoringEmpty(getAmount(), other.getAmount());
        }

        public String getAmount() {
            return payWay == null ? null : ((PayActivity2VM.CombinePayWay.SubPayWay) payWay).amount;
        }

        @Override
        public int hashCode() {
            int hashCode = getAmount() == null ? 0 : getAmount().hashCode();

            hashCode += super.hashCode();

            return hashCode;
        }

        public void setAmount(String amount) {
            // Writes straight into the SubPayWay object, so the view model sees the typed amount
            // without a rebuild.
            if (payWay != null) {
                ((PayActivity2VM.CombinePayWay.SubPayWay) payWay).amount = amount;
            }
        }

        @Override
        public int getType() {
            return 3;
        }
    }//----class----

    public static class HeaderVH extends RecyclerView.ViewHolder {

        @BindView(R.id.amount)
        public TextView amount;

        public HeaderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(AdapterHeaderData data) {
            // The ￥ sign is the first character, so the span range 0 to 1 covers only the sign;
            // the number keeps the view's own text size.
            SpannableStringBuilder formatted = new SpannableStringBuilder().append("￥").append(NumberFormatter.formatTwoDecimals(data == null ? null : data.amount));
            // Currency sign drawn at 15dp
            formatted.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            amount.setText(formatted);
        }
    }//----class----

    /**
     * Declared as an inner, non-static class so its click handler can call the adapter's
     * notifyCheckPayWay. The type parameter lets subclasses bind their own data types through the
     * same bind method.
     */
    public class PayWayNormalVH<T extends AdapterPayWayNormalData> extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        public ImageView img;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.check)
        public ImageView check;

        public PayWayNormalVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(T data) {
            // Null data or a null pay way clears all views and the click listener, so a recycled
            // holder keeps no leftover state.
            if (data == null || data.payWay == null) {
                name.setText("");
                img.setImageResource(0);
                check.setImageResource(0);

                itemView.setOnClickListener(null);
            } else {
                name.setText(data.payWay.name);
                img.setImageResource(PayChannelIcons.getPayIcon(data.payWay.id));
                // Checked rows use getCheckIconRes, which subclasses override; unchecked rows
                // always use the same drawable.
                check.setImageResource(data.isChecked() ? getCheckIconRes() : R.drawable.closehuabeic);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyCheckPayWay(data.payWay);
                    }
                });
            }
        }

        /**
         * Checked-state icon for normal rows and sub-rows; PayWayCombineVH supplies its own.
         */
        public int getCheckIconRes() {
            return R.drawable.closehuabeid;
        }
    }//----class----

    public class PayWayCombineVH extends PayWayNormalVH<AdapterPayWayCombineData> {

        @BindView(R.id.info)
        public TextView info;

        public PayWayCombineVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(AdapterPayWayCombineData data) {
            super.bind(data);

            info.setText(data.info);
            // Visibility is reset on every bind because holders are recycled between rows.
            info.setVisibility(StringUtils.isEmpty(data.info) ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getCheckIconRes() {
            return R.drawable.jia;
        }
    }//----class----

    public class PayWayCombineSubVH extends PayWayNormalVH<AdapterPayWayCombineSubData> {

        @BindView(R.id.amount_layout)
        public View amount_layout;
        @BindView(R.id.amount)
        public EditText amount;

        public TextWatcher amountWatcher;

        public PayWayCombineSubVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(AdapterPayWayCombineSubData data) {
            super.bind(data);

            // The amount entry is shown only for a checked sub pay way. Visibility is set on every
            // bind because holders are reused.
            amount_layout.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);

            // Detach the previous watcher so setText does not report a change for the recycled row
            if (amountWatcher != null) amount.removeTextChangedListener(amountWatcher);
            amount.setText(data.getAmount());
            // The watcher is attached only after setText, so filling the field does not fire it.
            // Each later edit stores the text on this row's sub pay way and tells the listener.
            amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    data.setAmount(s.toString());
                    notifyAmountChanged();
                }
            };
            amount.addTextChangedListener(amountWatcher);
            // The cast relies on sub-rows always wrapping a SubPayWay. When needFocus is set, the
            // field takes focus and the cursor moves to the end of the existing text.
            if (((PayActivity2VM.CombinePayWay.SubPayWay) data.payWay).needFocus) {
                amount.requestFocus();
                amount.setSelection(amount.getText().length());
            }
        }
    }//----class----
}
