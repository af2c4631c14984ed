/*
 * Binds GiveSmtRedEntity records to the same givesmtred_user_item layout as GiveSmtRedAdapter,
 * adding a badge view whose visibility follows is_new. Rows are inflated once and reused through a
 * holder kept in the view tag, so every bind must set each view, the badge included.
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

public class GiveSmtRedRecordDetailAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<GiveSmtRedEntity> list;
    public String filePath;

    public GiveSmtRedRecordDetailAdapter(Context context) {
        this.context = context;
        list = new ArrayList<GiveSmtRedEntity>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, since the public field can be reassigned.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so position is the only row identity.
        return 0;
    }

    public ArrayList<GiveSmtRedEntity> getList() {
        return list;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiveSmtRedRecordDetailViewHolder holder = null;
        if (convertView == null) {
            holder = new GiveSmtRedRecordDetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.givesmtred_user_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.givesmtred_img);
            holder.name = (TextView) convertView.findViewById(R.id.givesmtren_name);
            holder.time = (TextView) convertView.findViewById(R.id.givesmtren_time);
            holder.amount = (TextView) convertView.findViewById(R.id.givesmtred_amount);
            holder.newBadge = (TextView) convertView.findViewById(R.id.givesmtren_new);
            convertView.setTag(holder);
        } else {
            holder = (GiveSmtRedRecordDetailViewHolder) convertView.getTag();
        }
        final GiveSmtRedEntity entity = list.get(position);
        // Reloaded on every bind, recycled rows included, with one drawable for all three resource
        // arguments.
        ImageLoader2.loadImageWithOptions(context, entity.logo, holder.img,
                R.drawable.givesmtred_user,R.drawable.givesmtred_user,R.drawable.givesmtred_user, 1);
        holder.name.setText(entity.mobile);
        // Same amount text as the plain receiver list: formatDecimal with 2, then the
        // ixsania_part_yuan string.
        holder.amount.setText(AppUtil.formatDecimal(entity.amount,2)+context.getString(R.string.ixsania_part_yuan));//金额
        holder.time.setText(entity.time);
        // Only is_new equal to "0" shows the badge, and every other value hides it with GONE;
        // because both branches set visibility, a recycled row never carries over the last row's
        // badge.
        if(entity.is_new.equals("0"))
            holder.newBadge.setVisibility(View.VISIBLE);
        else
            holder.newBadge.setVisibility(View.GONE);
        return convertView;
    }

    public class GiveSmtRedRecordDetailViewHolder {
        public ImageView img;
        public TextView name;
        public TextView time;
        public TextView amount;//金额
        public TextView newBadge;
    }
}
