package com.elvelin.framework.moments.contract;

import com.elvelin.framework.base.BaseView;

/**
 * 个人信息主页模块
 *
 */
public interface FriendProfileContract$View extends BaseView<FriendProfileContract$Presenter>
{
}
