package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.utils.AppMain;

/**
 * Player options kept in their own preferences file, so they survive restarts.
 */
public class PlayerSettings {
    private static final String PREFS = "player_settings";
    private static final String KEY_AUTO_START = "auto_start";
    private static PlayerSettings ins;
    private final SharedPreferences prefs;

    private PlayerSettings(Context ctx) {
        prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so calls racing on first use build a single instance from AppMain.getAppCtx().
     */
    public static synchronized PlayerSettings getInstance() {
        if (ins == null) {
            ins = new PlayerSettings(AppMain.getAppCtx());
        }
        return ins;
    }

    /**
     * Whether the app starts after the device boots; off until turned on.
     */
    public boolean isAutoStart() {
        return prefs.getBoolean(KEY_AUTO_START, false);
    }

    public void setAutoStart(boolean autoStart) {
        // apply() writes to disk in the background, and later reads on these prefs see the new
        // value at once.
        prefs.edit().putBoolean(KEY_AUTO_START, autoStart).apply();
    }
}
