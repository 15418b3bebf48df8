/*
 * Runs ChalListParser on a three-channel list (A1 in A; B1 and B2 in B, with B2 marked deco) and
 * checks the static state it leaves in AppMain. The tests cover the favourites kind filtered
 * against saved names, the restored kind and channel positions, and the kinds cleared after a bad
 * list. Saved names go in through AppAdapter, and setUp initialises GarnoNix before any parse.
 */
package com.selvarel.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galroro.R;
import com.garnonix.db.GarnoNix;
import com.rendara.utils.AppAdapter;
import com.selvarel.ExActCls;
import com.utils.AppMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Channel;

@RunWith(RobolectricTestRunner.class)
public class ChalListParserTest {
    private static final String LIST = "{\"data\":["
            + "{\"name\":\"A1\",\"category\":\"A\",\"url\":\"http://h/a1\"},"
            + "{\"name\":\"B1\",\"category\":\"B\",\"url\":\"http://h/b1\"},"
            + "{\"name\":\"B2\",\"category\":\"B\",\"deco\":\"1\",\"url\":\"http://h/b2\"}]}";
    private Application app;
    private AppAdapter prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppAdapter.getInstance();
        prefs.init(app);
        GarnoNix.Ins().init(app, false, false);
    }

    /**
     * Uses a fresh parser for each call and releases it after the parse; the results stay in
     * AppMain's static fields.
     */
    private static void parse(String json) {
        ChalListParser parser = new ChalListParser(ExActCls.Ins());
        parser.parse(json);
        parser.release();
    }

    private List<String> favourites() {
        List<String> names = new ArrayList<>();
        // Reads the favourites kind, keyed by the sc_tv string, from the lists built by the last
        // parse.
        for (Channel c : AppMain.kindVals.get(app.getString(R.string.sc_tv))) names.add(c.getName());
        return names;
    }

    @Test
    public void favouritesKeepListedNamesAndDropTheRest() {
        // Gone is not in the list, so it is dropped both from the kind and from the saved FAVLIST.
        prefs.saveObj(AppMain.FAVLIST, Arrays.asList("B2", "Gone"));
        parse(LIST);
        assertEquals(Arrays.asList("B2"), favourites());
        assertEquals(Arrays.asList("B2"), prefs.getObj(AppMain.FAVLIST));

        prefs.saveObj(AppMain.FAVLIST, Arrays.asList("Gone"));
        parse(LIST);
        assertTrue(favourites().isEmpty());
        // When no saved favourite is left, the FAVLIST entry is removed rather than saved as an
        // empty list.
        assertNull(prefs.getObj(AppMain.FAVLIST));
    }

    @Test
    public void savedKindAndChannelAreRestoredElseAllAndFirst() {
        prefs.saveStr(AppMain.CURKIND, "B");
        prefs.saveStr(AppMain.CURCHAL, "B2");
        parse(LIST);
        // Kind B comes at index 2, after the all kind and A, and both kindIndex and selKindIndex
        // point to it.
        assertEquals(2, AppMain.kindIndex);
        assertEquals(2, AppMain.selKindIndex);
        // chalNum counts the chosen kind's channels: B has 2, and B2 is at index 1 within it.
        assertEquals(2, AppMain.chalNum);
        assertEquals(1, AppMain.curChalIndex);
        // The deco flag carries over into the parsed channel.
        assertTrue(AppMain.kindVals.get("B").get(1).isDeco());

        prefs.saveStr(AppMain.CURKIND, "Gone");
        prefs.saveStr(AppMain.CURCHAL, "Gone");
        parse(LIST);
        // Unknown saved names fall back to kind 0, the all kind with 3 channels, and to channel 0.
        assertEquals(0, AppMain.kindIndex);
        assertEquals(3, AppMain.chalNum);
        assertEquals(0, AppMain.curChalIndex);
        // all, A, B, favourites, decoder
        assertEquals(5, AppMain.kindNum);
    }

    @Test
    public void badEntryClearsTheKinds() {
        parse(LIST);
        // This entry has no url, and after it the kinds built by the earlier parse are set to
        // null.
        parse("{\"data\":[{\"name\":\"X\",\"category\":\"A\"}]}");
        assertNull(AppMain.kindKeys);
        assertNull(AppMain.kindVals);
    }
}
