/*
 * Callback for a finished comment. It receives the adapter's MomentHolder, the moment, a
 * CommentEntity, an index and the entered text.
 */
package com.elvelin.framework.moments.listener;

import com.elvelin.framework.moments.adapter.MomentsListAdapter;
import com.elvelin.framework.moments.entity.CommentEntity;
import com.elvelin.framework.moments.entity.MomentsEntity;

/**
 * 朋友圈模块评论点击事件
 *
 */
public interface OnCommentFinishListener
{
    void onFinish(final MomentsListAdapter.MomentHolder momentHolder, final MomentsEntity momentInfoEntity, final CommentEntity commentInfoEntity, int index, String text);
}
