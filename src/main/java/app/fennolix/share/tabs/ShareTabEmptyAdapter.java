/*
 * Wraps another RecyclerView adapter and shows empty-state text saying nothing of the given kind
 * can be shared. itemName should be set before binding, or the text ends with "null".
 */
package app.fennolix.share.tabs;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;

public class ShareTabEmptyAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {

    public String itemName;

    public ShareTabEmptyAdapter(T adapter) {
        super(adapter);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        EmptyViewHolder h = (EmptyViewHolder) holder;
        h.tv.setText("当前没有可分享的" + itemName);
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
