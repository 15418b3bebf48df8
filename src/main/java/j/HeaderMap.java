package j;

import java.util.LinkedHashMap;

/**
 * The map the library uses for request headers and form fields, update lists and the channel
 * kinds: entries come back in the order they were put.
 */
public class HeaderMap<K, V> extends LinkedHashMap<K, V> {
}
