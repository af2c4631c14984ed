/*
 * Shows coupon entries as rows with an ad image, a title and a point cost. The holder pattern
 * means each recycled row only rebinds its three views. Callers fill the list through getList, and
 * getView binds only each entry's ad_img, title and point.
 */
package com.elvelin.framework.evlazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.evlazo.entry.EvlaZoCouponEntry;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;

public class EvlaZoGuidViewAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<EvlaZoCouponEntry> list;
    public UserEntity userEntity;
    public String producturl;
    public boolean selectable;
    public boolean selectAll;
    public String type;
    public String filePath;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public EvlaZoGuidViewAdapter(UserEntity userEntity, Context context) {
        this.userEntity = userEntity;
        this.context = context;
        this.list = new ArrayList<EvlaZoCouponEntry>();
    }

    public ArrayList<EvlaZoCouponEntry> getList() {
        return list;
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
        // All rows share id 0, so only position distinguishes them.
        return 0;

    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GuidViewHolder holder;

        // Views are inflated and looked up only when no recycled row is offered; otherwise the
        // holder cached in the tag is reused.
        if (convertView == null) {
            holder = new GuidViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_evlazo_list_item, null);
            holder.image = convertView.findViewById(R.id.img);
            holder.name = convertView.findViewById(R.id.name);
            holder.score = convertView.findViewById(R.id.score);
            convertView.setTag(holder);
        } else {
            holder = (GuidViewHolder) convertView.getTag();
        }
        EvlaZoCouponEntry entry = list.get(position);

        ImageLoader2.loadImage(context, entry.ad_img, holder.image);

        holder.name.setText(entry.title);
        // The point value is followed by the points suffix, so a point of 50 reads 50积分. Through
        // string concatenation, a null point shows as the text null.
        holder.score.setText(entry.point + "积分");

        return convertView;
    }

    public class GuidViewHolder {
        public ImageView image;
        public TextView name;
        public TextView score;
    }
}
