/*
 * Binds gold stamp entries to list rows, recycling row views through a holder kept in each view's
 * tag. The adapter owns an initially empty list that callers fill through getList. The index given
 * at construction sets the style of every row: 0, 1 and 2 pick background images and the state
 * text colour, while 3 shows a checkbox and state icon in place of the state text. Each bind
 * formats the validity dates and attaches two listeners: the state text can open TradeActivity,
 * and the checkbox writes its state back into the entry.
 */
package com.elvelin.framework.goldticket.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.goldticket.activity.TradeActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class GoldTicketAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Filled by callers through getList; getCount and getView read it directly, so changes show
	 * only once the adapter is told its data changed.
	 */
	private List<GoldStampEntity> list;
	private UserEntity userEntity;

	/**
	 * Fixed for the adapter's lifetime; any value other than 3 gets the non-edit visibility, and
	 * values outside 0 to 2 change no backgrounds.
	 */
	private int index;

	public GoldTicketAdapter(Context context, UserEntity userEntity, int index)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<GoldStampEntity>();
		this.userEntity = userEntity;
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
		// The position doubles as the id, so ids do not follow an entry when the list changes.
		return position;
	}

	public List<GoldStampEntity> getList()
	{
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		GoldTicketHolder holder;
		if (convertView == null)
		{
			holder = new GoldTicketHolder();
			convertView = inflater.inflate(R.layout.activity_goldticket_item, null);

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.activity_goldticket_choose);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.activity_goldticket_left);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.activity_goldticket_right);
			holder.noText = (TextView) convertView.findViewById(R.id.activity_goldticket_no);
			holder.amountText = (TextView) convertView.findViewById(R.id.activity_goldticket_amount);
			holder.totalAmountText = (TextView) convertView.findViewById(R.id.activity_goldticket_totalamount);
			holder.dateText = (TextView) convertView.findViewById(R.id.activity_goldticket_date);
			holder.stateText = (TextView) convertView.findViewById(R.id.activity_goldticket_state_txt);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.activity_goldticket_state_icon);

			convertView.setTag(holder);
		} else
		{
			holder = (GoldTicketHolder) convertView.getTag();
		}

		final GoldStampEntity entity = list.get(position);
		// 设置选定状态
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(entity.checked);

		// Index 3 is the edit mode; INVISIBLE hides the state text but keeps its space in the row.
		if (index == 3)
		{
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateText.setVisibility(View.INVISIBLE);

		} else
		{

			holder.checkBox.setVisibility(View.GONE);
			holder.stateIcon.setVisibility(View.INVISIBLE);
			holder.stateText.setVisibility(View.VISIBLE);
		}

		// Index 3 matches no case, so its rows keep the background images and text colour from the
		// layout.
		switch (index)
		{
		case 0:
			holder.leftImage.setBackgroundResource(R.drawable.gold_jp_yellow_long);
			holder.rightImage.setBackgroundResource(R.drawable.gold_jp_yellow_short);
			holder.stateText.setTextColor(context.getResources().getColor(R.color.goldticket_yellow));
			break;
		case 1:
			holder.leftImage.setBackgroundResource(R.drawable.gold_jp_orange_long);
			holder.rightImage.setBackgroundResource(R.drawable.gold_jp_red_short);
			holder.stateText.setTextColor(context.getResources().getColor(R.color.white));
			break;
		case 2:
			holder.leftImage.setBackgroundResource(R.drawable.gold_jp_gray_long);
			holder.rightImage.setBackgroundResource(R.drawable.gold_jp_gray_short);
			holder.stateText.setTextColor(context.getResources().getColor(R.color.white));
			break;
		}

		// Labels are joined with the raw field values, so a double amount of 100 shows as 100.0.
		holder.noText.setText(context.getString(R.string.goldticket_no) + entity.goldSpId);
		holder.amountText.setText(context.getString(R.string.goldticket_amount) + entity.amount);
		holder.totalAmountText.setText(context.getString(R.string.goldticket_totalamount) + entity.totalamount);

		try
		{
			String beginStr = entity.beginDt;
			// Takes the text between the first '(' and the last ')' as a long timestamp for
			// DateUtils; a string of the form X(1234)Y gives 1234.
			long beginTimeStamp = Long.parseLong(beginStr.substring(beginStr.indexOf("(") + 1,
					entity.beginDt.lastIndexOf(")")));
			String endStr = entity.endDt;
			long endTimeStamp = Long.parseLong(endStr.substring(endStr.indexOf("(") + 1,
					entity.endDt.lastIndexOf(")")));

			String beginDate = DateUtils.formatDate("yyyy-MM-dd", beginTimeStamp);
			String endDate = DateUtils.formatDate("yyyy-MM-dd", endTimeStamp);

			holder.dateText.setText(context.getString(R.string.goldticket_date) + beginDate + "～" + endDate);
		} catch (Exception e)
		{
			holder.dateText.setText(context.getString(R.string.goldticket_date));
			e.printStackTrace();
		}

		holder.stateText.setText(entity.btn_txt);

		holder.stateText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only tabs 0 and 1 with entry state 1 open a trade; any other click does nothing.
				if (index == 0 || index == 1)
				{
					if (entity.state == 1)
					{ // 去交易
						// The entry is passed whole as a Serializable extra, with the tab index as
						// type.
						context.startActivity(new Intent(context, TradeActivity.class).putExtra("entity", entity)
								.putExtra("type", index));
					}
				}
			}
		});

		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The listener is rebuilt on every bind, so the captured position always belongs
				// to the entry now shown in this row.
				list.get(position).checked = isChecked;
			}
		});

		return convertView;
	}

	public class GoldTicketHolder
	{
		// 复选框
		public CheckBox checkBox;
		// 金票左边的背景图
		public ImageView leftImage;
		// 金票右边的背景图
		public ImageView rightImage;
		// 金票编号
		public TextView noText;
		// 金票面值
		public TextView amountText;
		// 累计支持
		public TextView totalAmountText;
		// 有效期
		public TextView dateText;
		// 状态按钮
		public TextView stateText;
		public ImageView stateIcon;
	}
}
