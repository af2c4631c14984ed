package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Text drawing of the charts: the height of a paint's font, and text drawn with its baseline at
 * (x, y); multi-line text ("\n") is drawn line under line.
 */
public class TextPainter {

    private static final TextPainter INSTANCE = new TextPainter();

    public static TextPainter getInstance() {
        return INSTANCE;
    }

    public float getFontHeight(Paint paint) {
        if (paint == null) return 0;
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    public void drawText(Canvas canvas, Paint paint, String text, float x, float y) {
        if (canvas == null || paint == null || text == null || text.length() == 0) return;
        float lineHeight = getFontHeight(paint);
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, y + i * lineHeight, paint);
        }
    }
}
