/*
 * Keeps a private list of likes and rebuilds the whole text after every change as one
 * SpannableStringBuilder. The text is a heart prefix followed by the names, separated by a
 * full-width comma. Each name is covered by a ClickableSpan that passes that like's UserId to the
 * contact listener.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.moments.entity.LikeEntity;
import com.elvelin.framework.moments.listener.OnContactClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The likes of a moment: "♥ name, name, ...", each name a link to that contact. The view keeps
 * its own copy of the list.
 */
public class MultiItemTextView extends TextView {

    private final List<LikeEntity> likes = new ArrayList<LikeEntity>();
    private OnContactClickListener onContactClickListener;

    public MultiItemTextView(Context context) {
        super(context);
    }

    public MultiItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContactList(List<LikeEntity> list) {
        likes.clear();
        if (list != null) likes.addAll(list);
        render();
    }

    public void addFavor(LikeEntity like) {
        if (like == null) return;
        likes.add(like);
        render();
    }

    /** Removes the likes of like's user. */
    public void removeFavor(LikeEntity like) {
        if (like == null) return;
        for (int i = likes.size() - 1; i >= 0; i--) {
            // Every like with the same UserId is removed, not only the given object; walking
            // backward keeps removals from skipping entries.
            if (likes.get(i).UserId == like.UserId) likes.remove(i);
        }
        render();
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.onContactClickListener = listener;
    }

    private void render() {
        // An empty list still shows the heart, with nothing after it.
        SpannableStringBuilder ssb = new SpannableStringBuilder("♥ ");
        for (int i = 0; i < likes.size(); i++) {
            final LikeEntity like = likes.get(i);
            // The separator goes before every name except the first, so there is never a trailing
            // comma.
            if (i > 0) ssb.append("，");
            int start = ssb.length();
            ssb.append(like.nick_name == null ? "" : like.nick_name);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is read at tap time, so a listener set after render still
                    // receives the clicks.
                    if (onContactClickListener != null) onContactClickListener.onContactClick(like.UserId);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#576B95"));
                    ds.setUnderlineText(false);
                }
            }, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(ssb);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; it is set again on
        // every render.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
