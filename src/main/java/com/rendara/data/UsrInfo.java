/*
 * Holds one process-wide record of the user's five strings (ID, PS, MAC, SN and TOKEN slots) plus
 * session values the server supplies, and saves the five strings as a newline-separated file named
 * by confName under Utils.getRootPath. writeUserInfo saves that file and creates empty dot-named
 * marker files. readUserInfo loads the file only when such a marker exists. On Android Q and later
 * it may then replace the record with a newer valid one served by a related app's content provider
 * that has a matching signature. setConfName must be called first, because reading, writing and
 * deleting all return early while confName is empty.
 */
package com.rendara.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.rendara.R;
import com.rendara.providers.ProviderCmdType;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.MacGenType;
import com.rendara.utils.NetType;
import com.rendara.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/*
    用户信息
 */
public class UsrInfo {
    private static final String TAG = UsrInfo.class.getSimpleName();
    private static UsrInfo ins = null;
    public static final int USR_INFO_NUM = 5;
    /**
     * Fixed slots: 0 ID, 1 PS, 2 MAC, 3 SN, 4 TOKEN. The file lines and the provider cursor
     * columns use the same order, and reset fills every slot with "" rather than null.
     */
    private String[] usrInfos = new String[USR_INFO_NUM];
    private String confName = null;
    private String addStr = null;//服务器下发的地址
    private boolean isNeedPS = false;//是否需要密码
    private boolean needPay = false;//用户是否需要支付
    private String ipStr = "xxx.xxx.xxx.xxx";//服务器下发的用户ip
    private AtomicInteger expire = null;//过期的剩余天数
    private long expireTimeStamp = 0;//过期的绝对时间
    private long sysTime = 0;//验证的系统时间戳
    private String needCheckPackageInfoForUpdate = null;//是否需要更新包
    private String msgStr = null;
    private int tlen = 0;
    private String xak = null;

    /**
     * Lazily creates the singleton under a class lock, checking twice so that concurrent first
     * calls build only one instance; after release() clears ins, the next call builds a new one.
     */
    public static UsrInfo Ins() {
        if (ins == null) {
            synchronized (UsrInfo.class) {
                if (ins == null) {
                    ins = new UsrInfo();
                }
            }
        }

        return ins;
    }

