/*
 * Each test takes a fresh dao through dao(), saves records, then reads them back through the query
 * methods and checks their order, fields and what deletion leaves.
 */
package app.activity.titles.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.record.database.ActivityRecord;
import com.elvelin.framework.record.database.Record;
import com.elvelin.framework.record.database.RemoteRecord;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The request and screen log (record screen): requests and opened screens are saved, listed newest
 * first with their details, and clearing keeps only the records marked special.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordDaoTest {

    private RecordDao dao() {
        // Clearing the singleton makes getInstance build a new dao on this test's application,
        // instead of returning one made for an earlier test.
        RecordDao.instance = null;
        return RecordDao.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedRecordsAreListedWithTheirDetails() throws Exception {
        RecordDao dao = dao();
        long start = System.currentTimeMillis();
        // The end time is the start plus 200, so the stored duration checked below works out to
        // (start + 200) − start = 200 ms.
        dao.saveRemoteRecord(new RemoteRecord("http://127.0.0.1:8089/Service.asmx", "UserLogin", "{\"mobile\":\"13800000001\"}",
                null, start, start + 200, 1, "1.0", "<raw/>", "{\"Code\":\"0000\"}"));
        // The pause keeps the screen record's save time after the request's, so the newest-first
        // order has no tie to break.
        Thread.sleep(5);
        // as SuperActivity logs a screen: its name, what happened, now
        dao.saveActivityRecord(new ActivityRecord("TabActivity", "打开", System.currentTimeMillis()));

        List<Record> records = dao.queryAllRecords(false);
        assertEquals(2, records.size());
        // newest first: the screen was saved after the request
        assertTrue(records.get(0).concrete instanceof ActivityRecord);
        ActivityRecord screen = (ActivityRecord) records.get(0).concrete;
        assertEquals("TabActivity", screen.name);
        assertEquals("打开", screen.info);
        RemoteRecord request = (RemoteRecord) records.get(1).concrete;
        assertEquals("UserLogin", request.methodName);
        assertEquals("{\"Code\":\"0000\"}", request.result);
        assertEquals("<raw/>", request.responseRaw);
        // Both times come back as saved, so their difference is exactly the 200 ms set when the
        // request was recorded.
        assertEquals(200L, request.endTimeMillis - request.startTimeMillis);
    }

    @Test
    public void clearingKeepsOnlySpecialRecords() {
        RecordDao dao = dao();
        dao.saveActivityRecord(new ActivityRecord("TabActivity", "打开", System.currentTimeMillis()));
        dao.saveActivityRecord(new ActivityRecord("WebViewActivity", "打开", System.currentTimeMillis()));
        List<Record> records = dao.queryRecords(false);
        assertEquals(2, records.size());
        // Whichever record is listed first becomes special. The check after deleting only needs
        // one special survivor, not which one.
        dao.setSpecial(records.get(0), true);

        // Deleting with false removes only unmarked records, leaving the special one. Deleting
        // with true afterwards removes the special one too, leaving zero.
        dao.deleteRecords(false);

        List<Record> left = dao.queryAllRecords(false);
        assertEquals(1, left.size());
        assertTrue(left.get(0).isSpecail());

        dao.deleteRecords(true);
        assertEquals(0, dao.queryAllRecords(false).size());
    }
}
