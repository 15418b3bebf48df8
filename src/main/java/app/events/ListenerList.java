/*
 * Holds EventListeners in a copy-on-write array. Each iterator walks a snapshot, so listeners
 * added during iteration neither throw nor appear in that pass.
 */
package app.events;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList implements Serializable, Iterable<EventListener> {

    private final CopyOnWriteArrayList<EventListener> listeners;

    public ListenerList() {
        listeners = new CopyOnWriteArrayList<>();
    }

    public void addListener(EventListener listener) {
        // Duplicates are kept; a listener added twice is iterated twice.
        listeners.add(listener);
    }

    public int listenerCount() {
        return listeners.size();
    }

    @Override
    public Iterator<EventListener> iterator() {
        return listeners.iterator();
    }

}
