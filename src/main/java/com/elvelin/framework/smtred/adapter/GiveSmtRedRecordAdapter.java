/*
 * Binds GiveSmtRedRecordEntity records to givesmtred_record_item rows. Each row shows a code, an
 * amount, an end time, a status label with a colored background, the contents field and a
 * received/total count. Views are looked up once when a row is inflated and are reused through a
 * holder kept in the view tag.
 */
package com.elvelin.framework.smtred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.smtred.entity.GiveSmtRedRecordEntity;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;

public class GiveSmtRedRecordAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<GiveSmtRedRecordEntity> list;
    public String filePath;

    public GiveSmtRedRecordAdapter(Context context) {
        this.context = context;
        list = new ArrayList<GiveSmtRedRecordEntity>();
    }

    @Override
    public int getCount() {
        // A null list, possible since the field is public, counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so use position to identify a row.
        return 0;
    }

    public ArrayList<GiveSmtRedRecordEntity> getList() {
        return list;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiveSmtRedRecordViewHolder holder = null;
        if (convertView == null) {
            holder = new GiveSmtRedRecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.givesmtred_record_item, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.givesmtred_record_img);
            holder.name = (TextView) convertView.findViewById(R.id.givesmtren_name);
            holder.time = (TextView) convertView.findViewById(R.id.givesmtren_time);
            holder.amount = (TextView) convertView.findViewById(R.id.givesmtren_amount);
            holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.lliner_type);
            holder.totalCount = (TextView) convertView.findViewById(R.id.givesmtred_ling);
            holder.type = (TextView) convertView.findViewById(R.id.givesmtren_type);
            holder.receiveCount = (TextView) convertView.findViewById(R.id.givesmtred_lingg);
            holder.contents = (TextView) convertView.findViewById(R.id.givesmtren_kl);

            // Caches the holder on the row so recycled rows reuse these lookups.
            convertView.setTag(holder);
        } else {
            holder = (GiveSmtRedRecordViewHolder) convertView.getTag();
        }
        final GiveSmtRedRecordEntity entity = list.get(position);
        holder.name.setText(context.getString(R.string.givesmtred_code)+entity.red_coding);//红包编码
        // amount is a double, so it is turned into a string before formatDecimal, then prefixed
        // with the givesmtred_jin string and the ￥ sign.
        holder.amount.setText(context.getString(R.string.givesmtred_jin)+"￥"+ AppUtil.formatDecimal(entity.amount+"",2));//金额
        holder.time.setText(context.getString(R.string.givesmtred_jie)+entity.endtime);
        // Type "0" gets the color4 background, while "1" and "2" both get gray with their own
        // label; any other value sets neither view, so a recycled row keeps what the previous
        // entity set.
        if(entity.type.equals("0")){
            holder.typeLayout.setBackgroundResource(R.color.color4);
            holder.type.setText(R.string.givesmtred_ling0);
        }else if(entity.type.equals("1")){
            holder.typeLayout.setBackgroundResource(R.color.gray);
            holder.type.setText(R.string.givesmtred_ling1);
        }else if(entity.type.equals("2")){
            holder.typeLayout.setBackgroundResource(R.color.gray);
            holder.type.setText(R.string.givesmtred_ling2);
        }
        holder.contents.setText(context.getString(R.string.givesmtred_kls)+entity.contents);
        // receive_count is a String, so setText shows it as text rather than reading it as a
        // resource id.
        holder.receiveCount.setText(entity.receive_count);
        // Completes the count started by receiveCount: receive_count "3" and total_count "10" read
        // as 3 then /10, followed by the givesmtred_ges string.
        holder.totalCount.setText("/"+entity.total_count+context.getString(R.string.givesmtred_ges));
        return convertView;
    }

    public class GiveSmtRedRecordViewHolder {
        public TextView contents;
        public TextView name;
        public TextView time;
        public TextView amount;
        public TextView type;
        public TextView totalCount;
        public TextView receiveCount;
        public LinearLayout typeLayout;
    }


}
