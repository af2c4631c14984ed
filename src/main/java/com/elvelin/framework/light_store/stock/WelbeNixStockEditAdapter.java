/*
 * Shows one row per outer SKU item with its name, barcode, price, local stock and an editable
 * quantity, and writes quantity edits back into the item's tmpQuantity string. A row counts as
 * priced only when finalprice is non-null and parses above zero. Unpriced rows show the quantity
 * as plain text, and their plus and minus buttons open a dialog asking for a settlement price
 * instead of changing anything. Each bind removes the watcher left by the previous item on a
 * recycled holder before setting text, then stores the new one on the holder for the next bind.
 */
package com.elvelin.framework.light_store.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.light_store.order.entity.WelbeNixOuterListResponse;
import com.selberix.rms.R;

import app.util.NumberFormatter;
import app.util.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class WelbeNixStockEditAdapter extends RecyclerView.Adapter<WelbeNixStockEditAdapter.VH> {
    /**
     * This list is public and read on every bind, so a caller may replace or change it but must
     * then notify the adapter; a null list is treated as empty.
     */
    public List<WelbeNixOuterListResponse.OuterSKUItem> items;

    public WelbeNixStockEditAdapter(List<WelbeNixOuterListResponse.OuterSKUItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        final WelbeNixOuterListResponse.OuterSKUItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.code.setText(StringUtils.createBuilder()
                .append("条形码：").append(StringUtils.defaultIfEmpty(item.code, "————"))
                .build());
        // finalprice must be null or numeric text, because Double.parseDouble throws on anything
        // else; a price of zero or below shows as a dash.
        if (item.finalprice == null || Double.parseDouble(item.finalprice) <= 0) {
            holder.finalPrice.setText("——");
        } else {
            holder.finalPrice.setText(item.finalprice);
        }
        holder.stock.setText("本地库存:" + item.RmsQuantity);
        // Detach the watcher of the previous binding so setText below does not write into that item
        if (holder.countWatcher != null) holder.count.removeTextChangedListener(holder.countWatcher);
        // Only the integer part of the parsed quantity is shown, so a tmpQuantity of 3.7 displays
        // as 3 while the item still holds 3.7 until the user edits the field or taps plus or
        // minus.
        holder.count.setText(NumberFormatter.parseDecimal(item.tmpQuantity).intValue() + "");
        holder.countLabel.setText(NumberFormatter.parseDecimal(item.tmpQuantity).intValue() + "");
        holder.countWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits are recorded only for priced items; for unpriced ones the field is hidden,
                // and the item keeps its old quantity.
                if(item.finalprice!=null&&Double.parseDouble(item.finalprice)>0){
                    item.tmpQuantity = s.toString();
                }
            }
        };
        // The watcher is attached only after the setText calls above, so filling in the bound
        // value does not write back into the item.
        holder.count.addTextChangedListener(holder.countWatcher);
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.finalprice==null||Double.parseDouble(item.finalprice)<=0) {
                    promptPriceSetting(holder.count.getContext());
                } else {
                    // Example: a tmpQuantity of 2 becomes 3. The setText that follows also fires
                    // the watcher, which stores the same text again.
                    item.tmpQuantity = NumberFormatter.parseDecimal(item.tmpQuantity).add(BigDecimal.ONE).intValue() + "";
                    holder.count.setText(item.tmpQuantity);
                    holder.countLabel.setText(item.tmpQuantity);
                }
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.finalprice==null||Double.parseDouble(item.finalprice)<=0) {
                    promptPriceSetting(holder.count.getContext());
                } else {
                    // The quantity is clamped at zero: 0 minus 1 gives -1, which max raises back
                    // to 0, so minus never produces a negative count.
                    item.tmpQuantity = NumberFormatter.parseDecimal(item.tmpQuantity).subtract(BigDecimal.ONE).max(BigDecimal.ZERO).intValue() + "";
                    holder.count.setText(item.tmpQuantity);
                    holder.countLabel.setText(item.tmpQuantity);
                }
            }
        });
        if (item.finalprice==null||Double.parseDouble(item.finalprice)<=0) {
            holder.count.setVisibility(View.GONE);
            holder.countLabel.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.VISIBLE);
            holder.countLabel.setVisibility(View.GONE);
        }
    }

    private void promptPriceSetting(Context context) {
        showPriceDialog(context);
    }

    private void showPriceDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("请先设置结算价");

        // A null listener gives the button no action beyond closing the dialog.
        builder.setPositiveButton("知道了", null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_store_stock, parent, false);
        return new VH(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.code)
        TextView code;
        @BindView(R.id.final_price)
        TextView finalPrice;
        @BindView(R.id.stock)
        TextView stock;
        @BindView(R.id.minus)
        View minus;
        @BindView(R.id.count)
        EditText count;
        @BindView(R.id.count_label)
        TextView countLabel;
        @BindView(R.id.add)
        View add;

        TextWatcher countWatcher;

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
