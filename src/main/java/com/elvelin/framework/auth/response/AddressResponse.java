/*
 * BaseResponse subtype whose Data field carries one AddressEntity.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.entity.AddressEntity;
import com.elvelin.framework.http.BaseResponse;

public class AddressResponse extends BaseResponse{
    public AddressEntity Data;
}
