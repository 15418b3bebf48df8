package com.rendara.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import com.google.gson.JsonParser;
import com.rendara.R;
import com.rendara.handler.IPParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * File, device, time, nonce and network helpers of the library.
 */
public class Utils {

    public static void sendMsg(Handler handler, int what) {
        // A delay of 0 sends at once; a null handler is skipped without error.
        sendMsg(handler, what, 0L);
    }

    public static void sendMsg(Handler handler, int what, long delayMs) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMs);
        }
    }

    public static void changeViewFocus(View view, boolean focusable, boolean requestFocus) {
        if (view == null) {
            return;
        }
        view.setFocusable(focusable);
        if (requestFocus) {
            view.requestFocus();
        }
    }

    /**
     * The folder of the library's files: the conf file and its markers, the logs, downloaded
     * updates. The app's external files folder, else its internal one.
     */
    public static String getRootPath(Context ctx) {
        // getExternalFilesDir gives null when shared storage is not mounted. A file saved to the
        // internal folder then is not found there once the storage is back.
        File dir = ctx.getExternalFilesDir(null);
        if (dir == null) {
            dir = ctx.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean saveDataToSD(Context ctx, String name, String text) {
        return saveFileContentForPath(new File(getRootPath(ctx), name).getAbsolutePath(), text);
    }

    /** The whole file as UTF-8 text; null when it cannot be read. */
    public static String getFileContentForPath(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // Sized from the file's length at this moment, so a file that grows while being read
            // is cut at that size, and an empty file gives "".
            byte[] buf = new byte[(int) new File(path).length()];
            int n = 0, r;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends.
            while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) {
                n += r;
            }
            // Only the bytes actually read are decoded.
            return new String(buf, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes content over the file, making its folder; false when that fails. */
    public static boolean saveFileContentForPath(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // A failed mkdirs is not reported here; the open below then fails and the method
            // returns false.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // null content writes an empty file.
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFilePath(String path) {
        // false for an empty path, a missing file or a failed delete.
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /** The MD5 of the file's bytes in lowercase hex, used as a marker name; "" when unreadable. */
    public static String enF(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int r;
            // Read in 8 KB blocks, so a large file is never held in memory whole.
            while ((r = in.read(buf)) > 0) {
                md.update(buf, 0, r);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two lowercase digits per byte, so a 16-byte MD5 gives 32 characters; a negative byte
            // prints its low eight bits, e.g. -1 gives "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The "Hardware" line of /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    // The text after the first colon, trimmed: "Hardware : X" gives "X". A line
                    // with no colon is returned whole.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        // Also reached when the file cannot be read or has no Hardware line.
        return Build.HARDWARE;
    }

    public static String getTotalMemory(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // A text for display in the context's locale, not a number to compare.
        return Formatter.formatFileSize(ctx, info.totalMem);
    }

    public static String getTotalDiskSpace(Context ctx) {
        // Size of the data partition, not of external storage.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return Formatter.formatFileSize(ctx, statFs.getTotalBytes());
    }

    /** "E" when the device has Ethernet, "W" when it has Wi-Fi: "EW", "E", "W" or "". */
    public static String getNetHardwareFlag(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        return (pm.hasSystemFeature(PackageManager.FEATURE_ETHERNET) ? "E" : "")
                + (pm.hasSystemFeature(PackageManager.FEATURE_WIFI) ? "W" : "");
    }

    /** The device's ANDROID_ID in MAC form (its first 12 hex digits), "" when there is none. */
    public static String getOemID(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        // Padded on the left with 0 to at least 12 characters, then cut to the first 12: "abc"
        // becomes "000000000abc", and a 16-digit ID keeps its first 12.
        id = String.format("%12s", id.toLowerCase(Locale.ENGLISH)).replace(' ', '0').substring(0, 12);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            // Pairs joined by colons: "0123456789ab" gives "01:23:45:67:89:ab".
            sb.append(i == 0 ? "" : ":").append(id, i, i + 2);
        }
        return sb.toString();
    }

    /** The Ethernet MAC followed by the Wi-Fi MAC (the long form), or the one of them found. */
    public static String getDevIDForLanWifiModel(Context ctx) {
        String eth = NetType.ETH.getMac(ctx);
        String wifi = NetType.WIFI.getMac(ctx);
        // No separator between the two; if one is missing only the other remains, and with both
        // missing the result is "".
        return (eth == null ? "" : eth) + (wifi == null ? "" : wifi);
    }

    /** The Ethernet MAC, else the Wi-Fi MAC. */
    public static String getDevID(Context ctx) {
        String mac = NetType.ETH.getMac(ctx);
        // The Wi-Fi lookup runs only when no Ethernet MAC is found.
        return TextUtils.isEmpty(mac) ? NetType.WIFI.getMac(ctx) : mac;
    }

    /** The time now in GMT+8, "yyyy-MM-dd HH:mm:ss". */
    public static String genGMT8_FullTime() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.ENGLISH
        // keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Fixed GMT+8, whatever the device's own time zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(new Date());
    }

    /** The installed version code of the package, 0 when it is not installed. */
    public static int getVerCode(Context ctx, String packageName) {
        try {
            // A package that is not installed throws NameNotFoundException, which the catch turns
            // into 0.
            return ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String genNonceStr() {
        // 32 lowercase hex characters, a random UUID without its dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isNetAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager, or no active network, counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks the IP-info service (R.string.ip_info_url) for this device's public address.
     * @return {address, ip}; an empty address or null ip when the answer lacked them
     */
    public static String[] getPubIPInfo() {
        // Uses the Application given to AppAdapter.init, so init must have run first.
        Context ctx = AppAdapter.getInstance().getContext();
        String answer = OKHttpUtils.getIns().getUrlStr(ctx.getString(R.string.ip_info_url));
        IPParser parser = new IPParser();
        parser.parse(answer);
        return new String[]{parser.getAddr(), parser.getIp()};
    }

    public static PackageInfo getDiskApkPackageInfo(Context ctx, String path) {
        // null when the file cannot be read as a package.
        return ctx.getPackageManager().getPackageArchiveInfo(path, 0);
    }

    /** True when the text is not a JSON object. */
    public static boolean jsonIsErr(String text) {
        try {
            // A JSON array, a bare value and malformed text all count as errors.
            JsonParser.parseString(text).getAsJsonObject();
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
