/*
 * Checks parseJsonDateMillis, which turns backend dates into millis, and formatChatTime, whose
 * detail depends on how near the time is to now.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The dates of orders and chat messages, as the backend sends them and the lists show them. */
public class DateUtilsTest {

    @Test
    public void backendJsonDatesGiveTheirMillisAndAnythingElseZero() {
        // The number inside /Date(…)/ is read as millis. Any other text, a plain ISO date
        // included, gives 0, and so does null.
        assertEquals(1500000000000L, DateUtils.parseJsonDateMillis("/Date(1500000000000)/"));
        assertEquals(0L, DateUtils.parseJsonDateMillis("2020-01-01"));
        assertEquals(0L, DateUtils.parseJsonDateMillis(null));
    }

    @Test
    public void chatTimeShowsLessTheNearerTheMessageIs() {
        long now = System.currentTimeMillis();
        // The start of today shows as time only, in HH:mm with the China locale.
        long today = DateUtils.startOfDay(now);
        assertEquals(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(today)),
                DateUtils.formatChatTime(today));
        // One second before this year began falls in last year, so it shows the full date with the
        // time.
        long lastYear = DateUtils.startOfYear(now) - 1000L;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(lastYear)),
                DateUtils.formatChatTime(lastYear));
        // A time about 400 days ahead gives null, not text.
        assertNull(DateUtils.formatChatTime(now + 24L * 3600 * 1000 * 400));
    }
}
