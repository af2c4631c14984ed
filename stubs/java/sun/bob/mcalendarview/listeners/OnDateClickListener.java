// Stand-in for mcalendarview's sun.bob.mcalendarview.listeners.OnDateClickListener (not served here).
package sun.bob.mcalendarview.listeners;

import android.view.View;

import sun.bob.mcalendarview.vo.DateData;

/** Told when a day is tapped; the tapped day is already shown as selected. */
public abstract class OnDateClickListener {
    public void onDateClick(View view, DateData date) {
    }
}
