/*
 * Robolectric tests for three list adapters. Each test shows its adapter in a RecyclerView and
 * fills it. Then poke() makes clicks, a key and focus moves on real rows, while the recorder
 * listener writes each callback into events as a short string. Comparing that list checks both
 * which callbacks fire and their order. checkChannelRows adds the view state that the two channel
 * adapters share.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.selvarel.datas.Kind;
import com.utils.AppMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Channel;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Encodes each callback with its position, so a DPAD_LEFT key (code 21) on row 1 becomes
     * "key21@1".
     */
    private final OnAdapterItemListener recorder = new OnAdapterItemListener() {
        public void onItemSelected(View v, int pos) { events.add("sel" + pos); }
        public void onItemLongClick(View v, int pos) { events.add("long" + pos); }
        public void onItemClick(View v, int pos) { events.add("click" + pos); }
        public void onItemKeyCode(View v, int keyCode, KeyEvent e, int pos) { events.add("key" + keyCode + "@" + pos); }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // A separate Channel named "B"; checkChannelRows expects row 1 of channels(), which is
        // also named B, to be shown as the one playing.
        AppMain.curChal = channel("B");
    }

    private static Channel channel(String name) {
        Channel c = new Channel();
        c.setName(name);
        return c;
    }

    private static List<Channel> channels() {
        List<Channel> list = new ArrayList<>();
        for (String n : new String[]{"A", "B", "C"}) {
            Channel c = channel(n);
            // Numbers are taken from the size before adding, giving A, B and C the numbers 1, 2
            // and 3.
            c.setNum(list.size() + 1);
            list.add(c);
        }
        return list;
    }

    /**
     * Setting it as content view attaches the RecyclerView to the activity's window, so it can lay
     * out rows and take focus; without the layout manager it would lay out none.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        return rv;
    }

    private static View row(RecyclerView rv, int pos) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this is
        // only called after the looper has run the layout.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Click and long click on row 1, focus on it, a key (down and up) there, then focus on row 2. */
    private void poke(RecyclerView rv) {
        // Running the main looper lays out the rows first; clearing afterwards drops any callbacks
        // from that layout, so only the steps below are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();
        View r1 = row(rv, 1);
        r1.performClick();
        r1.performLongClick();
        assertTrue(r1.requestFocus());
        // Both a down and an up event are sent, yet the expected lists hold a single key entry per
        // poke.
        r1.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        r1.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(row(rv, 2).requestFocus());
    }

    /** Row 1 ("B") plays: its mark shows in place of its number; focus selects the name (child 2). */
    private void checkChannelRows(RecyclerView rv, int selected) {
        assertEquals(Arrays.asList("click1", "long1", "sel1", "key21@1", "sel2"), events);
        assertEquals(1, selected);
        for (int pos = 0; pos < 3; pos++) {
            View r = row(rv, pos);
            boolean playing = pos == 1;
            assertEquals(playing, r.findViewById(R.id.channel_playing).getVisibility() == View.VISIBLE);
            assertEquals(!playing, r.findViewById(R.id.channel_num).getVisibility() == View.VISIBLE);
            // Only the focused row 2 has its third child selected; rows 0 and 1 do not.
            assertEquals(pos == 2, ((ViewGroup) r).getChildAt(2).isSelected());
        }
    }

    @Test
    public void epgAdapterDispatchesEventsAndMarksThePlayingChannel() {
        EpgAdapter adapter = new EpgAdapter(activity);
        RecyclerView rv = show(adapter);
        adapter.addAdapterItemListener(recorder);
        adapter.setItems(channels(), -1);
        poke(rv);
        checkChannelRows(rv, adapter.getSelectedPosition());
    }

    @Test
    public void epgChannelAdapterDispatchesEventsAndMarksThePlayingChannel() {
        EpgChannelAdapter adapter = new EpgChannelAdapter(activity);
        RecyclerView rv = show(adapter);
        adapter.addAdapterItemListener(recorder);
        adapter.setItems(channels(), -1);
        poke(rv);
        checkChannelRows(rv, adapter.getSelectedPosition());
    }

    @Test
    public void kindAdapterDispatchesEventsAndReportsFocusLossToo() {
        KindAdapter adapter = new KindAdapter(activity);
        RecyclerView rv = show(adapter);
        adapter.addAdapterItemListener(recorder);
        List<Kind> kinds = new ArrayList<>();
        for (String n : new String[]{"all", "news", "sports"}) {
            Kind k = new Kind();
            k.setName(n);
            k.setShowName(n.toUpperCase());
            kinds.add(k);
        }
        adapter.setKinds(kinds);
        poke(rv);
        // Unlike the channel adapters, KindAdapter also reports row 1 losing focus, as a second
        // "sel1" before "sel2".
        assertEquals(Arrays.asList("click1", "long1", "sel1", "key21@1", "sel1", "sel2"), events);
        assertEquals("SPORTS", ((android.widget.TextView) row(rv, 2).findViewById(R.id.kind_name)).getText().toString());
        assertFalse(((ViewGroup) row(rv, 1)).getChildAt(0).isSelected());
        assertTrue(((ViewGroup) row(rv, 2)).getChildAt(0).isSelected());
    }
}
