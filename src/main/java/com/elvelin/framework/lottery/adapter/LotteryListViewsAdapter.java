package com.elvelin.framework.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.lottery.entry.LotteryListEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import java.util.ArrayList;

/**
 * Adapter for the seller's own draw log: what was drawn and the prize.
 */
public class LotteryListViewsAdapter extends BaseAdapter {
	public UserEntity userEntity;
	public Context context;
	public ArrayList<LotteryListEntry> list;

	public LotteryListViewsAdapter(UserEntity userEntity, Context context) {
		this.userEntity = userEntity;
		this.context = context;
		this.list = new ArrayList<LotteryListEntry>();
	}

	@Override
	public int getCount() {
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public Object getItem(int location) {
		return this.list.get(location);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder;
		View view;
		if (convertView == null) {
			holder = new ListItemHolder();
			view = LayoutInflater.from(this.context).inflate(R.layout.activity_lottery_listview, null);
			holder.user = (TextView) view.findViewById(R.id.luck_j);
			holder.prize = (TextView) view.findViewById(R.id.luck_p);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ListItemHolder) view.getTag();
		}
		LotteryListEntry entry = this.list.get(position);
		holder.user.setText(entry.uname);
		holder.prize.setText(entry.pname);
		return view;
	}

	public class ListItemHolder {
		public TextView user;
		public TextView prize;
	}

	public ArrayList<LotteryListEntry> getList() {
		return this.list;
	}
}
