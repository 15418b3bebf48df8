/*
 * Logging facade in which d and e discard their input. The WithLog variants pass only the message,
 * not the tag, to ActCls.wLog, using the context stored by init; release clears that context.
 */
package com.rendara.utils;

import android.content.Context;

import com.rendara.cls.ActCls;

public class MLog {
    private static Context context;

    public static void d(String tag, String msg){}

    public static void dWithLog(String tag, String msg){
        ActCls.wLog(context, msg);
    }

    public static void e(String tag, String err){}

    public static void eWithLog(String tag, String msg){
        ActCls.wLog(context, msg);
    }

    public static void iWithLog(String tag, String msg){
        ActCls.wLog(context, msg);
    }

    public static void init(Context ctx){
        context = ctx;
    }

    public static void release(){
        context = null;
    }

    public static void vWithLog(String tag, String msg){
        ActCls.wLog(context, msg);
    }
}
