/*
 * Adapter base that holds its rows in a list and announces changes to RecyclerView. appendItems
 * inserts at the end, setItems replaces everything, and refreshItems picks between the two
 * depending on whether the new data still contains every row already shown.
 */
package app.common.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T,V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    public List<T> items;

    public void appendItems(List<T> appends) {
        if (appends == null || appends.size() == 0) {
            //skip
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        // The start position is read before addAll, so the announced insert range begins at the
        // old end of the list.
        int positionStart = getItemCount();
        items.addAll(appends);
        notifyItemRangeInserted(positionStart,appends.size());
    }

    public void setItems(List<T> data) {
        // A fresh copy is made, so later changes to the caller's list do not reach the adapter.
        items = new ArrayList<>();
        if (data != null) {   
            items.addAll(data);
        }
        notifyDataSetChanged();
    }


    /**
     * Returns true when the list was replaced or new rows were appended, and false when data added
     * nothing. Example: items [a,b] with data [a,b,c] appends [c] and returns true; data [b,a]
     * returns false and keeps the old order; data [a] lacks b, so the whole list is replaced.
     */
    public boolean refreshItems(List<T> data) {
        if (data == null || items == null || items.size() == 0 || !data.containsAll(items)) {
            //fallback to switch to the new data
            setItems(data);
            return true;
        }
        //the loaded items stay in the list;
        //only the new items are appended;
        ArrayList<T> appended = new ArrayList<>(data);
        appended.removeAll(items);
        boolean remaining = appended.size() > 0;
        appendItems(appended);
        return remaining;
    }

}
