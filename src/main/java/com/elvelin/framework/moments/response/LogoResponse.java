/*
 * Adds a single LogoEntity, in Data, to whatever BaseResponse already holds.
 */
package com.elvelin.framework.moments.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.moments.entity.LogoEntity;

/**
 * Logo地址接口接收实例类
 *
 */
public class LogoResponse extends BaseResponse
{
    public LogoEntity Data;
}
