/*
 * Binds trade records to recycled list rows, showing face value, amount paid, creation time and a
 * state description coloured by state. Callers fill the initially empty list through getList, and
 * each row's views are found once and kept in a holder stored in the view's tag.
 */
package com.elvelin.framework.goldticket.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.goldticket.activity.entity.GoldTradeRecordEntity;
import com.selberix.rms.R;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<GoldTradeRecordEntity> list;

	private int index;

	public TradeRecordAdapter(Context context, int index)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<GoldTradeRecordEntity>();
		this.index = index;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public List<GoldTradeRecordEntity> getList()
	{
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		TradeRecordHolder holder;
		if (convertView == null)
		{
			holder = new TradeRecordHolder();
			convertView = inflater.inflate(R.layout.list_goldticket_trade_record_item, null);

			holder.amountText = (TextView) convertView.findViewById(R.id.goldticket_traderecord_item_amount);
			holder.payAmountText = (TextView) convertView.findViewById(R.id.goldticket_traderecord_item_pay_amount);
			holder.timeText = (TextView) convertView.findViewById(R.id.goldticket_traderecord_item_time);
			holder.stateDescText = (TextView) convertView.findViewById(R.id.goldticket_traderecord_item_state_desc);
			// Captures the layout's own text colours once per inflated row, so the default case
			// can restore them after a recycled row was tinted for another state.
			holder.defaultStateColors = holder.stateDescText.getTextColors();

			convertView.setTag(holder);
		} else
		{
			holder = (TradeRecordHolder) convertView.getTag();
		}

		final GoldTradeRecordEntity entity = list.get(position);
		holder.amountText
				.setText(context.getString(R.string.goldticket_traderecord_amount) + entity.goldstamp_amount);
		// Amounts are doubles, so a value of 50 shows as 50.0 after the label.
		holder.payAmountText.setText(context.getString(R.string.goldticket_traderecord_pay_amount) + entity.pay_amount);

		try
		{
			String timeStr = entity.createtime;
			// Same parsing as the gold ticket dates: the text between the first '(' and the last
			// ')' becomes the long timestamp, formatted to the minute.
			long timeStamp = Long.parseLong(timeStr.substring(timeStr.indexOf("(") + 1,
					entity.createtime.lastIndexOf(")")));

			String time = DateUtils.formatDate("yyyy-MM-dd HH:mm", timeStamp);

			holder.timeText.setText(context.getString(R.string.goldticket_traderecord_time) + time);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		holder.stateDescText.setText(entity.state_desc);
		// 0：待交易；1：交易中；2：回收中；3：已取消
		switch (entity.state)
		{
		case 1:
			holder.stateDescText.setTextColor(context.getResources().getColor(R.color.goldticket_state_red));
			break;
		case 2:
			holder.stateDescText.setTextColor(context.getResources().getColor(R.color.goldticket_state_blue));
			break;
		case 3:
			holder.stateDescText.setTextColor(context.getResources().getColor(R.color.goldticket_state_gray));
			break;
		default:
			holder.stateDescText.setTextColor(holder.defaultStateColors);
			break;
		}

		return convertView;
	}

	public class TradeRecordHolder
	{
		// 面额
		public TextView amountText;
		// 实付金额
		public TextView payAmountText;
		// 交易时间
		public TextView timeText;
		// 状态说明
		public TextView stateDescText;
		// 状态说明默认颜色
		public android.content.res.ColorStateList defaultStateColors;
	}
}
