/*
 * Feeds a sticky-header list of red-packet detail records grouped into month runs, and lets a
 * fast-scroll index jump between those runs. Callers fill the list returned by getList and then
 * call notifyDataSetChanged. That call rebuilds the section start positions and section month
 * labels before the list redraws. Each header reads "本月" for the current calendar month and "N月"
 * otherwise, and each row shows one record's order label, amount, time and status.
 */
package com.elvelin.framework.myred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.myred.entiy.MyRedDetailEntity;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyRedDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	/**
	 * Backing records; getList returns this same list, so edits made through it reach the section
	 * arrays only after notifyDataSetChanged.
	 */
	private List<MyRedDetailEntity> olocations;
	private LayoutInflater mInflater;
	/**
	 * Start of each month run and that run's month string, matched index for index; both are
	 * rebuilt by init.
	 */
	private int[] mSectionIndices;
    private String[] mSectionLetters;
    

	public MyRedDetailAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
		olocations= new ArrayList<MyRedDetailEntity>();
	}
	
	/**
	 * 根据数据源的月份初始化 mSectionIndices 和 mSectionLetters
	 */
	private void init() {
		// Indices must come first, because getSectionLetters reads mSectionIndices to pick the
		// month at each run start.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}
	
	/**
	 * Returns the first position of each run of equal months, or an empty array when the list is empty.
	 * Example: months "3","3","2","2","2" give {0, 2}.
	 */
	private int[] getSectionIndices() {
		if(this.olocations==null||this.olocations.size()==0)return new int[0];
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String lastFirstChar = olocations.get(0).month;
		sectionIndices.add(0);
		for (int i = 1; i < olocations.size(); i++) {
			if (!olocations.get(i).month.equals(lastFirstChar)) {
				lastFirstChar = olocations.get(i).month;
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
		if(this.olocations==null||this.olocations.size()==0)return new String[0];
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = olocations.get(mSectionIndices[i]).month;
		}
		return letters;
	}

	public void clear() {
		if (olocations != null) {
			olocations.clear();
		}
		// An emptied list gets no sections, so getPositionForSection returns 0 and getSections is
		// empty.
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
		// Returns the record's month string, not the record itself.
		return  olocations.get(position).month;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<MyRedDetailEntity> getList() {
		return olocations;
	}
	
	public class HeaderViewHolder {
		public TextView monthText;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		final HeaderViewHolder holder;//使用ViewHolder模式
		// 判断是否缓存
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView =mInflater.inflate(R.layout.header, parent, false);
			holder.monthText = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}		
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added: in March MONTH is 2 and currentMonth is
		// "3", which matches a record month of "3" but not "03".
		int month = cal.get(Calendar.MONTH)+1;
		String currentMonth=String.valueOf(month);
		if(currentMonth.equals(olocations.get(position).month)){
			holder.monthText.setText("本月");
		}else{
			holder.monthText.setText(olocations.get(position).month+"月");
		}		
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// 按整个月份分组，避免 1 月与 10~12 月共用同一表头
		return olocations.get(position).month.hashCode();
	}

	public static class DetailViewHolder {
		public TextView accountText;
		public TextView amountText;
		public TextView timeText;
		public TextView stateText;
		public ImageView signImage;
		public static ImageView setSignImage(DetailViewHolder holder,
				ImageView signImage) {
			holder.signImage = signImage;
			return signImage;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// view 重用
		final DetailViewHolder holder;// 使用ViewHolder模式

		// 判断是否缓存
		if (convertView == null) {
			holder = new DetailViewHolder();
			convertView = mInflater.inflate(R.layout.activity_cashrecord_item,
					parent, false);
			holder.accountText = (TextView) convertView
					.findViewById(R.id.cashreord_account);
			holder.amountText = (TextView) convertView
					.findViewById(R.id.cashreord_amount);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.cashreord_time);
			holder.stateText = (TextView) convertView
					.findViewById(R.id.cashreord_state);
			DetailViewHolder.setSignImage(holder,
					(ImageView) convertView.findViewById(R.id.detailsign));
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}
		MyRedDetailEntity ent = olocations.get(position);
		String oSinid=ent.orderno;
		// An order number of "0" gets the opened-packet label; any other value gets the
		// used-packet label plus that order number. orderno must not be null here.
		if(oSinid.equals("0")){
			holder.accountText.setText("已拆红包");
		}else{
			holder.accountText.setText("已使用红包，订单号："+ent.orderno);
		}		
		holder.amountText.setText("￥"+ent.amount);	
		holder.timeText.setText(AppUtil.formatJsonDateTime(ent.create_date));				
		holder.stateText.setText(ent.txt);
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Sections are rebuilt before observers are told, so headers and fast-scroll read arrays
		// that match the new data.
		init();
		super.notifyDataSetChanged();		
	}
	
	@Override
	public int getPositionForSection(int section) {
		if (mSectionIndices.length == 0) {
			return 0;
		}
		// Out-of-range sections are clamped: with indices {0, 2}, section 5 becomes 1 and returns
		// 2, and section -1 becomes 0 and returns 0.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first run start past the position and answers the run before it: with indices
		// {0, 2}, position 1 stops at i = 1 and returns 0, while position 4 passes every start and
		// returns the last section, 1.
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
}
