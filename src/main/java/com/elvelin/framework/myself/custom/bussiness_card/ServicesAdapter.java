/*
 * Feeds a list of business-card services to an AdapterView as one text cell per service, showing
 * only each service's name. setData swaps the whole list and redraws.
 */
package com.elvelin.framework.myself.custom.bussiness_card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片上的服务格子：每格一个服务名称。
 */
public class ServicesAdapter extends BaseAdapter {

    public List<BusinessCardFragment.Service> data = new ArrayList<>();

    public void setData(List<BusinessCardFragment.Service> data) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing. The given
        // list itself is kept as the backing list.
        this.data = data != null ? data : new ArrayList<BusinessCardFragment.Service>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BusinessCardFragment.Service getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused cells skip inflation. The root of item2_bussiness_card must be a TextView,
        // because the cell is cast to one before its text is set.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item2_bussiness_card, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).name);
        return convertView;
    }
}
