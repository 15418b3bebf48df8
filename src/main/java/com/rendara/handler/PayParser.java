/*
 * Parses a recharge reply: it keeps the message, then reads data.client to update UsrInfo's expiry
 * timestamp and add the recharged days to its stored expire count. getMsg and getRechargeDays
 * return the results until release sets them to null. Empty input or a missing client object
 * leaves UsrInfo unchanged.
 */
package com.rendara.handler;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;

public class PayParser {
    private static final String TAG = "PayParser";
    private String msgStr;
    private String rechargeDays;

    public void parse(String str){
        if (TextUtils.isEmpty(str)){
            return;
        }
        try{
            JsonElement jsonEle = JsonParser.parseString(str);
            JsonObject jsonObj = (jsonEle==null) ? null : jsonEle.getAsJsonObject();
            if (jsonObj==null){
                return;
            }
            JsonElement codeEle = jsonObj.get("code");
            int code = (codeEle==null) ? 0 : codeEle.getAsInt();
            JsonElement msgEle = jsonObj.get("msg");
            msgStr = (msgEle==null) ? "" : msgEle.getAsString();
            JsonElement dataEle = jsonObj.get("data");
            JsonObject dataObj = (dataEle==null) ? null : dataEle.getAsJsonObject();
            JsonElement clientEle = (dataObj==null) ? null : dataObj.get("client");
            if (clientEle==null){
                return;
            }
            JsonObject clientObj = clientEle.getAsJsonObject();
            JsonElement rechargeDaysEle = clientObj.get("recharge_days");
            // A missing recharge_days becomes "0".
            rechargeDays = (rechargeDaysEle==null) ? "0" : rechargeDaysEle.getAsString();

            JsonElement expireTimeEle = clientObj.get("expire_time");
            UsrInfo usrInfo = UsrInfo.Ins();
            // When expire_time is absent, the call on null throws. The catch logs it and the
            // expire count is left unchanged.
            usrInfo.setExpireTimeStamp(Long.parseLong(expireTimeEle.getAsString()));
            // Example: recharge_days "30" with a stored expire of "5" stores "35". A sum of 0 or
            // less, such as "0" plus "0", stores nothing. Non-numeric text throws
            // NumberFormatException, which the catch handles.
            long lastDevsTemp = Long.parseLong(rechargeDays) + Long.parseLong(usrInfo.getExpire());
            if (lastDevsTemp>0){
                usrInfo.setExpire(String.valueOf(lastDevsTemp));
            }
        }catch (Exception e){
            // Any failure is logged, and msgStr or rechargeDays stay as already assigned in this
            // call.
            e.printStackTrace();
            MLog.e(TAG, "parse err:" + e.getMessage());
        }
    }

    public void release(){
        msgStr = null;
        rechargeDays = null;
    }

    public String getMsg() {
        return msgStr;
    }

    public String getRechargeDays() {
        return rechargeDays;
    }
}
