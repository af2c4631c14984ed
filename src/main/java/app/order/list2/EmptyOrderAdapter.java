/*
 * Empty-state adapter for order lists that puts a fixed no-orders message into the empty view.
 */
package app.order.list2;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;

public class EmptyOrderAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {

    public EmptyOrderAdapter(T adapter) {
        super(adapter);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        // The cast assumes the base class always supplies its own EmptyViewHolder for the empty
        // row.
        EmptyViewAdapter.EmptyViewHolder h = (EmptyViewAdapter.EmptyViewHolder)holder;
        h.tv.setText("当前没有订单");
    }

}
