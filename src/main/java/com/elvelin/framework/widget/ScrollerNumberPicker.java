/*
 * Draws the entries of one list as a wheel: entry i sits (i - selected) rows from the centre,
 * shifted by offset while the user drags. ACTION_MOVE adds the finger's movement to offset, clamps
 * it at the ends and reports the entry now nearest the centre. ACTION_UP or CANCEL makes that
 * entry the selected one, resets offset to 0 and reports it as final. setData and setDefault also
 * reset offset, and neither of them calls the listener.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical wheel of texts (one column of the province/city/county picker): the entry in the
 * middle is the selected one. Dragging calls OnSelectListener.selecting with the entry under the
 * middle; when the finger is lifted the wheel snaps to the nearest entry and calls endSelect.
 */
public class ScrollerNumberPicker extends View {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    private static final int SHOW_COUNT = 5;

    private ArrayList<String> data = new ArrayList<String>();
    private int selected;
    /** drag offset in pixels, added to the selected entry's position */
    private float offset;
    private float lastY;
    private OnSelectListener onSelectListener;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        normalPaint.setTextSize(14 * sp);
        normalPaint.setColor(Color.parseColor("#999999"));
        normalPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(16 * sp);
        selectedPaint.setColor(Color.parseColor("#333333"));
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public void setData(ArrayList<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        // A new, shorter list keeps the current index only if it still fits; otherwise the wheel
        // starts at the first entry.
        if (selected >= this.data.size()) selected = 0;
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        // An index outside the list is ignored, and the current selection stays.
        if (index < 0 || index >= data.size()) return;
        selected = index;
        offset = 0;
        invalidate();
    }

    public int getListSize() {
        return data.size();
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        return selected < data.size() ? data.get(selected) : "";
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    private float rowHeight() {
        // Five rows share the view's height. Before layout, when the height is still 0, a row is
        // 2.5 times the selected text size.
        return getHeight() > 0 ? getHeight() / (float) SHOW_COUNT : selectedPaint.getTextSize() * 2.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wished height is five such rows, so when no height is imposed, a laid-out row is
        // also 2.5 times the selected text size.
        int height = resolveSize((int) (selectedPaint.getTextSize() * 2.5f * SHOW_COUNT), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * row + offset;
            // Entries more than a row outside the view are not drawn; the one-row margin still
            // lets a partly visible entry show.
            if (y < -row || y > getHeight() + row) continue;
            Paint paint = Math.abs(y - centerY) < row / 2 ? selectedPaint : normalPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's vertical middle on y, so
            // each entry is centred in its row.
            canvas.drawText(data.get(i), x, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    private int indexAtCenter() {
        // A positive offset (a downward drag) brings earlier entries to the centre. Example:
        // selected 5, row 40px, offset 50: round(1.25) = 1, so entry 4 is at the centre. The
        // result is kept within the list's bounds.
        int index = selected - Math.round(offset / rowHeight());
        return Math.max(0, Math.min(data.size() - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // No scrolling past the first or the last entry.
                float row = rowHeight();
                // Example: 10 entries, selected 2, row 40px: offset stays between -280 (entry 9
                // centred) and 80 (entry 0 centred).
                offset = Math.min(offset, selected * row);
                offset = Math.max(offset, -(data.size() - 1 - selected) * row);
                invalidate();
                if (onSelectListener != null) {
                    int index = indexAtCenter();
                    onSelectListener.selecting(index, data.get(index));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = indexAtCenter();
                offset = 0;
                invalidate();
                if (onSelectListener != null) onSelectListener.endSelect(selected, data.get(selected));
                break;
            default:
                break;
        }
        return true;
    }
}
