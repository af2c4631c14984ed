/*
 * Response wrapper whose Data field holds a list of WeaponEntity items besides the BaseResponse
 * fields.
 */
package com.elvelin.framework.zensanex.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.zensanex.v2.response.entity.WeaponEntity;

import java.util.List;

public class WeaponResponse extends BaseResponse {

    public List<WeaponEntity> Data;
}
