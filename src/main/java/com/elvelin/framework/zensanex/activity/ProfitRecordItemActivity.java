/*
 * Shows one day's profit breakdown for the date passed in the "date" intent extra. onCreate builds
 * a custom action bar, then initView binds the views, loads the stored user and posts a
 * share-profit request whose callback fills every figure. The callback also stores two URLs in
 * fields that onClick later passes to ShareEranPopupWindow, and itemsOnClick closes that same
 * popup. The order of calls matters: views and userEntity must be set before the request is sent,
 * and the popups only get real URLs once a successful response has arrived.
 */
package com.elvelin.framework.zensanex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zensanex.response.ProfitResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens for its own clicks, so one switch in onClick handles the back button, both popups and
 * the option text.
 */
public class ProfitRecordItemActivity extends SuperActivity implements View.OnClickListener {
    /**
     * add_ll is hidden in initView; linear_profit_my is hidden once a successful response arrives.
     */
    private LinearLayout linear_share_toast, linear_profit_hyue, add_ll, linear_profit_my;
    private UserEntity userEntity;
    private TextView profit_visitors, profit_new_customers, profit_cps, profit_again, profit_click,
            profit_share, profit_my, profit_name, profit_value;
    /**
     * Set only by a successful response, so they stay null until the request returns with Code
     * "0000".
     */
    private String share_makes_target_url, share_makes_active_url;
    /**
     * Recreated on each popup click; itemsOnClick dismisses whichever instance was created last.
     */
    private ShareEranPopupWindow shareEranPopupWindow;
    private TextView share_zstxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById, and setSupportActionBar before
        // getSupportActionBar, or the lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profitrecord_item);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        // The custom view fills the bar (MATCH_PARENT both ways), and DISPLAY_SHOW_CUSTOM makes
        // only that view show instead of the default title.
        getSupportActionBar().setCustomView(actionbarview, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.zensanex_porfit_record_title);
        ((TextView) findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
        // initView must run before initEvent, because initEvent sets listeners on layout fields
        // that initView assigns.
        initView();
        initEvent();

    }

