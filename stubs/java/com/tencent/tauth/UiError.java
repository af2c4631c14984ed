// Stand-in for the QQ Open SDK's com.tencent.tauth.UiError (the SDK is not served here).
package com.tencent.tauth;

/** Why a QQ request did not go through. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
