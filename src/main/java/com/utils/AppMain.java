/*
 * An Application subclass that stores itself in a static field when the process starts and sets up
 * the UMConfigure analytics SDK with encryption on. Static getters give access to the app context
 * and resources from anywhere. Public static fields hold kind and channel lists and several
 * indices, and string constants provide shared keys.
 */
package com.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.StrictMode;

import com.selvarel.datas.Kind;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.model.Channel;

public class AppMain extends Application {
    /**
     * Set in onCreate, so getAppCtx returns null, and getAppRes throws, if either is called before
     * that.
     */
    private static AppMain mApp;
    public static Channel curChal;

    public static ArrayList<Kind> kindKeys;
    /**
     * LinkedHashMap keeps insertion order, so iterating it returns channel lists in the order they
     * were put.
     */
    public static LinkedHashMap<String, ArrayList<Channel>> kindVals;
    public static int kindNum, chalNum, kindIndex, curChalIndex;

    public static int selChalIndex, selKindIndex, preChalIndex;


    public static final String CURKIND = "CUR-KIND";
    public static final String PREVKIND = "PREV-KIND";
    public static final String CURCHAL = "CUR-CHAL";
    public static final String PREVCHAL = "PREV-CHAL";
    public static final String DECINDEX = "dec_index";

    public static final String FAVLIST = "FAV-LIST";

    private final static String TAG = "AppMain";

    private static void enabledStrictMode(){
        // detectAll with penaltyDeath makes any violation detected on the calling thread get
        // logged and then crash the process.
        StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder().detectAll()
                .penaltyLog().penaltyDeath();
        StrictMode.ThreadPolicy policy = builder.build();
        StrictMode.setThreadPolicy(policy);
    }
    /**
     * Joins the arguments in order with no separator, so toSer("a", "b") gives "ab" and a call
     * with no arguments gives an empty string.
     */
    public static String toSer(String... strings){
        StringBuilder sb = new StringBuilder();
        for (String str:strings)
            sb.append(str);
        return sb.toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        UMConfigure.init(this, 2, null);
        UMConfigure.setEncryptEnabled(true);
    }

    public static Context getAppCtx(){
        return mApp;
    }

    public static Resources getAppRes(){
        return mApp.getResources();
    }

}
