/*
 * Runs a quick-withdrawal screen. On creation it reads the saved amount, balance and upper limit
 * from preferences, then requests the explanation text and the list of payout accounts, which fill
 * a RecyclerView through MatchingDetailAdapter. Tapping the withdraw button first shows a tip
 * dialog naming each non-empty hrcompanyname in that list. Confirming runs quickmoney, which
 * checks the amount against the stored giving_amount and limit_amount and checks each account's
 * Type/ISPP state, then hands off to get_weixin_public_url. That method either shows a
 * NewWXPopupWindow when is_attention is 0 or, when asked to withdraw, posts set_seller_withdrawal
 * and finishes on success. onNewIntent exchanges a returned "WCode" for an access token and
 * reloads the account list.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.http.task.WechatAuthTask;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.adapter.MatchingDetailAdapter;
import com.elvelin.framework.myself.guide.entry.MatchingDetailEntity;
import com.elvelin.framework.myself.response.MatchingDetailResponse;
import com.elvelin.framework.myself.response.WeixinPublicResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.OkDialog;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import app.image2.ClipboardUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick handles the action-bar back arrow and the three
 * views registered in initEvent.
 */
public class MySelfGuideQuickMoneyActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Loaded from UserEntityStore in initView and again in onNewIntent; every request reads its
     * seller_id, so it must be set before any request is posted.
     */
    public UserEntity userEntity;
    private LinearLayout llmyself_guidebank2;
    private Button mQuick_clearcode;
    private TextView input;
    private TextView mQmoney;
    private ImageView type;
    private TextView name;
    private TextView bind_time;
    private Button mBtn_code;
    private EditText mEditcode;
    private TextView mAccountshow;
    private TextView mBtn_quickmoney;

    private TextView qg_explain_text;
    private RecyclerView mRecyclerView;
    private MatchingDetailAdapter adapter;

    private String spinnerType, spinnerBankId = null, spinnerKeyID, AllMoney;
    private String bType, bName, bKeyid, setid, bankname, bBankid, bBank_name, wType, wName, wKeyid, default_account, wxin;
    private int warrant_type;
    private int selectwhich = 0;

    /**
     * money holds the "quickMoney" preference that initView copies into the amount field; an
     * absent preference gives an empty string.
     */
    private String code, money;

    private TextView limit_amount_tip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_quickguide);

        // The toolbar must be installed as the support action bar before getSupportActionBar() is
        // used in the lines below.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customActionBar, lp);
        // Setting only DISPLAY_SHOW_CUSTOM hides the default title and home views, leaving only
        // the inflated actionbar_view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.myself_wd);
        // The back arrow is routed to onClick, which finishes the activity.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_custom6)));

        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);

        type = (ImageView) findViewById(R.id.type);
        name = (TextView) findViewById(R.id.name);
        bind_time = (TextView) findViewById(R.id.bind_time);

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);

        // setHasFixedSize only tells the RecyclerView that adapter changes do not alter its own
        // size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        // With nested scrolling off, the list does not take part in nested scrolling of an
        // enclosing scrolling parent; auto-measure lets it size itself to its rows.
        mRecyclerView.setNestedScrollingEnabled(false);

        adapter = new MatchingDetailAdapter(this);
        // The follow callback passes isWithdraw false, so it can only show the follow popup again
        // or do nothing; it never starts a withdrawal.
        adapter.setOnFollowListener(new MatchingDetailAdapter.OnFollowListener() {
            @Override
            public void onFollow() {
                get_weixin_public_url(false, true);
            }
        });
        mRecyclerView.setAdapter(adapter);

        // initView must run first: initEvent registers listeners on the views it finds, and both
        // requests read the userEntity it loads.
        initView();
        initEvent();
        get_withdraw_text();
        Get_Matching_Detail();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the user so the token exchange and the following refresh use the current
        // seller_id.
        userEntity = UserEntityStore.loadUserEntity();
        final String code = intent.getStringExtra("WCode");
        // Only a non-empty WCode starts the token exchange; any other new intent just refreshes
        // userEntity.
        if(!TextUtils.isEmpty(code)){
            new WechatAuthTask(MySelfGuideQuickMoneyActivity.this, new WechatAuthTask.OnWechatAuthListener() {
                @Override
                public void onAuthSuccess() {
                    // After authorization succeeds, the broadcast is sent and the account list is
                    // reloaded so each account's new ISPP state is shown.
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_BIND_REFRESH"));
                    Get_Matching_Detail();
                }
            }).requestAccessToken(code);
        }
    }

    private void initEvent() {
        llmyself_guidebank2.setOnClickListener(this);
        mBtn_code.setOnClickListener(this);
        mQuick_clearcode.setOnClickListener(this);
        mBtn_quickmoney.setOnClickListener(this);
    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        // Both values default to an empty string; an empty amount is later rejected by quickmoney.
        money = PrefsManager.getInstance().getPrefs().getString("quickMoney", "");
        AllMoney = PrefsManager.getInstance().getPrefs().getString("AllMoney", "");
        limit_amount_tip = (TextView) findViewById(R.id.limit_amount_tip);
        input = (TextView) findViewById(R.id.input);
        mQmoney = (TextView) findViewById(R.id.qmoney);
        input.setText(money);
        mQmoney.setText(String.format(getString(R.string.tixian_v2_balance), AllMoney));
        mBtn_code = (Button) findViewById(R.id.btn_code);
        mEditcode = (EditText) findViewById(R.id.editcode);
        mBtn_quickmoney = (TextView) findViewById(R.id.btn_quickmoney);
        mQuick_clearcode = (Button) findViewById(R.id.quick_clearcode);
        llmyself_guidebank2 = (LinearLayout) findViewById(R.id.llmyself_guidebank2);
        mAccountshow = (TextView) findViewById(R.id.accountshow);
        qg_explain_text = (TextView) findViewById(R.id.qg_explain_text);

        // Shows the same "limit_amount" preference that quickmoney uses as the upper bound,
        // formatted through ClipboardUtil.formatPrice.
        double limit_amount = PrefsManager.getInstance().getDouble("limit_amount");
        limit_amount_tip.setText(String.format(getString(R.string.tixian_v2_input_tip_red), ClipboardUtil.formatPrice(limit_amount)));
    }

    private void Get_Matching_Detail() {
        // The matching hideProgressDialog is the first statement of the callback, so the dialog is
        // closed even when parsing throws.
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("ActivityAction", "Get_Matching_Detail");
        object.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.ACTIVITY_URL, ApiConstants.ACTIVITY_HOST, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                try {
                    hideProgressDialog();
                    MatchingDetailResponse response = JsonUtils.fromJson(body, MatchingDetailResponse.class);
                    // Success needs a non-null response with a non-empty Code and isSuccess();
                    // otherwise the server's Message is shown, or the generic request error if
                    // there is none.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // A null or empty Data list leaves the adapter's previous entries in place
                        // and shows no message.
                        if (response.Data != null && response.Data.size() != 0) {
                            adapter.getEntities().clear();
                            adapter.getEntities().addAll(response.Data);
                            adapter.notifyDataSetChanged();
                            // The same list is kept as the RecyclerView's tag.
                            mRecyclerView.setTag(response.Data);

                            // A WeChat account in state "4" still needs the public account followed
                            for (MatchingDetailEntity entity : response.Data) {
                                // Only the first WeChat account ("3") in state "4" triggers the
                                // follow check; the return ends the loop, so at most one request
                                // is sent.
                                if (TextUtils.equals(entity.Type, "3")) {
                                    if (TextUtils.equals(entity.ISPP, "4")) {
                                        get_weixin_public_url(false, true);
                                        return;
                                    }
                                }
                            }
                        }
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for a WeChat check code for withdrawal. A toast appears only when Code is not "0000", a
     * null body shows dataerr, and a missing Code or Message key throws JSONException, which is
     * logged.
     */
    private void getWechat_check_code() {
        JsonObject object = new JsonObject();
        object.addProperty("RealnameAction", "get_wechat_checkcode_withdraw");
        object.addProperty("seller_id", userEntity.getSeller_id());

        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.REALNAME_URL, ApiConstants.REALNAME_HOST, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                try {
                    hideProgressDialog();

                    if (body != null) {
                        JSONObject json;
                        json = new JSONObject(body);
                        String Code = json.getString("Code");
                        String Message = json.getString("Message");

                        if (!Code.equals("0000")) {
                            showToast(Message);
                        }

                    } else {
                        showToast(R.string.dataerr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void quickmoney() {
        // Reads the amount the user typed; an empty field is rejected before parsing.
        String mbalance = input.getText().toString();
        if (TextUtils.isEmpty(mbalance)) {
            showToast(R.string.tixian_v2_input_tip);
            return;
        }

        // A parse failure leaves balance at 0, so text such as "abc" fails the check below and
        // shows the input tip.
        double balance = 0L;
        try {
            balance = Double.parseDouble(mbalance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (balance <= 0) {
            showToast(R.string.tixian_v2_input_tip);
            return;
        }
        // Example: with giving_amount 10 and limit_amount 500, 5 shows the minimum tip with
        // "10.0", 600 shows the maximum tip with "500.0", and 100 passes both checks.
        double giving_amount = PrefsManager.getInstance().getDouble("giving_amount");
        double limit_amount = PrefsManager.getInstance().getDouble("limit_amount");
        if (balance < giving_amount) {
            showToast(String.format(getString(R.string.tixian_v2_input_tip_min), String.valueOf(giving_amount)));
            return;
        }
        if (balance > limit_amount) {
            showToast(String.format(getString(R.string.tixian_v2_input_tip_max), String.valueOf(limit_amount)));
            return;
        }

        // Type "2" is Alipay, type "3" is WeChat; ISPP "2"/"3" means not authorized
        for (MatchingDetailEntity entity : adapter.getEntities()) {
            if (TextUtils.equals(entity.Type, "2")) {
                if(TextUtils.equals(entity.ISPP, "2") || TextUtils.equals(entity.ISPP, "3")){
                    showToast("支付宝未授权");
                    return;
                }
            }else if(TextUtils.equals(entity.Type, "3")){
                if(TextUtils.equals(entity.ISPP, "2") || TextUtils.equals(entity.ISPP, "3")){
                    showToast("微信未授权");
                    return;
                }else if(TextUtils.equals(entity.ISPP, "4")){
                    get_weixin_public_url(true, true);
                    return;
                }
            }
        }

        // With no blocking account, the follow state is still checked; gotoBind false is forwarded
        // to the popup if one is shown.
        get_weixin_public_url(true, false);
    }

    private void get_withdraw_text() {
        JsonObject object = new JsonObject();
        object.addProperty("RealnameAction", "get_withdraw_text");
        object.addProperty("seller_id", userEntity.getSeller_id());

        // No progress dialog is shown for this request; the result only fills the explanation
        // text.
        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.REALNAME_URL, ApiConstants.REALNAME_HOST, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                try {
                    StringResponse response = JsonUtils.fromJson(body, StringResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // Carriage returns in Data become newlines so the text breaks into lines;
                        // a null Data throws and is logged by the catch below.
                        qg_explain_text.setText(response.Data.replace("\r", "\n"));
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.btn_quickmoney:
                // A withdrawal needs at least one payout account in the adapter; otherwise the
                // company-missing tip is shown.
                if (adapter.getEntities() != null && adapter.getEntities().size() != 0) {
                    List<MatchingDetailEntity> data = adapter.getEntities();

                    StringBuilder tips = new StringBuilder();
                    tips.append("由【");
                    for (int i = 0; i < data.size(); i++) {
                        MatchingDetailEntity entity = data.get(i);
                        if (entity != null && !TextUtils.isEmpty(entity.hrcompanyname)) {
                            // The buffer still having only the prefix's length means no name has
                            // been added yet, so "、" goes only between names. Example: names "A",
                            // "", "B" give "由【A、B】" followed by the fixed tax note.
                            if (tips.length() == "由【".length()) {
                                tips.append(entity.hrcompanyname);
                            } else {
                                tips.append("、");
                                tips.append(entity.hrcompanyname);
                            }
                        }
                    }
                    tips.append("】发放奖励，并按非全日制薪金代报个税（5000元/月以内零申报，须纳入第二年度的个税汇算清缴）");
                    // Confirming this dialog is the only path into quickmoney.
                    final OkDialog dialog = OkDialog.newInstance(getString(R.string.app_tip), tips.toString(), getString(R.string.iknow));
                    dialog.setConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            quickmoney();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), OkDialog.class.getName());
                } else {
                    showToast(R.string.tixian_v2_company_null);
                }
                break;
            case R.id.llmyself_guidebank2:
                // Opens the account screen with request code 1.
                startActivityForResult(new Intent(MySelfGuideQuickMoneyActivity.this, MySelfGuideAccountActivity.class), 1);
                break;
            case R.id.quick_clearcode:
                // Clears only the check-code field; the amount field is left as it is.
                mEditcode.setText("");
                break;
        }

    }

    /**
     * Posts the withdrawal with the given amount, fixed type 3 and checkcode "1", and empty
     * bankid, accountno and warrant_type. On success it refreshes the seller's basic info and
     * closes the screen.
     */
    private void set_seller_withdrawal(double balance) {
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "set_seller_withdrawal");
        object.addProperty("seller_id", userEntity.getSeller_id());
        object.addProperty("mobile", userEntity.getMobile());
        object.addProperty("checkcode", "1");
        object.addProperty("amount", balance);
        object.addProperty("type", 3);
        object.addProperty("bankid", "");
        object.addProperty("accountno", "");
        object.addProperty("warrant_type", "");

        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.SELLER_URL, ApiConstants.SELLER_HOST, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                try {
                    hideProgressDialog();
                    BaseResponse response = JsonUtils.fromJson(body, BaseResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // Uses the application context because this activity finishes on the next
                        // line.
                        new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
                        finish();
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Shows the follow-the-public-account popup if not yet followed; otherwise withdraws when isWithdraw is set
    public void get_weixin_public_url(final boolean isWithdraw, final boolean gotoBind) {
        // isWithdraw decides whether an already-followed account goes on to withdraw; gotoBind is
        // only forwarded to the popup.
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("RealnameAction", "get_weixin_public_url");
        object.addProperty("seller_id", userEntity.getSeller_id());
        object.addProperty("checkcode_type", "7");
        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.REALNAME_URL, ApiConstants.REALNAME_HOST, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                try {
                    hideProgressDialog();

                    final WeixinPublicResponse response = JsonUtils.fromJson(body, WeixinPublicResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // is_attention 0 shows the follow popup. Any other value withdraws only
                        // when isWithdraw is set, and otherwise does nothing.
                        if (response.Data.is_attention == 0) {
                            NewWXPopupWindow wx = new NewWXPopupWindow(MySelfGuideQuickMoneyActivity.this, response.Data,
                                    getString(R.string.wx_gjz_tx), gotoBind);
                            // The popup is centered over the screen's linear_quickguide view.
                            wx.showAtLocation((View) findViewById(R.id.linear_quickguide), Gravity.CENTER, 0, 0);
                        } else {
                            if (isWithdraw) {
                                // The amount is parsed again from the input text that quickmoney
                                // already checked; a parse failure leaves it at 0.
                                double balance = 0L;
                                try {
                                    balance = Double.parseDouble(input.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                set_seller_withdrawal(balance);
                            }
                        }
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions, for example from a null Data, are logged after the progress
                    // dialog has already been hidden.
                    e.printStackTrace();
                }
            }
        });
    }

}
