/*
 * Backs a ListView of delivery addresses: getView inflates or reuses a row, fills it from the
 * AddressEntity at that position, and wires two buttons. The edit button only reports the row
 * position to the OnOperationListener given to setOperationListener. The delete button runs
 * DeleteAddressTask with the stored user id and the address id. On a "0000" reply the task
 * broadcasts the deleted id and leaves the list unchanged, so the row stays until a receiver
 * updates the data.
 */
package com.elvelin.framework.belvonia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.PrefsManager;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.qrcode.ProgressDialogHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Created empty in the constructor and returned as the same object by getList, so callers fill
	 * it there and then call notifyDataSetChanged.
	 */
	private ArrayList<AddressEntity> list;
	/**
	 * Index of the entry currently flagged as checked; it starts at 0, so the first call to check
	 * clears entry 0.
	 */
	public int checkPosition;
	
	private OnOperationListener onOperationListener;

	/**
	 * Clears the flag on the previously recorded entry before setting the new one and redrawing,
	 * e.g. check(3) after check(1) unsets entry 1 and sets entry 3.
	 */
	public void check(int position){
		list.get(checkPosition).checked=false;
		list.get(position).checked=true;
		checkPosition=position;
		notifyDataSetChanged();
	}
	
	public AddressAdapter(Context context) {
		super();
		this.context = context;
		this.list = new ArrayList<AddressEntity>();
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

	public ArrayList<AddressEntity> getList() {
		return list;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AddressViewHolder holder;
		View mConvertView = convertView;
		// A recycled row already carries its AddressViewHolder in its tag, so the findViewById
		// lookups run only when a new row is inflated.
		if (mConvertView == null) {
			holder = new AddressViewHolder();
			mConvertView = LayoutInflater.from(this.context).inflate(
					R.layout.addressee_list_activity_item, null);
			LinearLayout itemLayout = (LinearLayout) mConvertView
					.findViewById(R.id.addressee_list_activity_item_ll);
			holder.editLayout = (LinearLayout) mConvertView
					.findViewById(R.id.addressee_list_activity_item_name_onseller_edit_rl);
			holder.nameText = (TextView) mConvertView
					.findViewById(R.id.addressee_list_activity_item_name);
			holder.phoneText = (TextView) mConvertView
					.findViewById(R.id.addressee_list_activity_item_detail_phone);
			holder.consigneeText = (TextView) mConvertView
					.findViewById(R.id.order_manager_order_item_consignee);
			holder.defaultImage = (ImageView) mConvertView
					.findViewById(R.id.addressee_list_activity_item_name_onseller_default);
			holder.deleteLayout = (LinearLayout) mConvertView.findViewById(R.id.address_delete);
			holder.idCardLayout = (LinearLayout) mConvertView
					.findViewById(R.id.llyt_address_Tx);
			holder.idCardText = (TextView) mConvertView
					.findViewById(R.id.address_sfzTx);
			// 认证图标
			holder.authImage = (ImageView) mConvertView
					.findViewById(R.id.no_rzimg);
			// 认证文字
			holder.authText = (TextView) mConvertView
					.findViewById(R.id.no_sfzrz);
			holder.authLayout = (LinearLayout) mConvertView
					.findViewById(R.id.llyt_rz);
			mConvertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) mConvertView.getTag();
		}
		final AddressEntity entity = list.get(position);
		if (entity.isDefault == 1) {// 是否默认地址
			holder.defaultImage.setImageResource(R.drawable.ico_default_red);
		} else {
			holder.defaultImage.setImageResource(R.drawable.ico_default_gray);
		}
		// The listener is replaced on every bind, so a recycled row reports its current position
		// rather than the one it was first created for.
		holder.editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onOperationListener!=null){
					onOperationListener.edit(position);
				}
			}
		});

		// An empty or null card number shows the unverified label and gray badge; otherwise the
		// verified label, red badge and a masked number are set.
		if (TextUtils.isEmpty(entity.card_no)) {
			holder.idCardLayout.setVisibility(View.GONE);
			holder.authImage.setImageResource(R.drawable.tab_global_normal);
			holder.authText.setText("未认证");
			holder.authLayout.setBackgroundResource(R.drawable.box_gray_90round_conner);
		} else {
			holder.idCardLayout.setVisibility(View.GONE);
			holder.authImage.setImageResource(R.drawable.tab_global_pressed);
			holder.authText.setText("海淘认证");
			holder.authLayout.setBackgroundResource(R.drawable.box_hux_kong_red);
			// Keeps the first and last four characters with nine asterisks between them, e.g.
			// 1234567890 becomes 1234*********7890, whatever the real middle length.
			String sfz_pre = entity.card_no.substring(0, 4);// 获前四个数字
			String sfz_sub = entity.card_no.substring(entity.card_no
					.length() - 4, entity.card_no.length());// 获后四个数字
			holder.idCardText.setText(sfz_pre + "*********" + sfz_sub);// 身份证末尾
		}
				
		holder.nameText.setText(entity.accept_name);
		holder.consigneeText.setText(entity.province_name
				+ entity.city_name + entity.area_name + entity.address);
		holder.phoneText.setText(entity.mobile);

		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user id is read at click time; a missing "userid" entry sends an empty
				// string.
				final SharedPreferences prefs = PrefsManager.getInstance()
						.getPrefs();
				final String userId = prefs.getString("userid", "");
				new DeleteAddressTask().execute(userId,String.valueOf(entity.id));
			}
		});

		return mConvertView;
	}

	public class AddressViewHolder {
		public ImageView defaultImage;
		public ImageView authImage; // 认证图标
		public LinearLayout editLayout;
		public LinearLayout deleteLayout;
		public LinearLayout idCardLayout;
		public LinearLayout authLayout; // 认证布局
		public TextView nameText;
		public TextView consigneeText;
		public TextView phoneText;
		public TextView idCardText;
		public TextView authText; // 认证文字
	}



	/**
	 * Deletes one address on the server: doInBackground builds and sends the JSON request off the
	 * UI thread, and onPostExecute reads the reply on the UI thread.
	 */
	public class DeleteAddressTask extends AsyncTask<String, Object, String> {
		public String addressId;
		@Override
		public String doInBackground(String... params) {
			// params[0] is the user id and params[1] the address id, in the order passed by the
			// delete listener; the id is kept for the broadcast.
			addressId = params[1];
			if (AppUtil.isNetworkConnected()) {
				try {
					JSONObject json = new JSONObject();
					json.put("addressAction", "deluser_address");
					json.put("user_id", params[0]);
					json.put("id", addressId);
					return SoapClient.getInstance().request2(
							json.toString(), ApiConstants.ADDRESS_URL, ApiConstants.ADDRESS_METHOD);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Without a network the task posts a what-0 message to the application handler and
				// returns null, which onPostExecute treats as an empty reply.
				MaisidiApplication
						.getInstance()
						.handler
						.obtainMessage(0,
								"亲，没网络哦")
						.sendToTarget();
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			ProgressDialogHelper.dismissProgress();
			if (TextUtils.isEmpty(result)) {

			} else {
				final BaseResponse resp = JsonUtils.fromJson(result,
						BaseResponse.class);
				// A reply that does not parse into a BaseResponse posts the format-error string id
				// to the application handler.
				if (resp == null) {
					MaisidiApplication
							.getInstance()
							.handler
							.obtainMessage(0,
									Integer.valueOf(R.string.data_format_error)).sendToTarget();
					return;
				}

				// Only the code "0000" counts as success; a missing or other code shows a short
				// toast.
				if (TextUtils.isEmpty(resp.Code) || !resp.Code.equals("0000")) {
					Toast.makeText(context, R.string.data_error,
							Toast.LENGTH_SHORT).show();

				} else {
					context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ADDRESS_DELET").putExtra("id",addressId));
				}
			}
		}
	}

	public void setOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	/**
	 * Callback for the edit button; the position it receives indexes the list returned by getList.
	 */
	public interface OnOperationListener {
		void edit(int position);
	}
}