    private UsrInfo() {
        // expire is created before reset() because reset calls expire.set(0), which would throw on
        // a null field.
        expire = new AtomicInteger(0);
        reset();
    }
    //清理空文件
    public void clearOldUsrInfo(Context ctx) {
        //能清理就清理
        File parent = new File(Utils.getRootPath(ctx));
        if (!parent.exists()) {
            return;
        }
        // Only dot-prefixed entries are candidates, which covers the marker files writeUserInfo
        // creates.
        File[] fs = parent.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !TextUtils.isEmpty(file.getName()) && file.getName().startsWith(".");
            }
        });
        if (fs == null || fs.length == 0) {
            return;
        }
        for (File f : fs) {
            // Marker files are created empty, so this removes all markers left by earlier writes;
            // non-empty hidden files are kept.
            if (f.length() == 0) {
                f.delete();
            }
        }
    }
    /**
     * Removes only the data file; its empty marker files stay until clearOldUsrInfo deletes them.
     */
    public void delUserInfo(Context ctx) {
        if (!TextUtils.isEmpty(confName) && ctx != null) {
            File c = new File(Utils.getRootPath(ctx), confName);
            if (c.exists()) {
                c.delete();
            }
        }
    }

    public String getCacheHeartPath(Context ctx) {
        return getCacheHeartPath(ctx, confName);
    }

    public String getCacheLoginPath(Context ctx) {
        return getCacheLoginPath(ctx, confName);
    }

    /**
     * Both cache paths sit beside the data file and are prefixed with the conf name, so conf "abc"
     * gives root/abc_ser_req_heart.json and root/abc_ser_req_login.json; readUserInfo may
     * overwrite them with a related app's copies.
     */
    public String getCacheHeartPath(Context ctx, String confName) {
        return Utils.getRootPath(ctx) + File.separator + confName + "_ser_req_heart.json";
    }
    
    public String getCacheLoginPath(Context ctx, String confName) {
        return Utils.getRootPath(ctx) + File.separator + confName + "_ser_req_login.json";
    }

    /**
     * Reads the stored IP and address through AppAdapter, keyed by resource strings, not from the
     * ipStr and addStr fields, and substitutes placeholder text when either is empty.
     */
    public String[] getIpAndAddr(Context ctx) {
        String ip = AppAdapter.getInstance().getStr(ctx.getString(R.string.uip));
        String addr = AppAdapter.getInstance().getStr(ctx.getString(R.string.uaddr));
        String[] ret = new String[2];
        ret[0] = TextUtils.isEmpty(ip) ? "XXX.XXX.XXX.XXX" : ip;
        ret[1] = TextUtils.isEmpty(addr) ? "XXX" : addr;
        return ret;
    }

    public long getTokenTime() {
        return getTokenTime(usrInfos);
    }

    public String getUsrMAC() {
        return usrInfos[2];
    }

    public String getUsrTOKEN() {
        return usrInfos[4];
    }

    /**
     * Requires confName and a non-null context. Any exception inside the try, such as a file with
     * more than five lines overflowing the slot array, resets the record, and the
     * device-identifier fallback after the try still runs in that case.
     */
    public void readUserInfo(Context ctx) {
        MLog.d(TAG, "readUserInfo pid=" + android.os.Process.myPid());
        if (TextUtils.isEmpty(confName) || ctx == null) {
            return;
        }
        int devType = Dev.Ins().getDevType();
        StringBuilder path = new StringBuilder();
        boolean md5Okay = false;
        try {
            path.append(Utils.getRootPath(ctx)).append(File.separator);
            // size marks the end of the directory prefix, so the same builder can be cut back and
            // reused for each candidate marker name.
            int size = path.length();
            path.append(confName);
            String origPath = path.toString();
            //读取本地的文件信息
            String md5 = Utils.enF(origPath);
            if (!TextUtils.isEmpty(md5)) {
                path.setLength(size);
                path.append(".").append(md5);
                md5Okay = new File(path.toString()).exists();
            }

            File testF = new File(origPath);
            // The fallback marker name is "." plus the data file's lastModified value; a missing
            // data file has lastModified 0, giving ".0".
            if (!md5Okay) {
                path.setLength(size);
                path.append(".").append(testF.lastModified());
                md5Okay = new File(path.toString()).exists();
            }
            // Without a marker the file content is ignored, and the slots keep their previous
            // values.
            if (md5Okay) {
                //读md5
                if (devType == 17177173 || devType == 17177172) {
                    //由CYUtil读取数据
                    CYUtil.in(ctx);
                } else {
                    String content = Utils.getFileContentForPath(origPath);
                    if (!TextUtils.isEmpty(content)) {
                        // Lines map to slots in order. writeUserInfo ends every slot with "\n",
                        // and split drops the trailing empty string, so a well-formed file yields
                        // exactly five lines.
                        String[] lines = content.split("\n");
                        for (int i = 0; i < lines.length; ++i) {
                            usrInfos[i] = lines[i];
                        }
                    }
                }
                // A MAC that fails MacGenType.verifyMac is cleared, which later triggers the
                // device-identifier fallback below.
                md5Okay = MacGenType.verifyMac(getUsrMAC());
                if (!md5Okay) {
                    MLog.dWithLog(TAG, "mac is err");
                    setUsrMAC(null);
                } else {
                    MLog.dWithLog(TAG, "mac is ok");
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // (1)检查关联应用的token，以最新的有效token为准
                String relativeAppNewestToken = null;
                // curToken is taken once, so each provider's token is compared with the locally
                // read record, not with one adopted earlier in this loop; a later qualifying app
                // therefore replaces an earlier pick.
                long curToken = getTokenTime();
                String[] relativeApps = ctx.getResources().getStringArray(R.array.relative_apps);
                // Only packages listed in R.array.relative_apps other than this one, and whose
                // provider passes isRelativeProvider, are queried.
                for (String relativeApp : relativeApps) {
                    if (relativeApp.equals(ctx.getPackageName())) {
                        continue;
                    }
                    if (!isRelativeProvider(ctx, relativeApp)) {
                        continue;
                    }
                    Uri uri = Uri.parse(String.format("content://%s.clib.provider?cmd=%s&conf=%s", relativeApp, ProviderCmdType.USR_INFO, confName));
                    Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        String[] data = new String[USR_INFO_NUM];
                        for (int i = 0; i < USR_INFO_NUM; ++i) {
                            data[i] = cursor.getString(i);
                            MLog.d(TAG, "read provider " + i + " =" + data[i]);
                        }
                        boolean ok = usrInfosIsOKFull(data);
                        // A provider record is taken only if usrInfosIsOKFull accepts it and its
                        // token time is strictly later than the local one.
                        if (ok && getTokenTime(data) > curToken) {
                            for (int i = 0; i < USR_INFO_NUM; ++i) {
                                usrInfos[i] = data[i];
                            }
                            relativeAppNewestToken = relativeApp;
                        }
                        cursor.close();
                    }
                }
                // Runs only when some provider record was adopted and the record still passes the
                // full check. The login and heart cache files are then replaced with columns 0 and
                // 1 from that app.
                if (!TextUtils.isEmpty(relativeAppNewestToken) && usrInfosIsOKFull()) {
                    // (2)如果其他app可用，拷贝cache_login和cache_heart
                    Uri uri = Uri.parse(String.format("content://%s.clib.provider?cmd=%s&conf=%s", relativeAppNewestToken, ProviderCmdType.CACHE_LOGIN_HEART, confName));
                    Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        String login = cursor.getString(0);
                        String heart = cursor.getString(1);
                        Utils.saveFileContentForPath(getCacheLoginPath(ctx), login);
                        Utils.saveFileContentForPath(getCacheHeartPath(ctx), heart);
                        cursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            reset();
        }
        // Fills missing identity slots by device type. In most branches slot 2 gets a device
        // identifier and slot 3 then copies slot 2 through getUsrMAC, so SN equals that
        // identifier. For the CYUtil types only slot 2 is set before CYUtil.nsG runs.
        if (TextUtils.isEmpty(getUsrMAC()) || TextUtils.isEmpty(getUsrSN())) {
            //通过OemID来获取DevID
            if (devType == 18188181) {
                usrInfos[2] = Utils.getOemID(ctx);
                usrInfos[3] = getUsrMAC();
            }else if (devType == 17177172 || devType == 17177173) {
                usrInfos[2] = Utils.getOemID(ctx);
                CYUtil.nsG();
            } else if (devType == 17177174) {
                usrInfos[2] = Utils.getDevIDForLanWifiModel(ctx);
                usrInfos[3] = getUsrMAC();
            } else if (devType == 17177175) {
                usrInfos[2] = NetType.WIFI.getMac(ctx);
                usrInfos[3] = getUsrMAC();
            } else if (devType == 17177176) {
                usrInfos[2] = NetType.ETH.getMac(ctx);
                usrInfos[3] = getUsrMAC();
            } else {
                usrInfos[2] = Utils.getDevID(ctx);
                usrInfos[3] = getUsrMAC();
            }
        }

        MLog.dWithLog(TAG, "readUserInfo " + confName + " " + getUsrID());
    }

    /**
     * Accepts a related app only if its authority resolves to a provider in that same package and
     * PackageManager reports a signature match with this app; any exception counts as a rejection.
     */
    private static boolean isRelativeProvider(Context ctx, String relativeApp) {
        try {
            PackageManager pm = ctx.getPackageManager();
            ProviderInfo info = pm.resolveContentProvider(relativeApp + ".clib.provider", 0);
            return info != null && relativeApp.equals(info.packageName)
                    && pm.checkSignatures(ctx.getPackageName(), info.packageName) == PackageManager.SIGNATURE_MATCH;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reads the given conf's file into a new array using the same marker check as readUserInfo,
     * without touching this instance or consulting CYUtil or providers. Returns null on an
     * exception, on a MAC that fails verifyMac, or when any slot is empty, which includes the
     * no-marker case where the array stays all null.
     */
    public String[] readUserInfoForCmd(Context ctx, String confName) {
        if (TextUtils.isEmpty(confName) || ctx == null) {
            return null;
        }
        StringBuilder path = new StringBuilder();
        boolean md5Okay = false;
        String[] ret = new String[USR_INFO_NUM];
        try {
            path.append(Utils.getRootPath(ctx)).append(File.separator);
            int size = path.length();
            path.append(confName);
            String origPath = path.toString();
            //读取本地的文件信息
            String md5 = Utils.enF(origPath);
            if (!TextUtils.isEmpty(md5)) {
                path.setLength(size);
                path.append(".").append(md5);
                md5Okay = new File(path.toString()).exists();
            }

            File testF = new File(origPath);
            if (!md5Okay) {
                path.setLength(size);
                path.append(".").append(testF.lastModified());
                md5Okay = new File(path.toString()).exists();
            }
            if (md5Okay) {
                String content = Utils.getFileContentForPath(origPath);
                if (!TextUtils.isEmpty(content)) {
                    String[] lines = content.split("\n");
                    for (int i = 0; i < lines.length; ++i) {
                        ret[i] = lines[i];
                    }
                }
            }

            if (!MacGenType.verifyMac(getUsrMAC(ret))) {
                ret = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = null;
        }

        if (ret != null) {
            for (String r : ret) {
                if (TextUtils.isEmpty(r)) {
                    ret = null;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Drops the singleton so the next Ins() builds a fresh one. This instance's slot array and
     * expire become null. getExpire and setExpire check expire for null, but the slot accessors
     * index usrInfos directly.
     */
    public void release() {
        ins = null;
        usrInfos = null;
        confName = null;
        expire = null;
        needCheckPackageInfoForUpdate = null;
        msgStr = null;
    }

    /**
     * Restores transient state to defaults. Empty slots make isInfoOK false, and "xxx" and
     * "xxx.xxx.xxx.xxx" are exactly the values addrIsOK and ipIsOK reject. confName,
     * expireTimeStamp, msgStr, xak and the update flag are kept.
     */
    public void reset() {
        tlen = 0;
        expire.set(0);
        sysTime = 0;
        Arrays.fill(usrInfos, "");
        isNeedPS = false;
        needPay = false;
        ipStr = "xxx.xxx.xxx.xxx";
        addStr = "xxx";
    }

    /**
     * Parses a decimal day count; unparsable input, including null, stores 0, and the call does
     * nothing after release().
     */
    public void setExpire(String expire) {
        if (this.expire != null) {
            try {
                this.expire.set(Integer.parseInt(expire));
            } catch (Exception ex) {
                this.expire.set(0);
            }
        }

    }

    public void setUsrID(String usrID) {
        this.usrInfos[0] = usrID;
    }

    public void setUsrMAC(String usrMAC) {
        this.usrInfos[2] = usrMAC;
    }

    public void setUsrPS(String usrPS) {
        MLog.dWithLog(TAG, "setUsrPS");
        this.usrInfos[1] = usrPS;
    }

    public void setUsrSN(String usrSN) {
        this.usrInfos[3] = usrSN;
    }

    public void setUsrTOKEN(String usrTOKEN) {
        this.usrInfos[4] = usrTOKEN;
    }

    @Override
    public String toString() {
        return "[UsrInfo:" + "UsrID=" + getUsrID() + "UsrPS=" + getUsrPS() + "UsrTOKEN=" + getUsrTOKEN() + "UsrMAC=" + getUsrMAC() + "UsrSN=" + getUsrSN();
    }

    /**
     * The token counts as expired when its embedded time is at or before getSysTime(). A token
     * that getTokenTime cannot read gives 0, so it always counts as expired.
     */
    public boolean tokenExpired() {
        long tokenTime = getTokenTime();
        long sysTime = getSysTime();
        MLog.d(TAG, "tokenExpired " + tokenTime + " " + sysTime);
        boolean expiredCondA = tokenTime - getSysTime() <= 0;
        return expiredCondA;
    }

    public boolean usrInfosIsOKFull() {
        return usrInfosIsOKFull(usrInfos);
    }

    /**
     * Writes only when confName, a context and all five slots are present. Order matters.
     * clearOldUsrInfo first removes every empty dot-file, so old markers cannot vouch for the new
     * content. The data file is then deleted and rewritten, and new markers are created only if
     * the write succeeded.
     */
    public void writeUserInfo(Context ctx) {
        MLog.dWithLog(TAG, "writeUserInfo " + confName + " " + getUsrID());
        if (TextUtils.isEmpty(confName) || ctx == null || !isInfoOK()) {
            return;
        }
        boolean okay = false;

        //优先删除已经存在的文件
        clearOldUsrInfo(ctx);
        StringBuilder path = new StringBuilder();
        File p = new File(Utils.getRootPath(ctx), confName);
        if (p.exists()) {
            p.delete();
        }
        int devType = Dev.Ins().getDevType();
        // The CYUtil device types write through CYUtil.out; other types store each slot followed
        // by "\n".
        if (devType == 17177173 || devType == 17177172) {
            //由CYUtil写出数据
            okay = CYUtil.out(ctx);
        } else {
            path.setLength(0);
            for (int i = 0; i < usrInfos.length; ++i) {
                path.append(usrInfos[i]).append("\n");
            }
            okay = Utils.saveFileContentForPath(p.getAbsolutePath(), path.toString());
        }
        if (okay) {
            // If Utils.enF returns nothing, no marker is created, and readUserInfo will then
            // ignore the file.
            String md5 = Utils.enF(p.getAbsolutePath());
            if (TextUtils.isEmpty(md5)) {
                return;
            }
            //生产两个文件
            path.setLength(0);
            // The first marker is root/. plus the enF string; the second name is built from the
            // first marker file's lastModified value.
            path.append(Utils.getRootPath(ctx)).append(File.separator).append(".");
            int size = path.length();
            path.append(md5);
            File md5f = new File(path.toString());
            //md5
            if (!md5f.exists()) {
                try {
                    // Creation failures are ignored and the caller gets no result either way.
                    md5f.createNewFile();
                } catch (Exception ingore) {

                }
            }
            //lastModify
            path.setLength(size);
            path.append(md5f.lastModified());
            File stampf = new File(path.toString());
            if (!stampf.exists()) {
                try {
                    stampf.createNewFile();
                } catch (Exception ingore) {

                }
            }
        }
    }

    /**
     * Reads the token's second "-"-separated field as seconds and scales it to milliseconds; for
     * example, "a-1700000000-b-c-d" gives 1700000000000. Tokens without exactly five fields give
     * 0, and a non-numeric second field throws NumberFormatException to the caller.
     */
    public long getTokenTime(String[] data) {
        long ret = 0;
        String token = getUsrTOKEN(data);
        if (!TextUtils.isEmpty(token)) {
            String[] ss = token.split("-");
            if (ss.length == 5) {
                ret = new Date(Long.parseLong(ss[1]) * 1000).getTime();
            }
        }
        return ret;
    }

    public String getUsrMAC(String[] usrInfo) {
        return usrInfo[2];
    }

    public String getUsrTOKEN(String[] usrInfo) {
        return usrInfo[4];
    }

    public void setUsrID(String usrID, String[] usrInfo) {
        usrInfo[0] = usrID;
    }

    public void setUsrMAC(String usrMAC, String[] usrInfo) {
        usrInfo[2] = usrMAC;
    }

    public void setUsrSN(String usrSN, String[] usrInfo) {
        usrInfo[3] = usrSN;
    }

    public void setUsrTOKEN(String usrTOKEN, String[] usrInfo) {
        usrInfo[4] = usrTOKEN;
    }

    /**
     * Stricter than isInfoOK: all five slots must be non-empty, the token must not be expired
     * against getSysTime, and the MAC must pass MacGenType.verifyMac. It works on any array, which
     * is how readUserInfo vets provider data.
     */
    public boolean usrInfosIsOKFull(String[] usrInfo) {
        boolean ret = false;
        for (int i = 0; i < USR_INFO_NUM; ++i) {
            if (TextUtils.isEmpty(usrInfo[i])) {
                return ret;
            }
        }
        ret = !tokenExpired(usrInfo);
        ret = ret && MacGenType.verifyMac(getUsrMAC(usrInfo));
        return ret;
    }

    public void setUsrPS(String usrPS, String[] usrInfo) {
        MLog.dWithLog(TAG, "setUsrPS");
        usrInfo[1] = usrPS;
    }

    public boolean tokenExpired(String[] usrInfo) {
        long tokenTime = getTokenTime(usrInfo);
        long sysTime = getSysTime();
        MLog.d(TAG, "tokenExpired " + tokenTime + " " + sysTime);
        boolean expiredCondA = tokenTime - getSysTime() <= 0;
        return expiredCondA;
    }

    /**
     * False for null, empty, or the "xxx" placeholder that reset stores.
     */
    public boolean addrIsOK() {
        return !TextUtils.isEmpty(addStr) && !addStr.equals("xxx");
    }

    public String getAddStr() {
        return addStr;
    }

    public String getConfName() {
        return confName;
    }


    /**
     * Returns the day count as text, or "0" after release().
     */
    public String getExpire() {
        return String.valueOf(expire == null ? 0 : expire.get());
    }

    public long getExpireTimeStamp() {
        return expireTimeStamp;
    }


    public String getIpStr() {
        return ipStr;
    }


    public String getMsgStr() {
        return msgStr;
    }

    public String getNeedCheckPackageInfoForUpdate() {
        return needCheckPackageInfoForUpdate;
    }

    /**
     * Prefers the server time stored by setSysTime. Zero or negative means unset and falls back to
     * the device clock, so token checks still have a reference time before any server reply.
     */
    public long getSysTime() {
        return sysTime <= 0 ? System.currentTimeMillis() : sysTime;
    }

    public int getTlen() {
        return tlen;
    }

    public String getUsrID() {
        return usrInfos[0];
    }

    public String getUsrPS() {
        return usrInfos[1];
    }

    public String getUsrSN() {
        return usrInfos[3];
    }


    public String getXak() {
        return xak;
    }

    /**
     * False for null, empty, or the placeholder that reset stores.
     */
    public boolean ipIsOK() {
        return !TextUtils.isEmpty(ipStr) && !ipStr.equals("xxx.xxx.xxx.xxx");
    }

    /**
     * Only checks that all five slots are non-empty, ignoring token expiry and MAC verification;
     * this is the gate writeUserInfo uses.
     */
    public boolean isInfoOK() {
        boolean ret = false;
        for (int i = 0; i < USR_INFO_NUM; ++i) {
            if (TextUtils.isEmpty(usrInfos[i])) {
                return ret;
            }
        }
        ret = true;
        return ret;
    }

    public boolean isNeedPS() {
        return isNeedPS;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }


    public void setExpireTimeStamp(long expireTimeStamp) {
        this.expireTimeStamp = expireTimeStamp;
    }


    public void setIpStr(String ipStr) {
        this.ipStr = ipStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    public void setNeedCheckPackageInfoForUpdate(String needCheckPackageInfoForUpdate) {
        this.needCheckPackageInfoForUpdate = needCheckPackageInfoForUpdate;
    }

    public void setNeedPS(boolean needPS) {
        isNeedPS = needPS;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public void setTlen(int tlen) {
        this.tlen = tlen;
    }

    public void setXak(String xak) {
        this.xak = xak;
    }
}
