/*
 * Response whose Data holds a notice and a list of payment channels, each with an id, name, image,
 * sort order and recommend flag. The inner classes are non-static, so each instance keeps a
 * reference to its enclosing object.
 */
package com.elvelin.framework.pay.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PayChannelResponse extends BaseResponse implements Serializable {
    public PayChannelData Data;

    public class PayChannelData implements Serializable {
        public String notice;
        public List<PayChannelEntity> PayChannels;
    }

    public class PayChannelEntity implements Serializable {
        public int payment_id;
        public String name;
        public String imgurl;
        public int sort;
        public String notice;
        public int isRecommend;
    }

}
