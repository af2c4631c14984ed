/*
 * The final step of real-name verification, with two ways forward. startmonery_btn opens
 * TabActivity on tab 2, passing the loaded UserEntity. quickmoney_btn goes straight to
 * startQuickMoney when the user has a mobile number. Otherwise get_isneed_bindphone asks the
 * server whether a phone must be bound first, then either opens UserBandPhoneActivity with request
 * code 6 or continues to startQuickMoney. onActivityResult reloads the user after binding, so the
 * next tap reads whatever mobile number the store now holds.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;

import app.util.PrefsManager;
import app.util.UserEntityStore;

import org.json.JSONObject;

public class NewRealNameSuccessActivity extends SuperActivity implements View.OnClickListener{

    private TextView quickmoney_btn,startmonery_btn;
    private ImageView realName_status;
    private LinearLayout linear_zfb_success;
    private int status;
    private UserEntity userEntity;
    private TextView rzstuds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_realname_success);

        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionbar = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar.setBackgroundResource(R.drawable.dot_white_line_bottom);
        this.getSupportActionBar().setCustomView(actionbar,layout);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView)this.findViewById(R.id.actionbar_title)).setText(R.string.realname);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);

        this.initView();
        this.initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;

            case R.id.quickmoney_btn:
                // A null or empty mobile number sends the tap to the server check instead of
                // straight on.
                if(!TextUtils.isEmpty(userEntity.getMobile())){
                    startQuickMoney();
                }else
                    get_isneed_bindphone();
                break;

            case R.id.startmonery_btn:
                Intent new_intent = new Intent();
                new_intent.setClass(this, TabActivity.class);
                // tabNum 2 selects the tab that TabActivity opens on, and the current user object
                // is passed along with it.
                new_intent.putExtra("tabNum", 2);
                new_intent.putExtra("UserEntity", userEntity);
                startActivity(new_intent);
                finish();
                break;
        }
    }

    /**
     * Branches on the saved quickMoney amount. A value above 0, such as 50.0, opens
     * MySelfGuideQuickMoneyActivity, while 0 or a negative value opens MySelfGuideActivity. Either
     * way, ACTION_CLOSE_GUIDE is broadcast so receivers registered for it can close their screens,
     * and then this activity finishes.
     */
    private void startQuickMoney(){
        if(Double.valueOf(PrefsManager.getInstance().getDouble("quickMoney"))>0)
            startActivity(new Intent(this,MySelfGuideQuickMoneyActivity.class));
        else
            startActivity(new Intent(this,MySelfGuideActivity.class));
        sendBroadcast(new Intent(ACTION_CLOSE_GUIDE));
        finish();
    }

    /**
     * Receivers must register this exact action string to receive the close broadcast.
     */
    private static final String ACTION_CLOSE_GUIDE = "com.selberix.rms.ACTION_CLOSE_GUIDE";
    private void initEvent(){
        quickmoney_btn.setOnClickListener(this);
        startmonery_btn.setOnClickListener(this);
    }

    private void initView(){
        userEntity = UserEntityStore.loadUserEntity();
        realName_status = (ImageView)findViewById(R.id.realName_status);
        linear_zfb_success = (LinearLayout)findViewById(R.id.linear_zfb_success);
        rzstuds = (TextView)findViewById(R.id.rzstuds);
        realName_status.setImageResource(R.drawable.smrz4);
        quickmoney_btn = (TextView)findViewById(R.id.quickmoney_btn);
        startmonery_btn = (TextView)findViewById(R.id.startmonery_btn);
    }

    /**
     * The server decides whether a phone must be bound. bind_phone 1 opens UserBandPhoneActivity,
     * 0 continues to startQuickMoney, and any other integer does nothing. Data is itself a JSON
     * string and is parsed a second time. bind_phone is read with getString and then parsed, so
     * "1" and 1 behave the same; a non-integer value throws and is only printed.
     */
    public void get_isneed_bindphone() {
        try {
            JSONObject param = new JSONObject();
            param.put("RealnameAction", "get_isneed_bindphone");
            param.put("seller_id", userEntity.getSeller_id());
            String data = param.toString();
            AsyncHttpUtils.getInstance().post2(data, ApiConstants.REALNAME_URL, ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String body, Throwable exception) {
                    try {
                        NewRealNameSuccessActivity.this.hideProgressDialog();
                        if(body!=null){
                            JSONObject result = new JSONObject(body);
                            String Code = result.getString("Code");
                            String Message = result.getString("Message");
                            // Any code other than "0000" shows the server's Message.
                            if(Code.equals("0000")){
                                String Data = result.getString("Data");
                                String d = new JSONObject(Data).getString("bind_phone");
                                int bind_phone = Integer.parseInt(d);
                                if(bind_phone==1){
                                    Intent intent = new Intent(NewRealNameSuccessActivity.this, UserBandPhoneActivity.class);
                                    // Request code 6 must match the check in onActivityResult.
                                    NewRealNameSuccessActivity.this.startActivityForResult(intent, 6);
                                }else if(bind_phone==0){
                                    startQuickMoney();
                                }
                            }else showToast(Message);
                        }else
                            showToast(R.string.dataerr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs for any result code, including a cancel. It does not restart the
        // quick-money flow, so the user taps again.
        if(requestCode == 6){
            userEntity = UserEntityStore.loadUserEntity();

        }
    }
}
