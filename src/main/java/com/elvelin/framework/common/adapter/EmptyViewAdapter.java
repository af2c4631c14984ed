/*
 * Wraps another RecyclerView adapter and, while it has no items, shows one placeholder row
 * inflated from R.layout.ui_empty. Otherwise it forwards count, view types, holder creation and
 * binding to the inner adapter. Subclasses can change the layout, view type, holder and binding
 * through the overridable hooks.
 */
package com.elvelin.framework.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import app.common.ui.ForwardingAdapter;

/**
 * 空空如也的时候显示一个VIEW. {@link RecyclerView}
 */
public class EmptyViewAdapter<T extends RecyclerView.Adapter> extends ForwardingAdapter<T> {

    public EmptyViewAdapter(T innerAdapter) {
        super(innerAdapter);
    }

    public boolean isEmpty() {
        return innerAdapter.getItemCount() == 0;
    }

    /**
     * Provides the int value of the view type of the empty item view. This
     * value needs to be different than the view type of any other item view.
     */
    public int getEmptyViewType() {
        // MAX_VALUE - 1 stays clear of LoadMoreAdapter's MAX_VALUE and FooterViewAdapter's
        // MAX_VALUE - 3, so these wrappers can be stacked.
        return Integer.MAX_VALUE - 1;
    }

    public int getLayoutId() {
        return R.layout.ui_empty;
    }

    /**
     * Does nothing by default; override to fill the placeholder.
     */
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
    }

    @NonNull
    public RecyclerView.ViewHolder createEmptyViewHolder(View emptyView) {
        return new EmptyViewHolder(emptyView);
    }

    @Override
    public int getItemCount() {
        // When the inner adapter is empty the list shows exactly one row, the placeholder at
        // position 0.
        if (isEmpty()) {
            return 1;
        }
        return innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return getEmptyViewType();
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check uses the view type rather than the position, because the placeholder only
        // exists while the inner adapter is empty.
        if (getItemViewType(position) == getEmptyViewType()) {
            onBindEmptyViewHolder(holder);
        } else {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getEmptyViewType()) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            return createEmptyViewHolder(view);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv)
        public TextView tv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            // Fills tv from R.id.tv, so a custom layout from getLayoutId must still contain that
            // TextView unless createEmptyViewHolder is overridden.
            ButterKnife.bind(this, itemView);
        }
    }
}
