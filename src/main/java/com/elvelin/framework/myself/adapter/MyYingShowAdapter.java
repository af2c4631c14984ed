/*
 * Shows a list of records grouped under sticky headers, one per run of equal date types, and lets
 * a fast-scroll index jump between those groups. Callers fill the live list from getList() or
 * empty it with clear(), then call notifyDataSetChanged, which rebuilds the section start
 * positions and then the section labels before the base adapter refreshes. Header views, section
 * lookups and row binding all read that list and the two section arrays, so the arrays match the
 * data only as it stood at the last notify.
 */
package com.elvelin.framework.myself.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.MyYingShowEntry;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyYingShowAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private LayoutInflater mInflater;
	/**
	 * Start position of each section in the list; null until the first notifyDataSetChanged or
	 * clear.
	 */
	private int[] mSectionIndices;
	/**
	 * Date type of each section, index-aligned with mSectionIndices and returned as the section
	 * objects.
	 */
	private String[] mSectionLetters;
	/**
	 * Never reassigned, so getList() hands callers the same instance the adapter reads.
	 */
	private List<MyYingShowEntry> olocations;

	public MyYingShowAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		olocations = new ArrayList<MyYingShowEntry>();

	}

	/**
	 * Returns the start position of each run of equal date types, e.g. types 3,3,2,2,2 give {0,2};
	 * an empty array when the list is empty. Entries are not sorted here, so a type that reappears
	 * later starts a new section.
	 */
	private int[] getSectionIndices() {
		if (olocations == null || olocations.size() == 0) {
			return new int[0];
		} else {

			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			String laststr = olocations.get(0).getDatetype();
			sectionIndices.add(0);
			for (int i = 1; i < olocations.size(); i++) {
				if (!olocations.get(i).getDatetype().equals(laststr)) {
					laststr = olocations.get(i).getDatetype();
					sectionIndices.add(i);
				}
			}
			int[] sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				sections[i] = sectionIndices.get(i);
			}
			return sections;
		}

	}

	/**
	 * Takes the date type at each section start, e.g. indices {0,2} over types 3,3,2 give
	 * {"3","2"}; it reads mSectionIndices, so it must run after getSectionIndices.
	 */
	private String[] getSectionLetters() {
		if (olocations == null || olocations.size() == 0) {
			return new String[0];
		} else {
			String[] letters = new String[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				letters[i] = olocations.get(mSectionIndices[i]).getDatetype();
			}
			return letters;
		}

	}

	private void init() {
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	public void clear() {
		if (olocations != null) {
			olocations.clear();
		}
		mSectionIndices = new int[0];
		mSectionLetters = new String[0];
		notifyDataSetChanged();
	}

	public int getCount() {
		return olocations.size();

	}

	/**
	 * Header id is derived from the whole date type, so each distinct type (such as 1, 10, 11, 12)
	 * gets its own header.
	 */
	@Override
	public long getHeaderId(int position) {
		return olocations.get(position).getDatetype()
				.hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; the fixed current-month label
		// is used only when the date type is exactly that number as text, e.g. "3" in March,
		// otherwise the type is shown with the month suffix.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		if (String.valueOf(month).equals(olocations.get(position).getDatetype())) {
			holder.text.setText("本月");
		} else {
			holder.text.setText(olocations.get(position).getDatetype() + "月");
		}

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry's date type, not the entry; use getList() to reach the entries.
		return olocations.get(position).getDatetype();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<MyYingShowEntry> getList() {
		return olocations;
	}

	/**
	 * Clamps an out-of-range section to the first or last one; returns 0 when there are no
	 * sections. mSectionIndices is null until the adapter is first notified, and then this throws.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (mSectionIndices.length == 0) {
			return 0;
		}

		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first section that starts after position and returns the one before it; with
		// starts {0,2,5}, position 3 stops at 5 and gives 1, and position 7 passes all of them and
		// gives 2.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashRecordHolder holder;

		if (convertView == null) {
			holder = new CashRecordHolder();
			convertView = mInflater.inflate(
					R.layout.activity_cashrecord_item, parent, false);

			holder.account = (TextView) convertView
					.findViewById(R.id.cashreord_account);
			holder.amount = (TextView) convertView
					.findViewById(R.id.cashreord_amount);

			holder.time = (TextView) convertView
					.findViewById(R.id.cashreord_time);
			holder.status = (TextView) convertView
					.findViewById(R.id.cashreord_state);
			// The marker image is stored through the static setter and read back with getSign when
			// the row is bound.
			CashRecordHolder.setSign(holder, (ImageView)convertView.findViewById(R.id.detailsign));

			convertView.setTag(holder);
		} else {
			holder = (CashRecordHolder) convertView.getTag();
		}

		MyYingShowEntry entry = olocations.get(position);

		// Both branches set visibility because a recycled row keeps the marker state of the entry
		// it showed before.
		if(!TextUtils.isEmpty(entry.getOrder_no())) {
			CashRecordHolder.getSign(holder).setVisibility(View.VISIBLE);
		}else{
			CashRecordHolder.getSign(holder).setVisibility(View.GONE);
		}
		holder.account.setText(entry.getGoods_array());
		holder.amount.setText("￥"+AppUtil.formatDecimal(entry.getZorder_profits(),2));
		holder.time.setText(AppUtil.formatJsonDateTime(entry.getCreate_time()));
		holder.status.setText(entry.getStatetxt());

		return convertView;
	}

	public void notifyDataSetChanged() {
		// Sections are rebuilt before the base notify, so any header or section lookup triggered
		// by the refresh reads arrays that match the current list.
		init();
		super.notifyDataSetChanged();
	}

	/**
	 * Cached in the header view's tag so a recycled header skips findViewById.
	 */
	public class HeaderHolder {
		public TextView text;
	}

	/**
	 * Cached in the row view's tag; the sign image is reached through the static getSign and
	 * setSign helpers.
	 */
	public static class CashRecordHolder {
		public TextView account;
		public TextView amount;
		public TextView status;
		public TextView time;
		public ImageView sign;

		public static ImageView getSign(CashRecordHolder holder) {
			return holder.sign;
		}

		public static ImageView setSign(CashRecordHolder holder, ImageView sign) {
			holder.sign = sign;
			return sign;
		}
	}
}
