/*
 * Robolectric tests that start MainActivity and walk through it as a user would: the PIN dialog,
 * the activation answer, the kind and channel lists, remote keys, the menu and favourites. The
 * helpers waitUntil, type and key run the main looper because results arrive later. channelsShown
 * brings a test past the PIN and activation to a shown player. State is read back through
 * AppMain's static fields and the AppAdapter preferences.
 */
package com.galroro;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.utils.AppMain;
import com.widget.media.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.model.Channel;
import settings.PlayerSettings;
import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int[] PIN_FIELDS = {R.id.ps_one, R.id.ps_two, R.id.ps_three, R.id.ps_four};
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void standIns() {
        StandIns.start();
    }

    @Before
    public void start() {
        // Every data source gets a 60000 ms duration and a 0 ms preparation delay, so the shadow
        // player can prepare and isPlaying() can turn true.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // setup() runs create, start and resume and makes the window visible, so the PIN dialog is
        // already showing when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /**
     * Polls the condition, advancing the main looper by 20 ms and also sleeping 20 ms so work on
     * other threads can finish and post back; fails the test after 30 s of wall time.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Puts one digit in each PIN field, so digits may hold at most four; the 600 ms of looper time
     * lets delayed work from the entry run before the dialog is checked.
     */
    private static void type(Dialog pin, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) pin.findViewById(PIN_FIELDS[i])).setText(digits.substring(i, i + 1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree; returns the first view of the given type, or null when
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Calls onKeyDown directly, bypassing the window's key dispatch, then runs whatever it posted.
     */
    private void key(int keyCode) {
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Past the PIN and the activation check: the channel list is fetched and shown. */
    private IjkVideoView channelsShown() throws InterruptedException {
        // 1888 is the PIN the refusal test shows to be accepted; onAct(true, null) then delivers
        // the activation answer directly, and the player view appears once the channel list is in.
        type(ShadowDialog.getLatestDialog(), "1888");
        activity.onAct(true, null);
        waitUntil(() -> find(activity.getWindow().getDecorView(), IjkVideoView.class) != null);
        return find(activity.getWindow().getDecorView(), IjkVideoView.class);
    }

    private static List<Channel> current() {
        // The selected kind is kindKeys at kindIndex; its name keys the channel list in kindVals.
        return AppMain.kindVals.get(AppMain.kindKeys.get(AppMain.kindIndex).getName());
    }

    @Test
    public void pinStandsBeforeTheStartWhichShowsTheRefusal() throws InterruptedException {
        Dialog pin = ShadowDialog.getLatestDialog();
        type(pin, "1234");
        assertTrue(pin.isShowing());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.ps_tips_err).getVisibility());
        assertEquals("", ((EditText) pin.findViewById(R.id.ps_one)).getText().toString());

        type(pin, "1888");
        assertFalse(pin.isShowing());
        // load_text may not exist yet, so it is checked for before reading; the text waited for is
        // the refusal of activation.
        waitUntil(() -> activity.findViewById(R.id.load_text) != null
                && text(R.id.load_text).startsWith("Not activated"));
        assertTrue(text(R.id.load_text).contains("ID: " + UsrInfo.Ins().getUsrID()));
    }

    @Test
    public void channelsFillTheListsPlayAndChangeWithUpDown() throws InterruptedException {
        IjkVideoView video = channelsShown();
        RecyclerView kinds = activity.findViewById(R.id.kind_list);
        RecyclerView channels = activity.findViewById(R.id.chal_list);
        assertEquals(AppMain.kindKeys.size(), kinds.getAdapter().getItemCount());
        assertEquals(current().size(), channels.getAdapter().getItemCount());
        Channel playing = current().get(AppMain.curChalIndex);
        assertEquals(playing, AppMain.curChal);
        assertEquals(playing.getName(), text(R.id.bottom_chal_name_v));
        waitUntil(video::isPlaying);

        int size = current().size();
        // DOWN moves to the next channel, wrapping from the last to the first, and saves its name
        // under CURCHAL.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(current().get((current().indexOf(playing) + 1) % size), AppMain.curChal);
        assertEquals(AppMain.curChal.getName(), AppAdapter.getInstance().getStr(AppMain.CURCHAL));
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_UP);
        // Two UPs go back one place past the start; with size 5 and the playing channel at 0, this
        // gives (0 - 1 + 5) % 5 = 4, the last channel.
        assertEquals(current().get((current().indexOf(playing) - 1 + size) % size), AppMain.curChal);
    }

    @Test
    public void menuSwitchesDecoderAutoStartAndShowsFavourites() throws InterruptedException {
        IjkVideoView video = channelsShown();
        // 0 is DECODER_HW, so the soft item below is a change; clicking it must save 1, set the
        // player to DECODER_SW and close the menu.
        AppAdapter.getInstance().saveInt(AppMain.DECINDEX, 0);
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(activity.menuLayoutBinding.getRoot().isAttachedToWindow());
        activity.menuLayoutBinding.textSoft.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppAdapter.getInstance().getInt(AppMain.DECINDEX));
        assertEquals(IjkVideoView.DECODER_SW, video.getDecoder());
        assertFalse(activity.menuLayoutBinding.getRoot().isAttachedToWindow());

        key(KeyEvent.KEYCODE_MENU);
        activity.menuLayoutBinding.textHard.performClick();
        // The hard item does not always give DECODER_HW: a channel whose isDeco() is true keeps
        // DECODER_SW.
        assertEquals(AppMain.curChal.isDeco() ? IjkVideoView.DECODER_SW : IjkVideoView.DECODER_HW, video.getDecoder());

        key(KeyEvent.KEYCODE_MENU);
        // The item shows the auto-start state through turn_on or turn_off; a click flips the
        // stored setting and the label with it.
        boolean autoStart = PlayerSettings.getInstance().isAutoStart();
        TextView autoItem = activity.menuLayoutBinding.getRoot().findViewById(R.id.text_auto_start);
        assertEquals(activity.getString(R.string.auto_start,
                activity.getString(autoStart ? R.string.turn_on : R.string.turn_off)), autoItem.getText().toString());
        autoItem.performClick();
        assertEquals(!autoStart, PlayerSettings.getInstance().isAutoStart());
        assertEquals(activity.getString(R.string.auto_start,
                activity.getString(autoStart ? R.string.turn_off : R.string.turn_on)), autoItem.getText().toString());

        key(KeyEvent.KEYCODE_MENU);
        activity.menuLayoutBinding.menuFav.performClick();
        assertEquals(View.VISIBLE, activity.menuLayoutBinding.menuFavList.getVisibility());
        assertEquals(AppMain.kindVals.get(activity.getString(R.string.sc_tv)).size(),
                activity.menuLayoutBinding.menuFavLs.getAdapter().getItemCount());
    }

    @Test
    public void okOnAFavouriteInTheMenuPanelPlaysItAndClosesTheMenu() throws InterruptedException {
        channelsShown();
        // The channel after the playing one, wrapping at the end, so it is a different channel
        // whenever the kind holds more than one.
        Channel favourite = current().get((AppMain.curChalIndex + 1) % current().size());
        String favouritesKind = activity.getString(R.string.sc_tv);
        AppMain.kindVals.get(favouritesKind).add(favourite);
        key(KeyEvent.KEYCODE_MENU);
        activity.menuLayoutBinding.menuFav.performClick();
        RecyclerView favs = activity.menuLayoutBinding.menuFavLs;
        // Waits until rows are laid out with no pending updates, so the last child is expected to
        // be the favourite just appended.
        waitUntil(() -> favs.getChildCount() > 0 && !favs.hasPendingAdapterUpdates());
        favs.getChildAt(favs.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(favouritesKind, AppMain.kindKeys.get(AppMain.kindIndex).getName());
        assertEquals(favourite, AppMain.curChal);
        assertFalse(activity.menuLayoutBinding.getRoot().isAttachedToWindow());
    }

    @Test
    public void longClickAddsAFavouriteThatTheNextParseKeeps() throws InterruptedException {
        // Removing FAVLIST starts with no saved favourites, so the long click below must store a
        // list of exactly one name.
        AppAdapter.getInstance().remove(AppMain.FAVLIST);
        channelsShown();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        RecyclerView channels = activity.findViewById(R.id.chal_list);
        waitUntil(() -> channels.getChildCount() > 0);
        Channel first = current().get(0);
        channels.getChildAt(0).performLongClick();
        assertEquals(List.of(first.getName()), AppAdapter.getInstance().getObj(AppMain.FAVLIST));

        Object before = AppMain.kindVals;
        com.selvarel.ExActCls.Ins().scanChalList();
        // A new kindVals map, compared by reference, whose favourites kind holds the first channel
        // shows that rebuilding the lists keeps the saved favourite.
        waitUntil(() -> AppMain.kindVals != before && AppMain.kindVals != null
                && AppMain.kindVals.get(activity.getString(R.string.sc_tv)) != null
                && AppMain.kindVals.get(activity.getString(R.string.sc_tv)).contains(first));
    }
}
