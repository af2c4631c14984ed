// Stand-in for the QQ Open SDK's com.tencent.connect.common.Constants (the SDK is not served here).
package com.tencent.connect.common;

public class Constants {
    /** Request code of a QQ share result (the code the app's screens hand to handleResultData). */
    public static final int REQUEST_QQ_SHARE = 10103;
    /** Result code of a finished QQ screen. */
    public static final int ACTIVITY_OK = -1;
}
