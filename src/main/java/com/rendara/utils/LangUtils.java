/*
 * Turns a stored language tag into a Locale and applies it to a Context. On Android N and later a
 * new configuration Context is created and returned; below N the existing Resources are updated in
 * place. The tag lives in AppAdapter under the app_language key. switchLanguage writes it, and
 * getAppLocale and updateLanguage read it.
 */
package com.rendara.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.rendara.R;

import java.util.Locale;

public class LangUtils {

    /**
     * 应用语言字符串对象
     * @param context 上下文对象
     * @param curLang 语言字符串
     * @return 新的 context，低版本系统返回原 context
     */
    public static Context selectLanguage(Context context, String curLang) {
        Locale locale = getLocale(curLang);
        MLog.d("selectLanguage", locale.toString());
        // On N and later, callers must use the returned context. On older versions the passed
        // context is returned after being changed in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = createConfigurationResources(context, locale);
        } else {
            applyLanguage(context, locale);
        }
        return context;
    }

    /**
     * 通过语言字符串对象直接创建 Locale 对象
     * @param lang 语言标签 eg："zh-CN"
     *             为空或null，取系统语言
     */
    public static Locale getLocale(String lang) {
        // forLanguageTag parses BCP 47 tags, so "zh-CN" gives language zh and country CN; an empty
        // or null tag uses the device default.
        return TextUtils.isEmpty(lang) ? Locale.getDefault() : Locale.forLanguageTag(lang);
    }
    /**
     * 获取当前App语言的Locale对象
     * @param con 上下文对象
     * @return locale
     */
    public static Locale getAppLocale(Context con){
        String lang = AppAdapter.getInstance().getStr(con.getString(R.string.app_language));
        return getLocale(lang);
    }
    /**
     * 按保存的App语言刷新 context
     * @param con 上下文对象
     */
    public static Context updateLanguage(Context con){
        String lang = AppAdapter.getInstance().getStr(con.getString(R.string.app_language));
        return  selectLanguage(con, lang);
    }

    /**
     * 是否中文语言
     * @param context 上下文对象
     * @return true-中文，false-不是中文
     */
    public static boolean isCN(Context context) {
        Locale locale = getAppLocale(context);
        MLog.d("isCN",locale.toString());
        // Only the language part is checked, so "zh-CN" and "zh-TW" both count as Chinese.
        return locale.getLanguage().contains("zh");
    }

    /**
     * 切换语言
     * @param context 上下文对象
     * @param lang 需要指定的语言标签，如zh-CN，en等字符串，为空时移除保存的语言
     */
    public static void switchLanguage(Context context, String lang){
        AppAdapter appAdapter = AppAdapter.getInstance();
        String keyLang = context.getString(R.string.app_language);
        String lastLang = appAdapter.getStr(keyLang);
        if(TextUtils.isEmpty(lang)){
            if(lastLang == lang){
                return;
            }
            appAdapter.remove(keyLang);
        }else{
            // An identical non-empty tag returns early without saving or applying anything.
            if(!TextUtils.isEmpty(lastLang) && lastLang.equals(lang)){
                return;
            }
            appAdapter.saveStr(keyLang, lang);
        }
        // Applies the locale right away. The saved tag is what getAppLocale and updateLanguage
        // read later.
        selectLanguage(context, lang);
    }


    private static void applyLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // selectLanguage only calls this below N, so from there the else branch runs and pushes
        // the locale through updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocales(new LocaleList(locale));
        // Sets the locale list on the configuration taken from the current resources and builds a
        // new Context from it, leaving the passed context's resources as they are.
        return context.createConfigurationContext(configuration);
    }

}
