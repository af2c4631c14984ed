/*
 * Same shape as the contacts response: BaseResponse plus a Data list of contact entities.
 */
package com.elvelin.framework.custom.response;

import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class RecordResponse extends BaseResponse {
    public List<ContactsEntity> Data;
}
