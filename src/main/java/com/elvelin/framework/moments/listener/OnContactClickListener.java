/*
 * Callback that receives the user id of a tapped contact.
 */
package com.elvelin.framework.moments.listener;

/**
 * 朋友圈模块联系人点击事件
 *
 */
public interface OnContactClickListener
{
    void onContactClick(long userId);
}
