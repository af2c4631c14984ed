/*
 * Lets a seller choose labels for a customer. It fetches the seller's label list from the
 * statistics API and marks as selected the labels passed in the launching intent's "data" extra.
 * Two chip containers are drawn from one shared CustomerSettingLabelData. Every change (a tap, a
 * typed entry, a server delete or a rename) edits that object's sets and then calls updateLabel(),
 * which rebuilds both containers from scratch. A long press opens an edit screen whose result
 * becomes a delete or rename request, and confirm saves the selection and returns it to the
 * caller.
 */
package com.elvelin.framework.customer.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.customerdetail.CustomerDataMapper;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 添加标签
 小红色：已选中
 黑名称：未选中

 点击切换选中状态，长按进入编辑状态
 */
public class CustomerSettingLabelActivity extends SuperActivity {

    /**
     * Request code for the edit screen; onActivityResult checks it so that only that screen's
     * results cause a delete or rename.
     */
    public static final int REQ_EDIT = 1;

    @BindView(R.id.root) public ViewGroup root;
    /**
     * Holds the selected-label chips, always followed by the free-text add field.
     */
    @BindView(R.id.content) public ViewGroup content;
    /**
     * Holds every known label, coloured by whether it is currently selected.
     */
    @BindView(R.id.content2) public ViewGroup content2;

