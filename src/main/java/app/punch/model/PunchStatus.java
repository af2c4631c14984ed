/*
 * Carries one attendance record's state: a day index, minutes, total, the two punch entities and
 * five boolean flags. The constructor sets only index, minutes, total, late and early; clockIn and
 * clockOut stay null and overtime, absent and leave stay false until their setters run. Fields are
 * public, so callers may read them directly or through the accessors.
 */
package app.punch.model;

import com.elvelin.framework.punchcard.response.entity.PunchEntity;

/** 考勤状态 */
public class PunchStatus {

    /** 日期索引 */
    public int index;

    /** 分钟 */
    public int minutes;

    public int total;

    /** 上班打卡 */
    public PunchEntity clockIn;

    /** 下班打卡 */
    public PunchEntity clockOut;

    /** 迟到 */
    public boolean late;

    /** 早退 */
    public boolean early;

    /** 加班 */
    public boolean overtime;

    /** 旷工 */
    public boolean absent;

    /** 请假 */
    public boolean leave;

    public PunchStatus(int index, int minutes, int total, boolean late, boolean early) {
        this.index = index;
        this.minutes = minutes;
        this.total = total;
        this.late = late;
        this.early = early;
    }

    public int getTotal() {
        return total;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Named with a get prefix, unlike the is-prefixed accessors of the other flags.
     */
    public boolean getOvertime() {
        return this.overtime;
    }

    public boolean isEarly() {
        return early;
    }

    public boolean isLate() {
        return this.late;
    }

    public boolean isAbsent() {
        return absent;
    }

    public boolean isLeave() {
        return leave;
    }

    public void setOvertime(boolean overtime) {
        this.overtime = overtime;
    }

    public void setEarly(boolean early) {
        this.early = early;
    }

    public void setLate(boolean late) {
        this.late = late;
    }

    public void setAbsent(boolean absent) {
        this.absent = absent;
    }

    public void setLeave(boolean leave) {
        this.leave = leave;
    }
}
