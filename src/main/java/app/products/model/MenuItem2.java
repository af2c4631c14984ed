/*
 * Pairs a title string resource with a Fragment class for one menu tab, and builds a
 * FragmentFactory for that class when asked. Equality and the hash use only titleResId, so two
 * items with the same title but different fragment classes count as equal.
 */
package app.products.model;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;

import app.common.ui.FragmentFactory;

public class MenuItem2 {
    public int titleResId;
    public Class<? extends Fragment> fragmentClass;

    public MenuItem2(int titleResId, Class<? extends Fragment> fragmentClass) {
        this(titleResId, fragmentClass, false);
    }

    public MenuItem2(int titleResId, Class<? extends Fragment> fragmentClass, boolean rendered) {
        this.titleResId = titleResId;
        this.fragmentClass = fragmentClass;
    }

    public FragmentCreator createFragmentCreator() {
        return (new FragmentFactory<>(fragmentClass));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MenuItem2)) {
            return false;
        }
        MenuItem2 other = (MenuItem2) o;
        return titleResId == other.titleResId;
    }

    @Override
    public int hashCode() {
        return titleResId;
    }
}
