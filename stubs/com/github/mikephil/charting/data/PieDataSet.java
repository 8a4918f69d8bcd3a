// Stand-in for the MPAndroidChart class of the same name, which no reachable registry serves;
// only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a pie, one slice each, and the colours the slices take in turn.
 */
public class PieDataSet {

    final List<Entry> entries;
    final String label;
    /**
     * Empty by default, unlike MPAndroidChart's one default colour, so PieData then paints gray.
     */
    final List<Integer> colors = new ArrayList<Integer>();
    float sliceSpace;
    float selectionShift;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        if (colors != null)
            this.colors.addAll(colors);
    }
}
