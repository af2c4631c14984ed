// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData (not served here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** The x labels of a LineChart and its lines. */
public class LineData {
    private final String[] xVals;
    private final List<ILineDataSet> dataSets;

    public LineData(String[] xVals, List<ILineDataSet> dataSets) {
        this.xVals = xVals != null ? xVals : new String[0];
        this.dataSets = dataSets != null ? dataSets : new ArrayList<ILineDataSet>();
    }

    public String[] getXVals() {
        return xVals;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }
}
