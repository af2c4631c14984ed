package app.timespan;

/**
 * 时间区间
 */
public class TimeSpan {

    /**
     * 起始时间
     */
    public long startTime;

    /**
     * 截止时间
     */
    public long endTime;

    /**
     * 分类
     */
    public int type;

}
