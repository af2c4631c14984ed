/*
 * Response whose Data is a wrapper object, not a list; the GiveSmtRedEntity rows sit one level
 * down, in Data.Data, next to the BaseResponse fields.
 */
package com.elvelin.framework.smtred.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.smtred.entity.GiveSmtRedEntity;

import java.io.Serializable;
import java.util.List;

public class GiveSmtRedResponse extends BaseResponse implements Serializable {
    public GiveSmtRedEntitys Data;

    public class GiveSmtRedEntitys implements Serializable {
        public List<GiveSmtRedEntity> Data;
    }
}
