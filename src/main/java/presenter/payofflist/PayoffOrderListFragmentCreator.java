/*
 * Creates the payoff order list fragment for one tab, giving each tab its own fragment tag and
 * mapping the tab index to a list type.
 */
package presenter.payofflist;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.myself.custom.order.list.PayoffOrderListFragment;

public class PayoffOrderListFragmentCreator implements FragmentCreator {

    public static final int[] TAB_TYPES ={0,1,2,3,4,5};

    public int tabIndex;
    public String title;

    public PayoffOrderListFragmentCreator(int tabIndex, String name) {
        this.tabIndex = tabIndex;
        this.title = name;
    }

    @Override
    public String getFragmentTag(){

        // Putting the tab index in the tag keeps different tabs apart: index 2 gives the class's
        // canonical name followed by ":2".
        return PayoffOrderListFragment.class.getCanonicalName()+":"+tabIndex;
    }

    // Out-of-range tab indices fall back to the first tab type.
    public static int toTabType(int tabIndex){
        if(tabIndex<0 || tabIndex >= TAB_TYPES.length){
            tabIndex = 0;
        }
        // With the current table each valid index maps to itself, so 3 gives 3, while -1 or 6 give
        // 0.
        return TAB_TYPES[tabIndex];
    }

    @Override
    public Fragment onCreateFragment() {

        return PayoffOrderListFragment.newInstance(toTabType(tabIndex),title);
    }
}
