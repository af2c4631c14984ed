/*
 * Shows order-detail rows in a RecyclerView, with null entries turned into spacer rows. setData
 * stores the list and triggers a full rebind. getItemViewType maps each entry to type 0 for null
 * or 1 otherwise, onCreateViewHolder inflates the divider or info layout for that type, and
 * onBindViewHolder fills only info rows. Selected rows get a copy button that puts the entry's
 * label on the clipboard and shows a centered custom toast.
 */
package com.elvelin.framework.light_store.order.detail;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import app.welbenix.order.detail.ChoiceOption;
import app.util.ImageUtils;
import app.util.StringUtils;

import java.util.List;

public class OrderDetailInfo2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ChoiceOption> items;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is first
        // called.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // null entries are shown as dividers
        return items.get(position) == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For a divider position this is null, but the instanceof check below skips divider
        // holders, so it is never dereferenced.
        final ChoiceOption item = items.get(position);
        if (holder instanceof OrderDetailInfoVH) {
            OrderDetailInfoVH vh = (OrderDetailInfoVH) holder;
            StringUtils.Builder nameBuilder = StringUtils.createBuilder();
            // The name text is the code with a full-width colon attached through the project's
            // builder; the label goes to the value view unchanged.
            nameBuilder.appendSuffixIfNotEmpty(item.code, "：");
            vh.name.setText(nameBuilder.build());
            vh.value.setText(item.label);
            // Enabled entries use the same color as the copy button's border; all other entries
            // use the second color.
            vh.value.setTextColor(item.enabled ? 0xff191a1c : 0xff5b5f66);
            // Holders are recycled, so both branches set visibility; otherwise a reused holder
            // could keep the copy button from an earlier selected row.
            if (item.selected) {
                vh.copy.setVisibility(View.VISIBLE);
                // A new listener is set on every bind so it captures this position's item;
                // unselected rows only hide the button and leave the old listener in place.
                vh.copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The code serves as the clip's label and the label as the copied
                            // text.
                            ClipData clipData = ClipData.newPlainText(item.code, item.label);
                            cm.setPrimaryClip(clipData);

                            // The toast uses a custom layout whose text view shows the
                            // confirmation built from the code and label.
                            Toast toast = new Toast(v.getContext());
                            View toastLayout = LayoutInflater.from(v.getContext()).inflate(R.layout.toast_copy_success, null);
                            TextView tv = (TextView) toastLayout.findViewById(R.id.tv);
                            StringUtils.Builder textBuilder = StringUtils.createBuilder();
                            textBuilder.appendIfNotEmpty("已复制");
                            textBuilder.append(item.code);
                            textBuilder.prependIfNotEmpty(item.label, "\n");
                            tv.setText(textBuilder.build());
                            toast.setView(toastLayout);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                vh.copy.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 comes only from null entries in getItemViewType, so every other position gets an
        // info row.
        return viewType == 0 ?
                new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divider2_take_by_self_order, parent, false)) :
                new OrderDetailInfoVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail_info2, parent, false));
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(@NonNull View itemView) {
            super(itemView);

            // Replaces any padding from the layout with a 10dp top gap and zero on the other
            // sides.
            itemView.setPadding(0, ImageUtils.dpToPx(itemView.getContext(), 10), 0, 0);
        }
    }

    public static class OrderDetailInfoVH extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.value)
        public TextView value;
        @BindView(R.id.copy)
        public TextView copy;

        public OrderDetailInfoVH(View itemView) {
            super(itemView);
            // Binding must come first, because the border below reads the copy view's context and
            // layout params.
            ButterKnife.bind(this, itemView);
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(ImageUtils.dpToPx(copy.getContext(), 0.5f), 0xff191a1c);
            // Half the height from the layout params rounds the ends into a pill; a fixed height
            // of 24px, for example, gives a 12px radius.
            gd.setCornerRadius(copy.getLayoutParams().height / 2);
            copy.setBackground(gd);
        }
    }

    public void setData(List<ChoiceOption> items) {
        // The list is kept by reference, so later changes to it appear only after another notify.
        this.items = items;
        this.notifyDataSetChanged();
    }
}
