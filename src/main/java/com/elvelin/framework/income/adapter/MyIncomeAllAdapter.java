/*
 * Backs a sticky-header list of income records grouped by each entry's datetype, a month number.
 * Callers fill the list returned by getList and then call notifyDataSetChanged, which runs init to
 * recompute the section start positions and labels before the list redraws. Headers read "本月" for
 * the current month and datetype + "月" otherwise. Each row shows name, amount, creation time and
 * state, plus a detail mark when the record has an order number.
 */
package com.elvelin.framework.income.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.income.entry.MyIncomeAllEntry;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyIncomeAllAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	private LayoutInflater mInflater;
	/**
	 * The list is created in the constructor and never replaced, so callers edit it in place
	 * through getList.
	 */
	private List<MyIncomeAllEntry> olocations;

	public List<MyIncomeAllEntry> getList() {
		return this.olocations;
	}

	// 构造函数
	public MyIncomeAllAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		olocations = new ArrayList<MyIncomeAllEntry>();
	}

	/**
	 * Both arrays are set only by init() or clear(), so they are first filled on the first
	 * notifyDataSetChanged.
	 */
	private int[] mSectionIndices;
	private String[] mSectionLetters;

	/**
	 * Returns an empty array for an empty list, so after init() the section arrays are empty
	 * rather than null.
	 */
	private int[] getSectionIndices() {
		if (olocations == null || olocations.size() == 0) {
			return new int[0];
		}
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		// Sections start wherever datetype changes from the previous row, so a month forms one
		// section only if its rows are contiguous. For datetypes 5,5,4,4,4,3 the result is
		// [0,2,5].
		String lastFirstChar = olocations.get(0).datetype;
		sectionIndices.add(0);
		for (int i = 1; i < olocations.size(); i++) {
			if (!olocations.get(i).datetype.equals(lastFirstChar)) {
				lastFirstChar = olocations.get(i).datetype;
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	private String[] getSectionLetters() {
		if (olocations == null || olocations.size() == 0) {
			return new String[0];
		}
		// Each label is the datetype at a section start, so the example above gives "5","4","3".
		// This relies on mSectionIndices being computed first, which init guarantees.
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = olocations.get(mSectionIndices[i]).datetype;
		}
		return letters;
	}

	// 初始化数据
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

	@Override
	public int getCount() {
		return olocations.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the month string, not the entry itself.
		return olocations.get(position).datetype;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public long getHeaderId(int position) {
		// 按完整的月份分组，与分段计算一致
		return olocations.get(position).datetype.hashCode();
	}

	@Override
	public int getPositionForSection(int section) {
		if (mSectionIndices.length == 0) {
			return 0;
		}

		// Out-of-range sections are clamped. With starts [0,2,5], section 7 maps to position 5 and
		// section -1 maps to 0.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// This returns the section before the first start greater than position. With [0,2,5],
		// position 3 stops at index 2 and yields 1, and position 6 falls through to 2.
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

	public class HeaderHolder {
		public TextView headerText;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = mInflater.inflate(
					R.layout.header, parent, false);
			holder.headerText = (TextView) convertView
					.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so adding 1 gives 1–12. That is compared as text, so
		// datetype "5" matches May but "05" would not.
		int month = cal.get(Calendar.MONTH) + 1;
		
		if(String.valueOf(month).equals(olocations.get(position).datetype)){
			holder.headerText.setText("本月");
		}else{
			holder.headerText.setText(olocations.get(position).datetype + "月");
		}
		
		return convertView;
	}

	public static class CashRecordHolder {
		public TextView account;// 户主
		public TextView amount;// 金额
		public TextView time;// 日期
		public TextView state;// 状态
		public ImageView detailSign;

		/**
		 * The static accessors just read and write the holder's detailSign field.
		 */
		public static ImageView getDetailSign(CashRecordHolder holder) {
			return holder.detailSign;
		}

		public static ImageView setDetailSign(CashRecordHolder holder,
				ImageView detailSign) {
			holder.detailSign = detailSign;
			return detailSign;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashRecordHolder holder = null;
		if (convertView == null) {
			holder = new CashRecordHolder();
			convertView = mInflater.inflate(
					R.layout.activity_cashrecord_item, parent, false);
			holder.account = (TextView) convertView
					.findViewById(R.id.cashreord_account);
			holder.amount = (TextView) convertView.findViewById(R.id.cashreord_amount);
			holder.time = (TextView) convertView.findViewById(R.id.cashreord_time);
			holder.state = (TextView) convertView.findViewById(R.id.cashreord_state);
			CashRecordHolder.setDetailSign(holder,
					(ImageView) convertView.findViewById(R.id.detailsign));
			convertView.setTag(holder);
		} else {
			holder = (CashRecordHolder) convertView.getTag();
		}

		MyIncomeAllEntry cashrecord = olocations.get(position);

		// Visibility is set in both branches because a recycled row may still show the previous
		// record's mark.
		if (TextUtils.isEmpty(cashrecord.order_no)) {
			CashRecordHolder.getDetailSign(holder).setVisibility(View.GONE);
		} else {
			CashRecordHolder.getDetailSign(holder).setVisibility(View.VISIBLE);
		}

		holder.account.setText(cashrecord.name);
		holder.amount.setText("￥" + AppUtil.formatDecimal(cashrecord.transaction_amount, 2));
		holder.time.setText(AppUtil.formatJsonDateTime(cashrecord.createtime));
		holder.state.setText(cashrecord.statetxt);

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Sections are recomputed before the superclass notifies observers, so header and section
		// queries made during the redraw see the new list.
		init();
		super.notifyDataSetChanged();
	}
}
