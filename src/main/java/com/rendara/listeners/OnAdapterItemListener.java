package com.rendara.listeners;

import android.view.KeyEvent;
import android.view.View;

/**
 * Item events of the list adapters; pos is the item's adapter position.
 */
public interface OnAdapterItemListener {
    void onItemSelected(View v, int pos);

    void onItemLongClick(View v, int pos);

    void onItemClick(View v, int pos);

    /**
     * Key presses on an item; keyCode is passed along with the KeyEvent it came from.
     */
    void onItemKeyCode(View v, int keyCode, KeyEvent event, int pos);
}
