/*
 * Single-method interface returning a UserEntity from getUserData.
 */
package com.elvelin.framework.base;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

public interface IUserData {
    UserEntity getUserData();
}
