/*
 * Declares no members of its own, so a modify-seller reply carries only what BaseResponse defines.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class ModifySellerInfoRes extends BaseResponse implements Serializable {
}
