/*
 * Shows a coupon that can be exchanged for points and decides whether its exchange button is
 * enabled. The screen is filled from the EvlaZoCouponEntry passed in the launching intent and from
 * the stored user entity. Tapping the button opens ExchangeCouponActivity for a result; a result
 * code of 1 carries an updated coupon and starts a seller-info request through CommonTask. The
 * broadcast receiver, registered in onCreate and removed in onDestroy, catches the seller-info
 * reply, keeps the fresh user entity and starts CouponInfoTask. That task re-reads the coupon's
 * counts and point cost from the server and repeats the button decision. The image list inside the
 * scroll view is resized by hand so that every row is laid out.
 */
package com.elvelin.framework.evlazo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.evlazo.adapter.CouponImageListAdapter;
import com.elvelin.framework.evlazo.entry.CouponImageData;
import com.elvelin.framework.evlazo.entry.EvlaZoCouponEntry;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

public class EvlaZoExchangeCouponActivity extends SuperActivity implements View.OnClickListener {
    public Button exchange_btn;
    public TextView coupon_img_describe;
    public TextView coupon_score;
    public TextView couponPrice;
    public TextView exchangeNum;
    public TextView current_exchangeNum;
    public TextView current_exchangeProcedure;
    public TextView current_direction_for_use;
    public ImageView titile_imgae;
    public TextView commodity_information;
    /**
     * Current user. It is loaded from UserEntityStore in initView and replaced by the entity
     * carried in the seller-info broadcast; its score is compared with the coupon's point cost.
     */
    public UserEntity userEntity;
    /**
     * Coupon on screen. It comes from the launching intent and is replaced by the one
     * ExchangeCouponActivity returns; its id is what CouponInfoTask asks the server about.
     */
    public EvlaZoCouponEntry shopCouponEntry;
    public ListView imagelist;
    public CouponImageListAdapter adapter;
    private LinearLayout llyt_dots;
    public ViewPager mViewPager;

    /**
     * Receives the seller-info reply that follows the request sent in onActivityResult, so the
     * user's score is fresh before the coupon is re-checked.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_SELLER_BASIC_INFO")) {
                hideProgressDialog();
                UserEntity entity = null;
                // An entity extra means success; without one the Message extra is shown as the
                // error text.
                if (intent.hasExtra("entity"))
                    entity = (UserEntity) intent.getSerializableExtra("entity");
                if (entity == null) {
                    String message = intent.getStringExtra("Message");
                    showToast(message);
                } else {
                    userEntity = entity;
                    // The task runs after the user entity is replaced, so its score check uses the
                    // new score; the progress dialog shown here is hidden in onPostExecute.
                    new CouponInfoTask().execute();
                    showProgressDialog(R.string.loading);
                }
            }

        }
    };

    /**
     * Fetches the coupon's current point cost, total count and used count, then updates the used
     * count and the button state on the UI thread.
     */
    public class CouponInfoTask extends AsyncTask<String, Object, String> {
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {

                // Request body naming the action, the coupon id and the seller id.
                JSONObject updateStr2 = new JSONObject();
                updateStr2.put("CouponsAction", "getcouponsinfo");
                updateStr2.put("id", shopCouponEntry.id);
                updateStr2.put("seller_id", userEntity.getSeller_id());
                String json=updateStr2.toString();
                // If building the JSON throws, result stays null and onPostExecute shows the data
                // error toast.
                result = SoapClient.getInstance().request2(json, "CouponsExchageMain",
                        ApiConstants.REQUEST_URL);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String result) {
            hideProgressDialog();
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("Code");
                    String message = json.getString("Message");
                    // Only code "0000" counts as success; any other code shows the server's
                    // Message.
                    if (code.equals("0000")) {
                        // Data arrives as a string that holds JSON, so it is parsed a second time.
                        JSONObject data = new JSONObject(json.getString("Data"));
                        current_exchangeNum.setText(data.getString("use_nums") + "件");
                        int scor = Integer.valueOf(data.getString("point"));
                        int score1 = Integer.valueOf(userEntity.score);
                        int total = Integer.valueOf(data.getString("coupons_nums"));
                        int usenums = Integer.valueOf(data.getString("use_nums"));
                        // Example: a point cost of 500 against a score of 300 disables the button
                        // with score_coupon1.
                        if (scor > score1) {
                            exchange_btn.setText(R.string.score_coupon1);
                            exchange_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
                            exchange_btn.setEnabled(false);
                            exchange_btn.setFocusable(false);
                        } else {
                            exchange_btn.setText(R.string.score_coupon2);
                            exchange_btn.setBackgroundResource(R.drawable.box_conner_red_background_90conner);
                            exchange_btn.setEnabled(true);
                            exchange_btn.setFocusable(true);
                            // The sold-out check only runs when the user can afford the coupon.
                            // With a point cost of 100, a score of 300 and use_nums equal to
                            // coupons_nums at 50, the button shows score_coupon3 and is disabled.
                            if (usenums == total) {
                                exchange_btn.setText(R.string.score_coupon3);
                                exchange_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
                                exchange_btn.setEnabled(false);
                                exchange_btn.setFocusable(false);
                            }

                        }

                    } else {
                        showToast(message);
                    }
                } else {
                    showToast(R.string.dataerr);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }

    }

    private void addListener() {
        exchange_btn.setOnClickListener(this);
    }

    /**
     * Needs the content view set first, because every field here is found with findViewById.
     */
    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        shopCouponEntry = (EvlaZoCouponEntry) getIntent()
                .getSerializableExtra("EvlaZoCouponEntry");

