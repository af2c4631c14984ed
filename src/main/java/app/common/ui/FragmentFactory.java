/*
 * Creates fragments of one class by reflection and tags them with that class's fully qualified
 * name, so each fragment class maps to exactly one tag.
 */
package app.common.ui;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;

public class FragmentFactory<T extends Fragment> implements FragmentCreator {

    public Class<T> fragmentClass;

    public FragmentFactory(Class<T> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    @Override
    public String getFragmentTag() {
        return fragmentClass.getName();
    }

    @Override
    public Fragment onCreateFragment() {
        try {
            // The class needs a public no-argument constructor. Any reflective failure prints the
            // trace and returns null, so callers must handle a null fragment.
            return fragmentClass.getConstructor().newInstance();
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
