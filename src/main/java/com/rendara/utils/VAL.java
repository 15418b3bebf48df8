package com.rendara.utils;

@SuppressWarnings("all")
public class VAL {

    /**
     * Device type codes; each must stay distinct because they are compared as plain ints.
     */
    public static final int TYPE_DEV_DEALER = 16166161;//dealer
    public static final int TYPE_DEV_GLOBAL = 17177172;//global
    public static final int TYPE_DEV_GLOBAL_119 = 17177173;//global

    /**
     * Values are chosen to fit in a signed 32-bit integer.
     */
    public static final int TYPE_DEV_NO_LOGIN = 17177171;//From device, no need to login 用i32能代表的数字
    public static final int TYPE_DEV_LAN_WIFI_MODEL = 17177174;//lan wifi model,no panel
    public static final int TYPE_DEV_WIFI_MODEL = 17177175;//wifi model, no panel
    public static final int TYPE_DEV_LAN_MODEL = 17177176;//lan model, no panel
    public static final int TYPE_DEV_OEM = 18188181;//OEM

    public static final String SPEED_KEY = "speed";//速度
    public static final long REFRESH_SPEED_DURATION = 1500;//刷新网速间隔
    /**
     * Time values are in milliseconds, e.g. 30 * 1000 is 30 seconds.
     */
    public static final long NEED_PS_RETRY_TIMEOUT = 30 * 1000;//收到需要认证的回复，重试的间隔
    public static final long HEART_DEF_TIMEOUT = 3 * 1000;//发心跳包默认间隔
    public static final long PING_MIN_TIMEOUT = 500;//ping 域名 时的超时时间
    public static final long PING_MAX_TIMEOUT = 5 * 1000;//ping 域名 时的最大超时时间
    public static final long NETWORK_RETRY_TIMEOUT = 7 * 1000;//网络重试间隔时间
    public static final int NETWORK_RETRY_TOTAL = 3;//网络重试次数
    public static final String LOG_FILE_NAME = "dream_log.txt";//日志名字
    public static final String LOGIN_LOG_NAME = "login_log_name.log";//日志名字
    /**
     * 2 * 1000 * 1000 is 2,000,000 bytes, a decimal limit rather than 2 MiB.
     */
    public static final int LOG_LIMIT_SIZE = 2 * 1000 * 1000;//日志文件大小限制
    public static final int MAX_TRY_COUNT_NET_ERR = 3;//网络错误重试次数
    /**
     * WRITE_MODE and READ_MODE are mutually exclusive order flags.
     */
    public static final int WRITE_MODE = 0;//先写
    public static final int READ_MODE = 1;//先读

    public static final String SER_REQ_HEART_FILE_NAME_SUFFIX = "_ser_req_heart.json";//文件名后缀
    public static final String SER_REQ_LOGIN_FILE_NAME_SUFFIX = "_ser_req_login.json";//文件名后缀

}
