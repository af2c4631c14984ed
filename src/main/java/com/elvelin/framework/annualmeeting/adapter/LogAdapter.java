/*
 * Feeds LogListEntity rows into a list widget, and each row shows the entry's name and its amount
 * as text. Callers fill the adapter by adding to the list returned from getList(), because the
 * adapter has no setter, and they must call the notify methods themselves. Row views are recycled
 * through a holder kept in each view's tag.
 */
package com.elvelin.framework.annualmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.annualmeeting.Entity.LogListEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<LogListEntity> list;

    public LogAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    public List<LogListEntity> getList() {
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LogItemHolder holder;
        // A fresh view gets its holder attached as a tag, and recycled views reuse that holder, so
        // findViewById runs only once per inflated row.
        if (convertView == null) {
            holder = new LogItemHolder();
            view = inflater.inflate(R.layout.activity_lottery_listview, null);
            holder.nameText = view.findViewById(R.id.luck_p);
            holder.amountText = view.findViewById(R.id.luck_j);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (LogItemHolder) view.getTag();
        }

        LogListEntity entity = list.get(position);
        holder.nameText.setText(entity.name);
        // String.valueOf prints the double in Java's default form, so 12.5 shows as "12.5" and 3
        // shows as "3.0".
        holder.amountText.setText(String.valueOf(entity.amount));

        return view;
    }

    public class LogItemHolder {
        public TextView nameText;
        public TextView amountText;
    }
}
