/*
 * Shows the seller's gift-account summary. On creation it sets up a custom action bar, loads the
 * stored UserEntity, shows a progress dialog and starts LoadAccountTask, which posts a
 * "get_giving" request with the seller id through SoapClient on a background thread. When the
 * reply arrives, updateViews closes the dialog and fills five labels from the reply's Data object.
 * Taps open the guide screen, the limit-package list (started for a result) or the history list,
 * and a child result code of 1 reloads the user and runs the same request again.
 */
package com.elvelin.framework.myself.wallet.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtil;
import app.util.SoapClient;
import app.util.UserEntityStore;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveAccountActivity  extends SuperActivity implements View.OnClickListener {

    /**
     * Replaced by the stored user in initView and again in onActivityResult; the background task
     * reads its seller id, so it must be set before the task starts.
     */
    public UserEntity userEntity = new UserEntity();
    private Button zs_quickmoney;
    /**
     * Summary labels written only by updateViews, except tixian_fours, which is set once in
     * initView.
     */
    private TextView give_usemonery,give_yue,use_give,give_cumulative,give_used_limit,tixian_fours;
    private LinearLayout llyt_used_limit,llyt_historyrecord;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giveaccount);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v,layout);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The back arrow shares onClick with the other taps; there it finishes the activity.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView title = (TextView) this.findViewById(R.id.actionbar_title);

        title.setText("赠送账户");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.materials_deep_orange_A40)));
        title.setTextColor(getResources().getColor(R.color.white));
        ((ImageView) this.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);

        // initView must run before initEvent, because initEvent attaches listeners to views that
        // initView looks up.
        initView();

        initEvent();
    }

    private void initEvent() {
        zs_quickmoney.setOnClickListener(this);
        llyt_used_limit.setOnClickListener(this);
        llyt_historyrecord.setOnClickListener(this);
    }

    private void initView() {

        userEntity = UserEntityStore.loadUserEntity();
        give_yue = findViewById(R.id.give_yue);
        give_usemonery = findViewById(R.id.give_usemonery);
        use_give = findViewById(R.id.use_give);
        give_cumulative = findViewById(R.id.give_cumulative);
        give_used_limit = findViewById(R.id.give_used_limit);
        llyt_used_limit = findViewById(R.id.llyt_used_limit);
        zs_quickmoney = findViewById(R.id.zs_quickmoney);
        llyt_historyrecord = findViewById(R.id.llyt_historyrecord);
        tixian_fours = findViewById(R.id.tixian_fours);
        // Fills the placeholder of the tixian_fours format string with a fixed literal; no later
        // response changes this text.
        tixian_fours.setText(String.format(getString(R.string.tixian_fours), "0000-00000000"));
        // The dialog opened here is closed only in updateViews, which runs after every execution
        // of the task, failed ones included.
        showProgressDialog(R.string.loading);
        new GiveAccountActivity.LoadAccountTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child result of 1 triggers the reload;
        // GiveMoneryListActivity sets 1 when its action-bar back button closes it.
        if (resultCode == 1) {
            userEntity = UserEntityStore.loadUserEntity();
            showProgressDialog(R.string.loading);
            new GiveAccountActivity.LoadAccountTask().execute();
        }
    }

    public class LoadAccountTask extends AsyncTask<String, Object, String> {
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {
                // When offline no request is sent and result stays null, so after the
                // network-error message is posted to the application's handler, updateViews shows
                // the data-error toast.
                if (AppUtil.isNetworkConnected()) {
                    JSONObject object = new JSONObject();
                    object.put("ActivityAction", "get_giving");
                    object.put("seller_id", userEntity.getSeller_id());

                    String json = object.toString();

                    this.result = SoapClient.getInstance().request2(json, ApiConstants.SERVICE_URL, ApiConstants.SERVICE_METHOD);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                // Any failure building the request or calling the service is only printed; result
                // keeps null and the screen falls back to the data-error toast.
                e.printStackTrace();
            }

            return this.result;
        }

        @Override
        public void onPostExecute(String body) {

            updateViews(body);
        }

        public final void updateViews(String body) {
            GiveAccountActivity.this.hideProgressDialog();
            if (body == null) {
                GiveAccountActivity.this.showToast(R.string.dataerr);
            } else {
                try {
                    JSONObject resultJson = new JSONObject(body);
                    // Only a Code of exactly "0000" fills the labels; any other code leaves them
                    // unchanged and shows nothing. Data is itself a JSON string and is parsed a
                    // second time.
                    if (resultJson.getString("Code").equals("0000")) {
                        JSONObject json = new JSONObject(resultJson.getString("Data"));

                        // 给予账户余额
                        give_yue.setText("￥"+AppUtil.formatDecimal(json.getString("giving_amount") , 2));

                        // Each amount goes through AppUtil.formatDecimal with a scale of 2 and
                        // gets a ￥ prefix; labels are set in order, so a missing key throws
                        // JSONException after the earlier labels are already updated.
                        give_usemonery.setText("￥"+AppUtil.formatDecimal(json.getString("used_limit") , 2));

                        use_give.setText("￥"+AppUtil.formatDecimal(json.getString("used_amount") , 2));

                        // 累计金额
                        give_cumulative.setText("￥"+AppUtil.formatDecimal(json.getString("cumulative_amount") , 2));

                        // limit_count is shown as received, without formatting, followed by the 个
                        // unit.
                        give_used_limit.setText(json.getString("limit_count") +"个");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.zs_quickmoney:
                Intent intent=new Intent(GiveAccountActivity.this, MySelfGuideActivity.class);
                // Passes the current UserEntity as the "UserEntity" extra.
                intent.putExtra("UserEntity",userEntity);
                startActivity(intent);
                break;
            case R.id.llyt_used_limit:
                Intent intent1 = new Intent(this, GiveMoneryListActivity.class);
                // Started with request code 1 so that the child's result code reaches
                // onActivityResult and can refresh the summary.
                GiveAccountActivity.this.startActivityForResult(intent1, 1);
                break;
            case R.id.llyt_historyrecord:
                Intent intent2 = new Intent(this, GiveMoneryHistoryListActivity.class);
                GiveAccountActivity.this.startActivity(intent2);
                break;
            case R.id.actionbar_back:
                this.finish();
                break;
        }
    }
}
