package com.rendara.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** API host rotation and the hosts restored from the cache on the next start. */
@RunWith(RobolectricTestRunner.class)
public class HostUtilTest {
    /**
     * The built-in API hosts, separated by semicolons.
     */
    private static final String INNER = "http://in1.example/api;http://in2.example/api";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppAdapter.getInstance().init(app);
        // HostUtil is a singleton, so it is released before each test and every test starts from
        // its own init.
        HostUtil.Ins().release();
    }

    @Test
    public void apiHostsRotateAndWrap() {
        HostUtil h = HostUtil.Ins();
        h.init(app, INNER);
        assertEquals("http://in1.example/api", h.getCurApiHost());
        // the current host stays until a switch
        assertEquals("http://in1.example/api", h.getCurApiHost());
        assertEquals("http://in2.example/api", h.switchNextApiHost());
        assertEquals("http://in1.example/api", h.switchNextApiHost());
    }

    @Test
    public void serverHostsAreCachedAndRestoredFirst() {
        HostUtil h = HostUtil.Ins();
        h.init(app, INNER);
        h.handleServerHosts(app, JsonParser.parseString("{\"server\":{\"api\":\"api\",\"hosts\":["
                + "{\"url\":\"http://s1.example\"},{\"url\":\"http://s2.example\"}]}}").getAsJsonObject());
        // release drops the hosts in memory, so the hosts seen after the next init come from the
        // cache written by handleServerHosts.
        h.release();

        h = HostUtil.Ins();
        h.init(app, INNER);
        // cached server hosts first, then the built-in ones
        assertEquals(4, h.getApiHostNum());
        assertEquals("http://s1.example/api", h.getCurApiHost());
        assertEquals("http://s2.example/api", h.switchNextApiHost());
        assertEquals("http://in1.example/api", h.switchNextApiHost());
        // The data hosts are only the server ones, because the built-in API hosts are not added to
        // them.
        assertEquals(2, h.getDataHostNum());
        assertEquals("http://s1.example", h.getCurDataHost());
        assertEquals("http://s2.example", h.switchNextDataHost());
        // no vod host came: the data hosts stand in
        assertEquals("http://s1.example", h.getCurVodHost());
        // while the vod list is being rebuilt the current vod host stays
        h.lockVodHosts();
        // While locked, the switch hands back the current vod host instead of moving on.
        assertEquals("http://s1.example", h.switchNextVodHost());
    }
}
