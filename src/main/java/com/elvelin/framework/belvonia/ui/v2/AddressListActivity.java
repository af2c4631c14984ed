/*
 * Fetches the current user's addresses from the server, shows them with the default address first,
 * and can hand a chosen address back to whichever screen started this one. onCreate sets up the
 * toolbar, the list and the empty view, reads the fromSubmit flag, loads the user and registers a
 * broadcast receiver, then starts the first load. The receiver either reloads the list or returns
 * an address from a broadcast as this activity's result and closes. Each server reply rebuilds the
 * adapter's list from scratch.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.response.AddressListResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.address.adapter.AddressAdapter2;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.io.Serializable;

import org.json.JSONObject;

public class AddressListActivity extends SuperActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private AddressAdapter2 adapter;
    /**
     * Read from the launching intent in onCreate (false when absent) and only passed on to the
     * manager screen when the option button is tapped.
     */
    private boolean fromSubmit;

    private LinearLayout empty_view;
    private ImageView empty_ico;
    private TextView empty_txt;
    private UserEntity userEntity;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it reacts only while this activity
     * exists; the null and empty-action guard keeps the equals calls below from failing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) return;

            if (intent.getAction().equals("com.selberix.rms.ACTION_ADDRESS_REFRESH")) {
                showProgressDialog(R.string.loading);
                getUserAddress();
            }else if(intent.getAction().equals("com.selberix.rms.ACTION_ADDRESS_RETURN")){
                // The address is taken from the broadcast's extra and put under the same key into
                // a new result intent, so the caller receives it as the result when this screen
                // closes.
                AddressEntity entity = (AddressEntity) intent.getSerializableExtra("AddressEntity");
                Intent i = new Intent();
                i.putExtra("AddressEntity", entity);
                AddressListActivity.this.setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    };

    /**
     * Posts a JSON body holding the action name and the loaded user's seller id, so userEntity
     * must be set first; onCreate does that before its first call. The reply is handled in the
     * listener, which rebuilds the list.
     */
    private void getUserAddress() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("addressAction", "getuser_address");
            jsonObject.put("user_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.API_URL, ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int code, String response, Throwable error) {
                    // The dialog is hidden and the old rows are dropped before parsing, so a
                    // failed or unparsable reply leaves an empty list with the empty view shown,
                    // not stale rows.
                    hideProgressDialog();
                    adapter.getAddresses().clear();
                    adapter.notifyDataSetChanged();

                    AddressListResponse res = JsonUtils.fromJson(response, AddressListResponse.class);
                    // Success needs a non-null parse and a code of exactly 0000; a null parse or
                    // any other code goes to the error branch.
                    if (res != null && !TextUtils.isEmpty(res.Code) && res.Code.equals("0000")) {

                        if (res.Data != null && res.Data.size() > 0) {
                            empty_view.setVisibility(View.GONE);

                            //重新排序
                            AddressEntity addressEntity = null;
                            // Walks from the end and stops at the first default it finds, so with
                            // several defaults the last one in server order is moved. For example,
                            // [A, B*, C] becomes [B*, A, C]; with no default the order is
                            // unchanged.
                            for (int i = res.Data.size() - 1; i >= 0; i--) {
                                if (res.Data.get(i).isDefault == 1) {
                                    addressEntity = res.Data.get(i);
                                    res.Data.remove(i);
                                    break;
                                }
                            }
                            if (addressEntity != null) {
                                res.Data.add(0, addressEntity);
                            }

                            adapter.getAddresses().addAll(res.Data);
                        } else {
                            empty_view.setVisibility(View.VISIBLE);
                        }

                        // Needed again because rows were added after the notify that followed the
                        // clear.
                        adapter.notifyDataSetChanged();

                    } else {
                        empty_view.setVisibility(View.VISIBLE);

                        // The server's message is preferred; the generic request-error text is
                        // shown only when nothing was parsed or the message is empty.
                        if (res != null && !TextUtils.isEmpty(res.Message)) {
                            showToast(res.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(){
        if(adapter.getAddresses() == null || adapter.getAddresses().size() == 0){
            Intent i = new Intent();
            i.putExtra("AddressEntitylist", (Serializable) adapter.getAddresses());
            setResult(Activity.RESULT_OK, i);
        }

        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back:
                onBackPressed();
                break;

            case R.id.option_text:
                // Opens the manager screen and passes on the fromSubmit flag this screen received.
                startActivity(new Intent(this, AddressManagerActivity.class).putExtra("fromSubmit", fromSubmit));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        androidx.appcompat.app.ActionBar.LayoutParams layoutParams = new androidx.appcompat.app.ActionBar.LayoutParams(
                androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT,
                androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mActionBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(mActionBarView, layoutParams);
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.address_v2_list_title);

        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.address_v2_manager_title);

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        empty_ico = (ImageView) findViewById(R.id.empty_ico);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        empty_ico.setImageResource(R.drawable.dizhi);
        empty_txt.setText(R.string.address_v2_list_empty);

        fromSubmit = getIntent().getBooleanExtra("fromSubmit", false);

        userEntity = UserEntityStore.loadUserEntity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_ADDRESS_REFRESH");
        filter.addAction("com.selberix.rms.ACTION_ADDRESS_RETURN");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, and registering before the
        // first load means refresh and return broadcasts are handled for the rest of this
        // activity's life.
        this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        adapter = new AddressAdapter2(this);

        mRecyclerView.setAdapter(adapter);

        // The adapter is attached before the first request because the response callback clears
        // and refills its list.
        showProgressDialog(R.string.loading);
        getUserAddress();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
