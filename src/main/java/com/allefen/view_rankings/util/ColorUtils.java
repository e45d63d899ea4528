/*
 * Colour helpers for charts: a gradient blended between two colours, an in-place reordering that
 * swaps alternate mirror pairs, and a fixed palette of ARGB ints.
 */
package com.allefen.view_rankings.util;

public class ColorUtils {

    /**
     * Fractions run i/count, so colorTo itself is never reached; for count 4 they are 0, 0.25, 0.5
     * and 0.75.
     */
    public static int[] generateGradients(int colorFrom, int colorTo, int count) {
        if (count == 0) {
            return new int[0];
        }
        int[] itemColors = new int[count];
        for (int i = 0; i < count; i++) {
            itemColors[i] = androidx.core.graphics.ColorUtils.blendARGB(colorFrom, colorTo, (float) i / (float) count);
        }
        return itemColors;
    }

    /**
     * Mutates and returns the same array. Length 6 swaps only indexes 1 and 4; length 5 swaps only
     * 0 and 4.
     */
    public static int[] revertColors(int[] list) {
        boolean even = list.length % 2 == 0;
        for (int i = 0; i < list.length / 2; i++) {
            if (i % 2 == (even ? 1 : 0)) {
                int aux = list[i];
                list[i] = list[list.length - i - 1];
                list[list.length - i - 1] = aux;
            }
        }
        return list;
    }

    /**
     * Builds a new array on each call, so callers may change it freely.
     */
    public static int[] genericChartColours() {
        return new int[]{-14850049, -16718369, -16736769, -16728065, -10027130, -8593650, -11031296, -16737938, -11008,
                -16128, -552960, -48640, -65417, -589585, -6356737, -16777112, -10053121, -10042113, -10036737,
                -4132626, -4980797, -5183372, -8469958, -12993129, -6554, -9882, -542109, -29594, -39251, -564238,
                -3905793, -13224267, -15380801, -16747316, -16736290, -16724795, -11284627, -10176501, -12550144,
                -16751031, -1655040, -2842880, -3377408, -3394816, -3407777, -3931970, -9568077, -16777190};
    }
}
