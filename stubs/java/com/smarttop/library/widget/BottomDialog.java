// Stand-in for the smarttop address selector's com.smarttop.library.widget.BottomDialog (not
// served here): a dialog at the bottom of the screen holding an AddressSelector.
package com.smarttop.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class BottomDialog extends Dialog {
    private final AddressSelector selector;
    private int selectedColor = 0xFFFF4500;
    private int unselectedColor = 0xFF444444;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        selector = new AddressSelector(context);
        setContentView(selector);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener(listener);
    }

    public void setDialogDismisListener(AddressSelector.OnDialogCloseListener listener) {
        selector.setOnDialogCloseListener(listener);
    }

    public void setTitleText(int resId) {
        selector.setTitle(getContext().getText(resId));
    }

    /** Text size of the level tabs, in sp. */
    public void setTextSize(int sp) {
        selector.setTextSize(sp);
    }

    /** A colour resource for the line under the current level's tab. */
    public void setIndicatorBackgroundColor(int colorRes) {
        selector.setIndicatorColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** A colour resource for the current level's tab. */
    public void setTextSelectedColor(int colorRes) {
        selectedColor = ContextCompat.getColor(getContext(), colorRes);
        selector.setTextColors(selectedColor, unselectedColor);
    }

    /** A colour resource for the other levels' tabs. */
    public void setTextUnSelectedColor(int colorRes) {
        unselectedColor = ContextCompat.getColor(getContext(), colorRes);
        selector.setTextColors(selectedColor, unselectedColor);
    }
}
