/*
 * Shows price adjustment options as a single-choice list: each row displays the option name and
 * shows a check icon only when the entry's enabled flag is true. check moves the enabled flag from
 * the previously checked position to the new one and refreshes, with checkPosition remembering the
 * current choice between calls.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.rms.R;

import app.order.entity.SettingPriceAdjustmentEntity;

import java.util.ArrayList;

public class SettingPriceAdjustmentAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<SettingPriceAdjustmentEntity> list;
    /**
     * Starts at 0, so the first check call clears entry 0 even if the data arrived with a
     * different entry enabled; that entry then stays marked alongside the new one.
     */
    public int checkPosition;

    @SuppressLint("UseSparseArrays")
    public SettingPriceAdjustmentAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Clearing the old entry before setting the new one keeps arg enabled when it equals
     * checkPosition. Both indices must be within the list, or get throws
     * IndexOutOfBoundsException.
     */
    public void check(int arg) {
        list.get(checkPosition).enabled = false;
        list.get(arg).enabled = true;
        checkPosition = arg;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ArrayList<SettingPriceAdjustmentEntity> getList() {
        return list;
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceAdjustmentItemHolder holder;
        View view;
        if (convertView == null) {
            holder = new PriceAdjustmentItemHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.setting_price_adjustment_item,
                    null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.setting_price_adjustment_item_name);
            holder.checkIcon = (ImageView) convertView
                    .findViewById(R.id.setting_price_adjustment_item_imageView);
            convertView.setTag(holder);
        } else {
            holder = (PriceAdjustmentItemHolder) convertView.getTag();
        }
        view = convertView;

        SettingPriceAdjustmentEntity entity = list.get(position);
        holder.name.setText(entity.getAdjustmentName());
        // Both branches set visibility because a recycled row may still show the icon from the
        // entry it last displayed.
        if (list.get(position).enabled) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }


        return view;
    }

    public class PriceAdjustmentItemHolder {
        public TextView name;
        public ImageView checkIcon;
    }
}
