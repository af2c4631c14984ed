/*
 * Binds LaunchPartMXEntity rows held in a public list that callers fill through getList before
 * refreshing. getView reuses a ViewHolder per row view and loads the round avatar. It shows the
 * join time with a label, a repeat count only when nonzero, the reward name with the amount to two
 * decimals, and a state badge picked from four drawables. Each row's click opens
 * LaunchAuditTaskActivity with the whole entity as the "LaunchPartMXEntity" extra.
 */
package com.elvelin.framework.ixsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.ixsania.entity.LaunchPartMXEntity;
import com.elvelin.framework.ixsania.launch.activity.LaunchAuditTaskActivity;
import com.selberix.rms.R;

import app.image2.AvatarLoader;
import app.util.AppUtil;

import java.util.ArrayList;

/**
 * Adapter for the participants of a task the seller launched (明细): avatar, name, join time,
 * repeat count, reward and state. Tapping a row opens LaunchAuditTaskActivity for that entry.
 */
public class LaunchPartMXAdapter extends BaseAdapter {
	public Context context;
	public ArrayList<LaunchPartMXEntity> list;

	public LaunchPartMXAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<LaunchPartMXEntity>();
	}

	public int getCount() {
		// A null list is counted as empty rather than throwing.
		return null != list ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public ArrayList<LaunchPartMXEntity> getList() {
		return list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout parameters of the item layout are not
			// resolved against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.ixsania_new_launth_partmx_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.mximg);
			holder.name = (TextView) convertView.findViewById(R.id.mx_name);
			holder.time = (TextView) convertView.findViewById(R.id.mx_time);
			holder.num = (TextView) convertView.findViewById(R.id.mx_num);
			holder.amount = (TextView) convertView.findViewById(R.id.mx_amount);
			holder.state = (ImageView) convertView.findViewById(R.id.mx_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LaunchPartMXEntity entity = list.get(position);
		// 60 is the size handed to the loader, with ico_my_head as the fallback drawable.
		AvatarLoader.loadScaledRoundImage(context, entity.logo_url, holder.avatar, 60, R.drawable.ico_my_head);
		holder.name.setText(entity.nick_name);
		holder.time.setText(context.getString(R.string.ixsania_part_time) + entity.open_date);
		// A join count of 0 hides the repeat line; a count of 3, for example, shows the label
		// followed by "X3".
		if (entity.join_count != 0) {
			holder.num.setText(context.getString(R.string.ixsania_launch_mx_task) + "X" + entity.join_count);
			holder.num.setVisibility(View.VISIBLE);
		} else {
			holder.num.setVisibility(View.GONE);
		}
		// A null reward name is shown as nothing, so only the formatted amount remains.
		holder.amount.setText((entity.reward_name == null ? "" : entity.reward_name) + AppUtil.formatDecimal("" + entity.amount, 2));
		switch (entity.state) {
			case 2:
				holder.state.setImageResource(R.drawable.pic_daishenhe);
				break;
			case 4:
				holder.state.setImageResource(R.drawable.pic_bohui);
				break;
			case 5:
				holder.state.setImageResource(R.drawable.pic_yiwancheng);
				break;
			case 12:
				holder.state.setImageResource(R.drawable.pic_yichang);
				break;
			// Clearing the badge matters because a reused row view would otherwise keep the
			// previous row's state image.
			default:
				holder.state.setImageDrawable(null);
				break;
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// entity is final, so the listener sends the entry from this bind, not from a
				// later bind that reuses the view.
				context.startActivity(new Intent(context, LaunchAuditTaskActivity.class).putExtra("LaunchPartMXEntity", entity));
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView time;
		public TextView num;
		public TextView amount;
		public ImageView state;
	}
}
