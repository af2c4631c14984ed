/*
 * Draws a donut chart through one static DountChart and one static slice list, so every YuEView
 * instance shows the same chart and data. Callers fill the four slices with chartDataSet, then
 * call chartRender to hand the list to the chart and set the centre text, title, legend and
 * paints. onSizeChanged gives the chart the view's size, and render draws it onto the canvas.
 * Slice order in lPieData is the index that a click position maps back to.
 */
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

import org.xclcharts.chart.DountChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.event.click.ArcPosition;
import org.xclcharts.renderer.plot.PlotLegend;

import org.xclcharts.renderer.XEnum$HorizontalAlign;
import org.xclcharts.renderer.XEnum$LegendType;
import org.xclcharts.renderer.XEnum$Location;
import org.xclcharts.renderer.XEnum$RectType;
import org.xclcharts.renderer.XEnum$SliceLabelStyle;
import org.xclcharts.renderer.XEnum$VerticalAlign;

public class YuEView extends DemoView {

    private String TAG = "DountChart01View";

    /**
     * Static and shared by every instance and by the static chartDataSet and chartRender; the most
     * recent onSizeChanged from any instance decides its range.
     */
    public static DountChart chart = new DountChart();

    /**
     * chartDataSet replaces the slices on each call.
     */
    public static LinkedList<PieData> lPieData = new LinkedList<PieData>();

    /**
     * Static like the chart, so the top title is added once for the class rather than once per
     * view; repeated chartRender calls therefore don't stack duplicate titles on the shared chart.
     */
    private static boolean titleAdded = false;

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
     * Has no body, so the constructor calls to it do nothing.
     */
    public static void initView() {

    }

    //图表标注
    private void addAttrInfo() {
        // Adds fixed annotations around the plot: grey text at top and bottom, red at left and
        // right, orange at the bottom. Each group uses its own Paint with centred 25 px text.
        Paint mPaintSubTitle = new Paint();
        mPaintSubTitle.setColor(Color.GRAY);
        mPaintSubTitle.setTextAlign(Paint.Align.CENTER);
        mPaintSubTitle.setTextSize(25);
        chart.getPlotAttrInfo().addAttributeInfo(XEnum$Location.TOP, "九月的手机,", 0.3f, mPaintSubTitle);     //标题
        chart.getPlotAttrInfo().addAttributeInfo(XEnum$Location.BOTTOM, "绝对不够......", 0.5f, mPaintSubTitle);

        Paint mPaintR = new Paint();
        mPaintR.setTextAlign(Paint.Align.CENTER);
        mPaintR.setTextSize(25);
        mPaintR.setColor(Color.rgb(191, 79, 75));                           //红色
        chart.getPlotAttrInfo().addAttributeInfo(XEnum$Location.LEFT, "性能高!", 0.5f, mPaintR);          //左侧
        chart.getPlotAttrInfo().addAttributeInfo(XEnum$Location.RIGHT, "诱惑大!", 0.5f, mPaintR);         //右侧

        Paint mPaintTL = new Paint();
        mPaintTL.setTextAlign(Paint.Align.CENTER);
        mPaintTL.setTextSize(25);
        mPaintTL.setColor(Color.rgb(242, 167, 69));                         //橙色
        // A second BOTTOM entry, this time at 0.3 where the grey one sits at 0.5, so both appear
        // on the bottom edge.
        chart.getPlotAttrInfo().addAttributeInfo(XEnum$Location.BOTTOM, "一个肾,", 0.3f, mPaintTL);   //底部
    }

    /**
     * 向饼图1中添加数据
     */
    public static void chartDataSet(String sale_amount, double sale_accounts, int sale_color, //营收
                                    String traffic_amount, double traffic_accounts, int traffic_color,
                                    String give_amount, double give_accounts, int give_color,
                                    String reward_amount, double reward_accounts, int reward_color) {
        // Clearing first makes each call replace the four slices instead of appending; after it
        // the list always holds exactly four, at indexes 0 营收, 1 补贴, 2 赠送, 3 红包.
        lPieData.clear();
        // Each slice gets a fixed Chinese key plus the caller's amount text, numeric value and
        // colour.
        lPieData.add(new PieData("营收", sale_amount, sale_accounts, sale_color));
        lPieData.add(new PieData("补贴", traffic_amount, traffic_accounts, traffic_color));
        lPieData.add(new PieData("赠送", give_amount, give_accounts, give_color));
        lPieData.add(new PieData("红包", reward_amount, reward_accounts, reward_color));
    }

