/*
 * Response type that adds a FoldEntity payload in Data to BaseResponse and is also declared
 * Serializable directly.
 */
package com.elvelin.framework.task.entity.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.task.entity.FoldEntity;

import java.io.Serializable;

public class FoldResponse extends BaseResponse implements Serializable{
    public FoldEntity Data;
}
