/*
 * Shows one shop customer's details (name, remark, phone, address, order count and total) from the
 * entities passed in the launching intent, and lists that customer's orders below them. onCreate
 * reads the extras first, because building the views, the adapter and the first order request all
 * use the two entities. Orders arrive a page at a time: loadListData starts a LoadOrdersTask, the
 * task's onPostExecute hands the JSON reply to getData(int, String), and that method fills the
 * adapter's list and resets the footer. A "load type" value of 0 (first load), 1 (pull-to-refresh)
 * or 2 (next page) is carried through this whole path.
 */
package com.elvelin.framework.myshop.customer.management.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.CustomerOrderManagerOrderAdapter;
import com.elvelin.framework.myshop.entity.CustomerManagerEntity;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.belvonia.entity.GoodsEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.SoapClient;
import app.qrcode.ProgressDialogHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerManagerDetailActivity extends SuperActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Views are public fields assigned in initView; none of them can be used before onCreate has
	 * called it.
	 */
	public ListView mListView;
	public ImageView topImg;
	public TextView nameTv;
	public TextView remarkTv;
	public TextView phoneTv;
	public TextView addressTv;
	public TextView orderNumTv;
	public TextView orderMoneyTv;
	public ImageButton addRemarkBtn, telButton;
	public CustomerOrderManagerOrderAdapter customerOrderManagerOrderAdapter;
	public String telString;
	public String remark;
	/**
	 * Request code for the remark screen; onActivityResult compares against the same field, so
	 * both sides always agree.
	 */
	public static int ADDREMARK;
	public CustomerManagerEntity customerManagerEntity;
	public UserEntity userEntity;
	/**
	 * One past the last visible row index, as set in onScroll; onScrollStateChanged uses it to
	 * tell when the footer has come into view.
	 */
	private int lastVisibleItem;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Orders per page; it is sent as dataLength and also used to work out which page comes next.
	 */
	private int pageSize = 10;

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.customer_manager_ustomer_detail_activity);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		// The two -1 arguments are MATCH_PARENT, so the custom action bar view fills the whole
		// bar.
		@SuppressWarnings("deprecation")
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(-1, -1,
				Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(
				this);
		((TextView) findViewById(R.id.actionbar_title))
				.setText("客户详情");
		// The receiver is registered before any data loads, so a remark saved on the remark screen
		// is picked up even while this screen is in the background.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selberix.rms.ACTION_REMARK_SUCCESS");
		registerReceiver(receiver, intentFilter);
		getData();
		initView();
		setData();
		addlistener();

	}

	/**
	 * Keeps the remark field and the customer entity in step with a remark saved elsewhere, so the
	 * next trip to the remark screen passes the new text. It does not touch remarkTv;
	 * onActivityResult updates the label.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("com.selberix.rms.ACTION_REMARK_SUCCESS")) {
				remark = intent.getStringExtra("remark");
				customerManagerEntity.setRemark(remark);
			}
		}
	};

	private void addlistener() {
		addRemarkBtn.setOnClickListener(this);
		telButton.setOnClickListener(this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_manager_customer_detail_user_adduser_remark:
			Intent intent = new Intent();
			// remark may hold the placeholder "未备注" set in setData rather than a real remark.
			intent.putExtra("CustomerManagerEntity", customerManagerEntity);
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("remark", remark);
			intent.setClass(getApplicationContext(),
					CustomerManagerDetailRemarkActivity.class);
			startActivityForResult(intent, ADDREMARK);
			break;
		case R.id.customer_manager_customer_detail_user_telbtn:
			// TextUtils.isEmpty already covers both null and "".
			if ((TextUtils.isEmpty(telString)) || (telString.equals(""))) {
				showToast("电话号码为空");
			} else {
				tel(telString);
			}
			break;
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
	 * call.
	 */
	private void tel(String tel) {
		Uri uri = Uri.parse("tel:" + tel);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		// 启动
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Assumes both extras were put into the intent; getExtras() returning null would throw here,
	 * before any view is built.
	 */
	private void getData() {
		Intent intent = getIntent();
		customerManagerEntity = (CustomerManagerEntity) intent.getExtras()
				.getSerializable("CustomerManagerEntity");
		userEntity = (UserEntity) intent.getExtras().getSerializable(
				"UserEntity");
	}

	/**
	 * 格式化获取时间信息的时间
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDate(String timedata) {
		long longtime = Long.valueOf((timedata.substring(
				timedata.indexOf("(") + 1, timedata.indexOf(")"))));
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		date.setTime(longtime);
		return format.format(date);
	}

	private void initView() {
		topImg = findViewById(R.id.customer_manager_customer_detail_userImg);
		nameTv = findViewById(R.id.customer_manager_customer_detail_user_name);
		remarkTv = findViewById(R.id.customer_manager_customer_detail_user_remark);
		phoneTv = findViewById(R.id.customer_manager_customer_detail_user_phone);
		addressTv = findViewById(R.id.customer_manager_customer_detail_user_adress);
		orderNumTv = findViewById(R.id.customer_manager_customer_detail_user_order_num);
		orderMoneyTv = findViewById(R.id.customer_manager_customer_detail_user_order_money);
		addRemarkBtn = findViewById(R.id.customer_manager_customer_detail_user_adduser_remark);
		telButton = findViewById(R.id.customer_manager_customer_detail_user_telbtn);

		// Pull-to-refresh is allowed only when the list is scrolled to its top, and it always
		// reloads from page 1 (load type 1).
		mPtrFrame = this
				.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}
		});

		mListView = this.findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		// The footer serves as a "load more" button (load type 2) and also as the "no more" label.
		View moreView = LayoutInflater.from(this).inflate(
				R.layout.footerview_new, null);
		moreView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadListData(2);
					}
				});
		mListView.setFooterDividersEnabled(false);
		// Passing false makes the footer unselectable, so onItemClick never fires for it. Since
		// there is no header view, item positions match indexes in the adapter list.
		mListView.addFooterView(moreView, null, false);
		customerOrderManagerOrderAdapter = new CustomerOrderManagerOrderAdapter(
				this, userEntity);
		mListView.setAdapter(customerOrderManagerOrderAdapter);

		ImageLoader2.loadImage(getApplicationContext(),
				customerManagerEntity.getHead_icoUrl(), topImg);
		// The first page is requested here, before setData runs; the request finishes
		// asynchronously, so the labels are filled in first anyway.
		loadListData(0);
	}

	private void setData() {
		nameTv.setText(customerManagerEntity.getTrue_name());
		remark = customerManagerEntity.getRemark();
		telString = customerManagerEntity.getTelephone();
		// A null or empty remark, or the literal text "null", is treated as having no remark.
		if (("".equals(remark)) || TextUtils.isEmpty(remark)
				|| ("null".equals(remark))) {
			remark = "未备注";
		}
		remarkTv.setText(remark);
		// The same applies here: a missing number becomes "无". The tel button never sees an empty
		// string after this, so it will dial "无".
		if (("".equals(telString)) || TextUtils.isEmpty(telString)
				|| ("null".equals(telString))) {
			telString = "无";
		}
		phoneTv.setText(telString);
		addressTv.setText(customerManagerEntity.getContact_addr());
		// Output reads like "成交订单5笔，共计120元", built directly from the entity's count and amount.
		orderNumTv.setText("成交订单" + customerManagerEntity.getOrder_count()
				+ "笔，");
		orderMoneyTv.setText("共计" + customerManagerEntity.getOrder_amount()
				+ "元");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the label is updated here; the remark field and the entity are updated by the
		// broadcast receiver.
		if ((RESULT_OK == resultCode) && (requestCode == ADDREMARK)) {
			Bundle bundle = data.getExtras();
			String newRemark = bundle.getString("remark");
			if (TextUtils.isEmpty(newRemark) || newRemark.equals("")) {
				remarkTv.setText("未备注");
			} else {
				remarkTv.setText(newRemark);
			}
		}

	}

	/*
	 * 订单传递参数：user_id,seller_id
	 */
	public class LoadOrdersTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Set in the background thread and read in onPostExecute, so the reply is handled with the
		 * same load type that started it.
		 */
		public int loadType;

		@Override
		public String doInBackground(Integer... params) {
			// Parameters come from loadListData in the order (loadType, dataFrom).
			loadType = params[0];
			int dataFrom = params[1];
			String result = null;
			try {
				boolean isWifi = AppUtil.isWifiConnected();
				boolean isNetWork = AppUtil.isNetworkConnected();
				// Returning null sends a null result to getData, where parsing fails and the catch
				// absorbs it; for load types 0 and 1 the list is then cleared and "no more" is
				// shown.
				if (!isWifi && !isNetWork) {
					showToast("亲，没网络哦");
					return null;
				}
				JSONObject object = new JSONObject();
				object.put("seller_id", userEntity.getSeller_id());
				object.put("orderAction", "search_order_user");
				object.put("user_id", customerManagerEntity.getUser_id());
				object.put("dataFrom", dataFrom);
				// dataLength goes out as a string while dataFrom goes out as a number.
				object.put("dataLength", String.valueOf(pageSize));
				String json = object.toString();
				result = SoapClient.getInstance().request2(json,
						ApiConstants.ORDER_API_METHOD, ApiConstants.ORDER_API_URL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			// Runs on the UI thread; it is not called for a task cancelled in loadListData, so a
			// cancelled request never changes the list.
			ProgressDialogHelper.dismissProgress();
			getData(loadType, result);
		}
	}

	@SuppressLint("InflateParams")
	private void getData(int loadType, String result) {
		resetView();
		mPtrFrame.refreshComplete();
		ArrayList<OrderManagerOrderEntity> orders = new ArrayList<OrderManagerOrderEntity>();
		try {
			JSONObject object = new JSONObject(result);
			if (object.has("Message")) {
				// Data is a JSON array held as a string, so it is parsed a second time.
				if (object.getString("Message").equals("成功")) {
					String data = object.getString("Data");
					JSONArray array = new JSONArray(data);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						OrderManagerOrderEntity order = new OrderManagerOrderEntity();
						// The seller id comes from the logged-in user, not from the reply.
						String seller_id = userEntity.getSeller_id();
						order.setSeller_id(seller_id);
						order.setOrder_no(jsonObject.getString("order_no"));
						/** 买家名称 */
						String buyer = jsonObject.getString("true_name");
						order.setBuyer(buyer);
						/** 买家电话号码 */
						order.setBuyertel(jsonObject.getString("buyertel"));
						order.setConsignee(jsonObject.getString("accept_name"));
						order.setConsigneePhone(jsonObject
								.getString("receivetel"));
						order.setTotalPrice(jsonObject
								.getString("order_amount"));
						order.setZusertype(jsonObject.getString("zusertype"));
						JSONArray goodsarray = jsonObject
								.getJSONArray("goods");
						ArrayList<GoodsEntity> goodEntities = new ArrayList<GoodsEntity>();
						for (int j = 0; j < goodsarray.length(); j++) {
							JSONObject goodobject = goodsarray.getJSONObject(j);
							GoodsEntity goodsEntity = new GoodsEntity();
							goodsEntity.setGoods_id(goodobject
									.getString("goods_id"));

							goodsEntity.setName(goodobject.getString("name"));
							goodsEntity.setPrice(goodobject
									.getString("real_price"));
							goodsEntity.setGoods_nums(goodobject
									.getString("goods_nums"));
							goodsEntity.setImgUrl(goodobject.getString("img"));
							goodEntities.add(goodsEntity);
						}
						order.setGoodsEntities(goodEntities);
						String create_time = jsonObject
								.getString("create_time");
						create_time = getDate(create_time);
						order.setOrderTime(create_time);
						String user_id = jsonObject.getString("user_id");
						order.setUser_id(user_id);
						order.setZpay_orderid(jsonObject
								.getString("zpay_orderid"));

						order.setProvince(jsonObject.getString("province"));
						order.setCity(jsonObject.getString("city"));
						order.setArea(jsonObject.getString("area"));
						order.setAddress(jsonObject.getString("address"));

						String is_handle = jsonObject.getString("is_handle");
						// is_handle ends up either a real value or "", never null or the text
						// "null".
						if (TextUtils.isEmpty(is_handle)
								|| "null".equals(is_handle)) {
							is_handle = "";
						}
						order.setIs_handle(is_handle);

						// pay_status分别为0,1 未支付/已支付
						String status = jsonObject.getString("status");
						String pay_status = jsonObject.getString("pay_status");
						String distribution_status = jsonObject
								.getString("distribution_status");
						order.setPay_status(pay_status);
						order.setDistribution_status(distribution_status);
						order.setState(status);
						// Maps (pay_status, distribution_status, status) to a display state. For
						// example, (0,0,1) is 待付款 and (1,0,2) is 待发货, or 受理中 when is_handle is
						// "1". (1,1,2) is 已发货, (1,1,5) is 已完成, status 3 or 4 is 已取消 and 6 is 已退款.
						// Any other mix leaves the current state unset. A non-numeric value
						// throws, which ends the loop with the orders parsed so far.
						if (Integer.parseInt(pay_status) == 0
								&& Integer.parseInt(distribution_status) == 0
								&& Integer.parseInt(status) == 1) {
							String currentState = "待付款";
							order.setCurrentState(currentState);
						} else if (Integer.parseInt(pay_status) == 1
								&& Integer.parseInt(distribution_status) == 0
								&& Integer.parseInt(status) == 2) {
							if (!TextUtils.isEmpty(is_handle)
									&& is_handle.equals("1")) {
								String currentState = "受理中";
								order.setCurrentState(currentState);
							} else {
								String currentState = "待发货";
								order.setCurrentState(currentState);
							}
						} else if (Integer.parseInt(pay_status) == 1
								&& Integer.parseInt(distribution_status) == 1
								&& Integer.parseInt(status) == 2) {
							String currentState = "已发货";
							order.setCurrentState(currentState);
						} else if (Integer.parseInt(pay_status) == 1
								&& Integer.parseInt(distribution_status) == 1
								&& Integer.parseInt(status) == 5) {
							String currentState = "已完成";
							order.setCurrentState(currentState);
						} else if (Integer.parseInt(status) == 3
								|| Integer.parseInt(status) == 4) {
							String currentState = "已取消";
							order.setCurrentState(currentState);
						} else if (Integer.parseInt(status) == 6) {
							String currentState = "已退款";
							order.setCurrentState(currentState);
						}
						orders.add(order);
					}
					customerOrderManagerOrderAdapter.notifyDataSetChanged();
				} else if (object.has("Message")
						&& object.getString("Message").equals("数据错误")) {
					showToast(object.getString("Message"));
					return;
				} else {
					showToast(object.getString("Message"));
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// First load and refresh replace the list; loading more (type 2) appends to it.
		if (loadType == 0
				|| loadType == 1) {
			customerOrderManagerOrderAdapter.getList().clear();
		}
		// An empty page marks the footer "no more", but resetListView still shows the footer
		// whenever the list has items.
		if (orders.size() == 0) {
			TextView footerview = findViewById(R.id.more_text);
			footerview.setText(R.string.footerview_nomore);
		}
		customerOrderManagerOrderAdapter.getList().addAll(orders);
		customerOrderManagerOrderAdapter.notifyDataSetChanged();
		resetListView();
	}

	public LoadOrdersTask task;

	/**
	 * Cancels any earlier task so replies cannot arrive out of order. A pending pull-to-refresh
	 * header is closed unless this call is itself a refresh, in which case the header stays until
	 * getData runs.
	 */
	public void loadListData(int loadType) {
		if (task != null) {
			if (loadType != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (loadType == 0) {
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		// Pages start at 1. For load more, the next page comes from the current list size: 10
		// items gives 10/10+1 = page 2, and 15 items gives 15/10+2 = page 3.
		int dataFrom = 1;
		if (loadType == 2) {
			View moreProgressbar = findViewById(R.id.more_progressbar);
			moreProgressbar.setVisibility(View.VISIBLE);
			int tempSize = customerOrderManagerOrderAdapter.getList().size();
			dataFrom = (tempSize % pageSize) > 0 ? tempSize / pageSize + 2
					: tempSize / pageSize + 1;
		}
		task = new LoadOrdersTask();
		task.execute(loadType, dataFrom);
	}

	/**
	 * The footer is shown only when the list has items, so an empty list shows neither "load more"
	 * nor "no more".
	 */
	private void resetListView() {
		View moreView = findViewById(R.id.more_text);
		if (customerOrderManagerOrderAdapter.getList().size() == 0) {// 缺省状态
			moreView.setVisibility(View.INVISIBLE);
		} else {
			moreView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the centre progress bar, the footer spinner and the footer text; callers then show
	 * only what they need.
	 */
	private void resetView() {
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The order state shown in the list is passed on, so the detail screen gets the same state
		// text.
		OrderManagerOrderEntity entity = (OrderManagerOrderEntity) customerOrderManagerOrderAdapter
				.getList().get(position);
		String order_no = entity.getOrder_no();
		String currentState = entity.getCurrentState();
		Intent intent = new Intent();
		intent.putExtra("UserEntity", userEntity);
		intent.putExtra("order_no", order_no);
		intent.putExtra("order_state", currentState);
		intent.setClass(CustomerManagerDetailActivity.this,
				OrderManagerDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts the footer row too, since the ListView includes it in its item count.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 加载更多功能的代码
		if (scrollState == SCROLL_STATE_IDLE
				&& lastVisibleItem == (customerOrderManagerOrderAdapter
						.getList().size() + 1)) {
			loadListData(2);
		}
	}
}
