/*
 * parseEntry splits an entry at '@' into the version, as a Long, and the untouched mask text.
 * loadFrom applies an entry, and the static isEnabled then reads the switched fields. Loading
 * again replaces what the last load set.
 */
package app.telemetry.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stored configuration "version@mask,mask,mask,mask": a version above 1000 switches the fields by the masks' bits. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void aVersionAbove1000AppliesItsMasks() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Long.valueOf(1001L), ConfigManager.parseEntry("1001@0,0,0,0").first);
        assertEquals("0,0,0,0", ConfigManager.parseEntry("1001@0,0,0,0").second);

        // Here header_utoken follows the first mask: "1001@0,0,0,0" turns it off and
        // "1001@1,0,0,0" turns it on.
        ConfigManager.getInstance().loadFrom(context, "1001@0,0,0,0");
        assertFalse(ConfigManager.isEnabled("header_utoken"));
        ConfigManager.getInstance().loadFrom(context, "1001@1,0,0,0");
        assertTrue(ConfigManager.isEnabled("header_utoken"));
    }
}
