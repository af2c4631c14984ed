/*
 * Extends BaseResponse with a Data field holding a list of contact entities.
 */
package com.elvelin.framework.custom.response;

import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class ContactsResponse extends BaseResponse {
    public List<ContactsEntity> Data;
}
