package com.rendara.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Request signing, the x-api-key, and the account file of the global device types
 * (VAL.TYPE_DEV_GLOBAL, VAL.TYPE_DEV_GLOBAL_119).
 */
public class CYUtil {

    private static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return Utils.toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // With no MD5 available this gives "", and the sign and x-api-key are then "" as well.
            return "";
        }
    }

    /**
     * Signs a request: time is now in epoch seconds, sign the MD5 of app ID, method, time and app
     * key.
     * @return {sign, time}
     */
    public static String[] genS(String method) {
        Dev dev = Dev.Ins();
        // Seconds, not milliseconds: 1700000000123 ms becomes "1700000000". The same string goes
        // into the sign and is returned, so the two belong together.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Joined with no separators in this order; changing the order or adding a separator
        // changes every sign.
        String sign = md5(dev.getAppID() + method + time + dev.getAppKey());
        return new String[]{sign, time};
    }

    /** Sets the x-api-key: the MD5 of the app key, the user ID and the token. */
    public static void genXak(UsrInfo usrInfo) {
        // Order is app key, user ID, token; a null ID or token is joined as the text "null".
        usrInfo.setXak(md5(Dev.Ins().getAppKey() + usrInfo.getUsrID() + usrInfo.getUsrTOKEN()));
    }

    private static File confFile(Context ctx) {
        return new File(Utils.getRootPath(ctx), UsrInfo.Ins().getConfName());
    }

    /** Reads the five slots from the conf file, kept as a JSON array for these types. */
    public static void in(Context ctx) {
        String content = Utils.getFileContentForPath(confFile(ctx).getAbsolutePath());
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Content that is not a JSON array makes Gson throw out of in().
        String[] slots = new Gson().fromJson(content, String[].class);
        // An empty or unreadable file, or any other slot count, leaves UsrInfo unchanged.
        if (slots == null || slots.length != UsrInfo.USR_INFO_NUM) {
            return;
        }
        UsrInfo usrInfo = UsrInfo.Ins();
        // Slot order is ID, password, MAC, SN, token, the same order out() writes.
        usrInfo.setUsrID(slots[0]);
        usrInfo.setUsrPS(slots[1]);
        usrInfo.setUsrMAC(slots[2]);
        usrInfo.setUsrSN(slots[3]);
        usrInfo.setUsrTOKEN(slots[4]);
    }

    /** Writes the five slots to the conf file as a JSON array. */
    public static boolean out(Context ctx) {
        UsrInfo usrInfo = UsrInfo.Ins();
        String[] slots = {usrInfo.getUsrID(), usrInfo.getUsrPS(), usrInfo.getUsrMAC(),
                usrInfo.getUsrSN(), usrInfo.getUsrTOKEN()};
        return Utils.saveFileContentForPath(confFile(ctx).getAbsolutePath(), new Gson().toJson(slots));
    }

    /** Fills the SN from the device ID in slot 2: its hex digits in upper case. */
    public static void nsG() {
        UsrInfo usrInfo = UsrInfo.Ins();
        String mac = usrInfo.getUsrMAC();
        // "aa:bb:cc:dd:ee:ff" gives "AABBCCDDEEFF"; a null MAC gives an empty SN. Locale.ENGLISH
        // keeps upper-casing the same in every locale.
        usrInfo.setUsrSN(mac == null ? "" : mac.replace(":", "").toUpperCase(Locale.ENGLISH));
    }

    /** Drops the account kept on the device: ID, password and token, and the conf file. */
    public static void clear(Context ctx) {
        // MAC and SN are kept; only the account fields are blanked before delUserInfo.
        UsrInfo usrInfo = UsrInfo.Ins();
        usrInfo.setUsrID("");
        usrInfo.setUsrPS("");
        usrInfo.setUsrTOKEN("");
        usrInfo.delUserInfo(ctx);
    }
}
