/*
 * Popup shown to guest users, whose body text and one-time title come from PrefsManager. The title
 * is visible only when the page_id extra equals the stored is_tourist_login value, which is then
 * overwritten with "false". Its single action button routes by page_id to a task, a web page, the
 * score shop or the private wallet, and every path finishes the popup; the close area just
 * finishes it.
 */
package com.elvelin.framework.welcome.wxqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.bounty.save.PlayEarnTask;
import app.qrcode.ProgressDialogHelper;
import app.util.PrefsManager;
import app.util.UserEntityStore;

/**
 * 游客模式登录的弹窗
 */
public class NewMenuLoginActivity extends SuperActivity implements View.OnClickListener {
    private LinearLayout  linear_close;

    /**
     * Replaced in initView by the page_id extra; that extra must be present because equals is
     * called on it later.
     */
    private String page_id = "";

    private TextView new_tourist_show, band_phone, new_tourist_titile;
    private UserEntity userEntity = new UserEntity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqis_activity);

        initView();
        initEvent();
    }

    private void initEvent() {
        band_phone.setOnClickListener(this);
        linear_close.setOnClickListener(this);// 关闭
    }

    private void initView() {
        // The user entity loaded here is passed on only when page_id is "3".
        userEntity = UserEntityStore.loadUserEntity();
        page_id = getIntent().getStringExtra("page_id");
        linear_close = (LinearLayout) findViewById(R.id.linear_close);
        // 游客登录显示
        String is_tourist_login = PrefsManager.getInstance().getPrefs().getString("is_tourist_login", "");
        // 游客登录展示的内容
        String New_Tourist_login = PrefsManager.getInstance().getPrefs().getString("New_Tourist_login", "");
        new_tourist_show = (TextView) findViewById(R.id.new_tourist_show);
        new_tourist_show.setText(New_Tourist_login);
        new_tourist_titile = (TextView) findViewById(R.id.new_tourist_titile);
        band_phone = (TextView) findViewById(R.id.band_phone);
        band_phone.setText(R.string.new_golook);
        // After this match the stored value becomes "false", so later openings with the same
        // page_id hide the title.
        if (page_id.equals(is_tourist_login)) {
            // 第一次展示执行一次即可
            PrefsManager.getInstance().putString2("is_tourist_login", "false");
            new_tourist_titile.setVisibility(View.VISIBLE);
        } else {
            new_tourist_titile.setVisibility(View.GONE);

        }
        LinearLayout band_last = (LinearLayout) findViewById(R.id.band_last);// 隐藏
        band_last.setVisibility(View.GONE);
        // Dismisses any progress shown through ProgressDialogHelper once the popup is built.
        ProgressDialogHelper.dismissProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_close:
                this.finish();
                break;
            case R.id.band_phone:
                String pid = getIntent().getStringExtra("pid");
                // "15" and "17" close the popup with no further action, as does any page_id that
                // matches no branch.
                if (page_id.equals("15") || page_id.equals("17")) {
                    // 结束掉了
                    this.finish();
                } else if (page_id.equals("18")) {
                    // 进入任务
                    if (!TextUtils.isEmpty(pid)) {
                        // For "18" the task starts only when the pid extra is non-empty, with the
                        // progress dialog shown just before; the popup finishes straight away
                        // either way.
                        showProgressDialog(R.string.loading);
                        new PlayEarnTask().execute(this, pid);
                    }
                    this.finish();
                } else if (page_id.equals("21")) {
                    // 进入馅饼
                    String duobaoUrl = getIntent().getStringExtra("duobaoUrl");
                    // For "21" the duobaoUrl extra is opened in WebViewActivity with its title
                    // hidden.
                    startActivity(
                            new Intent(NewMenuLoginActivity.this, WebViewActivity.class)
                                    .putExtra("url", duobaoUrl)
                                    .putExtra("hideTitle", true));
                    this.finish();
                } else if (page_id.equals("6")) {
                    // 跳转到积分商城
                    startActivity(new Intent(NewMenuLoginActivity.this, ScoreShoppingActivity.class));
                    this.finish();
                } else if(page_id.equals("3")){
                    //跳转到私人钱包
                    startActivity(new Intent(NewMenuLoginActivity.this, PrivateMoneyActivity.class).putExtra("UserEntity",userEntity));
                    this.finish();
                }else {
                    this.finish();
                }

                break;

            default:
                break;
        }

    }

}
