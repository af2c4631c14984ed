/*
 * Response type that adds a Data list of Achievement items to whatever BaseResponse carries.
 */
package com.elvelin.framework.achievement;

import com.elvelin.framework.achievement.entity.Achievement;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class NonShopAchieventmentRes extends BaseResponse {
    public List<Achievement> Data;
}
