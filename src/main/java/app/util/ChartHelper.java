package app.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the commission line charts: one line per title, one point per x label.
 */
public class ChartHelper {

    /** Line colours, one per series in turn. */
    private static final int[] COLORS = {
            Color.parseColor("#009BDE"), Color.parseColor("#FF6A3C"),
            Color.parseColor("#4CAF50"), Color.parseColor("#9C27B0")};

    /**
     * A display-only line chart. values[i] is the series named titles[i]; values[i][j] is its point
     * at the label xTitles[j].
     */
    public static View createChartView(Context context, String[] titles, double[][] values, String[] xTitles) {
        LineChart chart = new LineChart(context);
        chart.setDrawGridBackground(false);
        chart.setDescription("");
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setGridColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMinValue(0f);
        leftAxis.setTextColor(Color.parseColor("#999999"));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        chart.getAxisRight().setEnabled(false);

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        for (int i = 0; i < values.length; i++) {
            List<Entry> entries = new ArrayList<Entry>();
            for (int j = 0; j < values[i].length; j++) {
                entries.add(new Entry((float) values[i][j], j));
            }
            LineDataSet dataSet = new LineDataSet(entries, i < titles.length ? titles[i] : "");
            int color = COLORS[i % COLORS.length];
            dataSet.setColor(color);
            dataSet.setCircleColor(color);
            dataSet.setLineWidth(2f);
            dataSet.setCircleRadius(3f);
            dataSet.setDrawCircleHole(false);
            dataSet.setValueTextSize(10f);
            dataSets.add(dataSet);
        }
        chart.setData(new LineData(xTitles, dataSets));
        chart.getLegend().setForm(Legend.LegendForm.LINE);
        chart.animateX(1000);
        return chart;
    }
}
