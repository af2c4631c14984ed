/*
 * Price popup dialog that only forwards its context and theme resource to Dialog, adding no
 * behavior of its own.
 */
package com.elvelin.framework.belvonia.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 价格弹出框
 */

public class PriceDialog extends Dialog {
    public PriceDialog(Context context, int theme) {
        super(context, theme);
    }
}
