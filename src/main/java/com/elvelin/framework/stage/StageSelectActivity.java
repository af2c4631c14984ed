/*
 * Lets the buyer pick an installment method and count for an order of pay_price. onCreate reads
 * the cart, the price, the mode flag and any earlier choice from the intent, and loadStages then
 * fetches the methods into a list. Choosing a method fills a grid of counts from that method's
 * JSON, and choosing a count asks the server for the amounts through getInstallmentAmount.
 * stageEntity and stageAmountEntity hold the current choice, and confirm passes them on, either as
 * the activity result in noStage mode or to SubmitActivity otherwise. A count can be priced only
 * after a method has been picked.
 */
package com.elvelin.framework.stage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.belvonia.ui.v2.SubmitActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.stage.adapter.StageGridAdapter;
import com.elvelin.framework.stage.adapter.StageListAdapter;
import com.elvelin.framework.stage.entity.InstallmentNumEntity;
import com.elvelin.framework.stage.entity.StageAmountEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.stage.response.StageAmountResponse;
import com.elvelin.framework.stage.response.StageDataResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.FixedGridView;
import com.elvelin.framework.widget.FixedListView;
import com.google.gson.reflect.TypeToken;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择分期：列出可用的分期方式和期数，算出首付与服务费。
 * 从商品详情进来时确认后去提交订单；从提交订单进来（noStage，最后一项为“不分期”）时把选择交回（请求码 901）。
 */
public class StageSelectActivity extends SuperActivity implements View.OnClickListener {

    /**
     * The cart groups being paid for; used only to build the request's product list and to forward
     * to SubmitActivity.
     */
    private List<TrolleyV2Entity> payList;
    /**
     * Order total from the intent, 0 when it is missing; it is shown until an amount reply puts
     * its totalAmount in its place.
     */
    private double pay_price;
    private boolean noStage;
    /**
     * The chosen method. It is null when nothing has been chosen yet or, in noStage mode, when the
     * no-installment row is chosen.
     */
    private StageEntity stageEntity;
    /**
     * Amounts for the chosen count. It is null until a successful amount reply and is cleared when
     * the method changes or an amount request fails.
     */
    private StageAmountEntity stageAmountEntity;
    private UserEntity userEntity;

