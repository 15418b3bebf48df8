/*
 * Four item event kinds, named like OnAdapterItemListener's four callbacks.
 */
package com.rendara.utils;

public enum RecyclerViewAdapterItemEvent {
    SELECTED, LONG_CLICK, CLICK, KEYCODE
}
