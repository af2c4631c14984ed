/*
 * Shows the current user's addresses for management, loaded from the same address request and
 * ordered with the default address first, and opens the save screen to add a new one. onCreate
 * sets up the toolbar, the list and the empty view, reads the fromSubmit flag, loads the user and
 * registers a receiver, then starts the first load. The receiver reloads the list on a refresh
 * broadcast and closes this screen on a manager-finish broadcast. Each reply clears the adapter's
 * list and fills it again.
 */
package com.elvelin.framework.belvonia.ui.v2;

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
import app.address.adapter.AddressManagerAdapter;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import org.json.JSONObject;

public class AddressManagerActivity extends SuperActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private AddressManagerAdapter adapter;

    private LinearLayout empty_view;
    private ImageView empty_ico;
    private TextView empty_txt;
    private UserEntity userEntity;
    /**
     * Set from the launching intent in onCreate, false when absent, and passed to the save screen
     * when an address is added.
     */
    public boolean fromSubmit;

    /**
     * Active only between the registration in onCreate and the unregistration in onDestroy;
     * intents with a null or empty action are ignored before the equals checks.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) return;

            if (intent.getAction().equals("com.selberix.rms.ACTION_ADDRESS_REFRESH")) {
                showProgressDialog(R.string.loading);
                getUserAddress();
            }else if(intent.getAction().equals("com.selberix.rms.ACTION_ADDRESS_MANAGER_FINISH")){
                // Closes this screen when asked to by broadcast, without setting any result.
                finish();
            }
        }
    };


    /**
     * Sends the action name and the seller id of the user loaded in onCreate, so it must not run
     * before userEntity is set.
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
                    hideProgressDialog();
                    // Old rows are removed before the reply is parsed, so any failure leaves the
                    // list empty and the empty view visible.
                    adapter.getAddresses().clear();
                    adapter.notifyDataSetChanged();

                    AddressListResponse res = JsonUtils.fromJson(response, AddressListResponse.class);
                    // Only a parsed response whose code equals 0000 counts as success; everything
                    // else, including an unparsable reply, shows a toast.
                    if (res != null && !TextUtils.isEmpty(res.Code) && res.Code.equals("0000")) {

                        if (res.Data != null && res.Data.size() > 0) {
                            empty_view.setVisibility(View.GONE);

                            //重新排序
                            AddressEntity addressEntity = null;
                            // Searches backwards and moves only the first default it meets to the
                            // front. For example, [A*, B, C*] becomes [C*, A*, B], because C is
                            // reached first.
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

                        // Refreshes again after the rows are added, since the earlier notify only
                        // covered the clear.
                        adapter.notifyDataSetChanged();

                    } else {
                        empty_view.setVisibility(View.VISIBLE);

                        // The toast uses the server's message when there is one, otherwise the
                        // generic request-error string.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;

            case R.id.add:
                // isEmpty is true when the adapter's list is null or has no rows. For example,
                // after a failed load it is true, because the callback has already cleared the
                // list.
                startActivity(new Intent(this, AddressSaveActivity.class)
                        .putExtra("fromSubmit", fromSubmit).putExtra("isEmpty", adapter.getAddresses() == null || adapter.getAddresses().size() == 0));
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);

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

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.address_v2_manager_title);

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        empty_ico = (ImageView) findViewById(R.id.empty_ico);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        empty_ico.setImageResource(R.drawable.dizhi);
        empty_txt.setText(R.string.address_v2_list_empty);

        // Read before any click can happen, so the add button always forwards the value the screen
        // was started with.
        fromSubmit = getIntent().getBooleanExtra("fromSubmit", false);

        userEntity = UserEntityStore.loadUserEntity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_ADDRESS_REFRESH");
        filter.addAction("com.selberix.rms.ACTION_ADDRESS_MANAGER_FINISH");
        // Not exported, so only broadcasts from within this app reach the refresh and finish
        // handling.
        this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        adapter = new AddressManagerAdapter(this);

        mRecyclerView.setAdapter(adapter);

        // The adapter is set before the request because the reply callback reads and clears its
        // list.
        showProgressDialog(R.string.loading);
        getUserAddress();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate so the receiver does not outlive this activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
