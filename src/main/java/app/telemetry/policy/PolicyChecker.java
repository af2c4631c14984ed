package app.telemetry.policy;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Reports may be sent only once the analytics SDK has been initialised (which the app does only
 * after the user accepted the privacy policy).
 */
public class PolicyChecker {
    public static boolean isAllowed(Context context) {
        return context != null && UMConfigure.getInitStatus();
    }
}
