package app.core.common.base;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Dialog that slides up from the bottom of the screen.
 */
public class BottomDialogFragment extends BottomSheetDialogFragment {

    public void close() {
        dismiss();
    }
}
