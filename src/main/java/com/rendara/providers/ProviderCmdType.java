package com.rendara.providers;

/**
 * The cmd a sibling app's "<package>.clib.provider" is asked for.
 */
public enum ProviderCmdType {
    /** one row: the five user info slots */
    USR_INFO,
    /** one row: the cached login and heartbeat answers */
    CACHE_LOGIN_HEART
}
