/*
 * Supplies a ListView with one row per already-paid pay way, showing its name and an amount label
 * whose text and colour depend on payState. Rows are recycled through the view tag, which holds
 * the ViewHolder created when the row was first inflated.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.v2.viewmodel.PayActivity3VM;
import com.selberix.rms.R;

import app.util.NumberFormatter;

import java.util.List;

public class PayWayPayedAdapter extends BaseAdapter {

	public List<PayActivity3VM.PayWay> payWays;

	public PayWayPayedAdapter(List<PayActivity3VM.PayWay> payWays) {
		this.payWays = payWays;
	}

	@Override
	public int getCount() {
		return payWays == null ? 0 : payWays.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) holder = (ViewHolder) convertView.getTag();
		else {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.ui_pay3_payed_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		PayActivity3VM.PayWay item = getItem(position);
		holder.name.setText(item.name);
		String infoStr;
		int amountColor;
		// States 1 and 3 use 0xFFFF4444. State 1 still shows the formatted amount after its prefix
		// while state 3 shows only text. Any other state shows the bare amount in 0xFF191A1C.
		if (item.payState == 1) {
			amountColor = 0xFFFF4444;
			infoStr = "审核中：" + NumberFormatter.formatTwoDecimals(item.payAmount);
		} else if (item.payState == 3) {
			amountColor = 0xFFFF4444;
			infoStr = "支付失败";
		} else {
			amountColor = 0xFF191A1C;
			infoStr = NumberFormatter.formatTwoDecimals(item.payAmount);
		}
		holder.amount.setText(infoStr);
		holder.amount.setTextColor(amountColor);
		return convertView;
	}

	@Override
	public PayActivity3VM.PayWay getItem(int position) {
		return payWays.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position serves as the id.
		return position;
	}

	public static class ViewHolder {
		@BindView(R.id.name)
		public TextView name;
		@BindView(R.id.amount)
		public TextView amount;
		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
