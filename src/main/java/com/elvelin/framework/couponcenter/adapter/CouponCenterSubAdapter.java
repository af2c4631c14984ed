/*
 * Binds coupon-center rows. Each row shows a coupon's value, threshold, date range and claim
 * progress, plus a countdown to its start, with styling and a status label chosen by the coupon's
 * state code. Reminder choices live in noticeMap, keyed by catalog id plus content id. initData
 * loads it once from preferences on the first getView, and it is written back as JSON whenever a
 * row's checkbox really changes. notifiedMap is loaded at the same time and hides the reminder box
 * for keys it holds. Tapping a row in state 1 posts a claim through getCoupon, and a successful
 * reply broadcasts a refresh. Any other state opens a screen chosen by coupon_type. Rows come only
 * from the list returned by getList, which the adapter never fills itself.
 */
package com.elvelin.framework.couponcenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.couponcenter.entity.CouponCenterSubEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsListActivity;
import com.elvelin.framework.recharge.activity.NewRechargeAndFlowActivity;
import com.elvelin.framework.sydalio.SydaLioActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.Gson;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.PrefsManager;
import app.util.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponCenterSubAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CouponCenterSubEntity> list;
    /**
     * Reminders the user has switched on, keyed as catalog_Id + "_" + content_Id. Each value is
     * the coupon's start time in millis as text, or "0" when it has none. initData replaces this
     * empty map with the one decoded from preferences.
     */
    private Map<String, Object> noticeMap = new HashMap();
    /**
     * Keys whose reminder box is hidden, both on bind and on every countdown tick. This adapter
     * replaces it once in initData and otherwise only reads it.
     */
    private Map<String, Object> notifiedMap = new HashMap();
    private String catalog_Id;
    private String content_Id;

    private Gson gson = new Gson();
    /**
     * Stays true until the first getView, so the two maps are decoded from preferences once per
     * adapter rather than on every bind.
     */
    private boolean notLoad = true;
    private String isToasts;

    /**
     * catalog_Id is the first half of every reminder key, so adapters for different catalogs keep
     * separate reminders even for the same content id.
     */
    public CouponCenterSubAdapter(Context context, String catalog_Id){
        this.context = context;
        this.catalog_Id=catalog_Id;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<CouponCenterSubEntity>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Starts a one-second countdown that writes hh, mm and ss into the given views. It hides the
     * reminder control in the last three minutes (180000 ms), since a reminder no longer makes
     * sense then. The timer is kept as the hour view's tag, so a recycled row cancels it before
     * starting a new one.
     */
    private void countDown(long diff, TextView view_hour, TextView view_minute, TextView view_second, TextView view) {
        CountDownTimer countDownTimer = new CountDownTimer(diff, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // view is the row's checkbox, whose tag holds the key of the row it is currently
                // bound to, so this lookup is redone on each tick.
                if (notifiedMap.containsKey(String.valueOf(view.getTag()))) {
                    view.setVisibility(View.GONE);
                } else if (millisUntilFinished <= 180000) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }


                // The 86400000 modulus drops whole days, so only the hour within a day shows. For
                // example, 90061000 ms left gives 1 h 1 min 1 s, and 26 hours left shows 02 hours.
                int hour = (int) ((millisUntilFinished % 86400000) / 3600000);
                int minute = (int) (((millisUntilFinished % 86400000) % 3600000) / 60000);
                // Seconds come from the remainder under one minute, divided down to whole seconds.
                int second = (int) Math.ceil((((millisUntilFinished % 86400000) % 3600000) % 60000) / 1000);

                // Each value here is between 0 and 59, and single digits get a leading zero, so
                // every view shows exactly two characters.
                if (hour >= 0 && hour < 10) {
                    view_hour.setText("0" + hour);
                } else {
                    view_hour.setText(String.valueOf(hour));
                }
                if (minute >= 0 && minute < 10) {
                    view_minute.setText("0" + minute);
                } else {
                    view_minute.setText(String.valueOf(minute));
                }
                if (second >= 0 && second < 10) {
                    view_second.setText("0" + second);
                } else {
                    view_second.setText(String.valueOf(second));
                }

            }

            @Override
            public void onFinish() {
                // CountDownTimer need not call onTick at zero remaining, so the finish callback
                // sets all three views to 00 itself.
                view_hour.setText("00");
                view_minute.setText("00");
                view_second.setText("00");
            }
        };
        countDownTimer.start();
        view_hour.setTag(countDownTimer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubItemHolder holder;
        // Must run before the checkbox state below is read from noticeMap; after the first call it
        // does nothing.
        initData();
        if (convertView == null) {
            holder = new SubItemHolder();
            convertView = inflater.inflate(R.layout.activity_couponcenter_ad_item, null);
            holder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right);
            holder.icon = (ImageView) convertView.findViewById(R.id.ico);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.meetAmount = (TextView) convertView.findViewById(R.id.meet_amount);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.promoCode = (TextView) convertView.findViewById(R.id.promo_code);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.clickLayout = (RelativeLayout) convertView.findViewById(R.id.relat_click);
            holder.useImage = (ImageView) convertView.findViewById(R.id.img_use);
            holder.hourText = (TextView) convertView.findViewById(R.id.countdown_hour);
            holder.minuteText = (TextView) convertView.findViewById(R.id.countdown_minute);
            holder.secondText = (TextView) convertView.findViewById(R.id.countdown_second);
            LinearLayout linear_showtxt = (LinearLayout) convertView.findViewById(R.id.linear_show);
            holder.beginLayout=(LinearLayout) convertView.findViewById(R.id.couponcenter_begin);
            holder.progressLayout=(LinearLayout) convertView.findViewById(R.id.couponcenter_progress);
            holder.progressBar=(ContentLoadingProgressBar)convertView.findViewById(R.id.progress);
            holder.progressText=(TextView)convertView.findViewById(R.id.progress_txt);
            holder.stateText=(TextView)convertView.findViewById(R.id.couponstate_txt);
            holder.showCheckBox=(CheckBox)convertView.findViewById(R.id.show_txt);
            // The holder rides on the row's tag, so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (SubItemHolder) convertView.getTag();
        }
        CouponCenterSubEntity bean = list.get(position);

        // Same key format that the checkbox listener and the countdown read back from the checkbox
        // tag. For example, catalog "12" and content "34" give "12_34".
        String key = catalog_Id + "_" + bean.content_Id;

        //取出已存在的提醒信息，如果存在就选中，如果不存在就不选中
        boolean isChecked = noticeMap.get(key) != null;
        // The tag changes before setChecked. The listener from the previous bind is still attached
        // at this point and reads the new key, but the checked value matches noticeMap for that
        // key, so its guard makes no dialog and no save.
        holder.showCheckBox.setTag(key);
        holder.showCheckBox.setChecked(isChecked);
        holder.showCheckBox.setText(context.getText(isChecked
                ? R.string.couponcenter_toast_cancel
                : R.string.couponcenter_toast));
        // Visibility is set on every bind, so a recycled view does not carry it over to later rows.
        if (notifiedMap.containsKey(key)) {
            //优惠券已存在已开抢提醒列表中
            holder.showCheckBox.setVisibility(View.GONE);
        } else {
            holder.showCheckBox.setVisibility(View.VISIBLE);
        }
        holder.content.setText(bean.name);
        // Theme by state: 0 shows the start block, 1 and 2 show the progress block in orange, 3
        // and 4 show it grey with the stamp image, and any other code hides both blocks.
        switch (bean.state) {
            case 0:
                holder.beginLayout.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.layoutRight.setBackgroundResource(R.drawable.coupon_red_quan);
                holder.icon.setImageResource(R.drawable.ico_coupon_red);
                holder.content.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.promoCode.setTextColor(context.getResources().getColor(R.color.orange_red));
                holder.useImage.setVisibility(View.GONE);
                break;
            case 1:
                holder.beginLayout.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.layoutRight.setBackgroundResource(R.drawable.use_coupon_orangebg);
                holder.icon.setImageResource(R.drawable.use_coupon_orange);
                holder.content.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.promoCode.setTextColor(context.getResources().getColor(R.color.orange_red));
                holder.useImage.setVisibility(View.GONE);
                break;
            case 2:
                holder.beginLayout.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.layoutRight.setBackgroundResource(R.drawable.use_coupon_orangebg);
                holder.icon.setImageResource(R.drawable.use_coupon_orange);
                holder.content.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.promoCode.setTextColor(context.getResources().getColor(R.color.orange_red));
                holder.useImage.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                holder.beginLayout.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.layoutRight.setBackgroundResource(R.drawable.used_coupon_gray_bg);
                holder.icon.setImageResource(R.drawable.used_coupon_gray);
                holder.content.setTextColor(context.getResources().getColor(R.color.gray_custom));
                holder.promoCode.setTextColor(context.getResources().getColor(R.color.gray_custom));
                holder.useImage.setVisibility(View.VISIBLE);
                break;
            default:
                holder.beginLayout.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.layoutRight.setBackgroundResource(R.drawable.use_coupon_orangebg);
                holder.icon.setImageResource(R.drawable.use_coupon_orange);
                holder.content.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.promoCode.setTextColor(context.getResources().getColor(R.color.orange_red));
                holder.useImage.setVisibility(View.GONE);
                break;
        }

        // Label and stamp picture by state. State 2 turns useImage back on after the first switch
        // hid it, and the default label is the same as state 2's.
        switch (bean.state){
            case 0:
                holder.stateText.setText(context.getText(R.string.couponcenter_qing));
                break;
            case 1:
                holder.stateText.setText(context.getText(R.string.couponcenter_lq));
                break;
            case 2:
                holder.useImage.setVisibility(View.VISIBLE);
                holder.stateText.setText(context.getText(R.string.couponcenter_sy));
                holder.useImage.setBackgroundResource(R.drawable.yilinyong);
                break;
            case 3:
                holder.stateText.setText(context.getText(R.string.couponcenter_gg));
                holder.useImage.setBackgroundResource(R.drawable.coupon_yishiyong);
                break;
            case 4:
                holder.useImage.setBackgroundResource(R.drawable.yiqiangguang);
                holder.stateText.setText(context.getText(R.string.couponcenter_gg));
                break;
            default:
                holder.stateText.setText(context.getText(R.string.couponcenter_sy));
                break;
        }

        // Type 4 shows coupon_val followed by M. Other types show the currency string plus amount
        // with zero decimals, and the first character is drawn at 14 times the value from
        // AppUtil.getScreenDensity, in pixels.
        if (bean.coupon_type == 4) {
            holder.amount.setText(AppUtil.formatDecimal(String.valueOf(bean.coupon_val), 0) + "M");
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.money) + AppUtil.formatDecimal(String.valueOf(bean.amount), 0));
            ssb.setSpan(new AbsoluteSizeSpan((int) (14 * AppUtil.getScreenDensity())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.amount.setText(ssb);
        }

        // A threshold of zero or less means no minimum; the text is cleared so a recycled row does
        // not keep the previous coupon's value.
        if (bean.meet_amount > 0) {
            holder.meetAmount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf(bean.meet_amount)));
        } else {
            holder.meetAmount.setText("");
        }

        // Each date field holds epoch millis between its first "(" and last ")". For example,
        // "x(123)y" parses 123, which is then formatted as yyyy-MM-dd. An empty field leaves that
        // end of the range blank.
        String begin = "", end = "";
        if (!TextUtils.isEmpty(bean.coupon_begin_date)) {
            begin = bean.coupon_begin_date;
            begin = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(begin.substring(begin.indexOf("(") + 1, bean.coupon_begin_date.lastIndexOf(")"))));
        }
        if (!TextUtils.isEmpty(bean.coupon_end_date)) {
            end = bean.coupon_end_date;
            end = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(end.substring(end.indexOf("(") + 1, bean.coupon_end_date.lastIndexOf(")"))));
        }
        holder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), begin, end));

        // The timer this row's views were given for an earlier coupon is cancelled, and the tag
        // cleared, before a new one may start. Without this, two timers would write into the same
        // digit views.
        if (holder.hourText.getTag() instanceof CountDownTimer) {
            ((CountDownTimer) holder.hourText.getTag()).cancel();
            holder.hourText.setTag(null);
        }
        if (!TextUtils.isEmpty(bean.begin_time)) {
            // The start time's millis are parsed the same way as the date fields above.
            long beginTime = Long.valueOf(bean.begin_time.substring(bean.begin_time.indexOf("(") + 1, bean.begin_time.lastIndexOf(")")));
            // Positive only for coupons whose start is still in the future. Otherwise no timer
            // starts, and the views are reset to zero.
            long diff = beginTime - DateUtils.currentTimeMillis();
            if (diff > 0) {
                countDown(diff, holder.hourText, holder.minuteText, holder.secondText, holder.showCheckBox);
            } else {
                holder.hourText.setText("00");
                holder.minuteText.setText("00");
                holder.secondText.setText("00");
            }
        }

        // The raw value feeds the bar directly and the label as text, so 45 gives "45%".
        int process = bean.process;
        holder.progressBar.setProgress(process);
        holder.progressText.setText(String.format(context.getString(R.string.couponcenter_progress),process + "%"));
        // Captured by both listeners, which are replaced on every bind so they always act on the
        // coupon currently shown.
        final CouponCenterSubEntity item = bean;

        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 1 claims. The progress dialog opened here is dismissed by the
                // response handler in getCoupon.
                if(item.state ==1){
                    ProgressDialogHelper.showProgress(context, context.getString(R.string.loading));
                    getCoupon(item);
                }else{
                    // Other states navigate by coupon_type, passing coupon_val as the vendor,
                    // brand, goods or state extra. Types 4 and 5 open the recharge screen with the
                    // two flags swapped, and unlisted types do nothing.
                    switch (item.coupon_type) {
                        case 0://全场
                            context.startActivity(new Intent(context, TabActivity.class)
                                    .putExtra("tabNum", 0));
                            break;
                        case 1:// 卖家首页
                            context.startActivity(new Intent(context, GoodsListActivity.class)
                                    .putExtra("vendor_id", item.coupon_val));
                            break;
                        case 2:// 品牌馆
                            context.startActivity(new Intent(context, GoodsListActivity.class)
                                    .putExtra("brand_id", item.coupon_val));
                            break;
                        case 3:// 商品 列表（所有适用商品）
                            context.startActivity(new Intent(context, GoodsListActivity.class)
                                    .putExtra("goods_id", item.coupon_val));
                            break;
                        case 4:
                            context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class)
                                    .putExtra("UyouRecharge", "0")
                                    .putExtra("FlowRecharge", "1"));
                            break;
                        case 5:
                            context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class)
                                    .putExtra("UyouRecharge", "1")
                                    .putExtra("FlowRecharge", "0"));
                            break;
                        case 6:
                            context.startActivity(new Intent(context, SydaLioActivity.class)
                                    .putExtra("STATE", item.coupon_val));
                            break;
                    }
                }

            }

        });

        final SubItemHolder finalHolder = holder;
        // Registered after the checked state has been restored above, so restoring it does not run
        // this listener.
        holder.showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                finalHolder.showCheckBox.setText(context.getText(isChecked
                        ? R.string.couponcenter_toast_cancel
                        : R.string.couponcenter_toast));
                String key = String.valueOf(buttonView.getTag());
                // Only a change that disagrees with the stored map shows the toast and saves. A
                // setChecked that already matches the map falls through.
                boolean isShow = noticeMap.get(key) != null;
                if (isShow != isChecked) {
                    showReleaseDialog(isChecked);

                    // Stored value is the start time's millis text, or "0" when the coupon has no
                    // start time.
                    String beginTime = "0";
                    if (!TextUtils.isEmpty(item.begin_time)) {
                        beginTime = item.begin_time.substring(item.begin_time.indexOf("(") + 1, item.begin_time.lastIndexOf(")"));
                    }
                    if (isChecked) {
                        noticeMap.put(key, beginTime);
                    } else {
                        noticeMap.remove(key);
                    }
                    // The whole map is saved as JSON under the same "noticeMap" preference that
                    // initData reads.
                    PrefsManager.getInstance().putString2("noticeMap", gson.toJson(noticeMap));
                }
            }
        });

        return convertView;
    }

    /**
     * Posts a claim for bean.content_Id, sending the stored euserId as seller_id (empty if unset).
     * Code "0000" broadcasts a refresh carrying the coupon's catalog_Id. A null body, any other
     * code, or a reply that fails to parse shows the data error toast. Exceptions while building
     * or sending the request are printed and swallowed.
     */
    private void getCoupon(final CouponCenterSubEntity bean) {
        try {
            JSONObject json=new JSONObject();
            json.put("CouponsAction","set_couponcenter_coupon");
            json.put("seller_id",PrefsManager.getInstance().getPrefs().getString("euserId", ""));
            json.put("content_id",bean.content_Id);
            String req = json.toString();
            AsyncHttpUtils.getInstance().post2(req, ApiConstants.COUPON_URL, ApiConstants.API_KEY,
                    new AsyncHttpUtils.OnResponseListener() {
                        // Dismisses the progress dialog first, so it closes on every outcome that
                        // reaches this handler.
                        public final void handleResponse(String responseStr, CouponCenterSubEntity bean) {
                            ProgressDialogHelper.dismissProgress();
                            if(responseStr==null){
                                Toast.makeText(context, context.getText(R.string.dataerr),Toast.LENGTH_SHORT).show();
                            }else{
                                try {
                                    JSONObject obj=new JSONObject(responseStr);
                                    // getString throws when Code is missing, and that case lands
                                    // in the JSONException branch below.
                                    if(obj.getString("Code").equals("0000")){
                                        context.sendBroadcast(new Intent("com.selberix.rms.ACTION_COUPONCENTER_REFRESH")
                                                .putExtra("catalog_id",bean.catalog_Id));//领取后重新获取列表数据，刷新数据
                                    } else {
                                        Toast.makeText(context, context.getText(R.string.dataerr),Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, context.getText(R.string.dataerr),Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        @Override
                        public void onResponse(int statusCode, String responseStr, Throwable throwable) {
                            try {
                                // Runtime errors from the handler are printed and not passed back
                                // to AsyncHttpUtils.
                                handleResponse(responseStr, bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Restores both maps from their JSON preference strings on the first call only. A missing or
     * empty string keeps the empty default map.
     */
    private void initData() {
        if (notLoad) {
            notLoad = false;
            String noticeMapStr = PrefsManager.getInstance().getPrefs().getString("noticeMap", "");
            String notifiedMapStr = PrefsManager.getInstance().getPrefs().getString("notifiedMap", "");
            if (!TextUtils.isEmpty(noticeMapStr)) {
                noticeMap = gson.fromJson(noticeMapStr, noticeMap.getClass());
            }
            if (!TextUtils.isEmpty(notifiedMapStr)) {
                notifiedMap = gson.fromJson(notifiedMapStr, notifiedMap.getClass());
            }
        }
    }

    /**
     * Shows a centred long toast built from a custom layout. Switching a reminder on shows both
     * text lines; switching it off shows only the cancel text, with the second line hidden.
     */
    private void showReleaseDialog(boolean isChecked) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.activity_couponcentere_dialog, null);

        if (isChecked) {
            ((TextView) v.findViewById(R.id.review_content1)).setText(R.string.couponcenter_toasttxt1);
            ((TextView) v.findViewById(R.id.review_content2)).setText(R.string.couponcenter_toasttxt2);
            ((TextView) v.findViewById(R.id.review_content2)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) v.findViewById(R.id.review_content1)).setText(R.string.couponcenter_toast_canceltxt);
            ((TextView) v.findViewById(R.id.review_content2)).setText(R.string.couponcenter_toasttxt2);
            ((TextView) v.findViewById(R.id.review_content2)).setVisibility(View.GONE);
        }
        //初始化对话框设计界面

        final Toast dialog = new Toast(context);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dialog.setGravity(Gravity.CENTER, 0, 0);
        dialog.setDuration(Toast.LENGTH_LONG);
        dialog.setView(v);
        dialog.show();
    }

    /**
     * Returns the live backing list, so edits made through it change what the adapter shows.
     */
    public List<CouponCenterSubEntity> getList() {
        return list;
    }

    /**
     * View references cached once per inflated row and reused by getView when the row is recycled.
     */
    public class SubItemHolder {
        public LinearLayout layoutRight;
        public ImageView icon;
        public TextView amount;
        public TextView meetAmount;
        public TextView content;
        public TextView promoCode;
        public TextView date;
        public RelativeLayout clickLayout;
        public ImageView useImage;
        public TextView hourText;
        public TextView minuteText;
        public TextView secondText;
        public CheckBox showCheckBox;
        public TextView progressText;
        public ContentLoadingProgressBar progressBar;
        public TextView stateText;
        public LinearLayout progressLayout;
        public LinearLayout beginLayout;
    }
}
