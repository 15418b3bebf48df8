package com.rendara.interfaces;

/**
 * The speed comes as display text with its unit, not as a number.
 */
public interface OnSpeedListener {
    /** The download speed, e.g. "120KB/S" or "1.5MB/S". */
    void onSpeed(String speed);
}
