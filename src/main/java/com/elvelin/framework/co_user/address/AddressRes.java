/*
 * Response body whose Data list holds the addresses.
 */
package com.elvelin.framework.co_user.address;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class AddressRes extends BaseResponse{
    public List<Address> Data;
}
