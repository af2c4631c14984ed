/*
 * Callback that receives the int index of a clicked comment.
 */
package com.elvelin.framework.moments.listener;

/**
 * 评论点击事件
 *
 */
public interface OnCommentClickListener
{
    void onClick(int index);
}
