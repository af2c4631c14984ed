/*
 * Lets the user pick a client, then a stock when the organ has storages, and returns the choice.
 * In function mode a tapped client opens a per-client screen instead. The "mode" extra sets the
 * behaviour: MODE_GLOBAL requires a client, MODE_LOCAL adds a leading null all-clients row and
 * preselects the passed clientId, and MODE_FUNCTION shows the close view and hides "layout". The
 * list is refilled from the shared cart state on every change, using the organ named by the
 * "organId" extra or else the cart's own organ. The adapter holds the current choice, which
 * confirm and onActivityResult read.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.response.GetClientStateRes;
import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.co_user.agent_for_client.choose_organ.ChooseOrganActivity;
import com.elvelin.framework.co_user.agent_for_client.choose_stock.ChooseStockActivity;
import com.elvelin.framework.co_user.agent_for_client.other.client_account_balance.ClientAccountBalanceActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.common.ui.SimpleTextWatcher;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.shared.data.GlobalData;
import app.role.repo.CartState;

import java.util.ArrayList;
import java.util.List;

public class ChooseClientForAgentActivity extends SuperActivity {

    private GlobalData globalData;

    /**
     * Read from the "mode" extra and defaults to MODE_GLOBAL, which startWithOrgan relies on by
     * not setting it.
     */
    private int mode;
    /**
     * Only used in function mode; FUNCTION_CLIENT_ACCOUNT_BALANCE is both its default and the only
     * value acted on.
     */
    private int function;

    public static final int REQ_CODE_STOCK = 1;

    public static final int MODE_GLOBAL = 0;
    public static final int MODE_LOCAL = 1;
    public static final int MODE_FUNCTION = 2;
    public static final int FUNCTION_CLIENT_ACCOUNT_BALANCE = 1;

    public static void startWithOrgan(Activity activity, String organId, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, ChooseClientForAgentActivity.class)
                        .putExtra("organId", organId), requestCode);
    }

    /**
     * A null clientId preselects the leading all-clients row.
     */
    public static void startWithLocalMode(Activity activity, String clientId, int requestCode, String organId) {
        activity.startActivityForResult(
                new Intent(activity, ChooseClientForAgentActivity.class)
                        .putExtra("mode", MODE_LOCAL)
                        .putExtra("organId", organId)
                        .putExtra("clientId", clientId)
                , requestCode);
    }

    /**
     * There is no request code, so nothing is sent back; row taps go to the listener set in
     * onCreate.
     */
    public static void startWithFunctionMode(Context context, int function) {
        context.startActivity(
                new Intent(context, ChooseClientForAgentActivity.class
                )
                        .putExtra("mode", MODE_FUNCTION)
                        .putExtra("function", function));
    }

    @BindView(R.id.input)
    public EditText input;
    @BindView(R.id.lv)
    public ListView lv;
    @BindView(R.id.confirm)
    public TextView confirm;
    @BindView(R.id.layout)
    public View layout;
    @BindView(R.id.close)
    public View close;


    public ChooseClientForAgentAdapter adapter;

    @OnClick()
    public void cancel() {
        finish();
    }

    @OnClick()
    public void confirm() {
        // Only global mode insists on a client; in local mode a null clientId stands for the
        // all-clients row.
        if (mode == MODE_GLOBAL && adapter.clientId == null) {
            ToastUtils.showMessage("没有选择客户");
            return;
        }

        final String orgId = getIntent().getStringExtra("organId");
        boolean hasStock = false;
        // Without an organId the storage lookup is skipped, so hasStock stays false and no stock
        // step follows.
        if (StringUtils.isNotEmpty(orgId)) {
            GetClientStateRes.Organ organ = globalData.getCartState().getValue().findOrganById(orgId);
            if (organ != null) {
                if (organ.storages != null && organ.storages.size() > 0) {
                    hasStock = true;
                }
            }
        }
        if (hasStock) {
            // 还需要选择仓库 (warehouse)
            if (mode == MODE_LOCAL) {
                ChooseStockActivity.startWithLocalMode(this, orgId, null, REQ_CODE_STOCK);
            } else {
                ChooseStockActivity.startWithOrganAndClient(this, orgId, REQ_CODE_STOCK);
            }
        } else {
            // With no stock step, this hands off to ChooseOrganActivity.onSelectDone, passing
            // "clear" as the last argument only when an organId was given.
            ChooseOrganActivity.onSelectDone(this, mode == MODE_LOCAL, orgId, adapter.clientId, StringUtils.isNotEmpty(orgId) ? "clear" : null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful stock pick ends this screen; a cancelled pick leaves it open for
        // another choice.
        if (requestCode == REQ_CODE_STOCK && resultCode == Activity.RESULT_OK) {
            // The client id goes back under "data" and the picked stock under "stockId"; in local
            // mode the client id may be null.
            setResult(RESULT_OK, new Intent()
                    .putExtra("data", adapter.clientId)
                    .putExtra("stockId", intent.getStringExtra("stockId"))
            );
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_organ_client_stock);
        ButterKnife.bind(this);

        mode = getIntent().getIntExtra("mode", MODE_GLOBAL);
        function = getIntent().getIntExtra("function", FUNCTION_CLIENT_ACCOUNT_BALANCE);

        close.setVisibility(mode == MODE_FUNCTION ? View.VISIBLE : View.GONE);

        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that surrounding spaces don't narrow the list; empty text restores
                // the full list.
                adapter.filterBy(s.toString().trim());
            }
        });

        // Only function mode calls this listener; the other modes change the adapter's clientId
        // instead.
        adapter = new ChooseClientForAgentAdapter(ChooseClientForAgentActivity.this, mode, new ChooseClientForAgentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GetProvidePriceAgentableClientRes.Client client) {
                if (function == FUNCTION_CLIENT_ACCOUNT_BALANCE) {
                    ClientAccountBalanceActivity.start(ChooseClientForAgentActivity.this, client.client_id);
                }
            }
        });
        lv.setAdapter(adapter);

        globalData = ((MaisidiApplication) getApplication()).getGlobalData();

        // Fires again on each cart change. Each time, setData resets both the list and the
        // selection, dropping any filter or tap made since.
        globalData.getCartState().observe(this, new Observer<CartState>() {
            @Override
            public void onChanged(CartState cartState) {
                if (cartState == null) {
                    return;
                }
                GetClientStateRes.Organ organ;
                final String orgId = getIntent().getStringExtra("organId");
                if (StringUtils.isNotEmpty(orgId)) {
                    organ = cartState.findOrganById(orgId);
                } else {
                    organ = cartState.organ;
                }
                if (organ != null) {
                    // Preselection: none in function mode, the passed clientId in local mode, and
                    // the cart's current client otherwise.
                    adapter.setData(mode == MODE_LOCAL ? prependAllOption(organ.clients) : organ.clients
                            , mode == MODE_FUNCTION ? null : (mode == MODE_LOCAL) ? getIntent().getStringExtra("clientId") : cartState.client.client_id);
                }
            }

            // Copies the list with null at index 0 for the all-clients row, so 3 clients become 4
            // rows; a null list stays null and shows no rows.
            public final List<GetProvidePriceAgentableClientRes.Client> prependAllOption(List<GetProvidePriceAgentableClientRes.Client> clients) {
                if (clients == null){
                    return null;
                }
                List<GetProvidePriceAgentableClientRes.Client> dst = new ArrayList<GetProvidePriceAgentableClientRes.Client>(clients.size() + 1);
                dst.add(null); /* null ==> 全部客户， All clients */
                dst.addAll(clients);

                return dst;
            }
        });

        // Hidden in function mode, where row taps act directly.
        layout.setVisibility(mode == MODE_FUNCTION ? View.GONE : View.VISIBLE);
    }
}
