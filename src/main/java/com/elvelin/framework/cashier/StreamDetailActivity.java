/*
 * Shows the details of one payment fetched by order source and order number. onCreate builds the
 * custom action bar, binds the detail TextViews and takes the title from the "title" extra. It
 * then calls payment_details with the "order_source" and "source_order_no" extras. On a successful
 * response, the callback copies the fields of Data into the views, and one amount value fills all
 * four money fields.
 */
package com.elvelin.framework.cashier;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.StreamDetailResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;

public class StreamDetailActivity extends SuperActivity implements View.OnClickListener{
	private TextView amount;
	private TextView pay_time;
	private TextView order_no;
	private TextView store_name;
	private TextView sales_name;
	private TextView pay_type;
	private TextView amount_total;
	private TextView amount_get;
	private TextView amount_pay;
	
	private UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_stream_detail);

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
		
		
		amount=findViewById(R.id.amount);
		pay_time=findViewById(R.id.pay_time);
		order_no=findViewById(R.id.order_no);
		store_name=findViewById(R.id.store_name);
		sales_name=findViewById(R.id.sales_name);
		pay_type=findViewById(R.id.pay_type);
		amount_total=findViewById(R.id.amount_total);
		amount_get=findViewById(R.id.amount_get);
		amount_pay=findViewById(R.id.amount_pay);
		
		userEntity = UserEntityStore.loadUserEntity();
		String title=getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.actionbar_title)).setText(title);
		
		// order_source is 0 when the extra is missing.
		payment_details(getIntent().getIntExtra("order_source", 0), getIntent().getStringExtra("source_order_no"));
	}

	private void payment_details(int ordesr_source, String source_order_no) {
		showProgressDialog(R.string.loading);
		JsonObject object = new JsonObject();
		object.addProperty("RewardTaskAction", "payment_details");
		// seller_id is parsed to an Integer from the stored user before the request is built.
		object.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
		object.addProperty("order_source", ordesr_source);
		object.addProperty("order_no", source_order_no);
		// The query goes to the reward service's URL and path, not to the retail service the order
		// list uses.
		AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.REWARD_URL, ApiConstants.REWARD_PATH, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int statusCode, String content, Throwable error) {
				try {
					hideProgressDialog();
					StreamDetailResponse response = JsonUtils.fromJson(content, StreamDetailResponse.class);
					// Success needs a parsed response, a non-empty Code and isSuccess(); otherwise
					// the server Message is shown, or a generic error if there is none.
					if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
						// The raw amount is appended to the "￥" sign without MoneyFormat, so an
						// amount of 20.5 shows as "￥20.5".
						amount.setText("￥"+response.Data.amount);
						pay_time.setText(response.Data.pay_time);
						order_no.setText(response.Data.order_no);
						store_name.setText(response.Data.store_name);
						sales_name.setText(response.Data.sales_name);
						pay_type.setText(response.Data.pay_type);
						// The total, received and paid fields all show the same Data.amount, since
						// the response provides no separate values for them.
						amount_total.setText("￥"+response.Data.amount);
						amount_get.setText("￥"+response.Data.amount);
						amount_pay.setText("￥"+response.Data.amount);
					} else {
						if (response != null && !TextUtils.isEmpty(response.Message)) {
							showToast(response.Message);
						} else {
							showToast(R.string.requesterror);
						}
					}
				} catch (Exception e) {
					// A failure such as a null Data is only logged, leaving the fields as they
					// were.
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

}
