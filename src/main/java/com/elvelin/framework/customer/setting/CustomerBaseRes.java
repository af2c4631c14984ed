/*
 * Adds only getMsg, which returns the Message inherited from BaseResponse.
 */
package com.elvelin.framework.customer.setting;

import com.elvelin.framework.http.BaseResponse;

/**
 * 客户相关接口（关注、标签）的通用应答，只有 Code 与 Message。
 */
public class CustomerBaseRes extends BaseResponse {

    public String getMsg() {
        return Message;
    }
}
