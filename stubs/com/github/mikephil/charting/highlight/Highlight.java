// Stand-in for the MPAndroidChart class of the same name, which no reachable registry serves;
// only the members this app calls.
package com.github.mikephil.charting.highlight;

/**
 * A selected value: the x index of its entry and the index of its data set. The app only passes it
 * along, so it has no getters.
 */
public class Highlight {

    final int xIndex;
    final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }
}
