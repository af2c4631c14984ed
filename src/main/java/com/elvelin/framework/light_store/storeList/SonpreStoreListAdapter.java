/*
 * Lists stores as rows of a name and a selection icon, and reports a tap on a row to an
 * OnActionListener. The adapter keeps its own ArrayList built from the given list, so adding or
 * removing entries in the caller's list has no effect until setStores is called with it. The
 * entity objects themselves are shared, though, so a listener that flips their select flags
 * changes the icons on the next bind.
 */
package com.elvelin.framework.light_store.storeList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.light_store.order.entity.SonpreStoreEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class SonpreStoreListAdapter extends RecyclerView.Adapter {

    private ArrayList<SonpreStoreEntity> stores;
    private OnActionListener listener;

    public interface OnActionListener {
        void selectValue(SonpreStoreEntity selectValue);
    }

    public SonpreStoreListAdapter(List<SonpreStoreEntity> sonpreStoreEntities, OnActionListener listener) {
        this.stores = new ArrayList<>(sonpreStoreEntities);
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every row, which is how a new selection becomes visible.
     */
    public void setStores(List<SonpreStoreEntity> sonpreStoreEntities) {
        this.stores = new ArrayList<>(sonpreStoreEntities);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stores == null ? 0 : stores.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CellHolder cellHolder = (CellHolder) holder;
        // A position past the end of the list leaves the holder showing whatever it was bound to
        // before.
        if (stores.size() > position) {
            final SonpreStoreEntity entity = stores.get(position);
            cellHolder.nameText.setText(entity.Description);
            // A null select flag is drawn the same as false.
            if (entity.select == null) {
                cellHolder.selectImage.setImageResource(R.drawable.unselected);
            } else {
                if (entity.select) {
                    cellHolder.selectImage.setImageResource(R.drawable.selected_orange);
                } else {
                    cellHolder.selectImage.setImageResource(R.drawable.unselected);
                }
            }
            cellHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps are ignored.
                    if (listener != null) {
                        listener.selectValue(entity);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_store_list_cell, parent, false);

        return new CellHolder(root);
    }

    /**
     * Looks up its three views once at creation. The ids must exist in dialog_store_list_cell, or
     * the fields stay null and binding a row fails.
     */
    public class CellHolder extends RecyclerView.ViewHolder {

        private LinearLayout infoLayout;
        private TextView nameText;
        private ImageView selectImage;


        public CellHolder(@NonNull View itemView) {
            super(itemView);
            this.infoLayout = itemView.findViewById(R.id.store_info_layout);
            this.nameText = itemView.findViewById(R.id.name_text);
            this.selectImage = itemView.findViewById(R.id.store_select_img);
        }

    }

}
