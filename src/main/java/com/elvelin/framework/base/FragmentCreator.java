/*
 * Supplies a Fragment to create together with the tag to register it under.
 */
package com.elvelin.framework.base;

import androidx.fragment.app.Fragment;

public interface FragmentCreator {

    Fragment onCreateFragment();

    String getFragmentTag();

}
