/*
 * Parses the map returned by an Alipay authorisation into fields. The top-level resultStatus,
 * result and memo keys are copied as they are. The result string is then split on '&', and the
 * alipay_open_id, auth_code and result_code pairs are extracted, with surrounding quotes
 * optionally removed. Getters return null for anything absent.
 */
package app.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's answer to an authorisation (AuthTask.authV2): resultStatus ("9000" = done), and from
 * the result string the result_code ("200" = success) and auth_code.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /**
     * @param removeBrackets whether the values in result come wrapped in quotes to drop
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
        if (result == null) return;
        for (String value : result.split("&")) {
            // Keys are matched by prefix, so a key that merely begins with one of these names also
            // matches, and a later pair with the same prefix overwrites an earlier one.
            if (value.startsWith("alipay_open_id")) {
                alipayOpenId = valueOf(value, removeBrackets);
            } else if (value.startsWith("auth_code")) {
                authCode = valueOf(value, removeBrackets);
            } else if (value.startsWith("result_code")) {
                resultCode = valueOf(value, removeBrackets);
            }
        }
    }

    private static String valueOf(String pair, boolean removeBrackets) {
        int eq = pair.indexOf('=');
        // A pair without '=' yields an empty value. For example, auth_code="abc" gives "abc" with
        // its quotes, or abc when removeBrackets is true.
        String value = eq < 0 ? "" : pair.substring(eq + 1);
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
