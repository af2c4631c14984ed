// Stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask (the SDK is not served here).
// Sign-in is not rebuilt: authV2() answers "not authorised" (resultStatus 6001, no auth code),
// unless a test has set another answer with setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> testResult;

    public AuthTask(Activity activity) {
    }

    /** Answers with the keys resultStatus, memo and result, as Alipay's auth does. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (testResult != null) {
            result.putAll(testResult);
            return result;
        }
        result.put("resultStatus", "6001");
        result.put("memo", "授权未完成");
        result.put("result", "");
        return result;
    }

    /** For tests only: the answer authV2() gives from now on; null restores "not authorised". */
    public static void setResultForTest(Map<String, String> result) {
        testResult = result;
    }
}
