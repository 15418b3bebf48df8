/*
 * Checks that iterating ListenerList walks a snapshot, and that adding one listener twice stores
 * two entries.
 */
package app.events;

import static org.junit.Assert.assertEquals;

import java.util.EventListener;
import org.junit.Test;

public class ListenerListTest {
    @Test
    public void iteratesSnapshotAndKeepsDuplicates() {
        ListenerList list = new ListenerList();
        EventListener listener = new EventListener() { };
        list.addListener(listener);
        list.addListener(listener);
        int seen = 0;
        for (EventListener l : list) {
            list.addListener(new EventListener() { });
            seen++;
        }
        // Two loop passes despite two additions during iteration; the count becomes 2 + 2 = 4.
        assertEquals(2, seen);
        assertEquals(4, list.listenerCount());
    }
}