    private StageListAdapter listAdapter;
    private StageGridAdapter gridAdapter;
    private View gridLayout;
    private TextView amountText;
    private TextView totalText;
    private TextView confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_select);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.stage_v2_select_title);

        payList = (List<TrolleyV2Entity>) getIntent().getSerializableExtra("list");
        pay_price = getIntent().getDoubleExtra("pay_price", 0);
        noStage = getIntent().getBooleanExtra("noStage", false);
        // An earlier choice handed in by the caller, so reopening the screen can check the same
        // method and count again.
        stageEntity = (StageEntity) getIntent().getSerializableExtra("stageEntity");
        stageAmountEntity = (StageAmountEntity) getIntent().getSerializableExtra("stageAmountEntity");
        userEntity = UserEntityStore.loadUserEntity();

        gridLayout = findViewById(R.id.stage_grid_layout);
        amountText = (TextView) findViewById(R.id.stage_amount);
        totalText = (TextView) findViewById(R.id.total_price);
        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        totalText.setText("￥" + ClipboardUtil.formatPrice(pay_price));

        FixedListView listView = (FixedListView) findViewById(R.id.stage_list);
        listAdapter = new StageListAdapter(this, pay_price);
        // The adapter is told about noStage mode, but the no-installment row itself is appended by
        // loadStages.
        listAdapter.setNoStage(noStage);
        listAdapter.setOnSelectListener(new StageListAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                selectStage(position);
            }
        });
        listView.setAdapter(listAdapter);

        FixedGridView gridView = (FixedGridView) findViewById(R.id.stage_grid);
        gridAdapter = new StageGridAdapter(this);
        gridAdapter.setEnabled(true);
        gridAdapter.setOnSelectListener(new StageGridAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // The tapped grid entry's count is priced against the method chosen at that
                // moment.
                getInstallmentAmount(gridAdapter.getList().get(position).num);
            }
        });
        gridView.setAdapter(gridAdapter);

        // Methods are fetched once here and again when the activation page returns.
        loadStages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.confirm:
                confirm();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1：激活分期的网页返回，重新读取激活状态
        if (requestCode == 1) {
            loadStages();
        }
    }

    /**
     * In noStage mode the row appended last is the no-installment row; with three methods the list
     * has four rows and position 3 is that row.
     */
    private boolean isNoStageRow(int position) {
        return noStage && position == listAdapter.getList().size() - 1;
    }

    private void selectStage(int position) {
        // The grid and amount text are cleared first so counts and amounts from the previous
        // method never stay on screen.
        gridAdapter.getList().clear();
        amountText.setText("");
        // Picking no installment drops both parts of the choice and puts the plain order total
        // back.
        if (isNoStageRow(position)) {
            stageEntity = null;
            stageAmountEntity = null;
            gridLayout.setVisibility(View.GONE);
            totalText.setText("￥" + ClipboardUtil.formatPrice(pay_price));
            gridAdapter.notifyDataSetChanged();
            return;
        }
        StageEntity selected = listAdapter.getList().get(position);
        // A different method makes the priced count stale; picking the same payment_id again keeps
        // it so that count can be checked again below.
        if (stageEntity == null || stageEntity.payment_id != selected.payment_id) {
            stageAmountEntity = null;
        }
        stageEntity = selected;
        gridLayout.setVisibility(View.VISIBLE);
        List<InstallmentNumEntity> nums = null;
        // The counts come as a JSON array string in intallment_num; an empty string leaves the
        // grid empty.
        if (!TextUtils.isEmpty(selected.intallment_num)) {
            nums = (List<InstallmentNumEntity>) JsonUtils.fromJson(selected.intallment_num, new TypeToken<List<InstallmentNumEntity>>() {
            }.getType());
        }
        if (nums != null) {
            gridAdapter.getList().addAll(nums);
        }
        gridAdapter.notifyDataSetChanged();
        // Picks the grid entry matching the previously priced count, else the first. With counts
        // 3, 6 and 12 and a priced count of 6 this is position 1, and with nothing priced it is
        // position 0. An empty grid has nothing checked.
        int checked = -1;
        for (int i = 0; i < gridAdapter.getList().size(); i++) {
            if (stageAmountEntity != null && gridAdapter.getList().get(i).num == stageAmountEntity.installment_Num) {
                checked = i;
                break;
            }
        }
        if (checked < 0 && gridAdapter.getList().size() > 0) {
            checked = 0;
        }
        if (checked >= 0) {
            gridAdapter.setChecked(checked);
        }
    }

    private void confirm() {
        // A choice exists when any list row carries its checked flag, the no-installment row
        // included.
        boolean chosen = false;
        for (int i = 0; i < listAdapter.getList().size(); i++) {
            if (listAdapter.getList().get(i).checked) {
                chosen = true;
            }
        }
        if (!chosen) {
            showToast(R.string.stage_v2_select_tip);
            return;
        }
        // A real method also needs a priced count before the order can go on.
        if (stageEntity != null && stageAmountEntity == null) {
            showToast(R.string.stage_v2_select_tip_num);
            return;
        }
        // In noStage mode the caller gets RESULT_OK with both entities, or with an intent without
        // extras when the no-installment row was chosen.
        if (noStage) {
            Intent data = new Intent();
            if (stageEntity != null) {
                data.putExtra("stageEntity", stageEntity);
                data.putExtra("stageAmountEntity", stageAmountEntity);
            }
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        // Otherwise the cart, the flags from the incoming intent and the price go on to
        // SubmitActivity, and finishing here means going back skips this screen.
        Intent intent = new Intent(this, SubmitActivity.class);
        intent.putExtra("list", (Serializable) payList);
        intent.putExtra("istrolley", getIntent().getBooleanExtra("istrolley", false));
        intent.putExtra("isglobal", getIntent().getBooleanExtra("isglobal", false));
        intent.putExtra("isGrouponGoods", getIntent().getBooleanExtra("isGrouponGoods", false));
        intent.putExtra("isGrouponBuy", getIntent().getBooleanExtra("isGrouponBuy", false));
        intent.putExtra("pay_price", pay_price);
        if (stageEntity != null) {
            intent.putExtra("stageEntity", stageEntity);
            intent.putExtra("stageAmountEntity", stageAmountEntity);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 读取这张订单可用的分期方式
     */
    private void loadStages() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InstallmentAction", "get_installment_list");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("order_amount", pay_price);
            // Every item of every cart group becomes one products entry with its id, cost_price
            // and number; groups of two items and one item send three entries.
            JSONArray products = new JSONArray();
            if (payList != null) {
                for (TrolleyV2Entity group : payList) {
                    for (ProductCartInfoEntity item : group.ProductCartInfo) {
                        JSONObject p = new JSONObject();
                        p.put("product_id", item.products_id);
                        p.put("price", item.cost_price);
                        p.put("num", item.number);
                        products.put(p);
                    }
                }
            }
            jsonObject.put("products", products);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "InstallMentMain", ApiConstants.URL_STAGE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    StageDataResponse response = JsonUtils.fromJson(content, StageDataResponse.class);
                    // Only Code "0000" counts as success. On failure the server's Message or the
                    // generic error string is shown and the current list stays as it was.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }
                    // The list is rebuilt from scratch on each successful reply, so a reload after
                    // activation replaces rows rather than adding to them.
                    listAdapter.getList().clear();
                    if (response.Data != null && response.Data.paymentArray != null) {
                        listAdapter.getList().addAll(response.Data.paymentArray);
                    }
                    if (noStage) {
                        // A blank StageEntity with only a name stands for no installment and is
                        // always the last row.
                        StageEntity none = new StageEntity();
                        none.name = getString(R.string.stage_v2_select_no_stage);
                        listAdapter.getList().add(none);
                    }
                    listAdapter.notifyDataSetChanged();
                    int checked = -1;
                    for (int i = 0; i < listAdapter.getList().size(); i++) {
                        // Re-checks the method whose payment_id matches the earlier choice,
                        // skipping the no-installment row; if several rows match, the last one is
                        // kept because the loop runs to the end.
                        if (stageEntity != null && !isNoStageRow(i) && listAdapter.getList().get(i).payment_id == stageEntity.payment_id) {
                            checked = i;
                        }
                    }
                    // In noStage mode with no earlier method, the no-installment row is checked by
                    // default.
                    if (checked < 0 && stageEntity == null && noStage) {
                        checked = listAdapter.getList().size() - 1;
                    }
                    if (checked >= 0) {
                        listAdapter.setChecked(checked);
                    } else {
                        // With nothing checked, the count grid stays hidden.
                        gridLayout.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building the body is only printed, and no request goes out.
            e.printStackTrace();
        }
    }

    /**
     * 按选中的期数算首付、每期服务费和分期总额
     */
    private void getInstallmentAmount(int num) {
        // Without a chosen method there is nothing to price, so no request is sent.
        if (stageEntity == null) {
            return;
        }
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InstallmentAction", "get_installment_amount");
            jsonObject.put("order_amount", pay_price);
            jsonObject.put("payment_id", stageEntity.payment_id);
            jsonObject.put("installment_num", num);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "InstallMentMain", ApiConstants.URL_STAGE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    StageAmountResponse response = JsonUtils.fromJson(content, StageAmountResponse.class);
                    // A failed or empty reply clears the priced count, so confirm will ask for a
                    // count again.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000") || response.Data == null) {
                        stageAmountEntity = null;
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }
                    stageAmountEntity = response.Data;
                    StringBuilder sb = new StringBuilder();
                    // Each line is added only when its amount is above zero. No down payment and a
                    // charge of 5.5 show just the monthly charge line, and with both at zero the
                    // text stays empty.
                    if (stageAmountEntity.downPayAmount > 0) {
                        sb.append(String.format(getString(R.string.stage_v2_submit_downPayAmount), ClipboardUtil.formatPrice(stageAmountEntity.downPayAmount)));
                    }
                    if (stageAmountEntity.perMonth_PayCharge > 0) {
                        sb.append(String.format(getString(R.string.stage_v2_submit_perMonth_PayCharge), ClipboardUtil.formatPrice(stageAmountEntity.perMonth_PayCharge)));
                    }
                    amountText.setText(sb.toString());
                    // The total now shows the installment total from the reply instead of
                    // pay_price.
                    totalText.setText("￥" + ClipboardUtil.formatPrice(stageAmountEntity.totalAmount));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
