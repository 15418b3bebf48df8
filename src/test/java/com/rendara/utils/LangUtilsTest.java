/*
 * Checks that LangUtils.switchLanguage stores a language tag under the app_language key, that isCN
 * and updateLanguage follow the stored tag, and that an empty tag returns to the system default
 * locale.
 */
package com.rendara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.rendara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Switching, reading and applying the app language. */
@RunWith(RobolectricTestRunner.class)
public class LangUtilsTest {

    @Test
    public void switchSavesTheLanguageAndEmptyGoesBackToTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        AppAdapter.getInstance().init(app);
        // Before any switch the test expects isCN to be false under the test's default locale.
        assertFalse(LangUtils.isCN(app));

        LangUtils.switchLanguage(app, "zh-CN");
        assertEquals("zh-CN", AppAdapter.getInstance().getStr(app.getString(R.string.app_language)));
        assertTrue(LangUtils.isCN(app));
        // updateLanguage returns a Context whose configuration lists the stored locale first.
        Context zh = LangUtils.updateLanguage(app);
        assertEquals(Locale.forLanguageTag("zh-CN"), zh.getResources().getConfiguration().getLocales().get(0));

        LangUtils.switchLanguage(app, "");
        // With the empty tag, getAppLocale falls back to Locale.getDefault().
        assertEquals(Locale.getDefault(), LangUtils.getAppLocale(app));
        assertFalse(LangUtils.isCN(app));
    }
}
