/*
 * Runs when the delete-comment confirmation is accepted. It forwards the moment, its row, the
 * comment and the comment's index to the adapter's deleteComment, using the saved adapter position
 * minus 1 as the moments index.
 */
package com.elvelin.framework.moments.adapter;

import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.moments.entity.CommentEntity;

/**
 * 删除评论确认监听器
 */
public class DeleteCommentConfirmListener implements OnConfirmListener {

    public final CommentClickListener clickListener;
    public final int index;
    public final CommentEntity comment;

    public DeleteCommentConfirmListener(CommentClickListener clickListener, int index, CommentEntity comment) {
        this.clickListener = clickListener;
        this.index = index;
        this.comment = comment;
    }

    @Override
    public void onConfirm() {
        // The adapter changes its data and views only if the server reports success.
        MomentsListAdapter.callDeleteComment(clickListener.adapter, ((MomentsListAdapter.MomentHolder) clickListener.holder), clickListener.position - 1, clickListener.moment, index, comment);
    }
}
