/*
 * Backs a sticky-header list of score records grouped by month, and also serves as a
 * SectionIndexer over the same groups. Callers change the list from getList and then call
 * notifyDataSetChanged, which first rebuilds section start indices and month labels from the
 * current rows. Rows of one month must be adjacent to form one group. Rows show an order number or
 * text, amount, time and state; headers show the month or a this-month label.
 */
package com.elvelin.framework.evlazo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.evlazo.entry.EvlaZoEntry;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyScoreDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter,
        SectionIndexer {
    private List<EvlaZoEntry> olocations;
    private LayoutInflater mInflater;

    /**
     * Start position of each run of equal month values, in list order; mSectionLetters holds that
     * run's month at the same index.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;

    public MyScoreDetailAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
        this.olocations = new ArrayList<EvlaZoEntry>();
    }

    /**
     * Scans once, recording each index where month differs from the row before. For example,
     * months 3,3,2,2,2,1 give starts 0,2,5. Only adjacent rows are grouped, so a month that
     * reappears later starts a new section. An empty list returns null.
     */
    private int[] getSectionIndices() {

        if (olocations == null || olocations.size() == 0) {
            return null;
        }
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String tmp = olocations.get(0).month;
        sectionIndices.add(0);
        for (int i = 1; i < olocations.size(); i++) {
            if (!olocations.get(i).month.equals(tmp)) {
                tmp = olocations.get(i).month;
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
     * Reads mSectionIndices, so it must run after getSectionIndices, as init orders it. For the
     * starts 0,2,5 above it gives 3,2,1.
     */
    private String[] getSectionLetters() {

        if (olocations == null || olocations.size() == 0) {
            return null;
        }

        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = olocations.get(mSectionIndices[i]).month;
        }
        return letters;
    }

    private void init() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    public void clear() {
        if (this.olocations != null)
            this.olocations.clear();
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
        // Returns the row's month string, not the entry; the entry itself is reached through
        // getList.
        return olocations.get(position).month;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<EvlaZoEntry> getList() {
        return olocations;
    }

    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range sections are clamped. With starts 0,2,5, section 7 becomes 2 and returns 5,
        // and section -1 becomes 0 and returns 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start greater than position. With starts 0,2,5,
        // position 3 stops at 5 and returns 1, while position 6 passes every start and returns 2.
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
        // Sections are rebuilt before the base class notifies observers, so the list and the
        // indexer see the same data.
        init();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        if (convertView == null) {
            holder = new DetailViewHolder();
            convertView = mInflater.inflate(R.layout.activity_cashrecord_item, parent, false);
            holder.account = convertView.findViewById(R.id.cashreord_account);
            holder.amount = convertView.findViewById(R.id.cashreord_amount);
            holder.time = convertView.findViewById(R.id.cashreord_time);
            holder.state = convertView.findViewById(R.id.cashreord_state);
            holder.setSignImage((ImageView) convertView.findViewById(R.id.detailsign));
            convertView.setTag(holder);
        }
        else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        final EvlaZoEntry oEntity = olocations.get(position);
        // Rows without an order number show their text in the account field and hide the sign
        // image; rows with one show the number and the image. Both branches set visibility because
        // rows are recycled.
        if (TextUtils.isEmpty(oEntity.order_no)) {
            holder.account.setText(oEntity.txt);
            holder.getSignImage().setVisibility(View.GONE);
        }
        else {
            holder.account.setText(oEntity.order_no);
            holder.getSignImage().setVisibility(View.VISIBLE);
        }
        holder.amount.setText(oEntity.num);
        holder.time.setText(AppUtil.formatJsonDateTime(oEntity.createtime));
        holder.state.setText(oEntity.txt);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // header id is derived from the whole month value
        return olocations.get(position).month.hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder uHolder;
        if (convertView == null) {
            uHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            uHolder.title = convertView.findViewById(R.id.text1);
            convertView.setTag(uHolder);
        }
        else {
            uHolder = (HeaderViewHolder) convertView.getTag();
        }

        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; March gives 3. A row's month
        // must equal that exact text, with no leading zero, to get the this-month label. Only the
        // month number is compared, not the year.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (String.valueOf(currentMonth).equals(olocations.get(position).month)) {
            uHolder.title.setText("本月");
        }
        else {
            uHolder.title.setText(olocations.get(position).month + "月");
        }
        return convertView;
    }

    public class DetailViewHolder {
        public TextView amount;
        public TextView account;
        public TextView time;
        public TextView state;
        public ImageView signImage;

        public ImageView getSignImage() {
            return signImage;
        }

        public void setSignImage(ImageView signImage) {
            this.signImage = signImage;
        }
    }

    public class HeaderViewHolder {
        public TextView title;
    }
}
