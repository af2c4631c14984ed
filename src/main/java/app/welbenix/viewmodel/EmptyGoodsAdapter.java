/*
 * Wraps another RecyclerView adapter and fills its empty placeholder with a fixed no-goods
 * message.
 */
package app.welbenix.viewmodel;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;

public class EmptyGoodsAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {

  public EmptyGoodsAdapter(T adapter) {
    super(adapter);
  }

  @Override public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
    // Assumes the empty slot uses an EmptyViewHolder.
    EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
    emptyHolder.tv.setText("当前没有商品");
  }
}
