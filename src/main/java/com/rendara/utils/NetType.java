package com.rendara.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A network type: the prefix of its interface names and the name preferred among them.
 */
public enum NetType {
    ETH("eth", "eth0"),
    WIFI("wlan", "wlan0");

    private final String prefix;
    private final String bestHWName;

    NetType(String prefix, String bestHWName) {
        this.prefix = prefix;
        this.bestHWName = bestHWName;
    }

    public String prefix() {
        return prefix;
    }

    public String bestHWName() {
        return bestHWName;
    }

    /**
     * The MAC of this type: each MacGenType of this type (system API, sysfs, shell) is tried in
     * turn until one gives an address.
     */
    public String getMac(Context context) {
        String mac = "";
        // values() keeps MacGenType's declaration order, so that order decides which source is
        // tried first.
        for (MacGenType type : MacGenType.values()) {
            if (type.getNetType() != this) {
                continue;
            }
            // The loop stops at the first non-empty MAC; with no source of this type, or none
            // answering, the result is "".
            mac = type.getMac(context);
            if (!TextUtils.isEmpty(mac)) {
                break;
            }
        }
        return mac;
    }

    public static boolean checkIsNetTypePrefix(NetType netType, String name) {
        // Case-insensitive prefix test: "ETH1" and "eth0" both match ETH.
        return !TextUtils.isEmpty(name) && name.toLowerCase(Locale.ENGLISH).startsWith(netType.prefix);
    }

    public static boolean checkIsNetTypeBestHWName(NetType netType, String name) {
        // Exact match after lower-casing: "WLAN0" matches WIFI, "wlan1" does not.
        return !TextUtils.isEmpty(name) && name.toLowerCase(Locale.ENGLISH).equals(netType.bestHWName);
    }
}
