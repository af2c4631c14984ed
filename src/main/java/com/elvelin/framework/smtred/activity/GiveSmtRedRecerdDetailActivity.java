/*
 * Shows the detail rows of one share, identified by the share_id extra that the record list puts
 * in the launching intent, without paging. initView opens a progress dialog and starts a
 * LoadRecordDetailTask. A pull on the refresh frame cancels any running task, clears the rows and
 * starts another. The task sends a get_more_share_detail_list request with the share_id and seller
 * id off the main thread. On the main thread it appends the reply's Data rows only when its Code
 * is 0000; otherwise it shows the reply's Message, or a data-error toast when there was no reply.
 */
package com.elvelin.framework.smtred.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.smtred.adapter.GiveSmtRedRecordDetailAdapter;
import com.elvelin.framework.smtred.response.GiveSmtRedRecordDetailResponse;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveSmtRedRecerdDetailActivity extends SuperActivity implements View.OnClickListener {
    public UserEntity userEntity = new UserEntity();
    private GiveSmtRedRecordDetailAdapter adapter;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView listView;
    /**
     * The latest started task, kept so a pull can cancel it before starting the next one.
     */
    private LoadRecordDetailTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserEntityStore.loadUserEntity();
        // Reuses the record list's layout, but no footer is added and no scroll paging is wired
        // here.
        setContentView(R.layout.give_smtred_record);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.givesmtred_mx);
        initView();
        initEvent();
    }

    private void initEvent() {

    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.myself_swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull clears the rows before fetching, so the list is empty until the reply
                // arrives; an earlier task still running is cancelled so only one reply appends.
                if (loadTask != null) {
                    // cancel(false) lets a request already in flight finish, but AsyncTask then
                    // skips onPostExecute, so its rows are never appended.
                    loadTask.cancel(false);
                }
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                loadTask = new LoadRecordDetailTask();
                // The share_id is read from the launching intent again on each pull.
                loadTask.execute(getIntent().getStringExtra("share_id"));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        listView = (ListView) findViewById(R.id.list);
        adapter = new GiveSmtRedRecordDetailAdapter(this);
        listView.setAdapter(adapter);
        // The dialog is closed in handleResult, whatever the reply.
        showProgressDialog(R.string.loading);
        loadTask = new LoadRecordDetailTask();
        loadTask.execute(getIntent().getStringExtra("share_id"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }

    public class LoadRecordDetailTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            // Stays null when offline or when the request throws, which leads handleResult to show
            // the dataerr toast.
            String json = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("RedCompetitionAction", "get_more_share_detail_list");
                    jsonObject.put("share_id", params[0]);
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    String jsonStr = jsonObject.toString();
                    json = SoapClient.getInstance().request2(jsonStr, ApiConstants.SERVER_URL, ApiConstants.NAMESPACE);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, Integer.valueOf(R.string.networkerr)).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        public final void handleResult(String result) {
            hideProgressDialog();
            // Called for every reply, including the first load, where no pull is in progress.
            mPtrFrame.refreshComplete();
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when Code is absent; it is caught below,
                    // leaving the rows unchanged and showing no toast.
                    String code = jsonObject.getString("Code");
                    if (code.equals("0000")) {
                        GiveSmtRedRecordDetailResponse response = JsonUtils.fromJson(result, GiveSmtRedRecordDetailResponse.class);
                        if (response != null && response.Data != null && response.Data.size() != 0) {
                            // Rows are appended, never cleared, here; a refresh relies on
                            // onRefreshBegin having emptied the list first.
                            adapter.getList().addAll(response.Data);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        hideProgressDialog();
                        // Shows the server's own Message text for any code other than 0000.
                        showToast(jsonObject.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                showToast(R.string.dataerr);
            }
        }

        @Override
        public void onPostExecute(String response) {
            try {
                // Exceptions other than JSONException, such as from the view updates, are caught
                // and printed here.
                handleResult(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
