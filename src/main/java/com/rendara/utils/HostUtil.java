/*
 * Keeps four rotating host lists in a singleton: API hosts, data hosts, VOD hosts, and built-in
 * API hosts given at startup. init restores the lists from the AppAdapter string cache and the
 * built-in string. handleServerHosts rebuilds them from a server response and writes the cache
 * back. The getCurX and switchNextX methods return the current entry or advance a per-list index
 * that wraps to zero, reading a separate count field rather than the list size. Lock flags and a
 * syncing flag make the switch methods return the current host instead of moving while lists are
 * being rebuilt or matched.
 */
package com.rendara.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendara.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 主机分配和管理的工具类
 */
public class HostUtil {
    private static final String TAG = "HostUtil";
    private static volatile HostUtil ins;
    //是否禁止从api请求响应获取数据接口host，true-禁用，false-可取
    private AtomicBoolean apiHostsNoDataApi = new AtomicBoolean(false);
    //API Host 数组是否变化中 true-表示正在变化，禁用相关方法的使用
    private AtomicBoolean apiHostsChangIng = new AtomicBoolean(false);
    //Data Host 数组是否变化中 true-表示正在变化，禁用相关方法的使用
    private AtomicBoolean dataHostsChangIng = new AtomicBoolean(false);
    //Vod Host 数组是否变化中 true-表示正在变化
    private AtomicBoolean vodHostsChangIng = new AtomicBoolean(false);
    //是否正在同步 Api，和Data Host
    private AtomicBoolean syncing = new AtomicBoolean(false);
    //API Host
    private AtomicReference<String> curApiHost =new AtomicReference<>("");
    //data server host url
    private AtomicReference<String> curDataHost =new AtomicReference<>("");
    //内置 API Host
    private AtomicReference<String> curInnerApiHost =new AtomicReference<>("");
    //当前 vod 地址
    private AtomicReference<String> curVodHost=new AtomicReference<>("");
    //默认 vod 地址
    private AtomicReference<String> vodUrl=new AtomicReference<>("");
    /**
     * api host 列表的当前下标
     */
    private AtomicInteger curApiHostIndex = new AtomicInteger(-1);
    /**
     * data host列表的当前下标
     */
    private AtomicInteger curDataHostIndex = new AtomicInteger(-1);
    //internal api host index
    private AtomicInteger curInnerApiHostIndex = new AtomicInteger(-1);
    //vod host index
    private AtomicInteger curVodHostIndex=new AtomicInteger(-1);
    //API host 数量
    private AtomicInteger apiHostNum = new AtomicInteger(0);
    //data host 数量
    private AtomicInteger dataHostNum = new AtomicInteger(0);
    //内置提供的Host数量
    private AtomicInteger innerHostNum = new AtomicInteger(0);
    //vod host 数量
    private AtomicInteger vodHostNum=new AtomicInteger(0);
    //本工具类是否已经初始化完毕
    private AtomicBoolean inited = new AtomicBoolean(false);
    //api 主机地址列表
    private List<String> apiHosts;

    //data 主机地址列表，一般从后台的server接口返回
    private List<String> dataHosts;

    //内置 api host 地址，在 init 时传入
    private List<String> innerApiHosts;
    //vod 主机地址列表
    private List<String> vodHosts;

    /**
     * reset runs before the lists exist. The clear methods see null lists and return, so this call
     * only sets indices, current hosts and flags.
     */
    private HostUtil(){
        reset();
        apiHosts = new ArrayList<>();
        dataHosts = new ArrayList<>();
        innerApiHosts = new ArrayList<>();
        vodHosts = new ArrayList<>();
    }
    /**
     * Double-checked lazy singleton. release() sets ins to null, so the next call builds a fresh
     * instance with empty lists.
     */
    public static HostUtil Ins(){
        if(null == ins){
            synchronized (HostUtil.class){
                if(null == ins){
                    ins = new HostUtil();
                }
            }
        }
        return ins;
    }
    /**
     * A built-in host is kept only if it is non-empty, contains "api" and is not already present.
     * The count rises with each add so that switchNextInnerApiHost can bound its index.
     */
    private synchronized void addInnerApiHost(String one){
        if(TextUtils.isEmpty(one) || !one.contains("api")){
            return;
        }
        if(null == innerApiHosts || innerApiHosts.indexOf(one) >= 0){
            return;
        }
        if(null == innerHostNum){
            return;
        }
        innerApiHosts.add(one);
        innerHostNum.incrementAndGet();
    }
    private void clearInnerApiHosts(){
        // This is skipped while syncApiAndDataHost is scanning, so the built-in list is not
        // emptied during that scan.
        if(null == innerApiHosts || syncing.get()){
            return;
        }
        if(null == innerHostNum){
            return;
        }
        innerApiHosts.clear();
        innerHostNum.set(0);
    }
    /**
     * Round-robin over the built-in hosts. The index starts at -1, so the first call returns entry
     * 0. With 3 entries, index 2 becomes 3, which wraps to 0. Returns "" when there are no
     * built-in hosts.
     */
    private String switchNextInnerApiHost(){
        int num = innerHostNum.get();
        if(num <= 0){
            return "";
        }
        int index = curInnerApiHostIndex.incrementAndGet();
        if(index >= num){
            index = 0;
            curInnerApiHostIndex.set(0);
        }
        String one = innerApiHosts.get(index);
        curInnerApiHost.set(one);
        return one;
    }

