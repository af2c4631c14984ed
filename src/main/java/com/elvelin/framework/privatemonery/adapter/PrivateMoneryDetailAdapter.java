/*
 * Adapter for the sticky-header list that groups money records by their month string. The activity
 * changes the backing list directly through getList and then calls notifyDataSetChanged. The
 * override of notifyDataSetChanged rebuilds the month section tables that SectionIndexer and the
 * headers rely on. Each row shows type, amount, date and activity type. Each header shows the
 * month, with the current month given its own label.
 */
package com.elvelin.framework.privatemonery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.privatemonery.entity.PrivateMoneryDetailEntity;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PrivateMoneryDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	
	private LayoutInflater mInflater;
	/**
	 * Owned here but changed from outside through getList. The section arrays stay in step only if
	 * notifyDataSetChanged follows each change.
	 */
	private List<PrivateMoneryDetailEntity> olocations;
	/**
	 * Start position of each run of equal months. mSectionLetters holds the matching month at the
	 * same index.
	 */
	private int[] mSectionIndices = new int[0];
	private String[] mSectionLetters = new String[0];

	public PrivateMoneryDetailAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.olocations = new ArrayList<PrivateMoneryDetailEntity>();
	}
	
	
	/**
	 * Only adjacent rows are compared. Months 5,5,4,4,4,3 give [0,2,5], and a month that comes
	 * back later starts a new section.
	 */
	private int[] getSectionIndices() {
		if(this.olocations == null || this.olocations.size() == 0){
			return null;
		}        
        
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String lastSection = this.olocations.get(0).month;
        sectionIndices.add(0);
        for (int i = 1; i < this.olocations.size(); i++) {
            if (!this.olocations.get(i).month.equals(lastSection)) {
                lastSection = this.olocations.get(i).month;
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
	
	if(this.olocations == null || this.olocations.size() == 0){
		return null;
	} 
	        // Reads mSectionIndices, so it must run after that field has been updated, as
	        // notifyDataSetChanged does.
	        String[] letters = new String[mSectionIndices.length];
	        for (int i = 0; i < mSectionIndices.length; i++) {
	        	letters[i] = this.olocations.get(mSectionIndices[i]).month;
	        }
	        return letters;
}
	
	public void clear() {
		if(this.olocations != null){
			this.olocations.clear();
			}
			this.mSectionIndices = new int[0];
			this.mSectionLetters = new String[0];
			notifyDataSetChanged();
		}
	
	@Override
	public int getCount() {
		return this.olocations.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's month string, not the entity.
		return this.olocations.get(position).month;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ItemHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ItemHolder();            
            convertView = mInflater.inflate(R.layout.activity_cashrecord_item, parent, false);
            itemHolder.account = (TextView) convertView.findViewById(R.id.cashreord_account);
            itemHolder.amount = (TextView) convertView.findViewById(R.id.cashreord_amount);
            itemHolder.time = (TextView) convertView.findViewById(R.id.cashreord_time);
            itemHolder.state = (TextView) convertView.findViewById(R.id.cashreord_state);           
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }        
        PrivateMoneryDetailEntity entity = this.olocations.get(position);
        itemHolder.account.setText(entity.type_txt);
        // The amount is formatted to two decimals and put after a currency sign.
        itemHolder.amount.setText("\uffe5"+AppUtil.formatDecimal(entity.amount,2));
        itemHolder.time.setText(AppUtil.formatJsonDateTime(entity.create_date));
        itemHolder.state.setText(entity.activity_type);        
        return convertView;
    }
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		
		final HeaderHolder holder;
	    if (convertView == null) {
	        holder = new HeaderHolder();
	        convertView = mInflater.inflate(R.layout.header, parent, false);
	        holder.headerText = (TextView) convertView.findViewById(R.id.text1);
	        convertView.setTag(holder);
	    } else {
	        holder = (HeaderHolder) convertView.getTag();
	    }
	    
	    // the current month is shown as "本月", others as "<month>月"
	    Calendar cal = Calendar.getInstance();
	    // Calendar.MONTH is zero-based, hence the +1. Only the month number is compared, not the
	    // year.
	    String mouth=String.valueOf(cal.get(Calendar.MONTH)+1);    
	    if(mouth.equals(this.olocations.get(position).month))
	    {
	    	holder.headerText.setText("本月");	    	
	    }else{
	    	 String headerText = this.olocations.get(position).month  + "月";
	 	    holder.headerText.setText(headerText);	 
	    }
	   
	    return convertView;
        }
	
	public class HeaderHolder {
	    public TextView headerText;
	}
	
	public class ItemHolder {
		public TextView account;
		public TextView amount;
		public TextView time;		
		public TextView state;	
    }
	

	@Override
	public long getHeaderId(int position) {
		// headers are grouped by month
		return this.olocations.get(position).month.hashCode();
	}
	
	
	 @Override
	    public void notifyDataSetChanged() {
	        // An empty list gives null from both builders; it is stored as empty arrays because the
	        // section methods below read .length.
	        int[] indices = getSectionIndices();
	        this.mSectionIndices = indices != null ? indices : new int[0];
	        String[] letters = getSectionLetters();
	        this.mSectionLetters = letters != null ? letters : new String[0];
	        super.notifyDataSetChanged();
	    }
	

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped. With [0,2,5], section 7 gives 5 and section -1 gives
		// 0.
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
		// Finds the first section start past the position and steps back one. With [0,2,5],
		// position 3 gives section 1. An empty table gives -1.
		for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		// Returns the stored array itself, not a copy.
		return mSectionLetters;
	}

	


	public List<PrivateMoneryDetailEntity> getList() {
		
		return this.olocations;
	}




	
}
