package app.ui.swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that can be swiped aside to reveal actions: getSwipeView is the part that slides,
 * getContentView the action area it uncovers (used by the swipe touch callback).
 */
public abstract class SwipeActionViewHolder extends RecyclerView.ViewHolder {

    public SwipeActionViewHolder(View itemView) {
        super(itemView);
    }

    public abstract View getSwipeView();

    public abstract View getContentView();
}
