// Stand-in for mcalendarview's sun.bob.mcalendarview.CellConfig (mcalendarview is not served here):
// the page state that ExpCalendarView shares with its screen. A month page is numbered
// year * 12 + month - 1, a week page by the weeks (Sunday to Saturday) since 1970-01-04.
package sun.bob.mcalendarview;

public class CellConfig {
    /** The page shown now. */
    public static int middlePosition;
    /** true while whole months are shown, false while single weeks are. */
    public static boolean ifMonth = true;
    /** The month page being shrunk to a week. */
    public static int Month2WeekPos;
    /** The week page being expanded to its month. */
    public static int Week2MonthPos;
}
