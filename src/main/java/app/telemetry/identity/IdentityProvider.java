package app.telemetry.identity;

import android.content.Context;

import com.umeng.commonsdk.framework.UMLogDataProtocol;
import com.umeng.commonsdk.internal.b;

/**
 * The analytics SDK's internal data of this app, and the protocol that builds its report.
 */
public class IdentityProvider {

    private static IdentityProvider instance;
    private final b internal;

    private IdentityProvider(Context context) {
        internal = b.a(context);
    }

    public static synchronized IdentityProvider getInstance(Context context) {
        if (instance == null) instance = new IdentityProvider(context.getApplicationContext());
        return instance;
    }

    public UMLogDataProtocol buildInfo() {
        return internal.a();
    }
}
