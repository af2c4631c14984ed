/*
 * Response body that adds to the base response fields a list of popup types under Data.
 */
package com.elvelin.framework.activity.popup.entity.response;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * 首页弹窗响应
 */
public class PopupResponse extends BaseResponse {
    public List<PopupTypeEntity> Data;
}
