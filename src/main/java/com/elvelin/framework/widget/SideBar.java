/*
 * Draws a vertical column of index labels, each in an equal slice of the view's height, and turns
 * the finger's position into a slice index. Touch handling stores the touched index in choose and
 * invalidates, and onDraw reads choose to highlight that entry, so that field is the state the two
 * methods share. The listener and the preview TextView are optional and are called only when the
 * touched index changes.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter index at the side of the city list: touching a letter reports it to the
 * OnTouchingLetterChangedListener and shows it big in the given TextView until the finger is
 * lifted. The letters are the list getA_Z() (A to Z until the caller replaces them).
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Returned as is by getA_Z, so callers edit this very list. Drawing and touch mapping both
     * read its current size, and a caller that changes it must invalidate before the new entries
     * are drawn.
     */
    private final List<String> a_z = new ArrayList<String>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index of the highlighted entry, or -1 when no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11sp converted to pixels so the labels follow the user's font scale; centre alignment
        // makes drawText's x the middle of the view.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public List<String> getA_Z() {
        return a_z;
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (a_z.isEmpty()) return;
        // Example: a height of 540 with 27 entries gives 20px slices, and entry 0 has its baseline
        // at 10 plus a third of the text size, which brings the glyphs close to the slice middle.
        float single = getHeight() / (float) a_z.size();
        for (int i = 0; i < a_z.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#E8380D") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            canvas.drawText(a_z.get(i), getWidth() / 2f, single * i + single / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (a_z.isEmpty()) return true;
        // Maps the finger's fraction of the height to a slice: with a height of 540 and 27
        // entries, y = 100 gives (int) 5.0 = 5, the sixth entry.
        int index = (int) (event.getY() / getHeight() * a_z.size());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Resetting to -1 lets the next touch on the same entry report it again.
                choose = -1;
                invalidate();
                if (textDialog != null) textDialog.setVisibility(View.INVISIBLE);
                break;
            default:
                setBackgroundColor(Color.parseColor("#22000000"));
                // Only a changed, in-range index is reported, so dragging within one slice calls
                // the listener once and drags past either end are ignored.
                if (index != choose && index >= 0 && index < a_z.size()) {
                    if (listener != null) listener.onTouchingLetterChanged(a_z.get(index));
                    if (textDialog != null) {
                        textDialog.setText(a_z.get(index));
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the following moves and the lift coming to this view.
        return true;
    }
}
