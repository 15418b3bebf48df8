/*
 * Feeds LoginParser JSON answers built by answer() and checks the state it leaves in the UsrInfo,
 * HostUtil and AppAdapter singletons and in its own getters. The second argument of parse names
 * the request the answer belongs to. The tests treat 1-1-2 as the login answer and 1-1-3 as a
 * heartbeat, and notice and images are only acted on for 1-1-3. setUp releases the shared
 * singletons before each test so hosts, account and flags start fresh.
 */
package com.rendara.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rendara.R;
import com.rendara.data.Dev;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** LoginParser on answers the test makes (the activation server itself always refuses). */
@RunWith(RobolectricTestRunner.class)
public class LoginParserTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppAdapter.getInstance().init(app);
        Dev.Ins().release();
        // The content tag selects the matching key, here tv, inside the notice and img objects of
        // the app block.
        Dev.Ins().setContentTag("tv");
        HostUtil.Ins().release();
        UsrInfo.Ins().release();
        // UsrInfo is recreated after release, so its conf name has to be set again each time.
        UsrInfo.Ins().setConfName("test.conf");
    }

    /**
     * Wraps data in the envelope the parser reads: a numeric code, msg as "m" plus the code (10016
     * gives "m10016"), and data inserted as raw JSON.
     */
    private static String answer(int code, String data) {
        return "{\"code\":" + code + ",\"msg\":\"m" + code + "\",\"data\":" + data + "}";
    }

    @Test
    public void tokenAndServerTimeSetExpiryAndNextHeartbeat() {
        // Seconds, the unit of both the server time field and the token's end time.
        long now = System.currentTimeMillis() / 1000;
        // The second dash-separated field of the token is its end time in seconds. now + 600
        // leaves ten minutes, so 600 - 120 = 480 s gives the expected 480000 ms delay.
        String token = "u-" + (now + 600) + "-x-y-z";
        LoginParser p = new LoginParser(app, "", "");
        String client = "{\"client\":{\"token\":\"" + token + "\",\"time\":" + now
                + ",\"expire_time\":\"1900000000\",\"duration\":\"30\"}}";
        assertTrue(p.parse(answer(0, client), "1-1-2"));
        UsrInfo u = UsrInfo.Ins();
        assertEquals(token, u.getUsrTOKEN());
        // expire_time arrives as a string and is stored as a long, while duration "30" is kept as
        // a string in getExpire.
        assertEquals(1900000000L, u.getExpireTimeStamp());
        assertEquals("30", u.getExpire());
        assertFalse(p.isNeedReLogin());
        // 10 minutes left: the next heartbeat comes 2 minutes before the token ends
        assertEquals(480000, p.getNextHeartDelay(), 5000);

        // a token already past its time needs a new login
        String old = "{\"client\":{\"token\":\"u-" + (now - 5) + "-x-y-z\",\"time\":" + now + "}}";
        // Same parser instance: an end time 5 s before the server time sets the relogin flag that
        // was false after the first answer.
        p.parse(answer(0, old), "1-1-3");
        assertTrue(p.isNeedReLogin());
    }

    @Test
    public void refusalsAndBadAnswers() {
        UsrInfo u = UsrInfo.Ins();
        // Seeds an account so the 10015 case can show it being dropped.
        u.setUsrID("kept-user");
        u.setUsrPS("kept-pass");
        LoginParser p = new LoginParser(app, "", "");

        // 10015: a new password is needed, the account kept on the device is dropped
        assertFalse(p.parse(answer(10015, "{}"), "1-1-2"));
        assertTrue(p.isNeedReLogin());
        assertTrue(u.isNeedPS());
        assertEquals("", u.getUsrID());

        // 10016: the plan ran out
        assertFalse(p.parse(answer(10016, "{}"), "1-1-2"));
        assertTrue(u.isNeedPay());
        // 10016 sets the pay flag and also counts as a server login error, and the envelope's msg
        // is copied into UsrInfo.
        assertTrue(p.isLoginSerErr());
        assertEquals("m10016", u.getMsgStr());

        // For an HTML body that is not JSON, the parser takes the title text as its message and
        // sets code -1.
        assertFalse(p.parse("<html><head><title>502 Bad Gateway</title></head></html>", "1-1-2"));
        assertEquals("502 Bad Gateway", p.getMsgStr());
        assertEquals(-1, p.getCode());

        // An empty body and broken JSON each give a fixed marker message, and parse returns false
        // instead of throwing.
        assertFalse(p.parse("", "1-1-2"));
        assertEquals("JNULL", p.getMsgStr());
        assertFalse(p.parse("{not json", "1-1-2"));
        assertEquals("JFmtErr", p.getMsgStr());
    }

    @Test
    public void serverHostsReplaceTheApiDataAndVodHosts() {
        // Two http data hosts, one vod host and an ftp data host, which the assertions show is
        // skipped, leaving two data hosts.
        String server = "{\"server\":{\"api\":\"api/v1\",\"hosts\":["
                + "{\"type\":\"data\",\"url\":\"http://d1.example\"},"
                + "{\"type\":\"data\",\"url\":\"http://d2.example\"},"
                + "{\"type\":\"vod\",\"url\":\"http://v.example\"},"
                + "{\"type\":\"data\",\"url\":\"ftp://skipped.example\"}]}}";
        new LoginParser(app, "", "").parse(answer(0, server), "1-1-3");
        HostUtil h = HostUtil.Ins();
        assertEquals(2, h.getDataHostNum());
        // The api path is joined to the first data host with a slash to form the current API host.
        assertEquals("http://d1.example/api/v1", h.getCurApiHost());
        assertEquals("http://d1.example", h.getCurDataHost());
        assertEquals("http://v.example", h.getCurVodHost());
        // The data hosts are cached in AppAdapter as one string, with each host followed by ';'.
        assertEquals("http://d1.example;http://d2.example;",
                AppAdapter.getInstance().getStr(app.getString(R.string.cache_data_hosts)));
    }

    @Test
    public void noticeImagesAndUpgrades() {
        // The app block carries a contact, a tv notice with a show time in seconds, a tv image
        // list with a repeated and an empty URL, and upgrades for this app's package and another
        // package.
        String appTag = "{\"app\":{\"contact\":\"call 123\","
                + "\"notice\":{\"tv\":[{\"txt\":\"hello\",\"time\":\"30\"}]},"
                + "\"img\":{\"tv\":[\"http://i/1.png\",\"http://i/2.png\",\"http://i/1.png\",\"\"]},"
                + "\"upgrade\":[{\"packagename\":\"com.galroro\",\"version\":\"20220609\",\"url\":\"/up/new.apk\"},"
                + "{\"packagename\":\"com.other\",\"version\":\"9\",\"url\":\"/up/o.apk\"}]}}";
        LoginParser p = new LoginParser(app, "", "");

        // the login answer (1-1-2) leaves notice and images alone
        p.parse(answer(0, appTag), "1-1-2");
        assertFalse(p.isImgHaveUpdate());
        // The contact is stored even from the login answer.
        assertEquals("call 123", AppAdapter.getInstance().getStr(app.getString(R.string.contact_key)));

        p.parse(answer(0, appTag), "1-1-3");
        assertTrue(p.isNoticeHaveUpdate());
        assertEquals("hello", p.getNoticeStr());
        // The notice time "30" is in seconds, and getNoticeShowTimeout returns it as 30000 ms.
        assertEquals(30000, p.getNoticeShowTimeout());
        assertEquals("hello", AppAdapter.getInstance().getStr(app.getString(R.string.notice_text)));
        assertTrue(p.isImgHaveUpdate());
        // The repeated and the empty URL are dropped, and the remaining URLs keep the order in
        // which they first appear.
        assertEquals(Arrays.asList("http://i/1.png", "http://i/2.png"), AppAdapter.getInstance().getSysImgUrls(app));
        // only this app is checked (the manifest's version 20220608), and the server has a newer one
        List<UpdateApp> ups = p.getUpdateApps();
        // Only the entry whose packagename matches this app is kept, and com.other is ignored.
        assertEquals(1, ups.size());
        assertEquals("com.galroro", ups.get(0).getPackageName());
        assertEquals("/up/new.apk", ups.get(0).getUrl());

        // the next heartbeat with the same notice is no update; a list without this app updates nothing
        p.parse(answer(0, appTag.replace("com.galroro", "com.third")), "1-1-3");
        assertFalse(p.isNoticeHaveUpdate());
        assertTrue(p.getUpdateApps().isEmpty());

        // the same images again are no update; a missing notice clears the cached one
        p.parse(answer(0, appTag.replace("\"notice\"", "\"none\"")), "1-1-3");
        assertFalse(p.isImgHaveUpdate());
        assertTrue(p.isNoticeHaveUpdate());
        assertEquals("", AppAdapter.getInstance().getStr(app.getString(R.string.notice_text)));
    }
}
