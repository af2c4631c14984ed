/*
 * List adapter for one user's bounty participation records. Each row shows the task icon, title,
 * reward text, submit date, a usage count for multi-use tasks, and status images chosen by the
 * record's state code, and a rotary flag can override the badge. Rows are recycled through a
 * holder stored in the view tag. Each bind sets a fresh click listener that opens a web page for a
 * rotary draw or the task detail screen. The handler, runnable, time and file path fields are held
 * but not read by the methods here.
 */
package com.elvelin.framework.ixsania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.ixsania.entity.BountyPartUserRecordEntity;
import com.elvelin.framework.ixsania.launch.activity.LaunchItemActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.image2.ImageLoader2;
import app.util.StringUtils;

import java.util.ArrayList;

public class BountyPartUserRecordAdapter extends BaseAdapter {
	public Context context;
	public ArrayList<BountyPartUserRecordEntity> list;
	public final Handler handler = new Handler();
	public Runnable runnable;
	public double time;
	public String filePath;

	public BountyPartUserRecordAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<BountyPartUserRecordEntity>();
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return null != list ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public ArrayList<BountyPartUserRecordEntity> getList() {
		return list;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		final BountyPartUserRecordViewHolder holder;
		// A row is inflated only when no recycled view is given; its child views are found once
		// and kept in the holder so later binds only rebind data.
		if (convertView == null) {
			holder = new BountyPartUserRecordViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_ixsania_record, null);
			holder.recordImage = convertView.findViewById(R.id.record_img);
			holder.processImage = convertView
					.findViewById(R.id.record_liucheng);
			holder.rotaryButton = convertView
					.findViewById(R.id.ratory_btn);
			holder.date = convertView.findViewById(R.id.record_date);
			holder.usage = convertView.findViewById(R.id.record_use);
			holder.rewardText = convertView
					.findViewById(R.id.record_redbak);
			holder.moreText = convertView
					.findViewById(R.id.record_more);
			holder.name = convertView.findViewById(R.id.record_name);
			TextView lastDate = convertView
					.findViewById(R.id.record_lastdate);
			holder.buttonImage = convertView
					.findViewById(R.id.record_but);
			LinearLayout buttonBigLayout = convertView
					.findViewById(R.id.record_but_big);
			holder.parent = (LinearLayout) convertView
					.findViewById(R.id.bounty_record_parent);

			convertView.setTag(holder);
		} else {
			holder = (BountyPartUserRecordViewHolder) convertView.getTag();
		}
		final BountyPartUserRecordEntity record = list.get(position);

		// The icon is requested scaled to 60 by 60.
		ImageLoader2.loadScaled(holder.recordImage, record.icon, 60, 60, true);
		holder.name.setText(record.title);
		 
        // A negative amount shows the reward name followed by the pending text. Reward type 3
        // appends the raw amount with no currency suffix. Other types append the amount passed
        // through AppUtil.formatDecimal with precision 2, followed by the yuan string. An amount
        // of 0 takes the non-negative branch.
        if(record.amount >= 0){
             if( record.reward_type==  3){
                 holder.rewardText.setText(record.reward_name + record.amount);
             }else{
                 holder.rewardText.setText(record.reward_name+AppUtil.formatDecimal(record.amount+"",2) + context.getString(R.string.ixsania_part_yuan));
             }

         }else{
             // The appended Chinese text means the amount is still being calculated.
             holder.rewardText.setText(record.reward_name + "核算中");
         }
		// submit_date is passed through AppUtil.formatJsonDateTime before display.
		holder.date.setText(AppUtil.formatJsonDateTime(record.submit_date));

		// The else branch does not reset moreText's visibility, so a recycled row can keep the state
		// left by a previous record.
		if (record.t_type == 0) {
			holder.moreText.setVisibility(View.GONE);
			holder.usage.setVisibility(View.GONE);
		} else {
			// For multi-use tasks the usage line is the task label, then "X", then the join count:
			// a join_count of 3 gives label + "X3".
			holder.usage.setText(context
					.getString(R.string.ixsania_launch_mx_task) + "X"
					+ record.join_count);
			holder.usage.setVisibility(View.VISIBLE);
		}

