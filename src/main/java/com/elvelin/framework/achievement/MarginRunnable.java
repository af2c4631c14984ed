/*
 * Places rightLayout inside the right half of the container: a fixed start margin, with the end
 * margin taking whatever is left of half the spare space.
 */
package com.elvelin.framework.achievement;

import android.view.ViewGroup;

public class MarginRunnable implements Runnable {

    public final MarginAttachListener listener;
    public final int margin;

    public MarginRunnable(MarginAttachListener listener, int margin) {
        this.listener = listener;
        this.margin = margin;
    }

    @Override
    public void run() {
        // Example: a container 1000 wide, a rightLayout 300 wide and a margin of 30 give (500 -
        // 300) / 2 = 100, so the start margin is 30 and the end margin is 70.
        int leftMargin = (listener.container.getWidth() / 2 - listener.rightLayout.getWidth()) / 2;
        // The cast requires rightLayout's parent to supply MarginLayoutParams; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listener.rightLayout.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = leftMargin - margin;
        // Both the left/right and the start/end margins are set, so the result holds in either
        // layout direction.
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(leftMargin - margin);
        listener.rightLayout.setLayoutParams(layoutParams);
    }

}
