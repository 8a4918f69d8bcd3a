// Stand-in for the MPAndroidChart class of the same name, which no reachable registry serves;
// only the members this app calls. The colours are this stand-in's own.
package com.github.mikephil.charting.utils;

/**
 * Ready-made colour lists for chart slices.
 */
public class ColorTemplate {

    /** Pale colours, so that grey value labels stay readable on them. */
    public static final int[] VORDIPLOM_COLORS = {
            0xFFB9E4B0, 0xFFFFDDA8, 0xFFB8D8F2, 0xFFF5C0C8, 0xFFE3D0F0
    };

    public static final int[] JOYFUL_COLORS = {
            0xFFE8596E, 0xFFFFA84A, 0xFFF7D84B, 0xFF5CC98A, 0xFF4A9FE8
    };

    public static final int[] COLORFUL_COLORS = {
            0xFFC0392B, 0xFFE67E22, 0xFF27AE60, 0xFF2980B9, 0xFF8E44AD
    };

    public static final int[] LIBERTY_COLORS = {
            0xFFCFE8E4, 0xFF9CCFC7, 0xFF6BB3AA, 0xFF3F8F86, 0xFF226B63
    };

    public static final int[] PASTEL_COLORS = {
            0xFFD7C9E8, 0xFFC9DDE8, 0xFFD9E8C9, 0xFFE8E0C9, 0xFFE8C9D2
    };

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
