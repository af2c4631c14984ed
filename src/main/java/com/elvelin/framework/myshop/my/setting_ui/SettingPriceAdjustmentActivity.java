/*
 * Lets the seller pick one of three fixed pricing strategies, preselects the one passed in by the
 * launching Intent, and saves the choice to the server. The activity's onCreate builds the option
 * list and reads the extras in getData, binds and preselects rows in initView, and wires row
 * clicks in addListener. Saving runs SetSellerTask off the UI thread; getSubmitData then parses
 * the reply, returns the chosen id to the caller with RESULT_OK on success, and finishes. The
 * order getData, initView, addListener matters: initView reads list and pricing_strategy, and
 * addListener needs listView assigned.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.LayoutParams;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.SettingPriceAdjustmentAdapter;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.order.entity.SettingPriceAdjustmentEntity;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.SoapClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingPriceAdjustmentActivity extends SuperActivity implements View.OnClickListener {

    public ListView listView;
    public SettingPriceAdjustmentAdapter adapter;
    public ArrayList<SettingPriceAdjustmentEntity>  list;
    public UserEntity userEntity;
    /**
     * Strategy id as a string ("0", "1" or "2"); it starts as the Intent extra, which may be null,
     * and is overwritten with the saved id just before the request is sent.
     */
    public String pricing_strategy; // 用户选择的定价规则

    @Override
    @SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_price_adjustment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        LayoutParams llp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, llp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.actionbar_title)).setText("调价价格策略");
        ((TextView) findViewById(R.id.option_text)).setText("保存");
        getData();
        initView();
        addListener();
    }

    /**
     * The ids set here are what initView compares against pricing_strategy and what is sent to the
     * server, so they must stay in step with the server's strategy values.
     */
    private void getData(){
        list = new ArrayList<>();
        SettingPriceAdjustmentEntity entity1 = new SettingPriceAdjustmentEntity();
        entity1.setAdjustmentName("售价默认系统建议价");
        entity1.setId("0");
        list.add(entity1);
        SettingPriceAdjustmentEntity entity2 = new SettingPriceAdjustmentEntity();
        entity2.setAdjustmentName("上架商品利润保持不变");
        entity2.setId("1");
        list.add(entity2);
        SettingPriceAdjustmentEntity entity3 = new SettingPriceAdjustmentEntity();
        entity3.setAdjustmentName("上架商品售价保持不变");
        entity3.setId("2");
        list.add(entity3);

        Intent intent = getIntent();
        userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
        // If the extra is absent this is null, and initView then preselects no row.
        pricing_strategy = intent.getStringExtra("pricing_strategy");
    }

    private void initView(){
        listView = (ListView) findViewById(R.id.setting_price_adjustment_listView);
        adapter = new SettingPriceAdjustmentAdapter(this);
        listView.setAdapter(adapter);
        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
        // Preselects the row whose id equals pricing_strategy; for example "1" calls
        // adapter.check(1), while an empty or unmatched value selects nothing.
        for (int j = 0;j < adapter.getList().size(); j++){
            String id = adapter.getList().get(j).getId();
            if (!TextUtils.isEmpty(id)){
                if (!TextUtils.isEmpty(pricing_strategy)){
                    if (pricing_strategy.equals(id)){
                        adapter.check(j);
                    }
                }

            }

        }
    }

    private void addListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the clicked row position, which matches the index in adapter.getList()
                // because the rows were added in list order.
                adapter.check(arg2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                // A request is sent for each entry whose enabled flag is set; if none is set,
                // nothing is sent and the save button stays enabled.
                for (int i = 0;i < adapter.getList().size();i++){
                    SettingPriceAdjustmentEntity entity = adapter.getList().get(i);
                    if (entity.enabled){
                        pricing_strategy = entity.getId();
                        SetSellerTask task = new SetSellerTask();
                        task.execute(pricing_strategy);
                        // The button stays disabled until onPostExecute re-enables it, so repeated
                        // taps cannot start new saves while a request is in flight.
                        findViewById(R.id.option_text).setEnabled(false);
                    }
                }
                break;
        }
    }

    public class SetSellerTask extends AsyncTask<String, String, String> {

        /**
         * Sends a JSON body with goodAction "set_seller", the seller id and the strategy id
         * through SoapClient; returns null when there is no network or when building or sending
         * fails.
         */
        public String doInBackground(String... params) {
            String response = null;
            try {
                boolean isWIFINO = AppUtil.isWifiConnected();
                boolean isNet = AppUtil.isNetworkConnected();
                if (isWIFINO || isNet) {
                    // This local shadows the field; it is the value passed to execute().
                    String pricing_strategy = params[0];
                    JSONObject object = new JSONObject();
                    object.put("goodAction", "set_seller");
                    object.put("seller_id", userEntity.getSeller_id());
                    object.put("pricing_strategy", pricing_strategy);
                    String content = object.toString();
                    response = SoapClient.getInstance().request2(content, ApiConstants.SOAP_URL, ApiConstants.SOAP_ACTION);
                } else {
                    showToast("亲，没网络哦");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Runs on the UI thread; the button is re-enabled before parsing, so a failed or null
         * reply still leaves it usable.
         */
        public void onPostExecute(String result) {
            findViewById(R.id.option_text).setEnabled(true);
            getSubmitData(result);
        }
    }

    /**
     * A null or non-JSON response makes the JSONObject constructor throw, and a reply without
     * "Message" makes getString throw; both are caught and only printed, so the screen stays open
     * without feedback.
     */
    private void getSubmitData(String response){
        try {
            ProgressDialogHelper.dismissProgress();
            JSONObject object = new JSONObject(response);
            // Only the exact Message text "成功" counts as success; the app-wide handler receives
            // message 0 with the text to show, and the caller gets the saved id back in the result
            // Intent.
            if (object.has("Message") && object.getString("Message").equals("成功")) {
                Message msg_success = MaisidiApplication.getInstance().handler.obtainMessage(0, "修改成功");
                msg_success.sendToTarget();
                Intent intent = new Intent();
                intent.putExtra("pricing_strategy", pricing_strategy);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
                showToast(object.getString("Message"));
            } else {
                showToast(object.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
