/*
 * Runs payment for an order passed in through the intent as orderId and ordertype. onCreate
 * registers a receiver for three result actions and fetches the payment channel list. One tappable
 * image is added per channel, and a tap calls getPayInfo with that channel's payment_id.
 * getPayInfo chooses its endpoint from ordertype and then starts a WeChat request, an Alipay
 * PayTask or a web payment page, depending on the payment id. Alipay results come back as
 * broadcasts to the activity's own receiver, which routes by ordertype and then finishes the
 * activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.goldticket.activity.OrderDetailActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.entity.AlipayPayData;
import com.elvelin.framework.pay.entity.BankPayData;
import com.elvelin.framework.pay.entity.PayResult;
import com.elvelin.framework.pay.entity.PrepayData;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.belvonia.ui.AlipayTransfersActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.vip.VipPayResultActivity;
import com.elvelin.framework.web.WebViewPayActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import org.json.JSONObject;

/**
 * Serves as the click listener only for the action bar back button; each channel image gets its
 * own anonymous listener.
 */
public class GoldTicketPayActivity extends SuperActivity implements
		View.OnClickListener {
	/**
	 * Filled at runtime with one ImageView per channel returned by the server, in server order.
	 */
	private LinearLayout pay_channels;
	/**
	 * Made visible only when the channel response has a non-empty notice.
	 */
	private LinearLayout notice_layout;
	private TextView noticeTv;
	/**
	 * Loaded once in onCreate; its seller_id goes into the pay info request and into the ordertype
	 * 9 return URL.
	 */
	private UserEntity userEntity;
	/**
	 * Sent to the server under a key that depends on ordertype, for example goldwinOrderId for 9
	 * and pay_id for 5 and 10.
	 */
	private String orderId;
	/**
	 * Defaults to 0 when the extra is absent; only 5, 8, 9 and 10 have branches in getPayInfo and
	 * in the receiver.
	 */
	private int ordertype;
	/**
	 * Created in onCreate and used by sendWechatPay to hand the prepared request to the WeChat
	 * SDK.
	 */
	private IWXAPI api;
	private RewardTaskEntity rewardTaskEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Replaces the toolbar's default content with a custom view that fills the bar;
		// DISPLAY_SHOW_CUSTOM is needed or the custom view stays hidden.
		getSupportActionBar().show();
		ActionBar.LayoutParams localLayoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View localView = getLayoutInflater()
				.inflate(R.layout.actionbar_view, null);
		localView.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(localView, localLayoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// Handled by onClick, which finishes the activity.
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pay);

		notice_layout = ((LinearLayout) findViewById(R.id.notice_layout));
		pay_channels = ((LinearLayout) findViewById(R.id.pay_channels));
		noticeTv = ((TextView) findViewById(R.id.notice));

		// These three actions are the ones AlipayAsyncTask.handleResult sends for success, failure
		// and cancel.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_SUCCESS");
		filter.addAction("com.selberix.rms.ACTION_FAIL");
		filter.addAction("com.selberix.rms.ACTION_CANCEL");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; onDestroy unregisters
		// it, so the two calls must stay paired.
		this.registerReceiver(this.receiver, filter,
				Context.RECEIVER_NOT_EXPORTED);

		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID");

		userEntity = UserEntityStore.loadUserEntity();
		orderId = getIntent().getStringExtra("orderId");
		ordertype = getIntent().getIntExtra("ordertype", 0);
		// Read only when the extra is present, otherwise left null.
		rewardTaskEntity = getIntent().hasExtra("rewardTaskEntity") ? (RewardTaskEntity) getIntent()
				.getSerializableExtra("rewardTaskEntity") : null;

		// Dismissed at the start of the channel response handler.
		showProgressDialog(R.string.loading);
		getPaychannelInfo();
	}

	/**
	 * Reacts to the three payment result actions while the activity is alive and picks the
	 * follow-up from ordertype; whatever the branch, the activity finishes afterwards.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent) {
				return;
			}

			if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS") // 支付成功
					|| intent.getAction().equals("com.selberix.rms.ACTION_FAIL") // 支付失败
					|| intent.getAction().equals("com.selberix.rms.ACTION_CANCEL")) { // 支付取消

				if (ordertype == 9) {

					// Maps the action to a status: success gives 1, failure -1, and cancel stays
					// 0.
					int paystatus = 0;// 0支付取消

					if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS")) {
						paystatus = 1;
					} else if (intent.getAction().equals("com.selberix.rms.ACTION_FAIL")) {
						paystatus = -1;
					}

					// Stored login values default to empty strings and usertype to "0" when
					// missing from preferences.
					String euserName = PrefsManager.getInstance().getPrefs()
							.getString("euserName", "");
					String epwd = PrefsManager.getInstance().getPrefs()
							.getString("epwd", "");
					String usertype = PrefsManager.getInstance().getPrefs()
							.getString("usertype", "0");
					// User-entered values pass through Uri.encode, while seller_id and orderId are
					// appended as they are; for a failed payment the tail reads
					// "&paystats=-1&payid=" plus orderId and then "#!/payReturn".
					String url = ApiConstants.WEB_HOST
							+ "/b_baby/indiana/app.html?seller_id="
							+ userEntity.getSeller_id() + "&username="
							+ Uri.encode(euserName) + "&pwd=" + Uri.encode(epwd) + "&usetype="
							+ Uri.encode(usertype) + "&paystats=" + paystatus + "&payid="
							+ orderId + "#!/payReturn";

					// setPackage keeps the reload broadcast inside this app; the receiver of that
					// action decides what to do with the url extra.
					sendBroadcast(new Intent("com.selberix.rms.ACTION_WEBVIEW_RELOAD")
							.setPackage(getPackageName())
							.putExtra("url", url));
				} else if (ordertype == 5) {
					// The VIP success broadcast goes out only on success, but the result screen
					// opens for all three outcomes and gets the raw action as payState.
					if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS")) {
						sendBroadcast(new Intent(
								"com.selberix.rms.ACTION_VIP_PAY_SUCCESS"));
					}
					startActivity(new Intent(GoldTicketPayActivity.this,
							VipPayResultActivity.class)
							.putExtra("orderId", orderId)
							.putExtra("ordertype", ordertype)
							.putExtra("payState", intent.getAction()));

				} else if (ordertype == 8) {

					// Both refresh broadcasts go out on every outcome, including cancel, before
					// the order detail screen opens.
					sendBroadcast(new Intent(
							"com.selberix.rms.ACTION_GOLD_TICKET_REFRESH1"));
					sendBroadcast(new Intent(
							"com.selberix.rms.ACTION_GOLD_TICKET_REFRESH2"));
					startActivity(new Intent(GoldTicketPayActivity.this,
							OrderDetailActivity.class)
							.putExtra("orderId", orderId));

				} else if (ordertype == 10) {
					// The commit-finish broadcast always goes out; the list refresh goes out only
					// on success.
					sendBroadcast(new Intent("com.selberix.rms.FINISH_NEWTASK_COMMIT"));
					if (intent.getAction().equals("com.selberix.rms.ACTION_SUCCESS")) {
						sendBroadcast(new Intent(
								"com.selberix.rms.ACTION_NEWTASK_LIST_REFRESH"));
					}
				}
				// Reached for every ordertype, including unhandled ones, once any of the three
				// actions arrives.
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	/**
	 * Asks the server which payment channels apply to this seller and ordertype, then builds the
	 * channel buttons.
	 */
	private void getPaychannelInfo() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("AliTransferAction",
					"get_paychannel_info");
			// Takes seller_id from preferences as an int defaulting to 0, whereas getPayInfo takes
			// it from userEntity.
			jsonObject.put("seller_id", PrefsManager.getInstance().getPrefs()
					.getInt("seller_id", 0));
			jsonObject.put("ordertype", ordertype);

			AsyncHttpUtils.getInstance().post2(jsonObject.toString(),
					ApiConstants.ALI_TRANSFER_SERVICE, ApiConstants.ALI_TRANSFER_URL,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String content,
								Throwable error) {
							// Parse or UI exceptions are only printed, so a bad response leaves
							// the list empty.
							try {
								handleResponse(content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						public final void handleResponse(String content)
								throws Exception {
							// Dismissing first means the dialog closes before any parsing can
							// throw.
							hideProgressDialog();
							PayChannelResponse resp = JsonUtils.fromJson(
									content, PayChannelResponse.class);
							// Only Code "0000" counts as success; any other code shows the server
							// Message if there is one.
							if (resp != null
									&& !TextUtils.isEmpty(resp.Code)
									&& resp.Code.equals("0000")) {
								// A success with no Data, or later no PayChannels, returns quietly
								// and leaves the list empty.
								if (resp.Data == null) {
									return;
								}

								if (!TextUtils.isEmpty(resp.Data.notice)) {
									notice_layout.setVisibility(View.VISIBLE);
									noticeTv.setText(resp.Data.notice);
								}

								if (resp.Data.PayChannels == null) {
									return;
								}

								for (int i = 0; i < resp.Data.PayChannels
										.size(); i++) {
									final PayChannelResponse.PayChannelEntity entity = resp.Data.PayChannels
											.get(i);

									// Null entries in the channel list are skipped without adding
									// a view.
									if (entity == null) {
										continue;
									}

									ImageView pay_channel = new ImageView(
											GoldTicketPayActivity.this);

									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									pay_channel.setLayoutParams(layoutParams);

									// Comparing through String.valueOf matches ids such as 9, 7,
									// 16, 17 and 20 whatever the field type; isRecommend 1 selects
									// the first drawable, any other value selects the one ending
									// in 1, and an unknown id gets an image with no background
									// that is still clickable.
									if (String.valueOf(entity.payment_id)
											.equals("9")) {
										pay_channel
												.setBackgroundResource(entity.isRecommend == 1 ? R.drawable.pay_weixin
														: R.drawable.pay_weixin1);
									} else if (String
											.valueOf(entity.payment_id).equals(
													"7")) {
										pay_channel
												.setBackgroundResource(entity.isRecommend == 1 ? R.drawable.pay_alipay
														: R.drawable.pay_alipay1);
									} else if (String
											.valueOf(entity.payment_id).equals(
													"16")) {
										pay_channel
												.setBackgroundResource(entity.isRecommend == 1 ? R.drawable.pay_yhk
														: R.drawable.pay_yhk1);
									} else if (String
											.valueOf(entity.payment_id).equals(
													"17")) {
										pay_channel
												.setBackgroundResource(entity.isRecommend == 1 ? R.drawable.pay_oohua
														: R.drawable.pay_oohua1);
									} else if (String
											.valueOf(entity.payment_id).equals(
													"20")) {
										pay_channel
												.setBackgroundResource(entity.isRecommend == 1 ? R.drawable.pay_zhifubaozhuanzhang
														: R.drawable.pay_zhifubaozhuanzhang1);
									}

									// Captures the final entity so each image sends its own
									// payment_id.
									pay_channel
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													showProgressDialog(R.string.loading);

													// 支付宝转账（20）不请求支付信息
													if (!String
															.valueOf(
																	entity.payment_id)
															.equals("20")) {
														getPayInfo(String
																.valueOf(entity.payment_id));
													}
												}
											});

									pay_channels.addView(pay_channel);
								}

							} else {
								if (resp != null
										&& !TextUtils.isEmpty(resp.Message))
									showToast(resp.Message);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the payment data for the chosen channel and starts the matching payment flow.
	 */
	private void getPayInfo(final String paymentId) {
		try {
			JSONObject jsonObject = new JSONObject();
			String method = null;
			String goldTicket_method = null;
			// Each ordertype has its own action key, action value, order id key, service and URL;
			// ordertype 8, for example, sends GoldStampAction get_goldsporder_payinfo with
			// goldstampOrderId to GoldStempMain at GOLD_STAMP_URL.
			if (ordertype == 9) {
				jsonObject.put("ActivityAction",
						"Get_GoldSpPay_InfoByJson");
				jsonObject.put("goldwinOrderId", orderId);
				method = ApiConstants.ACTIVITY_SERVICE;
				goldTicket_method = ApiConstants.ACTIVITY_URL;
			} else if (ordertype == 8) {
				jsonObject.put("GoldStampAction",
						"get_goldsporder_payinfo");
				jsonObject.put("goldstampOrderId", orderId);
				method = "GoldStempMain";
				goldTicket_method = ApiConstants.GOLD_STAMP_URL;
			} else if (ordertype == 10) {
				jsonObject.put("RewardTaskAction",
						"get_reward_task_pay_json");
				jsonObject.put("pay_id", orderId);
				method = ApiConstants.REWARD_TASK_SERVICE;
				goldTicket_method = ApiConstants.REWARD_TASK_URL;
			} else if (ordertype == 5) {
				jsonObject.put("sellerAction", "get_pay_info_json");
				jsonObject.put("pay_id", orderId);
				method = ApiConstants.SELLER_SERVICE;
				goldTicket_method = ApiConstants.SELLER_URL;
			}

			// Added for every ordertype, so the server can tell which channel's data to return.
			jsonObject.put("payment_id", paymentId);
			jsonObject.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.getInstance().post2(jsonObject.toString(), method,
					goldTicket_method, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String content,
								Throwable error) {
							try {
								handleResponse(content, paymentId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						public final void handleResponse(String content,
								String paymentId) {
							hideProgressDialog();

							StringResponse resp = JsonUtils.fromJson(content,
									StringResponse.class);

							if (resp != null && !TextUtils.isEmpty(resp.Code)
									&& resp.Code.equals("0000")) {

								// resp.Data is itself a JSON string, parsed again into the shape
								// that matches the payment id.
								if (!TextUtils.isEmpty(paymentId)
										&& paymentId.equals("9")) {// 微信支付
									PrepayData wechat_data = JsonUtils
											.fromJson(resp.Data,
													PrepayData.class);
									if (wechat_data != null) {
										sendWechatPay(wechat_data);
									} else {
										if (!TextUtils.isEmpty(resp.Message))
											showToast(resp.Message);
									}
								} else if (!TextUtils.isEmpty(paymentId)
										&& paymentId.equals("7")) {// 支付宝支付
									AlipayPayData alipay_data = JsonUtils
											.fromJson(resp.Data,
													AlipayPayData.class);
									if (alipay_data != null) {
										// Joins the Alipay fields into one order string in a fixed
										// order, with no encoding of values; sign and sign_type
										// come from the server, and nothing is signed here.
										StringBuffer sb = new StringBuffer();
										sb.append(
												"_input_charset="
														+ alipay_data._input_charset)
												.append("&body="
														+ alipay_data.body)
												.append("&notify_url="
														+ alipay_data.notify_url)
												.append("&out_trade_no="
														+ alipay_data.out_trade_no)
												.append("&partner="
														+ alipay_data.partner)
												.append("&payment_type="
														+ alipay_data.payment_type)
												.append("&seller_id="
														+ alipay_data.seller_id)
												.append("&service="
														+ alipay_data.service)
												.append("&subject="
														+ alipay_data.subject)
												.append("&total_fee="
														+ alipay_data.total_fee)
												.append("&sign="
														+ alipay_data.sign)
												.append("&sign_type="
														+ alipay_data.sign_type);

										// PayTask.pay blocks until the user is done, so it runs in
										// doInBackground instead of on the main thread.
										new AlipayAsyncTask()
												.execute(sb.toString());
									} else {
										if (!TextUtils.isEmpty(resp.Message))
											showToast(resp.Message);
									}
								} else if (!TextUtils.isEmpty(paymentId)
										&& (paymentId.equals("16") || paymentId
												.equals("17"))) {// 网页支付
									// Ids 16 and 17 both open the web payment screen, which
									// requires all three URLs to be non-empty; the mucfc extras
									// are passed even when null.
									BankPayData yhk_data = JsonUtils.fromJson(
											resp.Data, BankPayData.class);
									if (yhk_data == null
											|| TextUtils.isEmpty(yhk_data.yeepayurl)
											|| TextUtils.isEmpty(yhk_data.yeesuccessurl)
											|| TextUtils
													.isEmpty(yhk_data.yeewebbackurl)) {
										if (!TextUtils.isEmpty(resp.Message))
											showToast(resp.Message);
									} else {
										startActivity(new Intent(
												GoldTicketPayActivity.this,
												WebViewPayActivity.class)
												.putExtra("url",
														yhk_data.yeepayurl)
												.putExtra("successUrl",
														yhk_data.yeesuccessurl)
												.putExtra("callbackUrl",
														yhk_data.yeewebbackurl)
												.putExtra("mucfcName",
														yhk_data.mucfcName)
												.putExtra("mucfcUrl",
														yhk_data.mucfcUrl));
									}
								}
							} else {
								if (resp != null
										&& !TextUtils.isEmpty(resp.Message))
									showToast(resp.Message);
							}
						}

						// Copies the server prepay fields field for field into a PayReq, with
						// mpackage going to packageValue, and sends it through the WeChat SDK.
						public final void sendWechatPay(PrepayData data) {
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

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAlitransferInfo() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("AliTransferAction",
					"get_alitransfer_info");
			jsonObject.put("orderNo", orderId);
			jsonObject.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.getInstance().post2(jsonObject.toString(),
					ApiConstants.ALI_TRANSFER_SERVICE, ApiConstants.ALI_TRANSFER_URL,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String content,
								Throwable error) {
							try {
								handleResponse(content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						public final void handleResponse(String content)
								throws Exception {
							hideProgressDialog();
							if (TextUtils.isEmpty(content)) {
								showToast("支付宝转账失败");
								return;
							}
							JSONObject jb = new JSONObject(content);
							String code = jb.getString("Code");
							String message = jb.getString("Message");
							if (code.equals("0000")) {
								Intent intent = new Intent(
										getApplicationContext(),
										AlipayTransfersActivity.class);
								startActivity(intent);
								finish();
							} else {
								showToast(message);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the back button is wired to this listener.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.actionbar_back) {
			finish();
		}
	}

	/**
	 * The private constructor keeps instantiation inside the activity; it takes the order string
	 * built in getPayInfo as its single parameter.
	 */
	public class AlipayAsyncTask extends AsyncTask<String, Object, String> {

		private AlipayAsyncTask() {
		}

		@Override
		public String doInBackground(String... params) {
			String result = null;
			try {
				PayTask alipay = new PayTask(GoldTicketPayActivity.this);
				// The second argument asks the SDK to show its own loading view while paying.
				result = alipay.pay(params[0], true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null after an exception, which handleResult treats as a failure and reports with a
			// toast.
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				handleResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public final void handleResult(String result) {
			if (TextUtils.isEmpty(result)) {
				showToast("支付宝支付失败");
				return;
			}

			// PayResult parses the raw SDK string; only its resultStatus is used.
			PayResult pResult = new PayResult(result);
			String resultStatus = pResult.getResultStatus();// 获取结果状态
			// Only 9000, 4000 and 6001 become broadcasts, which the receiver handles by routing
			// and finishing; 6002, 8000 and unknown codes only show a toast and leave the activity
			// open.
			if (TextUtils.equals(resultStatus, "9000")) {
				sendBroadcast(new Intent("com.selberix.rms.ACTION_SUCCESS"));
			} else if (TextUtils.equals(resultStatus, "4000")) {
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

	}
}
