/*
 * ListView adapter for cash records, reusing rows through a view holder kept in each row's tag.
 * The account text depends on typdid. For "1" it joins bank name, type name and the last four
 * characters of account_no. For any other value it shows the type name, a space and the full
 * account number. The amount is formatted through ClipboardUtil.formatPrice, and the time and
 * state strings are shown as they are.
 */
package com.elvelin.framework.myself.guide.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myself.guide.entry.MySelfCashRecordEntity;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;

import java.util.ArrayList;

public class MySelfCashRecordsAdapter extends BaseAdapter {

    /**
     * Public, so callers can swap or change the list; getCount copes with null.
     */
    public ArrayList<MySelfCashRecordEntity> list;
    public Context context;
    public String filePath;

    public MySelfCashRecordsAdapter(ArrayList<MySelfCashRecordEntity> list, Context context) {
        this.context = context;
        setList(list);
    }

    private void setList(ArrayList<MySelfCashRecordEntity> list) {
        if (list == null) {
            list = new ArrayList<MySelfCashRecordEntity>();
        } else {
            this.list = list;
        }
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        CashRecordViewHolder holder;
        // Views and the holder are created only when convertView is null; recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            holder = new CashRecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_cashrecord_item, null);
            holder.accountText = (TextView) convertView.findViewById(R.id.cashreord_account);
            holder.amountText = (TextView) convertView.findViewById(R.id.cashreord_amount);
            holder.timeText = (TextView) convertView.findViewById(R.id.cashreord_time);
            holder.stateText = (TextView) convertView.findViewById(R.id.cashreord_state);
            convertView.setTag(holder);
        } else {
            holder = (CashRecordViewHolder) convertView.getTag();
        }
        MySelfCashRecordEntity entity = list.get(position);
        // equals is called on typdid, so typdid must be non-null.
        if (entity.typdid.equals("1")) {
            // Takes the last four characters, for example "6222001234" gives "1234", so account_no
            // must have at least four characters.
            String account = entity.account_no.substring(entity.account_no.length() - 4, entity.account_no.length());
            holder.accountText.setText(entity.bankname + entity.typdidname + account);
        } else if (entity.typdid.equals("2")) {
            holder.accountText.setText(entity.typdidname + " " + entity.account_no);
        } else {
            holder.accountText.setText(entity.typdidname + " " + entity.account_no);
        }
        holder.amountText.setText(ClipboardUtil.formatPrice(entity.amount));
        holder.timeText.setText(entity.createtime);
        holder.stateText.setText(entity.statetxt);
        return convertView;
    }

    public class CashRecordViewHolder {
        public TextView accountText;
        public TextView amountText;
        public TextView timeText;
        public TextView stateText;
    }

}