    /**
     * Passed into each ShareEranPopupWindow; it dismisses the field's current popup, which onClick
     * sets just before showing it.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            shareEranPopupWindow .dismiss();
        }
    };

    private void initEvent() {
        linear_profit_hyue.setOnClickListener(this);
        linear_share_toast.setOnClickListener(this);
        // option_text was made visible in onCreate; its click opens the income screen in onClick.
        findViewById(R.id.option_text).setOnClickListener(this);
    }


    private void initView() {
        // Loaded here because getUpdateTask reads the seller id from it as soon as this method
        // ends.
        userEntity = UserEntityStore.loadUserEntity();
        profit_visitors = (TextView) findViewById(R.id.profit_visitors);
        profit_new_customers = (TextView) findViewById(R.id.profit_new_customers);
        profit_cps = (TextView) findViewById(R.id.profit_cps);
        profit_again = (TextView) findViewById(R.id.profit_again);
        profit_click = (TextView) findViewById(R.id.profit_click);
        profit_share = (TextView) findViewById(R.id.profit_share);
        profit_my = (TextView) findViewById(R.id.profit_my);
        linear_share_toast = (LinearLayout) findViewById(R.id.linear_share_toast);
        linear_profit_hyue = (LinearLayout) findViewById(R.id.linear_profit_hyue);
        add_ll = (LinearLayout) findViewById(R.id.myself_commission_table_add);
        profit_name = (TextView) findViewById(R.id.profit_name);
        profit_value = (TextView) findViewById(R.id.profit_value);
        Intent intent = getIntent();
        String str = intent.getStringExtra("date");
        // The title is the raw date extra followed by a string resource; a missing extra gives the
        // text "null" in front.
        profit_name.setText(str+ getString(R.string.zensanex_porfit_record_yuan));
        share_zstxt = (TextView) findViewById(R.id.share_zstxt);
        linear_profit_my = (LinearLayout) findViewById(R.id.linear_profit_my);
        add_ll.setVisibility(View.GONE);
        // The dialog stays up until the network callback calls hideProgressDialog, on success and
        // on failure.
        showProgressDialog(R.string.loading);
        getUpdateTask();
    }

    /**
     * Sends one POST whose body is a JSON object with the action name, seller id and date, then
     * fills the screen from the reply.
     */
    private void getUpdateTask() {
        // Only errors while building the request are caught here; errors inside the callback are
        // caught by its own try.
        try {
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_share_profit");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("profit_date", getIntent().getStringExtra("date"));
            String param = json.toString();
            AsyncHttpUtils.getInstance().post2(param, ApiConstants.SHARE_EARN_ACTION, ApiConstants.SHARE_EARN_URL,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int statusCode, String response, Throwable e) {
                            try {
                                // Hidden first, so the dialog closes whatever the outcome,
                                // including a parse error later on.
                                hideProgressDialog();
                                if (response == null) {
                                    showToast(R.string.dataerr);
                                } else {
                                    JSONObject json = new JSONObject(response);
                                    // Only Code "0000" counts as success; any other code shows the
                                    // server's Message as a toast.
                                    if (json.getString("Code").equals("0000")) {
                                        // Data holds a JSON string, not an object, so it is parsed
                                        // a second time.
                                        JSONObject jsonData = new JSONObject(json.getString("Data"));
                                        profit_value.setText(jsonData.getString("yesterday_profit"));// 当日利润
                                        // Text that AppUtil.isDigits accepts is drawn at 18, any
                                        // other text at 40.
                                        if (AppUtil.isDigits(jsonData.getString("yesterday_profit"))) {
                                            profit_value.setTextSize(18);
                                        } else {
                                            profit_value.setTextSize(40);
                                        }
                                        profit_visitors.setText(jsonData.getString("visitors"));// 未转化访客收益
                                        profit_new_customers.setText(jsonData.getString("new_customers"));// 新增客户收益
                                        profit_cps.setText(jsonData.getString("cps"));
                                        profit_again.setText(jsonData.getString("again"));// 复购收益
                                        profit_click.setText(jsonData.getString("click"));// 点击收益
                                        profit_share.setText(jsonData.getString("share"));// 分享收益
                                        // Builds a formula string: the label, then the six part
                                        // values joined by "+", then "*" and the multiple. For
                                        // values 1, 2, 3, 4, 5, 6 and multiple 2 the text ends
                                        // "+1+2+3+4+5+6*2". This text stays shown if the method
                                        // returns early below.
                                        profit_my.setText(getString(R.string.sharemain_profit_myprofit) + "+" + jsonData.getString("visitors") + "+" + jsonData.getString("new_customers")
                                                + "+" + jsonData.getString("cps") + "+" + jsonData.getString("again") + "+" + jsonData.getString("click") + "+" + jsonData.getString("share") + "*" + jsonData.getString("multiple"));
                                        share_makes_target_url = jsonData.getString("share_makes_target_url");
                                        share_makes_active_url = jsonData.getString("share_makes_active_url");
                                        // Parses the whole reply again into typed beans, to read
                                        // the active index list.
                                        ProfitResponse bean = JsonUtils.fromJson(response, ProfitResponse.class);
                                        if (bean == null) {
                                            return;
                                        }
                                        // An empty or missing list ends the callback here, so
                                        // share_zstxt and the icon text below are never set.
                                        if (bean.Data.active_index_list == null || bean.Data.active_index_list.size() == 0) {
                                            return;
                                        }
                                        List<Object> points = new ArrayList<Object>();
                                        List<String> dates = new ArrayList<String>();
                                        for (int i = 0; i < bean.Data.active_index_list.size(); i++) {
                                            points.add(bean.Data.active_index_list.get(i).active_index);
                                            dates.add(bean.Data.active_index_list.get(i).dates);
                                            // Only the seventh entry (index 6) sets share_zstxt,
                                            // formatted to two decimals; a list shorter than seven
                                            // leaves it unchanged.
                                            if (i == 6) {
                                                AppUtil.formatDecimal(bean.Data.active_index_list.get(i).active_index + "", 2);
                                                share_zstxt.setText(AppUtil.formatDecimal(bean.Data.active_index_list.get(i).active_index + "", 2));
                                            }

                                        }
                                        // Keeps a label only at the first and seventh slots and
                                        // blanks the rest; for seven dates d0..d6 the array is
                                        // [d0, "", "", "", "", "", d6].
                                        String[] dateStrings = new String[dates.size()];
                                        for (int i = 0; i < dateStrings.length; i++) {
                                            if (i == 0) {
                                                dateStrings[i] = dates.get(i);
                                            } else if (i == 6) {
                                                dateStrings[i] = dates.get(i);
                                            } else {
                                                dateStrings[i] = "";
                                            }
                                        }
                                        // yesterday_profit must parse as a double; text that does
                                        // not parse throws, the catch below swallows it, and
                                        // profit_my keeps the formula text.
                                        double data = Double.parseDouble(jsonData.getString("yesterday_profit"));// 当日利润
                                        // Zero or negative profit, for example "0", shows
                                        // myProfitTxt with icons; a positive value such as "12.5"
                                        // shows it as plain text.
                                        if (data <= 0) {
                                            linear_profit_my.setVisibility(View.GONE);
                                            profit_my.setVisibility(View.VISIBLE);
                                            // Each label must occur in myProfitTxt; if indexOf
                                            // returns -1, setSpan throws, the catch swallows it,
                                            // and the formula text stays.
                                            int FirstIndex = getPosion(jsonData.getString("myProfitTxt"), "CPS");
                                            int SecondIndex = getPosion(jsonData.getString("myProfitTxt"), "复购");
                                            int ThridIndex = getPosion(jsonData.getString("myProfitTxt"), "新客");
                                            int LastIndex = getPosion(jsonData.getString("myProfitTxt"), "访客");
                                            int MyLastIndex = getPosion(jsonData.getString("myProfitTxt"), "点击");
                                            int TwoIndex = getPosion(jsonData.getString("myProfitTxt"), "分享");
                                            int threeIndex = getPosion(jsonData.getString("myProfitTxt"), "活跃系数");
                                            SpannableString spannableString = new SpannableString(jsonData.getString("myProfitTxt"));
                                            Drawable drawable = getResources().getDrawable(R.drawable.zensanex_ico_cps);
                                            // An ImageSpan draws its drawable at its set bounds,
                                            // so each icon is given its intrinsic size before use.
                                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                                    drawable.getIntrinsicHeight());
                                            Drawable drawable2 = getResources().getDrawable(R.drawable.zensanex_ico_reshop);
                                            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(),
                                                    drawable2.getIntrinsicHeight());
                                            Drawable drawable8 = getResources().getDrawable(R.drawable.zensanex_ico_newvisitor);
                                            drawable8.setBounds(0, 0, drawable8.getIntrinsicWidth(),
                                                    drawable8.getIntrinsicHeight());
                                            Drawable drawable4 = getResources().getDrawable(R.drawable.zensanex_ico_visitor);
                                            drawable4.setBounds(0, 0, drawable4.getIntrinsicWidth(),
                                                    drawable4.getIntrinsicHeight());
                                            Drawable drawable9 = getResources().getDrawable(R.drawable.zensanex_ico_click);
                                            drawable9.setBounds(0, 0, drawable9.getIntrinsicWidth(),
                                                    drawable9.getIntrinsicHeight());
                                            Drawable drawable6 = getResources().getDrawable(R.drawable.zensanex_ico_share);
                                            drawable6.setBounds(0, 0, drawable6.getIntrinsicWidth(),
                                                    drawable6.getIntrinsicHeight());
                                            Drawable drawable7 = getResources().getDrawable(R.drawable.zensanex_ico_huoyuezhishu);
                                            drawable7.setBounds(0, 0, drawable7.getIntrinsicWidth(),
                                                    drawable7.getIntrinsicHeight());
                                            // Each span covers exactly its label's length (3 for
                                            // the Latin one, 2 for the two-character labels, 4 for
                                            // the last), so the icon is drawn in place of that
                                            // label text.
                                            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), FirstIndex, FirstIndex + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            spannableString.setSpan(new ImageSpan(drawable2, ImageSpan.ALIGN_BOTTOM), SecondIndex, SecondIndex + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            spannableString.setSpan(new ImageSpan(drawable8, ImageSpan.ALIGN_BOTTOM), ThridIndex, ThridIndex + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            spannableString.setSpan(new ImageSpan(drawable4, ImageSpan.ALIGN_BOTTOM), LastIndex, LastIndex + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            spannableString.setSpan(new ImageSpan(drawable9, ImageSpan.ALIGN_BOTTOM), MyLastIndex, MyLastIndex + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            spannableString.setSpan(new ImageSpan(drawable6, ImageSpan.ALIGN_BOTTOM), TwoIndex, TwoIndex + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            spannableString.setSpan(new ImageSpan(drawable7, ImageSpan.ALIGN_BOTTOM), threeIndex, threeIndex + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            // Replaces the formula text from earlier with the icon
                                            // version.
                                            profit_my.setText(spannableString);
                                        } else {
                                            // Both branches end with linear_profit_my hidden and
                                            // profit_my shown; they differ only in whether the
                                            // text has icons.
                                            profit_my.setText(jsonData.getString("myProfitTxt"));
                                            linear_profit_my.setVisibility(View.GONE);
                                            profit_my.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        showToast(json.getString("Message"));
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns the first index of the label, or -1 when it is absent.
     */
    public int getPosion(String myProfitTxt, String zhi) {
        return myProfitTxt.indexOf(zhi);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.actionbar_back:// 返回
                this.finish();
                break;
            case R.id.linear_share_toast:// 悬浮框
                // Passes share_makes_target_url, which is null if this is tapped before a
                // successful response.
                shareEranPopupWindow = new ShareEranPopupWindow(this, itemsOnClick, share_makes_target_url);
                // Centered over the profit_parent view; the popup is closed through itemsOnClick.
                shareEranPopupWindow.showAtLocation((View) this.findViewById(R.id.profit_parent), Gravity.CENTER, 0, 0);
                break;
            case R.id.linear_profit_hyue:// 活跃指数
                // Same popup as above but loaded with share_makes_active_url.
                shareEranPopupWindow = new ShareEranPopupWindow(this, itemsOnClick, share_makes_active_url);
                shareEranPopupWindow.showAtLocation((View) this.findViewById(R.id.profit_parent), Gravity.CENTER, 0, 0);
                break;
            case R.id.option_text:
                // Opens MyIncomeWealthFragment through startActivity, using the application
                // context; this screen stays in the back stack.
                intent = new Intent(this.getApplicationContext(), MyIncomeWealthFragment.class);
                startActivity(intent);
                break;
        }
    }
}
