/*
 * Shows a message-writing screen with a custom action bar whose back button closes it, and on
 * creation posts a fixed message string to the annual-meeting service in the background. onCreate
 * loads the stored user before starting SetMessageTask, because the task reads its seller id on a
 * worker thread. The reply comes back to onPostExecute, which shows a toast on a null reply and
 * otherwise passes the text to handleResult.
 */
package com.elvelin.framework.annualmeeting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONObject;

public class CommentActivity extends SuperActivity implements
        View.OnClickListener{

    /**
     * Loaded in onCreate before the task is started, since doInBackground reads its seller id on a
     * worker thread.
     */
    public UserEntity userEntity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annualmeeting_comment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // FILL_PARENT in both directions lets the custom title view span the whole bar, centered.
        ActionBar.LayoutParams lay = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, lay);
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the inflated view
        // replaces the default title and home button.
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);

        // The back and title views belong to the custom action bar view attached above, so these
        // lookups rely on setCustomView having run first.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title))
                .setText("写留言");

        userEntity = UserEntityStore.loadUserEntity();

        // The single argument arrives as params[0] and is sent as mark_message.
        new SetMessageTask().execute("留言测试");

    }

    public class SetMessageTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            // Stays null if building the JSON or the request throws, and onPostExecute reads null
            // as a failed send.
            String result = null;
            try {
                JSONObject requestJob = new JSONObject();
                requestJob.put("AnnualMeetingAction", "set_meeting_message");
                requestJob.put("seller_id", userEntity.getSeller_id());
                requestJob.put("mark_message", params[0]);
                result = SoapClient.getInstance().request2(requestJob.toString(),
                        ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(CommentActivity.this, "留言发送失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any exception from handling the reply is logged rather than crashing the UI thread.
            try {
                handleResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread with the raw reply, which is never null here; it does nothing
         * with it yet.
         */
        public final void handleResult(String result) {

        }
    }

}
