package app.telemetry;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.commonsdk.framework.UMLogDataProtocol;

import app.telemetry.core.MessageSender;
import app.telemetry.core.ProcessUtils;
import app.telemetry.core.TelemetryState;
import app.telemetry.identity.IdentityProvider;
import app.telemetry.common.log.Logger;

public class ProcessStarter {
    public static boolean started = false;

    public static synchronized void startAsync(final Context context) {
        try {
            if (context != null) {
                if (!started) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                String processName = ProcessUtils.getProcessName(context);
                                String packageName = context.getPackageName();
                                // Only the main process sends the internal report.
                                if (!TextUtils.isEmpty(processName)) {
                                    if (!TextUtils.isEmpty(packageName)) {
                                        if (processName.equals(packageName) && TelemetryState.isBusinessEnabled(context, UMLogDataProtocol.UMBusinessType.U_INTERNAL)) {
                                            MessageSender.send(context, 32777, IdentityProvider.getInstance(context).buildInfo(), null);
                                        }
                                    }
                                }
                            } catch (Throwable unused) {
                            }
                        }
                    }).start();
                    started = true;
                }
            }
        } catch (Throwable th) {
            Logger.d("internal", th.getMessage() + "");
        }
    }
}
