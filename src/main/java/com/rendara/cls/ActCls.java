/*
 * Drives a device client's session with a remote API. init stores device and app settings, and
 * startInitTask then runs InitTask on a ten-thread pool. InitTask logs in and then repeats a
 * heartbeat request, switching API hosts on empty or error answers and replaying cached answers
 * when both are on disk. Results reach registered OnActListener objects. Pay, FTP log upload,
 * update downloads, public-IP lookup, ping probes and a download-speed meter run as separate
 * Runnables, each holding a back reference to this instance. An activity lifecycle listener
 * registers a connectivity receiver when the app comes to the foreground and calls onStop, which
 * cancels those jobs, when it goes to the background; release tears everything down and nulls the
 * fields.
 */
package com.rendara.cls;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.rendara.R;
import com.rendara.data.Dev;
import com.rendara.data.HttpResult;
import com.rendara.data.Params;
import com.rendara.data.PingHelper;
import com.rendara.data.REGCls;
import com.rendara.data.RelativeAppHelper;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.handler.LoginParser;
import com.rendara.handler.PayParser;
import com.rendara.interfaces.OnActListener;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.FileLog;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.rendara.utils.VAL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

public class ActCls {
    private static final String TAG = "ActCls";

    /**
     * Future of each running update download, keyed by the package name from UpdateApp. It is
     * paired with updateTaskObjMap under the same key, so downloadUpdate can both cancel the
     * future and query or release the task object.
     */
    private LinkedHashMap<String, Future<DownloadUpdateTask>> updateTaskMap = new LinkedHashMap<>();
    private LinkedHashMap<String, DownloadUpdateTask> updateTaskObjMap = new LinkedHashMap<>();

    /**
     * Shared singletons cached at construction. Background tasks read them through hostCls, and
     * release releases usrInfo and hostUtil and nulls all three.
     */
    private UsrInfo usrInfo = UsrInfo.Ins();
    private HostUtil hostUtil = HostUtil.Ins();
    private Dev dev = Dev.Ins();
    /**
     * Worker threads notify listeners by index up to actListenerNum and speedListenerNum rather
     * than the list size. The add and del methods move each counter only when the list really
     * changes, which keeps the count and the list in step.
     */
    private List<OnActListener> actListeners = new ArrayList<>();
    private List<OnSpeedListener> speedListeners = new ArrayList<>();

    /**
     * taskPool runs the login, pay, log upload, speed, public-IP and ping jobs. downloadPool runs
     * only update downloads, so downloads do not take threads from those jobs.
     */
    private ExecutorService taskPool = Executors.newFixedThreadPool(10),
            downloadPool = Executors.newFixedThreadPool(20);
    /**
     * Both helpers hold this instance. init registers the lifecycle listener, and that listener
     * registers or unregisters the receiver as the app moves between foreground and background.
     */
    private MReceiver mReceiver = new MReceiver(this);
    private MActivityLifeCycleListener mActivityLifeCycleListener = new MActivityLifeCycleListener(this);
    private AppAdapter appAdapter = AppAdapter.getInstance();

    /**
     * Flags read across threads. loginOK is the last login or heartbeat outcome. loginSerErr keeps
     * the connectivity receiver from restarting login after the parser reported a server-side
     * login error. manually stops startInitTask from starting a new task. release sets all three
     * to null, which is why every accessor checks for null.
     */
    private AtomicBoolean loginOK = new AtomicBoolean(false),
            loginSerErr = new AtomicBoolean(false),
            manually = new AtomicBoolean(false);

    /**
     * Futures of the single-instance jobs. Each start method cancels the previous future before
     * storing the new one, so at most one future of each kind is tracked.
     */
    private Future<?> payTask, updateSpeedTask, feedBackLogTask, initTask, handlePubIPTask;

    private int actListenerNum, speedListenerNum;
    private PayTask payTaskObj;

    private FeedBackLogTask feedBackLogTaskObj;

    /**
     * Set once by init; every startInitTask overload throws until it is true.
     */
    private boolean inited;

    /**
     * Construction is limited to subclasses and the package; the field initializers build
     * everything, including both thread pools.
     */
    protected ActCls() {

    }

    /**
     * A null runnable gives null instead of a submission, and startPingHostTask stores that result
     * in its PingHelper unchanged.
     */
    public Future<?> submitTask(Runnable runnable) {
        return runnable == null ? null : taskPool.submit(runnable);
    }

    private String genJsonStr(String method, REGCls regCls) {

        String jsonStr = "";
        int devType = Dev.Ins().getDevType();

        // These two device type values always get version 2.0, whatever the method.
        if (devType == 17177172
                || devType == 17177173) {

            jsonStr = new GsonBuilder().setVersion(2.0).create().toJson(regCls);

        } else {

            switch (method) {
                case "1-1-2":

                    // Login uses 1.2 once both a user ID and a password are stored and 1.1 when
                    // either is empty, so the stored credentials decide which login fields are
                    // sent.
                    if (!TextUtils.isEmpty(usrInfo.getUsrID())
                            && !TextUtils.isEmpty(usrInfo.getUsrPS())) {

                        jsonStr = new GsonBuilder().setVersion(1.2).create().toJson(regCls);

                    } else {

                        jsonStr = new GsonBuilder().setVersion(1.1).create().toJson(regCls);
                    }
                    break;

                case "1-1-3":
                    jsonStr = new GsonBuilder().setVersion(1.3).create().toJson(regCls);
                    break;

                case "1-1-6":
                    jsonStr = new GsonBuilder().setVersion(1.4).create().toJson(regCls);
                    break;

                case "1-1-13":
                case "1-1-30":
                    jsonStr = new GsonBuilder().setVersion(1.5).create().toJson(regCls);
                    break;
                case "1-1-31":
                    jsonStr = new GsonBuilder().setVersion(1.6).create().toJson(regCls);
                    break;

                default:
                    jsonStr = new GsonBuilder().setVersion(1.3).create().toJson(regCls);
                    break;
            }
        }

        return jsonStr;
    }


