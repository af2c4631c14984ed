/*
 * Adapter for search history records that adds one final row showing a clear control instead of a
 * record. With no records there are no rows, not even the clear row. When a keyword is set, its
 * first occurrence in each record is drawn in red.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class HistoryRecordAdapter extends BaseAdapter {

	private List<RecordEntity> list;
	private LayoutInflater inflater;
	private String keyword;

	public HistoryRecordAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		list = new ArrayList<RecordEntity>();
	}

	public class HistoryRecordHolder {
		public LinearLayout clearView;
		public TextView recordText;
	}

	@Override
	public int getCount() {
		// Example: 3 records give 4 rows; positions 0 to 2 are records and position 3 is the clear
		// row.
		return list.size() > 0 ? list.size() + 1 : 0;
	}

	@Override
	public Object getItem(int i) {
		// Only record positions map to items; the clear row's position is list.size(), one past
		// the list's end.
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		HistoryRecordHolder holder = null;
		if (view == null) {
			holder = new HistoryRecordHolder();
			view = inflater.inflate(R.layout.list_item_historyrecord, null);
			holder.clearView = (LinearLayout) view
					.findViewById(R.id.recordclear);
			holder.recordText = (TextView) view.findViewById(R.id.recordtext);
			view.setTag(holder);
		} else {
			holder = (HistoryRecordHolder) view.getTag();
		}

		// The clear row is the position equal to the record count. Both views are toggled with
		// INVISIBLE rather than GONE, so each keeps its space in the layout.
		if (i == list.size()) {
			holder.clearView.setVisibility(View.VISIBLE);
			holder.recordText.setVisibility(View.INVISIBLE);
		} else {
			holder.clearView.setVisibility(View.INVISIBLE);
			holder.recordText.setVisibility(View.VISIBLE);

			String entity = list.get(i).record;
			// Matching is case-sensitive and only the first occurrence is coloured; e.g. keyword
			// "ab" in "xabyab" gives index 1, so characters 1 and 2 turn red.
			if(!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(entity)) {
				int index = entity.indexOf(keyword);
				if(index >= 0) {
					SpannableStringBuilder style = new SpannableStringBuilder(entity);
					style.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.recordText.setText(style);
					// Returns early so the plain setText below does not overwrite the styled text.
					return view;
				}
			}
			// Setting plain text also drops any red span that a recycled view kept from an earlier
			// row.
			holder.recordText.setText(entity);
		}
		return view;
	}

	/**
	 * Returns the live list; the adapter has no add method, so callers fill this list and then
	 * notify the adapter.
	 */
	public List<RecordEntity> getList() {
		return list;
	}

	/**
	 * Does not refresh the list; the new keyword takes effect on the next getView.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
