/*
 * Runs one payment for an order whose details come in through the launching Intent, such as order
 * ids, order type, amount, deposit and group-buy id. initView reads these values, registers a
 * receiver for the success, fail and cancel broadcasts, and then asks the server for the list of
 * pay channels. Tapping a channel row calls getPayInfo. That call hands off to the WeChat SDK,
 * AlipayTask, a web-pay screen, or an installment check through getHomecreditLimit and
 * getInstallmentAmount. The outcome comes back to this screen as one of the three broadcasts. The
 * receiver then picks the next screen or result by ordertype, so ordertype is the shared state
 * that steers both the requests and the navigation.
 */
package com.elvelin.framework.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.goldticket.activity.OrderDetailActivity;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.group.response.OpenGrouponResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.pay.dialog.PayDialogFragment;
import com.elvelin.framework.pay.entity.AlipayPayData;
import com.elvelin.framework.pay.entity.BankPayData;
import com.elvelin.framework.pay.entity.PayResult;
import com.elvelin.framework.pay.entity.PrepayData;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.pay.response.PayChannelResponse.PayChannelEntity;
import com.elvelin.framework.pay.response.PayChannelXiangHuaResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.SubmitEntity.WebpayUrlEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.stage.response.StageAmountResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.vip.VipPayResultActivity;
import com.elvelin.framework.web.WebViewPayActivity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.rms.R;

import app.ActivityStack;
import app.image2.ClipboardUtil;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import org.json.JSONObject;

/**
 * Every server call in this class posts a JSON body through AsyncHttpUtils.post2 and treats the
 * response as a success only when its Code equals "0000". Otherwise it shows the server's Message,
 * or a generic error when there is none.
 */
public class PayActivity extends SuperActivity implements OnClickListener {
	/**
	 * Built in onCreate before initView runs, so it already exists when getPayInfo reaches
	 * sendWechatPay.
	 */
	private IWXAPI api;
	private TextView notice, amount;
	private LinearLayout pay_channels;

	/**
	 * Taken from the Intent. In the default branch of getPayInfo it is the order key, and it is
	 * forwarded to the result and stage-pay screens.
	 */
	private String pay_orderId;
	/**
	 * Holds the total from the Intent, or the deposit when downpay is positive. The value shown,
	 * the zero check and all forwarded or compared amounts use whatever this holds after initView.
	 */
	private double pay_amount;
	private String orderNo;

	/**
	 * Chooses the request action and endpoint in getPayInfo and the post-payment route in the
	 * receiver. It defaults to 0 when the Intent has no such extra.
	 */
	private int ordertype;
	/**
	 * The -1 start value never survives, because initView always overwrites it with 1 when
	 * groupon_id is 0 and with 0 otherwise.
	 */
	private int grouponPayType = -1;//0是入团,1是开团
	private long groupon_id;//拼团的id
	private RewardTaskEntity rewardTaskEntity;//赏金任务

	/**
	 * When this is positive it replaces pay_amount, and getPaychannelInfo sends ordertype 99
	 * instead of the real type.
	 */
	private double downpay;//订金
	/**
	 * Only passed on by getResultIntent when it is present. It is not read anywhere else in this
	 * class.
	 */
	private WebpayUrlEntity urlEntity;
	private UserEntity userEntity;

