/*
 * Concrete adapter for the selection dialog. Rows use the company-selection layout and show each
 * option's name, while the base adapter handles inflation, the check mark and clicks.
 */
package com.elvelin.framework.order.detail.delivery_goods;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.selberix.rms.R;

public class SelectAdapter extends SuperSelectAdapter<SelectAdapter.VH> {
    public SelectAdapter(OnItemClickListener listener) {
        super(listener);
    }

    @Override
    public VH createViewHolder(@NonNull ViewGroup parent, int viewType, View v) {
        // v has already been inflated by the base adapter from getLayoutId.
        return new VH(v);
    }

    @Override
    public void bindItem(@NonNull VH holder, SelectDialog.Data data) {
        holder.tv.setText(data.getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_delivery_select_company;
    }

    /**
     * The base constructor binds with this object, so the binding for this class runs: its parent
     * binding fills check first, and then tv is filled.
     */
    public static class VH extends SuperSelectAdapter.VH {
        @BindView(R.id.tv)
        public TextView tv;

        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
