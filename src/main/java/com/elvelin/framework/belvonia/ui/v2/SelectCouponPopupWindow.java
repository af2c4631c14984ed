/*
 * Builds a full-screen bottom sheet that lists coupons in one of two layouts. When
 * couponcenterlist has entries, they fill a CouponCenterSubAdapter, and each detail coupon is
 * inflated by hand into a footer row under a shared title row; tapping that row opens a screen
 * chosen by the coupon's scope. Otherwise the detail coupons fill a CouponPopAdapter, with a
 * placeholder view and the title row added as headers. Tapping the empty area or close dismisses
 * the sheet, and the more link opens the coupon center. A private method posts a coupon claim for
 * the user's seller id and closes the sheet when the server reports success.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.couponcenter.adapter.CouponCenterSubAdapter;
import com.elvelin.framework.couponcenter.adapter.CouponPopAdapter;
import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.elvelin.framework.couponcenter.entity.CouponCenterSubEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.recharge.activity.NewRechargeAndFlowActivity;
import com.elvelin.framework.sydalio.SydaLioActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class SelectCouponPopupWindow extends PopupWindow {

    /**
     * Either list may be null or empty. couponcenterlist alone picks the layout branch, and
     * couponlist only adds rows to whichever branch runs.
     */
    @SuppressWarnings("ConstantConditions")
    public SelectCouponPopupWindow(final Context context, final UserEntity user, final List<CouponCenterSubEntity> couponcenterlist, final List<CouponCenterDetailEntity.CouponEntity> couponlist) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_list, null);
        this.setContentView(contentView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置高
        this.setAnimationStyle(R.style.AnimBottomTranslateAlpha);
        // The empty BitmapDrawable draws nothing, but a non-null background is what lets a
        // PopupWindow react to outside touches and Back on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());

        // The view with id empty and the close button below both only dismiss, so the sheet closes
        // either way.
        contentView.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
        tvTitle.setText(R.string.couponcenter_lqcoupon);
        // 关闭
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Density is kept fractional, so a 2.75 screen turns 49dp into about 135px.
        final float density = (float) AppUtil.getScreenDensity();
        // This placeholder is used only in the second branch, as a non-selectable header above the
        // title row.
        final View virtual = LayoutInflater.from(context).inflate(R.layout.activity_couponcenter_no, null);
        View ListTile = LayoutInflater.from(context).inflate(R.layout.activity_couponcenter_listtitle, null);
        // The title row is inflated once and becomes either a footer or a header, depending on the
        // branch. Its inner layout is forced to 49dp, which is 147px at density 3.
        LinearLayout layer = (LinearLayout) ListTile.findViewById(R.id.linear_useparent);
        layer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (49 * density)));
        // 列表
        ListView listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.home_bg)));
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Both branches give the list the same 360dp height, for example 1080px at density 3; they
        // differ only in the adapter and the extra rows.
        if (couponcenterlist != null && couponcenterlist.size() != 0) {
            params.height = (int) (360 * density);
            listView.setLayoutParams(params);
            // 列表
            CouponCenterSubAdapter adapter = new CouponCenterSubAdapter(context, "");
            listView.setAdapter(adapter);
            // 列表填充
            adapter.getList().addAll(couponcenterlist);
            adapter.notifyDataSetChanged();
            // In this branch the detail coupons are not adapter rows. Each one is inflated
            // separately and appended below the title row as a footer, so it scrolls with the list
            // but is never recycled.
            if (couponlist != null && couponlist.size() != 0) {
                listView.addFooterView(ListTile);
                for (int j = 0; j < couponlist.size(); j++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.popup_select_coupon_item, null);
                    final CouponCenterDetailEntity.CouponEntity coupon = couponlist.get(j);
                    TextView amount = (TextView) view.findViewById(R.id.amount);
                    TextView meet_amount = (TextView) view.findViewById(R.id.meet_amount);
                    TextView content = (TextView) view.findViewById(R.id.content);
                    TextView promo_code = (TextView) view.findViewById(R.id.promo_code);
                    TextView date = (TextView) view.findViewById(R.id.date);
                    ImageView ico = (ImageView) view.findViewById(R.id.ico);
                    ImageView img_use = (ImageView) view.findViewById(R.id.img_use);
                    LinearLayout layout_right = (LinearLayout) view.findViewById(R.id.layout_right);
                    // Every footer coupon hides the used stamp and gets the orange icon and orange
                    // right-hand background.
                    img_use.setVisibility(View.GONE);
                    ico.setBackgroundResource(R.drawable.use_coupon_orange);
                    layout_right.setBackgroundResource(R.drawable.use_coupon_orangebg);
                    // The amount is formatted with 0 decimals and prefixed by the money string.
                    // The span then covers only index 0 to 1, the first character of that prefix,
                    // sized to 14dp in pixels.
                    SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.money) + AppUtil.formatDecimal(coupon.amount + "", 0));
                    builder.setSpan(new AbsoluteSizeSpan((int) (14 * AppUtil.getScreenDensity())), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    amount.setText(builder);
                    // meet_amount is cast to int before display, so 199.9 shows as 199. A value of
                    // zero or below leaves the line blank.
                    if (coupon.meet_amount > 0) {
                        meet_amount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf((int) coupon.meet_amount)));
                    } else {
                        meet_amount.setText("");
                    }
                    content.setText(coupon.goods_scope);
                    promo_code.setText(String.format(context.getResources().getString(R.string.goods_detail_coupon_item_promo_code), coupon.promo_code));
                    // Each date must contain '(' and ')'. The text between the first '(' and the
                    // last ')' is parsed with Long.valueOf and formatted as yyyy-MM-dd. An empty
                    // or null date leaves that side of the range as an empty string.
                    String beginDate = "";
                    if (!TextUtils.isEmpty(coupon.begin_date)) {
                        String finalString = coupon.begin_date;
                        finalString = finalString.substring(finalString.indexOf("(") + 1, finalString.lastIndexOf(")"));
                        beginDate = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(finalString));
                    }
                    String endDate = "";
                    if (!TextUtils.isEmpty(coupon.end_date)) {
                        String endString = coupon.end_date;
                        endString = endString.substring(endString.indexOf("(") + 1, endString.lastIndexOf(")"));
                        endDate = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(endString));
                    }

                    date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), beginDate, endDate));
                    // Only the right-hand panel reacts to taps. A scope of 0 opens TabActivity at
                    // tab 0. Scopes 1 to 3 open GoodsListActivity with scope_value as vendor_id,
                    // brand_id or goods_id. Scopes 4 and 5 open NewRechargeAndFlowActivity with
                    // the two flags swapped. Scope 6 opens SydaLioActivity with scope_value as
                    // STATE, and any other value does nothing.
                    layout_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (coupon.scope) {
                                case 0:
                                    context.startActivity(new Intent(context, TabActivity.class).putExtra("tabNum", 0));
                                    break;
                                case 1:
                                    context.startActivity(new Intent(context, GoodsListActivity.class).putExtra("vendor_id", coupon.scope_value));
                                    break;
                                case 2:
                                    context.startActivity(new Intent(context, GoodsListActivity.class).putExtra("brand_id", coupon.scope_value));
                                    break;
                                case 3:
                                    context.startActivity(new Intent(context, GoodsListActivity.class).putExtra("goods_id", coupon.scope_value));
                                    break;
                                case 4:
                                    context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "0").putExtra("FlowRecharge", "1"));
                                    break;
                                case 5:
                                    context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "1").putExtra("FlowRecharge", "0"));
                                    break;
                                case 6:
                                    context.startActivity(new Intent(context, SydaLioActivity.class).putExtra("STATE", coupon.scope_value));
                                    break;
                            }
                        }
                    });
                    listView.addFooterView(view);

                }
            }
        } else {
            // With no coupon-center entries, the detail coupons become real adapter rows. The
            // placeholder and title headers are added only when there are coupons, so an empty
            // list shows neither.
            params.height = (int) (360 * density);
            listView.setLayoutParams(params);
            // 列表
            CouponPopAdapter adapter = new CouponPopAdapter(context, true);
            listView.setAdapter(adapter);
            // 列表填充
            if (couponlist != null && couponlist.size() != 0) {
                adapter.getList().addAll(couponlist);
                // isSelectable false keeps the two header rows from taking item clicks.
                listView.addHeaderView(virtual, null, false);
                listView.addHeaderView(ListTile, null, false);
            }
            // This runs in both cases, so an empty couponlist still leaves a valid, empty adapter.
            adapter.notifyDataSetChanged();

        }


        // The more link opens the coupon center on tab 1 and does not dismiss this sheet.
        contentView.findViewById(R.id.linear_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, CouponCenterActivity.class).putExtra("tab", 1));
            }
        });
    }

    /**
     * Claims a coupon by posting a JSON body with CouponsAction setcouponsuser, the user's seller
     * id and the coupon code to the coupons endpoint. The callback casts context to SuperActivity,
     * so the context passed in must be one.
     */
    private void setcouponsuser(final Context context, final UserEntity user, final String couponCode, int tag) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("CouponsAction", "setcouponsuser");
            obj.put("seller_id", user.getSeller_id());
            obj.put("coupons_code", couponCode);

            AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.couponsUrl, ApiConstants.couponsPath,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int code, String rsp, Throwable error) {
                            ((SuperActivity) context).hideProgressDialog();
                            // The progress dialog is hidden first on every response. Success needs
                            // a parsed body whose Code equals "0000", and then the sheet closes.
                            // Otherwise the server Message is toasted, or the generic request
                            // error when the body did not parse or had no message.
                            BaseResponse entity = (IntegerResponse) JsonUtils.fromJson(rsp, IntegerResponse.class);
                            if (entity != null && !TextUtils.isEmpty(entity.Code) && entity.Code.equals("0000")) {
                                dismiss();
                            } else {
                                if (entity != null && !TextUtils.isEmpty(entity.Message)) {
                                    ((SuperActivity) context).showToast(entity.Message);
                                } else {
                                    ((SuperActivity) context).showToast(R.string.requesterror);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure while building the JSON lands here before anything is posted.
            e.printStackTrace();
        }
    }
}
