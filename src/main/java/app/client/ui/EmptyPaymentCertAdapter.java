/*
 * Wraps another RecyclerView adapter through EmptyViewAdapter and fills the empty-state view with
 * a fixed message saying there are no payment vouchers.
 */
package app.client.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;

public class EmptyPaymentCertAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {
    public EmptyPaymentCertAdapter(T adapter) {
        super(adapter);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        emptyViewHolder.tv.setText("当前没有支付凭证");
    }
}
