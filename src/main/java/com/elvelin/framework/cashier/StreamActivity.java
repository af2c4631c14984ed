/*
 * Shows today's sales orders for one seller as a list, with their summed amount and count in a
 * header. onCreate builds the custom action bar and the RecyclerView with a StreamAdapter, then
 * picks the seller id and calls get_saleorders. The seller id comes from an optional serialized
 * "entity" extra, or else from the stored user. The request callback adds up summoney over the
 * returned orders, fills the two header texts and replaces the adapter's list in place. Tapping a
 * row opens OrderDetailActivity for that order, passing the same seller, state and order source
 * the request used.
 */
package com.elvelin.framework.cashier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.StreamResponse;
import com.elvelin.framework.cashier.response.entity.ShopInfodyEntity;
import com.elvelin.framework.cashier.response.entity.StreamEntity;
import com.elvelin.framework.cashier.v2.OrderDetailActivity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.MoneyFormat;
import app.util.UserEntityStore;
import h.a.a.cashier.icon.PayChannelIcons;
import app.api.ApiConstants;

import java.util.ArrayList;
import java.util.List;

public class StreamActivity extends SuperActivity implements View.OnClickListener{
	private TextView amout;
	private TextView num;
	private RecyclerView mRecyclerView;
	private UserEntity userEntity;
	private StreamAdapter adapter;

