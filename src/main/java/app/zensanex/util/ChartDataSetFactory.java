/*
 * Builds an MPAndroidChart line data set in which the line and its points share one fixed color.
 * The points are solid circles of radius 3 on a 2-wide line, with no value labels and no fill.
 */
package app.zensanex.util;

import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class ChartDataSetFactory {
    public static LineDataSet createLineDataSet(List<Entry> entryList, String label) {
        LineDataSet dataSet = new LineDataSet(entryList, label);
        int color = Color.parseColor("#009BDE");
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setLineWidth(2f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(false);
        // This text size does not show while setDrawValues(false) is in effect.
        dataSet.setValueTextSize(11f);
        dataSet.setDrawFilled(false);

        return dataSet;
    }
}
