/*
 * Wraps another RecyclerView adapter in EmptyViewAdapter and, when the empty placeholder is bound,
 * fills its text view with a fixed notice that there are no pre-distribute orders.
 */
package app.order.predistribute;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;

public class EmptyPredistributeAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {
	public EmptyPredistributeAdapter(T adapter) {
		super(adapter);
	}

	@Override
	public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
		EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
		emptyViewHolder.tv.setText("当前没有预分货订单");
	}
}
