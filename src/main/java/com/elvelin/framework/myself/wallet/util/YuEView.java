package com.elvelin.framework.myself.wallet.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import app.util.AppUtil;

import java.util.LinkedList;

import o.d.a.a;
import o.d.a.c_2;
import o.d.c.a.e_2;
import o.d.d.f.m_2;

import org.xclcharts.renderer.XEnum$HorizontalAlign;
import org.xclcharts.renderer.XEnum$LegendType;
import org.xclcharts.renderer.XEnum$Location;
import org.xclcharts.renderer.XEnum$RectType;
import org.xclcharts.renderer.XEnum$SliceLabelStyle;
import org.xclcharts.renderer.XEnum$VerticalAlign;

public class YuEView extends DemoView {

    private String TAG = "DountChart01View";

    /**
     * chart and lPieData are static, so every YuEView instance shares one chart and one slice
     * list.
     */
    public static a chart = new a();

    /**
     * chartDataSet only ever appends, so calling it again without clearing doubles the slices
     * shown.
     */
    public static LinkedList<c_2> lPieData = new LinkedList<c_2>();

    public YuEView(Context context) {
        super(context);
        initView();
    }

    public YuEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YuEView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Static and empty; the constructors call it, but it does no work.
     */
    public static void initView() {

    }

    //图表标注
    private void addAttrInfo() {
        Paint mPaintSubTitle = new Paint();
        mPaintSubTitle.setColor(Color.GRAY);
        mPaintSubTitle.setTextAlign(Paint.Align.CENTER);
        mPaintSubTitle.setTextSize(25);
        chart.r0().a(XEnum$Location.TOP, "九月的手机,", 0.3f, mPaintSubTitle);     //标题
        chart.r0().a(XEnum$Location.BOTTOM, "绝对不够......", 0.5f, mPaintSubTitle);

        Paint mPaintR = new Paint();
        mPaintR.setTextAlign(Paint.Align.CENTER);
        mPaintR.setTextSize(25);
        mPaintR.setColor(Color.rgb(191, 79, 75));                           //红色
        chart.r0().a(XEnum$Location.LEFT, "性能高!", 0.5f, mPaintR);          //左侧
        chart.r0().a(XEnum$Location.RIGHT, "诱惑大!", 0.5f, mPaintR);         //右侧

        Paint mPaintTL = new Paint();
        mPaintTL.setTextAlign(Paint.Align.CENTER);
        mPaintTL.setTextSize(25);
        mPaintTL.setColor(Color.rgb(242, 167, 69));                         //橙色
        chart.r0().a(XEnum$Location.BOTTOM, "一个肾,", 0.3f, mPaintTL);   //底部
    }

    /**
     * 向饼图1中添加数据
     */
    public static void chartDataSet(String sale_amount, double sale_accounts, int sale_color, //营收
                                    String traffic_amount, double traffic_accounts, int traffic_color,
                                    String give_amount, double give_accounts, int give_color,
                                    String reward_amount, double reward_accounts, int reward_color) {
        lPieData.add(new c_2("营收", sale_amount, sale_accounts, sale_color));
        lPieData.add(new c_2("补贴", traffic_amount, traffic_accounts, traffic_color));
        lPieData.add(new c_2("赠送", give_amount, give_accounts, give_color));
        lPieData.add(new c_2("红包", reward_amount, reward_accounts, reward_color));
    }

    /**
     * Each call adds another top title, so rendering twice shows it twice; any exception is
     * swallowed without a trace.
     */
    public static void chartRender(String subTitle) {
        try {
            //标题
            Paint mPaintTitle = new Paint();
            mPaintTitle.setColor(Color.BLACK);
            mPaintTitle.setTextAlign(Paint.Align.CENTER);
            // Scales 14 by screen density so the text keeps the same visual size on any screen.
            mPaintTitle.setTextSize(14 * AppUtil.getScreenDensity());
            chart.r0().a(XEnum$Location.TOP, "可用余额(元)", 0.3f, mPaintTitle);

            //设置数据
            chart.l0(lPieData);

            //副标题
            chart.w0(subTitle);

            //为副标题只定画笔,这里是使用的默认
            Paint mPaintSubTitle = chart.p0();
            mPaintSubTitle.setTextSize(14 * AppUtil.getScreenDensity());

            chart.b0(XEnum$SliceLabelStyle.HIDE);

            chart.T().setColor(Color.WHITE);

            m_2 legend = chart.n();

            legend.f();

            //设置图例显示类型
            legend.j(XEnum$LegendType.ROW);
            legend.i(XEnum$HorizontalAlign.CENTER);
            legend.k(XEnum$VerticalAlign.BOTTOM);

            legend.o();

            //如果用线形图例标签则形状有效
            legend.a().h(XEnum$RectType.RECT);

            chart.q0().setColor(Color.WHITE);
        } catch (Exception e) {

        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The chart must be given the new view size before drawing, or it keeps its old bounds.
        chart.C(w, h);
    }

    @Override
    public void render(Canvas canvas) {
        try {
            // Any render failure is only logged, so a bad slice shows as a blank view rather than
            // a crash.
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // 离开
            case MotionEvent.ACTION_UP:
                break;
        }

        // Returning true claims every touch stream, even though no action branch does anything.
        return true;
    }

    //触发监听
    private void triggerClick(float x, float y) {
        if (!chart.K())
            return;
        e_2 record = chart.e0(x, y);
        if (null == record) return;

        // record.b() is used as an index into lPieData, so the slice order must match the chart
        // data order.
        c_2 pData = lPieData.get(record.b());
        boolean isInvalite = true;
        for (int i = 0; i < lPieData.size(); ++i) {
            c_2 current = lPieData.get(i);
            if (i == record.b()) {
                if (current.h()) {
                    isInvalite = false;
                    break;
                } else {
                    current.m(true);
                }
            } else {
                current.m(false);
            }
        }
        // Skips the redraw when the tapped slice was already selected.
        if (!isInvalite) return;
        invalidate();
    }
}
