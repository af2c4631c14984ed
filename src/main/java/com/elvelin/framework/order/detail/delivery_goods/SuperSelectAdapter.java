/*
 * Base adapter for single-choice lists in the selection dialog. It holds the options and the
 * selected option, shows a checked or unchecked image on every row, and forwards row taps to the
 * listener. Subclasses supply the layout id, holder creation and item binding. updateData replaces
 * the list and the selection together and redraws every row.
 */
package com.elvelin.framework.order.detail.delivery_goods;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import java.util.List;

public abstract class SuperSelectAdapter<T extends SuperSelectAdapter.VH> extends RecyclerView.Adapter<T> {
    /**
     * Null until updateData runs, and getItemCount then returns 0.
     */
    public List<SelectDialog.Data> items;
    public OnItemClickListener listener;
    public SelectDialog.Data selected;

    public SuperSelectAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        SelectDialog.Data data = items.get(position);
        bindItem(holder, data);
        // Uses reference comparison: an option with the same content but a different instance
        // shows closehuabeic, and only the exact selected object shows closehuabeid.
        holder.check.setImageResource(data == selected ? R.drawable.closehuabeid : R.drawable.closehuabeic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the click passes along the data captured at bind time.
                if (listener != null)
                    listener.onItemClick(data);
            }
        });
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the parent's context and without attaching, because RecyclerView
        // adds them itself.
        return createViewHolder(parent, viewType, LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    public abstract T createViewHolder(@NonNull ViewGroup parent, int viewType, View v);

    public abstract void bindItem(@NonNull T holder, SelectDialog.Data data);

    public abstract int getLayoutId();

    /**
     * The list is kept by reference, not copied. A null selection leaves every non-null option
     * unchecked.
     */
    public void updateData(List<SelectDialog.Data> data, SelectDialog.Data selected) {
        items = data;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(SelectDialog.Data data);
    }

    public static class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.check)
        public ImageView check;

        public VH(@NonNull View itemView) {
            super(itemView);
            // ButterKnife picks the binding by runtime class, so subclass holders get their own
            // fields bound as well as check.
            ButterKnife.bind(this, itemView);
        }
    }
}
