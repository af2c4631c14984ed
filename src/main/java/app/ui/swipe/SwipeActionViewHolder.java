package app.ui.swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that can be swiped aside to reveal actions: getSwipeView is the part that slides,
 * getContentView the action area it uncovers (used by the swipe touch callback). A recycled row
 * is put back with resetTranslation.
 */
public abstract class SwipeActionViewHolder extends RecyclerView.ViewHolder {

    public SwipeActionViewHolder(View itemView) {
        super(itemView);
    }

    public abstract View getSwipeView();

    public abstract View getContentView();

    /** Slides the swiped part back to its place (animated or at once), hiding the actions again. */
    public void resetTranslation(boolean animate) {
        View swipeView = getSwipeView();
        if (swipeView == null) return;
        swipeView.animate().cancel();
        if (animate) {
            swipeView.animate().translationX(0f).start();
        } else {
            swipeView.setTranslationX(0f);
        }
    }
}
