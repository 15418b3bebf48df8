/*
 * Holds process-wide device and app settings in one lazily created instance. Callers fill
 * provider, app key and ID, host, type and tag through setters, and checkHardware builds a
 * hyphen-joined hardware fingerprint and reads the app's version name from the Android context.
 * Values persist until release drops the instance, after which Ins builds a fresh one with every
 * field back at its default.
 */
package com.rendara.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.rendara.utils.Utils;

public class Dev {

    private static Dev ins;
    private boolean isShowTips;
    private String hardware;
    private String provider;
    private String appKey;
    private String appID;
    private String innerHost;
    private String verCode;
    private int devType;
    private String contentTag;

    /**
     * Double-checked creation: the outer check skips locking once an instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static Dev Ins() {
        if (ins == null) {
            synchronized (Dev.class) {
                if (ins == null) {
                    ins = new Dev();
                }
            }
        }
        return ins;
    }

    /**
     * Returns early whenever hardware already holds text, so a value given earlier through
     * setHardware also suppresses it; otherwise the fingerprint is model, CPU, memory, disk and
     * network flag in that order, e.g. MODEL-cpu-mem-disk-net.
     */
    public void checkHardware(Context context) {
        if (!TextUtils.isEmpty(hardware)) {
            return;
        }
        String cpu = Utils.getCpuName();
        String memory = Utils.getTotalMemory(context);
        String hd = Utils.getTotalDiskSpace(context);
        String netStr = Utils.getNetHardwareFlag(context);
        hardware = String.format("%s-%s-%s-%s-%s", Build.MODEL, cpu, memory, hd, netStr);
        // If the package lookup fails, verCode keeps its previous value (null on a fresh instance)
        // while hardware stays set, so a later call will not retry.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verCode = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private Dev() {
    }

    /**
     * Only clears the static reference; holders of the old instance keep using it, and the next
     * Ins call starts from defaults.
     */
    public void release() {
        ins = null;
    }

    public String getHardware() {
        return hardware;
    }

    public String getProvider() {
        return provider;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppID() {
        return appID;
    }

    public boolean isShowTips() {
        return isShowTips;
    }

    public void setShowTips(boolean showTips) {
        isShowTips = showTips;
    }

    public void setInnerHost(String innerHost) {
        this.innerHost = innerHost;
    }

    public String getInnerHost() {
        return innerHost;
    }

    public String getVerCode() {
        return verCode;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getContentTag() {
        return contentTag;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }
}
