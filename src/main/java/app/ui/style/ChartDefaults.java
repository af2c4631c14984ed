/*
 * Static, mutable chart defaults: a 100 by 100 base size, animation on, three durations that are
 * all 500, and two layer slots that stay null until assigned.
 */
package app.ui.style;

import app.ui.style.layer.Layer;

public class ChartDefaults {
    public static float baseWidth = 100;
    public static float baseHeight = 100;

    public static boolean animated = true;

    public static int durationShort = 500;
    public static int durationMedium = 500;
    public static int durationLong = 500;

    public static Layer primaryLayer;
    public static Layer secondaryLayer;
}
