/*
 * Wraps an inner adapter and re-announces each of its change notifications on the outer adapter
 * with the same positions and counts. RecyclerView watching the outer adapter therefore follows
 * changes in the inner one. A subclass must keep inner positions lined up with its own, because
 * positions pass through unchanged. The inner adapter must be non-null, since the observer is
 * registered on it in the constructor.
 */
package app.common.ui;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ForwardingAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public T innerAdapter;

    public T getInnerAdapter() {
        return innerAdapter;
    }

    public ForwardingAdapter(T inner) {
        this.innerAdapter = inner;
        // Inserts, removes and moves are re-announced as the matching structural changes.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full reset stays a full reset, so any rows the outer adapter adds of its own
                // are rebound too.
                ForwardingAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                ForwardingAdapter.this.notifyItemRangeChanged(positionStart,itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                ForwardingAdapter.this.notifyItemRangeInserted(positionStart,itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView reports moves one item at a time.
                ForwardingAdapter.this.notifyItemMoved(fromPosition,toPosition);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                ForwardingAdapter.this.notifyItemRangeRemoved(positionStart,itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                // The payload variant keeps its payload, so partial rebinds stay partial on the
                // outer adapter.
                ForwardingAdapter.this.notifyItemRangeChanged(positionStart,itemCount,payload);
            }
        });
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Only the inner adapter's flag is set; the outer adapter's own setting is never changed
        // here.
        innerAdapter.setHasStableIds(hasStableIds);
    }

}
