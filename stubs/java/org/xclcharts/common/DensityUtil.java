// Stand-in for XCL-Charts' org.xclcharts.common.DensityUtil (XCL-Charts is not served here).
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {
    /** dp to whole pixels on this screen. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
