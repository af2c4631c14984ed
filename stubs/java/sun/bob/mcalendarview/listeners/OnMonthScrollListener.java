// Stand-in for mcalendarview's sun.bob.mcalendarview.listeners.OnMonthScrollListener (not served here).
package sun.bob.mcalendarview.listeners;

/** Told while the calendar is swiped and when it shows another month (month counts from 1). */
public abstract class OnMonthScrollListener {
    public abstract void onMonthChange(int year, int month);

    /** The share of the view's width swiped so far, negative towards earlier pages. */
    public abstract void onMonthScroll(float offset);
}
