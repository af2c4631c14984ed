package app.telemetry.core;

import android.content.Context;

import com.umeng.commonsdk.framework.UMLogDataProtocol;
import com.umeng.commonsdk.framework.UMWorkDispatch;

/**
 * Hands an event to the analytics SDK's work queue, to be handled by the given protocol.
 */
public class MessageSender {
    public static void send(Context context, int what, UMLogDataProtocol protocol, Object obj) {
        UMWorkDispatch.sendEvent(context, what, protocol, obj);
    }
}
