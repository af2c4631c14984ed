package com.elvelin.framework.myself.commission.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.commission.entity.CommissionEntity;
import com.elvelin.framework.myself.commission.entity.response.CommissionTableResponse;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.util.AppUtil;
import app.util.ChartHelper;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONObject;

public class MySelfCommissionTableFragment extends BaseFragment {

	public LinearLayout tableContainer;
	public UserEntity user;
	public CommissionEntity commission;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myself_commission_table, null);
		initView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadUser();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selberix.rms.ACTION_COMMISSION_REFRESH");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(refreshReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(refreshReceiver, intentFilter);
		}
	}

	public final void initView(View view) {
		tableContainer = (LinearLayout) view
				.findViewById(R.id.myself_commission_table_add);
	}

	public final void loadUser() {
		user = UserEntityStore.loadUserEntity();
	}

	// Reloads the chart whenever a new commission entity is broadcast
	public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("com.selberix.rms.ACTION_COMMISSION_REFRESH")) {
				commission = (CommissionEntity) intent
						.getSerializableExtra("entity");
				new FetchLineDateTask().execute();

			}
		}

	};

	public class FetchLineDateTask extends AsyncTask<Object, Object, String> {

		@Override
		public String doInBackground(Object... params) {
			String result = null;
			try {
				boolean wifiConnected = AppUtil.isWifiConnected();
				boolean networkConnected = AppUtil.isNetworkConnected();
				if (!wifiConnected && !networkConnected) {
					showToast("亲，没网络哦");
				} else {
					JSONObject json = new JSONObject();
					json.put("sellerAction", "get_line_date");
					json.put("seller_id", user.getSeller_id());
					json.put("type", "2");
					String body = json.toString();
					result = SoapClient.getInstance().request2(body,
							ApiConstants.SELLER_SERVICE_NAME, ApiConstants.SELLER_SERVICE_URL);
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String json) {
			try {
				deliverResponse(MySelfCommissionTableFragment.this, json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void deliverResponse(MySelfCommissionTableFragment fragment,
			String json) {
		fragment.renderTable(json);

	}

	public final void renderTable(String json) {

		CommissionTableResponse response = JsonUtils.fromJson(json,
				CommissionTableResponse.class);
		if (response != null && !TextUtils.isEmpty(response.Code)
				&& response.Code.trim().equals("0000")) {
			if (response.Data == null || response.Data.size() == 0) {
				return;
			}
			String[] titles = new String[] {
					commission.getP_invitation() + "",
					commission.getP_sales() + "" };
			String[] xTitles = new String[response.Data.size()];
			for (int i = 0; i < xTitles.length; i++) {
				xTitles[i] = response.Data.get(i).dates;
			}

			double[][] values = new double[2][];
			{
				double[] value = new double[response.Data.size()];
				for (int i = 0; i < value.length; i++) {
					value[i] = response.Data.get(i).invite_com;
				}
				values[0] = value;
			}
			{
				double[] value = new double[response.Data.size()];
				for (int i = 0; i < value.length; i++) {
					value[i] = response.Data.get(i).sales_com;
				}
				values[1] = value;
			}
			View chart = ChartHelper.createChartView(getActivity(),
					titles, values, xTitles);
			tableContainer.addView(chart, 0, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		} else {
			if (response == null || TextUtils.isEmpty(response.Message)) {
				return;
			} else {
				showToast(response.Message);
			}
		}

	}
}
