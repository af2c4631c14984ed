/*
 * Shows the logged-in seller's wallet totals and sends each wallet row to its own screen. onCreate
 * loads the stored user, binds the views, registers click handling and starts WalletSummaryTask,
 * whose reply fills the amount labels through showWalletSummary. The balance and red-wallet rows
 * first fetch data on a background task and open their screen only when the reply's Code is
 * "0000", passing its Data object as a string extra; the other rows open their screen at once.
 * Each fetch shows the progress dialog before it starts, and each result handler hides it first so
 * it closes on every path.
 */
package com.elvelin.framework.myself.wallet.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.income.activity.MyIncomeYingShouFragment;
import com.elvelin.framework.mycoupon.activity.MyCouPonActivity;
import com.elvelin.framework.myred.activity.MyRedFirstActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.activity.MyPrivateMoneryDetalActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 功能：我的钱包
 */

public class MySelfWalletActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Amount labels written only by showWalletSummary: money values get a ￥ prefix after
     * AppUtil.formatDecimal with 2, while the coupon count is shown as sent, followed by 张.
     */
    private TextView yue_txt, // 余额
            yshoy_txt, // 运赏收益
            butie_txt, // 补贴收益
            zs_txt, // 赠送账户
            pmonery_txt, // 虚拟金额
            golden_txt, // 金券
            redwallet_txt,// 红包钱包
            conpou_txt;// 优惠券

    /**
     * Tappable rows; initEvent makes this activity the listener of each, and onClick dispatches on
     * their view ids.
     */
    private LinearLayout llyt_yue,// 余额
            llyt_yshou, // 运赏收益
            llyt_butie, // 补贴收益
            llyt_zs, // 赠送账户
            llyt_pmonery, // 虚金余额
            llyt_golden, // 金券账户
            llyt_redwallet,// 红包钱包
            llyt_coupon;// 我的优惠券

    /**
     * Replaced in initView by UserEntityStore's stored user; every task reads its seller id on a
     * background thread, so it must be loaded before any task starts, and some screens receive it
     * as the UserEntity extra.
     */
    public UserEntity userEntity = new UserEntity();// 登录的用户信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_monerywallet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // Inflated with no parent and given full-size centred layout params so it fills the bar;
        // setting DISPLAY_SHOW_CUSTOM alone turns off the default title and home items and shows
        // only this view.
        View cview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(cview, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The back and title views are looked up after the custom bar view is attached.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_wallet);
        // initView must come before initEvent: initEvent attaches listeners to the rows initView
        // looks up and starts a task that reads userEntity.
        initView();
        initEvent();
    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        llyt_yue = (LinearLayout) findViewById(R.id.llyt_yue);
        yue_txt = (TextView) findViewById(R.id.yue_txt);
        llyt_yshou = (LinearLayout) findViewById(R.id.llyt_yshou);
        yshoy_txt = (TextView) findViewById(R.id.yshoy_txt);
        llyt_butie = (LinearLayout) findViewById(R.id.llyt_butie);
        butie_txt = (TextView) findViewById(R.id.butie_txt);
        llyt_zs = (LinearLayout) findViewById(R.id.llyt_zs);
        zs_txt = (TextView) findViewById(R.id.zs_txt);
        llyt_pmonery = (LinearLayout) findViewById(R.id.llyt_pmonery);
        pmonery_txt = (TextView) findViewById(R.id.pmonery_txt);
        llyt_golden = (LinearLayout) findViewById(R.id.llyt_golden);
        golden_txt = (TextView) findViewById(R.id.golden_txt);
        llyt_redwallet = (LinearLayout) findViewById(R.id.llyt_redwallet);
        redwallet_txt = (TextView) findViewById(R.id.redwallet_txt);
        llyt_coupon = (LinearLayout) findViewById(R.id.llyt_coupon);
        conpou_txt = (TextView) findViewById(R.id.conpou_txt);
    }

    private void initEvent() {
        llyt_yue.setOnClickListener(this);
        llyt_yshou.setOnClickListener(this);
        llyt_butie.setOnClickListener(this);
        llyt_zs.setOnClickListener(this);
        llyt_pmonery.setOnClickListener(this);
        llyt_golden.setOnClickListener(this);
        llyt_redwallet.setOnClickListener(this);
        llyt_coupon.setOnClickListener(this);
        // Stays up until showWalletSummary hides it, whether the reply succeeds, fails or is null.
        showProgressDialog(R.string.loading);
        // The summary uses type 0; BalanceLoadTask sends the same get_my_wallet action with type
        // 1.
        new WalletSummaryTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.llyt_yue: // 余额-
                // The balance screen is opened by openBalanceDetail only after the type 1 reply
                // arrives, since MySelfWalletYuEActivity draws everything from that reply.
                showProgressDialog(R.string.loading);// 显示等待视图
                new BalanceLoadTask().execute();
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
            case R.id.llyt_pmonery:// 虚拟余额-
                // Only this row and the coupon row hand the logged-in user to the next screen,
                // both under the UserEntity key.
                Intent vIntent = new Intent();
                vIntent.putExtra("UserEntity", userEntity);
                vIntent.setClass(this, MyPrivateMoneryDetalActivity.class);
                startActivity(vIntent);
                break;
            case R.id.llyt_golden: // 金券账户-
                Intent intentGoldTicket = new Intent(getApplicationContext(),GoldTicketActivity.class);
                startActivity(intentGoldTicket);
                break;
            case R.id.llyt_redwallet: // 红包钱包
                // The packet list opens from openRedPackets once RedPacketLoadTask returns.
                showProgressDialog(R.string.loading);
                new RedPacketLoadTask().execute();
                break;
            case R.id.llyt_coupon: // 我的优惠券-
                Intent couponIntent = new Intent(this, MyCouPonActivity.class);
                couponIntent.putExtra("UserEntity", userEntity);
                startActivity(couponIntent);
                break;
        }
    }

    // 打开我的红包
    private void openRedPackets(String responseJson) {
        // Gets RedPacketLoadTask's raw reply, or null when the request failed.
        hideProgressDialog();
        if (responseJson != null) {
            try {
                JSONObject jsonRoot = new JSONObject(responseJson);
                // Code and Message must both be present even on success; a missing key throws
                // JSONException, which ends in the data-error toast with nothing opened.
                String Code = jsonRoot.getString("Code");
                String Message = jsonRoot.getString("Message");
                if (Code.equals("0000")) {
                    // getString returns Data as text whether it was sent as a string or a nested
                    // object, and reparsing accepts both as long as the text is a JSON object.
                    JSONObject jsonData = new JSONObject(jsonRoot.getString("Data"));
                    String redObj = jsonData.toString();
                    Intent intent = new Intent(MySelfWalletActivity.this, MyRedFirstActivity.class);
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
                e.printStackTrace();
                showToast(R.string.dataerr);
            }
        } else {
            showToast(R.string.dataerr);
        }
    }

    // 获取钱包信息
    public class WalletSummaryTask extends AsyncTask<String, Object, String> {
        /**
         * Stays null when offline or when the request throws; showWalletSummary treats null as a
         * data error.
         */
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {
                // Offline, a networkerr message with what 0 goes to the application handler and
                // null is returned, so the data-error toast from showWalletSummary follows it.
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sellerAction", "get_my_wallet");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    jsonObject.put("type", "0");
                    String jsonText = jsonObject.toString();
                    // SoapClient.request2 sends the JSON text to the wallet URL and method in
                    // ApiConstants; any exception is printed and leaves result null.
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
            // onPostExecute runs on the main thread, so the labels can be set directly.
            showWalletSummary(responseJson);
        }
    }

    // 显示钱包信息
    private void showWalletSummary(String responseJson) {
        hideProgressDialog();
        if (responseJson == null) {
            showToast(R.string.dataerr);
            return;
        }
        try {
            JSONObject jsonRoot = new JSONObject(responseJson);
            String _Code = jsonRoot.getString("Code");
            // Any other Code leaves the labels unchanged and shows no message; only the dialog was
            // hidden.
            if (_Code.equals("0000")) {
                JSONObject jsonData = new JSONObject(jsonRoot.getString("Data"));
                // Labels are set in this order, so a missing key throws at its label, leaving it
                // and every later label unchanged before the data-error toast.
                yue_txt.setText("￥" + AppUtil.formatDecimal(jsonData.getString("balance_amount"), 2));// 余额
                yshoy_txt.setText("￥" + AppUtil.formatDecimal(jsonData.getString("revenue_amount"), 2));// 运赏收益
                butie_txt.setText("￥" + AppUtil.formatDecimal(jsonData.getString("subsidies_amount"), 2));// 补贴收益
                zs_txt.setText("￥" + AppUtil.formatDecimal(jsonData.getString("giving_amount"), 2));// 赠送账户
                pmonery_txt.setText("￥" + AppUtil.formatDecimal(jsonData.getString("virtual_amount"), 2));// 虚拟金额
                golden_txt.setText("￥" + AppUtil.formatDecimal(jsonData.getString("gold_amount"), 2));// 金券账户
                redwallet_txt.setText("￥" + AppUtil.formatDecimal(jsonData.getString("red_amount"), 2));// 红包钱包
                conpou_txt.setText(jsonData.getString("coupons_count") + "张");// 优惠券
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.dataerr);
        }
    }

    // 打开钱包余额信息
    public class BalanceLoadTask extends AsyncTask<String, Object, String> {
        /**
         * Same rule as WalletSummaryTask.result: null means offline or a failed request.
         */
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sellerAction", "get_my_wallet");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    // With type 1 the reply's Data must hold the keys MySelfWalletYuEActivity
                    // reads, such as no_ettlement, used_balance and the four account amounts.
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
            openBalanceDetail(responseJson);// 打开钱包余额
        }
    }

    // 打开钱包余额信息
    private void openBalanceDetail(String responseJson) {
        hideProgressDialog();
        if (responseJson == null) {
            showToast(R.string.dataerr);
            return;
        }
        try {
            JSONObject jsonRoot = new JSONObject(responseJson);
            String _Code = jsonRoot.getString("Code");
            if (_Code.equals("0000")) {
                JSONObject jsonData = new JSONObject(jsonRoot.getString("Data"));
                Intent intent = new Intent(getApplicationContext(), MySelfWalletYuEActivity.class);
                // Only the Data object is forwarded, under the json key that
                // MySelfWalletYuEActivity parses in initView.
                intent.putExtra("json", jsonData.toString());
                startActivity(intent);
            } else {
                // A failure Code shows the server's Message; if Message is missing, the catch
                // shows the data-error toast instead.
                showToast(jsonRoot.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.dataerr);
        }
    }

    // 获取红包数据，然后显示
    public class RedPacketLoadTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... args) {
            String result = null;
            // Unlike the wallet tasks there is no connectivity check; a request that throws just
            // leaves result null, which openRedPackets reports as a data error.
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
            // This catch also covers exceptions other than JSONException that openRedPackets may
            // throw, such as from starting the activity, so they are printed instead of crashing
            // the app.
            try {
                openRedPackets(responseJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
