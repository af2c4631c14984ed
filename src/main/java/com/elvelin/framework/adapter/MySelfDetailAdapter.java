/*
 * Binds account-detail records to rows and groups them under sticky month headers, also acting as
 * a section indexer for fast scrolling. Callers fill the list returned by getList and then call
 * notifyDataSetChanged. That override runs init, which recomputes the section start indices and
 * then their labels before the usual refresh. Sections are runs of equal consecutive datetype
 * values. Header ids are derived from the same value, so both groupings rely on the list keeping
 * each month's entries together.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.entry.MySelfDetailEntity;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MySelfDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Because sections are computed as runs, one month split across two separate runs produces two
	 * sections with the same label.
	 */
	private List<MySelfDetailEntity> olocations;
	private LayoutInflater mInflater;

	public MySelfDetailAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		olocations = new ArrayList<MySelfDetailEntity>();

	}

	public int getCount() {
		return olocations.size();
	}

	/**
	 * Returns the entry's datetype string, not the entity.
	 */
	public Object getItem(int position) {
		return olocations.get(position).getDatetype();
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashRecordViewHolder holder;
		if (convertView == null) {
			holder = new CashRecordViewHolder();
			convertView = mInflater.inflate(R.layout.activity_cashrecord_item, parent, false);
			holder.account = (TextView) convertView.findViewById(R.id.cashreord_account);
			holder.amount = (TextView) convertView.findViewById(R.id.cashreord_amount);
			holder.time = (TextView) convertView.findViewById(R.id.cashreord_time);
			holder.state = (TextView) convertView.findViewById(R.id.cashreord_state);

			CashRecordViewHolder.setSign(holder, (ImageView) convertView.findViewById(R.id.detailsign));

			convertView.setTag(holder);
		} else {
			holder = (CashRecordViewHolder) convertView.getTag();
		}
		final MySelfDetailEntity mmsg = olocations.get(position);

		// The sign icon is shown only for type "11" or "21" with a non-empty order_no. Visibility
		// is set in every branch, so a recycled row does not keep a stale icon.
		if (mmsg.type.equals("11") || mmsg.type.equals("21")) {
			if (!TextUtils.isEmpty(mmsg.order_no)) {
				CashRecordViewHolder.getSign(holder).setVisibility(View.VISIBLE);
			} else {
				CashRecordViewHolder.getSign(holder).setVisibility(View.GONE);
			}

		} else {
			CashRecordViewHolder.getSign(holder).setVisibility(View.GONE);
		}

		holder.account.setText(mmsg.typetxt + mmsg.txt);

		holder.amount.setText("￥" + mmsg.money);
		holder.time.setText(AppUtil.formatJsonDateTime(mmsg.ctime));

		holder.state.setText(mmsg.statetxt);

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = (View) mInflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Calendar.MONTH counts from 0, so it is shifted by one and compared as a string without a
		// leading zero. In March, the month index 2 gives "3", and only a datetype of exactly "3"
		// gets the current-month label.
		Calendar calendar = Calendar.getInstance();

		if (("" + (calendar.get(Calendar.MONTH) + 1)).equals(olocations.get(position).getDatetype())) {
			holder.text.setText("本月");

		} else {
			holder.text.setText(olocations.get(position).getDatetype() + "月");
		}

		return convertView;
	}

	public static class HeaderViewHolder {
		public TextView text;
	}

	public static class CashRecordViewHolder {
		public TextView state;
		public TextView time;
		public TextView amount;
		public TextView account;

		public ImageView sign;

		public static ImageView getSign(CashRecordViewHolder holder) {
			return holder.sign;
		}

		public static ImageView setSign(CashRecordViewHolder holder, ImageView sign) {
			holder.sign = sign;
			return sign;
		}
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is derived from the whole datetype string, so each month gets its own
		// header.
		return olocations.get(position).getDatetype().hashCode();
	}

	/**
	 * Both arrays are null until init runs through notifyDataSetChanged, or until clear sets them.
	 * The section methods below need one of these calls to happen first.
	 */
	private String[] mSectionLetters;
	private int[] mSectionIndices;

	public List<MySelfDetailEntity> getList() {
		return olocations;
	}

	/**
	 * Records the start index of each run of equal datetype values, e.g. types [5,5,4,4,4] give
	 * [0,2]. Returns an empty array for an empty list.
	 */
	private int[] getSectionIndices() {
		if (olocations == null || olocations.size() == 0) {
			return new int[0];
		}
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String lastFirstChar = olocations.get(0).getDatetype();
		sectionIndices.add(0);

		for (int i = 1; i < olocations.size(); i++) {
			if (!olocations.get(i).getDatetype().equals(lastFirstChar)) {
				lastFirstChar = olocations.get(i).getDatetype();
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}

		return sections;
	}

	/**
	 * Reads mSectionIndices, so it must run after getSectionIndices. For example, indices [0,2]
	 * over types [5,5,4,4,4] give labels ["5","4"].
	 */
	private String[] getSectionLetters() {
		if (olocations == null || olocations.size() == 0) {
			return new String[0];
		}
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = olocations.get(mSectionIndices[i]).getDatetype();
		}

		return letters;
	}

	/**
	 * The order matters because the labels are looked up from the indices computed on the line
	 * before.
	 */
	private void init() {
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	/**
	 * Resets both section arrays directly, then refreshes. The refresh runs init again over the
	 * now empty list, which keeps them empty.
	 */
	public void clear() {
		if (olocations != null) {
			olocations.clear();
		}
		mSectionIndices = new int[0];
		mSectionLetters = new String[0];
		notifyDataSetChanged();
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped. With indices [0,2], section 5 maps to section 1 and
		// returns position 2, and section -1 returns position 0.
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
		// Returns the section before the first start index greater than the position. With indices
		// [0,2], position 1 stops at index 1 and returns 0, and position 3 passes the loop and
		// returns 1.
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
	public void notifyDataSetChanged() {
		init();
		super.notifyDataSetChanged();
	}

}
