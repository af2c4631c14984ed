/*
 * Lets the user pick a storage for the order from a list and writes the pick back to the
 * order-detail view model. onViewCreated binds the views and installs the adapter.
 * onActivityCreated, which runs afterwards, takes the host activity's view model and feeds the
 * global storage list together with the current storage into that adapter. Tapping a row changes
 * only the adapter's selection; confirm publishes it and close drops it.
 */
package com.elvelin.framework.light_store.order.detail;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.cashier.v2.response.entity.ShopStorageEntity;
import com.elvelin.framework.util.LD;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.welbenix.order.detail.OrderDetailViewModel;

import java.util.List;

/**
 * A dialog that lists the shop's storages. Confirm writes the chosen one to the activity's view
 * model. It expects to be hosted by WelbeNixOrderDetailActivity.
 */
public class StockSelectDialog extends AppCompatDialogFragment {

    @BindView(R.id.rv)
    public RecyclerView rv;

    /**
     * Created in onViewCreated; the callback registered in onActivityCreated writes into it.
     */
    public StockSelectAdapter adapter;
    public OrderDetailViewModel viewModel;

    public StockSelectDialog() {
    }

    /**
     * With no ids given here, the binding class attaches this method to the cancel view.
     */
    @OnClick
    public void close() {
        dismiss();
    }

    @OnClick
    public void confirm() {
        // Whatever is selected is written, including null when no storage was preset and no row
        // was tapped.
        viewModel.storage.setValue(adapter.selected);
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException under any other host activity.
        viewModel = ((WelbeNixOrderDetailActivity) getActivity()).vm;
        // The callback hands the storage list and the current storage to the adapter, so the row
        // matching the view model's storage is the one shown checked.
        LD.combineWhenBothReady(((MaisidiApplication) getActivity().getApplication()).getGlobalData().storageList, viewModel.storage,
                getViewLifecycleOwner(), new LD.OnChanged2<List<ShopStorageEntity>, ShopStorageEntity>() {
                    @Override
                    public void onChanged(@Nullable List<ShopStorageEntity> shopStorageEntities, @Nullable ShopStorageEntity shopStorageEntity) {
                        adapter.setItems(shopStorageEntities, shopStorageEntity);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_stock_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);

        adapter = new StockSelectAdapter();

        rv.setAdapter(adapter);
    }

    public static class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv)
        public TextView tv;
        @BindView(R.id.check)
        public ImageView check;

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class StockSelectAdapter extends RecyclerView.Adapter<VH> {

        public List<ShopStorageEntity> list;
        /**
         * Compared by reference in onBindViewHolder, so only the instance passed to setItems or
         * tapped shows as checked; an equal but separate entity does not.
         */
        public ShopStorageEntity selected;

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            final ShopStorageEntity item = list.get(position);
            holder.tv.setText(item.storagename);
            // The first drawable marks the selected row and the second marks all others.
            holder.check.setImageResource(item == selected ? R.drawable.closehuabeid : R.drawable.closehuabeic);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = item;
                    // A full refresh is needed because the previously checked row must also be
                    // redrawn without its check.
                    notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_delivery_select_company, parent, false));
        }

        public void setItems(List<ShopStorageEntity> items, ShopStorageEntity selected) {
            this.list = items;
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty until the first callback delivers the storages.
            return list == null ? 0 : list.size();
        }
    }
}
