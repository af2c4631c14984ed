/*
 * Wraps an inner adapter and always appends one load-more row at the end. The row shows a spinner,
 * a "more" hint, a "no more" note or nothing, depending on loadState and threshold. Callers drive
 * the row through setLoadState, and tapping the row while the state is 0 calls the listener. In
 * this class onLoadMore is called only from that tap.
 */
package com.elvelin.framework.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import app.common.ui.ForwardingAdapter;

/**
 * 列表底部的加载更多
 */
public class LoadMoreAdapter<T extends RecyclerView.Adapter> extends ForwardingAdapter<T> {

    //不在加载中且Adapter的数据项总数小于该值时：隐藏AdapterView的底部视图
    //否则：在AdapterView的底部显示当前加载状态
    public int threshold = 2;
    public LoadMoreLIstener loadMoreListener;
    public int loadState; // 0:未加载 1:正在加载 2:没有跟多数据了

    /**
     * Uses the default threshold of 2.
     */
    public LoadMoreAdapter(T innerAdapter, LoadMoreLIstener loadMoreListener) {
        super(innerAdapter);
        this.loadMoreListener = loadMoreListener;
    }

    public LoadMoreAdapter(T innerAdapter, int threshold, LoadMoreLIstener loadMoreListener) {
        super(innerAdapter);
        this.threshold = threshold;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The load-more row's position equals the inner item count; with 10 items it is position 10.
     * Only that row is rebound.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyItemChanged(innerAdapter.getItemCount());
    }

    /**
     * Provides the int value of the view type of the load-more item view. This
     * value needs to be different than the view type of any other item view.
     */
    public int getLoadMoreViewType() {
        // MAX_VALUE is the highest view type, distinct from the empty (MAX_VALUE - 1) and footer
        // (MAX_VALUE - 3) types.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the inner count maps to the load-more row; given getItemCount,
        // that is only the last position.
        if (position < innerAdapter.getItemCount()) {
            return innerAdapter.getItemViewType(position);
        }
        return getLoadMoreViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == getLoadMoreViewType()) {
            LoadMoreViewHolder loadMore = (LoadMoreViewHolder) holder;
            int loadState = this.loadState;
            // While loading, the spinner and loading text show whatever the item count is; the
            // threshold is ignored.
            if (loadState == 1) {
                loadMore.progressbar.setVisibility(View.VISIBLE);
                loadMore.tv.setVisibility(View.VISIBLE);
                loadMore.tv.setText(R.string.loadings);
            } else if (loadState == 2) {
                // With the default threshold of 2 and a single item, both views are hidden. The
                // row stays in the list but appears empty.
                if (innerAdapter.getItemCount() < threshold) {
                    loadMore.progressbar.setVisibility(View.GONE);
                    loadMore.tv.setVisibility(View.GONE);
                } else {
                    loadMore.progressbar.setVisibility(View.GONE);
                    loadMore.tv.setVisibility(View.VISIBLE);
                    loadMore.tv.setText(R.string.footerview_nomore);
                }
            } else {
                // This branch covers state 0 and any value other than 1 or 2, showing the "more"
                // hint once enough items exist.
                if (innerAdapter.getItemCount() < threshold) {
                    loadMore.progressbar.setVisibility(View.GONE);
                    loadMore.tv.setVisibility(View.GONE);
                } else {
                    loadMore.progressbar.setVisibility(View.GONE);
                    loadMore.tv.setVisibility(View.VISIBLE);
                    loadMore.tv.setText(R.string.footerview_more);
                }
            }

        } else {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getLoadMoreViewType()) {
            // The footerview3 layout is fixed here. Unlike the other wrappers, this class has no
            // hook to change it.
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview3, parent, false));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    public interface LoadMoreLIstener {
        void onLoadMore();
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progressbar)
        public ContentLoadingProgressBar progressbar;
        @BindView(R.id.tv)
        public TextView tv;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is attached once per holder. It reads the adapter's loadState when the
            // tap happens, not when the row was bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps in state 1 or 2 are ignored, so a caller must set state 1 before
                    // loading to stop repeat requests.
                    if (loadState == 0 && loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }
}
