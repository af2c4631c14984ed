// Stand-in for the QQ Open SDK's com.tencent.connect.UserInfo (the SDK is not served here).
// No QQ profile is fetched: the request is reported to the listener as not gone through.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.Tencent;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.fail(listener, "QQ user info is not available");
    }
}
