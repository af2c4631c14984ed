/*
 * Starts QbSdk's X5 web engine setup and logs its two completion callbacks at verbose level; the
 * view callback also logs whether the X5 core is in use.
 */
package app.util;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

public class WebEngineInitializer {

    public static String tag = "h.a.a.m1.l0";

    
    public static String getTag() {
        return tag;
    }

    
    public static void initWebEngine(Context context) {
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5) {
                AppLog.verbose(getTag(), "onViewInitFinished: " + isX5);
            }

            @Override
            public void onCoreInitFinished() {
                AppLog.verbose("app", "onCoreInitFinished");
            }

        });
    }
}
