package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selberix.asdsellerapk.wxapi.WXEntryActivity;

import app.util.PrefsManager;
import app.util.PrefsStore;
import app.util.UserEntityStore;

/**
 * Signs the user out: drops the saved login (so the launcher no longer skips the form) and
 * returns to the login screen on a fresh task.
 */
public final class LogoutHelper {

    /** Preference keys of the saved login, written by AppUtil.saveUserInfo at login. */
    private static final String[] LOGIN_KEYS = {
            "userid", "euserName", "usertype", "epwd", "euserId", "dt_seller_type", "qq_openid", "is_pass",
            "seller_id", UserEntityStore.KEY
    };

    private LogoutHelper() {
    }

    public static void logout(Context context) {
        android.content.SharedPreferences.Editor editor = PrefsManager.getInstance().getPrefs().edit();
        for (String key : LOGIN_KEYS) {
            editor.remove(key);
        }
        editor.apply();
        PrefsStore.reset();

        Intent intent = new Intent(context, WXEntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
