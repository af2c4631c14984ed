/*
 * Lays out an EditText that takes all free width next to a send button; both are built in code and
 * exposed as public fields. The click handler reads and trims the text, passes it to the listener
 * if one is set, then empties the field.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A one-line input with a send button: sending hands the trimmed text to the
 * OnOperationListener and clears the input; an empty input sends nothing.
 */
public class SimpleInputView extends LinearLayout {

    public interface OnOperationListener {
        void onSendContent(String text);
    }

    public EditText messageEditText;
    public Button sendButton;
    private OnOperationListener onOperationListener;

    public SimpleInputView(Context context) {
        this(context, null);
    }

    public SimpleInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8dp in pixels, with half of that above and below.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        messageEditText = new EditText(context);
        messageEditText.setHint("请输入内容");
        messageEditText.setMaxLines(4);
        // A width of 0 with weight 1 lets the input fill whatever space the button leaves.
        addView(messageEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageEditText.getText().toString().trim();
                // Whitespace-only input returns here, so it is neither sent nor cleared.
                if (TextUtils.isEmpty(text)) return;
                if (onOperationListener != null) onOperationListener.onSendContent(text);
                // Cleared even when no listener is set.
                messageEditText.setText("");
            }
        });
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.onOperationListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the layout alone leaves its children clickable, so both are switched off
        // explicitly.
        super.setEnabled(enabled);
        messageEditText.setEnabled(enabled);
        sendButton.setEnabled(enabled);
    }
}
