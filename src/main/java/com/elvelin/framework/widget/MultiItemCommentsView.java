/*
 * Keeps a private list of comments and rebuilds every line from it after each change; set, add and
 * remove all end with render. Each line is a TextView holding one SpannableStringBuilder. A
 * ClickableSpan over each name calls the contact listener with that user's id. A click listener on
 * the line calls the comment listener with the line's index in the list. LinkMovementMethod is set
 * on every line so that the spans receive taps.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.moments.entity.CommentEntity;
import com.elvelin.framework.moments.listener.OnCommentClickListener;
import com.elvelin.framework.moments.listener.OnContactClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a moment, one line each: "name: content", or "name 回复 name: content" for a
 * reply. Names link to their contact; tapping elsewhere on a line reports its index. The view keeps
 * its own copy of the list.
 */
public class MultiItemCommentsView extends LinearLayout {

    private final List<CommentEntity> comments = new ArrayList<CommentEntity>();
    private OnCommentClickListener onCommentClickListener;
    private OnContactClickListener onContactClickListener;

    public MultiItemCommentsView(Context context) {
        this(context, null);
    }

    public MultiItemCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCommentList(List<CommentEntity> list) {
        comments.clear();
        // The entries are copied into this view's own list, so later changes to the caller's list
        // do not show until it is set again.
        if (list != null) comments.addAll(list);
        render();
    }

    public void addComment(CommentEntity comment) {
        if (comment == null) return;
        comments.add(comment);
        render();
    }

    /** Removes the comment with comment's id. */
    public void removeComment(CommentEntity comment) {
        if (comment == null) return;
        // Walks backward so that removing an entry does not shift the ones not yet checked. Every
        // entry that is the same object or has the same Id is removed, not just the first.
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i) == comment || comments.get(i).Id == comment.Id) comments.remove(i);
        }
        render();
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.onCommentClickListener = listener;
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.onContactClickListener = listener;
    }

    private void appendName(SpannableStringBuilder ssb, String name, final long userId) {
        int start = ssb.length();
        ssb.append(name == null ? "" : name);
        // SPAN_EXCLUSIVE_EXCLUSIVE limits the link to exactly the name's characters, so text
        // appended after it stays plain.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onContactClickListener != null) onContactClickListener.onContactClick(userId);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link colour replaces the TextView's text colour for the name only, and
                // underlining is turned off.
                ds.setColor(Color.parseColor("#576B95"));
                ds.setUnderlineText(false);
            }
        }, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void render() {
        removeAllViews();
        for (int i = 0; i < comments.size(); i++) {
            final int index = i;
            CommentEntity comment = comments.get(i);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            appendName(ssb, comment.nick_name, comment.UserId);
            // The "回复" part appears only when Toid is non-zero and the replied-to name is
            // non-empty; otherwise the line reads as a plain comment even if Touserid is set.
            if (comment.Toid != 0 && comment.comment_nick_name != null && comment.comment_nick_name.length() > 0) {
                ssb.append(" 回复 ");
                appendName(ssb, comment.comment_nick_name, comment.Touserid);
            }
            ssb.append("：").append(comment.Content == null ? "" : comment.Content);
            TextView line = new TextView(getContext());
            line.setTextColor(Color.parseColor("#333333"));
            line.setTextSize(14);
            line.setText(ssb);
            line.setMovementMethod(LinkMovementMethod.getInstance());
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is the position in the list at render time; every change re-renders,
                    // so it stays current.
                    if (onCommentClickListener != null) onCommentClickListener.onClick(index);
                }
            });
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
