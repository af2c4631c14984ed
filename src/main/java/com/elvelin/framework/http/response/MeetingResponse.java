/*
 * Serializable holder for two lists of MeetingEntity records; unlike most responses here, it does
 * not extend BaseResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.response.entity.MeetingEntity;

import java.io.Serializable;
import java.util.List;

public class MeetingResponse implements Serializable {
    public List<MeetingEntity> hb;
    public List<MeetingEntity> yj;
}
