/*
 * Shows the seller's balance breakdown: pending and used amounts, four spendable accounts and a
 * chart of their shares. The first values come from the json extra that MySelfWalletActivity fills
 * with the type 1 wallet reply and are drawn in initView; after a return with request code 1,
 * SummaryLoadTask fetches the same type 1 data and updateSummary redraws labels and chart. Rows
 * open the income and gift-account screens, the quick button opens MySelfGuideActivity, and the
 * red-wallet row fetches packets through RedPacketLoadTask before opening the packet list. Both
 * drawing paths pass each account as a percentage of the four-account total.
 */
package com.elvelin.framework.myself.wallet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.income.activity.MyIncomeYingShouFragment;
import com.elvelin.framework.myred.activity.MyRedFirstActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.myself.wallet.util.DemoView;
import com.elvelin.framework.myself.wallet.util.YuEView;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MySelfWalletYuEActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Filled from the same Data keys by initView and updateSummary; the four account labels put
     * 可使用 or 可用余额 before the ￥ amount.
     */
    private TextView nomonery, // 待结算
            usemonery, // 已使用余额
            yshoy_txt, // 运赏收益
            butie_txt, // 补贴收益
            zs_txt,// 赠送账户
            redwallet_txt;// 红包钱包

    private Button Wallet_quickmoney;

    private LinearLayout llyt_yshou, // 运赏收益
            llyt_butie, // 补贴收益
            llyt_zs, // 赠送账户
            llyt_redwallet;// 红包钱包

    private DemoView[] mCharts;
    /**
     * Looked up in initView; updateSummary draws the total and slices through this instance.
     */
    private YuEView yecircle;

    private int mSelected = 0;

    /**
     * Replaced in initView by the stored user; both tasks read its seller id off the main thread,
     * and the withdraw and packet screens get it as the UserEntity extra.
     */
    public UserEntity userEntity = new UserEntity();// 登录的用户信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View cview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(cview, lp);
        // DISPLAY_SHOW_CUSTOM alone turns off the default title and home items, leaving only the
        // inflated bar view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.balance);

        // A JSONException from the extra is only printed. initView looks up every view before
        // parsing, so initEvent can still attach its listeners, while labels not reached keep
        // their layout text.
        try {
            initView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initEvent();
    }


    private void initView() throws JSONException {
        userEntity = UserEntityStore.loadUserEntity();

        yecircle = (YuEView) findViewById(R.id.yecircle);
        nomonery = (TextView) findViewById(R.id.nomonery);
        usemonery = (TextView) findViewById(R.id.usemonery);
        yshoy_txt = (TextView) findViewById(R.id.yshoy_txt);
        butie_txt = (TextView) findViewById(R.id.butie_txt);
        zs_txt = (TextView) findViewById(R.id.zs_txt);
        redwallet_txt = (TextView) findViewById(R.id.redwallet_txt);

        Wallet_quickmoney = (Button) findViewById(R.id.Wallet_quickmoney);

        llyt_yshou = (LinearLayout) findViewById(R.id.llyt_yshou);
        llyt_butie = (LinearLayout) findViewById(R.id.llyt_butie);
        llyt_zs = (LinearLayout) findViewById(R.id.llyt_zs);
        llyt_redwallet = (LinearLayout) findViewById(R.id.llyt_redwallet);

        // Set by MySelfWalletActivity.openBalanceDetail to the reply's Data object; when absent or
        // empty nothing is filled or drawn here.
        String jsonText = getIntent().getStringExtra("json");

        if(!TextUtils.isEmpty(jsonText)){
            JSONObject jsonData = new JSONObject(jsonText);

            nomonery.setText("￥" + AppUtil.formatDecimal(jsonData.getString("no_ettlement"),2));// 待结算
            yshoy_txt.setText("可使用￥" + AppUtil.formatDecimal(jsonData.getString("revenue_amount"), 2));// 运赏收益
            butie_txt.setText("可使用￥" + AppUtil.formatDecimal(jsonData.getString("subsidies_amount"), 2));// 补贴收益
            zs_txt.setText("可使用￥" + AppUtil.formatDecimal(jsonData.getString("giving_amount"), 2));// 赠送账户
            usemonery.setText("￥" + AppUtil.formatDecimal(jsonData.getString("used_balance"),2));// 已使用余额
            redwallet_txt.setText("可用余额￥" + AppUtil.formatDecimal(jsonData.getString("red_amount"), 2));// 红包钱包

            // The same strings the labels used are parsed again as doubles for the chart.
            Double yunshang =  Double.valueOf(jsonData.getString("revenue_amount"));
            Double subsidies =  Double.valueOf(jsonData.getString("subsidies_amount")); //补贴账户可用余额(补贴钱包)
            Double givenga =  Double.valueOf(jsonData.getString("giving_amount")); //赠送账户可用余额(供应商补贴钱包)
            Double red =  Double.valueOf(jsonData.getString("red_amount"));

            Double sum=yunshang+subsidies+givenga+red;
            // amount turns each account into its percentage of sum: revenue 30, subsidies 10,
            // giving 0 and red 10 give sum 50, amount 2 and slices 60, 20, 0 and 20. A zero sum
            // makes amount 0, so every slice is 0 rather than dividing 100 by 0.
            Double amount = sum == 0 ? 0.0 : 100.0 / sum;

            YuEView.chartRender(AppUtil.formatDecimal(String.valueOf(sum),2));

            // Slices are passed as id, share, colour triples, with ids 0 to 3 for revenue,
            // subsidies, giving and red, after chartRender has received the formatted total.
            YuEView.chartDataSet("0", yunshang * amount,Color.rgb(255, 152, 19)
                    ,"1",subsidies * amount, Color.rgb(37, 145, 245)
                    ,"2",givenga * amount,Color.rgb(9, 221, 154)
                    ,"3",red * amount, Color.rgb(255, 23, 50));

        }

    }

    /**
     * No fetch starts here; the screen shows the extra's data until onActivityResult reloads it.
     */
    private void initEvent() {
        Wallet_quickmoney.setOnClickListener(this);
        llyt_yshou.setOnClickListener(this);
        llyt_butie.setOnClickListener(this);
        llyt_zs.setOnClickListener(this);
        llyt_redwallet.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 reloads; openRedPackets starts the packet list with code 2, so
        // coming back from it does not refresh.
        if (requestCode == 1) { // 重新刷新一次
            showProgressDialog(R.string.loading);
            new SummaryLoadTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.llyt_yshou: // 运赏收益
                Intent YunShang = new Intent(getApplicationContext(), MyIncomeYingShouFragment.class);
                startActivity(YunShang);
                break;
            case R.id.llyt_butie: // 补贴收益
                Intent intentSub = new Intent(getApplicationContext(), MyIncomeWealthFragment.class);
                startActivity(intentSub);
                break;
            case R.id.llyt_zs: // 赠送账户
                Intent mvIntent = new Intent(getApplicationContext(),GiveAccountActivity.class);
                startActivity(mvIntent);
                break;
            case R.id.llyt_redwallet: // 红包钱包
                showProgressDialog(R.string.loading);
                new RedPacketLoadTask().execute();
                break;
            case R.id.Wallet_quickmoney: // 快速提现
                // Opens MySelfGuideActivity with the logged-in user as the UserEntity extra; no
                // balance data is passed.
                Intent intentWithdraw = new Intent(getApplicationContext(), MySelfGuideActivity.class);
                intentWithdraw.putExtra("UserEntity", userEntity);
                startActivity(intentWithdraw);
                break;
        }
    }

    // 打开我的红包
    private void openRedPackets(String responseJson) {
        // Same flow as the wallet screen's handler: hide the dialog, then open the packet list
        // with Data as redObj and store the three packet counts.
        hideProgressDialog();
        if (responseJson != null) {
            try {
                JSONObject jsonRoot = new JSONObject(responseJson);
                String Code = jsonRoot.getString("Code");
                String Message = jsonRoot.getString("Message");
                if (Code.equals("0000")) {
                    JSONObject jsonData = new JSONObject(jsonRoot.getString("Data"));
                    String redObj = jsonData.toString();
                    Intent intent = new Intent(MySelfWalletYuEActivity.this, MyRedFirstActivity.class);
                    intent.putExtra("UserEntity", userEntity);
                    intent.putExtra("redObj", redObj);
                    startActivityForResult(intent, 2);
                    // 将三个状态的红包数量保存到本地
                    PrefsManager.getInstance().putString2("red_unremoved", jsonData.getString("no_open"));
                    PrefsManager.getInstance().putString2("red_removed", jsonData.getString("open_num"));
                    PrefsManager.getInstance().putString2("red_nousedremoved", jsonData.getString("overdue_num"));
                } else {
                    showToast(Message);
                }
            } catch (JSONException e) {
                // A parse error here shows no toast; the dialog is already hidden, so the tap ends
                // silently.
                e.printStackTrace();
            }
        } else {
            showToast(R.string.dataerr);
        }
    }

    /**
     * Re-fetches the type 1 wallet data that fills the json extra, so updateSummary reads the same
     * keys as initView; offline it posts networkerr to the application handler and returns null.
     */
    public class SummaryLoadTask extends AsyncTask<String, Object, String> {
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sellerAction", "get_my_wallet");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    jsonObject.put("type", "1");
                    String jsonText = jsonObject.toString();
                    result = SoapClient.getInstance().request2(jsonText, ApiConstants.walletUrl, ApiConstants.walletMethod);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String responseJson) {
            updateSummary(responseJson);
        }
    }

    private void updateSummary(String responseJson) {
        hideProgressDialog();
        if (responseJson == null) {
            showToast(R.string.dataerr);
            return;
        }
        try {
            JSONObject jsonRoot = new JSONObject(responseJson);
            String _Code = jsonRoot.getString("Code");
            // Any other Code leaves the screen as it was and shows nothing.
            if (_Code.equals("0000")) {
                JSONObject jsonData = new JSONObject(jsonRoot.getString("Data"));

                nomonery.setText("￥" + AppUtil.formatDecimal(jsonData.getString("no_ettlement"),2));// 待结算
                yshoy_txt.setText("可使用￥" + AppUtil.formatDecimal(jsonData.getString("revenue_amount"), 2));// 运赏收益
                butie_txt.setText("可使用￥" + AppUtil.formatDecimal(jsonData.getString("subsidies_amount"), 2));// 补贴收益
                zs_txt.setText("可使用￥" + AppUtil.formatDecimal(jsonData.getString("giving_amount"), 2));// 赠送账户
                usemonery.setText("￥" + AppUtil.formatDecimal(jsonData.getString("used_balance"),2));// 已使用余额
                redwallet_txt.setText("可用余额￥" + AppUtil.formatDecimal(jsonData.getString("red_amount"), 2));//  红包钱包 red_amount

                Double yunshang =  Double.valueOf(jsonData.getString("revenue_amount"));
                Double subsidies =  Double.valueOf(jsonData.getString("subsidies_amount")); //补贴账户可用余额(补贴钱包)
                Double givenga =  Double.valueOf(jsonData.getString("giving_amount")); //赠送账户可用余额(供应商补贴钱包)
                Double red =  Double.valueOf(jsonData.getString("red_amount"));

                // Sum used both to scale the slices and, formatted, as the centre text.
                Double sum=yunshang+subsidies+givenga+red;

                // Each share is first turned into degrees: with revenue 30, subsidies 10, giving 0
                // and red 10 (sum 50) the values are 216, 72, 0 and 72, totalling 360.
                Double yunshangAct= sum == 0 ? 0.0 : yunshang/sum * 360;
                Double subsidiesAct= sum == 0 ? 0.0 : subsidies/sum * 360;
                Double givengaAct= sum == 0 ? 0.0 : givenga/sum * 360;
                Double redAct= sum == 0 ? 0.0 : red/sum * 360;

                // amount is 100 over that 360 total, so each slice is its percentage again: 216 ×
                // 100 / 360 = 60, then 20, 0 and 20, the same shares initView passes. With a zero
                // sum all four degree values and amount are 0.
                Double amount = sum == 0 ? 0.0 : 100.0 / (yunshangAct+subsidiesAct+givengaAct+redAct);

                // As in initView, the total is formatted to two decimals here.
                yecircle.chartRender(AppUtil.formatDecimal(String.valueOf(sum),2));

                // Ids 0 to 3 keep the same account order as in initView.
                yecircle.chartDataSet("0", yunshangAct * amount,Color.rgb(0,176,240),"1",subsidiesAct * amount,Color.rgb(0, 112, 192),"2",givengaAct * amount,Color.rgb(146, 208, 80),"3",redAct * amount,Color.rgb(209, 54, 0));
                
            }
        } catch (JSONException e) {
            // Bad JSON or a missing key is only printed and shows no toast; labels set before the
            // failing key keep their new values.
            e.printStackTrace();
        }
    }

    // 获取红包数据，然后显示
    public class RedPacketLoadTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... args) {
            // No connectivity check here; a request that throws leaves result null, and
            // openRedPackets answers null with the data-error toast.
            String result = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ActivityAction", "get_redall");
                jsonObject.put("user_id", userEntity.getSeller_id());
                jsonObject.put("user_type", "0");
                String jsonText = jsonObject.toString();
                result = SoapClient.getInstance().request2(jsonText, ApiConstants.redUrl, ApiConstants.redMethod);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String responseJson) {
            // Catches what openRedPackets throws beyond JSONException, such as from starting the
            // packet screen, so it is printed instead of crashing the app.
            try {
                openRedPackets(responseJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
