/*
 * Response that adds a Data list of GiveSmtRedEntity rows, the type GiveSmtRedRecordDetailAdapter
 * lists, to the BaseResponse fields.
 */
package com.elvelin.framework.smtred.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.smtred.entity.GiveSmtRedEntity;

import java.io.Serializable;
import java.util.List;

public class GiveSmtRedRecordDetailResponse extends BaseResponse implements Serializable {
    public List<GiveSmtRedEntity> Data;
}
