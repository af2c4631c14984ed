package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the "my" settings pages (push on/off): a CompoundButton.
 */
public class MySelfSwitchButton extends Switch {

    public MySelfSwitchButton(Context context) {
        super(context);
    }

    public MySelfSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
