/*
 * Feeds a StickyListHeadersListView with wealth records grouped under month headers. Rows with
 * equal date-type strings get the same header id, and the header shows the month, or 本月 for the
 * current one, together with an amount. Each row shows the name or order type, the amount, the
 * time, a state text and, when the record has an order id, a marker.
 */
package com.elvelin.framework.myself.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.MyWealthEntry;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Wealth (subsidy/commission) records under sticky month headers, one header per run of equal
 * date types, as in MyYingShowAdapter.
 */
public class MyWealthAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private LayoutInflater mInflater;
	private List<MyWealthEntry> list;

	public MyWealthAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<MyWealthEntry>();
	}

	public List<MyWealthEntry> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the hash of the date type, or 0 when it is null. Rows must be ordered
		// so that equal date types sit next to each other, since headers group adjacent rows with
		// the same id.
		String datetype = list.get(position).getDatetype();
		return datetype == null ? 0 : datetype.hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.header, parent, false);
			text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		MyWealthEntry entry = list.get(position);
		// Calendar months count from 0, so 1 is added. In March, a date type of "3" gives 本月 and
		// "12" gives 12月.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		String title = String.valueOf(month).equals(entry.getDatetype()) ? "本月" : entry.getDatetype() + "月";
		// The amount comes from the row the header is built for and is formatted by AppUtil with 2
		// decimals. For example, a month_amount of 1234.5 is expected to show as ￥1234.50.
		text.setText(title + "  ￥" + AppUtil.formatDecimal(entry.month_amount + "", 2));
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WealthHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_cashrecord_item, parent, false);
			holder = new WealthHolder();
			holder.account = (TextView) convertView.findViewById(R.id.cashreord_account);
			holder.amount = (TextView) convertView.findViewById(R.id.cashreord_amount);
			holder.time = (TextView) convertView.findViewById(R.id.cashreord_time);
			holder.status = (TextView) convertView.findViewById(R.id.cashreord_state);
			holder.sign = (ImageView) convertView.findViewById(R.id.detailsign);
			convertView.setTag(holder);
		} else {
			holder = (WealthHolder) convertView.getTag();
		}

		MyWealthEntry entry = list.get(position);
		// The marker is shown only for records tied to an order id.
		holder.sign.setVisibility(TextUtils.isEmpty(entry.getOrderid()) ? View.GONE : View.VISIBLE);
		// Falls back to the order type name when the record has no name.
		holder.account.setText(TextUtils.isEmpty(entry.getName()) ? entry.getOrder_type_name() : entry.getName());
		holder.amount.setText("￥" + AppUtil.formatDecimal(entry.transaction_amount + "", 2));
		holder.time.setText(AppUtil.formatJsonDateTime(entry.getCreatetime()));
		holder.status.setText(entry.getStatetxt());
		return convertView;
	}

	public static class WealthHolder {
		public TextView account;
		public TextView amount;
		public TextView status;
		public TextView time;
		public ImageView sign;
	}
}
