// Stand-in for the MPAndroidChart class of the same name, which no reachable registry serves;
// only the members this app calls.
package com.github.mikephil.charting.data;

/**
 * One value of a chart and the index of its x label.
 */
public class Entry {

    /**
     * Fixed once built, while MPAndroidChart's Entry has setVal.
     */
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