    /**
     * Writes each non-empty list as its entries joined by ";" with a trailing ";", so two hosts
     * give "a;b;". init splits on ";", and Java's split drops the trailing empty piece. An empty
     * list writes nothing, so its earlier cached value stays.
     */
    private synchronized void updateCache(Context context){
        AppAdapter appAdapter = AppAdapter.getInstance();
        int i, num;
        StringBuilder builder = new StringBuilder();
        //api
        num = apiHostNum.get();
        for(i=0; i<num; ++i){
            builder.append(apiHosts.get(i)).append(";");
        }
        if(num > 0) {
            appAdapter.saveStr(context.getString(R.string.cache_api_hosts), builder.toString());
        }
        //data
        builder.setLength(0);
        num = dataHostNum.get();
        for(i=0; i<num; ++i) {
            builder.append(dataHosts.get(i)).append(";");
        }
        if(num > 0) {
            appAdapter.saveStr(context.getString(R.string.cache_data_hosts), builder.toString());
        }
        //vod
        builder.setLength(0);
        num = vodHostNum.get();
        for(i=0; i<num; ++i) {
            builder.append(vodHosts.get(i)).append(";");
        }
        if(num > 0) {
            appAdapter.saveStr(context.getString(R.string.cache_vod_hosts), builder.toString());
        }
    }

    /**
     * 添加 api 地址，地址须包含 api
     * @param one 地址如：http://api.example/
     * @return 是否添加成功
     */
    public synchronized boolean addApiHost(String one){
        // The host must contain "api" somewhere, so a server-derived host only enters when the
        // base URL or the appended path carries it.
        if(TextUtils.isEmpty(one) || !one.contains("api")){
            return false;
        }
        // Duplicates are rejected by string equality, which keeps apiHostNum equal to the number
        // of distinct entries.
        if(null == apiHosts || apiHosts.indexOf(one) >= 0){
            return false;
        }
        if(null == apiHostNum){
            return false;
        }
        apiHosts.add(one);
        apiHostNum.incrementAndGet();
        return true;
    }

    /**
     * 添加 data-server 主机地址
     * @param one data-server 主机地址 如:http://xxx.xxx.xxx
     * @return 是否添加成功
     */
    public synchronized boolean addDataHost(String one){
        // Data hosts have no "api" requirement; only empty and duplicate strings are refused.
        if(TextUtils.isEmpty(one)){
            return false;
        }
        if(null == dataHosts || dataHosts.indexOf(one) >= 0){
            return false;
        }
        if(null == dataHostNum){
            return false;
        }
        dataHosts.add(one);
        dataHostNum.incrementAndGet();
        return true;
    }
    /**
     * 添加 vod 主机地址
     * @param one url
     * @return 是否添加成功
     */
    public synchronized boolean addVodHost(String one){
        if(TextUtils.isEmpty(one)){
            return false;
        }
        if(null == vodHosts || vodHosts.indexOf(one) >= 0){
            return false;
        }
        if(null == vodHostNum){
            return false;
        }
        vodHosts.add(one);
        vodHostNum.incrementAndGet();
        return true;
    }

    /**
     * 清空 apiHost数组
     */
    public synchronized void clearApiHosts(){
        if(null == apiHosts || null == apiHostNum){
            return;
        }
        apiHosts.clear();
        apiHostNum.set(0);
    }