    /**
     * Listens for connectivity changes. The lifecycle listener calls this when the
     * started-activity count rises from zero, and calls unRegReceiver when it drops back.
     */
    private void regReceiver(Context ctx) {

        MLog.d(TAG, "regReceiver");

        if (ctx == null || mReceiver == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ctx.registerReceiver(mReceiver, filter);
    }

    /**
     * Synchronized, and tolerates the null that release leaves behind, so a call arriving after
     * teardown does nothing instead of throwing.
     */
    private synchronized void setLoginOK(boolean loginOK) {
        if (this.loginOK != null) {
            this.loginOK.set(loginOK);
        }
    }

    private synchronized void setLoginSerErr(boolean loginSerErr) {
        if (this.loginSerErr != null) {
            this.loginSerErr.set(loginSerErr);
        }
    }

    /**
     * Replaces any running public-IP lookup with a new one; the receiver calls this on each
     * connectivity change that finds the network available.
     */
    private void startHandlePubIPTask(Context ctx) {

        stopHandlePubIPTask();
        handlePubIPTask = submitTask(new HandlePubIPTask(this, ctx));
    }

    /**
     * Starts an asynchronous ping of host and returns its PingHelper right away with running set.
     * PingHostTask later fills in the loss count and report and clears running. An empty host
     * gives null, which InitTask's handlePing and releasePing absorb in their catch blocks.
     */
    private PingHelper startPingHostTask(String host) {

        if (TextUtils.isEmpty(host)) {
            return null;
        }

        PingHelper pingHelper = new PingHelper();
        pingHelper.setRunning(true);
        pingHelper.setHost(host);

        pingHelper.setTask(submitTask(new PingHostTask(this, pingHelper)));

        return pingHelper;
    }

    /**
     * Cancels every download future with interruption but leaves the entries of both maps in
     * place; downloadUpdate later replaces the stale entries for the same package.
     */
    private void stopDownloadUpdate() {

        if (updateTaskMap == null || updateTaskMap.isEmpty()) {
            return;
        }

        Set<String> keys = updateTaskMap.keySet();
        for (String k : keys) {

            Future<DownloadUpdateTask> kTask = updateTaskMap.get(k);
            if (kTask != null) {
                kTask.cancel(true);
            }
        }
    }

    private void stopHandlePubIPTask() {
        if (handlePubIPTask != null) {
            handlePubIPTask.cancel(true);
            handlePubIPTask = null;
        }
    }

    /**
     * False once release has nulled the flag.
     */
    private boolean isLoginSerErr() {

        return this.loginSerErr != null && this.loginSerErr.get();
    }

    private void stopPingHostTask(Future<?> pingHostTask) {
        if (pingHostTask != null) {
            pingHostTask.cancel(true);
        }
    }

    /**
     * The empty catch swallows the exception Android throws for a receiver that is not registered,
     * so the background transition and release can both call this.
     */
    private void unRegReceiver(Context ctx) {
        MLog.d(TAG, "unRegReceiver");
        if (ctx == null) {
            return;
        }
        try {
            ctx.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Appends one entry to the shared log file under the app root path: two line breaks, then
     * time, package name, version code and the message. When the file has grown past
     * VAL.LOG_LIMIT_SIZE it is deleted and recreated first, so the log restarts instead of
     * growing. This is the file that uploadLog sends.
     */
    public static void wLog(Context ctx, String log) {

        if (ctx == null) {
            return;
        }

        File file = new File(Utils.getRootPath(ctx), VAL.LOG_FILE_NAME);
        if (file.length() > VAL.LOG_LIMIT_SIZE) {
            file.delete();
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }

        StringBuilder logBuilder = new StringBuilder();
        FileOutputStream fileOutputStream = null;

        try {

            String appName = ctx.getPackageName();
            logBuilder
                    .append("\n")
                    .append("\n")
                    .append("time: ")
                    .append(Utils.genGMT8_FullTime())
                    .append("\n")
                    .append("app: ")
                    .append(appName)
                    .append("\n")
                    .append("version: ")
                    .append(Utils.getVerCode(ctx, appName))
                    .append("\n")
                    .append("log: ")
                    .append(log);
            // Append mode keeps earlier entries until the size check above resets the file.
            fileOutputStream = new FileOutputStream(file, true);

            fileOutputStream.write(logBuilder.toString().getBytes());
            fileOutputStream.flush();
        } catch (Exception e) {

            e.printStackTrace();
            MLog.e(TAG, "wLog error");
        } finally {
            // fileOutputStream is still null if building the entry failed; the empty catch absorbs
            // the resulting exception on close.
            try {
                fileOutputStream.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Same size reset and append as wLog, with the entry extended by the API method, host, request
     * and response so one network exchange stays together in the log.
     */
    public static void wNetLog(Context ctx, String apiMethod, String apiHost, String apiReq, String apiRes) {

        if (ctx == null) {
            return;
        }

        File file = new File(Utils.getRootPath(ctx), VAL.LOG_FILE_NAME);
        if (file.length() > VAL.LOG_LIMIT_SIZE) {
            file.delete();
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }

        StringBuilder logBuilder = new StringBuilder();
        FileOutputStream fileOutputStream = null;

        try {

            String appName = ctx.getPackageName();
            logBuilder
                    .append("\n")
                    .append("\n")
                    .append("time: ")
                    .append(Utils.genGMT8_FullTime())
                    .append("\n")
                    .append("app: ")
                    .append(appName)
                    .append("\n")
                    .append("version: ")
                    .append(Utils.getVerCode(ctx, appName))
                    .append("\n")
                    .append("function: ")
                    .append(apiMethod)
                    .append("\n")
                    .append("host: ")
                    .append(apiHost)
                    .append("\n")
                    .append("request: ")
                    .append(apiReq)
                    .append("\n")
                    .append("response: ")
                    .append(apiRes);
            fileOutputStream = new FileOutputStream(file, true);

            fileOutputStream.write(logBuilder.toString().getBytes());
            fileOutputStream.flush();
        } catch (Exception e) {

            e.printStackTrace();
            MLog.e(TAG, "wLog error");
        } finally {
            try {
                fileOutputStream.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Sends the log file written by wLog and wNetLog to a fixed FTP server and returns whether
     * storeFile succeeded. Any connect, login or I/O failure ends as false with the exception
     * printed, and so does a greeting that is not a positive reply.
     */
    public static boolean uploadLog(Context ctx) {

        if (ctx == null) {
            return false;
        }

        boolean res = false;
        FTPClient ftpUploader = new FTPClient();
        FileInputStream inputStream = null;
        FTPClientConfig ftpConfig = new FTPClientConfig();
        ftpConfig.setLenientFutureDates(false);
        ftpUploader.configure(ftpConfig);

        try {
            ftpUploader.connect("ftp.logupload.example");
            // Login is tried only when the server's greeting is a positive completion (2xx) reply.
            if (FTPReply.isPositiveCompletion(ftpUploader.getReplyCode())) {

                if (ftpUploader.login("YOUR_FTP_USER", "YOUR_FTP_PASSWORD")) {
                    // Binary type sends the bytes unchanged. Passive mode makes the client open
                    // the data connection.
                    ftpUploader.setFileType(FTP.BINARY_FILE_TYPE);
                    ftpUploader.enterLocalPassiveMode();
                    File localFile = new File(Utils.getRootPath(ctx), VAL.LOG_FILE_NAME);
                    inputStream = new FileInputStream(localFile);
                    Dev dev = Dev.Ins();
                    UsrInfo usrInfo = UsrInfo.Ins();
                    // The remote name joins app ID, user ID, MAC, time and the local file name
                    // with dashes, so each upload gets a name tied to the device and the moment it
                    // was sent.
                    String fileName = String.format("%s-%s-%s-%s-%s",
                            dev.getAppID(),
                            usrInfo.getUsrID(),
                            usrInfo.getUsrMAC(),
                            Utils.genGMT8_FullTime(),
                            localFile.getName());
                    res = ftpUploader.storeFile(fileName, inputStream);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Each cleanup step has its own try, so a null stream after a refused connection does
            // not skip logout and disconnect.
            try {
                inputStream.close();
            } catch (Exception e) {
            }

            try {
                ftpUploader.logout();
            } catch (Exception e) {
            }

            try {
                ftpUploader.disconnect();
            } catch (Exception e) {
            }
        }

        return res;
    }

    /**
     * Ignores null, duplicates, and any call after release has nulled the list; the counter rises
     * only when the list grows.
     */
    public void addActListener(OnActListener actListener) {

        if (actListener == null || actListeners == null || actListeners.contains(actListener)) {
            return;
        }

        actListeners.add(actListener);
        actListenerNum++;
    }

    public void addSpeedListener(OnSpeedListener speedListener) {

        if (speedListener == null || speedListeners == null || speedListeners.contains(speedListener)) {
            return;
        }

        speedListeners.add(speedListener);
        speedListenerNum++;
    }

    /**
     * The counter falls only when a listener that is present is removed, so it stays equal to the
     * list size that worker tasks rely on.
     */
    public void delActListener(OnActListener actListener) {

        if (actListener == null || actListeners == null || !actListeners.contains(actListener)) {
            return;
        }

        actListeners.remove(actListener);
        actListenerNum--;
    }


    public void delSpeedListener(OnSpeedListener speedListener) {

        if (speedListener == null || speedListeners == null || !speedListeners.contains(speedListener)) {
            return;
        }

        speedListeners.remove(speedListener);
        speedListenerNum--;
    }

    /**
     * Allows at most one download per package name. While the stored task for that package still
     * reports downloading, the request is dropped; the flag is true from construction until its
     * run ends and calls release. Otherwise the old task object is released, its future cancelled,
     * and a new task starts on downloadPool. InitTask calls this after successful passes, so this
     * guard keeps repeated heartbeats from restarting a running download.
     */
    public void downloadUpdate(Context ctx, UpdateApp updateApp) {
        String packageName = updateApp.getPackageName();

        DownloadUpdateTask downloadUpdateTaskObj = null;
        try {
            downloadUpdateTaskObj = updateTaskObjMap.get(packageName);
        } catch (Exception e) {
        }
        // No stored task, or one already released, means a new download may start.
        boolean downloadIng = (downloadUpdateTaskObj != null && downloadUpdateTaskObj.isDownloadIng());
        if (downloadIng) {
            return;
        }

        if (downloadUpdateTaskObj != null) {
            downloadUpdateTaskObj.release();
            updateTaskObjMap.remove(packageName);
        }

        Future<DownloadUpdateTask> downloadUpdateTask = updateTaskMap.get(packageName);
        if (downloadUpdateTask != null) {

            downloadUpdateTask.cancel(true);
            updateTaskMap.remove(packageName);
        }

        downloadUpdateTaskObj = new DownloadUpdateTask(updateApp, ctx, this);
        // submit(Runnable) returns Future<?>, so a raw cast is needed to store it; its get yields
        // null, not a task.
        downloadUpdateTask = (Future) downloadPool.submit(downloadUpdateTaskObj);

        updateTaskObjMap.put(packageName, downloadUpdateTaskObj);
        updateTaskMap.put(packageName, downloadUpdateTask);
    }

    /**
     * Restarts the log upload after releasing and cancelling any earlier one. The application
     * context is handed over so the task does not keep an activity.
     */
    public void feedBackLog(Context ctx) {

        stopFeedBack();
        feedBackLogTaskObj = new FeedBackLogTask(this, ctx.getApplicationContext());

        feedBackLogTask = taskPool.submit(feedBackLogTaskObj);
    }

    /**
     * Builds a signed request for method from the stored user credentials. It returns null when
     * any of ID, password, SN, token or MAC is empty, and getOthMethodVal turns that null into an
     * empty string. Each call gets a fresh nonce.
     */
    public REGCls genCommonREGClsForMethod(String method) {

        REGCls regCls = new REGCls();

        String usrID = usrInfo.getUsrID();
        String usrPS = usrInfo.getUsrPS();
        String usrSN = usrInfo.getUsrSN();
        String usrTOKEN = usrInfo.getUsrTOKEN();
        String usrMAC = usrInfo.getUsrMAC();

        if (TextUtils.isEmpty(usrID)
                || TextUtils.isEmpty(usrPS)
                || TextUtils.isEmpty(usrSN)
                || TextUtils.isEmpty(usrTOKEN)
                || TextUtils.isEmpty(usrMAC)) {
            return null;
        }

        Params params = new Params();

        params.setClient_id(usrID);
        params.setPassword(usrPS);
        params.setSn(usrSN);
        params.setToken(usrTOKEN);
        params.setHardware(dev.getHardware());
        params.setVersion(dev.getVerCode());
        params.setDevice_id(usrMAC);

        // Only method 1-1-31 carries an app ID, fixed at 104.
        if (method.equals("1-1-31")) {
            params.setApp_id("104");
        }

        com.rendara.data.System system = new com.rendara.data.System();
        system.setFrom(dev.getAppID());
        system.setVersion("V1");

        system.setNonce(Utils.genNonceStr());

        regCls.setMethod(method);
        regCls.setSystem(system);
        regCls.setParams(params);

        // CYUtil.genS gives the sign in element 0 and the time in element 1.
        String[] sParams = CYUtil.genS(method);
        regCls.getSystem().setTime(sParams[1]);
        regCls.getSystem().setSign(sParams[0]);

        MLog.d(TAG, String.format("genCommonREGClsForMethod method=%s regCls -> %s", method, regCls));
        return regCls;
    }

    /**
     * Sends a stored-credential request for method to the current API host and returns the raw
     * text from getJsonUrlStr. It returns an empty string when the credentials are incomplete.
     */
    public String getOthMethodVal(String method) {

        REGCls regCls = genCommonREGClsForMethod(method);
        if (regCls == null) {
            MLog.d(TAG, String.format("method=%s usrInfo data member null -> %s", method, usrInfo));
            return "";
        }

        String regJsonStr = genJsonStr(method, regCls);
        String valStr;
        String host = HostUtil.Ins().getCurApiHost();
        valStr = OKHttpUtils.getIns().getJsonUrlStr(host, regJsonStr);
        MLog.d(TAG, String.format("method=%s valStr -> %s", method, valStr));
        return valStr;
    }

    /**
     * Variant for callers that built, and may have extended, the REGCls themselves. A null request
     * gives an empty string; otherwise it is serialized with the same per-method Gson version.
     */
    public String getOthMethodVal(String method, REGCls regCls) {

        if (regCls == null) {
            MLog.d(TAG, "getOthMethodVal regCls null");
            return "";
        }

        String regJsonStr = genJsonStr(method, regCls);
        String valStr;
        String host = HostUtil.Ins().getCurApiHost();
        valStr = OKHttpUtils.getIns().getJsonUrlStr(host, regJsonStr);
        MLog.d(TAG, String.format("method=%s valStr -> %s", method, valStr));
        return valStr;
    }

    /**
     * One-time setup. The inited check runs under the instance lock, so repeat calls are ignored
     * even from other threads. It registers the lifecycle listener on the application, prepares
     * the HTTP tools and key-value store, and copies the app settings into Dev and the config name
     * into UsrInfo. It must run before any startInitTask overload, which throws otherwise. ctx
     * must yield an Application context, as the cast requires.
     */
    public synchronized void init(Context ctx, String innerHost, String appID, String appKey, String confName, String provider, String contentTag, boolean showTips, int devType) {

        if (inited) {
            return;
        }

        Application app = (Application) ctx.getApplicationContext();
        app.registerActivityLifecycleCallbacks(mActivityLifeCycleListener);
        OKHttpUtils.getIns().initNetTools(app);
        appAdapter.init(app);

        dev.setInnerHost(innerHost);
        dev.setDevType(devType);
        dev.setAppID(appID);
        dev.setAppKey(appKey);
        dev.setProvider(provider);
        dev.setContentTag(contentTag);
        dev.setShowTips(showTips);

        usrInfo.setConfName(confName);
        MLog.init(app);
        inited = true;
    }

    /**
     * Called by the lifecycle listener when the last started activity stops. It cancels the
     * feedback, login, pay, speed and download jobs, and stopInitTask(true) also clears loginOK,
     * so login state does not survive a trip to the background.
     */
    public void onStop(Context ctx) {
        MLog.d(TAG, "onStop");
        stopFeedBack();
        stopInitTask(true);
        stopPay();
        stopUpdateSpeed();
        stopDownloadUpdate();
    }

    /**
     * Replaces any pending pay request with one for the given card; the result arrives through
     * OnActListener.onPay.
     */
    public synchronized void pay(Context ctx, String cardID, String cardPS) {
        stopPay();
        payTaskObj = new PayTask(this, ctx, cardID, cardPS);
        payTask = taskPool.submit(payTaskObj);
    }

    /**
     * Full teardown: unregisters the callbacks and the receiver, cancels and releases downloads,
     * shuts both pools down with interruption, stops the login and speed tasks, releases the user,
     * host and store singletons and nulls the fields. The instance cannot be reused afterwards:
     * pools and lists are gone, and init returns at once because inited stays true.
     */
    public void release(Context ctx) {

        // The lifecycle listener field also marks whether this block has run, since it is nulled
        // at the end of the block.
        if (mActivityLifeCycleListener != null) {

            ((Application) ctx.getApplicationContext()).unregisterActivityLifecycleCallbacks(mActivityLifeCycleListener);
            unRegReceiver(ctx.getApplicationContext());
            mActivityLifeCycleListener.release();
            mActivityLifeCycleListener = null;
        }

        if (speedListeners != null) {

            speedListeners.clear();
            speedListeners = null;
        }

        if (updateTaskMap != null) {

            Set<String> keySet = updateTaskMap.keySet();
            for (String k : keySet) {

                Future<DownloadUpdateTask> task = updateTaskMap.get(k);
                if (task != null) {
                    task.cancel(true);
                }
            }
            updateTaskMap.clear();
            updateTaskMap = null;
        }

        if (updateTaskObjMap != null) {

            Set<String> keySet = updateTaskObjMap.keySet();
            for (String k : keySet) {

                DownloadUpdateTask task = updateTaskObjMap.get(k);
                if (task != null) {
                    task.release();
                }
            }
            updateTaskObjMap.clear();
            updateTaskObjMap = null;
        }

        if (speedListeners != null) {

            speedListeners.clear();
            speedListeners = null;
        }

        if (taskPool != null) {
            // shutdownNow interrupts running tasks, so the sleeping loops such as the heartbeat
            // and the speed meter end through InterruptedException.
            taskPool.shutdownNow();
            taskPool = null;
        }

        if (downloadPool != null) {
            downloadPool.shutdownNow();
            downloadPool = null;
        }

        stopInitTask(true);
        stopUpdateSpeed();


        if (usrInfo != null) {

            usrInfo.release();
            usrInfo = null;
        }

        if (hostUtil != null) {

            hostUtil.release();
            hostUtil = null;
        }

        loginSerErr = null;
        loginOK = null;
        manually = null;

        dev = null;

        if (actListeners != null) {

            actListeners.clear();
            actListeners = null;
        }


        if (appAdapter != null) {

            appAdapter.release();
            appAdapter = null;
        }

        OKHttpUtils.getIns().release();
        RelativeAppHelper.Ins().release();
    }


    /**
     * Builds headers for internal requests from the user ID and token, plus an API key when
     * includeAppInfo is set; CYUtil.genXak generates that key and stores it back into usrInfo.
     * Header names are strings looked up through ctx. Returns null when usrInfo is gone, when the
     * token has expired and no app info was asked for, or when no header was added. Example: empty
     * ID and token give null with includeAppInfo false, but a map holding only the key header with
     * true.
     */
    public Map<String, String> reqInnerHeaders(Context ctx, boolean includeAppInfo) {

        if (usrInfo == null) {
            return null;
        }

        if (!includeAppInfo && usrInfo.tokenExpired()) {

            MLog.e(TAG, "reqInnerHeaders tokenExpired");
            return null;
        }

        boolean res = false;

        Map<String, String> headers = new LinkedHashMap<>();
        // A failure part way, for example in genXak, is logged, and the headers added before it
        // are still returned if any was set.
        try {
            String userId = usrInfo.getUsrID();
            String userToken = usrInfo.getUsrTOKEN();

            if (!TextUtils.isEmpty(userId)) {

                String headKey = ctx.getString(R.string.http_headers_userid);
                headers.put(headKey, usrInfo.getUsrID());

                res = true;
            }

            if (!TextUtils.isEmpty(userToken)) {

                String headKey = ctx.getString(R.string.http_headers_usertoken);
                headers.put(headKey, usrInfo.getUsrTOKEN());

                res = true;
            }

            if (includeAppInfo) {

                CYUtil.genXak(usrInfo);
                String headKey = ctx.getString(R.string.http_headers_xapikey);
                headers.put(headKey, usrInfo.getXak());

                res = true;
            }
        } catch (Exception e) {

            e.printStackTrace();
            MLog.e(TAG, "reqInnerHeaders err: " + e.getMessage());
        }

        MLog.d(TAG, "reqInnerHeaders over");
        return res ? headers : null;
    }

    /**
     * While this is set, startInitTask cancels any running login, starts no other, and returns
     * false.
     */
    public synchronized void setManually(boolean manually) {

        if (this.manually != null) {
            this.manually.set(manually);
        }
    }

    /**
     * Non-forcing start: a login task that already exists is kept.
     */
    public synchronized boolean startInitTask(Context ctx) {

        MLog.d(TAG, "startInitTask");
        return startInitTask(ctx, false);
    }

    /**
     * Starts the speed meter afresh. It reports to speed listeners until stopUpdateSpeed, onStop
     * or release interrupts it.
     */
    public void startUpdateSpeed() {

        stopUpdateSpeed();
        UpdateSpeedTask updateSpeedTaskObj = new UpdateSpeedTask(this);
        updateSpeedTask = taskPool.submit(updateSpeedTaskObj);
    }

    public void stopFeedBack() {

        if (feedBackLogTaskObj != null) {
            feedBackLogTaskObj.release();
            feedBackLogTaskObj = null;
        }

        if (feedBackLogTask != null) {
            feedBackLogTask.cancel(true);
            feedBackLogTask = null;
        }
    }

    /**
     * Cancels the login task with interruption. errFlag true also clears loginOK; false keeps it,
     * which InitTask's fixed device-type branch needs after marking itself logged in.
     */
    public synchronized void stopInitTask(boolean errFlag) {

        MLog.d(TAG, "stopInitTask" + initTask);

        if (errFlag) {
            setLoginOK(false);
        }

        if (initTask != null) {

            initTask.cancel(true);
            initTask = null;
        }
    }

    /**
     * Cancels the future before releasing the task object, so the running task loses its
     * references only after interruption was requested.
     */
    public void stopPay() {

        if (payTask != null) {
            payTask.cancel(true);
            payTask = null;
        }

        if (payTaskObj != null) {
            payTaskObj.release();
            payTaskObj = null;
        }
    }

    public void stopUpdateSpeed() {

        if (updateSpeedTask != null) {
            updateSpeedTask.cancel(true);
            updateSpeedTask = null;
        }
    }

    /**
     * Starts with no override credentials; stopFlag true replaces a running task.
     */
    public synchronized boolean startInitTask(Context ctx, boolean stopFlag) {

        MLog.d(TAG, "startInitTask forceStop=" + stopFlag);
        return startInitTask(ctx, "", "", stopFlag);
    }

    /**
     * Returns true only when a task already exists and stopFlag is false, meaning nothing new was
     * started. In every other path the old task is cancelled, loginOK cleared, and false returned,
     * whether or not a new task started (none starts while manually is set). Empty username or
     * password keep the stored values, because InitTask overrides only with non-empty ones.
     */
    public synchronized boolean startInitTask(Context ctx, String username, String password, boolean stopFlag) {

        MLog.d(TAG, "startInitTask " + initTask + " " + stopFlag);
        if (!inited) {

            throw new IllegalArgumentException("must first call init method");
        }

        if (initTask != null && !stopFlag) {
            return true;
        }


        stopInitTask(true);

        if (getManually()) {

            return false;
        }

        InitTask initTaskObj = new InitTask(this, ctx, username, password);

        initTask = taskPool.submit(initTaskObj);

        return false;
    }

    public int getActListenerNum() {
        return actListenerNum;
    }

    public List<OnActListener> getActListeners() {
        return actListeners;
    }

    public boolean getManually() {
        return manually != null && manually.get();
    }

    public boolean isLoginOK() {
        return loginOK != null && loginOK.get();
    }

    /**
     * Connectivity receiver as a static nested class with an explicit back reference that release
     * can clear.
     */
    private static class MReceiver extends BroadcastReceiver {

        private ActCls hostCls;

        public MReceiver(ActCls ac) {

            hostCls = ac;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (hostCls == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // When the network is available again, the public IP is refreshed and, unless the
            // server flagged a login error, a login start is requested. That request does nothing
            // while a login task already exists.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && Utils.isNetAvailable(context)) {

                hostCls.startHandlePubIPTask(context);

                if (!hostCls.isLoginSerErr()) {

                    MLog.d(TAG, "onReceive startInitTask");
                    hostCls.startInitTask(context);
                }
            }
        }

        public void release() {

            hostCls = null;
        }
    }

    /**
     * Samples total received bytes every VAL.REFRESH_SPEED_DURATION and pushes a rate string to
     * speed listeners. isRunning turns false only through release in finally, so the loop ends
     * when cancel(true) or shutdownNow interrupts the sleep.
     */
    private static class UpdateSpeedTask implements Runnable {

        private boolean isRunning;
        private ActCls hostCls;

        public UpdateSpeedTask(ActCls ac) {

            hostCls = ac;
        }

        public void release() {

            hostCls = null;
            isRunning = false;
        }

        @Override
        public void run() {

            try {

                StringBuilder stringBuilder = new StringBuilder();

                // Both baselines start at zero, so the first pass divides all bytes received since
                // boot by the full epoch time and usually reports 0KB/S.
                long lastTotalRxBytes = 0;
                long lastTimeStamp = 0;

                isRunning = true;

                while (isRunning) {

                    long totalRxBytes = TrafficStats.getTotalRxBytes();
                    long curTimeStamp = System.currentTimeMillis();

                    long diffBytes = totalRxBytes - lastTotalRxBytes;
                    // When no new bytes arrived, the builder keeps its previous text, so listeners
                    // get the last reading again.
                    if (diffBytes != 0) {
                        long diffTimeStamp = curTimeStamp - lastTimeStamp;

                        if (diffTimeStamp != 0) {
                            stringBuilder.setLength(0);

                            // Integer math: bytes per millisecond, times 1000 for per second,
                            // divided by 1024 for KB. Example: 2,048,000 bytes in 1,000 ms gives
                            // 2048 * 1000 / 1024 = 2000, which reaches 1000 and is shown as 2000 /
                            // 1024.0 = 1.953125, formatted "1.95MB/S". Dividing first truncates,
                            // so 900 bytes in 1,000 ms shows 0KB/S.
                            long downData = (diffBytes / diffTimeStamp * 1000L / 1024L);
                            if (downData >= 1000) {

                                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                                String resultNumber = decimalFormat.format(downData / 1024.0);

                                stringBuilder
                                        .append(resultNumber)
                                        .append("MB/S");

                            } else {

                                stringBuilder
                                        .append(downData)
                                        .append("KB/S");
                            }
                        }
                    }

                    lastTotalRxBytes = totalRxBytes;
                    lastTimeStamp = curTimeStamp;

                    MLog.d(TAG, "UpdateSpeedTask " + stringBuilder);

                    // Indexed up to the counter kept with the list; null entries are skipped.
                    for (int i = 0; i < hostCls.speedListenerNum; i++) {

                        OnSpeedListener speedListener = hostCls.speedListeners.get(i);
                        if (speedListener != null) {
                            speedListener.onSpeed(stringBuilder.toString());
                        }
                    }

                    Thread.sleep(VAL.REFRESH_SPEED_DURATION);
                }

                Thread.sleep(1L);
            } catch (Exception e) {

                e.printStackTrace();
            } finally {

                release();
            }
        }
    }

    /**
     * Uploads the log file with retries, then tells action listeners whether it worked. The
     * message joins the feedback text with the ok or bad text.
     */
    private static class FeedBackLogTask implements Runnable {

        private Context mCtx;
        private ActCls hostCls;

        public FeedBackLogTask(ActCls ac, Context ctx) {

            hostCls = ac;
            mCtx = ctx;
        }

        public void release() {

            mCtx = null;
            hostCls = null;
        }

        @Override
        public void run() {

            MLog.d(TAG, "FeedBackLogTask start");

            try {

                int tryNum = 3;
                boolean result = false;

                // The loop body is empty; the condition does the work. With tryNum at 3, a failed
                // upload is retried while 3, 2 and 1 pass the check, so at most four uploads run
                // and result holds the last outcome.
                while (!(result = uploadLog(mCtx)) && tryNum-- > 0) {
                }

                int resultID = result ? R.string.feedback_ok : R.string.feedback_bad;
                String resultStr = String.format("%s %s\n\n\n\n",
                        mCtx.getString(R.string.feedback),
                        mCtx.getString(resultID));

                MLog.d(TAG, "FeedBackLogTask resultStr = " + resultStr);

                for (int i = 0; i < hostCls.actListenerNum; i++) {

                    OnActListener listener = hostCls.actListeners.get(i);
                    if (listener != null) {

                        listener.onFeedBackLogNotify(resultStr);
                    }
                }

                Thread.sleep(1L);
            } catch (Exception e) {

                e.printStackTrace();
            } finally {

                release();
            }
        }
    }

    /**
     * Sends a card request with method 1-1-6, carrying the card serial and password on top of the
     * stored user fields, and reports the outcome through onPay.
     */
    private static class PayTask implements Runnable {

        private Context mCtx;
        private String cardId, cardPs;
        private ActCls hostCls;


        public PayTask(ActCls ac, Context ctx, String cardID, String cardPS) {

            mCtx = ctx;
            cardId = cardID;
            cardPs = cardPS;
            hostCls = ac;
        }

        public void release() {

            mCtx = null;
            hostCls = null;
            cardPs = null;
            cardId = null;
        }

        @Override
        public void run() {

            try {

                // Built by hand rather than through genCommonREGClsForMethod, so it goes out even
                // when a stored user field is empty, and it carries no nonce.
                REGCls regCls = new REGCls();
                Params params = new Params();

                params.setClient_id(hostCls.usrInfo.getUsrID());
                params.setPassword(hostCls.usrInfo.getUsrPS());
                params.setSn(hostCls.usrInfo.getUsrSN());
                params.setToken(hostCls.usrInfo.getUsrTOKEN());
                params.setCard_sn(cardId);
                params.setCard_pwd(cardPs);
                params.setDevice_id(hostCls.usrInfo.getUsrMAC());
                params.setHardware(Dev.Ins().getHardware());
                params.setVersion(Dev.Ins().getVerCode());

                com.rendara.data.System system = new com.rendara.data.System();
                system.setFrom(hostCls.dev.getAppID());
                system.setVersion("V1");

                regCls.setMethod("1-1-6");
                regCls.setSystem(system);
                regCls.setParams(params);
                // generate sign and timeStamp
                String[] sParams = CYUtil.genS("1-1-6");
                regCls.getSystem().setTime(sParams[1]);
                regCls.getSystem().setSign(sParams[0]);

                String regJsonStr = hostCls.genJsonStr("1-1-6", regCls);
                String valStr = null;

                String testApiHost = hostCls.hostUtil.getCurApiHost();

                int tryNum = 0;

                // tryNum++ <= 3 lets 0, 1, 2 and 3 through, so up to four requests are sent until
                // one returns non-empty text.
                while (TextUtils.isEmpty(valStr) && tryNum++ <= 3) {

                    valStr = OKHttpUtils.getIns().getJsonUrlStr(testApiHost, regJsonStr);
                }

                MLog.d(TAG, String.format("PayTask valStr -> %s", valStr));
                PayParser payParser = new PayParser();
                payParser.parse(valStr);

                String tipsStr = mCtx.getString(R.string.pay_success);
                boolean payFlag = true;
                // Success requires the parsed message to equal a fixed literal. Anything else
                // sends listeners the host, request JSON and raw response as the tips text instead
                // of the success text.
                if (TextUtils.isEmpty(payParser.getMsg()) || !payParser.getMsg().equals("成功")) {

                    tipsStr = String.format("%s\n%s\n%s", testApiHost, regJsonStr, valStr);
                    payFlag = false;

                }

                for (int i = 0; i < hostCls.actListenerNum; i++) {

                    OnActListener listener = hostCls.actListeners.get(i);
                    if (listener != null) {

                        listener.onPay(payFlag, tipsStr);
                    }
                }
                payParser.release();

                Thread.sleep(1L);
            } catch (Exception e) {

                e.printStackTrace();
            } finally {

                release();
            }
        }
    }

    /**
     * Fetches an update package into the app root directory, or reports a copy already there that
     * is new enough.
     */
    private static class DownloadUpdateTask implements Runnable {

        private Context mCtx;
        private ActCls hostCls;
        private UpdateApp updateApp;
        private boolean downloadIng;

        public DownloadUpdateTask(UpdateApp ua, Context ctx, ActCls ac) {

            updateApp = ua;
            mCtx = ctx;
            hostCls = ac;

            downloadIng = true;
        }

        public void release() {

            mCtx = null;
            downloadIng = false;
            updateApp = null;
            hostCls = null;
        }

        public boolean isDownloadIng() {
            return downloadIng;
        }

        @Override
        public void run() {

            try {

                MLog.d(TAG, String.format("DownloadUpdateTask %s", updateApp));
                String downloadUrl = updateApp.getUrl();
                if (TextUtils.isEmpty(downloadUrl)) {
                    MLog.e(TAG, "downloadUrl null");
                    return;
                }

                // A relative URL is joined to the current data host, with a slash added only when
                // the path lacks one, so "apk/x.apk" and "/apk/x.apk" both become the host
                // followed by "/apk/x.apk".
                if (!downloadUrl.startsWith("http")) {
                    downloadUrl = String.format(downloadUrl.startsWith("/") ? "%s%s" : "%s/%s", HostUtil.Ins().getCurDataHost(), downloadUrl);
                }

                MLog.d(TAG, String.format("DownloadUpdateTask url %s", downloadUrl));

                // The name keeps the last slash and drops all whitespace, so ".../my app.apk"
                // gives "/myapp.apk". File collapses the doubled separator in the joined path.
                String fName = downloadUrl.substring(downloadUrl.lastIndexOf("/")).replaceAll("\\s", "");
                String path = Utils.getRootPath(mCtx) + File.separator + fName;
                File file = new File(path);

                int num = 0;

                // Each pass first checks the file on disk, and if that fails, deletes and
                // downloads it again. After four passes without a match the task stops without
                // reporting, so each download is verified on the pass that follows it.
                while (true) {

                    ResponseBody responseBody = null;
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;

                    try {

                        // an apk already on disk that is new enough is reported instead of downloaded again
                        if (file.exists()) {

                            MLog.d(TAG, "DownloadUpdateTask verify " + file.getAbsolutePath());
                            PackageInfo packageInfo = Utils.getDiskApkPackageInfo(mCtx, path);
                            // A file that cannot be read as a package counts as version 0 and is
                            // deleted below.
                            int diskVer = packageInfo == null ? 0 : packageInfo.versionCode;
                            int serVer = updateApp.getVersion();

                            MLog.d(TAG, "DownloadUpdateTask verify diskVersion=" + diskVer + " updateAppVer=" + updateApp.getVersion());

                            if (packageInfo != null && diskVer >= serVer) {

                                for (int i = 0; i < hostCls.actListenerNum; i++) {

                                    OnActListener actListener = hostCls.actListeners.get(i);
                                    if (actListener != null) {

                                        actListener.onUpdate(file, updateApp.getTips());
                                    }
                                }

                                return;
                            }

                            file.delete();
                        }

                        int downloadRetryNum = 0;

                        // 512,000-byte copy buffer, allocated once per pass.
                        byte[] buffer = new byte[512000];

                        while (true) {

                            responseBody = OKHttpUtils.getIns().pUrl(downloadUrl).body();
                            // Up to four calls: downloadRetryNum++ >= 3 fails for 0, 1 and 2 and
                            // passes on the fourth null body. A body still null then throws in
                            // byteStream; the inner catch logs it, and the pass still counts.
                            if (responseBody != null || downloadRetryNum++ >= 3) {
                                break;
                            }
                        }

                        inputStream = responseBody.byteStream();
                        fileOutputStream = new FileOutputStream(file);

                        int readLen = 0;

                        while ((readLen = inputStream.read(buffer)) > 0) {

                            fileOutputStream.write(buffer, 0, readLen);
                        }

                        fileOutputStream.flush();
                    } catch (Exception e) {

                        e.printStackTrace();
                        MLog.e(TAG, "DownloadUpdateTask download err:" + e.getMessage());
                    } finally {

                        // Separate try blocks, so a null stream from a failed request does not
                        // keep the others from closing.
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                        }

                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }

                        try {
                            responseBody.close();
                        } catch (Exception e) {
                        }
                    }

                    MLog.d(TAG, "DownloadUpdateTask download over");
                    num++;
                    if (num > 3) {

                        Thread.sleep(1L);
                        break;
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            } finally {

                release();
            }
        }
    }

    /**
     * Tracks started activities. foregroundCount rises on each start and falls on each stop of a
     * tracked activity, and its crossings of zero mark the moves between foreground and
     * background.
     */
    private static class MActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {

        private boolean appInited;
        private WeakReference<Activity> curActivityRef;
        private CopyOnWriteArrayList<Activity> activities;
        private AtomicInteger foregroundCount, bufferCount;
        private ActCls hostCls;

        public MActivityLifeCycleListener(ActCls ac) {

            hostCls = ac;

            appInited = false;
            curActivityRef = null;
            foregroundCount = new AtomicInteger(0);
            bufferCount = new AtomicInteger(0);
            activities = new CopyOnWriteArrayList<>();
        }

        public void release() {

            activities.clear();
            hostCls = null;
        }

        public Activity getCurActivity() {

            return curActivityRef == null ? null : curActivityRef.get();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            MLog.d(TAG, "onActivityCreated " + activity);
            // Held weakly so a destroyed activity can be collected; getCurActivity then returns
            // null.
            curActivityRef = new WeakReference<>(activity);
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

            MLog.d(TAG, "onActivityStarted " + activity);
            // Activities created before registration are added on start, so their stop is counted
            // too.
            int activityIndex = activities.indexOf(activity);
            if (activityIndex < 0) {
                activities.add(activity);
            }

            int foregroundC = foregroundCount.get();
            // Zero or less means no activity was started before, so this start brings the app to
            // the foreground.
            if (foregroundC <= 0) {

                MLog.d(TAG, "onActivityStarted is foreground");

                // On this listener's first foreground entry the app_inited key is removed from the
                // store. InitTask's next run then finds it unset, clears the notice text, duration
                // and cached image URLs, and sets it again.
                if (!appInited) {

                    if (hostCls.appAdapter != null) {

                        hostCls.appAdapter.remove(activity.getString(R.string.app_inited));
                    }
                    appInited = true;
                }

                if (hostCls != null) {

                    hostCls.regReceiver(activity.getApplicationContext());
                }
            }

            foregroundCount.incrementAndGet();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            MLog.d(TAG, "onActivityPaused");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            MLog.d(TAG, "onActivityResumed");
        }

        @Override
        public void onActivityStopped(Activity activity) {

            MLog.d(TAG, "onActivityStopped " + activity);
            int activityIndex = activities.indexOf(activity);
            // Stops of untracked activities are ignored, so they cannot push the count below the
            // number of started ones.
            if (activityIndex < 0) {

                MLog.d(TAG, "onActivityStopped activity err");
                return;
            }

            // Reaching zero means the last started activity stopped: the receiver is removed and
            // onStop cancels the background jobs.
            int foregroundC = foregroundCount.decrementAndGet();
            if (foregroundC <= 0) {

                MLog.d(TAG, "onActivityStopped is background");
                try {
                    hostCls.unRegReceiver(activity.getApplicationContext());
                } catch (Exception e) {

                }

                if (hostCls != null) {

                    hostCls.onStop(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            MLog.d(TAG, "onActivitySaveInstanceState");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            MLog.d(TAG, "onActivityDestroyed " + activity);
            // Dropping destroyed activities keeps the list from holding them.
            if (activities.indexOf(activity) >= 0) {
                activities.remove(activity);
            }
        }
    }

    /**
     * Looks up the public IP and location text through Utils.getPubIPInfo. Element 1 is stored as
     * the IP and element 0 as the address, and each is saved to the store only when UsrInfo
     * accepts it. Then onPubIpAddOver is called on every counted listener. The stored values
     * appear in InitTask's request log lines.
     */
    private static class HandlePubIPTask implements Runnable {

        private Context context;
        private ActCls hostCls;

        public HandlePubIPTask(ActCls ac, Context ctx) {

            hostCls = ac;
            context = ctx;
        }

        public void release() {

            hostCls = null;
            context = null;
        }

        @Override
        public void run() {
            try {

                String[] ipAndAdd = Utils.getPubIPInfo();

                UsrInfo usrInfo = UsrInfo.Ins();
                usrInfo.setIpStr(ipAndAdd[1]);
                usrInfo.setAddStr(ipAndAdd[0]);

                AppAdapter appAdapter = AppAdapter.getInstance();

                if (usrInfo.ipIsOK()) {
                    appAdapter.saveStr(context.getString(R.string.uip), usrInfo.getIpStr());
                }

                if (usrInfo.addrIsOK()) {
                    appAdapter.saveStr(context.getString(R.string.uaddr), usrInfo.getAddStr());
                }

                int loop = 0;
                while (loop < hostCls.actListenerNum) {
                    hostCls.actListeners.get(loop++).onPubIpAddOver();
                }

                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Runs the system ping command with four probes against the host part of pingHelper's host. It
     * records the packet-loss percentage and leaves the output as the helper's queue text for
     * InitTask to log.
     */
    private static class PingHostTask implements Runnable {

        private PingHelper pingHelper;
        private ActCls hostCls;

        public PingHostTask(ActCls ac, PingHelper ph) {

            hostCls = ac;
            pingHelper = ph;
        }

        public void release() {

            pingHelper = null;
            hostCls = null;
        }

        @Override
        public void run() {

            Process process = null;
            BufferedReader bufferedReader = null;
            List<String> pingLines = null;
            String apiHost = "";

            try {

                apiHost = pingHelper.getHost();

                int start = 0;

                // Strips an http or https scheme, then keeps characters up to the first colon or
                // slash, so a URL with scheme, port and path gives only the host name; a bare host
                // is kept whole.
                if (apiHost.startsWith("http://")) {
                    start = 7;
                } else if (apiHost.startsWith("https://")) {
                    start = 8;
                }

                char[] apiHostChars = apiHost.toCharArray();
                int apiHostLength = apiHostChars.length;

                char hostChar;

                StringBuilder stringBuilder = new StringBuilder();

                for (int i = start; i < apiHostLength; i++) {

                    hostChar = apiHostChars[i];
                    if (hostChar == ':' || hostChar == '/') {
                        break;
                    }
                    stringBuilder.append(hostChar);
                }
                apiHost = stringBuilder.toString().trim();

                MLog.d(TAG, "PingHostTask " + apiHost);

                if (!TextUtils.isEmpty(apiHost)) {
                    // exec splits the command on whitespace, so the surrounding newlines vanish
                    // and ping receives -c, 4 and the host as arguments. The newlines still frame
                    // the command in the report text.
                    String cmd = String.format("\nping -c 4 %s\n", apiHost);
                    process = Runtime.getRuntime().exec(cmd);

                    // Output is read only after the process has exited; with -c 4, ping exits
                    // after four probes.
                    process.waitFor();

                    bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    pingLines = new ArrayList<>();
                    String bufferedStr;
                    stringBuilder.setLength(0);
                    stringBuilder.append("\n");
                    stringBuilder.append(cmd);
                    while ((bufferedStr = bufferedReader.readLine()) != null) {

                        MLog.d(TAG, "PingHostTask result: " + bufferedStr);

                        stringBuilder.append("\t");
                        stringBuilder.append(bufferedStr);
                        stringBuilder.append("\n");
                        pingLines.add(bufferedStr);
                    }

                    apiHost = stringBuilder.toString();
                    if (TextUtils.isEmpty(apiHost)) {
                        apiHost = "ping null";
                    }

                    stringBuilder.setLength(0);
                    // Scans from the last line up for the summary. In a line such as "4 packets
                    // transmitted, 3 received, 25% packet loss, time ...", the comma-separated
                    // part holding "packet loss" yields the digits before '%', here "25".
                    for (int i = pingLines.size() - 1; i >= 0; i--) {

                        String pingLine = pingLines.get(i);
                        if (!TextUtils.isEmpty(pingLine) && pingLine.contains("packet loss")) {
                            String[] lineParts = pingLine.split(",");
                            int linePartNum = lineParts == null ? 0 : lineParts.length;

                            for (int k = 0; k < linePartNum; k++) {

                                String linePart = lineParts[k];

                                if (linePart.contains("packet loss")) {

                                    char[] linePartChars = linePart.toCharArray();
                                    int linePartCharsLength = linePartChars.length;

                                    for (int l = 0; l < linePartCharsLength; l++) {
                                        char partChar = linePartChars[l];
                                        if (partChar == '%') {
                                            break;
                                        }

                                        if (partChar >= '0' && partChar <= '9') {
                                            stringBuilder.append(partChar);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 100 is the default when no summary was found or the digits would not parse,
                    // so a ping with no usable output counts as total loss. InitTask reads 100 on
                    // the public-address probe as a bad network.
                    int lossPkgNum = 100;
                    if (stringBuilder.length() > 0) {

                        try{
                            lossPkgNum = Integer.parseInt(stringBuilder.toString());
                        }catch (Exception e){

                            lossPkgNum = 100;
                        }
                    }
                    pingHelper.setLossPkgNum(lossPkgNum);

                    MLog.d(TAG, "lossPkgNum = " + lossPkgNum);

                    Thread.sleep(1L);
                } else {

                    apiHost = "ping null";
                }

            } catch (Exception e) {

                e.printStackTrace();
            } finally {

                try {
                    process.destroy();
                } catch (Exception e) {
                }

                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }

                // The queue receives the report text, "ping null" for an empty host, or the bare
                // host if an exception came first; running is cleared after that.
                if (pingHelper != null) {

                    try {
                        pingHelper.setQueue(apiHost);
                    } catch (Exception e) {
                    }

                    pingHelper.setRunning(false);
                }

                release();
            }
        }
    }

    /**
     * The login and heartbeat loop. It reloads user state and sends a login, method 1-1-2, or
     * 1-1-9 for one device type. After a successful login it switches to heartbeats (1-1-3) spaced
     * by the delay the parser returns, and goes back to login when the token expires or the server
     * asks. Empty or error answers move to the next API host after at least 7 s, within a budget
     * of the host count. Cached answers on disk are replayed until a fresh request is needed, and
     * fresh successful answers are written back.
     */
    private static class InitTask implements Runnable {

        /**
         * Ping probes restarted on each pass, one to the current API host and one to a public
         * address; they are released before the next pass and on release.
         */
        private PingHelper pingTask, ping8888Task;

        private Context mCtx;
        private ActCls hostCls;
        private boolean isRunning;
        private String newUsrID, newUsrPS;

        public InitTask(ActCls ac, Context ctx, String newUsrID, String newUsrPS) {

            hostCls = ac;
            isRunning = true;
            this.newUsrID = newUsrID;
            this.newUsrPS = newUsrPS;
            mCtx = ctx;
        }

        /**
         * Writes each probe's report to the persistent log when there is one. A null helper from
         * an empty host throws into the empty catch and is skipped.
         */
        private void handlePing() {
            try {

                String pingResInfo = pingTask.getQueue();

                if (!TextUtils.isEmpty(pingResInfo)) {

                    MLog.dWithLog(TAG, String.format("%s", pingResInfo));
                }
            } catch (Exception e) {
            }

            try {

                String ping8888ResInfo = ping8888Task.getQueue();

                if (!TextUtils.isEmpty(ping8888ResInfo)) {

                    MLog.dWithLog(TAG, String.format("%s", ping8888ResInfo));
                }
            } catch (Exception e) {
            }

        }

        private void releasePing() {

            try {

                pingTask.release();
            } catch (Exception e) {

            }

            try {

                ping8888Task.release();
            } catch (Exception e) {

            }

            ping8888Task = null;
            pingTask = null;
        }

        /**
         * Called from run's finally; isRunning false stops the do-while at its next check.
         */
        public void release() {

            isRunning = false;

            releasePing();

            mCtx = null;
            hostCls = null;
        }

        @Override
        public void run() {

            try {

                LoginParser loginParser = null;
                String oldSerReqLoginData = null;
                String oldSerReqHeartData = null;
                String oldSerReqLoginPath = null;
                String oldSerReqHeartPath = null;

                // Clears the server-error flag, so the connectivity receiver may restart login
                // while this run goes on.
                hostCls.setLoginSerErr(false);

                hostCls.dev.checkHardware(mCtx);

                hostCls.hostUtil.init(mCtx, hostCls.dev.getInnerHost());

                // Credentials are read from disk on each run, then non-empty override values from
                // startInitTask replace the ID and password.
                hostCls.usrInfo.reset();
                hostCls.usrInfo.readUserInfo(mCtx);
                if (!TextUtils.isEmpty(newUsrID)) {
                    hostCls.usrInfo.setUsrID(newUsrID);
                }

                if (!TextUtils.isEmpty(newUsrPS)) {
                    hostCls.usrInfo.setUsrPS(newUsrPS);
                }

                // An unset flag means the first run since the lifecycle listener cleared it: the
                // stored notice and image-URL keys are dropped, then the flag is set.
                String lFirstStr = mCtx.getString(R.string.app_inited);
                if (!hostCls.appAdapter.getB(lFirstStr)) {

                    hostCls.appAdapter.remove(mCtx.getString(R.string.notice_text));
                    hostCls.appAdapter.remove(mCtx.getString(R.string.notice_duration));
                    hostCls.appAdapter.remove(mCtx.getString(R.string.cache_img_urls));

                    hostCls.appAdapter.saveB(lFirstStr, true);
                }

                String method;
                String regJsonStr;
                String initTaskValStr = null;

                // params, system and regCls are built once and updated on each pass, so ID,
                // password, token, sign, time, nonce and method match the current state before
                // serialization.
                Params params = new Params();
                params.setDevice_id(hostCls.usrInfo.getUsrMAC());
                params.setSn(hostCls.usrInfo.getUsrSN());
                params.setVersion(Dev.Ins().getVerCode());
                params.setHardware(Dev.Ins().getHardware());

                com.rendara.data.System system = new com.rendara.data.System();
                system.setFrom(hostCls.dev.getAppID());
                system.setVersion("V1");

                REGCls regCls = new REGCls();

                regCls.setSystem(system);
                regCls.setParams(params);

                int devType = hostCls.dev.getDevType();

                // This device type needs no server. The package name fills ID, password, SN and
                // token, listeners hear success with no tips, and stopInitTask(false) cancels this
                // task while keeping loginOK true.
                if (devType == 17177171) {

                    String iidStr = mCtx.getPackageName();
                    hostCls.setLoginOK(true);
                    hostCls.usrInfo.setUsrSN(iidStr);
                    hostCls.usrInfo.setUsrTOKEN(iidStr);
                    hostCls.usrInfo.setUsrPS(iidStr);
                    hostCls.usrInfo.setUsrID(iidStr);

                    for (int i = 0; i < hostCls.actListenerNum; i++) {

                        OnActListener listener = hostCls.actListeners.get(i);
                        if (listener != null) {

                            listener.onAct(hostCls.isLoginOK(), null);
                        }
                    }

                    hostCls.stopInitTask(false);

                    return;

                } else if (devType == 17177173) {

                    method = "1-1-9";
                } else {

                    method = "1-1-2";
                }

                // method to start over with when the token has expired
                String startMethod = method;

                // Failure budget: each empty or error answer spends one retry on the next host. It
                // refills to the host count after any pass that gets past the error check.
                int apiHostNum = hostCls.hostUtil.getApiHostNum();

                loginParser = new LoginParser(mCtx,
                        TextUtils.isEmpty(newUsrID) ? hostCls.usrInfo.getUsrID() : newUsrID,
                        TextUtils.isEmpty(newUsrPS) ? hostCls.usrInfo.getUsrPS() : newUsrPS);

                boolean writeOldFiles = false;

                oldSerReqLoginPath = hostCls.usrInfo.getCacheLoginPath(mCtx);
                oldSerReqHeartPath = hostCls.usrInfo.getCacheHeartPath(mCtx);
                oldSerReqLoginData = Utils.getFileContentForPath(oldSerReqLoginPath);
                oldSerReqHeartData = Utils.getFileContentForPath(oldSerReqHeartPath);
                // Replay needs both cached answers. They are parsed up front to load the parser,
                // which is reset before the loop replays them.
                writeOldFiles = !TextUtils.isEmpty(oldSerReqLoginData) && !TextUtils.isEmpty(oldSerReqHeartData);

                if (writeOldFiles) {

                    loginParser.parse(oldSerReqLoginData, "1-1-2");
                    loginParser.parse(oldSerReqHeartData, "1-1-3");
                    loginParser.reset();
                }

                // When the host list lacks a data API and no host was pinned earlier, replay is
                // turned off so a fresh login runs; its success pins the host under
                // cache_spec_api_hosts.
                if (hostCls.hostUtil.getApiHostsNoDataApi()
                        && TextUtils.isEmpty(hostCls.appAdapter.getStr(mCtx.getString(R.string.cache_spec_api_hosts)))) {
                    writeOldFiles = false;
                }

                if (writeOldFiles) {

                    MLog.d(TAG, "have oldSerReqLoginData and oldSerReqHeartData, parse it");
                }

                // set right after a successful login so the next heart request skips the token check
                boolean loginJustOK = false;

                // Every continue in this do-while jumps to the isRunning check, so a retry happens
                // only while the task has not been released.
                do {

                    boolean curTokenExpired = hostCls.usrInfo.tokenExpired();
                    MLog.d(TAG, "curTokenExpired = " + curTokenExpired);

                    // An expired token restarts from the first method and drops the cache. This is
                    // skipped when the previous pass just logged in, so the first heartbeat goes
                    // out right away.
                    if (curTokenExpired && !loginJustOK) {

                        hostCls.setLoginOK(false);
                        Utils.deleteFilePath(oldSerReqLoginPath);
                        Utils.deleteFilePath(oldSerReqHeartPath);

                        MLog.d(TAG, "token expired, login again");
                        method = startMethod;
                        writeOldFiles = false;
                    }

                    // Sign and time are regenerated on every pass for the current method. The
                    // password comes from the parser, which was built with the override or the
                    // stored value.
                    String[] sParams = CYUtil.genS(method);

                    params.setClient_id(hostCls.usrInfo.getUsrID());
                    params.setPassword(loginParser.getUsrPS());
                    system.setTime(sParams[1]);
                    system.setSign(sParams[0]);
                    system.setNonce(Utils.genNonceStr());
                    params.setToken(hostCls.usrInfo.getUsrTOKEN());
                    regCls.setMethod(method);

                    regJsonStr = hostCls.genJsonStr(method, regCls);

                    // Probes from the previous pass are released before new ones start, so each
                    // pass logs reports for its own host.
                    releasePing();

                    String host = hostCls.hostUtil.getCurApiHost();
                    MLog.d(TAG, "apiHost = " + host);

                    pingTask = hostCls.startPingHostTask(host);

                    // The public probe address can be overridden with the rendara.ping.host system
                    // property.
                    ping8888Task = hostCls.startPingHostTask(System.getProperty("rendara.ping.host", "8.8.8.8"));

                    HttpResult initTaskHttpResult = null;
                    if (!writeOldFiles) {
                        int httpRetryNum = 0;

                        String bufStr = "";
                        // Up to four requests: httpRetryNum++ >= 3 fails for 0, 1 and 2 and passes
                        // on the fourth empty result.
                        while (true) {

                            initTaskHttpResult = OKHttpUtils.getIns().getJsonUrlStrNew(host, regJsonStr);
                            bufStr = initTaskHttpResult.getResult();
                            if (!TextUtils.isEmpty(bufStr) || httpRetryNum++ >= 3) {

                                break;
                            }
                        }

                    } else {

                        // A replayed answer gets code Integer.MAX_VALUE, which is above the 602
                        // limit below, so an empty or error cached answer never causes a host
                        // switch. Only login and heartbeat have cached answers; any other method
                        // leaves the result unset.
                        initTaskHttpResult = new HttpResult();
                        initTaskHttpResult.setCode(Integer.MAX_VALUE);

                        int methodFlag = -1;

                        switch (method) {

                            case "1-1-2":
                                methodFlag = 0;
                                break;
                            case "1-1-3":
                                methodFlag = 1;
                                break;
                        }

                        if (methodFlag == 0) {

                            initTaskHttpResult.setResult(oldSerReqLoginData);

                        } else if (methodFlag == 1) {

                            initTaskHttpResult.setResult(oldSerReqHeartData);
                        }
                    }

                    initTaskValStr = initTaskHttpResult.getResult();

                    int initTaskHttpErr = initTaskHttpResult.getCode();
                    // The log line holds the stored IP and address, host, method, HTTP code, error
                    // text and answer. The 1-1-9 branch also writes it to its own file on failure.
                    String codeStrInfo = String.format(Locale.getDefault(),
                            "ipaddr=%s %s\nhost=%s\nmethod=%s\ncode:%d\nerr:%s\nvalStr=%s",
                            hostCls.usrInfo.getIpStr(), hostCls.usrInfo.getAddStr(),
                            host, method, initTaskHttpErr,
                            initTaskHttpResult.getErrMsg(), initTaskValStr);

                    MLog.dWithLog(TAG, codeStrInfo);

                    // empty or error answer: wait, switch to the next api host and retry until the hosts run out
                    boolean serverErr = TextUtils.isEmpty(initTaskValStr) || Utils.jsonIsErr(initTaskValStr);

                    if (serverErr) {

                        long startSleepT = System.currentTimeMillis();

                        handlePing();

                        long endSleepT = System.currentTimeMillis();
                        long sleepDiffT = endSleepT - startSleepT;
                        MLog.d(TAG, "endSleepT = " + sleepDiffT);

                        // Retries only while the budget lasts and the code is at most 602. The
                        // wait tops up the time spent logging probes to 7,000 ms: if that took
                        // 1,500 ms the thread sleeps 5,500 ms, and past 7,000 ms it does not
                        // sleep. When the budget is spent or the code is higher, the bad answer
                        // falls through to parsing.
                        if (--apiHostNum >= 0 && initTaskHttpErr <= 602) {

                            sleepDiffT = Math.max(7000L - sleepDiffT, 0);
                            MLog.eWithLog(TAG, "server data empty, sleep " + sleepDiffT);
                            Thread.sleep(sleepDiffT);
                            hostCls.hostUtil.switchNextApiHost();
                            loginJustOK = false;
                            continue;
                        }

                        MLog.eWithLog(TAG, "server data empty, timeout, needn't retry");
                    }

                    apiHostNum = hostCls.hostUtil.getApiHostNum();

                    int apiType = -1;

                    switch (method) {
                        case "1-1-2":
                            apiType = 0;
                            break;
                        case "1-1-3":
                            apiType = 1;
                            break;

                        case "1-1-9":
                            apiType = 2;
                            break;
                    }

                    switch (apiType) {

                        case 0:

                            // Login: the parse result becomes loginOK, and the server-error flag
                            // follows the parser.
                            hostCls.setLoginOK(loginParser.parse(initTaskValStr, method));
                            hostCls.setLoginSerErr(loginParser.isLoginSerErr());

                            // When a fresh answer asks for a new login, the task waits 30 s if a
                            // password is needed, otherwise moves to the next host, then tries
                            // again. Replayed answers never take this path.
                            if (loginParser.isNeedReLogin() && !writeOldFiles) {

                                MLog.dWithLog(TAG, "switch host ,login again");

                                if (hostCls.usrInfo.isNeedPS()) {

                                    Thread.sleep(30L * 1000L);
                                } else {

                                    hostCls.hostUtil.switchNextApiHost();
                                }

                                loginJustOK = false;
                                continue;
                            }

                            //check web login res
                            if (hostCls.isLoginOK()) {

                                // Only fresh answers are cached; a replayed one is already on
                                // disk.
                                if (!TextUtils.isEmpty(initTaskValStr) && !writeOldFiles) {
                                    Utils.saveFileContentForPath(oldSerReqLoginPath, initTaskValStr);
                                }

                                // Without a data API, the working host is pinned for API use and
                                // saved, which lets the replay check above use the cache on the
                                // next run.
                                if (hostCls.hostUtil.getApiHostsNoDataApi()) {

                                    hostCls.hostUtil.setHostForCurApi(host);

                                    hostCls.appAdapter.saveStr(mCtx.getString(R.string.cache_spec_api_hosts), host);
                                }

                                // Success switches the next pass to heartbeat.
                                method = "1-1-3";
                                loginJustOK = true;
                            } else {

                                loginJustOK = false;
                            }

                            for (int i = 0; i < hostCls.actListenerNum; i++) {

                                OnActListener listener = hostCls.actListeners.get(i);
                                if (listener != null) {

                                    // Total loss on the public-address probe replaces the parser's
                                    // message with the net_bad text before it goes into the tips.
                                    if (ping8888Task != null && ping8888Task.getLossPkgNum() == 100) {

                                        loginParser.setMsgStr(mCtx.getString(R.string.net_bad));
                                    }

                                    // The tips come from no_act_tips filled with ID, SN, parser
                                    // code, message joined to the HTTP code, MAC and hardware.
                                    String tips = mCtx.getString(R.string.no_act_tips,
                                            hostCls.usrInfo.getUsrID(), hostCls.usrInfo.getUsrSN(),
                                            loginParser.getCode(), loginParser.getMsgStr() + "-" + initTaskHttpResult.getCode(),
                                            hostCls.usrInfo.getUsrMAC(), hostCls.dev.getHardware());

                                    listener.onAct(hostCls.isLoginOK(), tips);

                                    if (loginParser.isNoticeHaveUpdate()) {

                                        listener.onInfo(loginParser.getNoticeStr(), loginParser.getNoticeShowTimeout());
                                    }
                                }
                            }

                            break;

                        case 1:

                            // Heartbeat: on success the host is pinned as after login, a fresh
                            // answer is cached, and listeners get notice and image updates and an
                            // onToken call.
                            hostCls.setLoginOK(loginParser.parse(initTaskValStr, method));
                            hostCls.setLoginSerErr(loginParser.isLoginSerErr());

                            MLog.d(TAG, "BuildConfig.METHOD_HEART result " + hostCls.isLoginOK());

                            if (hostCls.isLoginOK()) {

                                if (hostCls.hostUtil.getApiHostsNoDataApi()) {

                                    hostCls.hostUtil.setHostForCurApi(host);

                                    hostCls.appAdapter.saveStr(mCtx.getString(R.string.cache_spec_api_hosts), host);
                                }

                                if (!TextUtils.isEmpty(initTaskValStr) && !writeOldFiles) {
                                    Utils.saveFileContentForPath(oldSerReqHeartPath, initTaskValStr);
                                }

                                for (int i = 0; i < hostCls.actListenerNum; i++) {

                                    OnActListener listener = hostCls.actListeners.get(i);
                                    if (listener != null) {

                                        if (loginParser.isNoticeHaveUpdate()) {

                                            listener.onInfo(loginParser.getNoticeStr(), loginParser.getNoticeShowTimeout());
                                        }

                                        if (loginParser.isImgHaveUpdate()) {

                                            listener.onImg(hostCls.appAdapter.getSysImgUrls(mCtx));
                                        }

                                        listener.onToken();
                                    }
                                }
                            }

                            // A failed heartbeat or a request for a new login drops back to login
                            // on the next pass, without the cache.
                            if (loginParser.isNeedReLogin() || !hostCls.isLoginOK()) {
                                MLog.d(TAG, "stop heart, login again");
                                method = "1-1-2";
                                writeOldFiles = false;
                                loginJustOK = false;
                                continue;
                            }

                            hostCls.hostUtil.syncApiAndDataHost(hostCls.hostUtil.getCurApiHost());
                            MLog.d(TAG, "next heart sleep " + loginParser.getNextHeartDelay());
                            // The wait between heartbeats is whatever the parser read from the
                            // answer; an interrupt here ends the task.
                            Thread.sleep(loginParser.getNextHeartDelay());

                            // Replay is off for the rest of this run once a heartbeat pass
                            // completes, so later heartbeats always go to the network.
                            writeOldFiles = false;
                            loginJustOK = false;
                            break;

                        case 2:

                            // One-shot method: on success a fresh answer is cached, and on failure
                            // the log line goes to its own file. Listeners are notified, update
                            // downloads start, and stopInitTask(true) then stops this task.
                            hostCls.setLoginOK(loginParser.parse(initTaskValStr, method));
                            hostCls.setLoginSerErr(loginParser.isLoginSerErr());

                            if (hostCls.isLoginOK()) {

                                if (!TextUtils.isEmpty(initTaskValStr) && !writeOldFiles) {
                                    Utils.saveFileContentForPath(oldSerReqLoginPath, initTaskValStr);
                                }
                            } else {

                                FileLog fileLog = new FileLog(mCtx, "login_log_name.log", 0);
                                fileLog.writeLog(codeStrInfo);
                                fileLog.release();
                            }

                            for (int i = 0; i < hostCls.actListenerNum; i++) {

                                OnActListener listener = hostCls.actListeners.get(i);
                                if (listener != null) {

                                    String tips = mCtx.getString(R.string.no_act_tips,
                                            hostCls.usrInfo.getUsrID(), hostCls.usrInfo.getUsrSN(),
                                            loginParser.getCode(), loginParser.getMsgStr() + "-" + initTaskHttpResult.getCode(),
                                            hostCls.usrInfo.getUsrMAC(), hostCls.dev.getHardware());

                                    listener.onAct(hostCls.isLoginOK(), tips);

                                    if (loginParser.isNoticeHaveUpdate()) {

                                        listener.onInfo(loginParser.getNoticeStr(), loginParser.getNoticeShowTimeout());
                                    }

                                    if (loginParser.isImgHaveUpdate()) {

                                        listener.onImg(hostCls.appAdapter.getSysImgUrls(mCtx));
                                    }
                                }
                            }

                            List<UpdateApp> onlineUpdateApps = loginParser.getUpdateApps();
                            int onlineUpdateAppNum = onlineUpdateApps == null ? 0 : onlineUpdateApps.size();
                            MLog.d(TAG, "updateAppNum=" + onlineUpdateAppNum);

                            for (int i = 0; i < onlineUpdateAppNum; i++) {

                                UpdateApp updateApp = onlineUpdateApps.get(i);
                                hostCls.downloadUpdate(mCtx, updateApp);
                            }

                            hostCls.stopInitTask(true);

                            loginJustOK = false;
                            break;

                        default:

                            loginJustOK = false;
                            break;
                    }

                    // After a pass that leaves loginOK set, every update app from the parser goes
                    // to downloadUpdate, which skips packages already downloading.
                    if (hostCls.isLoginOK()) {

                        List<UpdateApp> updateApps = loginParser.getUpdateApps();
                        int updateAppNum = updateApps == null ? 0 : updateApps.size();
                        MLog.d(TAG, "updateAppNum=" + updateAppNum);

                        for (int i = 0; i < updateAppNum; i++) {

                            UpdateApp updateApp = updateApps.get(i);
                            hostCls.downloadUpdate(mCtx, updateApp);
                        }
                    } else {

                        // A pass that ends without login starts a log upload, tells listeners it
                        // started, drops both cached answers so the next run asks the server
                        // again, and ends the task.
                        hostCls.feedBackLog(mCtx);

                        String feedbackStartTips = mCtx.getString(R.string.feedback_start_tips);

                        for (int i = 0; i < hostCls.actListenerNum; i++) {

                            OnActListener listener = hostCls.actListeners.get(i);
                            if (listener != null) {
                                listener.onFeedBackLogNotify(feedbackStartTips);
                            }
                        }

                        Utils.deleteFilePath(oldSerReqLoginPath);
                        Utils.deleteFilePath(oldSerReqHeartPath);

                        hostCls.stopInitTask(true);

                        return;
                    }
                } while (isRunning);

                Thread.sleep(1L);
            } catch (Exception e) {

                e.printStackTrace();
            } finally {

                release();
            }
        }
    }
}
