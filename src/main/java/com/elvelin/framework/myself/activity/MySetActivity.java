/*
 * Settings menu screen with a custom action bar, a version label, a cache-size label and a set of
 * entries. Each entry opens another screen, clears the cache or signs out. One onClick handles
 * every tap by view id. The user entity comes from the intent, or from UserEntityStore when that
 * extra is absent, and is passed on to the screens that take it. Cache size is measured on a
 * background task at each resume and again after each clear.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myhelp.webview.MySetHelpActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.LogoutHelper;
import app.util.CacheManager;
import app.util.PackageInfoUtil;
import app.util.UserEntityStore;

/**
 * 设置 (retail seller): personal info, authorised accounts, push settings, help, advice, about,
 * cache and sign-out.
 */
public class MySetActivity extends SuperActivity implements View.OnClickListener {

    private TextView setting_cachesize;
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myset);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar becomes the action bar and its content is replaced by actionbar_view,
        // stretched to fill it. Setting DISPLAY_SHOW_CUSTOM alone turns off the default title and
        // home display.
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customActionBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customActionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_set);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // Uses the UserEntity extra when present, otherwise the stored entity. The user, account
        // and advice screens all receive this same object.
        userEntity = getIntent().hasExtra("UserEntity")
                ? (UserEntity) getIntent().getSerializableExtra("UserEntity") : UserEntityStore.loadUserEntity();

        setting_cachesize = (TextView) findViewById(R.id.setting_cachesize);
        ((TextView) findViewById(R.id.version_info)).setText(PackageInfoUtil.getVersionName());

        findViewById(R.id.llyt_myset_user).setOnClickListener(this);
        findViewById(R.id.llyt_myset_account).setOnClickListener(this);
        findViewById(R.id.llyt_myset_push).setOnClickListener(this);
        findViewById(R.id.llyt_myset_help).setOnClickListener(this);
        findViewById(R.id.llyt_myset_advice).setOnClickListener(this);
        findViewById(R.id.llyt_myset_about).setOnClickListener(this);
        findViewById(R.id.llyt_setting_clearcache).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen refreshes the size label.
        new LoadCacheSizeTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.llyt_myset_user:
                startActivity(new Intent(getApplicationContext(), MyUserActivity.class).putExtra("UserEntity", userEntity));
                break;
            case R.id.llyt_myset_account:
                startActivity(new Intent(getApplicationContext(), MySetSQAccountActivity.class).putExtra("UserEntity", userEntity));
                break;
            case R.id.llyt_myset_push:
                startActivity(new Intent(getApplicationContext(), MySetPushActivity.class));
                break;
            case R.id.llyt_myset_help:
                startActivity(new Intent(getApplicationContext(), MySetHelpActivity.class));
                break;
            case R.id.llyt_myset_advice:
                startActivity(new Intent(getApplicationContext(), MySetAdviceActivity.class).putExtra("UserEntity", userEntity));
                break;
            case R.id.llyt_myset_about:
                startActivity(new Intent(getApplicationContext(), MySetAboutActivity.class));
                break;
            case R.id.llyt_setting_clearcache:
                // Clearing runs off the main thread. The toast and the new size follow when it
                // finishes.
                new ClearCacheTask().execute();
                break;
            case R.id.logout:
                // Sign-out is handed entirely to LogoutHelper, with this activity as its context.
                LogoutHelper.logout(this);
                break;
            default:
                break;
        }
    }

    /**
     * 异步加载缓存大小
     */
    public class LoadCacheSizeTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... params) {
            // The size comes back from CacheManager as ready-made text and is shown as it is.
            return CacheManager.getInstance().getTotalCacheSize();
        }

        @Override
        public void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so updating the label here is allowed.
            setting_cachesize.setText(result);
        }
    }

    /**
     * 异步清除缓存
     */
    public class ClearCacheTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            // The returned flag chooses the toast: true shows success, false shows the error text.
            return CacheManager.getInstance().clearCache();
        }

        @Override
        public void onPostExecute(Boolean result) {
            showToast(result ? "清除成功" : "清除出现异常");
            // The size is measured again after clearing, so the label shows what remains.
            new LoadCacheSizeTask().execute();
        }
    }
}
