/*
 * Swallows every touch on the RecyclerView it is attached to. onInterceptTouchEvent always returns
 * true, so the list routes all later events to the empty onTouchEvent: item views never receive
 * them, and the list does not scroll.
 */
package h.a.a.mainpage;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TouchBlockingListener implements RecyclerView.OnItemTouchListener {
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
