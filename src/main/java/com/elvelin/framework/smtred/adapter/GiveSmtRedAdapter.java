/*
 * Binds GiveSmtRedEntity records to givesmtred_user_item rows of a ListView, one row per entity,
 * showing avatar, mobile, amount and time. The adapter creates and owns its list, and getList
 * exposes that live list, so edits show only after notifyDataSetChanged. getView inflates a row
 * only when no recycled view is offered, and it keeps that row's views in a holder stored as the
 * view tag.
 */
package com.elvelin.framework.smtred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.smtred.entity.GiveSmtRedEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.AppUtil;

import java.util.ArrayList;

public class GiveSmtRedAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<GiveSmtRedEntity> list;
    public String filePath;

    public GiveSmtRedAdapter(Context context) {
        this.context = context;
        list = new ArrayList<GiveSmtRedEntity>();
    }

    @Override
    public int getCount() {
        // The list field is public and can be reassigned, so a null list counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so listeners must tell rows apart by position.
        return 0;
    }

    public ArrayList<GiveSmtRedEntity> getList() {
        return list;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiveSmtRedViewHolder holder = null;
        if (convertView == null) {
            holder = new GiveSmtRedViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.givesmtred_user_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.givesmtred_img);
            holder.name = (TextView) convertView.findViewById(R.id.givesmtren_name);
            holder.time = (TextView) convertView.findViewById(R.id.givesmtren_time);
            holder.amount = (TextView) convertView.findViewById(R.id.givesmtred_amount);
            // The holder rides on the view tag, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (GiveSmtRedViewHolder) convertView.getTag();
        }
        final GiveSmtRedEntity entity = list.get(position);
        // Called on every bind, recycled rows included, with the same drawable for all three
        // resource arguments.
        ImageLoader2.loadImageWithOptions(context, entity.logo, holder.img,
                R.drawable.givesmtred_user,R.drawable.givesmtred_user,R.drawable.givesmtred_user, 1);
        holder.name.setText(entity.mobile);
        holder.amount.setText(AppUtil.formatDecimal(entity.amount,2)+context.getString(R.string.ixsania_part_yuan));//金额
        holder.time.setText(entity.time);
        return convertView;
    }

    public class GiveSmtRedViewHolder {
        public ImageView img;
        public TextView name;
        public TextView time;
        public TextView amount;//金额
    }
}
