package com.rendara.interfaces;

import java.io.File;
import java.util.List;

/**
 * What ActCls tells its caller; every call may come from a worker thread.
 */
public interface OnActListener {
    /** After each login answer: ok, else the tips to show (null for devices that need no login). */
    void onAct(boolean ok, String tips);

    /** A new notice text and how long to show it, in milliseconds. */
    void onInfo(String text, long showMs);

    /** The image urls changed. */
    void onImg(List<String> urls);

    /** A heartbeat kept the token alive. */
    void onToken();

    /**
     * May be called from a worker thread, like every method here; Android views must only be
     * touched on the main thread.
     */
    void onFeedBackLogNotify(String text);

    void onPay(boolean ok, String tips);

    /** An update package is on disk and ready to install. */
    void onUpdate(File file, String tips);

    /** The public IP and address were looked up and saved. */
    void onPubIpAddOver();

    /** The channel list download ended. */
    void onGetDataOver();
}