    /**
     * Null until the fetch in initData succeeds or saved state is restored; confirm returns early
     * while it is null, and updateLabel assumes it is set.
     */
    public CustomerSettingLabelData labelData;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_customer_setting_label);
        ButterKnife.bind(this);

        // A restored bundle already holds both sets, so the list is not fetched again and unsaved
        // selections survive recreation.
        if (savedInstanceState == null || savedInstanceState.getSerializable("data") == null) {
            initData();
        } else {
            updateLabel((CustomerSettingLabelData) savedInstanceState.getSerializable("data"));
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Possible because CustomerSettingLabelData is Serializable; this stores null if the fetch
        // has not finished, and onCreate treats that as no saved state.
        outState.putSerializable("data", labelData);
    }

    private void initData() {
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "getmylabel");
            body.put("seller_id", UserEntityStore.loadUserEntity().seller_id);
            AsyncHttpUtils.getInstance().post2(body.toString(), "StatisticsSever", ApiConstants.API_STATISTICS, new AsyncHttpUtils.OnResponseListener() {
                @Override public void onResponse(int i, String s, Throwable throwable) {
                    SellerAllLabelRes res = JsonUtils.fromJson(s, SellerAllLabelRes.class);
                    // A response that cannot be parsed gives null and is ignored silently; only a
                    // parsed failure shows its message.
                    if (res != null && res.isSuccess()) {
                        // The caller's extra is split on the full-width comma, the same separator
                        // confirm uses for its result, so the selection survives a round trip.
                        updateLabel(new CustomerSettingLabelData(res.Data.getLabels(), CustomerDataMapper.splitToList(getIntent().getStringExtra("data"), "，")));
                    } else if (res != null) {
                        ToastUtils.showMessage(res.Message);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.close) public void close() {
        finish();
    }

    @OnClick(R.id.confirm) public void confirm() {
        if (labelData == null) {
            return;
        }
        // Text left in the add field without pressing Done is added first, so it is included in
        // the saved labels.
        addSelectedLabel(((EditText) content.findViewById(R.id.add)).getText().toString());
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "addmylabel");
            body.put("seller_id", UserEntityStore.loadUserEntity().seller_id);

            // The request and the returned result both use this snapshot, even if the sets change
            // before the response arrives.
            ArrayList<String> labels = new ArrayList<>(labelData.selectedLabels);
            // The server gets an ASCII-comma list while the caller gets the full-width comma: {A,
            // B} is sent as "A,B" and returned as "A，B".
            body.put("labels", StringUtils.join(labels, ','));

            AsyncHttpUtils.getInstance().post2(body.toString(), "StatisticsSever", ApiConstants.API_STATISTICS, new AsyncHttpUtils.OnResponseListener() {
                @Override public void onResponse(int i, String s, Throwable throwable) {
                    CustomerBaseRes res = JsonUtils.fromJson(s, CustomerBaseRes.class);
                    if (res != null && res.isSuccess()) {
                        setResult(RESULT_OK, new Intent().putExtra("data", StringUtils.join(labels, '，')));
                        finish();
                    } else if (res != null) {
                        ToastUtils.showMessage(res.getMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to drop a label, and removes it from both sets only on success, so a failed
     * request leaves the screen unchanged.
     */
    public void delete(String label) {
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "delmylabel");
            body.put("seller_id", UserEntityStore.loadUserEntity().seller_id);
            body.put("label", label);
            AsyncHttpUtils.getInstance().post2(body.toString(), "StatisticsSever", ApiConstants.API_STATISTICS, new AsyncHttpUtils.OnResponseListener() {
                @Override public void onResponse(int i, String s, Throwable throwable) {
                    CustomerBaseRes res = JsonUtils.fromJson(s, CustomerBaseRes.class);
                    if (res != null && res.isSuccess()) {
                        labelData.allLabels.remove(label);
                        labelData.selectedLabels.remove(label);
                        updateLabel();
                    } else if (res != null) {
                        ToastUtils.showMessage(res.getMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void modify(String oldLabel, String newLabel) {
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "upmylabel");
            body.put("seller_id", UserEntityStore.loadUserEntity().seller_id);
            body.put("oldlabel", oldLabel);
            body.put("label", newLabel);
            AsyncHttpUtils.getInstance().post2(body.toString(), "StatisticsSever", ApiConstants.API_STATISTICS, new AsyncHttpUtils.OnResponseListener() {
                @Override public void onResponse(int i, String s, Throwable throwable) {
                    CustomerBaseRes res = JsonUtils.fromJson(s, CustomerBaseRes.class);
                    if (res != null && res.isSuccess()) {
                        // Removing and then adding moves the renamed label to the end of the
                        // insertion order, e.g. {A, B, C} with B renamed to D becomes {A, C, D};
                        // if D already existed, the set keeps one copy and B simply disappears.
                        labelData.allLabels.remove(oldLabel);
                        labelData.allLabels.add(newLabel);

                        // The selection follows the rename only when the old label was selected.
                        if (labelData.selectedLabels.contains(oldLabel)) {
                            labelData.selectedLabels.remove(oldLabel);
                            labelData.selectedLabels.add(newLabel);
                        }

                        updateLabel();
                    } else if (res != null) {
                        ToastUtils.showMessage(res.getMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty input is ignored and a repeat is dropped by the set; the label need not be in
     * allLabels, so it may appear only among the selected chips.
     */
    private void addSelectedLabel(String label) {
        if (StringUtils.isNotEmpty(label)) {
            labelData.selectedLabels.add(label);
            updateLabel();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_EDIT && resultCode == RESULT_OK) {
            LabelUpdateData labelUpdateData = (LabelUpdateData) data.getSerializableExtra("labelUpdateData");
            if (labelUpdateData != null) {
                // An old label with an empty new label means delete, and both present means
                // rename; with no old label nothing happens.
                if (!TextUtils.isEmpty(labelUpdateData.oldLabel) && TextUtils.isEmpty(labelUpdateData.newLabel)) {
                    delete(labelUpdateData.oldLabel);
                } else if (!TextUtils.isEmpty(labelUpdateData.oldLabel) && !TextUtils.isEmpty(labelUpdateData.newLabel)) {
                    modify(labelUpdateData.oldLabel, labelUpdateData.newLabel);
                }
            }
        }
    }

    private void updateLabel(CustomerSettingLabelData data) {
        this.labelData = data;
        updateLabel();
    }

    /**
     * Throws away and re-inflates every chip and the add field, so any text typed but not yet
     * committed is cleared on each rerender.
     */
    private void updateLabel(){
        LayoutInflater inflater = getLayoutInflater();
        content.removeAllViews();
        inflater.inflate(R.layout.item_label_add_customer_setting, content, true);
        EditText et = content.findViewById(R.id.add);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addSelectedLabel(v.getText().toString());
                }
                // Consumes only the Done action and leaves other editor actions to default
                // handling.
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });

        if (labelData.selectedLabels != null && labelData.selectedLabels.size() > 0) {
            for (final String label : labelData.selectedLabels) {
                // Inflated without attaching so that it can be inserted at a chosen index.
                View tv = inflater.inflate(R.layout.item_label_customer_detail, content, false);
                TextView v = tv.findViewById(R.id.tv);
                v.setText(label);

                // keep the add field as the last child
                content.addView(tv, content.getChildCount() - 1);
                // Tapping a chip in the selected row deselects it.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        labelData.selectedLabels.remove(label);
                        updateLabel();
                    }
                });
            }
        }

        content2.removeAllViews();
        if (labelData.allLabels != null && labelData.allLabels.size() > 0) {
            for (final String item : labelData.allLabels) {
                View tv = inflater.inflate(R.layout.item_label_customer_detail, content2, false);
                TextView v = tv.findViewById(R.id.tv);
                v.setText(item);

                // Selected labels get red text and border, unselected ones dark text and border.
                boolean contains = labelData.selectedLabels.contains(item);
                v.setTextColor(ContextCompat.getColor(this, contains ? R.color.custom_red : R.color.black_custom4));
                v.setBackgroundResource(contains ? R.drawable.box_blue_ff6366_only_border_r15 : R.drawable.box_blue_1c1c1c_only_border_r15);

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // A tap toggles membership in the selection, and the rebuild then
                        // recolours the chip.
                        if(labelData.selectedLabels.contains(item)){
                            labelData.selectedLabels.remove(item);
                        }else{
                            labelData.selectedLabels.add(item);
                        }
                        updateLabel();
                    }
                });

                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        // The edit screen receives the label as "data" and reports back a
                        // LabelUpdateData under "labelUpdateData".
                        startActivityForResult(new Intent(CustomerSettingLabelActivity.this,
                                CustomerSettingEditLabelAcitivity.class).putExtra("data", item), REQ_EDIT);
                        return true;
                    }
                });
                content2.addView(tv);
            }
        }
        // Requests a redraw of the whole screen after both containers have been rebuilt.
        root.postInvalidate();
    }

}
