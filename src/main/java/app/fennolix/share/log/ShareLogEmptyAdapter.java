/*
 * Wraps another RecyclerView adapter through EmptyViewAdapter and, when the empty view is bound,
 * shows the text saying there are no share records yet.
 */
package app.fennolix.share.log;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;

public class ShareLogEmptyAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {

    public ShareLogEmptyAdapter(T adapter) {
        super(adapter);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        EmptyViewHolder h = (EmptyViewHolder) holder;
        h.tv.setText("当前没有分享记录");
    }
}
