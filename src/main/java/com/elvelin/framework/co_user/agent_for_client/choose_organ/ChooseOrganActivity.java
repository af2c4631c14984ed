/*
 * Shows a list of organs taken from the shared CartState and records the one the user picks, in
 * one of three modes read from the launching intent. Confirming either returns the choice to the
 * caller through setResult (local mode) or writes it into the global CartState (global mode). When
 * the cart state reports a valid state, confirm first opens the client chooser with
 * REQ_CODE_CLIENT, and onActivityResult applies the organ together with the client and stock that
 * chooser returns. Function mode hides the bottom layout, shows the close button and routes row
 * taps to the adapter's listener instead of selecting.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_organ;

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

import com.elvelin.framework.activity.response.GetClientStateRes.Organ;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.co_user.agent_for_client.choose_client.ChooseClientForAgentActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.common.ui.SimpleTextWatcher;
import app.role.repo.CartState;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.shared.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class ChooseOrganActivity extends SuperActivity {

    /**
     * 全局类型，选择结果写入全局数据
     */
    public static final int MODE_GLOBAL = 0;

    /**
     * 本地类型，选择结果通过setResult返回
     */
    public static final int MODE_LOCAL = 1;

    /**
     * 功能，纯粹的选择机构，不管本地还是全局
     */
    public static final int MODE_FUNCTION = 2;

    public static final int FUNCTION_NOTHING = 1;

    public static final int REQ_CODE_CLIENT = 1;

    private int mode;

    private int function;

    public ChooseOrganAdapter adapter;

    public GlobalData globalData;

    @BindView(R.id.title)
    public TextView title;

    @BindView(com.selberix.rms.R.id.search)
    public View search;

    @BindView(com.selberix.rms.R.id.input)
    public EditText input;

    @BindView(com.selberix.rms.R.id.lv)
    public ListView lv;

    @BindView(com.selberix.rms.R.id.confirm)
    public TextView confirm;

    @BindView(com.selberix.rms.R.id.layout)
    public View layout;

    @BindView(com.selberix.rms.R.id.close)
    public View close; //叉叉

    /**
     * Local mode returns its result to the caller's onActivityResult under reqCode, and organId
     * becomes the row preselected once the cart state arrives.
     */
    public static void startWithLocalMode(Activity activity, String organId, int reqCode) {
        activity.startActivityForResult(new Intent(activity, ChooseOrganActivity.class)
                .putExtra("mode", MODE_LOCAL)
                .putExtra("organId", organId), reqCode);
    }

    /**
     * Started without a result request, so nothing chosen in function mode comes back through
     * setResult.
     */
    public static void startWithFunctionMode(Context context, int function) {
        context.startActivity(new Intent(context, ChooseOrganActivity.class)
                .putExtra("mode", MODE_FUNCTION)
                .putExtra("function", function));
    }

    @OnClick(R.id.close)
    public void cancel() {
        finish();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // Only global mode insists on a concrete organ; in local mode a null organId is the
        // all-organs header row and is a valid answer.
        if (mode == MODE_GLOBAL && adapter.organId == null) {
            ToastUtils.showMessage("没有选择机构");
            return;
        }

        CartState cartState = globalData.getCartState().getValue();
        // With a valid cart state the client must be chosen too, so the flow continues in the
        // client chooser and ends in onActivityResult; otherwise the organ alone is applied now,
        // with no client or stock.
        if (cartState.hasValidState()) {
            if (mode == MODE_LOCAL) {
                ChooseClientForAgentActivity.startWithLocalMode(this, null, REQ_CODE_CLIENT, adapter.organId);
            } else {
                ChooseClientForAgentActivity.startWithOrgan(this, adapter.organId, REQ_CODE_CLIENT);
            }
        } else {
            onSelectDone(this, mode == MODE_LOCAL, adapter.organId, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_CLIENT && resultCode == Activity.RESULT_OK) {
            onSelectDone(this, mode == MODE_LOCAL, adapter.organId, data.getStringExtra("data"), data.getStringExtra("stockId"));
        }
    }

    /**
     * Local mode echoes the choice back under the extras "organId", "data" and "stockId" and
     * closes. Global mode updates the application's CartState in place and applies each value only
     * when it is non-empty, so a null or empty client or stock leaves the current one unchanged.
     */
    public static void onSelectDone(Activity activity, boolean local, String organId, String client, String stockId) {
        if (local) {
            activity.setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("organId", organId)
                    .putExtra("data", client)
                    .putExtra("stockId", stockId));
            activity.finish();

        } else {
            GlobalData globalData = ((MaisidiApplication) activity.getApplication()).getGlobalData();
            CartState cartState = globalData.getCartState().getValue();
            if (StringUtils.isNotEmpty(organId)) {
                cartState.selectOrgan(organId);
            }

            if (StringUtils.isNotEmpty(client)) {
                cartState.selectClient(client);
                globalData.clientSelection.setClient(cartState.client);
            }

            if (StringUtils.isNotEmpty(stockId)) {
                // "clear" is the one stockId that resets the stock: "clear" leads to
                // selectStock(null), while an empty stockId skips selectStock entirely.
                if ("clear".equals(stockId)) {
                    stockId = null;
                }
                cartState.selectStock(stockId);
            }

            // Runs after all three updates, so the reported user info reflects the final organ,
            // client and stock.
            AppEvents.setUserInfo(cartState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_organ_client_stock);
        ButterKnife.bind(this);
        title.setText("选择机构");
        search.setVisibility(View.GONE);

        // Neither start helper sets MODE_GLOBAL, so global mode is what a plain intent without a
        // "mode" extra gets.
        mode = getIntent().getIntExtra("mode", MODE_GLOBAL);
        function = getIntent().getIntExtra("function", FUNCTION_NOTHING);
        close.setVisibility(mode == MODE_FUNCTION ? View.VISIBLE : View.GONE);

        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                adapter.filterBy(s.toString().trim());
            }
        });

        adapter = new ChooseOrganAdapter(this, mode, new ChooseOrganAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Organ organ) {
                switch (function) {

                }
            }
        });
        lv.setAdapter(adapter);

        globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        // The observer is tied to this activity's lifecycle and reruns on every CartState change.
        // Each run replaces the adapter's full list and selection, which also drops any filtered
        // list until the next edit.
        globalData.getCartState().observe(this, new Observer<CartState>() {
            @Override
            public void onChanged(CartState cartState) {
                if (cartState == null) return;
                // The preselected id is null in function mode, the caller's "organId" extra in
                // local mode, and the cart's current organ in global mode.
                adapter.setData(mode == MODE_LOCAL ? withNullHeader(cartState.organs) : cartState.organs,
                        mode == MODE_FUNCTION ? null : mode == MODE_LOCAL ? getIntent().getStringExtra("organId") : cartState.organ.organId);
            }

            // 本地模式下在列表头部加一个null项，表示全部机构
            private List<Organ> withNullHeader(List<Organ> organs) {
                if (organs == null) return null;
                // Capacity is one more than the source size to hold the null header; a null source
                // stays null, which the adapter shows as zero rows.
                List<Organ> newData = new ArrayList<Organ>(organs.size() + 1);
                newData.add(null);
                newData.addAll(organs);
                return newData;
            }
        });

        // The bottom layout shows in global and local mode and hides in function mode, the reverse
        // of the close button.
        layout.setVisibility(mode != MODE_FUNCTION ? View.VISIBLE : View.GONE);
    }

}
