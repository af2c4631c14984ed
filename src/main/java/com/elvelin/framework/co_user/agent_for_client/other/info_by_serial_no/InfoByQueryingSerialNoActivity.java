/*
 * Looks up stock records by serial number. The user types a code or scans one: code opens the
 * scanner with REQ_CODE_SCAN and onActivityResult copies the result into input. confirm trims the
 * text, rejects an empty value and calls updateSerialNOInfo. That method clears the list, shows
 * progress and posts a JSON body with the seller id and serial code. The reply is parsed, failures
 * are shown by toast, nulls are stripped and each record appears as one expanded group.
 */
package com.elvelin.framework.co_user.agent_for_client.other.info_by_serial_no;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.ScanCodeActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.ImageUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.api.ApiConstants;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoByQueryingSerialNoActivity extends SuperActivity {
    /**
     * onActivityResult fills input only for this request code together with RESULT_OK.
     */
    public static final int REQ_CODE_SCAN = 1;

    @BindView(R.id.title)
    public TextView title;
    @BindView(com.selberix.rms.R.id.progress)
    public View progress;
    @BindView(com.selberix.rms.R.id.input)
    public EditText input;
    @BindView(com.selberix.rms.R.id.confirm)
    public View confirm;
    @BindView(com.selberix.rms.R.id.lv)
    public ExpandableListView lv;

    private UserEntity userEntity;
    private InfoByQueryingSerialNoAdapter adapter;

    @OnClick
    public void close() {
        finish();
    }

    @OnClick
    public void code(View view) {
        ScanCodeActivity.start(this, getString(R.string.input_serial_no), getString(R.string.scan_serial_no), REQ_CODE_SCAN);
    }

    @OnClick
    public void confirm(View view) {
        // Trimmed so whitespace counts as empty: "  " becomes "", which shows the toast and sends
        // no request.
        String serialNo = input.getText().toString().trim();
        if (StringUtils.isEmpty(serialNo)) {
            ToastUtils.showMessage("录入串号");
            return;
        }
        updateSerialNOInfo(serialNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SCAN && resultCode == RESULT_OK) {
            // Only fills the field; the query still waits for the user to press confirm.
            String r = data.getStringExtra("data");
            input.setText(r);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_no_query);
        ButterKnife.bind(this);

        title.setText("串号查询");

        // Progress stays hidden until the first query starts.
        progress.setVisibility(View.GONE);

        // Read once here; updateSerialNOInfo needs its seller_id.
        userEntity = ((MaisidiApplication) getApplication()).getGlobalData().getUser().getValue();

        adapter = new InfoByQueryingSerialNoAdapter(this);
        lv.setGroupIndicator(null);
        lv.setAdapter(adapter);

        // The input gets a one-pixel black outline with 5dp corners; the confirm button below is
        // filled orange with 10dp corners.
        GradientDrawable editBg = new GradientDrawable();
        editBg.setStroke(1, ContextCompat.getColor(this, R.color.black));
        editBg.setCornerRadius(ImageUtils.dpToPx(this, 5));
        input.setBackground(editBg);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(this, R.color.custom_orange));
        bg.setCornerRadius(ImageUtils.dpToPx(this, 10));
        confirm.setBackground(bg);
    }

    public void updateSerialNOInfo(String serialNo) {
        // Emptied before the request, so an error reply leaves nothing from a previous serial on
        // screen.
        adapter.setData(null);
        progress.setVisibility(View.VISIBLE);
        try {
            JSONObject param = new JSONObject();
            param.put("seller_id", userEntity.seller_id);
            param.put("serialcode", serialNo);

            AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.SERIAL_NO_ACTION, ApiConstants.SERIAL_NO_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    // Progress is hidden on every reply before parsing. statusCode and error are
                    // not read, so any reply for which fromJson returns null takes the
                    // request-error path.
                    progress.setVisibility(View.GONE);

                    InfoByQuerySerialNORes response = JsonUtils.fromJson(content, InfoByQuerySerialNORes.class);
                    if (response == null) {
                        ToastUtils.showToastResource(R.string.requesterror);
                        return;
                    }
                    if (!response.isSuccess()) {
                        ToastUtils.showMessage(response.Message);
                        return;
                    }
                    if (response.Data != null) {
                        // Iterator removal drops null records while looping without a
                        // ConcurrentModificationException.
                        for (Iterator<InfoByQuerySerialNORes.Item> iterator = response.Data.iterator(); iterator.hasNext(); ) {
                            InfoByQuerySerialNORes.Item item = iterator.next();
                            if (item == null) {
                                iterator.remove();
                            }
                        }
                    }
                    adapter.setData(response.Data);
                    // Expands every group after setData, so each record shows its rows at once.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        lv.expandGroup(i);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
