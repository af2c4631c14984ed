/*
 * Shows one withdrawal record taken from the intent, with amount and state on top and a text block
 * of labelled details below. line() adds a label and value only when the value is non-empty, so
 * the block holds just the fields the record has.
 */
package com.elvelin.framework.myself.guide.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.guide.entry.MySelfCashRecordEntity;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;

/**
 * 提现详情: one withdrawal record, passed in the "entity" extra.
 */
public class MySelfCashRecordsShowActivity extends SuperActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_cashrecords_show);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.actionbar_view, null), lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText("提现详情");
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        MySelfCashRecordEntity entity = (MySelfCashRecordEntity) getIntent().getSerializableExtra("entity");
        // Without a record the screen closes at once; the return keeps the field reads below from
        // touching null.
        if (entity == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.cashshow_amount)).setText("￥" + ClipboardUtil.formatPrice(entity.amount));
        ((TextView) findViewById(R.id.cashshow_state)).setText(entity.statetxt);
        // Each present field adds one line ending in a newline; trim() on the finished text drops
        // the last newline.
        StringBuilder detail = new StringBuilder();
        line(detail, "提现编号", entity.typdid);
        line(detail, "提现账户", entity.account_no);
        line(detail, "开户银行", entity.bankname);
        line(detail, "发放公司", entity.companyName);
        line(detail, "手机号", entity.mark_im);
        line(detail, "申请时间", entity.createtime);
        line(detail, "处理时间", entity.updatetime);
        line(detail, "失败原因", entity.ErrorName);
        ((TextView) findViewById(R.id.cashshow_detail)).setText(detail.toString().trim());
    }

    /**
     * Null or empty values add nothing, so a record without ErrorName shows no 失败原因 line at all;
     * two filled fields give exactly two lines.
     */
    private static void line(StringBuilder out, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            out.append(label).append("：").append(value).append('\n');
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener.
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }
}
