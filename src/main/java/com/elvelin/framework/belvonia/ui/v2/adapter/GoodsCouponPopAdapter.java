/*
 * Binds coupon-center entries to list rows, showing each coupon's amount, validity dates, claim
 * progress, a live countdown and colours chosen by its state. Tapping a row either claims the
 * coupon through an HTTP post, or opens a screen chosen by the coupon type. A successful claim
 * broadcasts a refresh for the coupon's catalog. A reminder checkbox on each row records its
 * choice in noticeMap under the key catalog_Id plus content_Id and saves the whole map to
 * preferences as JSON. Both maps are read from preferences once, on the first getView, and each
 * row's countdown timer lives in its hour view's tag so rebinding can cancel it.
 */
package com.elvelin.framework.belvonia.ui.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from the list returned by getList, which callers fill. catalog_Id is fixed at
 * construction and is the prefix of every reminder key this adapter reads or writes.
 */
public class GoodsCouponPopAdapter extends BaseAdapter {

    private Context context;
    private List<CouponCenterSubEntity> list;
    private LayoutInflater inflater;
    private String catalog_Id;
    private String content_Id;
    private String isToasts;
    /**
     * Reminder choices keyed by catalog_Id + content_Id. The value is the digits of the coupon's
     * end_time, or "0" when it has none. Only the presence of a key matters to the rows: it makes
     * the checkbox checked.
     */
    private Map<String, Object> noticeMap = new HashMap<>();
    /**
     * A key found here hides that row's checkbox. The map is only loaded from the "notifiedMap"
     * preference and read; nothing here adds to it.
     */
    private Map<String, Object> notifiedMap = new HashMap<>();
    private Gson gson = new Gson();
    /**
     * True until initData has loaded both maps, so the preferences are parsed once per adapter
     * rather than on every getView.
     */
    private boolean notLoad = true;

