/*
 * Backs a sticky-header list of money history rows grouped by month. Callers fill the list
 * returned by getList and then call notifyDataSetChanged. That call rebuilds the section start
 * positions and their month labels through init before the base class redraws, and the
 * SectionIndexer and header methods read those arrays. Each row shows time, amount and text, and
 * each month run gets one header reading "本月" for the current calendar month, or else the month
 * followed by "月".
 */
package com.elvelin.framework.myself.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.myself.wallet.enty.GiveMoneryHistoryListEnty;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GiveMoneryHistoryListAdapter extends BaseAdapter implements  StickyListHeadersAdapter,SectionIndexer{

	/**
	 * Rows in display order; getList hands out this same list, so additions only show up in
	 * sections after notifyDataSetChanged.
	 */
	private List<GiveMoneryHistoryListEnty> olocations;
	private Context context;

	/**
	 * Start position of each month run, parallel to mSectionLetters; both are empty arrays when
	 * the list is empty.
	 */
	private int[] mSectionIndices;
	private String[] mSectionLetters;
	private LayoutInflater mInflater;


	public GiveMoneryHistoryListAdapter(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		olocations=new ArrayList<GiveMoneryHistoryListEnty>();
	}


	/**
	 * Returns the start position of each run of equal month values, e.g. months 3,3,2,2,2 give
	 * {0,2}. Returns an empty array for an empty list. Rows must already be ordered by month, or one month
	 * splits into several sections.
	 */
	private int[] getSectionIndices() {
		if(olocations!=null && olocations.size()!=0){
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			String lastFirstName = olocations.get(0).month;
			sectionIndices.add(0);
			for (int i = 1; i < olocations.size(); i++) {
				// Every row's month must be non-null, since equals is called on it.
				if (!olocations.get(i).month.equals(lastFirstName)) {
					lastFirstName = olocations.get(i).month;
					sectionIndices.add(i);
				}
			}
			int[] sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				sections[i] = sectionIndices.get(i);
			}
			return sections;
		}else{
			return new int[0];
		}

	}

	/**
	 * Takes the month of the first row of each run, e.g. indices {0,2} give the months of rows 0
	 * and 2; it reads mSectionIndices, so that array must be rebuilt first.
	 */
	private String[] getSectionLetters() {
		if(olocations!=null && olocations.size()!=0){
			String[] letters = new String[ mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				letters[i] =  olocations.get( mSectionIndices[i]).month;
			}
			return letters;
		}
		return new String[0];
	}


	private void init() {
		// Order matters: getSectionLetters indexes rows through the freshly computed
		// mSectionIndices.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	public void clear(){
		if(olocations!=null){
			olocations.clear();
		}
		// Leaves empty arrays here; the notifyDataSetChanged call below runs init on the now
		// empty list and sets both fields to empty arrays again.
		mSectionIndices=new int[0];
		mSectionLetters=new String[0];
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return  olocations.size();
	}

	@Override
	public long getHeaderId(int position) {
		// Header id is taken from the whole month string, so each month gets its own header.
		return  olocations.get(position).month.hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HistoryHeaderHolder holder;
		if (convertView == null) {
			holder = new HistoryHeaderHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HistoryHeaderHolder) convertView.getTag();
		}
		// Calendar.MONTH counts from 0, so adding 1 matches the stored month text: in March 2+1
		// gives "3", and a row with month "3" shows "本月" while "5" shows "5月".
		if(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1).equals(olocations.get(position).month)){
			holder.text.setText("本月");
		}else{
			holder.text.setText(olocations.get(position).month+"月");
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's month string, not the entry object.
		return olocations.get(position).month;
	}

	public List<GiveMoneryHistoryListEnty> getList(){
		return olocations;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped, e.g. with indices {0,2}, section 5 becomes 1 and
		// gives position 2, and section -1 gives position 0.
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
		// Finds the first run start past the position and steps back one, e.g. indices {0,2} and
		// position 1 give section 0, while position 4 falls through to the last section, 1.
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryItemHolder holder;
		if (convertView == null) {
			holder = new HistoryItemHolder();
			convertView = mInflater.inflate(R.layout.activity_cashrecord_item, parent, false);
			holder.account = (TextView) convertView.findViewById(R.id.cashreord_account);
			holder.amount = (TextView) convertView.findViewById(R.id.cashreord_amount);
			holder.time = (TextView) convertView.findViewById(R.id.cashreord_time);
			TextView cashreord_state = (TextView) convertView.findViewById(R.id.cashreord_state);
			convertView.setTag(holder);
		} else {
			holder = (HistoryItemHolder) convertView.getTag();
		}
		final GiveMoneryHistoryListEnty enty= olocations.get(position);
		holder.time.setText(AppUtil.formatJsonDateTime(enty.create_time));
		// Amount is shown with two decimals after the yuan sign.
		holder.amount.setText("￥"+AppUtil.formatDecimal(enty.amount,2));
		holder.account.setText(enty.txt);
		return convertView;
	}

	public class HistoryItemHolder {
		public TextView time;
		public TextView amount;
		public TextView account;
	}

	public class HistoryHeaderHolder {
		public TextView text;
	}

	/**
	 * Section arrays are rebuilt before the base notification so views redrawn by it read the new
	 * sections.
	 */
	@Override
	public void notifyDataSetChanged() {
		init();
		super.notifyDataSetChanged();
	}

}
