/*
 * Interprets a login reply and applies its side effects. parse resets per-call state, then sorts
 * out empty, HTML-title and malformed replies. For a JSON object it reads code and msg and passes
 * the "data" object to the app, client and server handlers in turn. The app handlers store
 * contact, notice and image URLs through AppAdapter and build the update list. The client handler
 * updates the shared UsrInfo singleton and works out the token's next-heartbeat delay.
 * handleParserResult then maps the code to pay and password flags, writes the credentials and
 * gives the boolean result, which callers read alongside the getters until the next parse.
 */
package com.rendara.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.R;
import com.rendara.data.Dev;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class LoginParser {
    private static final String TAG = "LoginParser";
    //token超时补偿
    private static final long TOKEN_OFFSETTIME = 2 * 60 * 1000;
    //提取的结果变量
    private Context mCtx;
    private AppAdapter appAdapter;
    /**
     * Notice text that reset loads from the cache and handleNoticeTagDatas compares with the
     * server's notice; empty means there is no notice.
     */
    private String noticeStr;
    private boolean imgHaveUpdate;
    private boolean noticeHaveUpdate;
    /**
     * Rebuilt on each parse by handleUpgradeTag and possibly extended by handleSingleUpdateTag.
     * Every entry added carries a download URL.
     */
    private List<UpdateApp> updateApps;
    private boolean needReLogin;
    private boolean loginSerErr;
    /**
     * Server result code. It is -1 before parsing and for empty, HTML-title or unparsable replies;
     * handleParserResult maps -1 to a false result.
     */
    private int code = -1;
    private SimpleDateFormat sdf;
    private String msgStr;
    /**
     * Notice display time in milliseconds. It is -1 after reset when there is no adapter,
     * otherwise the cached value, and 0 once the notice is cleared.
     */
    private long noticeShowTimeout;
    /**
     * Milliseconds until the next heartbeat, derived from the token's timestamp. It stays 0 unless
     * a five-part token and a non-zero server time arrive.
     */
    private long nextHeartDelay;
    //临时保存的usrID,usrPS
    private String usrID, usrPS;

    public LoginParser(Context ctx, String usrID, String usrPS){
        // mCtx, appAdapter and updateApps must be set before reset runs, because reset empties the
        // list and reads the cached notice through both.
        mCtx = ctx;
        appAdapter = AppAdapter.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        updateApps = new ArrayList<>();
        reset();
        this.usrID = usrID;
        this.usrPS = usrPS;
    }

    /**
     * Order matters here: handleUpgradeTag clears and rebuilds updateApps before
     * handleSingleUpdateTag checks whether the host package is already listed. A missing "app"
     * object reaches each handler as null; handleUpgradeTag still clears the list in that case,
     * and the others return.
     */
    private void handleAppTag(JsonObject jsonObj, String tag){
        if (jsonObj==null){
            return;
        }
        JsonObject appTag = JsonHelper.getAsObject(jsonObj, "app");
        handleContactTag(appTag);
        handleNoticeTag(appTag, tag);
        handleImgTag(appTag, tag);
        handleUpgradeTag(appTag);
        handleSingleUpdateTag(appTag);
    }

    private void handleClientTag(JsonObject jsonObj){
        if (jsonObj==null){
            return;
        }
        JsonObject clientTag = JsonHelper.getAsObject(jsonObj, "client");
        if (clientTag==null){
            return;
        }
        String expireTimeStr = JsonHelper.getAsString(clientTag, "expire_time");
        String clientId = JsonHelper.getAsString(clientTag, "client_id");
        String password = JsonHelper.getAsString(clientTag, "password");
        String duration = JsonHelper.getAsString(clientTag, "duration");
        String token = JsonHelper.getAsString(clientTag, "token");
        MLog.d(TAG, "expireTime = " + expireTimeStr);
        MLog.d(TAG, "duration = " + duration);
        long clientTime = JsonHelper.getAsLong(clientTag, "time");

        UsrInfo usrInfo = UsrInfo.Ins();
        //保存过期时间戳
        try{
            // A missing or non-numeric expire_time stores 0.
            usrInfo.setExpireTimeStamp(Long.parseLong(expireTimeStr));
        }catch (Exception e){
            usrInfo.setExpireTimeStamp(0);
        }
        if (!TextUtils.isEmpty(clientId)){
            usrID = clientId;
        }
        if (!TextUtils.isEmpty(password)){
            usrPS = password;
        }
        if (!TextUtils.isEmpty(duration)){
            usrInfo.setExpire(duration);
        }
        // An empty token is stored as "", which leaves needReLogin false and nextHeartDelay 0.
        if (TextUtils.isEmpty(token)){
            usrInfo.setUsrTOKEN("");
        }else{
            usrInfo.setUsrTOKEN(token);
            //token必须结合系统时间才有意义
            if (clientTime==0){
                return;
            }
            //获取TOKEN时间数据,剔除防错可能性
            String[] tokenArray = token.split("-");
            // The token must split on "-" into exactly five parts, and the second part is read as
            // a time in seconds. With any other count, the token is kept but no delay is computed.
            if (tokenArray.length!=5){
                return;
            }
            //服务器时间
            long serTime = new Date(clientTime*1000).getTime();
            long devTime = System.currentTimeMillis();
            //取系统时间和服务器时间最大的
            long curTime = Math.max(devTime, serTime);

            // A non-numeric second part throws NumberFormatException here. Nothing in this class
            // catches it, so it leaves parse.
            Date dateB = new Date(Long.parseLong(tokenArray[1]) * 1000);
            MLog.d(TAG, "tokenTime " + sdf.format(dateB));
            MLog.d(TAG, "ser Time " + sdf.format(new Date(serTime)));
            MLog.d(TAG, "dev Time " + devTime);
            MLog.d(TAG, "cur Time " + curTime);

            // Example: a token time of 1000 s is 1,000,000 ms, and with curTime at 400,000 ms the
            // delta is 600,000. needReLogin is then false and the delay becomes 480,000 after the
            // 120,000 offset. A delta of 100,000 is kept as is. A delta of 0 or less sets
            // needReLogin.
            long delte = dateB.getTime() - curTime;
            nextHeartDelay = delte;
            needReLogin = delte <= 0;
            //补偿2分钟,防止过期
            if (!needReLogin && delte > TOKEN_OFFSETTIME){
                nextHeartDelay = delte - TOKEN_OFFSETTIME;
            }
            // The system time is recorded only on this path, where a valid token and server time
            // exist.
            usrInfo.setSysTime(curTime);
        }
    }

    private void handleContactTag(JsonObject appTagObj){
        if (appTagObj==null){
            return;
        }
        String contactKey = mCtx.getString(R.string.contact_key);
        String contact = JsonHelper.getAsString(appTagObj, "contact");
        //永远保存最新的值
        appAdapter.saveStr(contactKey, contact);
    }

    private void handleImgTag(JsonObject appTagObj, String tag){
        if (appTagObj==null){
            return;
        }
        // A response to the "1-1-2" request skips the image and notice updates entirely, so the
        // cached values stay as they are.
        if (!TextUtils.isEmpty(tag) && tag.equals("1-1-2")){
            return;
        }
        String curTag = Dev.Ins().getContentTag();
        JsonObject imgTagObj = JsonHelper.getAsObject(appTagObj, "img");
        if (imgTagObj==null){
            return;
        }
        // Only the array stored under the device's content tag is used, and a missing or empty
        // array leaves the cache untouched.
        JsonArray imgArr = JsonHelper.getAsArray(imgTagObj, curTag);
        int arrLen = (imgArr == null) ? 0 : imgArr.size();
        if (arrLen<=0){
            return;
        }
        //获取当前的数据
        List<String> curUrls = appAdapter.getSysImgUrls(mCtx);
        //临时保存解析到的urls
        List<String> imgUrls = new ArrayList<>(arrLen);
        int curSize = (curUrls==null) ? 0 : curUrls.size();
        for (int i=0;i<arrLen;i++){
            String url = imgArr.get(i).getAsString();
            // Empty URLs and URLs repeated within the reply are skipped. The flag is set as soon
            // as any URL is not in the cache. Example: with cache [a,b], the reply [b,c,c] gives
            // [b,c] and an update. The reply [a] gives no update, so the cache keeps [a,b].
            if (!TextUtils.isEmpty(url) && imgUrls.indexOf(url)<0){
                //是否已存在缓存中
                if (curSize<=0 || curUrls.indexOf(url)<0){
                    imgHaveUpdate = true;
                }
                imgUrls.add(url);
            }
        }
        if (imgHaveUpdate){
            // When there is an update, the whole deduplicated list replaces the cache, dropping
            // cached URLs that the reply no longer lists.
            appAdapter.cacheSysImgUrls(mCtx, imgUrls);
        }
    }

    private void handleNoticeTag(JsonObject appTagObj, String tag){
        if (appTagObj==null){
            return;
        }
        if (!TextUtils.isEmpty(tag) && tag.equals("1-1-2")){
            return;
        }
        String curTag = Dev.Ins().getContentTag();
        JsonObject noticeObj = JsonHelper.getAsObject(appTagObj, "notice");
        if (noticeObj==null){
            // A missing notice object, an empty array or an empty "txt" all pass "" with 0, which
            // removes the cached notice. Only the first array element is read.
            handleNoticeTagDatas("", 0);
            return;
        }
        JsonArray noticeArr = JsonHelper.getAsArray(noticeObj, curTag);
        int arrLen = (noticeArr==null) ? 0 : noticeArr.size();
        if (arrLen<=0){
            handleNoticeTagDatas("", 0);
            return;
        }
        JsonObject noticeItem = noticeArr.get(0).getAsJsonObject();
        String txt = JsonHelper.getAsString(noticeItem, "txt");
        if (TextUtils.isEmpty(txt)){
            handleNoticeTagDatas("", 0);
            return;
        }
        String noticeTimeStamp = JsonHelper.getAsString(noticeItem, "time");
        long timeout = 0;
        try{
            // "time" is in seconds and becomes milliseconds. A missing or non-numeric value gives
            // 0.
            timeout = Long.parseLong(noticeTimeStamp) * 1000;
        }catch (Exception e){
            timeout = 0;
        }
        handleNoticeTagDatas(txt, timeout);
    }

    private void handleNoticeTagDatas(String text, long timeout){
        String noticeKey = mCtx.getString(R.string.notice_text);
        String timeoutKey = mCtx.getString(R.string.notice_duration);
        // reset reads the cached notice and its timeout, so only a notice that differs from the
        // cached one is marked as an update and rewritten.
        if (TextUtils.isEmpty(noticeStr) || !text.equals(noticeStr) || noticeShowTimeout!=timeout){
            noticeHaveUpdate = true;
            noticeStr = text;
        }
        if (noticeHaveUpdate){
            //保存到本地
            if (TextUtils.isEmpty(noticeStr)){
                //清空本地缓存
                appAdapter.remove(noticeKey);
                noticeShowTimeout = 0;
            }else{
                //更新本地缓存
                appAdapter.saveStr(noticeKey, noticeStr);
                noticeShowTimeout = timeout;
            }
            // The timeout key is written in both branches, so a cleared notice stores 0 rather
            // than leaving the old duration.
            appAdapter.saveLong(timeoutKey, noticeShowTimeout);
        }
    }

    /**
     * 解析结果后的操作
     * @return true: 该状态是正常的, 可以继续动作  false: 该状态不可以继续动作
     */
    private boolean handleParserResult(){
        // msgStr reaches UsrInfo on every path. Codes 0, 10012, 10017 and 10020 return true with
        // both flags cleared. 10015 flags a password change, clears the cached account and sets
        // needReLogin. 10016 flags payment and loginSerErr. Every other code, including -1,
        // returns false.
        UsrInfo userInfo = UsrInfo.Ins();
        userInfo.setMsgStr(msgStr);
        boolean b = true;
        switch (code){
            case 0:
            case 10020:
            case 10012:
                userInfo.setNeedPay(false);
                userInfo.setNeedPS(false);
                break;
            case 10015:
                //需要修改密码
                userInfo.setNeedPay(false);
                userInfo.setNeedPS(true);
                //清理缓存的登陆帐号
                CYUtil.clear(mCtx);
                needReLogin = true;
                b = false;
                break;
            case 10017:
                userInfo.setNeedPay(false);
                userInfo.setNeedPS(false);
                break;
            case 10016:
                //套餐到期了
                userInfo.setNeedPay(true);
                userInfo.setNeedPS(false);
                loginSerErr = true;
                b = false;
                break;
            default:
                //非正常状态
                userInfo.setNeedPay(false);
                userInfo.setNeedPS(false);
                b = false;
                break;
        }
        // For every other device type, UsrInfo takes the credentials only when both are non-empty.
        // It is persisted whenever it holds both, so earlier stored values are written again even
        // when this reply had none.
        if (Dev.Ins().getDevType()!=17177171){
            //保存一下用户名密码
            if (!TextUtils.isEmpty(usrID) && !TextUtils.isEmpty(usrPS)){
                userInfo.setUsrID(usrID);
                userInfo.setUsrPS(usrPS);
            }
            if (!TextUtils.isEmpty(userInfo.getUsrID()) && !TextUtils.isEmpty(userInfo.getUsrPS())){
                userInfo.writeUserInfo(mCtx);
            }
        }
        return b;
    }

    /**
     * Adds the host app when upgrade_version is numeric and above the installed versionCode and
     * upgrade_url is non-empty; empty notes fall back to the default tips. indexOf relies on
     * UpdateApp.equals to detect an existing entry. A non-numeric version or a failed package
     * lookup is silently skipped.
     */
    private void handleSingleUpdateTag(JsonObject appTagObj){
        if (appTagObj==null){
            return;
        }
        UpdateApp ua = new UpdateApp();
        ua.setPackageName(mCtx.getPackageName());
        if (updateApps.indexOf(ua)>=0){
            //防止已存在后台更新包中
            return;
        }
        String verStr = JsonHelper.getAsString(appTagObj, "upgrade_version");
        String url = JsonHelper.getAsString(appTagObj, "upgrade_url");
        String tips = JsonHelper.getAsString(appTagObj, "upgrade_notes");
        if (TextUtils.isEmpty(verStr) || TextUtils.isEmpty(url)){
            return;
        }
        try{
            int verNum = Integer.parseInt(verStr);
            PackageManager pm = mCtx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ua.getPackageName(), 0);
            ua.setVersion(packageInfo.versionCode);
            if (ua.getVersion()<verNum){
                ua.setTips(TextUtils.isEmpty(tips) ? mCtx.getString(R.string.self_check_update_tips) : tips);
                ua.setUrl(url);
                updateApps.add(ua);
            }
        }catch (Exception e){
        }
    }

    private void handleUpgradeTag(JsonObject appTagObj){
        if (updateApps==null){
            return;
        }
        //保证数据每次都是干净的
        updateApps.clear();
        if (appTagObj==null){
            return;
        }
        JsonArray updateArr = JsonHelper.getAsArray(appTagObj, "upgrade");
        int arrLen = (updateArr==null) ? 0 : updateArr.size();
        if (arrLen==0){
            return;
        }
        Resources res = mCtx.getResources();
        // Each package entry has the form "name-flag", and the tips array is matched to it by the
        // same index.
        String[] keyApps = res.getStringArray(R.array.key_need_check_update_packages);
        String[] keyTips = res.getStringArray(R.array.key_need_check_update_tips);
        String selfTips = res.getString(R.string.self_check_update_tips);

        int keyApplen = (keyApps==null) ? 0 : keyApps.length;
        int keyTiplen = (keyTips==null) ? 0 : keyTips.length;
        PackageManager pm = mCtx.getPackageManager();
        //临时更新包名保存
        LinkedHashMap<String, UpdateApp> markUpdateMaps = new LinkedHashMap<>();
        String packageName = mCtx.getPackageName();
        try{
            PackageInfo curPackageInfo = pm.getPackageInfo(packageName, 0);
            UpdateApp curUa = new UpdateApp();
            curUa.setPackageName(packageName);
            curUa.setVersion(curPackageInfo.versionCode);
            curUa.setTips(selfTips);
            // The host app goes in first with its installed version and the default tips. If the
            // lookup fails, it is simply absent.
            markUpdateMaps.put(packageName, curUa);
        }catch (Exception e){
        }

        for (int i=0;i<keyApplen;i++){
            String keyAppStr = keyApps[i];
            // The host package is skipped here so its first entry, with the default tips, is not
            // replaced.
            if (TextUtils.isEmpty(keyAppStr) || keyAppStr.equals(packageName)){
                continue;
            }
            String[] keyAppArr = keyAppStr.split("-");
            if (keyAppArr.length<2){
                continue;
            }
            String appPackageName = keyAppArr[0];
            MLog.d(TAG, "parseUpgrade " + appPackageName);
            PackageInfo packageInfo = null;
            int version = 0;
            try{
                packageInfo = pm.getPackageInfo(appPackageName, 0);
                version = packageInfo.versionCode;
            }catch (PackageManager.NameNotFoundException e){
                version = 0;
            }
            // With flag "0" the package is always checked, using version 0 when it is not
            // installed, so any server version of 1 or more qualifies. With flag "1" it is checked
            // only when installed. Any other flag skips the entry. Example: "pkg.a-1" is kept only
            // if pkg.a is installed.
            if (!(keyAppArr[1].equals("0") || (keyAppArr[1].equals("1") && packageInfo!=null))){
                continue;
            }
            UpdateApp ua = new UpdateApp();
            ua.setPackageName(appPackageName);
            // Tips follow the entry's position i in the array, not the count of accepted entries,
            // and fall back to the default tips past the end of the tips array.
            ua.setTips((i<keyTiplen) ? keyTips[i] : selfTips);
            ua.setVersion(version);
            MLog.d(TAG, "add packageName=" + appPackageName);
            markUpdateMaps.put(appPackageName, ua);
        }

        for (int i=0;i<arrLen;i++){
            JsonObject updateObj = updateArr.get(i).getAsJsonObject();
            String updatePackageName = JsonHelper.getAsString(updateObj, "packagename");
            // Server entries for packages not in the map, including those with no "packagename",
            // are ignored.
            UpdateApp checkedApp = markUpdateMaps.get(updatePackageName);
            if (checkedApp==null){
                //检测的包中不存在该包的更新数据
                continue;
            }
            String verStr = JsonHelper.getAsString(updateObj, "version");
            int verNum = 0;
            try{
                verNum = Integer.parseInt(verStr);
            }catch (Exception e){
            }
            // A missing or non-numeric version parses to 0, which removes the package. Packages
            // the server does not mention, or gives no URL for, stay in the map with no URL and
            // are not reported.
            if (verNum<=checkedApp.getVersion()){
                //后台版本号不高于当前版本则停止升级
                markUpdateMaps.remove(updatePackageName);
                continue;
            }
            String url = JsonHelper.getAsString(updateObj, "url");
            if (TextUtils.isEmpty(url)){
                continue;
            }
            //满足 检测包存在 后台返回更新版本大于当前版本 下载链接存在
            checkedApp.setUrl(url);
        }
        //检测可用的更新包保存
        Iterator<String> keyIterator = markUpdateMaps.keySet().iterator();
        // Iteration follows insertion order, so the host app comes first, then the configured
        // packages in array order.
        while (keyIterator.hasNext()){
            String key = keyIterator.next();
            UpdateApp checkedApp = markUpdateMaps.get(key);
            if (!TextUtils.isEmpty(checkedApp.getUrl())){
                updateApps.add(checkedApp);
            }
        }
        MLog.d(TAG, "updateApps=" + updateApps);
    }

    /**
     * 释放数据占用的空间
     */
    public void clearDatas(){
        // Empties only the update list; flags, notice and message fields are left for reset or
        // release.
        if (updateApps!=null){
            updateApps.clear();
        }
    }

    /**
     * 解析数据
     * @return true表示当前是正常可用 false表示当前状态不可用
     */
    public boolean parse(String paserStr, String tag){
        //每次解析之前重置一下
        reset();
        if (TextUtils.isEmpty(paserStr)){
            //空数据也要初始化一些重要参数
            msgStr = "JNULL";
            code = -1;
            return handleParserResult();
        }
        // A missing opening marker makes indexOf return -1 and start 12, so the check depends on
        // the closing marker lying after start. Example: "<html><head><title>Busy</title></head>"
        // gives start 19, end 23 and msgStr "Busy".
        int start = paserStr.indexOf("<head><title>") + "<head><title>".length();
        int end = paserStr.indexOf("</title></head>");
        if (start>0 && end-start>0){
            msgStr = paserStr.substring(start, end);
            code = -1;
            return handleParserResult();
        }
        JsonObject jsonObj = null;
        try{
            jsonObj = JsonParser.parseString(paserStr).getAsJsonObject();
        }catch (Exception e){
            e.printStackTrace();
            MLog.e(TAG, "LoginParser parse: " + e.getMessage());
        }
        if (jsonObj==null){
            // A syntax error or a non-object root both end up here with null.
            msgStr = "JFmtErr";
            code = -1;
            return handleParserResult();
        }
        //提取msg code data
        code = JsonHelper.getAsInt(jsonObj, "code");
        msgStr = JsonHelper.getAsString(jsonObj, "msg");
        // Handlers run only when "data" is an object. The client handler runs before
        // handleParserResult, so credentials from the reply are the ones persisted.
        JsonObject dataTag = JsonHelper.getAsObject(jsonObj, "data");
        if (dataTag!=null){
            handleAppTag(dataTag, tag);
            handleClientTag(dataTag);
            handleServerTag(dataTag);
        }
        return handleParserResult();
    }

    public void release(){
        clearDatas();
        // Drops the context, the adapter and the strings, and empties the update list; the getters
        // then return these cleared values.
        appAdapter = null;
        noticeStr = null;
        msgStr = null;
        mCtx = null;
    }

    /**
     * 重置 状态
     */
    public void reset(){
        // Reloading the cached notice and timeout here gives handleNoticeTagDatas the stored
        // values to compare against. Without an adapter, noticeStr is "" and the timeout is -1.
        clearDatas();
        imgHaveUpdate = false;
        noticeHaveUpdate = false;
        needReLogin = false;
        loginSerErr = false;
        code = -1;
        msgStr = null;
        noticeShowTimeout = -1;
        nextHeartDelay = 0;
        if (appAdapter==null){
            noticeStr = "";
        }else{
            noticeStr = appAdapter.getStr(mCtx.getString(R.string.notice_text));
            noticeShowTimeout = appAdapter.getLong(mCtx.getString(R.string.notice_duration));
        }
    }

    private void handleServerTag(JsonObject jsonObj){
        // The whole "data" object is handed over, so HostUtil reads its own keys from it.
        HostUtil.Ins().handleServerHosts(mCtx, jsonObj);
    }

    public int getCode() {
        return code;
    }
    public String getMsgStr() {
        return msgStr;
    }
    public long getNextHeartDelay() {
        return nextHeartDelay;
    }
    public long getNoticeShowTimeout() {
        return noticeShowTimeout;
    }
    public String getNoticeStr() {
        return noticeStr;
    }
    public List<UpdateApp> getUpdateApps() {
        // Returns the live list, which the next parse, reset or release empties.
        return updateApps;
    }
    public String getUsrID() {
        return usrID;
    }
    public String getUsrPS() {
        return usrPS;
    }
    public boolean isImgHaveUpdate() {
        return imgHaveUpdate;
    }
    public boolean isLoginSerErr() {
        return loginSerErr;
    }
    public boolean isNeedReLogin() {
        return needReLogin;
    }
    public boolean isNoticeHaveUpdate() {
        return noticeHaveUpdate;
    }
    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }
    public void setUsrID(String usrID) {
        this.usrID = usrID;
    }
    public void setUsrPS(String usrPS) {
        this.usrPS = usrPS;
    }
}
