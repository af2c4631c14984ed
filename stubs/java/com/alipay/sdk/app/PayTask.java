// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK is not served here).
// Billing is not rebuilt: pay() answers "not paid" (resultStatus 6001, the order was not paid),
// unless a test has set another answer with setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String NOT_PAID = "resultStatus={6001};memo={支付未完成};result={}";

    private static String testResult;

    public PayTask(Activity activity) {
    }

    /** Answers in Alipay's "resultStatus={..};memo={..};result={..}" form. */
    public String pay(String orderInfo, boolean showLoading) {
        String result = testResult;
        return result != null ? result : NOT_PAID;
    }

    /** For tests only: the answer pay() gives from now on; null restores "not paid". */
    public static void setResultForTest(String result) {
        testResult = result;
    }
}