        TextView titleText = findViewById(R.id.actionbar_title);
        titleText.setText(this.shopCouponEntry.title);
        exchange_btn = findViewById(R.id.integration_exchange_coupon_btn);
        coupon_img_describe = findViewById(R.id.integration_exchange_coupon_img_describe);
        coupon_score = findViewById(R.id.integration_exchange_coupon_score);
        couponPrice = findViewById(R.id.integration_exchange_coupon_couponPrice);
        // Adds the strike-through flag to the paint's existing flags, so the price shows as
        // crossed out.
        couponPrice.getPaint().setFlags(couponPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        exchangeNum = findViewById(R.id.integration_exchange_coupon_exchangeNum);
        current_exchangeNum = findViewById(
                R.id.integration_exchange_coupon_current_exchangeNum);
        current_exchangeProcedure = findViewById(
                R.id.integration_exchange_coupon_current_exchangeProcedure);
        current_direction_for_use = findViewById(
                R.id.integration_exchange_coupon_current_direction_for_use);
        commodity_information = findViewById(
                R.id.integration_exchange_coupon_commodity_information);
        titile_imgae = findViewById(R.id.integration_exchange_coupon_img);
        imagelist = findViewById(R.id.imagelist);
        adapter = new CouponImageListAdapter(this);
        imagelist.setAdapter(adapter);
        // The coupon's content field holds JSON for the image list. The list is filled and resized
        // only when that JSON parses and has at least one item.
        CouponImageData data = JsonUtils.fromJson(shopCouponEntry.content,
                CouponImageData.class);
        if (data != null) {
            if (data.Data != null && data.Data.size() > 0) {
                this.adapter.getList().addAll(data.Data);
                this.adapter.notifyDataSetChanged();
                // Resized after the rows are added, because the height is summed from the
                // adapter's current rows.
                setListViewHeightBasedOnChildren(imagelist);
            }
        }
        ImageLoader2.loadImage(getApplicationContext(), this.shopCouponEntry.img, titile_imgae);
        if (shopCouponEntry != null) {
            coupon_score.setText(shopCouponEntry.point);
            exchangeNum.setText(shopCouponEntry.coupons_nums);
            current_exchangeNum.setText(shopCouponEntry.use_nums + "件");
            couponPrice.setText("￥" + shopCouponEntry.amount);
            current_exchangeProcedure.setText(shopCouponEntry.note);
            coupon_img_describe.setText(shopCouponEntry.title);
            commodity_information.setText(shopCouponEntry.information);
            // Same button rule as CouponInfoTask.onPostExecute, here using the values carried in
            // the intent before any server refresh.
            int kefuimage = Integer.valueOf(shopCouponEntry.point);
            int score1 = Integer.valueOf(userEntity.score);
            int total = Integer.valueOf(shopCouponEntry.coupons_nums);
            int usenums = Integer.valueOf(shopCouponEntry.use_nums);
            if (kefuimage > score1) {
                exchange_btn.setText(R.string.score_coupon1);
                exchange_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
                exchange_btn.setEnabled(false);
                exchange_btn.setFocusable(false);
            } else {
                exchange_btn.setText(R.string.score_coupon2);
                exchange_btn.setBackgroundResource(R.drawable.box_conner_red_background_90conner);
                exchange_btn.setEnabled(true);
                exchange_btn.setFocusable(true);
                if (usenums == total) {
                    exchange_btn.setText(R.string.score_coupon3);
                    exchange_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
                    exchange_btn.setEnabled(false);
                    exchange_btn.setFocusable(false);
                }

            }
        }

    }

    /**
     * Result code 1 from ExchangeCouponActivity brings the updated coupon. The seller info is then
     * re-requested, and its broadcast reply drives the coupon refresh through the receiver.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            if (data != null) {
                shopCouponEntry = (EvlaZoCouponEntry) data.getSerializableExtra("EvlaZoCouponEntry");
                new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
                showProgressDialog(R.string.loading);
            }
        }
    }

    /**
     * The exchange button opens the exchange screen with the current coupon; the back button
     * closes this screen with RESULT_CANCELED.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integration_exchange_coupon_btn:
                Intent exchange = new Intent(this, ExchangeCouponActivity.class);
                exchange.putExtra("EvlaZoCouponEntry", shopCouponEntry);
                startActivityForResult(exchange, 1);
                break;
            case R.id.actionbar_back:
                setResult(RESULT_CANCELED);
                finish();

                break;
            default:
                break;
        }

    }

    /**
     * Sets up the custom action bar, registers the seller-info receiver, then builds the views and
     * attaches the click listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.integration_exchange_coupon);
        this.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.getSupportActionBar().show();

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View common_actionbar = getLayoutInflater().inflate(R.layout.actionbar_view, null);

        this.getSupportActionBar().setCustomView(common_actionbar, layoutParams);
        // Only the custom view is shown, so the inflated actionbar_view replaces the default
        // title.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_SELLER_BASIC_INFO");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        this.registerReceiver(receiver, intentFilter,
                Context.RECEIVER_NOT_EXPORTED);
        initView();
        addListener();
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Sets the list's height to the sum of its rows' heights plus the dividers, so the enclosing
     * scroll view scrolls the whole page and the list has no scrolling of its own.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { //listAdapter.getCount()返回数据项的数目
            // Passing null as the convert view makes the adapter build a fresh row for each
            // position just for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // Both measure specs are 0, which means UNSPECIFIED, so each row reports its natural
            // height without a width limit.
            listItem.measure(0, 0); //计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 200 px with a 2 px divider give 600 + 2 × 2 = 604 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        ((ScrollView) findViewById(R.id.scrollcoupon)).smoothScrollTo(0, 0);

    }

}
