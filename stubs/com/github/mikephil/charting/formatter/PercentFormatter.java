// Stand-in for the MPAndroidChart class of the same name, which no reachable registry serves;
// only the members this app calls.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/**
 * Writes a value as a percentage with one decimal, e.g. 25 as "25.0 %".
 */
public class PercentFormatter {

    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
