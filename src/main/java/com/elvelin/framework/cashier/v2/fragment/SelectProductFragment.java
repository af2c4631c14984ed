/*
 * A bottom dialog that lists products for a single choice, with the title and both button texts
 * taken from the arguments. The field selected holds the index of the last tapped row and is -1
 * until the first tap. Confirm does nothing until a row is picked; after that it dismisses and
 * passes that product on. Cancel dismisses and calls the cancel listener. Build it through
 * newInstance, since onViewCreated reads the arguments without a null check.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
import com.elvelin.framework.listener.OnCancelListener;
import com.selberix.rms.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.dialog.BottomDialog2;
import app.util.MoneyFormat;

/**
 * When a scanned code matches several products, lets the cashier pick one of them. Confirm with a
 * product picked passes it to the confirm listener; cancel calls the cancel listener.
 */
public class SelectProductFragment extends BottomDialog2 {

    public interface OnConfirmListener {
        void onConfirm(ProductEntity entity);
    }

    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private List<ProductEntity> products = new ArrayList<>();
    /**
     * Index into products, with -1 meaning nothing is picked; each tap replaces it, so at most one
     * row is checked.
     */
    private int selected = -1;

    public static SelectProductFragment newInstance(String title, List<ProductEntity> products, String confirm, String cancel) {
        SelectProductFragment fragment = new SelectProductFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        // The cast needs products to be a Serializable list such as ArrayList, or it throws
        // ClassCastException; a null list passes and leaves the dialog empty.
        args.putSerializable("list", (Serializable) products);
        args.putString("confirm", confirm);
        args.putString("cancel", cancel);
        fragment.setArguments(args);
        return fragment;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setupWindow();
        return inflater.inflate(R.layout.fragment_dialog_cashier_v2_select_product, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        List<ProductEntity> list = (List<ProductEntity>) args.getSerializable("list");
        if (list != null) {
            products = list;
        }
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        TextView confirm = view.findViewById(R.id.confirm);
        TextView cancel = view.findViewById(R.id.cancel);
        confirm.setText(args.getString("confirm"));
        cancel.setText(args.getString("cancel"));
        RecyclerView recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ProductAdapter());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check covers both no pick (-1) and an empty list, so confirm then
                // leaves the dialog open and calls no listener.
                if (selected < 0 || selected >= products.size()) {
                    return;
                }
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(products.get(selected));
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * Reads products and selected straight from the fragment, so both must be set before the list
     * is bound.
     */
    private class ProductAdapter extends RecyclerView.Adapter<ProductHolder> {
        @NonNull
        @Override
        public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dialog_cashier_v2_select_product_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ProductHolder holder, final int position) {
            ProductEntity entity = products.get(position);
            holder.name.setText(entity.goodsname);
            holder.price.setText(String.format(getString(R.string.money_param), MoneyFormat.formatMoney(entity.price)));
            // After a tap on row 1, selected is 1 and notifyDataSetChanged rebinds every row, so
            // only row 1 is checked and the previous pick is cleared.
            holder.check.setChecked(position == selected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    private static class ProductHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView price;

        ProductHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.check);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            // The box only displays the choice, so taps go to the row listener that updates
            // selected.
            check.setClickable(false);
        }
    }
}
