/*
 * Shows a seller's sharing-profit dashboard. onCreate sets up a custom action bar, then initView
 * binds the views, loads the stored user, shows a progress dialog and posts a get_share_profit
 * request carrying seller_id. onProfitResponse fills the text fields, the trend icon and the
 * multiplier badge, builds the "my profit" text and passes the active-index series to initChart,
 * which configures the LineChart and fills it through setData. A single onClick switch opens
 * popups centred on profit_parent or starts other screens, and the two listener fields close
 * whichever popup was created last.
 */
package com.elvelin.framework.zensanex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zensanex.response.ProfitResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.selberix.rms.R;

import app.zensanex.util.ChartDataSetFactory;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZensaNexProfitActivity extends SuperActivity implements View.OnClickListener {
    private LineChart mChart;
    private TextView profit_yesterday, profit_total, profit_ranking, profit_visitors, profit_new_customers, profit_cps,
            profit_again, profit_click, profit_share, profit_bei, profit_my, share_zstxt;
    private LinearLayout linear_share_toast, linear_profit_hyue, profit_bei_toast, linear_profit_record, linear_profit_my, linear_profit_click;
    /**
     * Loaded in initView before getUpdateTask runs, which reads seller_id from it.
     */
    private UserEntity userEntity;
    /**
     * Each tap on a popup row builds a new instance into these fields, so the dismiss listeners
     * always close the most recent one.
     */
    private ProfitPopupWindow profitPopup;
    private ShareEranPopupWindow shareEranPopupWindow;
    private ImageView profit_sjimg;
    /**
     * Set from the response and stay null until a successful response is parsed; onClick passes
     * them to ShareEranPopupWindow as its image source.
     */
    private String share_makes_target_url, share_makes_active_url;

    /**
     * An exception while building or posting the request is only printed, so on that path the
     * progress dialog from initView is not hidden.
     */
    private void getUpdateTask() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("goodAction", "get_share_profit");
            obj.put("seller_id", userEntity.getSeller_id());
            String msg = obj.toString();
            AsyncHttpUtils.getInstance().post2(msg, ApiConstants.REQUEST_ACTION, ApiConstants.REQUEST_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable throwable) {
                    try {
                        // Any non-JSON exception thrown while handling the response lands in this
                        // catch and shows the data-error toast. Examples are a
                        // NumberFormatException from parseDouble or an index error from setSpan.
                        // Fields filled before the throw keep their new values.
                        onProfitResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.dataerr);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onProfitResponse(String response) {
        // Hidden first, so the dialog closes on every outcome, including a null response and a
        // non-success code.
        hideProgressDialog();
        if (response == null) {
            showToast(R.string.dataerr);
            return;
        }
        try {
            JSONObject obj = new JSONObject(response);
            // "0000" is the only success code; any other code shows the server's Message.
            if (obj.getString("Code").equals("0000")) {
                {
                    // Data is read as text and parsed a second time into its own object.
                    JSONObject obj2 = new JSONObject(obj.getString("Data"));
                    profit_yesterday.setText(obj2.getString("yesterday_profit"));
                    // The placeholder sentence gets the small 18 size; a numeric value gets the
                    // large 40 size.
                    if (obj2.getString("yesterday_profit").equals("亲，收益正在计算中...")) {
                        profit_yesterday.setTextSize(18);
                    } else {
                        profit_yesterday.setTextSize(40);
                    }
                    profit_total.setText(AppUtil.formatDecimal(obj2.getString("total_profit"), 2));
                    profit_ranking.setText("NO." + obj2.getString("ranking"));
                    profit_visitors.setText(obj2.getString("visitors"));
                    profit_new_customers.setText(obj2.getString("new_customers"));
                    profit_cps.setText(obj2.getString("cps"));
                    profit_again.setText(obj2.getString("again"));
                    profit_click.setText(obj2.getString("click"));
                    profit_share.setText(obj2.getString("share"));
                    profit_bei.setText(obj2.getString("multiple"));
                    share_makes_target_url = obj2.getString("share_makes_target_url");
                    share_makes_active_url = obj2.getString("share_makes_active_url");
                    // A multiple of 1 or less, such as "1.0", hides the badge but keeps its space;
                    // "1.5" shows it. A non-numeric value throws and stops the rest of this
                    // method.
                    if (Double.parseDouble(obj2.getString("multiple")) <= 1) {
                        profit_bei_toast.setVisibility(View.INVISIBLE);
                    } else {
                        profit_bei_toast.setVisibility(View.VISIBLE);
                    }
                    // Stored in preferences for other readers; this class never reads it back.
                    PrefsManager.getInstance().putString2("multiple_txt", obj2.getString("multiple_txt"));
                    // "1" shows the up icon and "0" the flat icon. Any other value shows the down
                    // icon, while a missing key throws JSONException.
                    if (obj2.getString("riseOrFall").equals("1")) {
                        profit_sjimg.setImageResource(R.drawable.profit_ico_up);
                    } else if (obj2.getString("riseOrFall").equals("0")) {
                        profit_sjimg.setImageResource(R.drawable.profit_ico_right);
                    } else {
                        profit_sjimg.setImageResource(R.drawable.profit_ico_down);
                    }
                    // The whole response is parsed again into ProfitResponse to get the typed
                    // list. A null result stops here, leaving the my-profit text and the chart
                    // untouched.
                    ProfitResponse res = JsonUtils.fromJson(response, ProfitResponse.class);
                    if (res == null) {
                        return;
                    }

                    // An empty or missing list also returns early, so neither profit_my nor the
                    // chart is updated.
                    List<ProfitResponse.ProfitEntity> actList = res.Data.active_index_list;
                    if (actList == null || actList.size() == 0)
                        return;

                    ArrayList<String> xVals = new ArrayList<String>();
                    ArrayList<Float> yVals = new ArrayList<Float>();
                    // Both lists grow in the same order, so index k in xVals labels value k in
                    // yVals. Only the seventh entry (k == 6) updates share_zstxt; with fewer than
                    // seven entries that text keeps its old value.
                    for (int k = 0; k < res.Data.active_index_list.size(); k++) {
                        yVals.add(res.Data.active_index_list.get(k).active_index);
                        xVals.add(res.Data.active_index_list.get(k).dates);
                        if (k == 6) {
                            AppUtil.formatDecimal(res.Data.active_index_list.get(k).active_index + "", 2);
                            share_zstxt.setText(AppUtil.formatDecimal(res.Data.active_index_list.get(k).active_index + "", 2));
                        }
                    }
                    // only the first and the seventh day get an x-axis label
                    String[] XVals = new String[xVals.size()];
                    // With fewer than seven entries only the first date is labelled. Entries after
                    // the seventh get blank labels.
                    for (int KK = 0; KK < XVals.length; KK++) {
                        if (KK == 0) {
                            XVals[KK] = xVals.get(KK);
                        } else if (KK == 6) {
                            XVals[KK] = xVals.get(KK);
                        } else {
                            XVals[KK] = "";

                        }
                    }
                    // The placeholder sentence from the yesterday size check is not parsed; it
                    // takes the plain-text branch.
                    if (!obj2.getString("yesterday_profit").equals("亲，收益正在计算中...")
                            && Double.parseDouble(obj2.getString("yesterday_profit")) <= 0) {
                        linear_profit_my.setVisibility(View.GONE);
                        profit_my.setVisibility(View.VISIBLE);
                        linear_profit_my.setVisibility(View.GONE);
                        profit_my.setVisibility(View.VISIBLE);

                        // Each position is the first occurrence of the keyword in myProfitTxt, or
                        // -1 when the keyword is absent.
                        int postion1 = getPosion(obj2.getString("myProfitTxt"), "CPS");
                        int postion2 = getPosion(obj2.getString("myProfitTxt"), "复购");
                        int postion3 = getPosion(obj2.getString("myProfitTxt"), "新客");
                        int postion4 = getPosion(obj2.getString("myProfitTxt"), "访客");
                        int postion5 = getPosion(obj2.getString("myProfitTxt"), "点击");
                        int postion6 = getPosion(obj2.getString("myProfitTxt"), "分享");
                        int postion7 = getPosion(obj2.getString("myProfitTxt"), "活跃系数");
                        SpannableString spanString = new SpannableString(obj2.getString("myProfitTxt"));
                        // ImageSpan draws with the drawable's bounds, so each icon gets its
                        // intrinsic size here; without bounds it would draw at zero size.
                        Drawable drawable1 = getResources().getDrawable(R.drawable.zensanex_ico_cps);
                        drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
                        Drawable drawable2 = getResources().getDrawable(R.drawable.zensanex_ico_reshop);
                        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                        Drawable drawable3 = getResources().getDrawable(R.drawable.zensanex_ico_newvisitor);
                        drawable3.setBounds(0, 0, drawable3.getIntrinsicWidth(), drawable3.getIntrinsicHeight());
                        Drawable drawable4 = getResources().getDrawable(R.drawable.zensanex_ico_visitor);
                        drawable4.setBounds(0, 0, drawable4.getIntrinsicWidth(), drawable4.getIntrinsicHeight());
                        Drawable drawable5 = getResources().getDrawable(R.drawable.zensanex_ico_click);
                        drawable5.setBounds(0, 0, drawable5.getIntrinsicWidth(), drawable5.getIntrinsicHeight());
                        Drawable drawable6 = getResources().getDrawable(R.drawable.zensanex_ico_share);
                        drawable6.setBounds(0, 0, drawable6.getIntrinsicWidth(), drawable6.getIntrinsicHeight());
                        Drawable drawable7 = getResources().getDrawable(R.drawable.zensanex_ico_huoyuezhishu);
                        drawable7.setBounds(0, 0, drawable7.getIntrinsicWidth(), drawable7.getIntrinsicHeight());

                        // imgSpan2 takes drawable2 and imgSpan3 takes drawable3, so imgSpan2 and
                        // imgSpan3 cover the keyword spans of postion2 and postion3 with those
                        // drawables respectively.
                        ImageSpan imgSpan1 = new ImageSpan(drawable1, ImageSpan.ALIGN_BOTTOM);
                        ImageSpan imgSpan2 = new ImageSpan(drawable2, ImageSpan.ALIGN_BOTTOM);
                        ImageSpan imgSpan3 = new ImageSpan(drawable3, ImageSpan.ALIGN_BOTTOM);
                        ImageSpan imgSpan4 = new ImageSpan(drawable4, ImageSpan.ALIGN_BOTTOM);
                        ImageSpan imgSpan5 = new ImageSpan(drawable5, ImageSpan.ALIGN_BOTTOM);
                        ImageSpan imgSpan6 = new ImageSpan(drawable6, ImageSpan.ALIGN_BOTTOM);
                        ImageSpan imgSpan7 = new ImageSpan(drawable7, ImageSpan.ALIGN_BOTTOM);

                        // Span lengths match the keyword lengths: 3 for "CPS", 2 for each
                        // two-character word and 4 for "活跃系数". Each icon therefore covers exactly
                        // its keyword. A start of -1 from a missing keyword makes setSpan throw,
                        // which reaches the catch in the response listener.
                        spanString.setSpan(imgSpan1, postion1, postion1 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanString.setSpan(imgSpan2, postion2, postion2 + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanString.setSpan(imgSpan3, postion3, postion3 + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanString.setSpan(imgSpan4, postion4, postion4 + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanString.setSpan(imgSpan5, postion5, postion5 + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanString.setSpan(imgSpan6, postion6, postion6 + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanString.setSpan(imgSpan7, postion7, postion7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        profit_my.setText(spanString);


                    } else {

                        // Both branches end with linear_profit_my hidden and profit_my visible;
                        // only the text differs.
                        profit_my.setText(obj2.getString("myProfitTxt"));
                        linear_profit_my.setVisibility(View.GONE);
                        profit_my.setVisibility(View.VISIBLE);
                    }
                    // Reached only when the typed parse and the list checks both passed, so the
                    // chart always gets at least one point.
                    initChart(XVals, yVals);
                }
            } else {
                showToast(obj.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain indexOf: case-sensitive, first match only, -1 when absent.
     */
    public int getPosion(String zifuchuan, String result) {
        return zifuchuan.indexOf(result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shareeran_profit);
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        View view = this.getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        // The inflated view fills the action bar; with only DISPLAY_SHOW_CUSTOM set, the default
        // title and home views are not shown.
        this.getSupportActionBar().setCustomView(view, layout);
        this.getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);

        // The custom view is part of the window's hierarchy, so the activity's findViewById
        // reaches actionbar_back, actionbar_title and option_text.
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.actionbar_title))
                .setText(R.string.zensanex_tg_profit);

        ((TextView) this.findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.option_text)).setText(R.string.sharemain_profit_myprofit_bt);
        ((TextView) this.findViewById(R.id.option_text)).setOnClickListener(this);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.materials_deep_orange_A40)));
        ((TextView) this.findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) this.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
        ((TextView) this.findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.white));
        // initView binds every view and assigns userEntity before it posts the request that writes
        // to them.
        initView();
        initEvent();


    }

    private void initEvent() {
        linear_profit_hyue.setOnClickListener(this);
        linear_share_toast.setOnClickListener(this);
        profit_bei_toast.setOnClickListener(this);
        linear_profit_record.setOnClickListener(this);
        linear_profit_click.setOnClickListener(this);
    }

    private void initView() {
        // Must run before getUpdateTask, whose request body reads seller_id from this object.
        userEntity = UserEntityStore.loadUserEntity();
        profit_yesterday = (TextView) findViewById(R.id.profit_yesterday);
        profit_total = (TextView) findViewById(R.id.profit_total);
        profit_ranking = (TextView) findViewById(R.id.profit_ranking);
        profit_visitors = (TextView) findViewById(R.id.profit_visitors);
        profit_new_customers = (TextView) findViewById(R.id.profit_new_customers);
        profit_cps = (TextView) findViewById(R.id.profit_cps);
        profit_again = (TextView) findViewById(R.id.profit_again);
        profit_click = (TextView) findViewById(R.id.profit_click);
        profit_share = (TextView) findViewById(R.id.profit_share);
        profit_bei = (TextView) findViewById(R.id.profit_bei);
        profit_my = (TextView) findViewById(R.id.profit_my);
        linear_share_toast = (LinearLayout) findViewById(R.id.linear_share_toast);
        linear_profit_hyue = (LinearLayout) findViewById(R.id.linear_profit_hyue);
        profit_bei_toast = (LinearLayout) findViewById(R.id.profit_bei_toast);
        linear_profit_record = (LinearLayout) findViewById(R.id.linear_profit_record);
        share_zstxt = (TextView) findViewById(R.id.share_zstxt);
        profit_sjimg = (ImageView) findViewById(R.id.profit_sjimg);
        linear_profit_my = (LinearLayout) findViewById(R.id.linear_profit_my);
        linear_profit_click = (LinearLayout) findViewById(R.id.linear_profit_click);
        // Closed by onProfitResponse on every path after a response arrives.
        showProgressDialog(R.string.loading);
        getUpdateTask();
    }

    /**
     * Looks up the chart and configures it, then loads data and animates. Touch, drag and scaling
     * are all off, so the chart is display-only.
     */
    private void initChart(String[] content, ArrayList<Float> values) {
        mChart = (LineChart) findViewById(R.id.chart);

        mChart.setDrawGridBackground(false);
        // no description text
        mChart.setDescription("");

        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);

        XAxis xAxis = mChart.getXAxis();
        initXAxis(xAxis);

        YAxis leftAxis = mChart.getAxisLeft();
        initYAxis(leftAxis);

        // Only the left axis is drawn.
        mChart.getAxisRight().setEnabled(false);

        setData(content, values);
        // The line is revealed left to right over 2500 ms.
        mChart.animateX(2500);

        //图例形状
        mChart.getLegend().setForm(Legend.LegendForm.LINE);
        // The legend is switched off.
        mChart.getLegend().setEnabled(false);

    }


    private void initXAxis(XAxis xAxis) {
        // Both axes start at 0, so small active-index values are measured from zero.
        xAxis.setAxisMinValue(0f);
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setGridColor(Color.WHITE);
        // Colour 0 is fully transparent, so the x-axis line is not visible.
        xAxis.setAxisLineColor(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    private void initYAxis(YAxis leftAxis) {
        leftAxis.setAxisMinValue(0f);
        leftAxis.setTextColor(Color.parseColor("#999999"));
        // A transparent grid colour hides the horizontal grid lines.
        leftAxis.setGridColor(0);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.removeAllLimitLines(); // reset all limit lines
        leftAxis.setDrawZeroLine(false); // no zero line
        leftAxis.setDrawLimitLinesBehindData(true); // draw limit lines behind data
    }

    /**
     * Each Entry pairs value i with x-index i, which matches label xVals[i] in LineData. Both
     * arrays come from the same loop in onProfitResponse, so their lengths agree.
     */
    private void setData(String[] xVals, ArrayList<Float> values) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        for (int i = 0; i < values.size(); i++) {
            yVals.add(new Entry(values.get(i), i));
        }

        List<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        // The single data set is created with an empty label.
        ILineDataSet lineDataSet = ChartDataSetFactory.createLineDataSet(yVals, "");

        lineDataSets.add(lineDataSet);
        LineData data = new LineData(xVals, lineDataSets);

        mChart.setData(data);
    }


    /**
     * Attached to the share popup's content layout, so tapping the content closes the share popup
     * created last.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            shareEranPopupWindow.dismiss();
        }

    };
    /**
     * Passed to ProfitPopupWindow as its click listener and closes the profit popup created last.
     */
    private View.OnClickListener itemsOnClick2 = new View.OnClickListener() {

        public void onClick(View v) {
            profitPopup.dismiss();
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // option_text is the action-bar button labelled with sharemain_profit_myprofit_bt.
            case R.id.option_text:
                startActivity(new Intent(getApplicationContext(), MyIncomeWealthFragment.class));
                break;
            case R.id.actionbar_back:
                finish();
                break;
            // Both share rows open the same popup class and differ only in the URL: target here,
            // active below. Before the response arrives the URL is still null.
            case R.id.linear_share_toast:
                shareEranPopupWindow = new ShareEranPopupWindow(ZensaNexProfitActivity.this, itemsOnClick, share_makes_target_url);
                shareEranPopupWindow.showAtLocation((View) findViewById(R.id.profit_parent), Gravity.CENTER, 0, 0);

                break;

            case R.id.linear_profit_hyue:
                shareEranPopupWindow = new ShareEranPopupWindow(ZensaNexProfitActivity.this, itemsOnClick, share_makes_active_url);
                shareEranPopupWindow.showAtLocation((View) findViewById(R.id.profit_parent), Gravity.CENTER, 0, 0);
                break;

            // Shown only when the badge is visible, which needs a multiple above 1.
            case R.id.profit_bei_toast:
                profitPopup = new ProfitPopupWindow(ZensaNexProfitActivity.this, itemsOnClick2);
                profitPopup.showAtLocation((View) findViewById(R.id.profit_parent), Gravity.CENTER, 0, 0);
                break;

            // The record row and the click row both start ProfitRecordActivity with no extras.
            case R.id.linear_profit_record:
                startActivity(new Intent(this, ProfitRecordActivity.class));
                break;

            case R.id.linear_profit_click:
                startActivity(new Intent(this, ProfitRecordActivity.class));
                break;
            default:
                break;
        }
    }

}
