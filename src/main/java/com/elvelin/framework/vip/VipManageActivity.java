/*
 * Shows the VIP plans for the stored user's seller, lets the user pick one, and starts payment for
 * it. onCreate builds the toolbar, registers a pay-success receiver and requests the plan list;
 * the response fills the header image, the two note labels and the adapter, and marks the first
 * plan checked. Picking a row updates the price labels through the adapter's select listener.
 * Pressing pay sends the checked plan to the server and opens PayActivity with the returned order
 * number. A pay-success broadcast only switches the pay button's wording via isContinue.
 */
package com.elvelin.framework.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.vip.adapter.VipTypeAdapter;
import com.elvelin.framework.vip.entity.VipType;
import com.elvelin.framework.vip.response.VipTypeResponse;
import com.elvelin.framework.widget.FixedListView;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * VIP套餐
 */
public class VipManageActivity extends SuperActivity implements View.OnClickListener {

    private ImageView img;
    private FixedListView listView;
    private TextView price;
    private TextView price_dif;
    private TextView desc;
    private TextView desc2;
    private TextView tel;

    private VipTypeAdapter adapter;
    private UserEntity userEntity;
    /**
     * Chooses the pay button's wording; it starts from the "isContinue" intent extra (false if
     * absent) and is set to true by the pay-success receiver.
     */
    private boolean isContinue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_manage);

        setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.vip_mannager_title);

        img = (ImageView) findViewById(R.id.img);
        listView = (FixedListView) findViewById(android.R.id.list);
        price = (TextView) findViewById(R.id.price);
        price_dif = (TextView) findViewById(R.id.price_dif);
        desc = (TextView) findViewById(R.id.desc);
        desc2 = (TextView) findViewById(R.id.desc2);
        tel = (TextView) findViewById(R.id.tel);
        tel.setText("0000-00000000");
        // The stored user supplies the seller_id sent with both server requests in this screen.
        userEntity = UserEntityStore.loadUserEntity();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_VIP_PAY_SUCCESS");
        // Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        registerReceiver(receiver, filter);

        adapter = new VipTypeAdapter(this);
        // This listener is the path by which a selection change reaches the price labels.
        adapter.setOnItemSelectListener(new VipTypeAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int pos) {
                initVipType(adapter.getList().get(pos));
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps are only handed to the adapter's check method; the labels change
                // through the select listener set above, not here.
                adapter.check(position);
            }
        });

        isContinue = getIntent().getBooleanExtra("isContinue", false);
        // Called again from the receiver, so the button text always follows the current isContinue
        // value.
        initBtnText();

        // The dialog is hidden in the request callback, which runs for both success and failure
        // responses.
        showProgressDialog(R.string.loading);
        getVipTypeList();
    }

    @Override
    public void onDestroy() {
        // Releases the receiver registered in onCreate so it cannot outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initBtnText() {
        ((TextView) findViewById(R.id.pay)).setText(isContinue ? R.string.vip_rank_pay_continue_vip : R.string.vip_mannager_pay);
    }

    /**
     * Used both for the first plan after loading and for each later selection. For example, price
     * 80 and original_price 100 put the formatted 80 in the price label and the formatted 20 into
     * the discount string.
     */
    private void initVipType(VipType vipType) {
        price.setText(ClipboardUtil.formatPrice(vipType.price));
        price_dif.setText(String.format(getString(R.string.vip_mannager_pay_favour), ClipboardUtil.formatPrice(vipType.original_price - vipType.price)));
    }

    private void getVipTypeList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sellerAction", "get_vip_type_list");
            // userEntity must already be loaded by onCreate before this runs.
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.SELLER_PATH, ApiConstants.SELLER_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String body, Throwable throwable) {
                    hideProgressDialog();
                    VipTypeResponse response = JsonUtils.fromJson(body, VipTypeResponse.class);
                    // Only a parsed response whose Code matches the expected string is treated as
                    // success; anything else falls through to a toast.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {

                        if (!TextUtils.isEmpty(response.Data.TITLE_IMG)) {
                            img.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(response.Data.TITLE_IMG, img, ImageLoader2.buildOptions(R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    ImageView imageView = (ImageView) view;
                                    if (bitmap != null) {
                                        int w = bitmap.getWidth();
                                        int h = bitmap.getHeight();
                                        // 宽度铺满屏幕，高度按图片比例缩放
                                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                                        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        // The first element of AppUtil.getScreenSize() serves as
                                        // the width. For a 750x300 bitmap on a 1080-wide screen
                                        // the height becomes 1080 * 300 / 750 = 432, keeping the
                                        // image's aspect ratio.
                                        lp.height = (int) (AppUtil.getScreenSize()[0] * (h + 0.0F) / w);
                                        imageView.setLayoutParams(lp);
                                    }
                                }
                            });
                        } else {
                            // Without a title image the view is removed from layout rather than
                            // left as empty space.
                            img.setVisibility(View.GONE);
                        }

                        // VIP_NOTE 以 $ 分隔为两段说明
                        if (!TextUtils.isEmpty(response.Data.VIP_NOTE)) {
                            // Expects two parts separated by "$". The part after the first "$"
                            // goes to the second label; a note without "$" leaves it empty.
                            String[] notes = response.Data.VIP_NOTE.split("\\$");
                            // Only the first two parts are shown: "a$b$c" gives "a" and "b", and
                            // "c" is dropped. Trailing empty parts are removed by split, so "a$"
                            // leaves the second label empty.
                            desc.setText(notes.length > 0 ? notes[0] : "");
                            desc2.setText(notes.length > 1 ? notes[1] : "");
                        }

                        // Clearing first keeps a repeated load from duplicating plans in the list.
                        adapter.getList().clear();
                        if (response.Data.VIP_TYPE != null && response.Data.VIP_TYPE.size() > 0) {
                            findViewById(R.id.pay).setEnabled(true);
                            // The first plan is pre-checked so that addPayInfo finds a selected
                            // plan even if the user never taps a row.
                            response.Data.VIP_TYPE.get(0).checked = true;
                            initVipType(response.Data.VIP_TYPE.get(0));
                            adapter.getList().addAll(response.Data.VIP_TYPE);
                        } else
                            findViewById(R.id.pay).setEnabled(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addPayInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sellerAction", "add_pay_info");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            // Every checked item overwrites the two keys, so if several are checked the last one
            // wins; if none is checked, neither key is set.
            for (int i = 0; i < adapter.getList().size(); i++) {
                if (adapter.getList().get(i).checked) {
                    jsonObject.put("vip_type", adapter.getList().get(i).Id);
                    jsonObject.put("r_amount", adapter.getList().get(i).price);
                }
            }
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.SELLER_PATH, ApiConstants.SELLER_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String body, Throwable throwable) {
                    hideProgressDialog();
                    StringResponse response = JsonUtils.fromJson(body, StringResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        startActivity(new Intent(VipManageActivity.this, PayActivity.class)
                                .putExtra("orderNo", response.Data)
                                .putExtra("ordertype", 5)
                                .putExtra("pay_amount", jsonObject.optDouble("r_amount")));
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the pay-success action is handled; the filter registered in onCreate admits no
            // other action.
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_VIP_PAY_SUCCESS")) {
                isContinue = true;
                initBtnText();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay:
                showProgressDialog(R.string.loading);
                // The dialog shown here is hidden in the add_pay_info callback.
                addPayInfo();
                break;
            case R.id.actionbar_back:
                finish();
                break;
        }
    }
}
