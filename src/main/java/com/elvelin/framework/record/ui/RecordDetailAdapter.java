/*
 * Turns one RemoteRecord into a fixed list of label/value pairs in the constructor, and getView
 * shows each pair in the platform's two-line list item. A null record gives an empty list, and the
 * pairs never change afterwards.
 */
package com.elvelin.framework.record.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.elvelin.framework.record.database.RemoteRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of one request record as label/value rows (label in the first line, value in the
 * second); each row's value is what a tap copies.
 */
public class RecordDetailAdapter extends BaseAdapter {

    private final Context context;
    private final List<Pair<String, String>> items = new ArrayList<>();

    public RecordDetailAdapter(Context context, RemoteRecord record) {
        this.context = context;
        if (record == null) return;
        // String.valueOf turns a null field into the text "null" rather than failing.
        items.add(new Pair<>("接口地址", String.valueOf(record.url)));
        items.add(new Pair<>("方法", String.valueOf(record.methodName)));
        items.add(new Pair<>("请求参数", String.valueOf(record.jsonStr)));
        items.add(new Pair<>("开始时间", String.valueOf(record.startTimeMillis)));
        items.add(new Pair<>("结束时间", String.valueOf(record.endTimeMillis)));
        // Duration is end minus start: a start of 1200 and an end of 1500 give 300.
        items.add(new Pair<>("耗时(毫秒)", String.valueOf(record.endTimeMillis - record.startTimeMillis)));
        // Shown as name(code), so version code 12 ends in "(12)".
        items.add(new Pair<>("版本", record.appVersionName + "(" + record.appVersionCode + ")"));
        items.add(new Pair<>("返回结果", String.valueOf(record.result)));
        items.add(new Pair<>("原始返回", String.valueOf(record.responseRaw)));
        // The remark row is added only when info is set, so the list has nine or ten rows.
        if (record.info != null) items.add(new Pair<>("备注", record.info));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Pair<String, String> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, since all rows share the same layout.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        Pair<String, String> item = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.first);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.second);
        return view;
    }
}
