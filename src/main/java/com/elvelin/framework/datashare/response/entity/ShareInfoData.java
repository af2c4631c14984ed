/*
 * Serializable body of ShareInfoResponse.Data; amount is kept as a string and is_new as an int.
 */
package com.elvelin.framework.datashare.response.entity;

import java.io.Serializable;

/**
 * 数据分享：分享结果（二维码地址、说明、金额、是否新用户）
 */
public class ShareInfoData implements Serializable {
    public String url;
    public String content;
    public String amount;
    public int is_new;
}
