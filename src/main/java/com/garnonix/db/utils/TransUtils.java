package com.garnonix.db.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galroro.R;
import com.rendara.utils.AppAdapter;

public class TransUtils {
    /**
     * The language texts are translated to: the app language the user saved, else def.
     */
    public static String getDstLang(Context ctx, String def) {
        // getStr gives "" for a language never saved, and that falls back to def as well.
        String lang = AppAdapter.getInstance().getStr(ctx.getString(R.string.app_language));
        return TextUtils.isEmpty(lang) ? def : lang;
    }
}
