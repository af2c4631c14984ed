/*
 * Abstract wrapper that adds one footer row after every inner adapter item and forwards all other
 * positions to the inner adapter. Subclasses supply the footer layout and fill it in
 * onBindFooterViewHolder. The default holder binds R.id.tv and R.id.img, so the footer layout must
 * contain both.
 */
package com.elvelin.framework.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import app.common.ui.ForwardingAdapter;

/**
 * 在 Recyclerview 进行包装，用于添加自定义底部视图
 */
public abstract class FooterViewAdapter<T extends RecyclerView.Adapter> extends ForwardingAdapter<T> {

    public FooterViewAdapter(T innerAdapter) {
        super(innerAdapter);
    }

    /**
     * Provides the int value of the view type of the footer item view. This
     * value needs to be different than the view type of any other item view.
     */
    public int getFooterViewType() {
        // MAX_VALUE - 3 keeps the footer type apart from the empty and load-more wrappers' types.
        return Integer.MAX_VALUE - 3;
    }

    public abstract int getFooterLayoutId();

    public abstract void onBindFooterViewHolder(FooterViewHolder holder);

    @NonNull
    public RecyclerView.ViewHolder createFooterViewHolder(View parent) {
        return new FooterViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        // The footer is always counted, even when the inner adapter is empty. With zero items the
        // only row is the footer at position 0.
        return innerAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index just past the inner items: with 5 items, positions 0 to 4
        // go to the inner adapter and position 5 is the footer.
        if (position == innerAdapter.getItemCount()) {
            return getFooterViewType();
        }

        return innerAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == getFooterViewType()) {
            // This cast succeeds only if createFooterViewHolder, including any override, returns a
            // FooterViewHolder.
            onBindFooterViewHolder((FooterViewHolder) holder);
        } else {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getFooterViewType())
            return createFooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(getFooterLayoutId(), parent, false));
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv)
        public TextView tv;
        @BindView(R.id.img)
        public ImageView img;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
