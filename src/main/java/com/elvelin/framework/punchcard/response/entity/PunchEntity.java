package com.elvelin.framework.punchcard.response.entity;

import app.util.DateUtils;

import java.io.Serializable;

/**
 * One punch: type 1 is clocking in, any other type clocking out.
 */
public class PunchEntity implements Serializable {
    /** 打卡时间, in seconds */
    public long punchtime;
    /** 1 上班, 2 下班 */
    public int type;
    /** 打卡门店 */
    public String shopname;

    /** The punch date as yyyy-MM-dd. */
    public String getPunchtimeStr() {
        return DateUtils.formatDate("yyyy-MM-dd", punchtime * 1000L);
    }

    /** The punch day of the month, as dd. */
    public String getPunchDayStr() {
        return DateUtils.formatDate("dd", punchtime * 1000L);
    }
}