    /**
     * 清空 data 数组，同步中时不清空
     */
    public synchronized void clearDataHosts(){
        // Skipped while syncing, so a running sync keeps indexing a stable list. In that case
        // handleServerHosts and init add their entries on top of the old ones, with duplicates
        // dropped.
        if(null == dataHosts || syncing.get()){
            return;
        }
        if(null == dataHostNum){
            return;
        }
        dataHosts.clear();
        dataHostNum.set(0);
    }

    /**
     * 清空 vodHost 数组
     */
    public synchronized void clearVodHosts(){
        if(null == vodHosts || null == vodHostNum){
            return;
        }
        vodHosts.clear();
        vodHostNum.set(0);
    }

    /**
     * 获取当前api Host，为空时切换到下一个，列表用完时从内置Host获取
     * @return String API Host 网址地址
     */
    public String getCurApiHost(){
        String one = curApiHost.get();
        // A non-empty current host is returned as it is; only an empty one leads to a switch.
        if(!TextUtils.isEmpty(one)){
            return one;
        }

        // If the index already sits on the last API host, the index resets and a built-in host is
        // returned instead of wrapping. An empty list also lands here, because -1 equals 0-1.
        // Otherwise the next API host is tried, with a built-in host as the fallback when that
        // result is empty.
        if(curApiHostIndex.get() == apiHostNum.get() -1){
            curApiHostIndex.set(-1);
            return switchNextInnerApiHost();
        }else{
            one = switchNextApiHost();
            if(TextUtils.isEmpty(one)){
                curApiHostIndex.set(-1);
                one = switchNextInnerApiHost();
            }
            return one;
        }
    }
    /**
     * 获取当前 datahost
     * @return datahost 网址
     */
    public String getCurDataHost(){
        String one = null == curDataHost ? "" : curDataHost.get();
        // switchNextDataHost may itself return "" when there are no data hosts, or the current
        // host while the list is locked or syncing.
        return TextUtils.isEmpty(one) ? switchNextDataHost() : one;
    }

    /**
     * 获取当前内置系统API地址
     * @return url
     */
    public String getCurInnerApiHost(){
        String one = null == curInnerApiHost ? "" : curInnerApiHost.get();
        return TextUtils.isEmpty(one) ? switchNextInnerApiHost() : one;
    }
    /**
     * 获取当前 vod Host, 如果为空时，切换到下一个
     * @return url
     */
    public String getCurVodHost() {
        String one = curVodHost.get();
        return TextUtils.isEmpty(one) ? switchNextVodHost() : one;
    }

