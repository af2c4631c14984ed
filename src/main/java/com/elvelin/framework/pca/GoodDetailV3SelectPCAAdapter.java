/*
 * Lists place areas in a RecyclerView, one row per item showing its name in a TextView. A tapped
 * row's PlaceArea goes to the listener given at construction. setData replaces the whole list and
 * redraws every row, and until it is called the list shows no rows.
 */
package com.elvelin.framework.pca;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pca.PlaceArea;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import java.util.List;

public class GoodDetailV3SelectPCAAdapter extends RecyclerView.Adapter<GoodDetailV3SelectPCAAdapter.GoodDetailV3AddressVH> {

    public OnItemClickListener itemClickListener;
    public List<PlaceArea> items;

    public GoodDetailV3SelectPCAAdapter(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodDetailV3AddressVH holder, int position) {
        // The item is captured as final, so each row's click handler reports the area bound at
        // this position; for example, the third row reports items.get(2).
        final PlaceArea placeArea = items.get(position);
        holder.tv.setText(placeArea.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener was given, a tap does nothing instead of throwing.
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(placeArea);
                }
            }
        });
    }

    @NonNull
    @Override
    public GoodDetailV3AddressVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GoodDetailV3AddressVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good_detail_v3_select_pca_dialog,viewGroup,false));
    }

    @Override
    public int getItemCount() {
        // A list that is not yet set, or was set to null, counts as zero rows, so binding is not
        // attempted for it.
        return items == null?0:items.size();
    }

    public void setData(List<PlaceArea> items) {
        this.items = items;
        // A full refresh is needed because the new list may differ in length and content from the
        // old one.
        notifyDataSetChanged();
    }

    public static class GoodDetailV3AddressVH extends RecyclerView.ViewHolder{
        @BindView(R.id.tv)
        public TextView tv;
        public GoodDetailV3AddressVH(View itemView) {
            super(itemView);
            // Binding fills tv through the generated binding class for this holder.
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(PlaceArea placeArea);
    }
}
