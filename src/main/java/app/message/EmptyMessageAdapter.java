/*
 * Wraps another RecyclerView adapter through EmptyViewAdapter so that its empty-state row shows a
 * fixed no-messages text.
 */
package app.message;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;

public class EmptyMessageAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {
    public EmptyMessageAdapter(T adapter) {
        super(adapter);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        ((EmptyViewAdapter.EmptyViewHolder) holder).tv.setText("当前没有消息");
    }
}
