/*
 * Lists payment channels for a combined payment. Each row has a checkbox, an icon, a name and an
 * amount field. Tapping the row or its checkbox calls toggleSelection, which flips checked, clears
 * the amount on uncheck, calls onCal and rebinds every row. Typing stores the trimmed text in the
 * channel's input_str and calls onCal, after trimming input past two decimals. Each EditText keeps
 * its current watcher in its tag so that a rebind can detach it.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.v2.response.entity.PayChannelEntity;
import com.selberix.rms.R;

import h.a.a.cashier.icon.PayChannelIcons;

import java.util.ArrayList;
import java.util.List;

public class CombinePayAdapter extends RecyclerView.Adapter<CombinePayAdapter.ItemViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * May be null. It is called after each accepted amount edit and each toggle, so the owner can
     * recompute totals from payChannels.
     */
    public OnCalListener calListener;

    /**
     * Filled by callers through getPayChannels; the adapter only reads it, apart from the checked
     * and input_str fields.
     */
    public List<PayChannelEntity> payChannels;

    public CombinePayAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.payChannels = new ArrayList<>();
    }

    public List<PayChannelEntity> getPayChannels() {
        return payChannels;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.activity_cashier_v2_combinepay_item, null);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Indexes by getAdapterPosition rather than the position argument.
        PayChannelEntity payChannel = payChannels.get(holder.getAdapterPosition());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(holder);
            }
        });

        // The checkbox's own click has already flipped its look; toggleSelection's full rebind
        // then sets it from the entity again.
        holder.select.setChecked(payChannel.checked);
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(holder);
            }
        });
        holder.icon.setImageResource(PayChannelIcons.getPayIcon(payChannel.code));
        holder.name.setText(payChannel.name);

        // Without this, every rebind would add one more watcher to the same EditText, and the
        // setText below would fire all the older ones.
        if (holder.input.getTag() instanceof TextWatcher) {
            holder.input.removeTextChangedListener((TextWatcher) holder.input.getTag());
        }

        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();

                // Example: "12.345" has dotIndex 2 and length 6, and 6 - 2 = 4 > 3, so it becomes
                // "12.34". That setText fires this watcher again with 5 - 2 = 3, and this time the
                // value is stored. Longer input is cut one character per pass in the same way.
                int dotIndex = str.lastIndexOf(".");
                if (dotIndex >= 0 && str.length() - dotIndex > 3) {
                    // 小数点后2位
                    holder.input.setText(str.substring(0, str.length() - 1));
                    holder.input.setSelection(holder.input.getText().length());
                    return;
                }

                // Reads the position at edit time, so the value goes to the channel the row shows
                // now.
                getPayChannels().get(holder.getAdapterPosition()).input_str = s.toString().trim();

                if (calListener != null) {
                    calListener.onCal();
                }
            }
        };

        // The watcher is attached only after setText, so restoring the saved text does not call
        // onCal or write input_str back.
        holder.input.setTag(inputWatcher);
        holder.input.setText(payChannel.input_str);
        holder.input.addTextChangedListener(inputWatcher);
        // The amount field can be edited only while the channel is checked; the color follows the
        // same flag.
        holder.input.setEnabled(payChannel.checked);
        holder.input.setTextColor(context.getResources().getColor(payChannel.checked ? R.color.orange_red : R.color.gray_custom));
    }

    public final void toggleSelection(ItemViewHolder holder) {
        // Example: a checked channel holding "50" becomes unchecked with input_str "", and onCal
        // runs before the rebind.
        boolean checked = getPayChannels().get(holder.getAdapterPosition()).checked;
        getPayChannels().get(holder.getAdapterPosition()).checked = !checked;
        if (!getPayChannels().get(holder.getAdapterPosition()).checked) {
            getPayChannels().get(holder.getAdapterPosition()).input_str = "";
        }
        if (calListener != null) {
            calListener.onCal();
        }
        // A full rebind updates this row's checkbox, enabled state, color and cleared text.
        notifyDataSetChanged();
    }

    public void setCalListener(OnCalListener calListener) {
        this.calListener = calListener;
    }

    @Override
    public int getItemCount() {
        return payChannels.size();
    }

    public interface OnCalListener {
        void onCal();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        public LinearLayout layout;
        @BindView(R.id.select)
        public CheckBox select;
        @BindView(butterknife.R.id.icon)
        public ImageView icon;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.input)
        public EditText input;

        public ItemViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
