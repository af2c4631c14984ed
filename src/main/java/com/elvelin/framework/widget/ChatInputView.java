package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The input bar of the chat screen: the text field and send button of SimpleInputView.
 */
public class ChatInputView extends SimpleInputView {

    public ChatInputView(Context context) {
        super(context);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
