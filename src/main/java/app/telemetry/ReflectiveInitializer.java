package app.telemetry;

import android.content.Context;

import app.telemetry.common.ModeConfig;
import app.telemetry.policy.PolicyChecker;

import java.lang.reflect.Method;

public class ReflectiveInitializer {
    public static Method initMethod = null;
    public static Class<?> targetClass = null;

    static {
        try {
            targetClass = Class.forName("");
            if (targetClass != null) {
                initMethod = targetClass.getDeclaredMethod("initAndSendInternal", Context.class);
            }
        } catch (Throwable unused) {
        }
    }

    // Mode 1 uses the built-in starter; any other mode calls the reflectively resolved entry point.
    public static void initialize(Context context) {
        if (context != null) {
            if (PolicyChecker.isAllowed(context)) {
                if (ModeConfig.mode == 1) {
                    ProcessStarter.startAsync(context);
                    return;
                }
                try {
                    if (targetClass != null) {
                        if (initMethod != null) {
                            initMethod.invoke(targetClass, new Object[]{context});
                        }
                    }
                } catch (Throwable unused) {
                }
            }
        }
    }
}
