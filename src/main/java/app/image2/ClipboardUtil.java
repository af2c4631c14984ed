/*
 * Static helpers for copying text to the clipboard and for rounding and formatting prices as text.
 */
package app.image2;

import android.app.Activity;
import android.content.Context;

import com.selberix.asdsellerapk.MaisidiApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ClipboardUtil
{
    public static android.text.ClipboardManager clipboardManager;

    public static void copyText(Activity activity, String text)
    {
        copyTextWithToast(activity, text, true);
    }

    public static void copyTextWithToast(Activity activity, String text, boolean showToast)
    {
        // The manager is looked up from the first Activity passed in and kept in a static field
        // for all later calls.
        if (clipboardManager == null)
        {
            clipboardManager =
                    (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        clipboardManager.setText(text);

        if (showToast)
            MaisidiApplication.getInstance().handler.obtainMessage(0, "复制成功").sendToTarget();
    }


    public static double roundTo(double value, int scale)
    {
        // BigDecimal.valueOf works from the double's shortest decimal text, so 2.675 rounds to
        // 2.68 at scale 2, where the exact binary value would give 2.67.
        BigDecimal b = BigDecimal.valueOf(value);
        return b.setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static String formatPrice(double price)
    {
        return new DecimalFormat("##0.00").format(price);
    }


    /**
     * Whole numbers print without decimals (3.0 gives "3"), values with one decimal place print
     * one (3.5 gives "3.5"), others print two (3.25 gives "3.25"); the one-place test allows 1e-9
     * of floating-point error.
     */
    public static String formatDecimal(double price)
    {
        // Display decimal part only when necessary.
        if (price % 1 == 0)
            return String.valueOf((int)price);
        else if (Math.abs(price * 10 - Math.rint(price * 10)) < 1e-9)
            return new DecimalFormat("##0.0").format(price);
        return new DecimalFormat("##0.00").format(price);
    }
}
