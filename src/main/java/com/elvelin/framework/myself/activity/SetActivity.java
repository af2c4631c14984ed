/*
 * Shows the settings screen: current cache size and app version, with rows for clearing the cache,
 * feedback, the user agreement page, the role switch dialog and logout, all dispatched from one
 * onClick. LoadCacheSizeTask computes the cache size off the main thread on every onResume and
 * again after ClearCacheTask finishes. That keeps the label current after clearing or after
 * returning from another screen.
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
import com.elvelin.framework.myself.change_role.ChangeRoleDialog;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.LogoutHelper;
import app.util.CacheManager;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;

public class SetActivity extends SuperActivity implements View.OnClickListener {
    private TextView setting_cachesize;
    private TextView version_info;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.llyt_setting_clearcache:
                // Clears on a background thread; the result shows a toast and then refreshes the
                // size label.
                new ClearCacheTask().execute();
                break;
            case R.id.llyt_setting_sug:
                startActivity(new Intent(getApplicationContext(),
                        MySetAdviceActivity.class));
                break;
            case R.id.llyt_setting_protocal:// 用户协议
                startActivity(new Intent(getApplicationContext(), WebViewActivity.class).putExtra("url", "https://www.mall.example/protocol/rms_privacy.html"));
                break;

            case R.id.switch_btn:
                ChangeRoleDialog changeRoleDialog = new ChangeRoleDialog();
                // A new dialog on every tap, shown through the fragment manager with its class
                // name as the tag.
                changeRoleDialog.show(getSupportFragmentManager(), ChangeRoleDialog.class.getSimpleName());
                break;
            case R.id.logout:
                LogoutHelper.logout(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBarView = getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        customActionBarView
                .setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customActionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.myself_set);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        setting_cachesize = (TextView) findViewById(R.id.setting_cachesize);
        version_info = (TextView) findViewById(R.id.version_info);
        // The version name is set once, on create.
        version_info.setText(PackageInfoUtil.getVersionName());

        // Hides the role switch button when the stored euserName preference equals this fixed
        // value; a missing preference reads as empty and keeps the button shown.
        if ("13000000000".equals(PrefsManager.getInstance().getPrefs().getString("euserName", ""))) {
            findViewById(R.id.switch_btn).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, not only in onCreate, so the size is current after returning
        // from other screens.
        new LoadCacheSizeTask().execute();
    }

    /**
     * 异步加载缓存大小
     */
    public class LoadCacheSizeTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            // The size comes back as ready-made text and is shown as is.
            return CacheManager.getInstance().getTotalCacheSize();
        }

        @Override
        public void onPostExecute(String result) {
            setting_cachesize.setText(result);
        }
    }

    /**
     * 异步清除缓存
     */
    public class ClearCacheTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public Boolean doInBackground(String... params) {

            // The cache manager's success flag, unboxed in onPostExecute to pick the toast.
            return CacheManager.getInstance().clearCache();
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (result) {
                showToast("清除成功");
            } else {
                showToast("清除出现异常");
            }
            // Reloads the size whether or not clearing succeeded.
            new LoadCacheSizeTask().execute();
        }
    }
}
