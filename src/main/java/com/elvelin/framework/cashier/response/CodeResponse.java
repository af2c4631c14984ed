/*
 * Response type that extends BaseResponse and carries one CodeEntity in Data.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.cashier.response.entity.CodeEntity;
import com.elvelin.framework.http.BaseResponse;

public class CodeResponse extends BaseResponse {

    public CodeEntity Data;
}
