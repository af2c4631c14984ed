/*
 * Shows the signed-in seller's VIP page: avatar, name, VIP badge, expiry date and commission
 * amount, then welfare and privilege banner images, then three leaderboards (all-time, month,
 * week) switched by a radio group. onCreate binds the views, fills the header from the stored
 * seller record through initSellerInfo, and registers a broadcast receiver that refreshes the
 * header whenever seller info changes. It then posts a single request, and the response fills the
 * banners and the three RankAdapter lists. The seller record kept in userEntity is shared state:
 * it must be loaded before the request is built, and it is read again when a welfare banner is
 * tapped.
 */
package com.elvelin.framework.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.vip.adapter.RankAdapter;
import com.elvelin.framework.vip.entity.RankEntity;
import com.elvelin.framework.vip.response.VipRankResponse;
import com.elvelin.framework.widget.FixedListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.AvatarLoader;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import org.json.JSONObject;

public class VipRankActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Set by initSellerInfo on create and on each seller-info broadcast; getMyVipInfo and the
     * welfare banner click handler read its seller id.
     */
    private UserEntity userEntity;
    private ImageView head;
    private TextView name;
    private ImageView vip_type;
    private TextView vip_end_date;
    private TextView commission_amount;
    private LinearLayout layout_welfare_title;
    private LinearLayout layout_privilege_title;
    private LinearLayout layout_welfare;
    private LinearLayout layout_privilege;

    /**
     * Each tab pairs a ranking list with a "my rank" row (all/all_my, month/month_my,
     * week/week_my); the checked-change listener shows one pair and hides the other two.
     */
    private RadioGroup radioGroup_rank;
    private FixedListView all;
    private FixedListView month;
    private FixedListView week;
    private LinearLayout all_my;
    private TextView rank_all_my;
    private ImageView head_all_my;
    private TextView name_all_my;
    private TextView amount_all_my;
    private LinearLayout month_my;
    private TextView rank_month_my;
    private ImageView head_month_my;
    private TextView name_month_my;
    private TextView amount_month_my;
    private LinearLayout week_my;
    private TextView rank_week_my;
    private ImageView head_week_my;
    private TextView name_week_my;
    private TextView amount_week_my;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_rank);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().show();
        // The custom action bar view fills the bar and is centred.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The bar's own title and back button come from this inflated layout, so they are looked
        // up with findViewById after it is set as the custom view.
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(v, params);
        // Passing DISPLAY_SHOW_CUSTOM alone replaces every display option, so only the custom view
        // is drawn and the default title and home icon are hidden.
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar_back = findViewById(R.id.actionbar_back);
        actionbar_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.vip_rank_title);

        head = findViewById(R.id.head);
        name = findViewById(R.id.name);
        vip_type = findViewById(R.id.vip_type);
        vip_end_date = findViewById(R.id.vip_end_date);
        commission_amount = findViewById(R.id.commission_amount);
        layout_welfare_title = findViewById(R.id.layout_welfare_title);
        layout_privilege_title = findViewById(R.id.layout_privilege_title);
        layout_welfare = findViewById(R.id.layout_welfare);
        layout_privilege = findViewById(R.id.layout_privilege);

        radioGroup_rank = findViewById(R.id.radioGroup_rank);
        all = findViewById(R.id.all);
        month = findViewById(R.id.month);
        week = findViewById(R.id.week);
        all_my = findViewById(R.id.all_my);
        rank_all_my = findViewById(R.id.rank_all_my);
        head_all_my = findViewById(R.id.head_all_my);
        name_all_my = findViewById(R.id.name_all_my);
        amount_all_my = findViewById(R.id.amount_all_my);
        month_my = findViewById(R.id.month_my);
        rank_month_my = findViewById(R.id.rank_month_my);
        head_month_my = findViewById(R.id.head_month_my);
        name_month_my = findViewById(R.id.name_month_my);
        amount_month_my = findViewById(R.id.amount_month_my);
        week_my = findViewById(R.id.week_my);
        rank_week_my = findViewById(R.id.rank_week_my);
        head_week_my = findViewById(R.id.head_week_my);
        name_week_my = findViewById(R.id.name_week_my);
        amount_week_my = findViewById(R.id.amount_week_my);

        // Ids other than the three tab buttons fall through the switch and leave visibility as it
        // is.
        radioGroup_rank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_all:
                        all.setVisibility(View.VISIBLE);
                        month.setVisibility(View.GONE);
                        week.setVisibility(View.GONE);

                        all_my.setVisibility(View.VISIBLE);
                        month_my.setVisibility(View.GONE);
                        week_my.setVisibility(View.GONE);
                        break;
                    case R.id.rbtn_month:
                        all.setVisibility(View.GONE);
                        month.setVisibility(View.VISIBLE);
                        week.setVisibility(View.GONE);

                        all_my.setVisibility(View.GONE);
                        month_my.setVisibility(View.VISIBLE);
                        week_my.setVisibility(View.GONE);
                        break;
                    case R.id.rbtn_week:
                        all.setVisibility(View.GONE);
                        month.setVisibility(View.GONE);
                        week.setVisibility(View.VISIBLE);

                        all_my.setVisibility(View.GONE);
                        month_my.setVisibility(View.GONE);
                        week_my.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Checking the tab after the listener is attached lets the listener apply the first
        // visibility state, so only the all-time list and row show at start.
        radioGroup_rank.check(R.id.rbtn_all);

        // Must run before getMyVipInfo, which reads the seller id from the userEntity loaded here.
        initSellerInfo();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_SELLER_BASIC_INFO");
        // Registered for the activity's whole life; onDestroy unregisters this same receiver
        // instance.
        registerReceiver(receiver, filter);

        // The adapters exist before the request is sent, so the response callback can always fill
        // their lists.
        allAdapter = new RankAdapter(this);
        all.setAdapter(allAdapter);
        monthAdapter = new RankAdapter(this);
        month.setAdapter(monthAdapter);
        weekAdapter = new RankAdapter(this);
        week.setAdapter(weekAdapter);

        // The dialog is hidden as the first step of the response callback, whatever the outcome.
        showProgressDialog(R.string.loading);
        getMyVipInfo();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the receiver stops calling initSellerInfo on a
        // destroyed activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // Only the seller-info action triggers a refresh; it reloads the stored record and
            // redraws the header.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SELLER_BASIC_INFO")) {
                initSellerInfo();
            }
        }
    };

    private void initSellerInfo() {
        // Reloads from the store each time, so a broadcast picks up whatever record was saved
        // last.
        userEntity = UserEntityStore.loadUserEntity();
        AvatarLoader.loadScaledRoundImage(this, userEntity.logo_url, this.head, 57, R.drawable.head);
        name.setText(userEntity.seller_name);
        // Badge choice: is_vip 1 with vip_type 12 gives the yearly badge; is_vip 1 with any other
        // positive vip_type, such as 3, gives the plain badge; anything else, including is_vip 0,
        // gives the grey badge.
        if (userEntity.is_vip == 1 && userEntity.vip_type == 12)
            vip_type.setImageResource(R.drawable.vip_year);
        else if (userEntity.is_vip == 1 && userEntity.vip_type > 0)
            vip_type.setImageResource(R.drawable.vip);
        else
            vip_type.setImageResource(R.drawable.vip_gray);
        // The date text is expected to hold a number wrapped in parentheses, taken between the
        // first "(" and the last ")"; for "x(1000)y" the number is "1000".
        if (!TextUtils.isEmpty(userEntity.vip_end_date)) {
            try {
                // the timestamp is the number between the parentheses
                String time_end = userEntity.vip_end_date.substring(userEntity.vip_end_date.indexOf("(") + 1, userEntity.vip_end_date.lastIndexOf(")"));
                // The extracted number is parsed as a long and formatted as yyyy-MM-dd. If there
                // are no parentheses or the text is not a number, an exception is thrown, and
                // catching it leaves the label with its previous text.
                String time_end2 = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(time_end));
                vip_end_date.setText(String.format(getString(R.string.vip_rank_time_end), time_end2));
            } catch (Exception e) {
            }
        } else {
            // An empty or null expiry clears the label, so a record without VIP dates shows no
            // stale value.
            vip_end_date.setText(null);
        }
        // The underline marks the commission amount as clickable, which routes through onClick.
        commission_amount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The amount is formatted by ClipboardUtil.formatPrice and inserted into the
        // vip_rank_commission_amount template.
        commission_amount.setText(String.format(getString(R.string.vip_rank_commission_amount), ClipboardUtil.formatPrice(userEntity.vip_commission_amount)));
    }

    private RankAdapter allAdapter;
    private RankAdapter monthAdapter;
    private RankAdapter weekAdapter;

    private void getMyVipInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body names the seller action and the seller whose VIP info and rankings
            // are wanted; it is posted to the seller API with the app key.
            jsonObject.put("sellerAction", "get_my_vip_info");
            jsonObject.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.SELLER_API_URL, ApiConstants.APP_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int status_code, String res, Throwable throwable) {
                    hideProgressDialog();
                    // A body that cannot be parsed gives a null response, which skips the success
                    // branch and ends in the generic error toast.
                    VipRankResponse response = JsonUtils.fromJson(res, VipRankResponse.class);
                    // Success means a non-empty Code equal to "0000"; any other code falls through
                    // to the server message or the generic error.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        for (int i = 0; i < layout_welfare.getChildCount(); i++) {
                            layout_welfare.removeViewAt(i);
                        }
                        // The title is hidden first and shown again only when welfare items exist,
                        // so a later response with no items leaves it hidden.
                        layout_welfare_title.setVisibility(View.GONE);
                        if (response.Data.VIP_WELFARE != null && response.Data.VIP_WELFARE.size() > 0) {
                            layout_welfare_title.setVisibility(View.VISIBLE);

                            // One inflated image view is added per welfare item, in server order.
                            for (int i = 0; i < response.Data.VIP_WELFARE.size(); i++) {
                                View v = getLayoutInflater().inflate(R.layout.imageview, null);
                                ImageView imageView = v.findViewById(R.id.img);
                                // Every welfare banner opens the same shop_vip page in
                                // VipWebActivity for the current seller id; privilege banners get
                                // no click handler.
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url = ApiConstants.BASE_URL + "/vip/shop_vip.html?seller_id=" + userEntity.getSeller_id();
                                        startActivity(new Intent(VipRankActivity.this, VipWebActivity.class).putExtra("url", url));
                                    }
                                });
                                // The transparent drawable goes into the display options, and the
                                // listener resizes the view once the bitmap arrives.
                                ImageLoader.getInstance().displayImage(response.Data.VIP_WELFARE.get(i).img_url, imageView, ImageLoader2.buildSimpleOptions(R.drawable.transparent, 0), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view2, Bitmap loadedImage) {
                                        ImageView img = (ImageView) view2;
                                        int width, height;
                                        // With a null bitmap the layout params are left as
                                        // inflated.
                                        if (loadedImage != null) {
                                            width = loadedImage.getWidth();
                                            height = loadedImage.getHeight();
                                            // fill the screen width, keeping the image's aspect ratio
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
                                            // The width follows the parent and only the height
                                            // is set explicitly.
                                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                            // Height equals screen width times the image's height
                                            // over its width; on a 1080-pixel-wide screen, a
                                            // 750×300 image gives 1080 × 300 / 750 = 432 pixels.
                                            // The float cast keeps the division fractional before
                                            // the result is truncated.
                                            params.height = (int) ((float) AppUtil.getScreenSize()[0] * height / width);
                                            img.setLayoutParams(params);
                                        }
                                    }
                                });

                                layout_welfare.addView(v);
                            }
                        }

                        // Same visibility rule as the welfare title: hidden unless the privilege
                        // list is non-empty.
                        layout_privilege_title.setVisibility(View.GONE);
                        if (response.Data.VIP_PRIVILEGE != null && response.Data.VIP_PRIVILEGE.size() > 0) {
                            layout_privilege_title.setVisibility(View.VISIBLE);

                            // Privilege banners are built like welfare banners but are display
                            // only.
                            for (int i = 0; i < response.Data.VIP_PRIVILEGE.size(); i++) {
                                View v = getLayoutInflater().inflate(R.layout.imageview, null);
                                ImageView imageView = v.findViewById(R.id.img);
                                ImageLoader.getInstance().displayImage(response.Data.VIP_PRIVILEGE.get(i).img_url, imageView, ImageLoader2.buildSimpleOptions(R.drawable.transparent, 0), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view2, Bitmap loadedImage) {
                                        ImageView img = (ImageView) view2;
                                        int width, height;
                                        if (loadedImage != null) {
                                            width = loadedImage.getWidth();
                                            height = loadedImage.getHeight();
                                            // fill the screen width, keeping the image's aspect ratio
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
                                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                            // Same aspect-ratio rule as for the welfare banners:
                                            // screen width × image height / image width.
                                            params.height = (int) ((float) AppUtil.getScreenSize()[0] * height / width);
                                            img.setLayoutParams(params);
                                        }
                                    }
                                });

                                layout_privilege.addView(v);
                            }
                        }
                        // All three lists are emptied before refilling, so rows from an earlier
                        // response never mix with new ones.
                        allAdapter.getList().clear();
                        monthAdapter.getList().clear();
                        weekAdapter.getList().clear();
                        // Rankings are read by fixed position: entry 0 holds the all-time data,
                        // entry 1 the monthly data, entry 2 the weekly data. With fewer than three
                        // entries all three lists stay empty.
                        if (response.Data.VIP_RANK != null && response.Data.VIP_RANK.size() >= 3) {
                            // The all-time list is filled only when the server sent at least one
                            // row; otherwise it stays cleared.
                            if (response.Data.VIP_RANK.get(0).ALL_RANK != null && response.Data.VIP_RANK.get(0).ALL_RANK.size() > 0) {
                                allAdapter.getList().addAll(response.Data.VIP_RANK.get(0).ALL_RANK);
                            }
                            if (response.Data.VIP_RANK.get(0).ALL_MY_RANK != null && response.Data.VIP_RANK.get(0).ALL_MY_RANK.size() > 0) {
                                // Only the first entry of the seller's own-rank list is shown.
                                // When that list is empty, the my-rank row keeps whatever it
                                // showed before.
                                RankEntity entity = response.Data.VIP_RANK.get(0).ALL_MY_RANK.get(0);
                                rank_all_my.setText(entity.rank);
                                AvatarLoader.loadScaledRoundImage(VipRankActivity.this, entity.head_img, head_all_my, 45, R.drawable.head);
                                name_all_my.setText(entity.nick_name);
                                // The amount is shown as the money string followed by the raw
                                // amount, with no price formatting, unlike the header's commission
                                // amount.
                                amount_all_my.setText(getString(R.string.money) + entity.amount);
                            }

                            // The monthly data comes from entry 1, through the field named
                            // NONTH_RANK.
                            if (response.Data.VIP_RANK.get(1).NONTH_RANK != null && response.Data.VIP_RANK.get(1).NONTH_RANK.size() > 0) {
                                monthAdapter.getList().addAll(response.Data.VIP_RANK.get(1).NONTH_RANK);
                            }
                            if (response.Data.VIP_RANK.get(1).MONTH_MY_RANK != null && response.Data.VIP_RANK.get(1).MONTH_MY_RANK.size() > 0) {
                                RankEntity entity = response.Data.VIP_RANK.get(1).MONTH_MY_RANK.get(0);
                                rank_month_my.setText(entity.rank);
                                AvatarLoader.loadScaledRoundImage(VipRankActivity.this, entity.head_img, head_month_my, 45, R.drawable.head);
                                name_month_my.setText(entity.nick_name);
                                amount_month_my.setText(getString(R.string.money) + entity.amount);
                            }

                            // The weekly data comes from entry 2.
                            if (response.Data.VIP_RANK.get(2).WEEK_RANK != null && response.Data.VIP_RANK.get(2).WEEK_RANK.size() > 0) {
                                weekAdapter.getList().addAll(response.Data.VIP_RANK.get(2).WEEK_RANK);
                            }
                            if (response.Data.VIP_RANK.get(2).WEEK_MY_RANK != null && response.Data.VIP_RANK.get(2).WEEK_MY_RANK.size() > 0) {
                                RankEntity entity = response.Data.VIP_RANK.get(2).WEEK_MY_RANK.get(0);
                                rank_week_my.setText(entity.rank);
                                AvatarLoader.loadScaledRoundImage(VipRankActivity.this, entity.head_img, head_week_my, 45, R.drawable.head);
                                name_week_my.setText(entity.nick_name);
                                amount_week_my.setText(getString(R.string.money) + entity.amount);
                            }
                        }
                        // All three adapters are notified even when their lists stayed empty, so
                        // the cleared state is drawn.
                        allAdapter.notifyDataSetChanged();
                        monthAdapter.notifyDataSetChanged();
                        weekAdapter.notifyDataSetChanged();
                        // Returning here skips the message and error toasts that follow.
                        return;
                    }
                    // On failure a non-empty server Message is preferred; without one, the generic
                    // request-error string is shown.
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                        return;
                    }
                    showToast(R.string.requesterror);
                }
            });
        } catch (Exception e) {
            // An exception while building the JSON body or starting the post is only printed, so
            // no toast is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Shared click handler for the action-bar back view and any view whose listener is this
        // activity.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            // Both pay ids open VipManageActivity with isContinue set to true.
            case R.id.pay:
            case R.id.vip_pay:
                startActivity(new Intent(this, VipManageActivity.class).putExtra("isContinue", true));
                break;
            // Tapping the underlined commission amount starts the income screen.
            case R.id.commission_amount:
                startActivity(new Intent(this, MyIncomeWealthFragment.class));
                break;
        }
    }
}
