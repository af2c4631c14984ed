/*
 * Fills the goods detail screen from the detail JSON response. onResponse hands the body to
 * handleDetailResponse, which on code "0000" requests seller info, builds the banner, and sets the
 * name, caption, special-price or group-buy countdown and progress, lease phone, delivery address,
 * tax and service image on the activity's views; otherwise it shows the server message or a
 * generic error. All state lives on the held GoodsDetailActivity, including the banner timer,
 * which is reused across responses. The send_address_layout tag holds the current AddressEntity:
 * AddressClickListener reads it, and AddressSelectListener replaces it before calling
 * applyAddress, which routes to showSendAddress.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.ui.v2.response.GoodsInfoResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.address.adapter.BannerAdapter;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.PrefsManager;

import java.util.List;

public class DetailResponseListener implements AsyncHttpUtils.OnResponseListener {
    /**
     * The activity whose public views, timer and adapter this listener writes to directly.
     */
    public final GoodsDetailActivity activity;

    public DetailResponseListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Rebuilds one dot per banner picture in llyt_dots. All dots start enabled, then the first is
     * disabled to mark the selected page. With an empty list getChildAt(0) returns null, and the
     * resulting exception is caught and printed, leaving no dots.
     */
    public final void addDots(List<String> pictures) {
        try {
            activity.llyt_dots.removeAllViews();
            for(int i = 0; i < pictures.size(); i++) {
                // Inflated with a null parent, so the dot gets default layout params from
                // llyt_dots when it is added.
                ImageView dot = (ImageView)activity.getLayoutInflater().inflate(R.layout.adsense_dot_item,null);
                dot.setEnabled(true);
                activity.llyt_dots.addView(dot);
            }
            ImageView selecteddot = (ImageView)activity.llyt_dots.getChildAt(0);
            selecteddot.setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void handleDetailResponse(String response) throws Exception{
        // Hiding the progress dialog comes first so it closes on both the success and failure
        // paths.
        activity.hideProgressDialog();
        GoodsInfoResponse result = JsonUtils.fromJson(response, GoodsInfoResponse.class);
        // Only code "0000" counts as success; a null result, an empty code or any other code falls
        // through to the toast branch.
        if(result != null && !TextUtils.isEmpty(result.Code) && result.Code.equals("0000")) {
            // Seller info is requested before any view is filled, keyed by the entity's good_id
            // and the product's minPrice_product.
            activity.GetGoodSellerInfo(activity.goodsEntity.good_id,result.Data.product.minPrice_product);

            //轮播图
            setupBanner(result.Data.product.pImage);

            //商品名字
            activity.name.setText(result.Data.product.pName);

            // The caption row collapses entirely when the caption is empty, so it takes no space.
            activity.caption.setVisibility(TextUtils.isEmpty(result.Data.product.caption) ? View.GONE : View.VISIBLE);
            activity.caption.setText(result.Data.product.caption);

            //普通特价
            if(result.Data.product.zis_special_price == 1 || result.Data.product.isqg == 1) {
                // The price tag and countdown area show when either flag is set; group buying
                // (isqg) takes precedence over the plain special price in the branch below.
                activity.special_price.setVisibility(View.VISIBLE);
                activity.countdown_progress_layout.setVisibility(View.VISIBLE);
                if(result.Data.product.isqg == 1) {
                    activity.progress_layout.setVisibility(View.VISIBLE);
                    activity.special_price.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                    activity.special_price.setText(R.string.goods_detail_qg_price);
                    activity.special_price.setTextColor(activity.getResources().getColor(R.color.gray_custom));
                    //倒计时
                    if(!TextUtils.isEmpty(result.Data.product.b_end)) {
                        // The end time is the number between the first '(' and the last ')' of
                        // b_end, compared with DateUtils.currentTimeMillis(). For "(9000)" at a
                        // current time of 4000, the countdown starts with 5000. A string without
                        // ')' makes substring throw; onResponse catches this, so the rest of the
                        // screen stays unfilled.
                        String sb_end = result.Data.product.b_end;
                        //đến cuối
                        long end = Long.valueOf(sb_end.substring(sb_end.indexOf("(") + 1, result.Data.product.b_end.lastIndexOf(")")));
                        //thời gian hiện tại
                        long beginTime = DateUtils.currentTimeMillis();
                        //时间差
                        long count = end - beginTime;
                        // An end time that is now or already past starts no countdown.
                        if(count > 0) {
                            activity.countDown(count);
                        }
                    }
                    //集团进度条
                    if(result.Data.product.p_number > 0) {
                        // Negative purchase counts are clamped to 0. Integer division truncates: 3
                        // bought of 8 gives 300 / 8 = 37, shown as "37%". Counts above p_number
                        // give values over 100.
                        int b_number = result.Data.product.b_number <= 0 ? 0 : result.Data.product.b_number; //现有购买数量
                        int curr = 100 * b_number / result.Data.product.p_number; //百分比
                        //set progress
                        activity.progress.setProgressDrawable(activity.getDrawable(R.drawable.progress_horizontal_red));
                        activity.progress.setProgress(curr);
                        activity.progress_txt.setText(String.format(activity.getString(R.string.goods_detail_progress), curr + "%"));
                    } else {
                        //set progress
                        activity.progress.setProgressDrawable(activity.getDrawable(R.drawable.progress_horizontal_gray));
                        // With no target quantity the bar is grey and fixed at 0%, and no division
                        // takes place.
                        activity.progress.setProgress(0);
                        activity.progress_txt.setText(String.format(activity.getString(R.string.goods_detail_progress), "0%"));
                    }
                } else if(result.Data.product.zis_special_price == 1) {
                    // INVISIBLE rather than GONE keeps the progress area's space in the layout.
                    activity.progress_layout.setVisibility(View.INVISIBLE);
                    activity.special_price.setBackgroundResource(R.drawable.shape_rectangle_bg_orange_red);
                    // Padding of 5 by 2.5 density units is converted to pixels; at density 2.0
                    // that is 10 px left and right and 5 px top and bottom.
                    activity.special_price.setPadding((int)(5 * AppUtil.getScreenDensity()), (int)(2.5 * AppUtil.getScreenDensity()), (int)(5 * AppUtil.getScreenDensity()), (int)(2.5 * AppUtil.getScreenDensity()));
                    activity.special_price.setText(R.string.goods_detail_special_price);
                    activity.special_price.setTextColor(activity.getResources().getColor(R.color.orange_red));
                    // Uses the same end-time parsing and countdown as the group-buy branch,
                    // applied to special_end.
                    if(!TextUtils.isEmpty(result.Data.product.special_end)) {
                        String ef_stime = result.Data.product.special_end;
                        //đến cuối
                        long end = Long.valueOf(ef_stime.substring(ef_stime.indexOf("(") + 1, result.Data.product.special_end.lastIndexOf(")")));
                        //thời gian hiện tại
                        long beginTime = DateUtils.currentTimeMillis();
                        //时间差
                        long count = end - beginTime;
                        if(count > 0) {
                            activity.countDown(count);
                        }
                    }
                }
            } else {
                activity.special_price.setVisibility(View.GONE);
                activity.countdown_progress_layout.setVisibility(View.GONE);
            }

            //租机
            if(result.Data.product.lease_phone == null) {
                // A missing lease_phone object hides the row; when present, its url is carried on
                // the title view's tag.
                activity.lease_phone_layout.setVisibility(View.GONE);
            } else {
                activity.lease_phone_layout.setVisibility(View.VISIBLE);
                activity.lease_phone_title.setText(result.Data.product.lease_phone.title);
                activity.lease_phone_title.setTag(result.Data.product.lease_phone.url);
            }

            //配送地址
            if(result.Data.product.send_address == null || result.Data.product.send_address.is_show == 0) {
                // The delivery address and nearby-store rows show only when send_address exists
                // and is_show is not 0.
                activity.send_address_layout.setVisibility(View.GONE);
                activity.neaby_store_layout.setVisibility(View.GONE);
            } else {
                activity.send_address_layout.setVisibility(View.VISIBLE);
                activity.neaby_store_layout.setVisibility(View.VISIBLE);
                if(result.Data.product.send_address.address != null && result.Data.product.send_address.address.size() > 0) {
                    // With saved addresses, taps open the saved-address picker, and the first
                    // address becomes both the tag (the current selection) and the displayed
                    // address.
                    activity.send_address_layout.setOnClickListener(new AddressClickListener(this, result));
                    activity.send_address_layout.setTag(result.Data.product.send_address.address.get(0));
                    showSendAddress(result.Data.product.send_address.address.get(0));
                } else {
                    //默认配送地址
                    String province = PrefsManager.getInstance().getPrefs().getString("province", "");
                    String city = PrefsManager.getInstance().getPrefs().getString("city", "");
                    String county = PrefsManager.getInstance().getPrefs().getString("discrict", "");
                    // Taps open the region picker in place of the saved-address list; the defaults
                    // come from the province, city and discrict preference keys, each empty when
                    // unset.
                    activity.send_address_layout.setOnClickListener(new RegionClickListener(this));
                    // With no stored city, the address text asks the user to pick a region, and
                    // the location prompt replaces both store lists.
                    if(TextUtils.isEmpty(city))
                    {
                        //配送地址
                        activity.send_address_content.setText(R.string.store_nearby_goods_detail_nearby_store_select);
                        activity.location_layout_parent.setVisibility(View.VISIBLE);
                        activity.store_layout_parent.setVisibility(View.GONE);
                        activity.nearby_layout_parent.setVisibility(View.GONE);
                        activity.location_content.setText(R.string.store_nearby_goods_detail_nearby_store_error);
                        activity.location_error.setText(R.string.store_nearby_goods_detail_nearby_store_open);
                        activity.location_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                    else {
                        // Empty parts drop along with their '>'; province "P", city "C" and county
                        // "D" give "P>C>D". The city is non-empty in this branch, so the store
                        // search uses it.
                        String selectRegion = (TextUtils.isEmpty(province) ? "" : province + ">") + (TextUtils.isEmpty(city) ? "" : city + ">") + county;
                        activity.send_address_content.setText(selectRegion);
                        activity.getSearchStore(TextUtils.isEmpty(city) ? province : city);
                    }
                }
            }

            //货物税
            if(result.Data.product.is_SeaAmoy == 1) {
                // Items flagged is_SeaAmoy show the tax row. The rate is kept as tax_remark's tag,
                // and when positive the remarks are carried on the arrow's tag; a rate of 10 shows
                // as "10%".
                activity.tax_layout.setVisibility(View.VISIBLE);
                activity.tax_remark.setTag(result.Data.product.rate);
                if(result.Data.product.rate > 0) {
                    activity.tax_remark.setText(String.format(activity.getString(R.string.goods_detail_tax_tip2), result.Data.product.rate + "%"));
                    activity.tax_arrow.setVisibility(View.VISIBLE);
                    activity.tax_arrow.setTag(result.Data.product.rate_remarks);
                } else {
                    // A zero or negative rate shows the generic tax tip and hides the arrow.
                    activity.tax_remark.setText(R.string.goods_detail_tax_tip);
                    activity.tax_arrow.setVisibility(View.GONE);
                }
            } else {
                activity.tax_layout.setVisibility(View.GONE);
            }

            ImageLoader2.loadImageWithOptions(activity, result.Data.product.service_img, activity.service_img,R.drawable.transparent,R.drawable.transparent,R.drawable.transparent,0);
        } else {
            // On failure, shows the server's Message when present, otherwise the generic request
            // error.
            if (result != null && !TextUtils.isEmpty(result.Message)) {
                activity.showToast(result.Message);
            } else {
                activity.showToast(R.string.requesterror);
            }
        }
    }

    /**
     * Static bridge used by AddressSelectListener to show a chosen address.
     */
    public static void applyAddress(DetailResponseListener listener, AddressEntity entity) {
        listener.showSendAddress(entity);
    }

    /**
     * Names are concatenated without separators, unlike the '>' form used for regions. Stores are
     * searched by city, falling back to the province when the city name is empty.
     */
    public final void showSendAddress(AddressEntity entity) {
        String province_name = entity.province_name;
        String city_name = entity.city_name;
        String area_name = entity.area_name;
        String address = entity.address;
        String address_address = province_name + city_name + area_name + address;
        activity.send_address_content.setText(address_address);
        activity.getSearchStore(TextUtils.isEmpty(city_name) ? province_name : city_name);
    }

    /**
     * A non-empty picture list gets a fresh adapter and dots on every call; an empty or null list
     * hides the banner area but keeps its space.
     */
    public final void setupBanner(List<String> pictures) {
        if(pictures != null && pictures.size() != 0) {
            activity.pager_parent.setVisibility(View.VISIBLE);
            activity.adapter = new BannerAdapter(activity,pictures);
            activity.mViewPager.setAdapter(activity.adapter);
            addDots(pictures);
            // The timer is created once with a 5000 ms interval and reused afterwards; cancel then
            // start restarts the 5-second cycle, so the activity keeps a single running timer.
            activity.timer = activity.timer == null ? new BannerTimer(this, Long.MAX_VALUE, 5000) : activity.timer;
            activity.timer.cancel();
            activity.timer.start();
        } else {
            activity.pager_parent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResponse(int tag, String response, Throwable error) {
        try {
            // tag and error are not examined; any exception thrown while filling the views is
            // printed, and the remaining views are left as they were.
            handleDetailResponse(response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
