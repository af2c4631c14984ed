/*
 * Tab adapter that inflates item_seller_tab and marks the selected tab with the tab_dypm
 * background.
 */
package app.achievement;

import com.elvelin.framework.achievement.TabsAdapter;
import com.selberix.rms.R;

public class SellerTabsAdapter extends TabsAdapter {
    public SellerTabsAdapter(OnSelectTabListener listener) {
        super(listener);
    }

    @Override
    public void setIndicatorVisible(TabViewHolder holder, boolean show) {
        // Resource id 0 removes the background, hiding the indicator.
        holder.tv.setBackgroundResource(show ? R.drawable.tab_dypm : 0);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_seller_tab;
    }
}
