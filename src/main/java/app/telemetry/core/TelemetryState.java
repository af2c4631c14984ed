package app.telemetry.core;

import android.content.Context;

import com.umeng.commonsdk.framework.UMEnvelopeBuild;
import com.umeng.commonsdk.framework.UMLogDataProtocol;

/**
 * The analytics SDK's send state: whether a business type may build its report now, whether
 * sending is switched on, and the values the server imprinted.
 */
public class TelemetryState {

    public static boolean isBusinessEnabled(Context context, UMLogDataProtocol.UMBusinessType type) {
        return UMEnvelopeBuild.isReadyBuild(context, type);
    }

    public static boolean isSendReady() {
        return UMEnvelopeBuild.getTransmissionSendFlag();
    }

    public static void setSendReady(boolean ready) {
        UMEnvelopeBuild.setTransmissionSendFlag(ready);
    }

    public static String readString(Context context, String key, String defValue) {
        return UMEnvelopeBuild.imprintProperty(context, key, defValue);
    }
}
