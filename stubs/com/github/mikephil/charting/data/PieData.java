// Stand-in for the MPAndroidChart class of the same name, which no reachable registry serves;
// only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

/**
 * A pie's x labels, its one data set, and how its value labels are written and drawn. The getters
 * are for PieChart.
 */
public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;
    private PercentFormatter formatter;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        this.formatter = formatter;
    }

    /** Size in dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public List<Entry> getEntries() {
        return dataSet.entries;
    }

    /** The colour of slice i; the data set's colours are used in turn. */
    public int getColor(int i) {
        List<Integer> colors = dataSet.colors;
        return colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size());
    }

    public String formatValue(float value) {
        // Without a formatter this gives Float's plain text, while MPAndroidChart falls back to
        // its default decimal formatter.
        return formatter == null ? String.valueOf(value) : formatter.getFormattedValue(value);
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
