/*
 * Appends one footer row after the wrapped adapter's items. Positions below the inner item count
 * pass type, holder creation and binding to the inner adapter. The position equal to that count is
 * the footer: a plain holder around the subclass's inflated layout, which is never bound.
 */
package app.ui.footer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ui.ForwardingAdapter;

/**
 * Wraps an adapter and adds one row after its items, inflated from getFooterLayoutId().
 */
public abstract class FooterAdapter<T extends RecyclerView.Adapter> extends ForwardingAdapter<T> {

    public FooterAdapter(T adapter) {
        super(adapter);
    }

    public abstract int getFooterLayoutId();

    /** Kept apart from the types of the load-more and empty wrappers. */
    public int getFooterViewType() {
        return Integer.MAX_VALUE - 4;
    }

    @Override
    public int getItemCount() {
        // An empty inner adapter still gives one row, the footer at position 0.
        return innerAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == innerAdapter.getItemCount()) {
            return getFooterViewType();
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getFooterViewType()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getFooterLayoutId(), parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Inner positions need no shift, because the footer always comes after them; for three
        // items, positions 0 to 2 are bound and position 3 is skipped.
        if (getItemViewType(position) != getFooterViewType()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }
}