	/**
	 * Back does not close the screen directly. It goes through the same confirmation dialog as the
	 * toolbar back button.
	 */
	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View actionbar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		actionbar.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(actionbar, lp);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pay_v2_title);

		notice = (TextView) findViewById(R.id.notice);
		amount = (TextView) findViewById(R.id.amount);
		pay_channels = (LinearLayout) findViewById(R.id.pay_channels);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		// Must run after the views and the SDK handle above are assigned, because it writes to
		// amount and can start a payment right away.
		initView();
	}

	/**
	 * The receiver is registered in initView on every path, including the zero-amount early
	 * return, so this unregister always has a registration to match.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(bReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back:
				back();
				break;
		}
	}

	/**
	 * Handles the three outcome actions registered in initView. These are sent by AlipayTask, by
	 * initView for a zero amount, and possibly by other parts of the app. Common effects come
	 * first, then the routing per ordertype.
	 */
	private BroadcastReceiver bReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) return;
			// On success, shopping and order lists are told to refresh and RESULT_OK is set before
			// any routing, so a caller waiting for a result sees it even when this screen then
			// finishes.
			if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS")) {
				sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_REFRESH"));
				sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_REFRESH"));
				PayActivity.this.setResult(RESULT_OK);
			}
			if (intent.getAction().equals("com.selberix.rms.ACTION_CANCEL")) {
				showToast(R.string.pay_cancel);
			} else if (intent.getAction().equals("com.selberix.rms.ACTION_FAIL")) {
				showToast(R.string.pay_fail);
			}
			// Types 0, 2, 7 and 13 leave only on success. On fail or cancel the user stays here to
			// pick another channel.
			if (ordertype == 0) {
				if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS")) {//只有成功才跳
					startActivity(getResultIntent(PayResultActivity.class, intent.getAction()));
					finish();
				}
			} else if (ordertype == 8) {//金券商品
				sendBroadcast(new Intent("com.selberix.rms.ACTION_GOLD_TICKET_REFRESH1"));
				sendBroadcast(new Intent("com.selberix.rms.ACTION_GOLD_TICKET_REFRESH2"));
				startActivity(new Intent(PayActivity.this, OrderDetailActivity.class).putExtra("orderId", orderNo));
				finish();
			} else if (ordertype == 9) {//夺宝
				// Worked values: ACTION_SUCCESS gives paystats=1, ACTION_FAIL gives -1, and
				// ACTION_CANCEL keeps 0.
				int type = 0;//1成功 -1失败 其余为0
				if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS")) {
					type = 1;
				} else if (intent.getAction().equals("com.selberix.rms.ACTION_FAIL")) {
					type = -1;
				}

				// The stored credentials and user type are URL-encoded before they go into the
				// query, so special characters do not break the parameters.
				String username = PrefsManager.getInstance().getPrefs().getString("euserName", "");
				String epwd = PrefsManager.getInstance().getPrefs().getString("epwd", "");
				String usetype = PrefsManager.getInstance().getPrefs().getString("usertype", "0");
				String url = ApiConstants.WEB_HOST + "/b_baby/indiana/app.html?seller_id="
						+ userEntity.getSeller_id() + "&username=" + Uri.encode(username) + "&pwd=" + Uri.encode(epwd) + "&usetype=" + Uri.encode(usetype)
						+ "&paystats=" + type + "&payid=" + orderNo + "#!/payReturn";
				// Result code 10 returns the rebuilt URL to the caller in the Intent's "url"
				// extra. What the caller does with it is decided by the caller.
				PayActivity.this.setResult(10, new Intent("com.selberix.rms.ACTION_WEBVIEW_RELOAD").putExtra("url", url));
				finish();
			} else if (ordertype == 10) {//赏金任务
				intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS");
			} else if (ordertype == 2) {
				if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS")) {//只有成功才跳
					startActivity(getResultIntent(PayResultActivity.class, intent.getAction()));
					finish();
				}
			} else if (ordertype == 5) {//vip
				if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS")) {
					sendBroadcast(new Intent("com.selberix.rms.ACTION_VIP_PAY_SUCCESS"));
				}
				// The VIP result screen opens for every outcome and receives the raw action as
				// payState. Only success also sends the VIP success broadcast first.
				startActivity(new Intent(PayActivity.this, VipPayResultActivity.class)
						.putExtra("orderId", orderNo)
						.putExtra("ordertype", ordertype)
						.putExtra("payState", intent.getAction()));
				finish();
			} else if (ordertype == 6) {//开团
				// openGroupon finishes this screen only when the group call succeeds. On a server
				// error the user stays here with a toast.
				if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS")) {//只有成功才开团
					openGroupon(orderNo);
				}
			} else if (ordertype == 7) {
				if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS")) {//只有成功才跳
					startActivity(getResultIntent(PayResultActivity.class, intent.getAction()));
					finish();
				}
			} else if (ordertype == 13) {
				if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS")) {//只有成功才跳
					startActivity(getResultIntent(PayResultActivity.class, intent.getAction()));
					finish();
				}
			}
		}
	};

	/**
	 * Shows the confirmation dialog. Its onCancel callback, and not this method, decides where the
	 * user ends up.
	 */
	private void back() {
		PayDialogFragment dialogFragment = PayDialogFragment.newInstance();
		dialogFragment.setListener(new PayDialogFragment.OnSelectListener() {
			@Override
			public void onCancel() {
				// These order types are sent to the order management screen with orderNum 1. All
				// other types just close this screen.
				if (ordertype == 0 || ordertype == 2 || ordertype == 5 || ordertype == 6 || ordertype == 7) {
					ActivityStack.getInstance().open(PayActivity.this, OrderManagementFragmentActivity.class,
							new Intent().putExtra("orderNum", 1));
				} else {
					finish();
				}
			}
		});
		dialogFragment.show(getSupportFragmentManager(), PayActivity.class.getName());
	}

	/**
	 * Reads the order state from the launching Intent, shows the amount, registers the outcome
	 * receiver, and then either marks the order paid at once or loads the channels.
	 */
	private void initView() {
		userEntity = UserEntityStore.loadUserEntity();
		pay_orderId = getIntent().getStringExtra("pay_orderId");
		orderNo = getIntent().getStringExtra("orderNo");
		ordertype = getIntent().getIntExtra("ordertype", 0);
		pay_amount = getIntent().getDoubleExtra("pay_amount", 0);
		groupon_id = getIntent().getLongExtra("groupon_id", 0);
		// A missing or zero groupon_id means a new group is being opened, so the type is 1. Any
		// other id means joining, so the type is 0.
		grouponPayType = groupon_id == 0 ? 1 : 0;
		rewardTaskEntity = getIntent().hasExtra("rewardTaskEntity") ? (RewardTaskEntity) getIntent().getSerializableExtra("rewardTaskEntity") : null;
		downpay = getIntent().getDoubleExtra("downpay", 0.0);
		urlEntity = getIntent().hasExtra("urlEntity") ? (WebpayUrlEntity) getIntent().getSerializableExtra("urlEntity") : null;

		// Example: with pay_amount 500 and downpay 100, the screen shows 100 and every later
		// request and result screen uses 100.
		if (downpay > 0) {//如果需要支付订金,则显示订金,否则显示总价
			pay_amount = downpay;
		}

		amount.setText(ClipboardUtil.formatPrice(pay_amount));
		// Registered before the zero-amount broadcast below so that broadcast reaches this
		// receiver. RECEIVER_NOT_EXPORTED limits delivery to senders inside this app.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.selberix.rms.ACTION_SUCCESS");
		mFilter.addAction("com.selberix.rms.ACTION_FAIL");
		mFilter.addAction("com.selberix.rms.ACTION_CANCEL");
		this.registerReceiver(bReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		// A zero amount skips the channel list completely. The receiver then routes the order
		// exactly as for a real success.
		if (pay_amount == 0) { //如果需要支付的金额为0,直接支付成功
			sendBroadcast(new Intent("com.selberix.rms.ACTION_SUCCESS"));
			return;
		}
		getPaychannelInfo();
	}

	/**
	 * Packs the current order state and the outcome action into an Intent for the given screen.
	 * The screen then sees the same ids and amount this activity used.
	 */
	private Intent getResultIntent(Class<?> cls, String extra) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("payState", extra);
		intent.putExtra("ordertype", ordertype);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("pay_orderId", pay_orderId);
		intent.putExtra("pay_amount", pay_amount);
		intent.putExtra("groupon_id", groupon_id);
		if (urlEntity != null) {
			intent.putExtra("urlEntity", urlEntity);
		}
		return intent;
	}

	/**
	 * 开团
	 */
	private void openGroupon(String order_no) {
		// Creates or joins a group-buy after a successful payment for ordertype 6, using the paid
		// order number.
		try {
			showProgressDialog(R.string.loading);
			JSONObject p = new JSONObject();
			p.put("action", "open_groupon");
			p.put("order_no", order_no);
			// When opening a new group an empty id is sent, so the server creates the group. When
			// joining, the existing id is sent.
			p.put("groupon_id", grouponPayType == 1 ? "" : String.valueOf(groupon_id));//入团时传groupon_id;开团时,groupon_id为空
			p.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.getInstance().post2(p.toString(), ApiConstants.GROUPON_MAIN, ApiConstants.GROUPON_URL, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int tagInt, String responseString, Throwable error) {
					try {
						hideProgressDialog();

						OpenGrouponResponse response = JsonUtils.fromJson(responseString, OpenGrouponResponse.class);
						if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
							// Opening uses the id the server just created. Joining keeps the known
							// id. CLEAR_TOP reuses an existing detail screen in the task if there
							// is one.
							startActivity(new Intent(PayActivity.this, GroupDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
									.putExtra("groupon_id", grouponPayType == 1 ? response.Data.groupon_id : groupon_id)
									.putExtra("grouponPayType", grouponPayType));
							finish();
						} else if (response != null && !TextUtils.isEmpty(response.Message)) {
							showToast(response.Message);
						} else {
							showToast(R.string.requesterror);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for the payment data of one channel and then starts that channel's flow. The
	 * request fields and endpoint depend only on ordertype, while the way the response is handled
	 * depends only on payment_id.
	 */
	private void getPayInfo(int payment_id) {
		try {
			showProgressDialog(R.string.loading);
			JSONObject p = new JSONObject();
			String server;
			String method;
			// Types 9, 8, 10 and 5 send orderNo under a type-specific key to their own service.
			// Every other type sends pay_orderId to the general pay service.
			if (ordertype == 9) {
				p.put("ActivityAction", "Get_GoldSpPay_InfoByJson");
				p.put("goldwinOrderId", orderNo);
				server = ApiConstants.ACTIVITY_MAIN;
				method = ApiConstants.ACTIVITY_URL;
			} else if (ordertype == 8) {
				p.put("GoldStampAction", "get_goldsporder_payinfo");
				p.put("goldstampOrderId", orderNo);
				server = "GoldStempMain";
				method = ApiConstants.GOLD_STAMP_URL;
			} else if (ordertype == 10) {
				p.put("RewardTaskAction", "get_reward_task_pay_json");
				p.put("pay_id", orderNo);
				server = ApiConstants.REWARD_TASK_MAIN;
				method = ApiConstants.REWARD_TASK_URL;
			} else if (ordertype == 5) {
				p.put("sellerAction", "get_pay_info_json");
				p.put("pay_id", orderNo);
				server = ApiConstants.SELLER_MAIN;
				method = ApiConstants.SELLER_URL;
			} else {
				p.put("pay_orderid", pay_orderId);
				p.put("app_type", "1");
				server = ApiConstants.PAY_MAIN;
				method = ApiConstants.PAY_URL;
			}
			p.put("payment_id", payment_id);
			p.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.getInstance().post2(p.toString(), server, method, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int tagInt, String responseString, Throwable error) {
					try {
						hideProgressDialog();
						StringResponse response = JsonUtils.fromJson(responseString, StringResponse.class);
						if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
							// The Data string is parsed again into a channel-specific object. A
							// null parse result quietly does nothing, with no toast.
							if (payment_id == 9) {//微信
								PrepayData data = JsonUtils.fromJson(response.Data, PrepayData.class);
								if (data != null) {
									sendWechatPay(data);
								}
							} else if (payment_id == 7) {//支付宝
								AlipayPayData data = JsonUtils.fromJson(response.Data, AlipayPayData.class);
								if (data != null) {
									// Joins the server-supplied fields into one key=value&...
									// string in this fixed order, including sign and sign_type. It
									// is then passed unchanged to AlipayTask.
									StringBuffer stringBuffer = new StringBuffer()
											.append("_input_charset=").append(data._input_charset).append("&body=").append(data.body).append("&notify_url=").append(data.notify_url)
											.append("&out_trade_no=").append(data.out_trade_no).append("&partner=").append(data.partner).append("&payment_type=").append(data.payment_type)
											.append("&seller_id=").append(data.seller_id).append("&service=").append(data.service).append("&subject=").append(data.subject)
											.append("&total_fee=").append(data.total_fee)
											.append("&sign=").append(data.sign).append("&sign_type=").append(data.sign_type);
									new AlipayTask().execute(stringBuffer.toString());
								}
							} else if (payment_id == 16 || payment_id == 17) {//网页支付
								BankPayData data = JsonUtils.fromJson(response.Data, BankPayData.class);
								// The web-pay screen opens only when all three URLs are present.
								// This screen stays open underneath it.
								if (data != null && !TextUtils.isEmpty(data.yeepayurl) && !TextUtils.isEmpty(data.yeesuccessurl) && !TextUtils.isEmpty(data.yeewebbackurl)) {
									startActivity(new Intent(PayActivity.this, WebViewPayActivity.class)
											.putExtra("url", data.yeepayurl)
											.putExtra("successUrl", data.yeesuccessurl)
											.putExtra("callbackUrl", data.yeewebbackurl)
											.putExtra("mucfcName", data.mucfcName)
											.putExtra("mucfcUrl", data.mucfcUrl));
								}
							} else if (payment_id == 30) {//京东支付
								// Unlike the 16/17 branch, this screen finishes after handing off,
								// even when no URL entity could be parsed.
								WebpayUrlEntity webpayUrlEntity = JsonUtils.fromJson(response.Data, WebpayUrlEntity.class);
								Intent intent = new Intent(PayActivity.this, WebViewStagePayActivity.class);
								intent.putExtra("pay_orderId", pay_orderId);
								intent.putExtra("orderNo", orderNo);
								intent.putExtra("ordertype", ordertype);
								intent.putExtra("pay_amount", pay_amount);
								if (webpayUrlEntity != null) {
									intent.putExtra("urlEntity", webpayUrlEntity);
								}
								startActivity(intent);
								finish();
							}
						} else if (response != null && !TextUtils.isEmpty(response.Message)) {
							showToast(response.Message);
						} else {
							showToast(R.string.requesterror);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the available channels and rebuilds one tappable row per channel. Any previous rows
	 * are cleared first, so calling this again does not duplicate them.
	 */
	private void getPaychannelInfo() {
		try {
			showProgressDialog(R.string.loading);
			JSONObject p = new JSONObject();
			p.put("AliTransferAction", "get_paychannel_info");
			// A deposit payment is sent as type 99, so the server can return a different channel
			// set than for the full order type.
			p.put("ordertype", downpay > 0 ? 99 : ordertype);
			p.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.getInstance().post2(p.toString(), ApiConstants.ALI_TRANSFER_MAIN, ApiConstants.ALI_TRANSFER_URL, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int tagInt, String responseString, Throwable error) {
					try {
						hideProgressDialog();
						PayChannelResponse response = JsonUtils.fromJson(responseString, PayChannelResponse.class);
						if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
							// A success with no Data, or with no channel list, leaves the screen
							// as it is without a message.
							if (response.Data == null) return;
							notice.setVisibility(TextUtils.isEmpty(response.Data.notice) ? View.GONE : View.VISIBLE);
							notice.setText(response.Data.notice);
							if (response.Data.PayChannels == null) return;
							pay_channels.removeAllViews();
							float density = AppUtil.getScreenDensity();
							for (int i = 0; i < response.Data.PayChannels.size(); i++) {
								final PayChannelEntity channel = response.Data.PayChannels.get(i);
								if (channel == null) continue;

								LinearLayout item = ((LinearLayout) getLayoutInflater().inflate(R.layout.activity_pay_item, null));
								// Converts 62 density-independent units to pixels. For example,
								// density 3 gives a row 186 pixels tall.
								item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (62 * density)));
								item.setGravity(Gravity.CENTER_VERTICAL);

								ImageView type = (ImageView) item.findViewById(R.id.type);
								TextView name = (TextView) item.findViewById(R.id.name);
								ImageView isRecommend = (ImageView) item.findViewById(R.id.isRecommend);
								// This row-local notice hides the screen-level notice field inside
								// the loop. Setting it here changes only the row's own text.
								TextView notice = (TextView) item.findViewById(R.id.notice);

								if (channel.payment_id == 9) {//微信
									type.setImageResource(R.drawable.yng_pay_wechatpay);
								} else if (channel.payment_id == 7) {//支付宝
									type.setImageResource(R.drawable.yng_pay_zfb);
								} else if (channel.payment_id == 16) {//快捷支付
									type.setImageResource(R.drawable.yng_pay_cardpay);
								} else if (channel.payment_id == 17) {
									type.setImageResource(R.drawable.yng_pay_zl00h);
								} else if (channel.payment_id == 20) {//支付宝
									type.setImageResource(R.drawable.yng_pay_zfb);
								} else if (channel.payment_id == 28) {//捷信
									type.setImageResource(R.drawable.yng_pay_jiexin);
									// Starts a separate limit request for this row. Its response
									// can change the row's look and add the only click action that
									// pays with this channel.
									getHomecreditLimit(item);
								} else if (channel.payment_id == 30) {//京东白条
									type.setImageResource(R.drawable.yng_pay_jdpay);
									ImageView arrowIcon = (ImageView) item.findViewById(R.id.arrow_icon);
									arrowIcon.setVisibility(View.VISIBLE);
									arrowIcon.setImageResource(R.drawable.yng_pay_biaotiao);
								}
								name.setText(channel.name);
								// An isRecommend of 1 shows the badge. Any other value hides it.
								isRecommend.setVisibility(channel.isRecommend == 1 ? View.VISIBLE : View.GONE);
								notice.setVisibility(TextUtils.isEmpty(channel.notice) ? View.GONE : View.VISIBLE);
								notice.setText(channel.notice);
								// The row captures its own channel, so each tap asks getPayInfo
								// for that row's payment_id.
								item.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										//20和28不在这里发起支付,捷信在额度查询后单独设置点击
										if (channel.payment_id != 20 && channel.payment_id != 28) {
											//支付请求
											getPayInfo(channel.payment_id);
										}
									}
								});
								pay_channels.addView(item);
							}
						} else if (response != null && !TextUtils.isEmpty(response.Message)) {
							showToast(response.Message);
						} else {
							showToast(R.string.requesterror);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the prepay fields from the server into a WeChat PayReq and sends it. No outcome is
	 * returned to this method.
	 */
	private void sendWechatPay(PrepayData data) {
		PayReq req = new PayReq();
		req.appId = data.appid;
		req.partnerId = data.partnerid;
		req.prepayId = data.prepayid;
		req.nonceStr = data.noncestr;
		req.timeStamp = data.timestamp;
		req.packageValue = data.mpackage;
		req.sign = data.sign;
		api.sendReq(req);
	}

	/**
	 * 获取捷信剩余额度
	 */
	private void getHomecreditLimit(final LinearLayout item) {
		// Checks the installment limit and activation state for payment 28 and sets up the given
		// row to match.
		try {
			showProgressDialog(R.string.loading);
			JSONObject p = new JSONObject();
			p.put("InstallmentAction", "get_homecredit_limit");
			p.put("order_no", orderNo);
			p.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.getInstance().post2(p.toString(), "InstallMentMain", ApiConstants.INSTALLMENT_URL, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int tagInt, String responseString, Throwable error) {
					try {
						hideProgressDialog();
						final PayChannelXiangHuaResponse response = JsonUtils.fromJson(responseString, PayChannelXiangHuaResponse.class);
						if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
							final StageEntity entity = response.Data;
							// Stores the limit data on the row so it can be read back from the
							// view later.
							item.setTag(entity);
							// When the service is not activated, tapping the arrow opens the
							// stage-pay screen with the activation URL and isActivate set to true.
							// The activation URL arrives as a JSON string and is parsed here.
							if (entity.is_Activated == 0) {    //没开通
								((TextView) item.findViewById(R.id.arrow)).setText(R.string.stage_v2_select_list_item_need_activate);
								((TextView) item.findViewById(R.id.arrow)).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										WebpayUrlEntity urlEntity = JsonUtils.fromJson(entity.activate_Url, WebpayUrlEntity.class);
										startActivity(new Intent(PayActivity.this, WebViewStagePayActivity.class).putExtra("urlEntity", urlEntity).putExtra("isActivate", true));
									}
								});
							} else {    //已开通
								// If the amount is over the limit, the row is greyed out and shows
								// the limit, and no pay click is set. A tap on it then starts
								// nothing.
								if (pay_amount > entity.limit_Amount) {
									((ImageView) item.findViewById(R.id.type)).setImageResource(R.drawable.yng_pay_jiexin_disable);
									((TextView) item.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.gray_custom7));
									((TextView) item.findViewById(R.id.arrow)).setTextColor(getResources().getColor(R.color.gray_custom7));
									((TextView) item.findViewById(R.id.arrow)).setText(String.format(getString(R.string.stage_v2_select_list_item_activated_not_enough), ClipboardUtil.formatPrice(entity.limit_Amount)));
								} else {
									item.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// The term count is the amount divided by 100, plus
											// one, with the fraction cut off. For example, 250
											// gives 2.5 + 1 = 3.5, so 3.
											getInstallmentAmount(28, (int) (pay_amount / 100.0 + 1), response.Data.Pay_Url);
										}
									});
									((TextView) item.findViewById(R.id.arrow)).setText(String.format(getString(R.string.stage_v2_select_list_item_activated_enough), ClipboardUtil.formatPrice(entity.limit_Amount)));
								}
							}
						} else if (response != null && !TextUtils.isEmpty(response.Message)) {
							showToast(response.Message);
						} else {
							showToast(R.string.requesterror);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取分期金额
	 */
	private void getInstallmentAmount(final int payment_id, int installment_num, final WebpayUrlEntity webpayUrlEntity) {
		// Sends the amount, channel and term count to the installment service. On success it opens
		// the stage-pay screen with the given URL entity and finishes.
		try {
			showProgressDialog(R.string.loading);
			JSONObject p = new JSONObject();
			p.put("InstallmentAction", "get_installment_amount");
			p.put("order_amount", pay_amount);
			p.put("payment_id", payment_id);
			p.put("installment_num", installment_num);
			p.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.getInstance().post2(p.toString(), "InstallMentMain", ApiConstants.INSTALLMENT_URL, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int tagInt, String responseString, Throwable error) {
					try {
						hideProgressDialog();
						StageAmountResponse response = JsonUtils.fromJson(responseString, StageAmountResponse.class);
						// Only the Code is checked. Nothing from the response body is passed to
						// the next screen.
						if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
							Intent intent = new Intent(PayActivity.this, WebViewStagePayActivity.class);
							intent.putExtra("pay_orderId", pay_orderId);
							intent.putExtra("orderNo", orderNo);
							intent.putExtra("ordertype", ordertype);
							intent.putExtra("pay_amount", pay_amount);
							if (webpayUrlEntity != null) {
								intent.putExtra("urlEntity", webpayUrlEntity);
							}
							startActivity(intent);
							finish();
						} else if (response != null && !TextUtils.isEmpty(response.Message)) {
							showToast(response.Message);
						} else {
							showToast(R.string.requesterror);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the Alipay SDK call on AsyncTask's background thread, then turns the status into one of
	 * the outcome broadcasts on the main thread.
	 */
	public class AlipayTask extends AsyncTask<String, Object, String> {

		private AlipayTask() {
		}

		@Override
		public String doInBackground(String... params) {
			String result = null;
			try {
				PayTask task = new PayTask(PayActivity.this);
				result = task.pay(params[0], true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				if (TextUtils.isEmpty(result)) {
					showToast("支付宝支付失败");
					return;
				}
				// PayResult reads the resultStatus out of the raw result string. That status alone
				// decides which branch runs below.
				PayResult payResult = new PayResult(result);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					sendBroadcast(new Intent("com.selberix.rms.ACTION_SUCCESS"));
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "4000")) {
						sendBroadcast(new Intent("com.selberix.rms.ACTION_FAIL"));
					} else if (TextUtils.equals(resultStatus, "6001")) {
						sendBroadcast(new Intent("com.selberix.rms.ACTION_CANCEL"));
					} else if (TextUtils.equals(resultStatus, "6002")) {
						showToast("连接支付宝出错");
					} else if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付结果确认中");
					} else {
						showToast("支付宝支付未知异常");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