    /**
     * The top title is added only on the first call; any exception is
     * swallowed without a trace.
     */
    public static void chartRender(String subTitle) {
        try {
            //标题
            Paint mPaintTitle = new Paint();
            mPaintTitle.setColor(Color.BLACK);
            mPaintTitle.setTextAlign(Paint.Align.CENTER);
            // Text size is 14 scaled by AppUtil's screen density, e.g. density 3 gives 42 px.
            mPaintTitle.setTextSize(14 * AppUtil.getScreenDensity());
            // The flag is checked and set inside the try, so an exception thrown before this point
            // leaves the title unadded and lets a later call try again.
            if (!titleAdded) {
                chart.getPlotAttrInfo().addAttributeInfo(XEnum$Location.TOP, "可用余额(元)", 0.3f, mPaintTitle);
                titleAdded = true;
            }

            //设置数据
            chart.setDataSource(lPieData);

            //副标题
            chart.setCenterText(subTitle);

            //为副标题只定画笔,这里是使用的默认
            Paint mPaintSubTitle = chart.getCenterTextPaint();
            // Adjusts the chart's own centre-text paint in place to the same 14 × density size as
            // the title.
            mPaintSubTitle.setTextSize(14 * AppUtil.getScreenDensity());

            // Slice labels are hidden, so the bottom legend is what names the four slices.
            chart.setLabelStyle(XEnum$SliceLabelStyle.HIDE);

            chart.getLabelPaint().setColor(Color.WHITE);

            PlotLegend legend = chart.getPlotLegend();

            legend.show();

            //设置图例显示类型
            legend.setType(XEnum$LegendType.ROW);
            // Together with ROW, this lays the legend out as one centred row along the bottom.
            legend.setHorizontalAlign(XEnum$HorizontalAlign.CENTER);
            legend.setVerticalAlign(XEnum$VerticalAlign.BOTTOM);

            legend.showBox();

            //如果用线形图例标签则形状有效
            legend.getBox().setBorderRectType(XEnum$RectType.RECT);

            // Sets the donut's inner paint to white.
            chart.getInnerPaint().setColor(Color.WHITE);
        } catch (Exception e) {

        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the shared chart's drawing range equal to this view's new width and height.
        chart.setChartRange(w, h);
    }

    @Override
    public void render(Canvas canvas) {
        try {
            // An exception while drawing is logged under TAG instead of thrown, so the view skips
            // that frame rather than failing.
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // None of the cases below acts, and returning true reports every event as handled, so this
        // view keeps receiving the rest of each gesture.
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

        return true;
    }

    //触发监听
    private void triggerClick(float x, float y) {
        // Does nothing unless the chart is listening for item clicks and a slice lies under (x,
        // y).
        if (!chart.getListenItemClickStatus())
            return;
        ArcPosition record = chart.getPositionRecord(x, y);
        if (null == record) return;

        // record.getDataID() is used as an index into lPieData, so the slice order must match the chart
        // data order.
        PieData pData = lPieData.get(record.getDataID());
        // Selects the hit slice and deselects the others in index order. If the hit slice is
        // already selected, the loop stops there with no redraw. For example, a tap on slice 2
        // when it is selected clears slices 0 and 1, breaks at 2, leaves slice 3 as it was, and
        // skips invalidate().
        boolean isInvalite = true;
        for (int i = 0; i < lPieData.size(); ++i) {
            PieData current = lPieData.get(i);
            if (i == record.getDataID()) {
                if (current.getSelected()) {
                    isInvalite = false;
                    break;
                } else {
                    current.setSelected(true);
                }
            } else {
                current.setSelected(false);
            }
        }
        if (!isInvalite) return;
        invalidate();
    }
}
