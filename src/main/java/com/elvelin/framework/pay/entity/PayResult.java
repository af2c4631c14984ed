package com.elvelin.framework.pay.entity;

import android.text.TextUtils;

/**
 * Alipay's answer to PayTask.pay, given as "resultStatus={9000};memo={...};result={...}".
 * resultStatus: 9000 paid, 8000 being confirmed, 4000 failed, 6001 cancelled, 6002 network error.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String prefix = "resultStatus={";
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith(prefix) && resultParam.endsWith("}")) {
                resultStatus = resultParam.substring(prefix.length(), resultParam.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
