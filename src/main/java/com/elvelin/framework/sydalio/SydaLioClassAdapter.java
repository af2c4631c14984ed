/*
 * Fills the class grid of the theme header from a list that may be null, which gives an empty
 * grid, and reuses cells through convertView. Each cell shows the class icon, with a transparent
 * drawable while loading or on failure, and its title. A tap opens the goods list with the class's
 * type_id as "goods_id" and its title as "name".
 */
package com.elvelin.framework.sydalio;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.GoodsListActivity;
import com.elvelin.framework.repository.bean.response.SydaLioResponse;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.AppUtil;

import java.util.List;

/**
 * The class grid in the theme street header (icon and title). A tap lists the goods of that
 * class. With doesFillSpace (no services row above) the cells are taller, so the header keeps its
 * height.
 */
public class SydaLioClassAdapter extends BaseAdapter {

    public List<SydaLioResponse.F3> data;
    public boolean doesFillSpace;

    public SydaLioClassAdapter(List<SydaLioResponse.F3> data, boolean doesFillSpace) {
        this.data = data;
        this.doesFillSpace = doesFillSpace;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public SydaLioResponse.F3 getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_street_class, parent, false);
        }
        // Set on every bind, not only on inflate, so a reused cell still gets this adapter's
        // height: 100dp with doesFillSpace, otherwise 76dp.
        convertView.setMinimumHeight(AppUtil.dpToPx(parent.getContext(), doesFillSpace ? 100 : 76));
        final SydaLioResponse.F3 item = getItem(position);
        ImageLoader2.loadImageWithOptions(parent.getContext(), item.img_url, (ImageView) convertView.findViewById(R.id.iv_class), R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);
        ((TextView) convertView.findViewById(R.id.tv_class)).setText(item.title);
        // The listener is replaced on each bind, so a reused cell opens its current item, not the
        // one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), GoodsListActivity.class)
                        .putExtra("goods_id", item.type_id)
                        .putExtra("name", item.title));
            }
        });
        return convertView;
    }
}
