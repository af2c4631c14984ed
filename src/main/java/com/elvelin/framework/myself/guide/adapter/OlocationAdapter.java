/*
 * Adapter for a sticky-header list of cash records grouped by datetype, which holds a month
 * number. init turns the current list order into sections, one for each run of equal datetype, and
 * notifyDataSetChanged runs init before notifying observers. Callers therefore change getList()
 * and then call notifyDataSetChanged. If one month's records are not contiguous, that month
 * becomes several sections. Headers show 本月 for the current month and "n月" for any other month.
 */
package com.elvelin.framework.myself.guide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.myself.guide.entry.MySelfCashRecordEntity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.image2.ClipboardUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class OlocationAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * Assigned once in the constructor and never reassigned; callers fill it through getList.
     */
    private List<MySelfCashRecordEntity> olocations;

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Start position of each section, in ascending order.
     */
    private int[] mSectionIndices;
    /**
     * Runs parallel to mSectionIndices and holds each section's datetype as a string.
     */
    private String[] mSectionLetters;

    public OlocationAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        olocations = new ArrayList<MySelfCashRecordEntity>();
    }

    @Override
    public int getPositionForSection(int index) {

        // This fails with NullPointerException before the first notifyDataSetChanged or clear,
        // while the arrays are still null.
        if (mSectionIndices.length == 0) {
            return 0;
        } else if (index >= mSectionIndices.length) {
            index = mSectionIndices.length - 1;
        } else if (index < 0) {
            index = 0;
        }
        return mSectionIndices[index];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first start beyond position and returns the section before it. Example: with
        // [0,3,7], position 4 gives 1, position 0 gives 0, and position 8 falls through and gives
        // 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    private int[] getSectionIndices() {
        if (olocations == null || olocations.size() == 0) {
            return new int[0];
        }
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // A new section starts wherever datetype changes. Example: datetypes 5,5,4,4,4,3 give
        // [0,2,5].
        int lastType = olocations.get(0).datetype;
        sectionIndices.add(0);
        for (int i = 1; i < olocations.size(); i++) {
            if (olocations.get(i).datetype != lastType) {
                lastType = olocations.get(i).datetype;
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
        if (olocations != null && olocations.size() != 0) {
            // Reads mSectionIndices, so it must run after getSectionIndices, the order init keeps.
            String[] letters = new String[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = String.valueOf(olocations.get(mSectionIndices[i]).datetype);
            }
            return letters;
        }
        return new String[0];
    }

    private void init() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    public void clear() {
        if (olocations != null) {
            olocations.clear();
        }
        // notifyDataSetChanged recomputes both arrays from the now-empty list anyway and yields
        // the same empty arrays.
        mSectionIndices = new int[0];
        mSectionLetters = new String[0];
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return olocations.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed datetype, not the entity.
        return olocations.get(i).datetype;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header_tixian_record, parent, false);
            holder.titleText = (TextView) convertView.findViewById(butterknife.R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder)convertView.getTag();
        }
        // Calendar.MONTH counts from zero, so adding 1 lines it up with datetype. Example: in May
        // it gives 5, and rows with datetype 5 get the 本月 header.
        if(Calendar.getInstance().get(Calendar.MONTH) + 1 == olocations.get(position).datetype){
            holder.titleText.setText("本月");
        }else {
            holder.titleText.setText(olocations.get(position).datetype + "月");
        }

        return convertView;
    }

    /**
     * The month number itself is the header id, so each month gets its own header.
     */
    @Override
    public long getHeaderId(int position) {
        //the month value serves as the header id
        return olocations.get(position).datetype;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListItemViewHolder holder;
        if(view == null) {
            holder = new ListItemViewHolder();
            view = mInflater.inflate(R.layout.activity_cashrecords_item, viewGroup, false);
            holder.typeIcon = (ImageView)view.findViewById(R.id.type);
            holder.nicknameText = (TextView)view.findViewById(R.id.nickname);
            holder.amountText = (TextView)view.findViewById(R.id.amount);
            holder.createTimeText = (TextView)view.findViewById(R.id.createtime);
            holder.companyNameText = (TextView)view.findViewById(R.id.companyName);
            holder.stateText = (TextView)view.findViewById(R.id.state);

            view.setTag(holder);
        } else {
            holder = (ListItemViewHolder) view.getTag();
        }

        // Rows are recycled, so typdid values other than 2 and 3 clear the icon explicitly.
        MySelfCashRecordEntity entity = olocations.get(i);
        // Other typdid values show no icon.
        if(TextUtils.equals(entity.typdid, "2")){
            holder.typeIcon.setImageResource(R.drawable.alipay_committed);
        } else if(TextUtils.equals(entity.typdid, "3")){
            holder.typeIcon.setImageResource(R.drawable.wechat_committed);
        } else {
            holder.typeIcon.setImageDrawable(null);
        }
        // A null or empty nickname leaves only the " 提现" suffix.
        holder.nicknameText.setText((TextUtils.isEmpty(entity.Nickname) ? "" : AppUtil.decodePercentString(entity.Nickname)) + " 提现");
        holder.amountText.setText(mContext.getString(R.string.money) + ClipboardUtil.formatPrice(entity.amount));
        holder.createTimeText.setText(AppUtil.formatJsonDateTime(entity.createtime));
        holder.companyNameText.setText(entity.companyName);
        holder.stateText.setText(entity.statetxt);
        return view;
    }

    public List<MySelfCashRecordEntity> getList(){
        return olocations;
    }

    public class ListItemViewHolder {

        public ImageView typeIcon;
        public TextView nicknameText;
        public TextView amountText;
        public TextView createTimeText;
        public TextView companyNameText;
        public TextView stateText;
    }

    public class HeaderViewHolder {
        public TextView titleText;
    }



    @Override
    public void notifyDataSetChanged()
    {
        // Sections are rebuilt before observers are notified, so the list reads fresh section data
        // during its refresh.
        this.init();
        super.notifyDataSetChanged();
    }


}
