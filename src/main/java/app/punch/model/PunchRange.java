/*
 * Holds a pair of integer bounds, start and end, without validation.
 */
package app.punch.model;

public class PunchRange {

    /** 起始 */
    public int start;

    /** 截止 */
    public int end;
}
