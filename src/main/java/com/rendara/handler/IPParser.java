/*
 * Turns a JSON geolocation reply into country, country code, region, city and IP fields, which the
 * getters then expose; getAddr joins three of them into one display string. Call parse first:
 * until then, or after empty input, every field is null and getAddr returns "".
 */
package com.rendara.handler;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;

public class IPParser {
    private static final String TAG = "IPParser";
    //结果内容
    private String country;
    private String countryCode;
    private String regionName;
    private String city;
    private String ip;

    /**
     * Returns the three parts separated by single spaces only when country, regionName and city
     * are all non-empty, so a partial location gives "". For example, "A", "B" and "C" give "A B
     * C". countryCode and ip are not used here.
     */
    public String getAddr(){
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(regionName) && !TextUtils.isEmpty(city)){
            return country + " " + regionName + " " + city;
        }
        return "";
    }

    /**
     * Overwrites all five fields from top-level keys, taking the IP from "query". Empty input
     * returns at once and keeps earlier values. Malformed JSON or a non-object root is caught and
     * logged, and any fields already assigned in this call stay as they are.
     */
    public void parse(String jsonStr){
        if (TextUtils.isEmpty(jsonStr)){
            return;
        }
        try{
            JsonObject jsonObj = JsonParser.parseString(jsonStr).getAsJsonObject();
            country = JsonHelper.getAsString(jsonObj, "country");
            countryCode = JsonHelper.getAsString(jsonObj, "countryCode");
            regionName = JsonHelper.getAsString(jsonObj, "regionName");
            city = JsonHelper.getAsString(jsonObj, "city");
            ip = JsonHelper.getAsString(jsonObj, "query");
            MLog.d(TAG, toString());
        }catch (Exception e){
            e.printStackTrace();
            MLog.e(TAG, "parse err:" + e.getMessage());
        }
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getIp() {
        return ip;
    }

    public String getRegionName() {
        return regionName;
    }

    @Override
    public String toString(){
        return "[" + TAG + ": country=" + country
                + " countryCode=" + countryCode
                + " regionName=" + regionName
                + " city=" + city
                + " ip=" + ip
                + "]";
    }
}
