package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch (balance and private-money use at checkout, settings): a CompoundButton, so
 * callers use setChecked and CompoundButton.OnCheckedChangeListener.
 */
public class UISwitchButton extends Switch {

    public UISwitchButton(Context context) {
        super(context);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
