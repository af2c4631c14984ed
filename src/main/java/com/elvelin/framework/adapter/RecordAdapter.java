/*
 * Lists stored record strings with one extra trailing row that shows a clear control whenever the
 * list is non-empty. Each record's text has the first occurrence of the current keyword coloured
 * red. Callers fill the list through getList, set the keyword and then refresh the adapter.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.db.columns.RecordEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<RecordEntity> list;
	private String keyword;

	public RecordAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		list = new ArrayList<RecordEntity>();
	}

	@Override
	public int getCount() {
		// Non-empty lists get one extra row for the clear control, so 3 records give a count of 4.
		// An empty list gives 0, with no clear row.
		return list.size() > 0 ? list.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// The clear row's position equals list.size(), and asking for that item throws
		// IndexOutOfBoundsException. Callers must test for the clear row before calling this.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder;
		if (convertView == null) {
			holder = new RecordViewHolder();
			convertView = inflater.inflate(R.layout.list_item_record, null);
			holder.clearLayout = (LinearLayout) convertView.findViewById(R.id.recordclear);
			holder.text = (TextView) convertView.findViewById(R.id.recordtext);
			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}

		// The last position is the clear row. The views are switched with INVISIBLE, so the hidden
		// view keeps its space in the row.
		if (position == list.size()) {
			holder.clearLayout.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.INVISIBLE);
		} else {
			holder.clearLayout.setVisibility(View.INVISIBLE);
			holder.text.setVisibility(View.VISIBLE);
			String record = list.get(position).record;
			// Only the first match is coloured. Record "abcab" with keyword "ab" gets a red span
			// over characters 0 to 2. An empty keyword or record shows plain text.
			if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(record) && record.indexOf(keyword) >= 0) {
				SpannableStringBuilder builder = new SpannableStringBuilder(record);
				int start = record.indexOf(keyword);
				int end = start + keyword.length();
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.text.setText(builder);
			} else {
				holder.text.setText(record);
			}
		}

		return convertView;
	}

	public List<RecordEntity> getList() {
		return list;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public class RecordViewHolder {
		public LinearLayout clearLayout;
		public TextView text;
	}
}
