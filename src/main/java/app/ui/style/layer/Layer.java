package app.ui.style.layer;

/**
 * A drawing layer of the chart style (ChartDefaults' primary and secondary layers): its colour and
 * opacity.
 */
public class Layer {
    public int color;
    public int alpha = 255;
}
