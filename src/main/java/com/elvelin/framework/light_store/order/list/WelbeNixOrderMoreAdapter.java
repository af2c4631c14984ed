/*
 * Feeds a list of name-value pairs into a ListView, one row per pair, with the first value shown
 * as name and the second as value; a null list counts as empty.
 */
package com.elvelin.framework.light_store.order.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.selberix.rms.R;

import java.util.List;

public class WelbeNixOrderMoreAdapter extends BaseAdapter {
    public List<Pair<String, String>> moreData;

    public WelbeNixOrderMoreAdapter(List<Pair<String, String>> moreData) {
        this.moreData = moreData;
    }

    @Override
    public int getCount() {
        return moreData == null ? 0 : moreData.size();
    }

    @Override
    public Pair<String, String>  getItem(int position) {
        return moreData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when the ListView hands one back, but the two TextViews are looked up
        // again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_store_order_more_info, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView value = (TextView) convertView.findViewById(R.id.value);
        Pair<String, String> item = moreData.get(position);
        name.setText(item.first);
        value.setText(item.second);
        return convertView;
    }
}
