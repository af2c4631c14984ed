package com.elvelin.framework.moments.contract;

import com.elvelin.framework.base.BasePresenter;

/**
 * 个人信息主页模块
 *
 */
public interface FriendProfileContract$Presenter extends BasePresenter
{
}
