/*
 * A coin view that shows the given drawable as its background. setLocation gives it a random
 * square size of 50 to 60 dp in pixels, places it by left and top margins in a FrameLayout, and
 * leaves it hidden.
 */
package com.elvelin.framework.privatemonery.entity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.AppUtil;
import app.util.RandomUtils;

/***
 * 金币
 ***/
public class GoldImage extends TextView {
    public GoldImage(Context context, int res) {
        super(context);
        setBackgroundResource(res);
    }

    public void setLocation(int index, int x, int y) {
        // 随机 50~60dp 的尺寸
        int wdp = (int) (RandomUtils.randomInRange(50, 60) * AppUtil.getScreenDensity());
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(wdp, wdp);
        tlp.gravity = Gravity.LEFT;
        tlp.leftMargin = x;
        tlp.topMargin = y;

        setVisibility(View.INVISIBLE);
        super.setLayoutParams(tlp);
    }
}
