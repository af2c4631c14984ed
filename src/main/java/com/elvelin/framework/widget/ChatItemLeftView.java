/*
 * Left-side chat bubble that adds no behavior: both overrides only delegate, so avatar loading,
 * link spans and the long-press copy dialog come from ChatItemView.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elvelin.framework.message.entity.MessageEntity;

public class ChatItemLeftView extends ChatItemView {

    public ChatItemLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void initItemViewData(MessageEntity entity) {
        super.initItemViewData(entity);
    }

}
