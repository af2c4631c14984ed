package app.common.ui;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an inner adapter and re-announces its data changes as changes on this adapter at the same
 * positions.
 */
public abstract class ForwardingAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public T innerAdapter;

    public T getInnerAdapter() {
        return innerAdapter;
    }

    public ForwardingAdapter(T inner) {
        this.innerAdapter = inner;
        // Inserts, removes and moves are all re-announced as range changes, not as structural
        // changes.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                ForwardingAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                ForwardingAdapter.this.notifyItemRangeChanged(positionStart,itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                ForwardingAdapter.this.notifyItemRangeChanged(positionStart,itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Passes toPosition as the item count and itemCount as the payload.
                ForwardingAdapter.this.notifyItemRangeChanged(fromPosition,toPosition,itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                ForwardingAdapter.this.notifyItemRangeChanged(positionStart,itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                ForwardingAdapter.this.notifyItemRangeChanged(positionStart,itemCount,payload);
            }
        });
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        innerAdapter.setHasStableIds(hasStableIds);
    }

}
