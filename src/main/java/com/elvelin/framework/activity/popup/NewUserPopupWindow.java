/*
 * Full-screen popup that shows the image of the first Data entry and, when tapped, posts a state
 * update for this popup before opening the coupon screen. On load, the rounded view is sized to
 * 350dp wide at the bitmap's aspect ratio, placed just above center, and the close button is
 * revealed. A tap calls updateWindowState, which sends the stored user id, the popup's id and
 * type, and state "0". Only a "0000" reply opens MyCouPonActivity and dismisses; any other reply
 * shows a toast. Close dismisses with no request or broadcast, and no custom dismiss listener
 * exists here.
 */
package com.elvelin.framework.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mycoupon.activity.MyCouPonActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONObject;

/**
 * 首页弹窗
 */
public class NewUserPopupWindow extends PopupWindow {

    public NewUserPopupWindow(final Context context, final PopupTypeEntity entity) {
        super(context);
        View convertView = LayoutInflater.from(context).inflate(R.layout.popup_home_newuser, null);
        setContentView(convertView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());

        final int screenHeight = AppUtil.getScreenSize()[1];
        final ImageView closeView = (ImageView) convertView.findViewById(R.id.close);
        final ImageView tempImage = (ImageView) convertView.findViewById(R.id.imgcontent);
        final RoundedImageView imageView = (RoundedImageView) convertView.findViewById(R.id.imguser);
        // Only the first Data entry is used, so Data must be non-empty at construction.
        ImageLoader.getInstance().displayImage(entity.Data.get(0).img, tempImage, ImageLoader2.buildSimpleOptions(R.drawable.transparent, 0), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    int w = (int) (350 * AppUtil.getScreenDensity());
                    // With density 2, w = 700 px, and a 1000x500 bitmap gives h = 700 * 500 / 1000
                    // = 350 px.
                    int h = (int) ((float) w * bitmap.getHeight() / bitmap.getWidth());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // The margin is 40% of the free height. For a 1600 px screen and h = 350,
                    // (1250) * 0.4 = 500 px.
                    params.setMargins(0, (int) ((screenHeight - h) * 0.8 / 2), 0, 0);
                    imageView.setLayoutParams(params);
                    imageView.setImageDrawable(new BitmapDrawable(bitmap));

                    closeView.setVisibility(View.VISIBLE);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap posts a new request, so taps made before a reply arrives send repeated
                // updates.
                updateWindowState(entity.window_type_id,entity.window_type,context);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close neither calls the server nor broadcasts; the popup just goes away.
                dismiss();
            }
        });
    }

    // 更新弹窗是否领取状态
    private void updateWindowState(String window_type_id, String window_type, Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The user id falls back to "0" when no id is stored under userid.
            jsonObject.put("seller_id", PrefsManager.getInstance().getPrefs().getString("userid", "0"));
            jsonObject.put("window_type_id", window_type_id);
            jsonObject.put("window_type", window_type);
            // state is always sent as the string "0" from this popup.
            jsonObject.put("state", "0");

            // The request runs asynchronously, and its reply is handled in the listener below,
            // which decides whether the popup closes.
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.ACTION_UPDATE_WINDOW_STATE, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String res, Throwable error) {
                    BaseResponse response = JsonUtils.fromJson(res, BaseResponse.class);
                    // Only Code "0000" opens the coupon page and dismisses; any other reply, or a
                    // reply that cannot be parsed, leaves the popup open and shows a message.
                    if (null != response && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // The coupon screen opens first, then this popup dismisses.
                        context.startActivity(new Intent(context, MyCouPonActivity.class));
                        dismiss();
                    } else {
                        // The server's Message is shown when present; otherwise a fixed retry text
                        // is shown.
                        if (null != response && !TextUtils.isEmpty(response.Message)) {
                            Toast.makeText(context, response.Message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the body or starting the call is only printed, so the user
            // sees no message and the popup stays open.
            e.printStackTrace();
        }
    }
}
