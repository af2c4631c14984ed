/*
 * Handles a tap on one comment in a moment row. A comment written by the current user opens a
 * delete confirmation, and accepting it lets DeleteCommentConfirmListener ask the adapter to
 * delete the comment. Any other comment starts a reply through the adapter's write-comment
 * listener. The adapter position saved at bind time includes the header, so it is turned into a
 * moments index by subtracting 1.
 */
package com.elvelin.framework.moments.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.moments.entity.CommentEntity;
import com.elvelin.framework.moments.entity.MomentsEntity;
import com.elvelin.framework.moments.listener.OnCommentClickListener;
import com.selberix.rms.R;

import app.core.common.moments.ConfirmDialogFragment;

/**
 * 评论点击事件监听器
 */
public class CommentClickListener implements OnCommentClickListener {

    public final MomentsListAdapter adapter;
    public final MomentsEntity moment;
    public final RecyclerView.ViewHolder holder;
    /**
     * Adapter position from bind time, with the header row counted.
     */
    public final int position;

    public CommentClickListener(MomentsListAdapter adapter, MomentsEntity moment, RecyclerView.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.moment = moment;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(int pos) {
        // pos is an index into this moment's comment list, not an adapter position.
        final CommentEntity comment = moment.comment.get(pos);
        if (comment.UserId == MomentsListAdapter.getUser(adapter).seller_id) {
            final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(MomentsListAdapter.getContext(adapter).getString(R.string.moments_dialog_delete_comment_tile));
            dialog.setListener(new DeleteCommentConfirmListener(CommentClickListener.this, pos, comment));
            dialog.show(((SuperActivity) MomentsListAdapter.getContext(adapter)).getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
        } else {
            // The tapped comment is passed as the reply target, while the popup's comment action
            // passes null.
            MomentsListAdapter.getWriteCommentListener(adapter).onWrite(((MomentsListAdapter.MomentHolder) holder), position - 1, moment, comment);
        }
    }
}
