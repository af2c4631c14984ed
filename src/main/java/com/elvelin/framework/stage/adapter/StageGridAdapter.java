/*
 * Backs a grid of installment-count choices where at most one entry is checked at a time. getView
 * binds each InstallmentNumEntity into a recycled cell that holds a checkbox and a profile label.
 * A tap on the checkbox goes through setChecked, which rewrites the checked flags across the whole
 * list, redraws, and reports a new choice to the registered OnSelectListener. Whether the
 * checkboxes respond is governed by the shared enabled flag.
 */
package com.elvelin.framework.stage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvelin.framework.stage.entity.InstallmentNumEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class StageGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<InstallmentNumEntity> list;

    /**
     * Starts false, so every checkbox is drawn disabled until setEnabled(true) is called.
     */
    private boolean enabled; //标识控件是否可操作

    public StageGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null == list ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the adapter's own backing list, so entries added through it appear only after
     * notifyDataSetChanged.
     */
    public List<InstallmentNumEntity> getList(){
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        if (null == convertView) {
            holder = new GridItemHolder();
            convertView = inflater.inflate(R.layout.activity_stage_select_grid_item, null);
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            holder.profileText = convertView.findViewById(R.id.profile);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        InstallmentNumEntity entity = list.get(position);

        // The listener is replaced on every bind so a recycled checkbox reports its current
        // position rather than the one it was first built for.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(position);
            }
        });

        holder.checkBox.setChecked(entity.checked);
        holder.checkBox.setEnabled(enabled);
        holder.checkBox.setText(String.format(context.getString(R.string.stage_v2_select_grid_item_stage), String.valueOf(entity.num)));
        holder.profileText.setText(entity.profile);
        // INVISIBLE rather than GONE keeps the label's space reserved when there is no profile
        // text.
        holder.profileText.setVisibility(TextUtils.isEmpty(entity.profile) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    public void setChecked(int position) {
        // Remembers whether the tapped entry was already checked: re-tapping the checked cell at,
        // say, position 2 leaves it checked and redraws, but returns before the callback, so the
        // listener hears only real changes.
        boolean b = list.get(position).checked;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).checked = false;
        }
        list.get(position).checked = true;
        this.notifyDataSetChanged();
        if (b) return;
        if (onSelectListener != null)
            onSelectListener.onSelect(position);
    }

    /**
     * Does not redraw; the new state shows only on cells bound after the next notifyDataSetChanged
     * or scroll.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public class GridItemHolder {
        public CheckBox checkBox;
        public TextView profileText;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
