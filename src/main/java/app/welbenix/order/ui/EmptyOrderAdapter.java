/*
 * Wraps any RecyclerView adapter in the framework's empty-view adapter. When the empty view is
 * bound, it casts the holder to EmptyViewHolder and sets a fixed no-orders text.
 */
package app.welbenix.order.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;

public class EmptyOrderAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {

    public EmptyOrderAdapter(T adapter) {
        super(adapter);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        EmptyViewHolder tmpHolder = (EmptyViewHolder) holder;
        tmpHolder.tv.setText("当前没有订单");
    }
}
