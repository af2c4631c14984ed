/*
 * Shows a list of order key/label rows, each with an optional copy button that puts the row's text
 * on the clipboard and confirms with a centered custom toast. setData swaps in a new list and
 * redraws every row, and a null list shows nothing. Each view holder gives its copy button a thin
 * rounded outline once. onBindViewHolder then sets text, button visibility and click handling for
 * each position.
 */
package com.elvelin.framework.co_user.order.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import app.order.detail.OrderKey;
import app.util.ImageUtils;
import app.util.StringUtils;

import java.util.List;

public class OrderDetailInfoAdapter extends RecyclerView.Adapter<OrderDetailInfoAdapter.OrderDetailInfoVH> {

    /**
     * Held by reference, so later changes to the caller's list only appear after setData or
     * another notify call.
     */
    public List<OrderKey> items;

    @Override
    public OrderDetailInfoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailInfoVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail_info, parent, false));
    }

    public static class OrderDetailInfoVH extends RecyclerView.ViewHolder {

        @BindView(R.id.info)
        public TextView info;
        @BindView(R.id.copy)
        public TextView copy;

        public OrderDetailInfoVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // rounded outline around the copy button
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(ImageUtils.dpToPx(copy.getContext(), 0.5f), 0xFF191A1C);
            // Half the button's layout height in pixels gives rounded pill ends; a height of 60 px
            // gives a radius of 30. Integer division drops the half pixel for odd heights.
            gd.setCornerRadius(copy.getLayoutParams().height / 2);
            copy.setBackground(gd);
        }
    }

    @Override
    public void onBindViewHolder(OrderDetailInfoVH holder, int position) {
        final OrderKey key = items.get(position);
        // The row text is built from the key's id followed by a full-width colon, then its label,
        // through helpers that act only on non-empty values.
        holder.info.setText(StringUtils.createBuilder()
                .appendSuffixIfNotEmpty(key.id, "：")
                .appendIfNotEmpty(key.label)
                .build());
        // Only keys flagged selected show the copy button; GONE removes it from layout so the text
        // can take the whole row.
        holder.copy.setVisibility(key.selected ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind because holders are reused across positions, and it
        // captures this position's key.
        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clipboard or toast failures are caught and only logged, so a tap does not crash
                // the list.
                try {
                    ((ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText(key.id, key.label));
                    Toast toast = new Toast(v.getContext());
                    View toastView = LayoutInflater.from(v.getContext()).inflate(R.layout.toast_copy_success, null);
                    ((TextView) toastView.findViewById(R.id.tv)).setText(
                            StringUtils.createBuilder()
                                    .append("已复制")
                                    .appendIfNotEmpty(key.id)
                                    .prependIfNotEmpty(key.label, "\n")
                                    .build()
                    );
                    toast.setView(toastView);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return null == items ? 0 : items.size();
    }

    public void setData(List<OrderKey> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
