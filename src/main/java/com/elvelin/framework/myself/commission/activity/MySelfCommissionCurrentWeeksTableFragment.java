package com.elvelin.framework.myself.commission.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.commission.entity.CommissionEntity;
import com.elvelin.framework.myself.commission.entity.response.CommissionTableResponse;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.ChartHelper;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONObject;

public class MySelfCommissionCurrentWeeksTableFragment extends BaseFragment {

    public LinearLayout tableContainer;

    /**
     * 用户实体
     */
    public UserEntity userEntity;


    /**
     * 佣金实体
     */
    public CommissionEntity commissionEntity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.myself_commission_table, null);

        initView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(this.refreshReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadUser();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_COMMISSION_REFRESH");
        getActivity().registerReceiver(this.refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public final void loadUser() {
        userEntity = UserEntityStore.loadUserEntity();
    }

    public final void initView(View view) {
        // 图表容器
        this.tableContainer = (LinearLayout) view.findViewById(R.id.myself_commission_table_add);
    }

    public class LineDateFetchTask extends AsyncTask<Object, Object, String> {

        @Override
        public String doInBackground(Object... arg0) {
            String res = null;
            try {
                if (AppUtil.isWifiConnected() || AppUtil.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sellerAction", "get_line_date");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    jsonObject.put("type", "1"); //本周
                    String json = jsonObject.toString();
                    res = SoapClient.getInstance().request2(json, ApiConstants.SELLER_ENDPOINT, ApiConstants.SELLER_SERVICE);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                handleResponse(MySelfCommissionCurrentWeeksTableFragment.this, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void renderTable(String res) {

        CommissionTableResponse commissionTableResponse = JsonUtils.fromJson(res, CommissionTableResponse.class);

        if (commissionTableResponse == null || TextUtils.isEmpty(commissionTableResponse.Code) || !commissionTableResponse.Code.trim().equals("0000")) {
            if (commissionTableResponse != null && !TextUtils.isEmpty(commissionTableResponse.Message)) {
                showToast(commissionTableResponse.Message);
            }
            return;
        }

        if (commissionTableResponse.Data == null || commissionTableResponse.Data.size() == 0) {
            return;
        } else {
            String[] lineNames = {
                    commissionEntity.getP_invitation() + "",
                    commissionEntity.getP_sales() + ""};

            String[] ds = new String[commissionTableResponse.Data.size()];

            for (int i = 0; i < ds.length; i++) {
                ds[i] = commissionTableResponse.Data.get(i).dates;
            }

            double[][] values = new double[2][];
            {
                double[] invite_coms = new double[commissionTableResponse.Data.size()];
                for (int i = 0; i < invite_coms.length; i++) {
                    invite_coms[i] = commissionTableResponse.Data.get(i).invite_com;
                }
                values[0] = invite_coms;
            }
            {
                double[] sales_coms = new double[commissionTableResponse.Data.size()];
                for (int i = 0; i < sales_coms.length; i++) {
                    sales_coms[i] = commissionTableResponse.Data.get(i).sales_com;
                }
                values[1] = sales_coms;
            }

            View lineChartView = ChartHelper.createChartView(getActivity(), lineNames, values, ds);

            this.tableContainer.addView(lineChartView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        }

    }

    public static void handleResponse(MySelfCommissionCurrentWeeksTableFragment mySelfCommissionCurrentWeeksTableFragment, String result) {

        mySelfCommissionCurrentWeeksTableFragment.renderTable(result);
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action.equals("com.selberix.rms.ACTION_COMMISSION_REFRESH")) {
                commissionEntity = (CommissionEntity) intent.getSerializableExtra("entity");
                new LineDateFetchTask().execute();
            }
        }
    };

}
