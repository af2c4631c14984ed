/*
 * Response that adds a Data list of GiveSmtRedRecordEntity rows, the type GiveSmtRedRecordAdapter
 * lists, to the BaseResponse fields.
 */
package com.elvelin.framework.smtred.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.smtred.entity.GiveSmtRedRecordEntity;

import java.io.Serializable;
import java.util.List;

public class GiveSmtRedRecordResponse extends BaseResponse implements Serializable {
    public List<GiveSmtRedRecordEntity> Data;

}
