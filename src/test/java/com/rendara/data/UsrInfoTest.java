/*
 * Checks that UsrInfo writes its five account slots (ID, password, MAC, SN, token) to a named conf
 * file and reads them back. It also checks that a malformed MAC is replaced by the device ID on
 * reading, and that a conf file rewritten after writeUserInfo gives no account values. setUp runs
 * before each test and resets the Dev and UsrInfo singletons, so no slot or device setting carries
 * over between tests.
 */
package com.rendara.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.rendara.utils.VAL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The account kept in the conf file with its marker files. */
@RunWith(RobolectricTestRunner.class)
public class UsrInfoTest {
    private Application app;
    private UsrInfo u;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppAdapter.getInstance().init(app);
        // The singletons outlive a single test, so each is released before it is configured again.
        Dev.Ins().release();
        // the OEM type takes its device ID from ANDROID_ID, which the test sets
        Dev.Ins().setDevType(VAL.TYPE_DEV_OEM);
        // With this ID the tests expect the device ID 01:23:45:67:89:ab, which is the first twelve
        // hex digits paired with colons.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        UsrInfo.Ins().release();
        u = UsrInfo.Ins();
        u.setConfName("test.conf");
    }

    /**
     * Writes known values to the conf file, then reset() clears the in-memory slots so the
     * following read must take them from the file.
     */
    private void store(String mac) {
        u.setUsrID("id1");
        u.setUsrPS("ps1");
        u.setUsrMAC(mac);
        u.setUsrSN("sn1");
        u.setUsrTOKEN("a-1-b-c-d");
        u.writeUserInfo(app);
        u.reset();
    }

    /**
     * Joins the five slots with '|' so one assertEquals checks them all; an empty slot shows as
     * nothing between two bars.
     */
    private String slots() {
        return u.getUsrID() + "|" + u.getUsrPS() + "|" + u.getUsrMAC() + "|" + u.getUsrSN() + "|" + u.getUsrTOKEN();
    }

    @Test
    public void writeThenReadGivesTheSameSlots() {
        // MLog is initialised only here, since only this test reads the log file that
        // writeUserInfo writes to.
        MLog.init(app);
        store("00:11:22:33:44:55");
        u.readUserInfo(app);
        assertEquals("id1|ps1|00:11:22:33:44:55|sn1|a-1-b-c-d", slots());
        // the log that feedback uploads names the account but not its password
        String log = Utils.getFileContentForPath(new File(Utils.getRootPath(app), VAL.LOG_FILE_NAME).getPath());
        assertTrue(log.contains("writeUserInfo test.conf id1"));
        assertFalse(log.contains("ps1"));
    }

    @Test
    public void badMacIsReplacedByTheDeviceId() {
        store("not-a-mac");
        u.readUserInfo(app);
        // The MAC fails validation, so both the MAC and SN slots take the device ID, while ID,
        // password and token come from the file unchanged.
        assertEquals("id1|ps1|01:23:45:67:89:ab|01:23:45:67:89:ab|a-1-b-c-d", slots());
    }

    @Test
    public void changedConfFileIsNotTrusted() {
        store("00:11:22:33:44:55");
        File conf = new File(Utils.getRootPath(app), "test.conf");
        // Rewriting the file and setting its modification time to 1000 ms make it differ from what
        // writeUserInfo left. The read then keeps none of its values, and only the device-ID slots
        // are filled.
        Utils.saveFileContentForPath(conf.getAbsolutePath(), "other\nps\n00:11:22:33:44:66\nsn\ntok\n");
        conf.setLastModified(1000L);
        u.readUserInfo(app);
        assertEquals("||01:23:45:67:89:ab|01:23:45:67:89:ab|", slots());
    }
}
