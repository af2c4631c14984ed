package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.dialog.ImageDialogFragment;
import com.elvelin.framework.http.response.ShoppingShareResponse;
import com.elvelin.framework.http.response.entity.ShoppingShareEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.recharge.activity.RechargeOrderDetailActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.ShareDialog;
import app.image2.ClipboardUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import app.util.ViewBlur;

import org.json.JSONObject;

/**
 * 支付信息
 */
public class PayDetailActivity extends SuperActivity implements android.view.View.OnClickListener {
	public TextView payStateTv, payMoney_numTv, person_nameTv, person_phoneTv, person_adressTv, order_noTv, scoreTv;
	public ImageView title_img;
	public String orderNo, order_state, order_no;
	public Button orderDetailBtn, continueBuyBtn, returnBtn;
	public UserEntity userEntity;
	public AddressEntity addressEntity;
	public long totalScore;
	public String price;
	public double priceValue;
	private String payState;
	private boolean is_stage;
	private int ordertype;
	private String order_or_hf;

	private double order_amount;

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_paysucess);
		getData();
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.belvonia_order_pay_detail);
		findViewById(R.id.actionbar_back).setVisibility(View.GONE);
		initView();
		addlistener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
		filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
				ViewBlur.blurView(PayDetailActivity.this, (ViewGroup) findViewById(R.id.main));
			}else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
				ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
			}
		}
	};

	private void addlistener() {
		orderDetailBtn.setOnClickListener(this);
		continueBuyBtn.setOnClickListener(this);
		findViewById(R.id.order_paysucess_continuePayBtn).setOnClickListener(this);
		findViewById(R.id.order_paysucess_returnBtn).setOnClickListener(this);
	}

	private void getData() {
		Intent intent = getIntent();
		userEntity = UserEntityStore.loadUserEntity();
		order_no = intent.getStringExtra("order_no");
		orderNo = intent.getStringExtra("orderNo");
		price = intent.getStringExtra("total_fee");
		priceValue = Double.parseDouble(price) / 100;
		addressEntity = (AddressEntity) intent.getSerializableExtra("AddressEntity");
		payState = intent.getStringExtra("PayState");
		totalScore = intent.getLongExtra("totalScore", 0);
		is_stage = intent.getBooleanExtra("is_stage", false);
		ordertype = getIntent().getIntExtra("ordertype", 0);
		order_amount = getIntent().getDoubleExtra("order_amount", 0);
		if (!TextUtils.isEmpty(payState) && payState.equals("com.selberix.rms.ACTION_SUCCESS")) {
			if (ordertype == 0 || ordertype == 2) {
				showFHBDialog();
			}
		}
	}

	private void initView() {
		payStateTv = (TextView) findViewById(R.id.order_paysucess_title_payTv);
		payMoney_numTv = (TextView) findViewById(R.id.order_paysucess_payMoney_num);
		person_nameTv = (TextView) findViewById(R.id.order_paysucess_payperson_name);
		person_phoneTv = (TextView) findViewById(R.id.order_paysucess_payperson_phone);
		person_adressTv = (TextView) findViewById(R.id.order_paysucess_payperson_adress);
		order_noTv = (TextView) findViewById(R.id.order_paysucess_order_no);
		title_img = (ImageView) findViewById(R.id.order_paysucess_title_img);
		orderDetailBtn = (Button) findViewById(R.id.order_paysucess_orderDetailBtn);
		continueBuyBtn = (Button) findViewById(R.id.order_paysucess_continueBuyBtn);
		scoreTv = (TextView) findViewById(R.id.order_paysucess_payMoney_score);
		order_or_hf = PrefsManager.getInstance().getPrefs().getString("order_or_hf", "1");
		payMoney_numTv.setText("" + ClipboardUtil.formatPrice(priceValue));
		person_nameTv.setText(addressEntity.accept_name);
		person_phoneTv.setText(addressEntity.mobile);
		if (totalScore == 0) {
			scoreTv.setVisibility(View.GONE);
		} else {
			scoreTv.setVisibility(View.VISIBLE);
			scoreTv.setText("" + totalScore);
		}
		String province_name = addressEntity.province_name;
		String city_name = addressEntity.city_name;
		String area_name = addressEntity.area_name;
		String address = addressEntity.address;
		String adress =
				province_name
						+ ((TextUtils.isEmpty(city_name) || city_name.equals("")) ? "" : city_name)
						+ area_name + address;
		person_adressTv.setText(adress);
		order_noTv.setText(orderNo);
		if (payState.equals("com.selberix.rms.ACTION_SUCCESS")) {

			((ImageView) findViewById(R.id.order_paysucess_title_img))
					.setImageResource(R.drawable.order_ok_big_icon);
			payStateTv.setText("");
			order_state = "";
			findViewById(R.id.order_paysucess_returnBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_continueBuyBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_continuePayBtn).setVisibility(View.INVISIBLE);
			findViewById(R.id.order_paysucess_orderDetailBtn)
					.setBackgroundResource(R.drawable.belvonia_putaway_bg_green);
			findViewById(R.id.order_paysucess_continueBuyBtn)
					.setBackgroundResource(R.drawable.belvonia_putaway_bg_green);
			findViewById(R.id.order_paysucess_returnBtn)
					.setBackgroundResource(R.drawable.belvonia_putaway_bg_green);
		} else if (payState.equals("com.selberix.rms.ACTION_FAIL")) {
			((ImageView) findViewById(R.id.order_paysucess_title_img))
					.setImageResource(R.drawable.order_error_big_icon);
			payStateTv.setText("");
			order_state = "";
			findViewById(R.id.order_paysucess_returnBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_continueBuyBtn).setVisibility(View.INVISIBLE);
			findViewById(R.id.order_paysucess_continuePayBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_orderDetailBtn)
					.setBackgroundResource(R.drawable.belvonia_putaway_bg);
			findViewById(R.id.order_paysucess_continuePayBtn)
					.setBackgroundResource(R.drawable.belvonia_putaway_bg);
			findViewById(R.id.order_paysucess_returnBtn)
					.setBackgroundResource(R.drawable.belvonia_putaway_bg);
		} else if (payState.equals("com.selberix.rms.ACTION_CANCEL")) {
			((ImageView) findViewById(R.id.order_paysucess_title_img))
					.setImageResource(R.drawable.order_error_big_icon);
			payStateTv.setText("");
			order_state = "";
			findViewById(R.id.order_paysucess_returnBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_continueBuyBtn).setVisibility(View.INVISIBLE);
			findViewById(R.id.order_paysucess_continuePayBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_orderDetailBtn)
					.setBackgroundResource(R.drawable.belvonia_putaway_bg);
			findViewById(R.id.order_paysucess_continuePayBtn)
					.setBackgroundResource(R.drawable.belvonia_putaway_bg);
			findViewById(R.id.order_paysucess_returnBtn)
					.setBackgroundResource(R.drawable.belvonia_putaway_bg);
		}
		
		if (order_or_hf.equals("2")) {
			person_nameTv.setVisibility(View.GONE);
			person_adressTv.setVisibility(View.GONE);
		} else {
			person_nameTv.setVisibility(View.VISIBLE);
			person_adressTv.setVisibility(View.VISIBLE);
		}
		 
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.order_paysucess_orderDetailBtn:
			if (order_or_hf.equals("2")) {
				intent.setClass(PayDetailActivity.this, RechargeOrderDetailActivity.class);
				intent.putExtra("order_state", order_state);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("order_no", orderNo);
			} else {
				intent.setClass(PayDetailActivity.this, OrderManagerDetailActivity.class);
				intent.putExtra("order_state", order_state);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("order_no", order_no);
			}
			startActivity(intent);
			break;
		case R.id.order_paysucess_continueBuyBtn:
			intent.setClass(PayDetailActivity.this, TabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("UserEntity", userEntity);
			startActivity(intent);
			break;
		case R.id.order_paysucess_returnBtn:
			intent.setClass(PayDetailActivity.this, TabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("UserEntity", userEntity);
			startActivity(intent);
			finish();
			break;
		case R.id.order_paysucess_continuePayBtn:
			intent.putExtra("UserEntity ", userEntity);
			intent.putExtra("totalPrice", String.valueOf(priceValue));
			intent.putExtra("AddressEntity", addressEntity);
			intent.putExtra("pay_orderId", order_no);
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDEROTHERRETURN");
			if (is_stage) {
				intent.setClass(PayDetailActivity.this, WebViewStagePayActivity.class);
			} else {
				intent.putExtra("ordertype", ordertype);
				intent.setClass(PayDetailActivity.this, PayActivity.class);
			}
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	// Requests the shop red packet for the paid order and shows its share dialog
	private void showFHBDialog(){
		try {
			showProgressDialog(R.string.loading);
            JSONObject json = new JSONObject();
            json.put("fc_action", "send_shop_red");
            json.put("order_id", orderNo);
            json.put("order_amount", order_amount);
            json.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance()
                    .post2(json.toString(), ApiConstants.SHOP_RED_PATH, ApiConstants.REQUEST_FORMAT, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            hideProgressDialog();
                            try {
                                handleShareResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

						final void handleShareResponse(String content) throws Exception{
							ShoppingShareResponse response = JsonUtils.fromJson(content, ShoppingShareResponse.class);
							if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")){
								showShareDialog(response.Data);
							} else if (response != null && !TextUtils
									.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    });

        } catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showShareDialog(final ShoppingShareEntity share) {
		ImageDialogFragment fragment = ImageDialogFragment.newInstance(share.publicity_img, 250, 394);
		fragment.setClickListener(new ImageDialogFragment.OnClickListener() {
			@Override
			public void onClick() {
				sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
				ShareDialog shareDialog = ShareDialog
						.newStatusInstance(1, share.img,
								share.url, share.title,
								share.content, "");
				shareDialog.show(getSupportFragmentManager(), ShareDialog.class.getName());
			}
		});
		fragment.show(getSupportFragmentManager(), ImageDialogFragment.class.getName());
	}
}
