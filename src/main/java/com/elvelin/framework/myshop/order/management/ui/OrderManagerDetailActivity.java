/*
 * Shows one order in detail and offers the actions its state allows: pay, cancel, confirm receipt,
 * track the shipment, view card passwords, buy again or delete. onCreate sets up the toolbar, the
 * scroll-driven floating button and a broadcast receiver, then initView binds the views and
 * initAdapter posts the detail request for the "order_no" intent extra. That request's listener
 * fills every panel from the first order in the response and rewires the bottom buttons for its
 * status. Each action method posts a JSON request through AsyncHttpUtils with the stored user's
 * seller id; cancel and confirm-receipt reload the detail afterwards, while delete broadcasts a
 * refresh and closes the screen. State shared across callbacks lives in fields: zpay_orderid for
 * cancelling, the order kept as a tag on linear_orderdetail for the red-packet broadcast, is_more
 * for the goods-list toggle, and the fhb tag that blocks overlapping slide animations.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cardpwd.CardPwdPopupWindow;
import com.elvelin.framework.cardpwd.response.CardPwdResponse;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderGoodsAdapter;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.ui.v2.TrolleyActivity;
import com.elvelin.framework.stage.response.StageWebpayResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.elvelin.framework.widget.FixedListView;
import com.nineoldandroids.animation.Animator;
import com.selberix.rms.R;

import com.nineoldandroids.animation.ObjectAnimator;
import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import app.util.ViewBlur;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the views wired in initEvent and onCreate, but many
 * buttons are given per-order anonymous listeners once the detail arrives, and those replace it.
 */
public class OrderManagerDetailActivity extends SuperActivity implements View.OnClickListener {
	private TextView order_detail_adress;
	private TextView order_detail_company;
	private TextView order_detail_logisticsorder_no;
	private TextView order_detail_order_no;
	private TextView order_detail_state;
	private TextView order_detail_time;
	private ImageView order_state;
	private LinearLayout linear_invoice;
	private TextView order_detail_invoiceType;
	private TextView order_detail_invoice_title;
	private TextView order_detail_invoice_content;
	private TextView order_detail_delivery_last;
	private TextView order_detail_arrow;
	private TextView hf_stylename;
	private ImageView hf_img;
	private ImageView hf_phoneimg;
	private TextView order_detail_cpphone;
	private TextView order_detail_cpmessage;

	private TextView order_detail_message;

	private LinearLayout linear_address;
	private LinearLayout linear_pay;
	private TextView order_paystyle;
	private LinearLayout linear_pay2;
	private TextView pay_fs;
	private TextView pay_shifu;
	private TextView pay_shifu_title;
	private TextView order_yunfei;
	private TextView order_stage;
	private TextView order_stage_title;
	private TextView order_tax;
	private TextView order_detail_shopamount;
	private TextView order_detail_amount;
	private TextView order_kefu;
	private TextView order_myGroup;
	private TextView order_cancel;
	private TextView order_pay;
	private TextView order_yingshou;
	private TextView order_detail_buyerName;// 收货人电话
	private TextView order_fx;

	private LinearLayout linear_freight;// 物流信息，区别与虚拟商品
	private LinearLayout linear_ys;
	private LinearLayout linear_fx;
	private LinearLayout linear_note;

	private LinearLayout linear_orderdetail;// 订单详情

	private LinearLayout linearmore;
	private LinearLayout linear_yf;
	private TextView order_delete;// 删除订单

	private LinearLayout linear_yunfei;

	private FixedListView listView;

	/**
	 * Replaced in initView by the stored user before any request is built, because every request
	 * here reads its seller id; it is also passed to the goods adapter and to PayActivity.
	 */
	private UserEntity userEntity = new UserEntity();
	/**
	 * Rebuilt by every initAdapter call with the current is_more, so the toggle in moreNum takes
	 * effect through a new adapter rather than by changing this one.
	 */
	private OrderManagerOrderGoodsAdapter goodsAdapter;

	private LinearLayout linear_recharge;

	private LinearLayout linear_cardPwd;
	/**
	 * Starts true and is flipped by moreNum on every detail load that has more than three goods;
	 * initAdapter reads it when it builds the adapter, and the load callback reads it to choose
	 * which label moreNum shows.
	 */
	private boolean is_more = true;

	private NestedScrollView scrollview;
	private ImageView fhb;
	
	private int stauts;
	/**
	 * Set only when a loaded order has is_send 1 and type other than 6; until then showFHBDialog
	 * and hideFHBDialog return at once, so scrolling never moves the floating button.
	 */
	private boolean canShowFHBDialog;
	/**
	 * Container added once as a non-selectable list footer; the "more" row is added to it and
	 * removed from it as the goods list is toggled.
	 */
	private LinearLayout footerView;
	/**
	 * The "more" row, inflated anew by each initAdapter call and added to footerView only when the
	 * order has more than three goods.
	 */
	private View view;
	private TextView order_detail_carrier;
	private TextView order_detail_mobile;
	private LinearLayout linear_tax;
	/**
	 * Copied from each loaded order so that cancelOrder, which runs from a dialog and has no
	 * response in scope, can send the payment order id.
	 */
	private String zpay_orderid;
	/**
	 * Created only when a card-password request returns at least one card, and shown anchored to
	 * the bottom of R.id.main.
	 */
	public CardPwdPopupWindow cardPwdPopupWindow;
	/**
	 * Starts a fresh detail load and resets the goods list. The progress dialog shown here is
	 * hidden by the response listener, which also reads goodsAdapter and view; both are assigned
	 * just after the request is posted, so the listener relies on the response arriving later.
	 */
	private void initAdapter() {
		showProgressDialog(R.string.loading);
		getUpdateTaskInfo(getIntent().getStringExtra("order_no"));
		view = getLayoutInflater().inflate(R.layout.order_detail_more, null,false);
		goodsAdapter = new OrderManagerOrderGoodsAdapter(this, userEntity, is_more);
		listView.setAdapter(goodsAdapter);
	}