    /**
     * 通过api返回的主机列表及api路径，处理设置主机地址
     * @param context used for the cache keys
     * @param dataObj 响应的 data 对象，内含 server
     */
    public synchronized void handleServerHosts(Context context, JsonObject dataObj){
        // Nothing in the lists changes unless data.server.hosts has at least one entry. The "vod"
        // value is still stored through setVodUrl before that check.
        if(null == dataObj) {
            return;
        }
        JsonObject serverObj = JsonHelper.getAsObject(dataObj, "server");
        if(null == serverObj) {
            return;
        }
        String apiKey = JsonHelper.getAsString(serverObj, "api");
        setVodUrl(JsonHelper.getAsString(serverObj, "vod"));
        JsonArray hosts = JsonHelper.getAsArray(serverObj, "hosts");
        int size = null == hosts ? 0 : hosts.size();
        if(0 == size) {
            return;
        }
        // Setting the flags first makes the switch methods return the current host rather than
        // index into lists that are being cleared and refilled.
        this.lockApiHosts();
        this.lockDataHosts();
        this.lockVodHosts();
        this.clearApiHosts();
        this.clearDataHosts();
        this.clearVodHosts();
        // With no server "api" path, the path is taken from the last segment of the current
        // built-in API host. A host ending in "/v1" gives "/v1". One ending in "/" gives "",
        // because last_slash then equals length-1, so no API hosts are derived from the server
        // list.
        if(TextUtils.isEmpty(apiKey)){
            apiKey = "";
            String apiUrl = getCurInnerApiHost();
            if(!TextUtils.isEmpty(apiUrl)){
                int last_slash = apiUrl.lastIndexOf("/");
                if(last_slash > 1 && last_slash < apiUrl.length() -1){
                    apiKey = apiUrl.substring(last_slash).trim();
                }
            }
        }
        // A bare "api" becomes "/api" before it is appended to each host URL.
        if(!TextUtils.isEmpty(apiKey) && !apiKey.startsWith("/")){
            apiKey = "/" + apiKey;
        }
        StringBuilder builder = new StringBuilder();
        int i, hostsSuccess = 0, vodsSuccess = 0;
        JsonObject obj;
        String type, url;
        boolean noApis = apiHostsNoDataApi.get();
        for(i=0;i<size;++i){
            obj = hosts.get(i).getAsJsonObject();
            type = JsonHelper.getAsString(obj,"type");
            url = JsonHelper.getAsString(obj, "url");
            if(!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))){
                if(!TextUtils.isEmpty(type) && type.toLowerCase().equals("vod")){
                    //vod url
                    if(addVodHost(url)){
                        vodsSuccess += 1;
                    }
                }else{
                    if(!TextUtils.isEmpty(apiKey) && !noApis) {
                        //api url：data host 加上 api 路径
                        builder.append(url);
                        builder.append(apiKey);
                        if(addApiHost(builder.toString().trim())){
                            hostsSuccess += 1;
                        }
                        builder.setLength(0);
                    }
                    if(addDataHost(url)){
                        hostsSuccess += 1;
                    }
                }
            }
        }
        //更新列表并缓存
        if(hostsSuccess > 0){
            // When no VOD entry was added, the data hosts are copied in and the count is set to
            // match, because switchNextVodHost reads the count.
            if(vodsSuccess <= 0){
                //没有返回 vod host，用 data host 替代
                vodHosts.addAll(dataHosts);
                vodHostNum.set(dataHostNum.get());
            }
            this.updateCache(context);
        }
        //添加内置备用Api地址
        int innerApiHostCount = null == innerApiHosts ? 0 : innerApiHosts.size();
        // Built-in hosts are appended after the server-derived ones, so rotation reaches them
        // last. Those already present or lacking "api" are skipped by addApiHost.
        for (i=0;i<innerApiHostCount;++i){
            addApiHost(innerApiHosts.get(i));
        }
        // Indices go back to -1 and current hosts to "", so the next getter or switch starts at
        // entry 0 of the rebuilt lists.
        this.curApiHostIndex.set(-1);
        this.curDataHostIndex.set(-1);
        this.curVodHostIndex.set(-1);
        this.curApiHost.set("");
        this.curDataHost.set("");
        this.curVodHost.set("");
        this.unlockApiHosts();
        this.unlockDataHosts();
        this.unlockVodHosts();
    }

    public void init(Context context, String innerHosts){
        // An empty innerHosts returns without setting inited, so a later call with a value still
        // runs. Once inited is set, further calls return at once.
        if(TextUtils.isEmpty(innerHosts)) {
            return;
        }
        if(this.inited.get()){
            return;
        }
        this.inited.set(true);
        //分割内置Host地址
        this.clearInnerApiHosts();
        // innerHosts is a ";"-separated list, the same format updateCache writes.
        String [] innerHostArr = innerHosts.split(";");
        for (String one: innerHostArr){
            addInnerApiHost(one);
        }
        //lock
        this.lockApiHosts();
        this.lockDataHosts();
        this.lockVodHosts();
        //clear
        this.clearDataHosts();
        this.clearApiHosts();
        this.clearVodHosts();
        //add old restore hosts
        AppAdapter appAdapter = AppAdapter.getInstance();
        String str = appAdapter.getStr(context.getString(R.string.cache_api_hosts));
        List<String> arr = TextUtils.isEmpty(str) ? null : Arrays.asList(str.split(";"));
        int i, size = null == arr ? 0 : arr.size();
        // Cached API hosts are added before the built-in ones, so restored hosts come first in the
        // rotation.
        for (i=0; i<size; ++i){
            addApiHost(arr.get(i));
        }
        //add builtin hosts
        for (String host: innerHostArr){
            addApiHost(host);
        }
        //set for current api url
        str = appAdapter.getStr(context.getString(R.string.cache_spec_api_hosts));
        // The cached preferred API host becomes current only if it now appears in apiHosts.
        setHostForCurApi(str);
        //data
        str = appAdapter.getStr(context.getString(R.string.cache_data_hosts));
        arr = TextUtils.isEmpty(str) ? null : Arrays.asList(str.split(";"));
        size = null == arr ? 0 : arr.size();
        for (i=0; i<size; ++i){
            addDataHost(arr.get(i));
        }
        //vod
        str = appAdapter.getStr(context.getString(R.string.cache_vod_hosts));
        arr = TextUtils.isEmpty(str) ? null : Arrays.asList(str.split(";"));
        size = null == arr ? 0 : arr.size();
        for (i=0; i<size; ++i){
            addVodHost(arr.get(i));
        }
        //unlock
        this.unlockApiHosts();
        this.unlockDataHosts();
        this.unlockVodHosts();
    }

    /**
     * 对Api Host数组进行锁定操作，操作完地址后务必使用 unlockApiHosts 进行解锁
     */
    public void lockApiHosts(){
        // These flags are plain booleans, not mutual exclusion. They only make switchNextApiHost,
        // switchNextDataHost and switchNextVodHost return the current host instead of advancing.
        if(null == apiHostsChangIng){
            return;
        }
        apiHostsChangIng.set(true);
    }

    /**
     * 对data hosts数组进行锁定操作，操作完地址后务必使用 unlockDataHosts 进行解锁
     */
    public void lockDataHosts(){
        if(null == dataHostsChangIng){
            return;
        }
        dataHostsChangIng.set(true);
    }

    /**
     * 对vod hosts数组进行锁定操作，操作完地址后务必使用 unlockVodHosts 进行解锁
     */
    public void lockVodHosts(){
        if(null == vodHostsChangIng){
            return;
        }
        vodHostsChangIng.set(true);
    }

    public void release(){
        // Clears the built-in list, then drops every field and the singleton reference, so Ins()
        // afterwards builds a new instance.
        reset();
        clearInnerApiHosts();
        vodHosts = null;
        innerApiHosts = null;
        dataHosts = null;
        apiHosts = null;
        curVodHostIndex = null;
        curInnerApiHostIndex = null;
        curApiHostIndex = null;
        curDataHostIndex = null;
        vodHostNum = null;
        dataHostNum = null;
        apiHostNum = null;
        innerHostNum = null;
        vodHostsChangIng = null;
        apiHostsNoDataApi = null;
        syncing = null;
        inited = null;
        apiHostsChangIng = null;
        dataHostsChangIng = null;
        curVodHost = null;
        curInnerApiHost = null;
        vodUrl = null;
        curDataHost = null;
        curApiHost = null;
        ins = null;
    }
    /**
     * 重置方法，清空api、data、vod主机列表，并把当前下标重置为-1，当前地址置空
     */
    public void reset(){
        // Built-in hosts, the current built-in host, inited and apiHostsNoDataApi are left as they
        // are; only the built-in index returns to -1.
        this.curApiHostIndex.set(-1);
        this.curDataHostIndex.set(-1);
        this.curInnerApiHostIndex.set(-1);
        this.curVodHostIndex.set(-1);
        this.clearApiHosts();
        this.clearDataHosts();
        this.clearVodHosts();
        this.curApiHost.set("");
        this.curDataHost.set("");
        this.vodUrl.set("");
        this.curVodHost.set("");
        this.apiHostsChangIng.set(false);
        this.dataHostsChangIng.set(false);
        this.syncing.set(false);
        this.vodHostsChangIng.set(false);
    }

    /**
     * 是否从api响应中获取data接口主机地址
     * @param forbid 是否禁用 true-禁用 false-不禁用
     */
    public void setApiHostsNoDataApi(boolean forbid){
        if(null == apiHostsNoDataApi){
            return;
        }
        this.apiHostsNoDataApi.set(forbid);
    }
    /**
     * 指定当前使用apiHost，地址要在hosts列表中才能生效
     * @param specApiUrl 待设置的url
     */
    public void setHostForCurApi(String specApiUrl){
        if(TextUtils.isEmpty(specApiUrl)){
            return;
        }
        // indexOf compares with equals, so the string must match an entry exactly, including any
        // trailing slash.
        int i = apiHosts.indexOf(specApiUrl);
        if(i >= 0){
            this.curApiHostIndex.set(i);
            this.curApiHost.set(specApiUrl);
        }
    }

    public void setVodUrl(String value){
        if(TextUtils.isEmpty(value) || null == vodUrl){
            return;
        }
        vodUrl.set(value);
    }

    public void syncApiAndDataHost(String refResHost){
        // Points the current data host at the data host that is a prefix of refResHost. syncing
        // stays true during the scan when data hosts exist, which blocks data switches and clears.
        // The loop continues past a match, so the last matching entry wins. syncing is cleared at
        // the end on every path.
        if(!TextUtils.isEmpty(refResHost)) {
            int i, size = getDataHostNum();
            if(null != syncing) { syncing.set(size > 0); }
            for (i=0; i<size && syncing.get(); ++i){
                String one = dataHosts.get(i);
                if(!TextUtils.isEmpty(one) && refResHost.startsWith(one)){
                    this.curDataHostIndex.set(i);
                    this.curDataHost.set(one);
                }
            }
        }
        if(null != syncing){
            syncing.set(false);
        }
    }

    /**
     * 切换下一个Api Host，获取下一个可用的Api Server，
     * @return 返回 api host，如：https://xxx.xxx.xxx/api/这种格式
     */
    public String switchNextApiHost(){
        boolean flag = apiHostsChangIng.get();
        String one;
        // While locked, a non-empty current host is returned unchanged. A locked list with no
        // current host also skips the API list, because num > 0 && !flag fails, and falls through
        // to the built-in hosts.
        if(flag) {
            one = curApiHost.get();
            if(!TextUtils.isEmpty(one)) {
                return one;
            }
        }
        //从apiHosts获取
        int num = apiHostNum.get();
        if(num > 0 && !flag) {
            int index = curApiHostIndex.incrementAndGet();
            if (index >= num) {
                index = 0;
                curApiHostIndex.set(0);
            }
            one = apiHosts.get(index);
            curApiHost.set(one);
            return one;
        }
        //否则从内置的url切换
        return switchNextInnerApiHost();
    }

    /**
     * 切换下一个 dataHost，
     * @return data host 字符串地址，如 http://xxx/ 以 http开头 以 / 结尾的格式
     */
    public String switchNextDataHost(){
        // While locked or syncing, the current host is returned as it is, which may be "".
        if(dataHostsChangIng.get() || syncing.get()){
            return curDataHost.get();
        }
        int size = dataHostNum.get();
        if(size <= 0)return "";
        int index = curDataHostIndex.incrementAndGet();
        if(index >= size){
            index = 0;
            curDataHostIndex.set(0);
        }
        String one = dataHosts.get(index);
        curDataHost.set(one);
        return one;
    }
    /**
     * 切换下一个 vod Host
     * @return Host
     */
    public String switchNextVodHost(){
        if(vodHostsChangIng.get()){
            return curVodHost.get();
        }
        int size = vodHostNum.get();
        if(size <= 0)return "";
        // Wraps the same way as the API index: with 2 entries, index 1 becomes 2, which resets to
        // 0.
        int index = curVodHostIndex.incrementAndGet();
        if(index >= size){
            index = 0;
            curVodHostIndex.set(0);
        }
        String one = vodHosts.get(index);
        curVodHost.set(one);
        return one;
    }

    /**
     * 切换datahost 到指定位置的主机
     * @param pos 指定 host列表的pos。注意，如果pos越界，则获取当前的host，不修改
     */
    public String switchPositionDataHost(int pos){
        if(dataHostsChangIng.get() || syncing.get()){
            return curDataHost.get();
        }
        int size = dataHostNum.get();
        if(size <= 0)return "";
        // An out-of-range pos leaves both the index and the current host unchanged and returns the
        // current host.
        if(pos < 0 || pos >= size){
            return curDataHost.get();
        }
        curDataHostIndex.set(pos);
        String one = dataHosts.get(curDataHostIndex.get());
        curDataHost.set(one);
        return one;
    }

    /**
     * 对Api Host数组进行解锁操作
     */
    public void unlockApiHosts(){
        if(null == apiHostsChangIng){
            return;
        }
        apiHostsChangIng.set(false);
    }

    /**
     * 对data hosts数组进行解锁操作
     */
    public void unlockDataHosts(){
        if(null == dataHostsChangIng){
            return;
        }
        dataHostsChangIng.set(false);
    }

    /**
     * 对vod hosts数组进行解锁操作
     */
    public void unlockVodHosts(){
        if(null == vodHostsChangIng){
            return;
        }
        vodHostsChangIng.set(false);
    }

    /**
     * 获取当前 api host 数量
     * @return api host数量
     */
    public int getApiHostNum(){
        // After release the count is null, so this returns 0.
        return null == apiHostNum ? 0 : apiHostNum.get();
    }

    public boolean getApiHostsNoDataApi(){
        return null != apiHostsNoDataApi && apiHostsNoDataApi.get();
    }

    /**
     * 获取当前 data host 数量
     * @return data host 数量
     */
    public int getDataHostNum(){
        return null == dataHostNum ? 0 : dataHostNum.get();
    }

    public String getVodUrl(){
        return vodUrl == null ? "" : vodUrl.get();
    }
}
