// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK is not served here).
// Billing is not rebuilt: pay() answers "not paid" (resultStatus 6001, the order was not paid),
// unless a test has set another answer with setResultForTest. A paid answer (9000) is first
// notified, as Alipay does, to the order's notify_url (out_trade_no, total_fee, trade_status).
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
        if (result != null && result.contains("resultStatus={9000}")) {
            notifyPaid(orderInfo);
        }
        return result != null ? result : NOT_PAID;
    }

    /** Posts the payment's notify to the notify_url of the order string. */
    private static void notifyPaid(String orderInfo) {
        java.util.Map<String, String> order = new java.util.HashMap<>();
        for (String pair : orderInfo.split("&")) {
            String[] field = pair.split("=", 2);
            order.put(field[0], field.length > 1 ? field[1] : "");
        }
        try {
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(order.get("notify_url")).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(("out_trade_no=" + java.net.URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                    + "&total_fee=" + order.get("total_fee") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            http.getResponseCode();
            http.disconnect();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /** For tests only: the answer pay() gives from now on; null restores "not paid". */
    public static void setResultForTest(String result) {
        testResult = result;
    }
}
