/*
 * Runs the WeChat OAuth login chain for the current seller. requestAccessToken builds the token
 * URL from the authorization code. fetchAccessToken's callback calls fetchUserInfo with the
 * returned token and openid, and fetchUserInfo's callback builds a WeiXinUserEntity and calls
 * bindWeixinUser to post it to the seller service. Each step shows its own progress dialog and
 * hides it on response, so context must be a SuperActivity. The listener fires only when the final
 * bind succeeds; an empty parse at any step stops the chain silently.
 */
package com.elvelin.framework.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.wxapi.response.AccessTokenResponse;
import com.selberix.b2bapp.wxapi.response.UserInfoResponse;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

public class WechatAuthTask {
    public Context context;
    /**
     * Snapshot from the constructor; only its seller id is used, as user_id in the bind request.
     */
    public UserEntity userEntity;
    /**
     * May be null; bindWeixinUser checks for that before calling it.
     */
    public OnWechatAuthListener listener;
    public interface OnWechatAuthListener{
        void onAuthSuccess();
    }

    public WechatAuthTask(Context context,OnWechatAuthListener listener) {
        this.context = context;
        userEntity = UserEntityStore.loadUserEntity();
        this.listener = listener;
    }

    public void requestAccessToken(String code){
        // The code is concatenated into the query string as it is, without URL encoding.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code";
        fetchAccessToken(url);
    }

    public final void fetchUserInfo(String url) {
        ((SuperActivity)context).showProgressDialog(R.string.loading);
        AsyncHttpUtils.getInstance().get2(url, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                ((SuperActivity)context).hideProgressDialog();
                // A null parse result stops the chain after the dialog is hidden, with no toast.
                UserInfoResponse response = JsonUtils.fromJson(content, UserInfoResponse.class);
                if (response == null)
                    return;
                try {
                    WeiXinUserEntity userEntity = new WeiXinUserEntity();
                    userEntity.setCity(response.city);
                    // Turns escaped "\/" sequences in the avatar URL into plain slashes.
                    userEntity.setHeadimgurl(response.headimgurl.replace("\\/", "/"));
                    // The nickname's chars are turned back into bytes as ISO-8859-1 and decoded as
                    // UTF-8, which recovers UTF-8 text that was decoded with the wrong charset,
                    // before it is passed to AppUtil.encodeNonLatin.
                    userEntity.setNickname(AppUtil.encodeNonLatin(new String(response.nickname.getBytes("ISO-8859-1"), "utf-8")));
                    userEntity.setOpenid(response.openid);
                    userEntity.setProvince(response.province);
                    userEntity.setSex(response.sex);
                    userEntity.setUnionid(response.unionid);
                    bindWeixinUser(userEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void fetchAccessToken(String url) {
        ((SuperActivity)context).showProgressDialog(R.string.loading);
        AsyncHttpUtils.getInstance().get2(url, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                ((SuperActivity)context).hideProgressDialog();
                AccessTokenResponse response = JsonUtils.fromJson(content, AccessTokenResponse.class);
                if (response == null)
                    return;
                // Passes the token and openid from this response into the user-info URL unencoded.
                String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + response.access_token + "&openid=" + response.openid;
                fetchUserInfo(url);
            }
        });
    }

    public final void bindWeixinUser(WeiXinUserEntity userEntity) {
        ((SuperActivity) context).showProgressDialog(R.string.loading);
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("sellerAction", "set_seller_weixin");
        // user_id and sex are parsed into JSON numbers. A non-numeric value throws
        // NumberFormatException before the request, outside any try, while the progress dialog is
        // already showing.
        jsonObj.addProperty("user_id", Integer.valueOf(this.userEntity.seller_id));
        jsonObj.addProperty("sex", Integer.valueOf(userEntity.getSex()));
        jsonObj.addProperty("nickname", userEntity.getNickname());
        jsonObj.addProperty("wx_unionid", userEntity.getUnionid());
        jsonObj.addProperty("wx_openid", userEntity.getOpenid());
        jsonObj.addProperty("province", userEntity.getProvince());
        jsonObj.addProperty("headimgurl", userEntity.getHeadimgurl());
        jsonObj.addProperty("city", userEntity.getCity());
        // Sends an empty weixin field and marks the binding as WeChat-authorised with wx_auth "1".
        jsonObj.addProperty("weixin", "");
        jsonObj.addProperty("wx_auth", "1");
        AsyncHttpUtils.getInstance().post2(jsonObj.toString(), ApiConstants.SELLER_SERVICE, ApiConstants.SELLER_ENDPOINT, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    ((SuperActivity) context).hideProgressDialog();
                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        if(listener != null)
                            listener.onAuthSuccess();
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        ((SuperActivity) context).showToast(response.Message);
                    } else {
                        ((SuperActivity) context).showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
