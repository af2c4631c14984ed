/*
 * Groups a list of PunchStatus records with two integer values, count and total; the setters
 * assign without validation and records stays null until set.
 */
package app.punch.model;

import java.util.List;

/** 考勤概要信息 */
public class PunchSummary {

    public int total;

    public int count;

    /** 考勤状态列表 */
    public List<PunchStatus> records;

    public List<PunchStatus> getRecords() {
        return records;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public void setRecords(List<PunchStatus> records) {
        this.records = records;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
