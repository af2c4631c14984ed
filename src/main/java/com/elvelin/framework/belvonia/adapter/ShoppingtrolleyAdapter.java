/*
 * Renders cart rows from a list of goods entities and keeps each item's quantity in goodsNums,
 * keyed by entity. The plus and minus buttons read the quantity box, adjust it, store it, and
 * compute price times quantity from the shown price. The clear button drops the row at once and
 * starts SetPriceStateTask. That task sends a price-state request in the background and passes the
 * reply to getUndercarriageTask on the UI thread, where success broadcasts a deletion and removes
 * the item. The merchandiseEntity field is shared: getView sets it for each row, and the task sets
 * it again before the result handler reads it.
 */
package com.elvelin.framework.belvonia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingtrolleyAdapter extends BaseAdapter {

	public Context context;
	public GlobalEnty merchandiseEntity;
	public String filePath;
	public ArrayList<GlobalEnty> list;
	/**
	 * Scratch value shared by every row's plus and minus handlers. Each click reloads it from that
	 * row's box before changing it, so no state carries between rows.
	 */
	public int goodsNum = 1;
	/**
	 * Rows with no entry display 1. An entry is written on the first plus or minus click for that
	 * entity.
	 */
	public Map<GlobalEnty, Integer> goodsNums = new HashMap<GlobalEnty, Integer>();// 每件商品的数量
	public int operationPosition;
	public UserEntity userEntity;// 登录账号信息

	public ShoppingtrolleyAdapter(Context context, UserEntity userEntity) {
		this.context = context;
		this.userEntity = userEntity;
		list = new ArrayList<GlobalEnty>();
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.shopping_trolley_activity_item_item, null);
			holder.shopImage = (ImageView) converView
					.findViewById(R.id.shopping_trolley_activity_item_shopimage);
			holder.clearImage = (ImageView) converView
					.findViewById(R.id.shopping_trolley_activity_item_clear);
			holder.title = (TextView) converView
					.findViewById(R.id.shopping_trolley_activity_item_Merchandise_Title);
			holder.marketPrice = (TextView) converView
					.findViewById(R.id.shopping_trolley_activity_item_marketPrice);
			holder.addButton = (Button) converView
					.findViewById(R.id.shopping_trolley_activity_item_shopnum_addbtn);
			holder.reduceButton = (Button) converView
					.findViewById(R.id.shopping_trolley_activity_item_reducebtn);
			holder.numberEdit = (EditText) converView
					.findViewById(R.id.shopping_trolley_activity_item_shopnum_EdtNum);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// Overwritten for every row drawn, so after a layout pass it holds the last row bound. The
		// click handlers capture the local entity instead.
		merchandiseEntity = list.get(position);
		operationPosition=position;
		final GlobalEnty entity = merchandiseEntity;
		// Example: an item never clicked shows 1. After two plus clicks goodsNums holds 3, and a
		// rebound row shows 3.
		holder.numberEdit.setText(String.valueOf(goodsNums.containsKey(entity) ? goodsNums.get(entity) : 1));
		ImageLoader2.loadImage(context, merchandiseEntity.getPath(), holder.shopImage);
		holder.title.setText(merchandiseEntity.getShopTitle());
		holder.marketPrice.setText(merchandiseEntity.getSellingPrice());
		holder.clearImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This removes the entity of the row the clear button belongs to.
				list.remove(entity);
				notifyDataSetChanged();
				// The entity is set on the task directly because the field's initializer copies
				// merchandiseEntity, which may by then point at another row.
				SetPriceStateTask task = new SetPriceStateTask();
				task.entity = entity;
				// Arguments are the goods id and state "1". The result handler checks for state
				// "1" before it sends the deletion broadcast.
				task.execute(entity.getGoods_id(),"1");
			}
		});
		final ViewHolder finalHolder = holder;
		holder.addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String goodsNumStr;

				// This throws NumberFormatException if the box is not a whole number; an empty box counts as 0.
				String numStr = finalHolder.numberEdit.getText().toString();
				goodsNum = TextUtils.isEmpty(numStr) ? 0 : Integer.parseInt(numStr);
				// Example: the box shows 2 and the price text is "9.5". goodsNum becomes 3, the
				// box shows 3, and the computed total is 28.5.
				goodsNum++;
				goodsNums.put(entity, goodsNum);
				finalHolder.numberEdit.setText(String.valueOf(goodsNum));
				goodsNumStr = finalHolder.marketPrice.getText().toString();
				// The message is posted and the click stops here, since parseDouble below throws on
				// empty text.
				if (TextUtils.isEmpty(goodsNumStr) || "".equals(goodsNumStr)) {
					MaisidiApplication.getInstance().handler
							.obtainMessage(0, "数据错误").sendToTarget();
					return;
				}
				double goodsPrice = Double.parseDouble(goodsNumStr);
				double totalPrice = goodsPrice * goodsNum;
				goodsNumStr = totalPrice + "";
				// The total is written only when the holder has a totalPrice view.
				if (finalHolder.totalPrice != null) {
					finalHolder.totalPrice.setText(goodsNumStr);
				}
			}
		});
		holder.reduceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String goodsNumStr;

				String numStr = finalHolder.numberEdit.getText().toString();
				goodsNum = TextUtils.isEmpty(numStr) ? 0 : Integer.parseInt(numStr);
				goodsNum--;
				// Floor at 1: from 1, a minus click gives 0, which is reset to 1. An empty box
				// also ends at 1.
				if (goodsNum <= 0) {
					goodsNum = 1;
					finalHolder.numberEdit.setText(String.valueOf(goodsNum));
				}
				goodsNums.put(entity, goodsNum);
				finalHolder.numberEdit.setText(String.valueOf(goodsNum));
				goodsNumStr = finalHolder.marketPrice.getText().toString();
				if (TextUtils.isEmpty(goodsNumStr) || "".equals(goodsNumStr)) {
					MaisidiApplication.getInstance().handler
							.obtainMessage(0, "数据错误").sendToTarget();
					return;
				}
				double goodsPrice = Double.parseDouble(goodsNumStr);
				double totalPrice = goodsPrice * goodsNum;
				goodsNumStr = totalPrice + "";
				if (finalHolder.totalPrice != null) {
					finalHolder.totalPrice.setText(goodsNumStr);
				}
			}
		});
		return converView;
	}

	public class ViewHolder {

		public ImageView shopImage;// 层商品图标
		public TextView title;// 商品标题
		public ImageView clearImage;// 清除按钮
		public Button addButton;// 增加按钮
		public Button reduceButton;// 减少按钮
		public EditText numberEdit;
		public TextView marketPrice;// 商品现价
		public TextView totalPrice;// 总计
	}

	public ArrayList<GlobalEnty> getList() {
		return list;
	}
	
	
	public class SetPriceStateTask extends AsyncTask<String, GlobalEnty, String> {

	
		public String state;
		/**
		 * This initializer captures whatever row getView bound last. Callers overwrite it, as the
		 * clear handler does.
		 */
		public GlobalEnty entity = merchandiseEntity;

		@Override
		public String doInBackground(String... arg0) {
			String result = null;
			try {
				// The request is sent only when either check reports a connection. Otherwise a
				// no-network message is posted and null is returned.
				boolean isWifiConnected = AppUtil.isWifiConnected();
				boolean isNetworkConnected = AppUtil.isNetworkConnected();
				if (isWifiConnected || isNetworkConnected) {
					String goodsId=arg0[0];
					// state is kept on the task so onPostExecute can pass it on.
					state=arg0[1];
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("goodAction", "setgood_pricestate");
						jsonObject.put("seller_id", userEntity.getSeller_id());
						jsonObject.put("goods_id", goodsId);
						jsonObject.put("state", state);
						// The price is read from the entity given to this task.
						jsonObject.put("price", entity.getSellingPrice());
						String jsonString = jsonObject.toString();
						// Any failure while building or sending leaves result null.
						result = SoapClient.getInstance().request2(jsonString,
								ApiConstants.GOODS_SERVICE, ApiConstants.SERVICE_URL);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					MaisidiApplication.getInstance().handler
							.obtainMessage(0, "亲，没网络哦").sendToTarget();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {

			// Points the shared field at this task's entity, since getUndercarriageTask reads
			// merchandiseEntity rather than a parameter.
			merchandiseEntity = entity;
			getUndercarriageTask(result, state);
		}

	}
	
	/**
	 * 处理下架请求的结果
	 */
	private void getUndercarriageTask(String result,String state) {
		try {
			// A null or non-JSON result throws here and is only printed, so the list stays
			// unchanged.
			JSONObject json = new JSONObject(result);
			// There are three outcomes by Message. "成功" broadcasts and removes the item, "数据错误"
			// posts that text, and anything else, including a missing Message, posts "没有数据".
			if (json.has("Message")
					&& json.getString("Message").equals("成功")) {
				//删除之后发送广播
				if (state=="1") {
					context.sendBroadcast(new Intent(
							"com.selberix.rms.ACTION_SHOPPING_DELETE")
							.putExtra("entity", merchandiseEntity));
				}
				// Removes the entity itself; if the click handler already removed it, nothing
				// else in the list changes.
				list.remove(merchandiseEntity);
				notifyDataSetChanged();
			}else if(json.has("Message") && json.getString("Message").equals("数据错误")){
				MaisidiApplication.getInstance().handler
				.obtainMessage(0, "数据错误").sendToTarget();
			}else{
				MaisidiApplication.getInstance().handler
				.obtainMessage(0, "没有数据").sendToTarget();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
