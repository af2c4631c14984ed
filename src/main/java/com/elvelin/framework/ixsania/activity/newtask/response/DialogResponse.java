/*
 * Response extending BaseResponse whose Data field carries one popup's data.
 */
package com.elvelin.framework.ixsania.activity.newtask.response;

import com.elvelin.framework.ixsania.activity.newtask.entity.DialogEntity;
import com.elvelin.framework.http.BaseResponse;

public class DialogResponse extends BaseResponse {

    public DialogEntity Data;
}