		// State codes 2, 3, 4, 5 and 7 each set a badge and a flow image. Code 4 hides the reward
		// text. Code 5 colors the reward text with ixsania_more, and the other listed codes use
		// ixsania_reward_task.
		if (record.state == 2) {
			holder.buttonImage.setImageResource(R.drawable.pic_shenhezhong);
			holder.processImage.setImageResource(R.drawable.image_bountymissions_shz);
			holder.rewardText.setTextColor(context.getResources().getColor(
							R.color.ixsania_reward_task));
            holder.rewardText.setVisibility(View.VISIBLE);

		} else if (record.state == 3) {
			holder.buttonImage.setImageResource(R.drawable.pic_fuhezhong);
			holder.processImage.setImageResource(R.drawable.image_bountymissions_shz);
			holder.rewardText.setTextColor(context.getResources().getColor(
							R.color.ixsania_reward_task));
            holder.rewardText.setVisibility(View.VISIBLE);
		} else if (record.state == 4) {
			holder.buttonImage.setImageResource(R.drawable.pic_bohui);
            holder.processImage.setImageResource(R.drawable.image_bountymissions_wtg);
			holder.rewardText.setTextColor(context.getResources().getColor(
							R.color.ixsania_reward_task));
            holder.rewardText.setVisibility(View.GONE);
		} else if (record.state == 5) {
			holder.buttonImage.setImageResource(R.drawable.pic_yiwancheng);
			holder.processImage.setImageResource(R.drawable.image_bountymissions_rwwc);
			holder.rewardText.setTextColor(context.getResources().getColor(
					R.color.ixsania_more));
            holder.rewardText.setVisibility(View.VISIBLE);
		} else if (record.state == 7) {
			holder.buttonImage.setImageResource(R.drawable.pic_jiesu);
			holder.processImage.setImageResource(R.drawable.image_bountymissions_rwjs);
			holder.rewardText.setTextColor(context.getResources().getColor(
							R.color.ixsania_reward_task));
            holder.rewardText.setVisibility(View.VISIBLE);
		}
		// This check comes after the state branches so that a rotary record replaces the state
		// badge with the draw badge; the rotary button is visible only for such records.
		if(record.isrotary){
			holder.buttonImage.setImageResource(R.drawable.pic_daichoujiang);
			holder.rotaryButton.setVisibility(View.VISIBLE);
		}else{
			holder.rotaryButton.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so that it captures this row's record and not
		// the one the recycled view showed before.
		holder.parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// && short-circuits, so content_img is parsed only for rotary records. The web
				// page opens only when that value is 9 and rotaryurl is non-empty, so a matching
				// record with a blank URL does nothing on tap. Every other record opens the detail
				// screen.
				if(record.isrotary&&(9==Integer.parseInt(record.content_img))){
					if(StringUtils.isNotEmpty(record.rotaryurl)){
						// The query is appended after a "?", which assumes rotaryurl has no query
						// of its own: rotaryurl R with t_id 5, user_id 8 and id 42 gives
						// R?tid=5&sellerid=8&did=42.
						String url = new StringBuffer().append(record.rotaryurl).append("?tid="+String.valueOf(record.t_id)).append("&sellerid="+record.user_id).append("&did="+String.valueOf(record.id)).toString();
						context.startActivity(new Intent(context,
								WebViewActivity.class).putExtra(
								"url", url));
					}
				}else{
					// The detail screen gets every extra as a string: the record id, stateType "2"
					// and the record's current state under "restart". The task list adapter sends
					// stateType "1" and restart "0" instead.
					context.startActivity(new Intent(context,
							LaunchItemActivity.class).putExtra("id", ""+ record.id ).putExtra("stateType", "2").putExtra("restart",""+record.state));
				}
			}
		});

		return convertView;
	}

	/**
	 * Views found once for each inflated row and reused on every later bind of that row.
	 */
	public class BountyPartUserRecordViewHolder {
		public SimpleDraweeView recordImage;
		public ImageView processImage;
		public TextView rotaryButton;
		public TextView date;
		public TextView usage;
		public TextView rewardText;
		public TextView moreText;
		public TextView name;
		public ImageView buttonImage;
		public LinearLayout parent;
	}

}