    public GoodsCouponPopAdapter(Context context, String catalog_Id) {
        this.context = context;
        this.catalog_Id = catalog_Id;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    /**
     * Starts a timer that ticks once a second for millisInFuture and writes the time left into the
     * three views as two-digit hours, minutes and seconds. When it finishes, all three show 00.
     */
    private void countDown(final long millisInFuture, final TextView hour, final TextView minute, final TextView second) {
        // The timer is kept as the tag of the hour view, so the row can cancel it when it is bound
        // again.
        CountDownTimer mCountDown = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //转换天
                long days = millisUntilFinished % (24 * 60 * 60 * 1000);
                //转换小时
                int hours = (int) (days / (1000 * 60 * 60));
                //转换分钟
                days = days % (1000 * 60 * 60);
                //给分钟赋值
                int minutes = (int) (days / (1000 * 60));
                //转换秒
                days = days % (1000 * 60);
                //给秒赋值
                int imSeconds = (int) Math.ceil(days / 1000);
                // Whole days were dropped by the first modulo, so hours stay within 0 to 23.
                // Example: 90,061,000 ms left (one day, 1 h, 1 min, 1 s) leaves 3,661,000 ms,
                // which gives 01, 01 and 01. Values below ten get a leading zero so each field
                // stays two digits.
                if (hours >= 0 && hours < 10) {
                    hour.setText("0" + hours);
                } else {
                    hour.setText(String.valueOf(hours));
                }
                if (minutes >= 0 && minutes < 10) {
                    minute.setText("0" + minutes);
                } else {
                    minute.setText(String.valueOf(minutes));
                }
                if (imSeconds >= 0 && imSeconds < 10) {
                    second.setText("0" + imSeconds);
                } else {
                    second.setText(String.valueOf(imSeconds));
                }
            }

            @Override
            public void onFinish() {
                hour.setText("00");
                minute.setText("00");
                second.setText("00");
            }
        };
        hour.setTag(mCountDown);
        mCountDown.start();
    }

    /**
     * Asks the server to give this coupon to the current seller. The JSON body carries the action
     * name, the seller id from the "euserId" preference and the coupon's content_Id. It is posted
     * to ApiConstants.url with the API token. An exception while building or sending is only
     * printed.
     */
    private void getCoupon(final CouponCenterSubEntity itemData) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CouponsAction", "set_couponcenter_coupon");
            jsonObject.put("seller_id", PrefsManager.getInstance().getPrefs().getString("euserId", ""));
            jsonObject.put("content_id", itemData.content_Id);
            String reqJson = jsonObject.toString();
            AsyncHttpUtils.getInstance().post2(reqJson, ApiConstants.url, ApiConstants.token, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        // Only the response body is passed on; statusCode and error are not
                        // examined.
                        handleResult(content, itemData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Turns the response body into feedback. A null body shows the data-error toast. A
                // Code of "0000" sends the refresh broadcast carrying the coupon's catalog id. Any
                // other code shows nothing.
                public void handleResult(String content, final CouponCenterSubEntity itemData) {
                    if (content == null) {
                        Toast.makeText(context, context.getText(R.string.dataerr), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // getString throws JSONException when Code is absent, and that
                            // exception is caught and printed below.
                            if (jsonObject.getString("Code").equals("0000")) {
                                Intent intent = new Intent("com.selberix.rms.ACTION_COUPONCENTER_REFRESH");
                                intent.putExtra("catalog_id", itemData.catalog_Id);
                                context.sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first call, replaces both maps with the maps parsed from their saved JSON. An empty
     * or missing preference keeps the empty HashMap the field started with. Later calls return at
     * once.
     */
    private void initData() {
        //初始化或刷新map存储数据
        if (notLoad) {
            notLoad = false;
            //用Name换成Json串的形式进行存取
            String noticeMapJson = PrefsManager.getInstance().getPrefs().getString("noticeMap", "");
            String notifyMapJson = PrefsManager.getInstance().getPrefs().getString("notifiedMap", "");
            if (!TextUtils.isEmpty(noticeMapJson)) {
                noticeMap = gson.fromJson(noticeMapJson, noticeMap.getClass());
            }
            if (!TextUtils.isEmpty(notifyMapJson)) {
                notifiedMap = gson.fromJson(notifyMapJson, notifiedMap.getClass());
            }
        }
    }

    /**
     * Shows the reminder message dialog. check true shows the cancel text and makes the second
     * line INVISIBLE, which still keeps its space. false shows both lines. Tapping the root layout
     * dismisses the dialog.
     */
    private void showReleaseDialog(boolean check) {
        final AppCompatDialog dialog = new AppCompatDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_couponcentere_dialog, null);
        if (check) {
            ((TextView) view.findViewById(R.id.review_content1)).setText(R.string.couponcenter_toast_canceltxt);
            ((TextView) view.findViewById(R.id.review_content2)).setText(R.string.couponcenter_toasttxt2);
            ((TextView) view.findViewById(R.id.review_content2)).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view.findViewById(R.id.review_content1)).setText(R.string.couponcenter_toasttxt1);
            ((TextView) view.findViewById(R.id.review_content2)).setText(R.string.couponcenter_toasttxt2);
            ((TextView) view.findViewById(R.id.review_content2)).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.linear_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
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
        // The position doubles as the id, so ids do not follow an entry when the list changes.
        return position;
    }

    /**
     * Returns the adapter's own backing list, not a copy, so callers fill or change rows through
     * it.
     */
    public List<CouponCenterSubEntity> getList() {
        return this.list;
    }

    /**
     * Binds one coupon row, reusing the holder kept in a recycled view's tag. Each binding sets
     * the checkbox, state styling, amount, dates, countdown, progress and both listeners again,
     * because a recycled view still shows the previous item's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cheap after the first call, because initData clears notLoad.
        initData();
        final CouponViewHolder couponViewHolder;
        // Views are looked up only when a new row is inflated; the holder then travels with the
        // view through setTag.
        if (convertView == null) {
            couponViewHolder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.activity_couponcenter_ad_item, null);
            couponViewHolder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right);
            couponViewHolder.ico = (ImageView) convertView.findViewById(R.id.ico);
            couponViewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            couponViewHolder.meetAmount = (TextView) convertView.findViewById(R.id.meet_amount);
            couponViewHolder.content = (TextView) convertView.findViewById(R.id.content);
            couponViewHolder.promoCode = (TextView) convertView.findViewById(R.id.promo_code);
            couponViewHolder.date = (TextView) convertView.findViewById(R.id.date);
            couponViewHolder.relatClick = (RelativeLayout) convertView.findViewById(R.id.relat_click);
            couponViewHolder.imgUse = (ImageView) convertView.findViewById(R.id.img_use);
            couponViewHolder.countdownHour = (TextView) convertView.findViewById(R.id.countdown_hour);
            couponViewHolder.countdownMinute = (TextView) convertView.findViewById(R.id.countdown_minute);
            couponViewHolder.countdownSecond = (TextView) convertView.findViewById(R.id.countdown_second);
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linear_show);
            couponViewHolder.beginLayout = (LinearLayout) convertView.findViewById(R.id.couponcenter_begin);
            couponViewHolder.progressLayout = (LinearLayout) convertView.findViewById(R.id.couponcenter_progress);
            couponViewHolder.progress = (ContentLoadingProgressBar) convertView.findViewById(R.id.progress);
            couponViewHolder.progressTxt = (TextView) convertView.findViewById(R.id.progress_txt);
            couponViewHolder.couponState = (TextView) convertView.findViewById(R.id.couponstate_txt);
            couponViewHolder.showTxt = (CheckBox) convertView.findViewById(R.id.show_txt);
            convertView.setTag(couponViewHolder);
        } else {
            couponViewHolder = (CouponViewHolder) convertView.getTag();
        }
        final CouponCenterSubEntity couponCenterSubEntity = list.get(position);
        //获取当前item对应状态
        String str = catalog_Id + couponCenterSubEntity.content_Id;
        // This is the same key the checkbox listener writes, so a box stays checked after
        // scrolling away and back, or after the map is reloaded from preferences.
        boolean check = noticeMap.get(str) != null;
        //复用的视图先解除旧监听，避免初始化选中状态时触发上一个item的回调
        couponViewHolder.showTxt.setOnCheckedChangeListener(null);
        //根据数据初始化选中状态
        couponViewHolder.showTxt.setChecked(check);
        // The text is set here directly because the listener is detached at this point, so neither
        // its text change nor its dialog runs during binding.
        couponViewHolder.showTxt.setText(context.getText(check ? R.string.couponcenter_toast_cancel : R.string.couponcenter_toast));
        // The box is hidden for notified keys and shown again for all others, so a recycled row
        // does not keep an old visibility.
        if (notifiedMap.containsKey(str)) {
            couponViewHolder.showTxt.setVisibility(View.GONE);
        } else {
            couponViewHolder.showTxt.setVisibility(View.VISIBLE);
        }
        // State 0 shows the start layout in red with the couponcenter_qing text. States 1 and 2
        // show the progress layout in orange. States 3 and 4 show it in gray with the stamp image
        // visible. Any other state leaves these views as the recycled row had them.
        if (couponCenterSubEntity.state == 0) {
            couponViewHolder.beginLayout.setVisibility(View.VISIBLE);
            couponViewHolder.progressLayout.setVisibility(View.GONE);
            couponViewHolder.layoutRight.setBackgroundResource(R.drawable.coupon_red_quan);
            couponViewHolder.ico.setImageResource(R.drawable.ico_coupon_red);
            couponViewHolder.content.setTextColor(context.getResources().getColor(R.color.black_custom4));
            couponViewHolder.promoCode.setTextColor(context.getResources().getColor(R.color.orange_red));
            couponViewHolder.imgUse.setVisibility(View.GONE);
            couponViewHolder.couponState.setText(context.getText(R.string.couponcenter_qing));
        } else if (couponCenterSubEntity.state == 1 || couponCenterSubEntity.state == 2) {
            couponViewHolder.beginLayout.setVisibility(View.GONE);
            couponViewHolder.progressLayout.setVisibility(View.VISIBLE);
            couponViewHolder.layoutRight.setBackgroundResource(R.drawable.use_coupon_orangebg);
            couponViewHolder.ico.setImageResource(R.drawable.use_coupon_orange);
            couponViewHolder.content.setTextColor(context.getResources().getColor(R.color.black_custom4));
            couponViewHolder.promoCode.setTextColor(context.getResources().getColor(R.color.orange_red));
            couponViewHolder.imgUse.setVisibility(View.GONE);
        } else if (couponCenterSubEntity.state == 3 || couponCenterSubEntity.state == 4) {
            couponViewHolder.beginLayout.setVisibility(View.GONE);
            couponViewHolder.progressLayout.setVisibility(View.VISIBLE);
            couponViewHolder.layoutRight.setBackgroundResource(R.drawable.used_coupon_gray_bg);
            couponViewHolder.ico.setImageResource(R.drawable.used_coupon_gray);
            couponViewHolder.content.setTextColor(context.getResources().getColor(R.color.gray_custom));
            couponViewHolder.promoCode.setTextColor(context.getResources().getColor(R.color.gray_custom));
            couponViewHolder.imgUse.setVisibility(View.VISIBLE);
        }
        // Picks the state text and, for states 2 to 4, the stamp drawable. State 1 gets no stamp
        // because imgUse was hidden for it above.
        if (couponCenterSubEntity.state == 1) {
            couponViewHolder.couponState.setText(context.getText(R.string.couponcenter_lq));
        } else if (couponCenterSubEntity.state == 2) {
            couponViewHolder.couponState.setText(context.getText(R.string.couponcenter_sy));
            couponViewHolder.imgUse.setBackgroundResource(R.drawable.yilinyong);
        } else if (couponCenterSubEntity.state == 3) {
            couponViewHolder.couponState.setText(context.getText(R.string.couponcenter_gg));
            couponViewHolder.imgUse.setBackgroundResource(R.drawable.coupon_yishiyong);
        } else if (couponCenterSubEntity.state == 4) {
            couponViewHolder.imgUse.setBackgroundResource(R.drawable.yiqiangguang);
            couponViewHolder.couponState.setText(context.getText(R.string.couponcenter_gg));
        }
        //三网优惠券展示
        if (couponCenterSubEntity.coupon_type == 4) {
            // Type 4 coupons show the amount followed by M, with no currency sign.
            couponViewHolder.amount.setText(couponCenterSubEntity.amount + "M");
        } else {
            // Other types prefix the R.string.money text and format the amount with no decimal
            // places.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.money) + AppUtil.formatDecimal(couponCenterSubEntity.amount + "", 0));
            // The span covers index 0 to 1, so only the first character is sized. That size is 14
            // times the screen density in pixels; at density 3 it is 42 px.
            int size = (int) (14 * AppUtil.getScreenDensity());
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            couponViewHolder.amount.setText(spannableStringBuilder);
        }
        // A meet_amount of zero or less clears the text, so a recycled row shows no old threshold.
        if (couponCenterSubEntity.meet_amount > 0) {
            couponViewHolder.meetAmount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), couponCenterSubEntity.meet_amount + ""));
        } else {
            couponViewHolder.meetAmount.setText("");
        }
        String beginDateStr = "";
        if (!TextUtils.isEmpty(couponCenterSubEntity.coupon_begin_date)) {
            // The digits between the first '(' and the last ')' are parsed as epoch milliseconds.
            // A string lacking these marks, or with non-digits between them, throws here, and
            // getView does not catch it.
            long beginDate = Long.valueOf(couponCenterSubEntity.coupon_begin_date.substring(couponCenterSubEntity.coupon_begin_date.indexOf("(") + 1, couponCenterSubEntity.coupon_begin_date.lastIndexOf(")")));
            beginDateStr = DateUtils.formatDate("yyyy-MM-dd", beginDate);
        }
        String endDateStr = "";
        if (!TextUtils.isEmpty(couponCenterSubEntity.coupon_end_date)) {
            long endDate = Long.valueOf(couponCenterSubEntity.coupon_end_date.substring(couponCenterSubEntity.coupon_end_date.indexOf("(") + 1, couponCenterSubEntity.coupon_end_date.lastIndexOf(")")));
            endDateStr = DateUtils.formatDate("yyyy-MM-dd", endDate);
        }
        // An empty begin or end date leaves that side of the formatted range blank.
        couponViewHolder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), beginDateStr, endDateStr));
        //倒计时赋值展示时间
        Object oldTimer = couponViewHolder.countdownHour.getTag();
        // The previous binding's timer must be stopped before a new one starts, or two timers
        // would write into the same three views.
        if (oldTimer instanceof CountDownTimer) {
            ((CountDownTimer) oldTimer).cancel();
            couponViewHolder.countdownHour.setTag(null);
        }
        if (!TextUtils.isEmpty(couponCenterSubEntity.end_time)) {
            long endTime = Long.valueOf(couponCenterSubEntity.end_time.substring(couponCenterSubEntity.end_time.indexOf("(") + 1, couponCenterSubEntity.end_time.lastIndexOf(")")));
            long countDownEndTime = endTime - DateUtils.currentTimeMillis();
            // Example: an end_time 5,000 ms ahead of now starts a five-second countdown. An end
            // time at or before now starts no timer, and the three texts are not updated here.
            if (countDownEndTime > 0) {
                countDown(countDownEndTime, couponViewHolder.countdownHour, couponViewHolder.countdownMinute, couponViewHolder.countdownSecond);
            }
        }
        int process = couponCenterSubEntity.process; //进度条进度
        // process is already a percent; the bar and text show it only when it is positive.
        // Otherwise they are reset to zero.
        if (process > 0) {
            //progress
            couponViewHolder.progress.setProgress(process);
            couponViewHolder.progressTxt.setText(String.format(context.getString(R.string.couponcenter_progress), process + "%"));
        } else {
            couponViewHolder.progress.setProgress(0);
            couponViewHolder.progressTxt.setText(String.format(context.getString(R.string.couponcenter_progress), "0%"));
        }
        // The listener is replaced on every binding so it captures this position's entity, not the
        // one the recycled row showed before.
        couponViewHolder.relatClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 1 claims the coupon on tap. Every other state opens the screen for
                // coupon_type instead. For types 1 to 3 and 6, coupon_val is passed as the
                // vendor_id, brand_id, goods_id or STATE extra.
                if (couponCenterSubEntity.state == 1) {
                    //领取
                    getCoupon(couponCenterSubEntity);
                } else {
                    Intent intent = null;
                    switch (couponCenterSubEntity.coupon_type) {
                        case 0://全场
                            intent = new Intent(context, TabActivity.class).putExtra("tabNum", 0);
                            break;
                        case 1://店铺
                            intent = new Intent(context, GoodsListActivity.class).putExtra("vendor_id", couponCenterSubEntity.coupon_val);
                            break;
                        case 2: //品牌
                            intent = new Intent(context, GoodsListActivity.class).putExtra("brand_id", couponCenterSubEntity.coupon_val);
                            break;
                        case 3: //商品
                            intent = new Intent(context, GoodsListActivity.class).putExtra("goods_id", couponCenterSubEntity.coupon_val);
                            break;
                        case 4: //流量
                            intent = new Intent(context, NewRechargeAndFlowActivity.class)
                                    .putExtra("UyouRecharge", "0").putExtra("FlowRecharge", "1");
                            break;
                        case 5: //充值
                            intent = new Intent(context, NewRechargeAndFlowActivity.class)
                                    .putExtra("UyouRecharge", "1").putExtra("FlowRecharge", "0");
                            break;
                        case 6://主题街
                            intent = new Intent(context, SydaLioActivity.class).putExtra("STATE", couponCenterSubEntity.coupon_val);
                            break;
                    }
                    // A coupon_type outside 0 to 6 leaves intent null, so the tap does nothing.
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            }
        });
        final CouponViewHolder finalCouponViewHolder = couponViewHolder;
        // Attached only after setChecked ran above, so this fires on user toggles and not on
        // binding.
        couponViewHolder.showTxt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //动态换字
                finalCouponViewHolder.showTxt.setText(context.getText(b ? R.string.couponcenter_toast_cancel : R.string.couponcenter_toast));
                //弹出框
                showReleaseDialog(!b);
                //以catalog_id和content_id作为唯一键，并将map保存起来
                String key = catalog_Id + couponCenterSubEntity.content_Id;
                // Passing !b to the dialog means unchecking shows the cancel message. The stored
                // value is the end_time digits, or "0" when the coupon has no end_time.
                String end_time = "0";
                if (!TextUtils.isEmpty(couponCenterSubEntity.end_time)) {
                    end_time = couponCenterSubEntity.end_time.substring(couponCenterSubEntity.end_time
                            .indexOf("(") + 1, couponCenterSubEntity.end_time.lastIndexOf(")"));
                }
                // Checking adds or overwrites the key and unchecking removes it. The whole map is
                // then saved, so the preference matches memory after every toggle.
                if (b) {
                    noticeMap.put(key, end_time);
                } else {
                    noticeMap.remove(key);
                }
                PrefsManager.getInstance().putString2("noticeMap", gson.toJson(noticeMap));
            }
        });
        return convertView;
    }

    /**
     * Holds the views of one coupon row. It is created once per inflated row and stored as that
     * row's tag. The tag of countdownHour separately holds the row's running CountDownTimer.
     */
    public class CouponViewHolder {
        public ImageView ico;
        public ImageView imgUse;
        public TextView amount;
        public TextView meetAmount;
        public TextView content;
        public TextView promoCode;
        public TextView date;
        public TextView couponState;//领取
        public TextView countdownHour;
        public TextView countdownMinute;
        public TextView countdownSecond;
        public LinearLayout layoutRight;
        public LinearLayout beginLayout;
        public TextView progressTxt;//进度文字
        public LinearLayout progressLayout;
        public ContentLoadingProgressBar progress;
        public RelativeLayout relatClick;
        public CheckBox showTxt;
    }
}
