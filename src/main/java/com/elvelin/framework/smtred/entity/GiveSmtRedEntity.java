package com.elvelin.framework.smtred.entity;

import java.io.Serializable;

/**
 * One receiver of a red packet; all fields arrive as strings, including amount.
 */
public class GiveSmtRedEntity implements Serializable {
    public String logo;//	用户头像
    public String mobile;//	手机号
    public String is_new;//	是否是新用户 (0 是 1 否)
    public String time;//	领取时间
    public String amount;//	领取金额

}
