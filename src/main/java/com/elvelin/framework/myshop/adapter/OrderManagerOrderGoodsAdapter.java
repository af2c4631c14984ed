/*
 * Binds an order's goods into list rows that show image, name, price, quantity and spec, plus a
 * refund label whose visibility depends on the status last set. Tapping a row shows a progress
 * dialog and asks the goods service how to show that good. The reply opens either the regular
 * goods detail screen or the points-shop detail screen, or passes the server message to the
 * application handler. The other request helpers work the same way: each builds a JSON body with
 * the seller id from userEntity, dismisses the progress dialog in its callback, then broadcasts an
 * order refresh or opens a screen. Rows come from the list returned by getList, which starts
 * empty.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.api.ApiConstants;
import app.qrcode.ProgressDialogHelper;
import app.image2.ImageLoader2;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderManagerOrderGoodsAdapter extends BaseAdapter{

	public Context context;
	public ArrayList<OrdergoodsEntity> list;
	public UserEntity userEntity;
	/**
	 * Holds the row view bound most recently by getView.
	 */
	public View view;
	/**
	 * Read on every bind, so a new value shows only on rows bound after setStatus.
	 */
	public int status ;
	/**
	 * When true, getCount caps the rows shown at three.
	 */
	public boolean is_more;

	public OrderManagerOrderGoodsAdapter(Context context,UserEntity userEntity,boolean is_more) {
		super();
		this.context = context;
		this.userEntity = userEntity;
		// Starts empty; callers fill it through getList or the public field before notifying the
		// adapter.
		this.list = new ArrayList<>();
		this.is_more = is_more;
	}

	@Override
	@SuppressLint({"ResourceAsColor", "InflateParams", "NewApi"})
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.order_manager_order_detail_activity_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.order_manager_order_item_image);
				holder.shopName = (TextView) convertView.findViewById(R.id.order_manager_order_item_shopName);
				holder.sellingPrice = (TextView) convertView.findViewById(R.id.order_manager_order_item_sellingPrice);
				holder.shopNum = (TextView) convertView.findViewById(R.id.order_manager_order_item_shopNum);
				holder.valueText=(TextView) convertView.findViewById(R.id.order_value);
				holder.refundButton = (TextView) convertView.findViewById(R.id.order_tuikuan);
				ListView listView = (ListView) convertView.findViewById(R.id.list);
				holder.orderContainer = (LinearLayout) convertView.findViewById(R.id.linear_order_c);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			view = convertView;
			// Final so the click listener set below keeps this row's item.
			final  OrdergoodsEntity item = list.get(position);
			ImageLoader2.loadImageWithOptions(context, item.img, holder.image,
					R.drawable.logo, R.drawable.logo, R.drawable.logo, 1);
			holder.shopName.setText(item.name);
			holder.sellingPrice.setText("￥"+AppUtil.formatDecimal(item.real_price+"", 2));
			// A quantity of 2 shows as "X2".
			holder.shopNum.setText("X" + item.goods_nums);
			// goods_array holds a JSON object whose "value" string is shown as the item's spec. If
			// it does not parse or has no "value", the spec is shown empty and binding continues.
			String spec = "";
			try {
				JSONObject object = new JSONObject(item.goods_array);
				spec = object.getString("value");
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.valueText.setText(spec);
			// Set on every bind, replacing the listener a reused view held for its previous item.
			holder.orderContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context is cast to Activity here, so the adapter must be built with an
					// Activity; the dialog is closed in the goods-model response handler.
					ProgressDialogHelper.showProgress((Activity) context,context.getString(R.string.loading));
					getGoodShowModelTask(item.goods_id+"");
				}
			});
			// Both branches are needed because a reused view may still show the label from an
			// earlier bind.
			if (status == 6){
				holder.refundButton.setVisibility(View.VISIBLE);
				holder.refundButton.setText(context.getString(R.string.order_tuikuan));
			}else {
				holder.refundButton.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return convertView;
	}
	

	public class ViewHolder {
		public ImageView image;// 商品名称图片
		public TextView shopName;// 商品名称
		public TextView sellingPrice;// 售卖价格
		public TextView shopNum;// 商品数量
		public TextView valueText;//商品的规格
		public TextView refundButton;//退款按钮
		public LinearLayout orderContainer;

	}

	public void setStatus(int status)
	{
		this.status=status;
	}


	/**
	 * Sends only the first entry of entity.goods; an empty goods list makes get(0) throw, and the
	 * catch below means no request is sent.
	 */
	private void addCartInfo(OrderManagerDetailEntity entity) {
		try {
			JSONObject cartJsonParam = new JSONObject();
			cartJsonParam.put("orderAction", "addcart_info");
			cartJsonParam.put("user_id", userEntity.getSeller_id());
			cartJsonParam.put("products_id", entity.goods.get(0).products_id);
			cartJsonParam.put("goods_id", entity.goods.get(0).goods_id);
			cartJsonParam.put("goods_nums", entity.goods.get(0).goods_nums);
			cartJsonParam.put("vendor_id", entity.goods.get(0).vendor_id);
			AsyncHttpUtils.getInstance().post2(cartJsonParam.toString(),
					ApiConstants.ORDER_ADD_CART, ApiConstants.ORDER_SERVICE, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String content, Throwable error) {
							ProgressDialogHelper.dismissProgress();
							BaseResponse response = JsonUtils.fromJson(content, StringResponse.class);
							if ((response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000"))
									&& response != null) {
								TextUtils.isEmpty(response.Message);
							}
							// Opens the cart tab after the request, whatever its result
							Intent intent = new Intent();
							intent.setClass(context, TabActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("UserEntity", userEntity);
							intent.putExtra("tabNum", 3);
							context.startActivity(intent);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the good id with the seller id; the callback decides which detail screen to open.
	 */
	private void getGoodShowModelTask(String goodId) {
		try {
			JSONObject orderJosnParam = new JSONObject();
			orderJosnParam.put("goodAction", "get_good_showmodel");
			orderJosnParam.put("seller_id", userEntity.getSeller_id());
			orderJosnParam.put("good_id", goodId);

			AsyncHttpUtils.getInstance().post2(orderJosnParam.toString(),
					ApiConstants.GOOD_SHOW_MODEL, ApiConstants.GOODS_SERVICE, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String content, Throwable error) {
							try {
								handleResponse(content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Dismisses the dialog before any check, so it closes even when the reply
						// is empty; parse errors thrown here are caught in onResponse.
						public final void handleResponse(String content) throws Exception {
							ProgressDialogHelper.dismissProgress();
							if (TextUtils.isEmpty(content))
								return;
							JSONObject jsonObject = new JSONObject(content);
							// Only a Code of "0000", after trimming, counts as success; any other
							// reply shows its Message, if present, through the handler.
							if (jsonObject.has("Code") && !TextUtils.isEmpty(jsonObject.getString("Code"))
									&& jsonObject.getString("Code").trim().equals("0000")){
								JSONObject jsonObject1=jsonObject.getJSONObject("Data").getJSONObject("good_model");
								// good_type 0 opens the regular goods detail with a GoodsEntity, 1
								// opens the points-shop detail with an EvlaZoGoodsEntry, and any
								// other value opens nothing.
								if (jsonObject.getJSONObject("Data").getInt("good_type")==0){
									GoodsEntity goodsEntity = JsonUtils.fromJson(jsonObject1.toString(), GoodsEntity.class);
									// JsonUtils.fromJson may give null, and then no screen opens.
									if(goodsEntity != null) {
										context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("entity", goodsEntity));
									}
								}else if (jsonObject.getJSONObject("Data").getInt("good_type")==1){
									EvlaZoGoodsEntry evlaZoGoodsEntry = JsonUtils.fromJson(jsonObject.getJSONObject("Data").getJSONObject("good_model").toString(), EvlaZoGoodsEntry.class);
									String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
									// Without a stored product base URL under "produbasecturl" the
									// points-shop screen cannot be built, so nothing opens.
									if(TextUtils.isEmpty(producturl)) return;
									Intent intent = new Intent(context, ScoreShoppingPutawayDetailActivity.class);
									intent.putExtra("UserEntity", userEntity);
									intent.putExtra("producturl", producturl);
									intent.putExtra("EvlaZoGoodsEntry", evlaZoGoodsEntry);
									context.startActivity(intent);
								}
							}else if(jsonObject.has("Message") && !TextUtils.isEmpty(jsonObject.getString("Message"))) {
								// The message text goes to the application handler as message 0.
								MaisidiApplication.getInstance().handler.obtainMessage(0, jsonObject.getString("Message")).sendToTarget();
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the pay order id with the seller id to the order-finish endpoint.
	 */
	private void getFinishOrderTask(String pay_orderid) {

		try {
			JSONObject orderJosnParam = new JSONObject();
			orderJosnParam.put("pay_orderid", pay_orderid);
			orderJosnParam.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.getInstance().post2(orderJosnParam.toString(),
					ApiConstants.ORDER_FINISH, ApiConstants.ORDER_SERVICE, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String content, Throwable error) {
							try {
								handleResponse(content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						public final void handleResponse(String content) throws Exception {
							ProgressDialogHelper.dismissProgress();
							if (TextUtils.isEmpty(content))
								return;
							JSONObject jsonObject = new JSONObject(content);
							// The Data text goes to the handler whatever the reply code; a reply
							// without Data throws here, is caught, and no refresh is broadcast.
							MaisidiApplication.getInstance().handler.obtainMessage(0, jsonObject.getString("Data")).sendToTarget();
							context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_REFRESH"));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Asks the order service to cancel the given pay order.
	 */
	private void getCancelOrderNO(final String pay_orderid) {

		try {
			JSONObject oederJosnParam = new JSONObject();
			oederJosnParam.put("orderAction", "cancelorder_info");
			oederJosnParam.put("pay_orderid", pay_orderid);
			oederJosnParam.put("seller_id", userEntity.getSeller_id());
			String url = oederJosnParam.toString();
			AsyncHttpUtils.getInstance().post2(url,
					ApiConstants.ORDER_CANCEL, ApiConstants.ORDER_SERVICE, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String content, Throwable error) {
							try {
								handleResponse(content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						public final void handleResponse(String content) throws Exception {
							ProgressDialogHelper.dismissProgress();
							if (TextUtils.isEmpty(content))
								return;
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("Code");
							String msg = jsonObject.getString("Data");
							// The refresh broadcast goes out only on "0000", but the Data text is
							// shown either way.
							if(code.equals("0000")) {
								context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_REFRESH"));
							}
							MaisidiApplication.getInstance().handler.obtainMessage(0, msg).sendToTarget();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches an express-tracking URL template from the config service and fills it with the given
	 * codes and name.
	 */
	private void getGetExpressUrlTask(String orderNo, final String dCode, final String fname, final String fCode) {

		try {
			JSONObject oederJosnParam = new JSONObject();
			oederJosnParam.put("key", "expressUrl");
			oederJosnParam.put("seller_id", userEntity.getSeller_id());
			String url = oederJosnParam.toString();
			AsyncHttpUtils.getInstance().post2(url,
					ApiConstants.EXPRESS_URL_CONFIG, ApiConstants.CONFIG_SERVICE, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String content, Throwable error) {
							try {
								handleResponse(content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						public final void handleResponse(String content) throws Exception {
							ProgressDialogHelper.dismissProgress();
							if (TextUtils.isEmpty(content))
								return;
							// The reply is a template: for "x?d={dCode}#c={fcode}" with dCode "SF"
							// and fCode "12", the result is "x?d=SF&c=12". The fcode placeholder
							// is matched in lower case.
							String url = content.replace("#","&").replace("{dCode}",dCode).replace("{fcode}", fCode).replace("{fname}",fname);
							context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<OrdergoodsEntity> getList() {
		return list;
	}

	/**
	 * For a null or empty list the count is 0. Without is_more it is the full size. With is_more,
	 * 5 items give 3 and 2 items give 2.
	 */
	@Override
	public int getCount() {
		if (list!=null) {
			if (!is_more) {
				if (list.size() !=0) {
					return list.size();
				}
			} else {
				if (list.size() != 0) {
					if (list.size() <= 3) {
						return list.size();
					} else if (list.size() > 3) {
						return 3;
					}
				}
			}
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Reads the full list, so it is not bounded by the cap in getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
