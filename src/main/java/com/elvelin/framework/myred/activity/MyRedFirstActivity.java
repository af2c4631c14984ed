/*
 * Shows a summary of the seller's red packets and opens the list and detail screens. initView
 * loads the user from UserEntityStore and fills in the name, the stored red_amount and the avatar.
 * It then shows a progress dialog and starts RedSummaryTask, which sends a get_redall request
 * through SoapClient off the main thread. handleResponse hides the dialog; on Code "0000" it shows
 * the total and the opened and unopened counts and caches three counts in PrefsManager. Returning
 * from either MyRedActivity launch (request code 0) reloads the user and repeats the summary
 * request.
 */
package com.elvelin.framework.myred.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.AvatarLoader;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRedFirstActivity extends SuperActivity implements View.OnClickListener {

    private TextView mGetRed;
    private TextView mNoUse;
    private ImageView mshop_headerimg;
    private TextView mRedUserName;
    private TextView mRedMoney;
    private Button mRedRecord;
    private TextView mRedcen;
    /**
     * Replaced by the stored user in initView and onActivityResult. The task reads its seller id,
     * and both child screens receive it as the "UserEntity" extra, so it has to be loaded before
     * any request runs.
     */
    public UserEntity userEntity = new UserEntity();
    private LinearLayout unRemoved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, which would otherwise return null.
        this.setContentView(R.layout.activity_myself_redfirst);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflated with no parent. The params make the custom view fill the action bar and centre
        // it, and DISPLAY_SHOW_CUSTOM leaves only that custom view showing.
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mActionBar.setCustomView(mCustomView, params);
        mActionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText("红包");
        // Back and the option text both go to onClick, which tells them apart by view id.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText("明细");
        mActionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.materials_deep_orange_A40)));
        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(this.getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
        ((TextView) findViewById(R.id.option_text)).setTextColor(this.getResources().getColor(R.color.white));

        // initView assigns mRedRecord and unRemoved, which initEvent uses, so the two calls cannot
        // be swapped.
        initView();
        initEvent();
    }

    private void initEvent() {
        mRedRecord.setOnClickListener(this);
        unRemoved.setOnClickListener(this);
    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        unRemoved = (LinearLayout) this.findViewById(R.id.unRemoved);
        mRedRecord = (Button) findViewById(R.id.redRecord);
        mRedMoney = (TextView) this.findViewById(R.id.redMoney);
        mshop_headerimg = (ImageView) this.findViewById(R.id.shop_headerimg);
        mGetRed = (TextView) this.findViewById(R.id.getRed);
        mNoUse = (TextView) this.findViewById(R.id.nouse);
        mRedcen = (TextView) this.findViewById(R.id.redcen);
        mRedUserName = (TextView) this.findViewById(R.id.redUserName);
        mRedUserName.setText(userEntity.getSeller_name() + "共收到");
        // The amount is turned into text so that formatDecimal can format it to two decimal
        // places, the same call used later for sum_amount.
        mRedcen.setText(AppUtil.formatDecimal(userEntity.getRed_amount()+"",2));
        AvatarLoader.loadAvatar(getApplicationContext(),
                userEntity.getLogo_url(),
                mshop_headerimg,"2");
        // handleResponse hides this dialog on every path, including a null result.
        this.showProgressDialog(R.string.loading);
        new RedSummaryTask().execute();
    }

    /**
     * Inner, non-static class, so it reads the activity's current userEntity and writes to its
     * views directly.
     */
    public class RedSummaryTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... params) {

            // Stays null if building the request or the call throws; handleResponse then shows the
            // dataerr toast.
            String result = null;
            try {
                JSONObject param = new JSONObject();
                param.put("ActivityAction", "get_redall");
                param.put("user_id", userEntity.getSeller_id());
                param.put("user_type", "0");
                String st = param.toString();
                result = SoapClient.getInstance().request2(st, ApiConstants.baseUrl, ApiConstants.apiPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            handleResponse(result);
        }

        public final void handleResponse(String result) {
            // Hidden first so the dialog closes whether the answer is a success, a server message
            // or unparseable.
            MyRedFirstActivity.this.hideProgressDialog();
            if (result != null) {
                try {
                    JSONObject resobj = new JSONObject(result);
                    // A missing Code or Message throws here; the outer catch only prints it, so no
                    // toast appears.
                    String code = resobj.getString("Code");
                    String Message = resobj.getString("Message");
                    if (code.equals("0000")) {
                        // Loaded again because onActivityResult may have replaced userEntity since
                        // initView.
                        AvatarLoader.loadAvatar(getApplicationContext(),
                                userEntity.getLogo_url(),
                                mshop_headerimg,"2");
                        try {
                            // Data is read as text and parsed as its own object. If one key is
                            // missing, the views set before it keep their new values and the rest
                            // stay unchanged.
                            JSONObject obj1 = new JSONObject(resobj.getString("Data"));
                            mRedMoney.setText("￥" + AppUtil.formatDecimal(obj1.getString("sum_amount"), 2));
                            mGetRed.setText(obj1.getString("open_num"));
                            mNoUse.setText(obj1.getString("no_open"));
                            // Caches the unopened, opened and overdue counts; overdue_num is
                            // stored but not shown on this screen.
                            PrefsManager.getInstance().putString2("red_unremoved", obj1.getString("no_open"));
                            PrefsManager.getInstance().putString2("red_removed", obj1.getString("open_num"));
                            PrefsManager.getInstance().putString2("red_nousedremoved", obj1.getString("overdue_num"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        MyRedFirstActivity.this.showToast(Message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when the request threw or returned nothing.
                MyRedFirstActivity.this.showToast(R.string.dataerr);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.redRecord:
                Intent intent = new Intent(getApplicationContext(), MyRedActivity.class);
                intent.putExtra("UserEntity", userEntity);
                // Request code 0 is what makes onActivityResult refresh the summary.
                startActivityForResult(intent, 0);
                break;
            case R.id.actionbar_back:
                // Result code 2 goes to the caller before the activity closes.
                this.setResult(2);
                this.finish();
                break;
            case R.id.option_text:
            	Intent intent1 = new Intent(getApplicationContext(), MyRedDetailActivity.class);
            	intent1.putExtra("UserEntity", userEntity);
            	// Started without a result, so coming back from the detail screen does not refresh
            	// the summary.
            	startActivity(intent1);
                break;
            case R.id.unRemoved:
            	Intent intent2 = new Intent(getApplicationContext(), MyRedActivity.class);
                intent2.putExtra("UserEntity", userEntity);
                // Opens the same screen as redRecord; only this extra, set to 1, tells the two
                // launches apart.
                intent2.putExtra("unRemoved", 1);
                startActivityForResult(intent2, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both MyRedActivity launches use request code 0, so the summary reloads whatever
        // resultCode comes back, including a cancel.
        switch (requestCode) {
            case 0:
                // Reloaded from the store before the task runs, so the request and the avatar use
                // the latest user.
                userEntity = UserEntityStore.loadUserEntity();
                this.showProgressDialog(R.string.loading);
                new RedSummaryTask().execute();
                break;
        }
    }

}
