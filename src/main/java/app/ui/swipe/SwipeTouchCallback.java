package app.ui.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

/**
 * Swipe-to-reveal for rows of type T: a row swiped to the left slides its swipe view aside, at
 * most by the width of the actions behind it (the holder's content view). Rows are not reordered.
 * With swipeEnabled false the rows stay put.
 */
public class SwipeTouchCallback<T> extends ItemTouchHelperExtension.Callback {

    private final boolean swipeEnabled;

    public SwipeTouchCallback(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, swipeEnabled ? ItemTouchHelper.LEFT : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (!(viewHolder instanceof SwipeActionViewHolder)) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        SwipeActionViewHolder holder = (SwipeActionViewHolder) viewHolder;
        if (holder.getSwipeView() == null) {
            return;
        }
        float actionWidth = holder.getContentView() == null ? 0 : holder.getContentView().getWidth();
        float x = Math.max(-actionWidth, Math.min(0, dX));
        holder.getSwipeView().setTranslationX(x);
    }
}
