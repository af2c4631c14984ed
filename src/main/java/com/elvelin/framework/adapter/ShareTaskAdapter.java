/*
 * Backs a list of share tasks, drawing each ShareEntiy into a recycled row whose child views are
 * cached in a ViewHolder stored as the row's tag. getView fills in reward text chosen by the
 * item's amount and reward types. It then compares two timestamps parsed by spritLong to decide
 * whether the remaining count shows, and writes the end time through simpleDate. The list starts
 * empty and is filled only through the live list that getmList returns.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.bounty.entiy.ShareEntiy;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ShareTaskAdapter extends BaseAdapter{
	private Context mContext;
	private List<ShareEntiy> mList;
	public ShareTaskAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<>();
	}
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}	
	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id is not stable when items are inserted or
		// removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// children are looked up once; a reused row hands back the same holder from its tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.share_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);			
			holder.awardShareMe = (TextView) convertView.findViewById(R.id.award_share_me);
			holder.title = (TextView) convertView.findViewById(R.id.share_item_title);
			holder.desc = (TextView) convertView.findViewById(R.id.share_desc);
			holder.startTime = (TextView) convertView.findViewById(R.id.share_start_time);
			holder.surplusIcon = (ImageView) convertView.findViewById(R.id.share_surplus_icon);
			holder.surplus = (TextView) convertView.findViewById(R.id.share_surplus);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ShareEntiy item = mList.get(position);
		if(item != null){
			ImageLoader2.loadImageWithOptions(mContext, item.getIcon(), holder.icon, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent,0);
			holder.title.setText(item.getTitle());
			// amount_type picks the unit and the amount getter: 1 reads red_amount as yuan red
			// packets, 2 reads virtual_amount, and 3 reads integral_amount as points. A
			// reward_type of 1 switches the bracketed note to the wording about a friend's first
			// open.
			switch (item.getAmount_type()) {
			case 1:
				holder.desc.setText("分享奖励"+item.getReward_total()+"元红包");
				holder.awardShareMe.setVisibility(View.VISIBLE);
				if (item.getReward_type() == 1) {
					holder.awardShareMe.setText("(好友首次打开奖你"+item.getRed_amount()+"元红包)");
				} else {
					holder.awardShareMe.setText("(分享奖励"+item.getRed_amount()+"元红包)");
				}
				break;
			case 2:
				holder.desc.setText("分享奖励"+item.getReward_total()+"私房钱");
				holder.awardShareMe.setVisibility(View.VISIBLE);
				if (item.getReward_type() == 1) {
					holder.awardShareMe.setText("(好友首次打开奖你"+item.getVirtual_amount()+"元私房钱)");
				} else {
					holder.awardShareMe.setText("(分享奖励"+item.getVirtual_amount()+"元私房钱)");
				}
				break;
			case 3:
				holder.desc.setText("分享奖励"+item.getReward_total()+"积分");
				holder.awardShareMe.setVisibility(View.VISIBLE);
				if (item.getReward_type() == 1) {
					holder.awardShareMe.setText("(好友首次打开奖你"+item.getIntegral_amount()+"积分)");
				} else {
					holder.awardShareMe.setText("(分享奖励"+item.getIntegral_amount()+"积分)");
				}
				break;
			default:
				break;
			}
			String sysTime = item.getSys_date();
			String endTime = item.getEnd_time();
			// Both strings must hold a number inside parentheses, such as "(123)", or parsing
			// throws. The two checks below are complementary, so the surplus icon and count show
			// only while the system time is before the end time.
			long sysLong = Long.valueOf(spritLong(sysTime));
			long endLong = Long.valueOf(spritLong(endTime));
			if(sysLong >=endLong){
				holder.surplusIcon.setVisibility(View.GONE);
				holder.surplus.setVisibility(View.GONE);
			}
			if(sysLong<endLong){
				holder.surplusIcon.setVisibility(View.VISIBLE);
				holder.surplus.setVisibility(View.VISIBLE);
				holder.surplus.setText("剩余次数:"+item.getSurplus_number());
			}
			// The view named startTime is given the formatted end time.
			holder.startTime.setText(simpleDate(endLong));
		}	
		return convertView;
	}
	
	/**
	 * Treats time as epoch milliseconds and formats it with the device's default time zone and
	 * locale.
	 */
	public String simpleDate(long time){
		long startTime = Long.valueOf(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(startTime);
	} 
	
	// Extracts the text between the first "(" and ")", e.g. a timestamp in "/Date(...)/"
	public String spritLong(String time){
		// For "(123)" the start index is 1 and the end index is 4, which yields "123". Without ")"
		// the end index is -1 and substring throws.
		int StartNum = time.indexOf("(") +1;
		int EndNum = time.indexOf(")");
		return time.substring(StartNum, EndNum);
	}
	
	/**
	 * Returns the backing list itself, so items added to it appear once notifyDataSetChanged is
	 * called.
	 */
	public List<ShareEntiy> getmList() {
		return mList;
	}
	public static class ViewHolder{
		public ImageView icon;
		public TextView startTime;
		public TextView title;
		public TextView desc;
		public TextView surplus;
		public TextView awardShareMe;
		public ImageView surplusIcon;
	}
}