	private ShopInfodyEntity entity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_stream);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		toolbar.setLayoutParams(params);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.actionbar_view, null);
		view.setBackgroundResource(R.drawable.dot_white_line_bottom);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		actionBar.setCustomView(view, layout);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.cashier_stream_title);

		amout = findViewById(R.id.amout);
		num = findViewById(R.id.num);

		mRecyclerView = findViewById(android.R.id.list);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setNestedScrollingEnabled(false);

		userEntity = UserEntityStore.loadUserEntity();
		// entity is null when no "entity" extra is passed; the adapter and the request then both
		// fall back to the stored user's seller id, so the list and the detail screen it opens use
		// the same seller.
		entity = getIntent().hasExtra("entity") ? (ShopInfodyEntity) getIntent().getSerializableExtra("entity") : null;
		adapter = new StreamAdapter(this, entity != null ? entity.sellerid : userEntity.getSeller_id());
		mRecyclerView.setAdapter(adapter);
		get_saleorders();
	}

	private void get_saleorders() {
		showProgressDialog(R.string.loading);
		JsonObject object = new JsonObject();
		object.addProperty("RetailAction", "get_saleorders");
		// seller_id is sent as an Integer parsed from the stored user, while the "seller" field
		// below is sent as the string id.
		object.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
		object.addProperty("shopkeeperid", ((MaisidiApplication)getApplication()).getGlobalData().getShop().getValue().shopkeeperid);
		object.addProperty("ordersource", "erdj");
		object.addProperty("seller", entity != null ? entity.sellerid : userEntity.getSeller_id());
		// Offset "1" with a row count of Integer.MAX_VALUE asks for every matching order in one
		// page, so this screen does no paging.
		object.addProperty("offset", "1");
		object.addProperty("row", String.valueOf(Integer.MAX_VALUE));
		// Begin and end dates are both today's yyyy-MM-dd string, which limits the list to today's
		// orders.
		String today = DateUtils.formatNow("yyyy-MM-dd");
		object.addProperty("beginDt", today);
		object.addProperty("endDt", today);
		// State "3" and source "erdj" are the same values passed to OrderDetailActivity when a row
		// is tapped.
		object.addProperty("state", "3");
		AsyncHttpUtils.getInstance().post2(object.toString(), "RetailMainService", ApiConstants.RETAIL_URL, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int statusCode, String content, Throwable error) {
				try {
					// The dialog is hidden before parsing, so it closes even when parsing or a
					// view update throws.
					hideProgressDialog();
					StreamResponse response = JsonUtils.fromJson(content, StreamResponse.class);
					if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
						// A successful response with null or empty Data changes nothing, so the
						// header texts and the list keep what they showed before.
						if (response.Data != null && response.Data.size() != 0) {
							double amount = 0.0;
							for (StreamEntity item : response.Data) {
								// For example, two orders with summoney 12.5 and 7.5 give amount
								// 20.0, which is shown through money_param, and num then shows a
								// count of 2.
								amount += item.summoney;
							}
							amout.setText(String.format(getString(R.string.money_param), MoneyFormat.formatMoney(amount)));
							num.setText(String.format(getString(R.string.cashier_stream_total), String.valueOf(response.Data.size())));
							// The adapter's own list instance is cleared and refilled, and
							// notifyDataSetChanged redraws every row.
							adapter.getItems().clear();
							adapter.getItems().addAll(response.Data);
							adapter.notifyDataSetChanged();
						}
					} else {
						if (response != null && !TextUtils.isEmpty(response.Message)) {
							showToast(response.Message);
						} else {
							showToast(R.string.requesterror);
						}
					}
				} catch (Exception e) {
					// Exceptions here are only logged, with no toast.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back)
			onBackPressed();
	}
	
	/**
	 * Owns the list of orders that get_saleorders fills through getItems. sellerId is fixed at
	 * construction and forwarded to the detail screen. As an inner class it calls the enclosing
	 * activity's startActivity.
	 */
	public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.StreamViewHolder> {
		public List<StreamEntity> items;
		public LayoutInflater inflater;
		public Context context;
		public String sellerId;

		public StreamAdapter(Context context, String sellerId) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = new ArrayList<>();
			this.sellerId = sellerId;
		}
		
		public List<StreamEntity> getItems() {
			return items;
		}
		
		@Override
		public void onBindViewHolder(@NonNull StreamViewHolder holder, int position) {
			StreamEntity item = items.get(position);
			// A new listener is set on each bind so that it captures the item now at this
			// position, not the one a recycled holder showed before.
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, OrderDetailActivity.class)
							.putExtra("orderid", item.orderid)
							.putExtra("state", "3")
							.putExtra("seller", sellerId)
							.putExtra("ordersource", "erdj")
							.putExtra("fromStream", true));
				}
			});

			holder.payType.setText(item.payname);
			// The icon resource is chosen from the numeric paytype, while the label comes from
			// payname.
			holder.payTypeIcon.setImageResource(PayChannelIcons.getPayIcon(item.paytype));
			if (!TextUtils.isEmpty(item.saledate)) {
				// the timestamp sits between the parentheses of saledate
				String time = item.saledate.substring(item.saledate.indexOf("(") + 1, item.saledate.lastIndexOf(")"));
				try {
					holder.payTime.setText(DateUtils.formatDate("HH:mm:ss", Long.parseLong(time)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Holders are recycled, so the time text is cleared explicitly when saledate is
				// empty.
				holder.payTime.setText("");
			}
			holder.amount.setText(String.format(context.getString(R.string.money_param), MoneyFormat.formatMoney(item.summoney)));
		}

		@NonNull
		@Override
		public StreamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// The view is inflated with no parent, so the XML root's layout params are not
			// applied; StreamViewHolder sets its own width and height instead.
			View view = inflater.inflate(R.layout.activity_cashier_stream_item, null);
			return new StreamViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
		
		public class StreamViewHolder extends RecyclerView.ViewHolder {
			public LinearLayout content;
			public ImageView payTypeIcon;
			public TextView payType;
			public TextView payTime;
			public TextView amount;
			
			public StreamViewHolder(View itemView) {
				super(itemView);
				// The row gets full width and wrap-content height, because the inflated view has
				// no layout params.
				itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				content = itemView.findViewById(R.id.content);
				payTypeIcon = itemView.findViewById(R.id.pay_type_icon);
				payType = itemView.findViewById(R.id.pay_type);
				payTime = itemView.findViewById(R.id.pay_time);
				amount = itemView.findViewById(R.id.amount);
			}
		}
	}
}
