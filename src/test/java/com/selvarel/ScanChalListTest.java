/*
 * Runs ExActCls end to end on the data that StandIns.start() sets up. It calls init, then initApp
 * until the handler receives message 3, then scanChalList until onGetDataOver fires. It then
 * rebuilds the expected kinds and channel names from the served cr.json and compares them with the
 * static lists in AppMain. Finally it checks that a listener throwing from onGetDataOver does not
 * stop later scans from reaching it.
 */
package com.selvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.galroro.BuildConfig;
import com.galroro.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.interfaces.OnActListener;
import com.rendara.utils.VAL;
import com.selvarel.datas.Kind;
import com.utils.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.model.Channel;
import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ScanChalListTest {

    @Test
    public void initAppThenScanChalListEndsInOnGetDataOverWithTheServedList() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        ExActCls act = ExActCls.Ins();
        // Uses the BuildConfig host, provider and text-image tag with the TYPE_DEV_DEALER device
        // type; the app ID, key and conf name are fixed test strings.
        act.init(app, BuildConfig.HOST, "app-id", "app-key", "conf", BuildConfig.PROVIDER,
                BuildConfig.TEXT_IMG_TAG, false, VAL.TYPE_DEV_DEALER);

        CountDownLatch storeReady = new CountDownLatch(1);
        // initApp posts to this handler, and the HandlerThread gives it its own looper so the test
        // thread can block on the latch.
        HandlerThread thread = new HandlerThread("test handler");
        thread.start();
        act.initApp(app, new Handler(thread.getLooper(), msg -> {
            // Only message 3 releases the latch; every message is consumed by returning true.
            if (msg.what == 3) storeReady.countDown();
            return true;
        }));
        // Waits at most ten seconds, and the assertion text names what timed out.
        assertTrue("message 3", storeReady.await(10, TimeUnit.SECONDS));

        CountDownLatch over = new CountDownLatch(1);
        // Overrides only onGetDataOver; ListenerBase ignores every other callback.
        OnActListener listener = new ListenerBase() {
            @Override
            public void onGetDataOver() {
                over.countDown();
            }
        };
        act.addActListener(listener);
        try {
            act.scanChalList();
            assertTrue("onGetDataOver", over.await(30, TimeUnit.SECONDS));
        } finally {
            act.delActListener(listener);
            thread.quit();
        }

        // What the stand-in serves: names in order, categories by first sight.
        File served = StandIns.live().dataDir().resolve("cr.json").toFile();
        List<String> names = new ArrayList<>();
        LinkedHashSet<String> kinds = new LinkedHashSet<>();
        // Reads the served file as UTF-8 and walks its data array; the LinkedHashSet keeps each
        // category once, at the position where it first appears.
        for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(served.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            names.add(o.get("name").getAsString());
            kinds.add(o.get("category").getAsString());
        }
        // Expected kind order: the all kind first, then the served categories, then favourites,
        // with decoder last.
        List<String> expectedKinds = new ArrayList<>();
        expectedKinds.add(app.getString(R.string.all_tv));
        expectedKinds.addAll(kinds);
        expectedKinds.add(app.getString(R.string.sc_tv));
        expectedKinds.add(app.getString(R.string.decoder));

        List<String> gotKinds = new ArrayList<>();
        for (Kind k : AppMain.kindKeys) gotKinds.add(k.getName());
        assertEquals(expectedKinds, gotKinds);
        List<Channel> all = AppMain.kindVals.get(app.getString(R.string.all_tv));
        List<String> gotNames = new ArrayList<>();
        // Channels in the all kind are numbered from 1 in list order.
        for (int i = 0; i < all.size(); i++) {
            gotNames.add(all.get(i).getName());
            assertEquals(i + 1, all.get(i).getNumber());
        }
        assertEquals(names, gotNames);
        assertEquals(names.size(), act.getChalTotalNum());
        // The decoder kind holds two channels for this served list.
        assertEquals(2, AppMain.kindVals.get(app.getString(R.string.decoder)).size());

        // a listener that throws ends the run; a later scan still fetches the list
        CountDownLatch again = new CountDownLatch(1);
        // Throws only on its first onGetDataOver and counts down on any later call.
        OnActListener failing = new ListenerBase() {
            int calls;
            @Override
            public void onGetDataOver() {
                if (calls++ == 0) throw new IllegalStateException("listener failed");
                again.countDown();
            }
        };
        act.addActListener(failing);
        act.scanChalList();
        // Scans again every 100 ms, up to 100 times (about ten seconds), until a later scan
        // reaches the listener.
        for (int i = 0; i < 100 && !again.await(100, TimeUnit.MILLISECONDS); i++) act.scanChalList();
        act.delActListener(failing);
        assertEquals(0, again.getCount());
    }

    /** Every callback ignored. */
    static class ListenerBase implements OnActListener {
        public void onAct(boolean ok, String tips) { }
        public void onInfo(String text, long showMs) { }
        public void onImg(List<String> urls) { }
        public void onToken() { }
        public void onFeedBackLogNotify(String text) { }
        public void onPay(boolean ok, String tips) { }
        public void onUpdate(File file, String tips) { }
        public void onPubIpAddOver() { }
        public void onGetDataOver() { }
    }
}
