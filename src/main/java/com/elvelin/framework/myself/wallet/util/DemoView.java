/*
 * Chart view base that passes each of its three constructors straight to ChartView. It also
 * supplies two default padding sets, converted from dip to pixels for the current context.
 */
package com.elvelin.framework.myself.wallet.util;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.common.DensityUtil;

import org.xclcharts.view.ChartView;

public class DemoView extends ChartView {

    public DemoView(Context context) {
        super(context);
    }

    public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns four pixel values converted from 40, 60, 20 and 40 dip, in that order.
     */
    public int[] getBarLnDefaultSpadding() {
        return new int[]{DensityUtil.dip2px(getContext(), 40.0F), DensityUtil.dip2px(getContext(), 60.0F), DensityUtil.dip2px(getContext(), 20.0F),
                DensityUtil.dip2px(getContext(), 40.0F)};
    }

    /**
     * Pie padding uses 20 dip in three slots but 65 dip in the second slot.
     */
    public int[] getPieDefaultSpadding() {
        int[] ret = new int[4];
        ret[0] = DensityUtil.dip2px(getContext(), 20.0F);
        ret[1] = DensityUtil.dip2px(getContext(), 65.0F);
        ret[2] = DensityUtil.dip2px(getContext(), 20.0F);
        ret[3] = DensityUtil.dip2px(getContext(), 20.0F);
        return ret;
    }

    /**
     * Only delegates; YuEView overrides this again to pass the new size to its chart.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
