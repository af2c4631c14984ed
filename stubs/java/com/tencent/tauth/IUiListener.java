// Stand-in for the QQ Open SDK's com.tencent.tauth.IUiListener (the SDK is not served here).
package com.tencent.tauth;

/** Receives the outcome of a QQ login, share or user-info request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
