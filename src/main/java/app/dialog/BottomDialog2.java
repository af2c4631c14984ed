package app.dialog;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.selberix.rms.R;

import app.base.AppDialogFragment;

/**
 * Base of the dialogs that slide up from the bottom of the screen (pay channel, coupons,
 * promotions, remark, spec selection): subclasses call setupWindow() in onCreateView, which drops
 * the title and puts a full-width, transparent window at the bottom.
 */
public class BottomDialog2 extends AppDialogFragment {

    public void setupWindow() {
        if (getDialog() == null) return;
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window == null) return;
        window.setBackgroundDrawableResource(R.drawable.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog sets its own size when shown; keep it full width at the bottom.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
