package com.elvelin.framework.myself.commission.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import h.a.a.t0.commission.CommissionDetailEntity;
import app.image2.ClipboardUtil;

import java.util.ArrayList;

public class MySelfCommissionDetailAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<CommissionDetailEntity> list;
	public boolean selectable;
	public String filePath;
	public String producturl;
	public UserEntity userEntity;

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public boolean selectAll;

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public MySelfCommissionDetailAdapter(Context context) {
		this.userEntity = userEntity;
		this.context = context;
		this.list = new ArrayList<CommissionDetailEntity>();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public ArrayList<CommissionDetailEntity> getList() {
		return list;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		DetailViewHolder vh;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.myself_commission_detail_item, null);
			vh = new DetailViewHolder();
			vh.monthText = (TextView) v
					.findViewById(R.id.myself_commission_detail_item_month);
			vh.shopsCountText = (TextView) v
					.findViewById(R.id.myself_commission_detail_item_shopsCount);
			vh.salesText = (TextView) v
					.findViewById(R.id.myself_commission_detail_item_sales);
			vh.totalSalesText = (TextView) v
					.findViewById(R.id.myself_commission_detail_item_Tc_totalSales);

			vh.invitePercentageText = (TextView) v
					.findViewById(R.id.myself_mycut_shops_detail_item_inviteSales_percentage);

			vh.inviteSalesText = (TextView) v
					.findViewById(R.id.myself_commission_detail_item_inviteSales);
			vh.salesComPercentageText = (TextView) v
					.findViewById(R.id.myself_mycut_shops_detail_item_sales_com_percentage);

			vh.salesTcText = (TextView) v
					.findViewById(R.id.myself_mycut_shops_detail_item_sales_tc);
			vh.inviteProgressBar = (ProgressBar) v
					.findViewById(R.id.myself_commission_detail_item_inviteSales_ProgressBar);

			vh.salesProgressBar = (ProgressBar) v
					.findViewById(R.id.myself_mycut_shops_detail_item_sales_ProgressBar);

			v.setTag(vh);
		} else {
			vh = (DetailViewHolder) v.getTag();
		}
		CommissionDetailEntity entity = list.get(position);
		vh.monthText.setText(entity.getDates());
		vh.shopsCountText.setText(entity.getNum() + "");
		vh.salesText.setText(ClipboardUtil.formatPrice(entity.getAmount()));

		double invite_com = entity.getInviteCom();
		double sales_com = entity.getSalesCom();
		double totalSum = invite_com + sales_com;
		vh.totalSalesText.setText(ClipboardUtil.formatPrice(totalSum));

		vh.invitePercentageText.setText(ClipboardUtil
				.formatPrice(totalSum == 0 ? 0 : invite_com / totalSum * 100.0) + "%");
		vh.inviteSalesText.setText(ClipboardUtil.formatPrice(entity
				.getInviteCom()));

		vh.salesComPercentageText.setText(ClipboardUtil
				.formatPrice(totalSum == 0 ? 0 : sales_com / totalSum * 100.0) + "%");
		vh.salesTcText.setText(ClipboardUtil.formatPrice(entity.getSalesCom()));

		vh.inviteProgressBar.setMax((int) totalSum);
		vh.inviteProgressBar.setProgress((int) invite_com);

		vh.salesProgressBar.setMax((int) totalSum);
		vh.salesProgressBar.setProgress((int) sales_com);

		return v;
	}

	public class DetailViewHolder {
		public TextView monthText;
		public TextView shopsCountText;
		public TextView salesText;
		public TextView totalSalesText;
		public TextView invitePercentageText;
		public TextView inviteSalesText;
		public ProgressBar inviteProgressBar;

		public TextView salesComPercentageText;
		public TextView salesTcText;
		public ProgressBar salesProgressBar;

	}

}
