/*
 * Extends BaseResponse with Data, a list of WeaponEntity groups that each hold sub-entities.
 */
package com.elvelin.framework.weapon.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.weapon.entity.WeaponEntity;

import java.util.List;

public class WeaponResponse extends BaseResponse {
    public List<WeaponEntity> Data;
}
