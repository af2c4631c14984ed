/*
 * Shows one client's account balances in an expandable list. start launches the screen with the
 * client id as an extra. onCreate binds the views, reads the current user from the application's
 * global data, attaches the adapter and passes that id to updateData. updateData clears the list,
 * shows progress and observes a balance request keyed by the user's seller id and the client id.
 * On reply it hides progress, reports failures by toast, drops null entries, hands the rest to the
 * adapter and expands every group.
 */
package com.elvelin.framework.co_user.agent_for_client.other.client_account_balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.client.api.ClientRequests;
import app.util.ToastUtils;

import java.util.Iterator;
import java.util.List;

public class ClientAccountBalanceActivity extends SuperActivity {

    @BindView(R.id.title)
    public TextView title;
    @BindView(com.selberix.rms.R.id.progress)
    public View progress;
    @BindView(com.selberix.rms.R.id.lv)
    public ExpandableListView lv;

    /**
     * Read in onCreate before updateData runs, because updateData needs its seller_id.
     */
    private UserEntity userEntity;
    private ClientAccountBalanceAdapter adapter;

    /**
     * Has no id of its own; the binding class routes the close view's clicks here.
     */
    @OnClick
    public void close() {
        finish();
    }

    public static void start(Context context, String clientId) {
        Intent intent = new Intent(context, ClientAccountBalanceActivity.class);
        // The key "clientId" must match the one onCreate reads back.
        intent.putExtra("clientId", clientId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_account_balance);
        ButterKnife.bind(this);

        title.setText("账户余额");

        userEntity = ((MaisidiApplication) getApplication()).getGlobalData().getUser().getValue();

        adapter = new ClientAccountBalanceAdapter(this);
        // With the indicator removed no expand arrow shows; groups are opened in code once data
        // arrives.
        lv.setGroupIndicator(null);
        lv.setAdapter(adapter);

        updateData(getIntent().getStringExtra("clientId"));
    }

    public void updateData(String clientId) {
        // The list is cleared before the request, so a failed or error reply leaves it empty
        // rather than showing another client's rows.
        adapter.setData(null);
        progress.setVisibility(View.VISIBLE);

        // Each call registers a new observer with this activity as owner. The callback handles the
        // reply in the order null, then not successful, then data.
        ClientRequests.fetchClientAccountBalance(userEntity.seller_id, clientId).observe(this, new Observer<ClientAccountBalanceInfoRes>() {
            @Override
            public void onChanged(ClientAccountBalanceInfoRes response) {
                progress.setVisibility(View.GONE);

                if (response == null) {
                    ToastUtils.showToastResource(R.string.requesterror);
                    return;
                }

                if (!response.isSuccess()) {
                    ToastUtils.showMessage(response.Message);
                    return;
                }

                if (response.Data != null) {
                    // Removing through the iterator deletes null entries while looping without a
                    // ConcurrentModificationException.
                    for (Iterator<ClientAccountBalanceInfoRes.Item> iterator = response.Data.iterator(); iterator.hasNext(); ) {
                        ClientAccountBalanceInfoRes.Item item = iterator.next();
                        if (item == null) {
                            iterator.remove();
                        }
                    }
                }

                adapter.setData(response.Data);
                // The group count is read after setData refreshed the adapter, so with three
                // non-null items groups 0, 1 and 2 are expanded.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    lv.expandGroup(i);
                }
            }
        });
    }
}
