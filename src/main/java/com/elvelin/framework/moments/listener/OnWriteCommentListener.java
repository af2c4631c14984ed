/*
 * Callback to start writing a comment. It receives the adapter's MomentHolder, an index, the
 * moment and a CommentEntity.
 */
package com.elvelin.framework.moments.listener;

import com.elvelin.framework.moments.adapter.MomentsListAdapter;
import com.elvelin.framework.moments.entity.CommentEntity;
import com.elvelin.framework.moments.entity.MomentsEntity;

/**
 * 朋友圈模块写评论
 *
 */
public interface OnWriteCommentListener
{
    void onWrite(final MomentsListAdapter.MomentHolder momentHolder, final int index, final MomentsEntity mainInfoEntity, final CommentEntity commentInfoEntity);
}
