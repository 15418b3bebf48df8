/*
 * Each test builds a fresh ActCls through init, registers Calls as its listener and starts one
 * job. It then waits on Calls for the named callback before checking what the servers reached
 * through StandIns received, or what state the job left behind. Calls turns the asynchronous
 * callbacks into a queue, so the test thread can block with a deadline instead of sleeping.
 * StandIns.start() runs once for the whole class.
 */
package com.rendara.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galroro.BuildConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.R;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.interfaces.OnActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MHttpDns;
import com.rendara.utils.VAL;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.StandIns;

/** Each job of ActCls from its public call to its listener, against the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ActClsTest {

    private Application app;
    private ActCls act;
    private final Calls calls = new Calls();

    @BeforeClass
    public static void standIns() {
        StandIns.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        act = new ActCls();
        // The host comes from BuildConfig; the remaining arguments are the same for every test.
        act.init(app, BuildConfig.HOST, "app-id", "app-key", "test.conf", "prov", "tag", false, VAL.TYPE_DEV_DEALER);
        act.addActListener(calls);
    }

    @After
    public void tearDown() {
        // Each test's ActCls is released against the same application it was set up with.
        act.release(app);
    }

    /** Keeps an account on the device as a former login would have. */
    private static void storeAccount(Application app) {
        // Fills UsrInfo, writes it for the application, then resets the in-memory copy, so a job
        // that sends this account must have read it back from what was written.
        UsrInfo u = UsrInfo.Ins();
        u.setUsrID("dev-user");
        u.setUsrPS("dev-pass");
        u.setUsrMAC("00:11:22:33:44:55");
        u.setUsrSN("SN-1");
        u.setUsrTOKEN("tok");
        u.writeUserInfo(app);
        u.reset();
    }

    private static JsonObject lastLogin() throws Exception {
        // Body of the last request StandIns.api() recorded under the key "1-1-2", parsed as a JSON
        // object; the tests read its params and system parts as the login.
        String body = StandIns.api().lastRequest("1-1-2");
        return JsonParser.parseString(body).getAsJsonObject();
    }

    @Test
    public void startInitTaskSendsStoredAccountAndReportsRefusal() throws Exception {
        storeAccount(app);
        act.startInitTask(app);

        // The refusal arrives first. The login body then shows the stored account in params and a
        // non-empty sign and time in system, and the tips carry the ID, the code 10011 and the
        // MAC.
        String tips = calls.take("onAct false");
        JsonObject req = lastLogin();
        JsonObject params = req.getAsJsonObject("params");
        JsonObject system = req.getAsJsonObject("system");
        assertEquals("dev-user", params.get("client_id").getAsString());
        assertEquals("dev-pass", params.get("password").getAsString());
        assertEquals("00:11:22:33:44:55", params.get("device_id").getAsString());
        assertFalse(system.get("sign").getAsString().isEmpty());
        assertFalse(system.get("time").getAsString().isEmpty());
        assertTrue(tips, tips.contains("ID: dev-user") && tips.contains("Code: 10011")
                && tips.contains("MAC: 00:11:22:33:44:55") && tips.contains("not activated"));
        // the feedback upload starts (its own result may come first)
        String startTips = app.getString(R.string.feedback_start_tips);
        // Other feedback texts are skipped until the start tip appears; take fails the test after
        // 30 s if it never does.
        while (!startTips.equals(calls.take("feedback"))) {
        }
    }

    @Test
    public void givenAccountIsTheOneSent() throws Exception {
        storeAccount(app);
        // The account passed in is sent, not the stored one written just before.
        act.startInitTask(app, "given-user", "given-pass", true);

        calls.take("onAct false");
        JsonObject params = lastLogin().getAsJsonObject("params");
        assertEquals("given-user", params.get("client_id").getAsString());
        assertEquals("given-pass", params.get("password").getAsString());
    }

    @Test
    public void payUnpaidCardIsRefused() throws Exception {
        HostUtil.Ins().init(app, BuildConfig.HOST);
        act.pay(app, "card-unpaid", "pw");
        String tips = calls.take("onPay false");
        // A card not marked paid is refused with a tip naming the card.
        assertTrue(tips, tips.contains("card-unpaid is not paid"));
    }

    @Test
    public void payMarkedCardAddsDaysToExpiry() throws Exception {
        HostUtil.Ins().init(app, BuildConfig.HOST);
        UsrInfo.Ins().setExpire("5");
        // Marked paid for 30 days on an expiry of "5", so a successful pay leaves 5 + 30 = "35".
        StandIns.api().markPaid("card-paid", 30);
        act.pay(app, "card-paid", "pw");
        assertEquals(app.getString(R.string.pay_success), calls.take("onPay true"));
        assertEquals("35", UsrInfo.Ins().getExpire());
    }

    @Test
    public void feedBackLogUploadsTheLog() throws Exception {
        // The line written by wLog must reach an uploaded file ending in LOG_FILE_NAME; any one
        // file holding it is enough, because found is or-ed.
        ActCls.wLog(app, "feedback-test-line");
        act.feedBackLog(app);
        assertTrue(calls.take("feedback").contains(app.getString(R.string.feedback_ok)));
        File[] up = StandIns.ftp().uploadDir().toFile().listFiles((d, n) -> n.endsWith(VAL.LOG_FILE_NAME));
        assertTrue(up != null && up.length > 0);
        boolean found = false;
        for (File f : up) {
            found |= new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("feedback-test-line");
        }
        assertTrue(found);
    }

    @Test
    public void downloadUpdateFetchesFromDataHostAndReportsIt() throws Exception {
        // this app's own package as aapt made it (its version is the manifest's)
        Properties p = new Properties();
        // test_config.properties gives the path of the app's resource APK; its bytes are served at
        // the path the update URL names.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            p.load(in);
        }
        StandIns.api().serveFile("/update/galroro.apk", Files.readAllBytes(Paths.get(p.getProperty("android_resource_apk"))));
        // The update URL is only a path, so it is fetched from the data host added here.
        HostUtil.Ins().addDataHost("http://api.service.example");

        UpdateApp ua = new UpdateApp();
        ua.setPackageName("com.galroro");
        ua.setVersion(20220608);
        ua.setTips("new version");
        ua.setUrl("/update/galroro.apk");
        act.downloadUpdate(app, ua);

        // The callback passes the update's tips through, along with a non-empty downloaded file.
        assertEquals("new version", calls.take("onUpdate"));
        assertTrue(calls.updateFile.length() > 0);
    }

    @Test
    public void connectivityChangeSavesPublicIpAndAddress() throws Exception {
        // A resumed activity is set up before the connectivity broadcast; idling the looper
        // delivers the broadcast.
        Robolectric.buildActivity(Activity.class).setup();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        AppAdapter prefs = AppAdapter.getInstance();
        // a second broadcast cancels the lookup before it, which may still report (and leave the
        // shared address empty) before the lookup that answers
        do {
            calls.take("onPubIpAddOver");
        } while (prefs.getStr(app.getString(R.string.uaddr)).isEmpty());
        assertEquals("127.0.0.1", prefs.getStr(app.getString(R.string.uip)));
        assertEquals("Loopback Local host Localhost", prefs.getStr(app.getString(R.string.uaddr)));
    }

    @Test
    public void startUpdateSpeedReportsSpeed() throws Exception {
        BlockingQueue<String> speeds = new LinkedBlockingQueue<>();
        // BlockingQueue.add serves as the speed listener, so poll can wait up to 10 s for the
        // first report, which must read like "12.5KB/S" or "1.2MB/S".
        act.addSpeedListener(speeds::add);
        act.startUpdateSpeed();
        String speed = speeds.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(speed), speed != null && speed.matches("[0-9.]+(KB|MB)/S"));
    }

    @Test
    public void httpDnsResolvesThroughResolverThenSystem() throws Exception {
        // rendara.dns.servers is 127.0.0.1 (surefire): the DNS stand-in answers from /etc/hosts
        MHttpDns dns = new MHttpDns(app);
        assertEquals(InetAddress.getByName("127.0.0.1"), dns.lookup("api.service.example").get(0));
        // a name no resolver knows ends in the system lookup, which fails as the system does
        try {
            dns.lookup("nowhere.invalid");
            fail();
        } catch (UnknownHostException expected) {
        }
    }

    /** Records the listener calls as "name" -> text, in order. */
    private static class Calls implements OnActListener {
        /**
         * Each entry is {name, text}; updateFile is volatile because onUpdate may set it on
         * another thread while the test thread reads it.
         */
        private final BlockingQueue<String[]> queue = new LinkedBlockingQueue<>();
        volatile File updateFile;

        /** The text of the next call named {@code name}, skipping others; fails after 30 s. */
        String take(String name) throws InterruptedException {
            // One deadline covers the whole search: each poll waits only for the time left, and
            // once the deadline passes poll returns null and the AssertionError follows. Calls
            // with other names are taken off the queue and lost.
            long end = System.currentTimeMillis() + 30000;
            for (String[] c; (c = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (c[0].equals(name)) {
                    return c[1];
                }
            }
            throw new AssertionError("no " + name);
        }

        private void add(String name, String text) {
            queue.add(new String[]{name, text});
        }

        /**
         * The result is part of the name, so take("onAct false") only matches a refusal.
         */
        @Override public void onAct(boolean ok, String tips) { add("onAct " + ok, tips); }
        @Override public void onInfo(String text, long showMs) { }
        @Override public void onImg(List<String> urls) { }
        @Override public void onToken() { }
        @Override public void onFeedBackLogNotify(String text) { add("feedback", text); }
        @Override public void onPay(boolean ok, String tips) { add("onPay " + ok, tips); }
        @Override public void onUpdate(File file, String tips) { updateFile = file; add("onUpdate", tips); }
        @Override public void onPubIpAddOver() { add("onPubIpAddOver", ""); }
        @Override public void onGetDataOver() { }
    }
}
