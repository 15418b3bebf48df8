// Stands in for the device the app runs on: starts the stand-ins, then launches the app under
// Robolectric as Android would (AppMain from the manifest, then MainActivity), types the PIN
// a user would type into the PIN dialog, runs the main looper in real time, prints what the
// screen's text views show and writes a picture of the window to <build dir>/apphost.png.
// Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Dapphost.seconds=20]
package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galroro.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AppHost {

    private static final String PIN = "1888";

    private long start;
    private List<String> shown = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StandIns.start();
        long seconds = Long.getLong("apphost.seconds", 20L);

        start = System.currentTimeMillis();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean pinTyped = false;
        while (System.currentTimeMillis() < start + seconds * 1000L) {
            Dialog pin = pinDialog();
            if (pin != null && !pinTyped) {
                typePin(activity, pin);
                pinTyped = true;
            }
            step(activity, 100);
        }
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            List<String> texts = new ArrayList<>();
            if (t.getView() != null) {
                collectTexts(t.getView(), false, texts);
            } else if (t == ShadowToast.getLatestToast()) {
                texts.add(ShadowToast.getTextOfLatestToast());
            }
            System.out.println("---- toast ----");
            texts.forEach(System.out::println);
        }
        System.out.println("---- picture: " + writePicture(activity) + " ----");
    }

    /**
     * Lets {@code ms} pass, in real time for the other threads and on the main looper's clock, then
     * runs the main looper's due tasks one by one, printing the screen's texts whenever a task
     * changed them.
     */
    private void step(Activity activity, long ms) throws InterruptedException {
        Thread.sleep(ms);
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        do {
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
            List<String> now = screenTexts(activity);
            if (!now.equals(shown)) {
                shown = now;
                System.out.printf("---- screen at %.1f s ----%n", (System.currentTimeMillis() - start) / 1000.0);
                shown.forEach(System.out::println);
            }
        } while (!looper.isIdle());
    }

    /** The showing dialog whose focus is in a text field (the PIN dialog), or null. */
    private static Dialog pinDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView().findFocus() instanceof EditText) {
                return d;
            }
        }
        return null;
    }

    /** Presses the PIN's digit keys on the dialog, one after the other, as on a remote. */
    private void typePin(Activity activity, Dialog dialog) throws InterruptedException {
        System.out.println("---- typing the PIN ----");
        for (char c : PIN.toCharArray()) {
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            step(activity, 100);
        }
    }

    /** The texts the activity's window and the dialogs over it show, top to bottom. */
    private static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), true, texts);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                collectTexts(d.getWindow().getDecorView(), true, texts);
            }
        }
        return texts;
    }

    private static void collectTexts(View v, boolean onlyShown, List<String> texts) {
        if (onlyShown && !v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            texts.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), onlyShown, texts);
            }
        }
    }

    /** Draws the activity's window, and any dialog shown over it, into a PNG in the build folder. */
    private static File writePicture(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View dv = d.getWindow().getDecorView();
                int save = canvas.save();
                canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
                dv.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        // the build folder (target/, or -Dbuild.dir) is where the build put the app's resources
        Properties config = new Properties();
        try (InputStream in = AppHost.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "apphost.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