	/**
	 * These listeners hold only until a detail load replaces the ones on the arrow, group, cancel
	 * and pay buttons with per-order listeners; onClick itself acts only on the ids listed in its
	 * switch.
	 */
	private void initEvent() {
		order_detail_arrow.setOnClickListener(this);
		order_kefu.setOnClickListener(this);
		order_myGroup.setOnClickListener(this);
		order_cancel.setOnClickListener(this);
		order_pay.setOnClickListener(this);
		order_detail_order_no.setOnClickListener(this);
		order_delete.setOnClickListener(this);
	}
	/**
	 * Fetches the card passwords of this order, using the number from the intent rather than a
	 * loaded order. Callers show the progress dialog first, because the response hides it. On code
	 * "0000" with a non-empty card list a popup opens; "0000" with no cards shows nothing. Any
	 * other result, including a body that parses to null, shows the server Message or a generic
	 * error toast.
	 */
	private void GetGoodSellerInfo() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("ActionName", "get_cardrecharge_orderpwd");
			requestJson.put("seller_id", userEntity.getSeller_id());
			requestJson.put("order_no", getIntent().getStringExtra("order_no"));
			AsyncHttpUtils.getInstance().post2(requestJson.toString(), ApiConstants.CARD_PWD_URL,
					ApiConstants.CARD_PWD_ACTION, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int status, String rt, Throwable error) {
							hideProgressDialog();
							// JsonUtils may give null for an empty or malformed body, which is why
							// every branch below checks response before reading its fields.
							CardPwdResponse response = JsonUtils.fromJson(rt, CardPwdResponse.class);
							if (response != null && !TextUtils.isEmpty(response.Code)
									&& response.Code.equals("0000")) {
								if (response.Data != null) {
									if (response.Data.cards != null
											&& response.Data.cards.size() != 0) {
										// The popup receives both the card list and the purchase
										// URL from the same Data object.
										cardPwdPopupWindow = new CardPwdPopupWindow(OrderManagerDetailActivity.this, response.Data.cards,response.Data.cardbuy_url);
										//弹出窗口显示的位置
										cardPwdPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
									}
								}
							} else {
								if (response != null && !TextUtils.isEmpty(response.Message)) {
									showToast(response.Message);
								} else {
									showToast(R.string.requesterror);
								}
							}
						}
					});
		} catch (Exception e) {
			// A failure while building the JSON leaves the caller's progress dialog on screen,
			// because nothing is posted and so no response will hide it.
			e.printStackTrace();
		}
	}
	/**
	 * The stored user is loaded first because the card-password request below may be sent before
	 * this method ends, and it reads the seller id.
	 */
	private void initView() {
		userEntity = UserEntityStore.loadUserEntity();

		order_paystyle = (TextView) findViewById(R.id.order_paystyle);

		order_state = (ImageView) findViewById(R.id.order_state);
		order_detail_order_no = (TextView) findViewById(R.id.order_detail_order_no);
		order_detail_state = (TextView) findViewById(R.id.order_detail_state);
		order_detail_time = (TextView) findViewById(R.id.order_detail_time);
		order_detail_message = (TextView) findViewById(R.id.order_detail_message);

		linear_invoice = (LinearLayout) findViewById(R.id.linear_invoice);
		order_detail_invoiceType = (TextView) findViewById(R.id.order_detail_invoiceType);
		order_detail_invoice_title = (TextView) findViewById(R.id.order_detail_invoice_title);
		order_detail_invoice_content = (TextView) findViewById(R.id.order_detail_invoice_content);
		order_detail_company = (TextView) findViewById(R.id.order_detail_company);
		order_detail_logisticsorder_no = (TextView) findViewById(R.id.order_detail_logisticsorder_no);
		order_detail_shopamount = (TextView) findViewById(R.id.order_detail_shopamount);
		order_detail_delivery_last = (TextView) findViewById(R.id.order_detail_delivery_last);
		order_detail_arrow = (TextView) findViewById(R.id.order_detail_arrow);

		order_detail_adress = (TextView) findViewById(R.id.order_detail_adress);

		hf_stylename = (TextView) findViewById(R.id.hf_stylename);
		hf_img = (ImageView) findViewById(R.id.hf_img);

		linear_pay = (LinearLayout) findViewById(R.id.linear_pay);
		linear_yunfei = (LinearLayout) findViewById(R.id.linear_yunfei);
		order_yunfei = (TextView) findViewById(R.id.order_yunfei);

		linear_stage = (LinearLayout) findViewById(R.id.linear_stage);
		order_stage_title = (TextView) findViewById(R.id.order_stage_title);
		order_stage = (TextView) findViewById(R.id.order_stage);

		linear_tax = (LinearLayout) findViewById(R.id.linear_tax);
		order_tax = (TextView) findViewById(R.id.order_tax);

		linear_pay2 = (LinearLayout) findViewById(R.id.linear_pay2);
		pay_fs = (TextView) findViewById(R.id.pay_fs);
		pay_shifu_title = (TextView) findViewById(R.id.pay_shifu_title);
		pay_shifu = (TextView) findViewById(R.id.pay_shifu);

		order_kefu = (TextView) findViewById(R.id.order_kefu);// 联系客服
		order_myGroup = (TextView) findViewById(R.id.order_myGroup);
		order_cancel = (TextView) findViewById(R.id.order_cancel);
		order_pay = (TextView) findViewById(R.id.order_pay);
		order_yingshou = (TextView) findViewById(R.id.order_yingshou);

		order_detail_buyerName = (TextView) findViewById(R.id.order_detail_buyerName);

		order_fx = (TextView) findViewById(R.id.order_fx);

		linear_freight = (LinearLayout) findViewById(R.id.linear_freight);
		linear_ys = (LinearLayout) findViewById(R.id.linear_ys);
		linear_fx = (LinearLayout) findViewById(R.id.linear_fx);
		linear_note = (LinearLayout) findViewById(R.id.linear_note);

		linear_orderdetail = (LinearLayout) findViewById(R.id.linear_orderdetail);
		// Hidden until the first detail response arrives; the listener makes it visible whether
		// the request succeeded or not.
		linear_orderdetail.setVisibility(View.GONE);
		listView = (FixedListView) findViewById(R.id.orderlist);
		linear_yf = (LinearLayout) findViewById(R.id.linear_yf);

		order_delete = (TextView) findViewById(R.id.order_delete);

		// 充值卡
		linear_recharge = (LinearLayout) findViewById(R.id.linear_recharge);
		linear_address = (LinearLayout) findViewById(R.id.linear_address);
		order_detail_mobile = (TextView) findViewById(R.id.order_detail_mobile);
		order_detail_carrier = (TextView) findViewById(R.id.order_detail_carrier);
		order_detail_amount = (TextView) findViewById(R.id.order_detail_amount);

		// 卡密
		linear_cardPwd = (LinearLayout) findViewById(R.id.linear_cardPwd);
		order_detail_cpphone = (TextView) findViewById(R.id.order_detail_cpphone);
		order_detail_cpmessage = (TextView) findViewById(R.id.order_detail_cpmessage);
		// When the preference "ORDER_CARDPWD" holds "3" (its default is "0"), the card passwords
		// are requested as soon as the screen opens, without waiting for the order detail.
		if( PrefsManager.getInstance().getPrefs().getString("ORDER_CARDPWD", "0").equals("3")){
			showProgressDialog(R.string.loading);
			GetGoodSellerInfo();
		}
		// The footer wraps its content in a match-parent AbsListView row, so the "more" row
		// stretches to the list width.
		footerView = new LinearLayout(this);
		footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footerView.setOrientation(LinearLayout.VERTICAL);
		// Added before initAdapter calls setAdapter, which older ListView versions require for
		// footers; the false flag keeps the footer from being selectable.
		listView.addFooterView(footerView, null, false);
		// Runs last so that every field the response listener touches has already been bound.
		initAdapter();

	}

	/**
	 * Labels the "more" row and flips is_more. With flag 3 it shows the goods count and the up
	 * arrow; any other flag shows the "all" text and the down arrow, and size is then ignored.
	 * Trace with 5 goods: first load, is_more true, gives moreNum(3, 5), showing the count "5" and
	 * setting is_more false. A tap calls initAdapter, which refetches, and the next load then
	 * gives moreNum(5, 0), setting is_more back to true.
	 */
	private void moreNum(int flag, int size) {
		linearmore = (LinearLayout) view.findViewById(R.id.linearmore);
		TextView ordernum = (TextView) view.findViewById(R.id.ordernum);
		ImageView orderstyle = (ImageView) view.findViewById(R.id.orderstyle);
		if (flag == 3) {
			is_more = false;
			ordernum.setText(String.format(getString(R.string.order_detail_num), String.valueOf(size)));
			orderstyle.setImageResource(R.drawable.p_up);
		} else {
			is_more = true;
			ordernum.setText(getString(R.string.goldticket_traderecord_all));
			orderstyle.setImageResource(R.drawable.p_down);
		}
		linearmore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is removed before initAdapter inflates a new one, so the footer holds at
				// most one copy after the reload adds it back.
				footerView.removeView(view);
				initAdapter();
			}
		});
	}

	/**
	 * Loads the order by number and redraws the whole screen from the first entry of Data. The
	 * request sends an empty state and zero paging values. The whole callback is wrapped in a try,
	 * so an exception part way through, such as an empty vendor or goods list or a non-numeric
	 * groupon_id, is only printed, and the views already updated keep their new values.
	 */
	private void getUpdateTaskInfo(String order_no) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("seller_id", userEntity.getSeller_id());
			requestJson.put("state", "");
			requestJson.put("order_no", order_no);
			requestJson.put("dataFrom", 0);
			requestJson.put("dataLength", 0);
			AsyncHttpUtils.getInstance().post2(requestJson.toString(), ApiConstants.ORDER_DETAIL_URL,
					ApiConstants.ORDER_SERVICE_ACTION, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int status, final String rt, Throwable error) {
							try {
								hideProgressDialog();
								// The detail container is revealed before the body is checked, so
								// even a failed load shows it.
								linear_orderdetail.setVisibility(View.VISIBLE);
								if (rt == null) {
									showToast(R.string.dataerr);
								} else {
									final OrderManagerDetailResponse response = JsonUtils.fromJson(rt,
											OrderManagerDetailResponse.class);
									if ((response != null) && (response.Data.size() != 0)) {
										// Type 13, or type 6 whose first goods has goods_type "2",
										// gets the card-password layout: the address, invoice and
										// freight panels are hidden, and the phone shown is the
										// order mobile. The same condition is repeated inside each
										// status branch to pick the card-password images and
										// buttons.
										if (response.Data.get(0).type == 13 || (response.Data.get(0).type == 6 && response.Data.get(0).goods.get(0).goods_type.equals("2"))) {
											linear_address.setVisibility(View.GONE);
											linear_invoice.setVisibility(View.GONE);
											linear_freight.setVisibility(View.GONE);
											linear_cardPwd.setVisibility(View.VISIBLE);
											order_detail_cpphone.setText(response.Data.get(0).mobile);
										} else {
											linear_address.setVisibility(View.VISIBLE);
											linear_invoice.setVisibility(View.VISIBLE);
											linear_freight.setVisibility(View.VISIBLE);
											linear_cardPwd.setVisibility(View.GONE);
										}
										// The order is kept as the tag of linear_orderdetail so
										// that the receiver can send a red packet for it later;
										// the flag must be set before showFHBDialog, which returns
										// at once while it is false.
										if (response.Data.get(0).is_send == 1 && response.Data.get(0).type != 6) {
											linear_orderdetail.setTag(response.Data.get(0));
											canShowFHBDialog = true;
											showFHBDialog();
										}
										// The logo drawable serves as the placeholder and the
										// error images, so a missing vendor logo still shows an
										// image.
										ImageLoader2.loadImageWithOptions(OrderManagerDetailActivity.this,
												response.Data.get(0).vendor.get(0).logo, hf_img, R.drawable.logo,
												R.drawable.logo, R.drawable.logo, 1);
										hf_stylename.setText(response.Data.get(0).vendor.get(0).name);
										// Made visible unconditionally here; the pending-payment
										// branch, the empty-freight check further down and the
										// recharge case can all hide it again, and the last of
										// them to run decides what is shown.
										linear_freight.setVisibility(View.VISIBLE);
										// Kept in a field because cancelOrder reads it outside
										// this callback.
										zpay_orderid = response.Data.get(0).zpay_orderid;
										// 卖家
										if (response.Data.get(0).zusertype == 0) {
											order_paystyle.setVisibility(View.GONE);
										} else {//卖家
											order_paystyle.setVisibility(View.VISIBLE);
											order_paystyle.setText(getString(R.string.myshop_order));
										}
										// The group id is parsed on each tap, not here, so a
										// non-numeric value only fails when the button is pressed;
										// whether the button shows at all is decided by the status
										// branch below.
										order_myGroup.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												startActivity(new Intent(OrderManagerDetailActivity.this, GroupDetailActivity.class)
														.putExtra("groupon_id", Long.parseLong(response.Data.get(0).groupon_id)));
											}
										});

										/**
										 * status：1待付款/2代发货/ 3已取消/ 4退款取消/ 5已收货/ 6交易关闭 paystatus:0未付款/1已付款 sendstatus:0未发货1已发货
										 */
										// 待付款
										if (response.Data.get(0).status == 1 && response.Data.get(0).pay_status == 0
												&& response.Data.get(0).distribution_status == 0) {
											// 我的拼团
											order_myGroup.setVisibility(View.GONE);
											// 取消
											order_cancel.setVisibility(View.VISIBLE);
											// Pending payment (status 1, unpaid, not dispatched):
											// cancel and pay are shown, while the group and delete
											// buttons are hidden. If none of the status triples
											// below match, the buttons keep the labels, visibility
											// and listeners from the layout or from the previous
											// load.
											order_pay.setVisibility(View.VISIBLE);// 去支付
											// Hidden for an unpaid order, but the freight check
											// further down shows the panel again if freight_name
											// or delivery_code is non-empty.
											linear_freight.setVisibility(View.GONE);
											order_state.setBackgroundResource(R.drawable.pic_list_1);
											order_detail_state.setText(getString(R.string.order_payno));
											order_kefu.setText(getString(R.string.my_bottom_kf));
											order_cancel.setText(getString(R.string.goldticket_trade_cancel_order));
											order_pay.setText(getString(R.string.recharge_order_gopay));
											order_cancel.setTextColor(getResources().getColor(R.color.gray_custom));
											// An instalment order goes to getInstallmentWebpayUrl.
											// Any other order opens PayActivity with the amount,
											// ids, an address built from the order, and a
											// "distinguish" action string. ordertype copies type
											// for 2, 6 and 7 and is 0 for every other type; for
											// example, type 13 sends 0.
											order_pay.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													if(response.Data.get(0).is_stages){
														getInstallmentWebpayUrl(response.Data.get(0));
													}else {
														AddressEntity addressEntity = new AddressEntity();
														addressEntity.address = response.Data.get(0).address;
														addressEntity.province_name = response.Data.get(0).province;
														addressEntity.city_name = response.Data.get(0).city;
														addressEntity.area_name = response.Data.get(0).area;
														addressEntity.accept_name = response.Data.get(0).accept_name;
														addressEntity.mobile = response.Data.get(0).mobile;
														// 立即支付
														Intent intent = new Intent();
														intent.putExtra("totalPrice", String.valueOf(response.Data.get(0).order_amount));
														intent.putExtra("orderId", String.valueOf(response.Data.get(0).orderid));
														intent.putExtra("orderNo", response.Data.get(0).order_no);
														intent.putExtra("pay_orderId", response.Data.get(0).zpay_orderid);
														intent.putExtra("UserEntity", userEntity);
														intent.putExtra("AddressEntity", addressEntity);
														intent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDERMANAGERRETURN");
														intent.putExtra("pay_amount", response.Data.get(0).order_amount);
														if (response.Data.get(0).type == 2) {
															intent.putExtra("ordertype", 2);
														} else if (response.Data.get(0).type == 6) {
															intent.putExtra("ordertype", 6);
															// An empty groupon_id sends 0 instead of being
															// parsed.
															intent.putExtra("groupon_id", !TextUtils.isEmpty(response.Data.get(0).groupon_id) ? Long.parseLong(response.Data.get(0).groupon_id) : 0l);
														}else if (response.Data.get(0).type == 7){
															intent.putExtra("ordertype", 7);
														} else {
															intent.putExtra("ordertype", 0);
														}
														intent.setClass(OrderManagerDetailActivity.this, PayActivity.class);
														startActivity(intent);


													}
												}
											});
											order_cancel.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													cancelOrder();
												}
											});
											order_delete.setVisibility(View.GONE);
										} else if (response.Data.get(0).status == 2 && response.Data.get(0).pay_status == 1
												&& response.Data.get(0).distribution_status == 0) {// 待发货
											// Awaiting dispatch (status 2, paid, not dispatched):
											// the group button shows only for type 6 with
											// is_show_my_group 1, pay is hidden, and cancel is
											// relabelled to open logistics tracking.
											order_myGroup
													.setVisibility(
															response.Data.get(0).type == 6 && response.Data.get(0).is_show_my_group == 1 ? View.VISIBLE
																	: View.GONE);
											order_detail_state.setText(getString(R.string.order_daifah));
											order_kefu.setText(getString(R.string.my_bottom_kf));
											order_cancel.setText(getString(R.string.order_check_wuliu));
											order_cancel.setTextColor(getResources().getColor(R.color.black_custom4));
											order_pay.setVisibility(View.GONE);
											order_cancel.setVisibility(View.VISIBLE);
											// Read from the first goods only; goods_type "2" hides
											// the tracking button, and an empty or other value
											// shows it.
											String goods_type = response.Data.get(0).goods.get(0).goods_type;//0：实物商品，1：充值，2：卡密
											if(!TextUtils.isEmpty(goods_type) && goods_type.equals("2")){
												order_cancel.setVisibility(View.GONE);// 查看物流
											}else {
												order_cancel.setVisibility(View.VISIBLE);// 查看物流
											}
											order_cancel.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													showProgressDialog(R.string.loading);
													getGetExpressUrlTask(response.Data.get(0).order_no,
															response.Data.get(0).freight_code);
												}
											});
											// For card-password orders the tracking button becomes
											// buy-again through CommonTask, using the first goods
											// id, but it keeps the visibility chosen just above;
											// the pay button becomes confirm-receipt.
											if (response.Data.get(0).type == 13 || (response.Data.get(0).type == 6 && response.Data.get(0).goods.get(0).goods_type.equals("2"))) {
												order_state.setBackgroundResource(R.drawable.liucheng_fukuang);
												order_cancel.setText(getString(R.string.order_repeat));
												order_cancel.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														new CommonTask(OrderManagerDetailActivity.this).requestGroupbuyGoodsInfo(true,String.valueOf(response.Data.get(0).goods.get(0).goods_id));
													}
												});
												order_pay.setVisibility(View.VISIBLE);
												order_pay.setText(getString(R.string.order_shouhuo));
												order_pay.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														showProgressDialog(R.string.loading);
														// The payment order id is taken from the response
														// this listener was built with, not from the
														// zpay_orderid field.
														getFinishOrderTask(response.Data.get(0).zpay_orderid);
													}
												});
											} else {
												order_state.setBackgroundResource(R.drawable.pic_list_2);
											}
											order_delete.setVisibility(View.GONE);
										} else if (response.Data.get(0).status == 2 && response.Data.get(0).pay_status == 1
												&& response.Data.get(0).distribution_status == 1) { // 已发货
											// Dispatched (status 2, paid, dispatched): both
											// buttons are shown; cancel opens tracking and pay
											// confirms receipt, unless the card-password case
											// below changes them.
											order_myGroup
													.setVisibility(
															response.Data.get(0).type == 6 && response.Data.get(0).is_show_my_group == 1 ? View.VISIBLE
																	: View.GONE);
											order_pay.setVisibility(View.VISIBLE);
											order_cancel.setVisibility(View.VISIBLE);
											order_detail_state.setText(getString(R.string.order_yifahuo));
											order_kefu.setText(getString(R.string.my_bottom_kf));
											order_cancel.setText(getString(R.string.order_check_wuliu));
											order_cancel.setTextColor(getResources().getColor(R.color.black_custom4));
											String goods_type = response.Data.get(0).goods.get(0).goods_type;//0：实物商品，1：充值，2：卡密
											if(!TextUtils.isEmpty(goods_type) && goods_type.equals("2")){
												order_cancel.setVisibility(View.GONE);// 查看物流
											}else {
												order_cancel.setVisibility(View.VISIBLE);// 查看物流
											}
											order_cancel.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													showProgressDialog(R.string.loading);
													getGetExpressUrlTask(response.Data.get(0).order_no,
															response.Data.get(0).freight_code);
												}
											});
											// For card-password orders the left button is forced
											// visible, even when goods_type "2" hid it above, and
											// now opens the card passwords through
											// GetGoodSellerInfo instead of tracking.
											if (response.Data.get(0).type == 13 || (response.Data.get(0).type == 6 && response.Data.get(0).goods.get(0).goods_type.equals("2"))) {
												order_cancel.setVisibility(View.VISIBLE);
												order_state.setBackgroundResource(R.drawable.liucheng_fahuo);
												order_cancel.setText(getString(R.string.cp_check));
												order_cancel.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														showProgressDialog(R.string.loading);
														GetGoodSellerInfo();
													}
												});
												order_pay.setText(getString(R.string.order_shouhuo));
												order_pay.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														showProgressDialog(R.string.loading);
														getFinishOrderTask(response.Data.get(0).zpay_orderid);
													}
												});

											} else {
												// For other orders tracking stays visible and pay
												// confirms receipt; the drawable differs from the
												// card-password case.
												order_cancel.setVisibility(View.VISIBLE);
												order_pay.setText(getString(R.string.order_shouhuo));
												order_pay.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														showProgressDialog(R.string.loading);
														getFinishOrderTask(response.Data.get(0).zpay_orderid);
													}
												});
												order_state.setBackgroundResource(R.drawable.pic_list_3);
											}
											order_delete.setVisibility(View.GONE);
										} else if (response.Data.get(0).status == 5 && response.Data.get(0).pay_status == 1
												&& response.Data.get(0).distribution_status == 1) {// 已收货
											// Received (status 5, paid, dispatched): pay becomes
											// buy-again and delete is shown. Card-password orders
											// get a red view-cards button; other orders hide the
											// left button and set it to gray.
											order_myGroup
													.setVisibility(
															response.Data.get(0).type == 6 && response.Data.get(0).is_show_my_group == 1 ? View.VISIBLE
																	: View.GONE);
											order_detail_state.setText(getString(R.string.order_manager_finishGoods));
											order_kefu.setText(getString(R.string.my_bottom_kf));
											if (response.Data.get(0).type == 13 || (response.Data.get(0).type == 6 && response.Data.get(0).goods.get(0).goods_type.equals("2"))) {
												order_state.setBackgroundResource(R.drawable.liucheng_qianshou);
												order_cancel.setText(getString(R.string.cp_check));
												order_cancel.setTextColor(getResources().getColor(R.color.white));
												// This background stays on the view for later
												// reloads, because no other branch restores the
												// default background.
												order_cancel.setBackgroundResource(R.drawable.ico_box_red);
												order_cancel.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														showProgressDialog(R.string.loading);
														GetGoodSellerInfo();
													}
												});
											} else {
												order_state.setBackgroundResource(R.drawable.pic_list_4);
												order_cancel.setBackgroundResource(R.drawable.ico_box_gray);
												order_cancel.setVisibility(View.GONE);
												order_cancel.setTextColor(getResources()
														.getColor(R.color.order_manager_canal));
											}
											order_pay.setVisibility(View.VISIBLE);
											order_pay.setText(getString(R.string.order_repeat));
											order_pay.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													showProgressDialog(R.string.loading);
													// Only the first goods of the order is added to the
													// cart; see addCartInfo.
													addCartInfo(response.Data.get(0));
												}
											});
											order_delete.setVisibility(View.VISIBLE);
											order_delete.setText(getString(R.string.delete_order));

										} else if (response.Data.get(0).status == 3 && response.Data.get(0).pay_status == 0
												&& response.Data.get(0).distribution_status == 0) {// 交易取消
											// Cancelled (status 3, unpaid, not dispatched): only
											// buy-again and delete are offered, and the image
											// depends on whether this is a card-password order.
											order_myGroup
													.setVisibility(
															response.Data.get(0).type == 6 && response.Data.get(0).is_show_my_group == 1 ? View.VISIBLE
																	: View.GONE);
											order_detail_state.setText(getString(R.string.order_cancelo));
											order_kefu.setText(getString(R.string.my_bottom_kf));
											order_cancel.setVisibility(View.GONE);
											order_pay.setVisibility(View.VISIBLE);
											order_pay.setText(getString(R.string.order_repeat));
											order_pay.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													showProgressDialog(R.string.loading);
													addCartInfo(response.Data.get(0));
												}
											});
											if (response.Data.get(0).type == 13 || (response.Data.get(0).type == 6 && response.Data.get(0).goods.get(0).goods_type.equals("2"))) {
												order_state.setBackgroundResource(R.drawable.liucheng_tuikuanquxiao);
											} else {
												order_state.setBackgroundResource(R.drawable.pic_cancel_list);
											}
											order_delete.setVisibility(View.VISIBLE);
											order_delete.setText(getString(R.string.delete_order));
										} else if (response.Data.get(0).status == 4 && response.Data.get(0).pay_status == 0
												&& response.Data.get(0).distribution_status == 0) {// 交易失败
											// Status 4, unpaid, not dispatched: handled the same
											// way as status 3, with the same text and images.
											order_myGroup
													.setVisibility(
															response.Data.get(0).type == 6 && response.Data.get(0).is_show_my_group == 1 ? View.VISIBLE
																	: View.GONE);
											order_detail_state.setText(getString(R.string.order_cancelo));
											order_kefu.setText(getString(R.string.my_bottom_kf));
											order_cancel.setVisibility(View.GONE);
											order_pay.setVisibility(View.VISIBLE);
											order_pay.setText(getString(R.string.order_repeat));
											order_pay.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													showProgressDialog(R.string.loading);
													addCartInfo(response.Data.get(0));
												}
											});
											if (response.Data.get(0).type == 13 || (response.Data.get(0).type == 6 && response.Data.get(0).goods.get(0).goods_type.equals("2"))) {
												order_state.setBackgroundResource(R.drawable.liucheng_tuikuanquxiao);
											} else {
												order_state.setBackgroundResource(R.drawable.pic_cancel_list);
											}
											order_delete.setVisibility(View.VISIBLE);
											order_delete.setText(getString(R.string.delete_order));
										} else if (response.Data.get(0).status == 6 && response.Data.get(0).pay_status == 1
												&& response.Data.get(0).distribution_status == 0) {// 交易关闭
											// Status 6, paid, not dispatched: buy-again and delete
											// only, with the same state text as the received
											// branch; it differs from the next branch only in the
											// images.
											order_myGroup
													.setVisibility(
															response.Data.get(0).type == 6 && response.Data.get(0).is_show_my_group == 1 ? View.VISIBLE
																	: View.GONE);
											order_detail_state.setText(getString(R.string.order_manager_finishGoods));
											order_cancel.setVisibility(View.GONE);
											order_pay.setVisibility(View.VISIBLE);
											order_kefu.setText(getString(R.string.my_bottom_kf));
											order_pay.setText(getString(R.string.order_repeat));
											order_pay.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													showProgressDialog(R.string.loading);
													addCartInfo(response.Data.get(0));
												}
											});
											if (response.Data.get(0).type == 13 || (response.Data.get(0).type == 6 && response.Data.get(0).goods.get(0).goods_type.equals("2"))) {
												order_state.setBackgroundResource(R.drawable.yiquxiao);
											} else {
												order_state.setBackgroundResource(R.drawable.pic_delete_list1);
											}
											order_delete.setVisibility(View.VISIBLE);
											order_delete.setText(getString(R.string.delete_order));
										} else if (response.Data.get(0).status == 6 && response.Data.get(0).pay_status == 1
												&& response.Data.get(0).distribution_status == 1) {// 交易关闭
											// Status 6, paid, dispatched: same buttons and text as
											// the previous branch, with its own pair of images.
											order_myGroup
													.setVisibility(
															response.Data.get(0).type == 6 && response.Data.get(0).is_show_my_group == 1 ? View.VISIBLE
																	: View.GONE);
											order_detail_state.setText(getString(R.string.order_manager_finishGoods));
											order_cancel.setVisibility(View.GONE);
											order_pay.setVisibility(View.VISIBLE);
											order_kefu.setText(getString(R.string.my_bottom_kf));
											order_pay.setText(getString(R.string.order_repeat));
											order_pay.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													showProgressDialog(R.string.loading);
													addCartInfo(response.Data.get(0));
												}
											});
											if (response.Data.get(0).type == 13 || (response.Data.get(0).type == 6 && response.Data.get(0).goods.get(0).goods_type.equals("2"))) {
												order_state.setBackgroundResource(R.drawable.liucheng_quxiao);
											} else {
												order_state.setBackgroundResource(R.drawable.pic_delete_list2);
											}
											order_delete.setVisibility(View.VISIBLE);
											order_delete.setText(getString(R.string.delete_order));
										}

										// Everything from here on runs whichever status branch
										// matched, including when none did.
										order_detail_order_no.setText(response.Data.get(0).order_no);
										order_detail_time.setText(AppUtil.formatJsonDateTime(response.Data.get(0).create_time));
										// The parts are joined with no separator between province,
										// city, area and street address.
										order_detail_adress.setText(
												response.Data.get(0).province + response.Data.get(0).city + response.Data.get(0).area + response.Data.get(0).address);
										order_detail_buyerName.setText(response.Data.get(0).accept_name + " " + response.Data.get(0).mobile);
										// An empty or null note shows a fixed placeholder in both
										// the normal and the card-password message fields.
										if(!TextUtils.isEmpty(response.Data.get(0).note)) {
											order_detail_message.setText(response.Data.get(0).note);
											order_detail_cpmessage.setText(response.Data.get(0).note);

										} else {
											order_detail_cpmessage.setText("无");
											order_detail_message.setText("无");
										}

										// 是否需要发票
										if (response.Data.get(0).invoice == 0) {
											linear_invoice.setVisibility(View.GONE);
										} else {
											linear_invoice.setVisibility(View.VISIBLE);
											order_detail_invoiceType.setText(getString(R.string.invoice));
											// An empty title or invoice type falls back to the "no
											// invoice" string, so the rows never show blank.
											if (!TextUtils.isEmpty(response.Data.get(0).invoice_title)) {
												order_detail_invoice_title.setText(response.Data.get(0).invoice_title);
											} else {
												order_detail_invoice_title.setText(getString(R.string.invoice_no));
											}
											if (!TextUtils.isEmpty(response.Data.get(0).zinvoice_type)) {
												order_detail_invoice_content.setText(response.Data.get(0).zinvoice_type);
											} else {
												order_detail_invoice_content.setText(getString(R.string.invoice_no));
											}
										}

										// 预计盈收
										if (response.Data.get(0).zorder_profits == 0) {
											linear_ys.setVisibility(View.GONE);
										} else {
											linear_ys.setVisibility(View.VISIBLE);
											order_yingshou
													.setText("+￥" + AppUtil.formatDecimal("" + response.Data.get(0).zorder_profits, 2));
										}

										// 分销
										if (response.Data.get(0).cashback_amount == 0) {
											linear_fx.setVisibility(View.GONE);

										} else {
											order_fx.setVisibility(View.VISIBLE);
											order_fx.setText(
													"+￥" + AppUtil.formatDecimal("" + response.Data.get(0).cashback_amount, 2));
										}
										// The shared container is hidden only when both amounts
										// are zero, and nothing here shows it again on a later
										// load.
										if (response.Data.get(0).zorder_profits == 0
												&& response.Data.get(0).cashback_amount == 0) {
											linear_yf.setVisibility(View.GONE);
										}

										order_detail_company.setText(response.Data.get(0).freight_name);
										order_detail_logisticsorder_no.setText(response.Data.get(0).delivery_code);
										order_detail_delivery_last.setText(response.Data.get(0).delivery_last);
										// Replaces the activity-wide listener from initEvent, so
										// the arrow opens tracking with this order's freight code.
										order_detail_arrow.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												showProgressDialog(R.string.loading);
												getGetExpressUrlTask(response.Data.get(0).order_no,
														response.Data.get(0).freight_code);
											}
										});

										// Final freight decision for non-recharge orders: hidden
										// only when both the carrier name and the tracking number
										// are empty.
										if (TextUtils.isEmpty(response.Data.get(0).freight_name)
												&& TextUtils.isEmpty(response.Data.get(0).delivery_code)) {
											// 没有物流信息，隐藏
											linear_freight.setVisibility(View.GONE);

										} else {
											linear_freight.setVisibility(View.VISIBLE);
										}
										// The order-level goods_type is parsed leniently: null or
										// non-numeric text leaves 0. For example, "1" selects the
										// recharge layout, while "abc" or null selects nothing.
										int goodType = 0;
										try {
											goodType = Integer.parseInt(response.Data.get(0).goods_type);
										} catch (Exception e) {
										}
										// Recharge orders hide the address, invoice and freight
										// panels last, after every earlier visibility decision,
										// and show the number, carrier and denomination followed
										// by the currency text.
										if (goodType == 1) {
											linear_address.setVisibility(View.GONE);
											linear_invoice.setVisibility(View.GONE);
											linear_freight.setVisibility(View.GONE);
											linear_recharge.setVisibility(View.VISIBLE);
											order_detail_mobile.setText(response.Data.get(0).recharge_mobile);
											order_detail_carrier.setText(response.Data.get(0).mobileservice);
											order_detail_amount.setText(response.Data.get(0).denomination + getString(R.string.money_txt));
										}

										// Goods cost and freight are passed to
										// AppUtil.formatDecimal with 2; freight always gets a "+￥"
										// prefix, even when it is zero.
										order_detail_shopamount.setText(
												"￥" + AppUtil.formatDecimal("" + response.Data.get(0).zgoods_cost_amount, 2));
										order_yunfei.setText(
												"+￥" + AppUtil.formatDecimal("" + response.Data.get(0).payable_freight, 2));

										// An instalment order still waiting for its down payment
										// shows the down-payment amount, with downpay_rate plus
										// "%" in the title; every other order shows order_amount.
										if (response.Data.get(0).is_stages && response.Data.get(0).wait_downPay == 1) {  //分期付订单 且未支付
											pay_shifu_title.setText(String.format(getString(R.string.recharge_order_realpay_stage), ClipboardUtil.formatPrice(response.Data.get(0).downpay_rate) + "%"));
											pay_shifu.setText("￥" + ClipboardUtil.formatPrice(response.Data.get(0).downpay));
										} else {
											pay_shifu_title.setText(R.string.recharge_order_realpay);
											pay_shifu.setText("￥" + ClipboardUtil.formatPrice(response.Data.get(0).order_amount));
										}

										// Rows added by a previous load carry the "pay_row" tag
										// and are removed here. The loop runs backwards so
										// removals do not shift the indices still to be visited;
										// with children [title, row, row] it removes index 2 and
										// then index 1.
										for (int j = linear_pay2.getChildCount() - 1; j >= 0; j--) {
											if ("pay_row".equals(linear_pay2.getChildAt(j).getTag())) {
												linear_pay2.removeViewAt(j);
											}
										}
										// No payment entries hides the extra rows (GONE) but
										// leaves the method row's space in place (INVISIBLE); a
										// later load that has entries sets visibility again.
										if (response.Data.get(0).pay != null && response.Data.get(0).pay.size() != 0) {
											for (int i = 0; i < response.Data.get(0).pay.size(); i++) {
												// A row is inflated for every entry, but it is
												// attached only for entries without is_show.
												View amountView = LayoutInflater.from(OrderManagerDetailActivity.this)
														.inflate(R.layout.orderdetail_amount_cen_bottom_pay, null);
												TextView order_yuetxt = (TextView) amountView
														.findViewById(R.id.order_yuetxt);
												TextView order_yue = (TextView) amountView.findViewById(R.id.order_yue);
												// A payment entry with is_show fills the single
												// payment-method row, so if several qualify, the
												// last one wins. Every other entry adds a "-￥amount"
												// row to linear_pay2. Rows added by an earlier
												// load are removed first.
												if (response.Data.get(0).pay.get(i).is_show) {
													linear_pay.setVisibility(View.VISIBLE);
													pay_fs.setText(response.Data.get(0).pay.get(i).name);
												} else {
													linear_pay2.setVisibility(View.VISIBLE);
													order_yuetxt.setText(response.Data.get(0).pay.get(i).name + "：");
													order_yue.setText("-￥" + AppUtil
															.formatDecimal("" + response.Data.get(0).pay.get(i).amount, 2));
													amountView.setTag("pay_row");
													linear_pay2.addView(amountView);
												}
											}
										} else {
											linear_pay.setVisibility(View.INVISIBLE);
											linear_pay2.setVisibility(View.GONE);
										}

										// Only instalment orders touch the stage row;
										// installment_type 2 selects the alternate title. For
										// other orders the row is left as it was.
										if (response.Data.get(0).is_stages) {
											linear_stage.setVisibility(View.VISIBLE);
											if (response.Data.get(0).installment_type == 2) {
												order_stage_title.setText(R.string.order_stage_more);
											} else {
												order_stage_title.setText(R.string.order_stage);
											}
											order_stage.setText("+￥" + ClipboardUtil.formatPrice(response.Data.get(0).stages_free));
										}

										// Any tax above zero shows the row; zero or a negative
										// value hides it.
										if (response.Data.get(0).taxes > 0) {
											linear_tax.setVisibility(View.VISIBLE);
											order_tax.setText(ClipboardUtil.formatPrice(response.Data.get(0).taxes));
										} else {
											linear_tax.setVisibility(View.GONE);
										}
										// The adapter gets the order status before its list is
										// replaced and redrawn, so every row is drawn with the new
										// status.
										goodsAdapter.setStatus(response.Data.get(0).status);
										// The list is cleared and refilled in place, so the
										// adapter reflects exactly this response's goods.
										goodsAdapter.getList().clear();
										goodsAdapter.getList().addAll(response.Data.get(0).goods);
										goodsAdapter.notifyDataSetChanged();
										// More than three goods adds the "more" row, and is_more
										// picks its label: true gives the count, false gives
										// "all". Three or fewer goods add nothing.
										if (response.Data.get(0).goods.size() > 3) {
											footerView.addView(view);
											if (is_more) {
												moreNum(3, response.Data.get(0).goods.size());
											} else {
												moreNum(5, 0);
											}
										}
									} else {
										// Also reached when the body parses to null or Data is
										// empty; the panels keep their previous contents.
										showToast(R.string.dataerr);
									}
								}
							} catch (Exception e) {
								// Any exception thrown while filling the views ends the update
								// here; whatever was already set stays on screen.
								e.printStackTrace();
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Non-cancellable confirmation. Confirm leaves the progress dialog that onClick showed open
	 * until getDeleteOrder's response hides it; the negative button hides it straight away, which
	 * is why it calls hideProgressDialog.
	 */
	private void deleteDialog() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		androidx.appcompat.app.AlertDialog dialog = builder.setCancelable(false).setMessage(R.string.delete_dialog).setPositiveButton(R.string.delete_confrim, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getDeleteOrder();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideProgressDialog();
				dialog.dismiss();// 取消弹出框
			}
		}).create(); // 创建对话框
		dialog.show();
	}

	/**
	 * Deletes the order named in the intent extra. On code "0000" it shows the Data text,
	 * broadcasts the ORDER_REFRESH action so other screens can reload, and closes this screen; any
	 * other code shows Message.
	 */
	private void getDeleteOrder() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("orderAction", "del_order");
			requestJson.put("seller_id", userEntity.getSeller_id());
			requestJson.put("order_no", getIntent().getStringExtra("order_no"));
			AsyncHttpUtils.getInstance().post2(requestJson.toString(), ApiConstants.ORDER_MANAGE_URL,
					ApiConstants.ORDER_SERVICE_ACTION, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int status, String rt, Throwable error) {
							hideProgressDialog();
							// A null body shows the data-error toast; a body missing Code, Data or
							// Message raises JSONException, which is only printed, so no toast
							// appears.
							if (rt != null) {
								try {
									JSONObject jsonObject = new JSONObject(rt);
									String Cuecode = jsonObject.getString("Code");
									if (Cuecode.equals("0000")) {
										showToast(jsonObject.getString("Data"));
										sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_REFRESH"));
										finish();
									} else {
										showToast(jsonObject.getString("Message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								showToast(R.string.data_error);
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks for confirmation with the platform AlertDialog; only the positive button sends the
	 * cancel, and it uses the zpay_orderid field from the latest load. The negative button has no
	 * listener and just closes the dialog.
	 */
	private void cancelOrder() {
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog(R.string.loading);
				getCancelOrderNO(zpay_orderid);
			}
		};

		new AlertDialog.Builder(this).setTitle(getString(R.string.order_cancel_toast))
				.setPositiveButton(getString(R.string.confirm), dialogOnclicListener)
				.setNegativeButton(getString(R.string.cancel), null).show();

	}

	/**
	 * Cancels by payment order id. An empty body ends silently after hiding the progress dialog.
	 * Data is read before Code is checked, so a body without Data shows nothing.
	 */
	private void getCancelOrderNO(String pay_orderid) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("orderAction", "cancelorder_info");
			requestJson.put("pay_orderid", pay_orderid);
			requestJson.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.getInstance().post2(requestJson.toString(), ApiConstants.ORDER_MANAGE_URL,
					ApiConstants.ORDER_SERVICE_ACTION, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int status, String rt, Throwable error) {
							try {
								hideProgressDialog();
								if (TextUtils.isEmpty(rt))
									return;
								JSONObject jsonObject = new JSONObject(rt);
								String code = jsonObject.getString("Code");
								String data = jsonObject.getString("Data");
								// On success the detail is reloaded, which shows the progress
								// dialog again, and the ORDER_REFRESH broadcast goes to other
								// screens; the Data toast appears whatever the code.
								if (code.equals("0000")) {
									showProgressDialog(R.string.loading);
									getUpdateTaskInfo(getIntent().getStringExtra("order_no"));
									// 发送上一页面刷新数据的广播
									sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_REFRESH"));
								}
								showToast(data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 确认收货
	private void getFinishOrderTask(String zpay_orderid) {
		// Confirms receipt by payment order id. The Data text is shown and the detail reloaded
		// whatever Code the server returns; an empty body only hides the progress dialog.
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("pay_orderid", zpay_orderid);
			requestJson.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.getInstance().post2(requestJson.toString(), ApiConstants.FINISH_ORDER_URL,
					ApiConstants.ORDER_SERVICE_ACTION, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int status, String rt, Throwable error) {
							try {
								hideProgressDialog();
								if (TextUtils.isEmpty(rt))
									return;
								JSONObject jsonObject = new JSONObject(rt);
								String data = jsonObject.getString("Data");
								showToast(data);
								showProgressDialog(R.string.loading);
								getUpdateTaskInfo(getIntent().getStringExtra("order_no"));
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
	 * Fetches a tracking-URL template and opens it in WebViewActivity. The order_no parameter is
	 * not sent; the tracking number and carrier name come from the text views that the last detail
	 * load filled, so this must run after a load.
	 */
	private void getGetExpressUrlTask(String order_no, String freight_code) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("key", "expressUrl");
			requestJson.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.getInstance().post2(requestJson.toString(), ApiConstants.EXPRESS_URL,
					ApiConstants.EXPRESS_ACTION, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int status, String rt, Throwable error) {
							try {
								hideProgressDialog();
								if (TextUtils.isEmpty(rt))
									return;
								// Every "#" becomes "&", and the placeholders {dCode}, {fcode} and
								// {fname} become the displayed tracking number, the freight code
								// argument and the displayed carrier name. For example,
								// "x?a=1#n={dCode}" with "SF1" shown becomes "x?a=1&n=SF1".
								String url = rt.replace("#", "&").replace("{dCode}",
										order_detail_logisticsorder_no.getText().toString()).replace("{fcode}",
										freight_code).replace("{fname}", order_detail_company.getText().toString());
								startActivity(new Intent(OrderManagerDetailActivity.this, WebViewActivity.class)
										.putExtra("url", url));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加入购物车
	private void addCartInfo(OrderManagerDetailEntity entity) {
		// Adds only the first goods of the order to the cart, sending the seller id as user_id; on
		// code "0000" it opens the cart screen, and otherwise it shows Message or a generic error.
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("orderAction", "addcart_info");
			requestJson.put("user_id", userEntity.getSeller_id());
			requestJson.put("products_id", entity.goods.get(0).products_id);
			requestJson.put("goods_id", entity.goods.get(0).goods_id);
			requestJson.put("goods_nums", entity.goods.get(0).goods_nums);
			requestJson.put("vendor_id", entity.goods.get(0).vendor_id);
			AsyncHttpUtils.getInstance().post2(requestJson.toString(), ApiConstants.ADD_CART_URL,
					ApiConstants.ORDER_SERVICE_ACTION, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int status, String rt, Throwable error) {
							hideProgressDialog();
							StringResponse response = JsonUtils.fromJson(rt, StringResponse.class);
							if (response != null && !TextUtils.isEmpty(response.Code)
									&& response.Code.equals("0000")) {
								startActivity(new Intent(OrderManagerDetailActivity.this, TrolleyActivity.class));
							} else {
								if (response != null && !TextUtils.isEmpty(response.Message)) {
									showToast(response.Message);
								} else {
									showToast(R.string.requesterror);
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles only the ids listed; the per-order buttons have their own listeners once an order is
	 * loaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.order_detail_order_no:
			ClipboardUtil.copyText(this, order_detail_order_no.getText().toString().trim());
			break;
		case R.id.order_delete:
			// The progress dialog is shown before the confirmation dialog; deleteDialog's buttons
			// decide when it is hidden.
			showProgressDialog(R.string.loading);
			deleteDialog();
			break;

		case R.id.order_tax_tip:
			startActivity(new Intent(this, WebViewActivity.class).putExtra("url", ApiConstants.ORDER_TAX_TIP_URL));
			break;
		// Tapping the floating button goes through a broadcast that the receiver below handles,
		// rather than sending the red packet directly.
		case R.id.fhb:
			sendBroadcast(new Intent("com.selberix.rms.ACTION_FHB_CLICK"));
			break;
		default:
			break;
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy. The FHB_CLICK action sends a shop red
	 * packet for the order stored as the tag of linear_orderdetail, which is set only for orders
	 * that enabled the floating button. The blur actions blur R.id.main and release the blur.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || TextUtils.isEmpty(intent.getAction())) {
				return;
			}
			if (intent.getAction().equals("com.selberix.rms.ACTION_FHB_CLICK")) {
				// The instanceof check also covers the null tag, so the click does nothing before
				// a qualifying order has loaded.
				if (linear_orderdetail.getTag() != null && linear_orderdetail.getTag() instanceof OrderManagerDetailEntity) {
					OrderManagerDetailEntity bean = (OrderManagerDetailEntity) linear_orderdetail.getTag();
					new CommonTask(OrderManagerDetailActivity.this).sendShopRedPacket(bean.order_no, bean.payable_amount);
				}
			} else if (intent.getAction().equals("com.selberix.rms.ACTION_FHB_DIALOG_SHOW")) {
			} else if (intent.getAction().equals("com.selberix.rms.ACTION_FHB_DIALOG_DISMISS")) {
				linear_orderdetail.getTag();
			} else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
				ViewBlur.blurView(OrderManagerDetailActivity.this, (ViewGroup)findViewById(R.id.main));
			} else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
				ViewBlur.releaseBlur((ViewGroup)findViewById(R.id.main));
			}
		}
	};
	/**
	 * Shown only for instalment orders; once made visible it is not hidden again by a later load.
	 */
	private LinearLayout linear_stage;


	// 从下到上
	private void showFHBDialog() {
		// The tag true means an animation is running; each show or hide is refused until
		// onAnimationEnd resets the tag, so the two never overlap.
		if (!canShowFHBDialog) {
			return;
		}
		if (fhb.getTag() != null && (boolean) fhb.getTag()) {
			return;
		}
		// Already on screen means there is nothing to show; hideFHBDialog makes the parent
		// INVISIBLE at its end so that this check passes again.
		if (fhb.isShown()) {
			return;
		}
		fhb.setTag(true);
		((View) fhb.getParent()).setVisibility(View.VISIBLE);
		// Slides the parent up by 135 density-scaled units; at a density of 2 it moves from 0 to
		// -270 pixels, over 100 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(fhb.getParent(), "translationY", 0, -135 * AppUtil.getScreenDensity());
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Releases the guard so the next scroll can move the button.
				fhb.setTag(false);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.setDuration(100L);
		animator.start();
	}

	// 从上到下
	private void hideFHBDialog() {
		// Mirror of showFHBDialog: it runs only when the button is enabled, idle and currently
		// shown, and slides the parent back from -135 × density to 0.
		if (!canShowFHBDialog) {
			return;
		}
		if (fhb.getTag() != null && (boolean) fhb.getTag()) {
			return;
		}
		if (!fhb.isShown()) {
			return;
		}
		fhb.setTag(true);
		ObjectAnimator animator = ObjectAnimator.ofFloat(fhb.getParent(), "translationY", -135 * AppUtil.getScreenDensity(), 0);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The parent becomes INVISIBLE only after the slide ends, so the button stays
				// visible while it moves back down.
				fhb.setTag(false);
				((View) fhb.getParent()).setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.setDuration(100L);
		animator.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The toolbar's custom view supplies the back button, the title and the option icon, all
		// looked up from the activity after it is attached.
		setContentView(R.layout.order_manager_order_detail_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(v, lp);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.order_manage_order_detail);
		this.findViewById(R.id.option_icon).setOnClickListener(this);
		this.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((ImageView) this.findViewById(R.id.option_icon)).setImageResource(R.drawable.order_manager_title_customer);

		scrollview = (NestedScrollView) findViewById(R.id.scrollview);
		// Bound before initView because the detail response calls showFHBDialog, which reads fhb.
		fhb = (ImageView) findViewById(R.id.fhb);
		// Scrolling the content down (scrollY growing) hides the floating button, scrolling up
		// shows it, and an unchanged offset does nothing.
		scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (scrollY > oldScrollY) {
					hideFHBDialog();
				} else if (scrollY < oldScrollY) {
					showFHBDialog();
				}
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_FHB_CLICK");
		filter.addAction("com.selberix.rms.ACTION_FHB_DIALOG_SHOW");
		filter.addAction("com.selberix.rms.ACTION_FHB_DIALOG_DISMISS");
		filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
		filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
		// Registered before the first load so that broadcasts sent once the order is shown reach
		// this screen.
		registerReceiver(receiver, filter);
		// initView must run before initEvent because initEvent sets listeners on the views
		// initView binds.
		initView();
		initEvent();
	}

	/**
	 * 获取分期付的URL
	 * @param entity
	 */
	private void getInstallmentWebpayUrl(final OrderManagerDetailEntity entity){
		// Shows its own progress dialog, unlike the other request methods. On code "0000" it
		// passes the order's payment data and the returned web-pay URL on: is_webpay 0 opens
		// PayActivity, 1 opens WebViewStagePayActivity, and any other value opens nothing.
		try {
			showProgressDialog(R.string.loading);
			JSONObject requestJson = new JSONObject();
			requestJson.put("InstallmentAction", "get_installment_webpay_url");
			requestJson.put("order_no" , entity.order_no);
			requestJson.put("seller_id", userEntity.getSeller_id());
			// Here the second argument is a literal and the ApiConstants value comes third.
			AsyncHttpUtils.getInstance().post2(requestJson.toString(), "InstallMentMain", ApiConstants.INSTALLMENT_URL, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int status, String rt, Throwable error) {
					hideProgressDialog();
					try {
						StageWebpayResponse response= JsonUtils.fromJson(rt, StageWebpayResponse.class);
						if(response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")){
							Intent intent = new Intent();
							intent.putExtra("pay_orderId", entity.zpay_orderid);
							intent.putExtra("orderNo", entity.order_no);
							intent.putExtra("ordertype", entity.type);
							intent.putExtra("pay_amount", entity.order_amount);
							intent.putExtra("downpay", entity.downpay);
							intent.putExtra("urlEntity", response.Data.webpay_url);
							int pay = response.Data.is_webpay;
							if(pay == 0){
								intent.setClass(OrderManagerDetailActivity.this, PayActivity.class);
								startActivity(intent);
							}else if(pay == 1){
								intent.setClass(OrderManagerDetailActivity.this, WebViewStagePayActivity.class);
								startActivity(intent);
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

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, pairing the registration in onCreate so the
		// receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
