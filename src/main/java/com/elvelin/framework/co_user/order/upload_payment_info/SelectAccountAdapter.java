/*
 * Feeds the base select adapter with receive-account rows. It supplies the item_select_account
 * layout, wraps each inflated view in a VH, and fills a holder from a SelectDialog.Data item.
 */
package com.elvelin.framework.co_user.order.upload_payment_info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.elvelin.framework.order.detail.delivery_goods.SelectDialog;
import com.elvelin.framework.order.detail.delivery_goods.SuperSelectAdapter;
import com.selberix.rms.R;

import app.util.StringUtils;

public class SelectAccountAdapter extends SuperSelectAdapter<SelectAccountAdapter.VH> {
    public SelectAccountAdapter(OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
    }

    @Override
    public VH createViewHolder(@NonNull ViewGroup parent, int viewType, View view) {
        return new VH(view);
    }

    @Override
    public void bindItem(@NonNull VH holder, SelectDialog.Data data) {
        // The cast requires every item to be a ReceiveAccountResponse.Data; any other
        // SelectDialog.Data throws ClassCastException.
        ReceiveAccountResponse.Data d = (ReceiveAccountResponse.Data) data;
        holder.tv1.setText(data.getName());
        // tv2 shows the builder's result from the bank name and the account number, with the
        // account number given a four-space string.
        StringUtils.Builder builder = StringUtils.createBuilder();
        builder.appendIfNotEmpty(d.bank_name);
        builder.prependIfNotEmpty(d.bank_accounts, "    ");
        holder.tv2.setText(builder.build());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_account;
    }

    public static class VH extends SuperSelectAdapter.VH{
        /**
         * Filled by SelectAccountAdapter$VH_ViewBinding.
         */
        @BindView(R.id.textView1) public TextView tv1;
        @BindView(R.id.textView2) public TextView tv2;
        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
