// Stand-in for multi_image_selector's me.nereo.multi_image_selector.MultiImageSelectorActivity
// (not served here). It picks through the system's picker (picker.SystemPickerActivity) and
// returns the paths of the cached copies under EXTRA_RESULT.
// The system's picker offers its own sources, so EXTRA_SHOW_CAMERA adds nothing here.
package me.nereo.multi_image_selector;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import picker.SystemPickerActivity;

public class MultiImageSelectorActivity extends SystemPickerActivity<String> {
    /** boolean: offer the camera. */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** int: how many images may be picked. */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** int: 0 picks one image, 1 picks several. */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** ArrayList<String>: the paths of the picked images. */
    public static final String EXTRA_RESULT = "select_result";

    @Override
    protected int maxCount() {
        return getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) == 0 ? 1 : getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
    }

    @Override
    protected String folder() {
        return "multi_image_selector";
    }

    @Override
    protected String toResult(File copy) {
        return copy.getPath();
    }

    @Override
    protected Intent resultIntent(ArrayList<String> picked) {
        return new Intent().putStringArrayListExtra(EXTRA_RESULT, picked);
    }
}
