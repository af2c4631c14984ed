// Stand-in for mcalendarview's sun.bob.mcalendarview.views.ExpCalendarView (not served here): a
// calendar that shows a whole month, or after shrink() just one week, swiped sideways to the
// next or previous page. A tapped day is selected and reported; marked days get a ring.
package sun.bob.mcalendarview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import sun.bob.mcalendarview.CellConfig;
import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.vo.DateData;

/**
 * This stub extends a plain View and draws its own grid, and a horizontal fling jumps straight to
 * the next or previous page with no sliding pages, unlike the library's calendar, which is built
 * on a ViewPager.
 */
public class ExpCalendarView extends View {
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ACCENT = Color.rgb(0xFF, 0x57, 0x22);

    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final GestureDetector gestures;
    private final Set<DateData> marked = new HashSet<>();
    private final DateData today;
    private DateData selected;
    private OnDateClickListener dateClickListener;
    private OnMonthScrollListener monthScrollListener;
    /** The first day (a Sunday) of the first row shown. */
    private long firstShown;
    private int rows;

    public ExpCalendarView(Context context) {
        this(context, null);
    }

    public ExpCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * density);
        Calendar now = Calendar.getInstance();
        today = new DateData(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        selected = today;
        CellConfig.ifMonth = true;
        showMonth(monthPosition(today.getYear(), today.getMonth()));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (monthScrollListener != null && e1 != null && getWidth() > 0) {
                    monthScrollListener.onMonthScroll((e1.getX() - e2.getX()) / getWidth());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                turn(vx < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public ExpCalendarView setOnDateClickListener(OnDateClickListener listener) {
        dateClickListener = listener;
        return this;
    }

    public ExpCalendarView setOnMonthScrollListener(OnMonthScrollListener listener) {
        monthScrollListener = listener;
        return this;
    }

    /** Marks a day (month counts from 1) and shows its page. */
    public ExpCalendarView markDate(int year, int month, int day) {
        DateData date = new DateData(year, month, day);
        marked.add(date);
        if (CellConfig.ifMonth) {
            showMonth(monthPosition(year, month));
        } else {
            showWeek(weekPosition(date));
        }
        return this;
    }

    /** Shows only the week of the selected day, if it is in the month shown, else the month's first week. */
    public void shrink() {
        int month = CellConfig.ifMonth ? CellConfig.middlePosition : CellConfig.Month2WeekPos;
        DateData day = monthPosition(selected.getYear(), selected.getMonth()) == month
                ? selected : new DateData(month / 12, month % 12 + 1, 1);
        CellConfig.ifMonth = false;
        showWeek(weekPosition(day));
    }

    /** Shows the whole month of the week shown (of its selected day, if the week holds it). */
    public void expand() {
        long start = weekStart(CellConfig.Week2MonthPos);
        long dayOfSelected = dayNumber(selected);
        DateData day = dayOfSelected >= start && dayOfSelected < start + 7 ? selected : date(start + 3);
        CellConfig.ifMonth = true;
        showMonth(monthPosition(day.getYear(), day.getMonth()));
    }

    private void turn(int step) {
        if (CellConfig.ifMonth) {
            showMonth(CellConfig.middlePosition + step);
        } else {
            showWeek(CellConfig.middlePosition + step);
        }
    }

    private void showMonth(int position) {
        int year = position / 12;
        int month = position % 12 + 1;
        long first = dayNumber(new DateData(year, month, 1));
        firstShown = weekStart(weekOf(first));
        long last = dayNumber(new DateData(year, month, daysInMonth(year, month)));
        rows = (int) ((last - firstShown) / 7) + 1;
        boolean changed = CellConfig.middlePosition != position;
        CellConfig.middlePosition = position;
        if (changed && monthScrollListener != null) {
            monthScrollListener.onMonthChange(year, month);
        }
        requestLayout();
        invalidate();
    }

    private void showWeek(int position) {
        DateData before = date(weekStart(CellConfig.middlePosition) + 3);
        firstShown = weekStart(position);
        rows = 1;
        CellConfig.middlePosition = position;
        DateData after = date(firstShown + 3);
        if (monthScrollListener != null && (before.getYear() != after.getYear() || before.getMonth() != after.getMonth())) {
            monthScrollListener.onMonthChange(after.getYear(), after.getMonth());
        }
        requestLayout();
        invalidate();
    }

    private int shownMonth() {
        return CellConfig.ifMonth ? CellConfig.middlePosition : -1;
    }

    private float cellHeight() {
        return 44 * density;
    }

    private float headerHeight() {
        return 32 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (headerHeight() + rows * cellHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void tap(float x, float y) {
        float top = getPaddingTop() + headerHeight();
        if (y < top || getWidth() == 0) {
            return;
        }
        int row = (int) ((y - top) / cellHeight());
        int column = (int) (x * 7 / getWidth());
        if (row >= rows || column < 0 || column > 6) {
            return;
        }
        DateData date = date(firstShown + row * 7 + column);
        selected = date;
        invalidate();
        if (dateClickListener != null) {
            dateClickListener.onDateClick(this, date);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float top = getPaddingTop();
        text.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKDAYS[i], cellWidth * (i + 0.5f), top + headerHeight() * 0.65f, text);
        }
        top += headerHeight();
        float radius = Math.min(cellWidth, cellHeight()) * 0.4f;
        int month = shownMonth();
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 7; column++) {
                DateData date = date(firstShown + row * 7 + column);
                float cx = cellWidth * (column + 0.5f);
                float cy = top + cellHeight() * (row + 0.5f);
                boolean isSelected = date.equals(selected);
                if (isSelected) {
                    shape.setStyle(Paint.Style.FILL);
                    shape.setColor(ACCENT);
                    canvas.drawCircle(cx, cy, radius, shape);
                }
                if (marked.contains(date)) {
                    shape.setStyle(Paint.Style.STROKE);
                    shape.setStrokeWidth(1.5f * density);
                    shape.setColor(ACCENT);
                    canvas.drawCircle(cx, cy, radius, shape);
                }
                boolean inMonth = month < 0 || monthPosition(date.getYear(), date.getMonth()) == month;
                text.setColor(isSelected ? Color.WHITE : date.equals(today) ? ACCENT : inMonth ? Color.BLACK : Color.LTGRAY);
                canvas.drawText(String.valueOf(date.getDay()), cx, cy - (text.descent() + text.ascent()) / 2, text);
            }
        }
    }

    private static int monthPosition(int year, int month) {
        return year * 12 + month - 1;
    }

    /** Days since 1970-01-01. */
    private static long dayNumber(DateData date) {
        GregorianCalendar c = utc();
        c.set(date.getYear(), date.getMonth() - 1, date.getDay());
        return Math.floorDiv(c.getTimeInMillis(), 86400000L);
    }

    private static DateData date(long dayNumber) {
        GregorianCalendar c = utc();
        c.setTimeInMillis(dayNumber * 86400000L);
        return new DateData(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Weeks run Sunday to Saturday; 1970-01-04 (day 3) was a Sunday. */
    private static int weekOf(long dayNumber) {
        return (int) Math.floorDiv(dayNumber - 3, 7L);
    }

    private static int weekPosition(DateData date) {
        return weekOf(dayNumber(date));
    }

    private static long weekStart(int week) {
        return week * 7L + 3;
    }

    private static int daysInMonth(int year, int month) {
        GregorianCalendar c = utc();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static GregorianCalendar utc() {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        return c;
    }
}
