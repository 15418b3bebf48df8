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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AppHost {

    private static final String PIN = "1888";

    @Test
    public void run() throws Exception {
        StandIns.start();
        long seconds = Long.getLong("apphost.seconds", 20L);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean pinTyped = false;
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            Dialog pin = pinDialog();
            if (pin != null && !pinTyped) {
                typePin(pin);
                pinTyped = true;
            }
            step(100);
        }

        System.out.println("---- screen ----");
        printTexts(activity.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                System.out.println("---- dialog ----");
                printTexts(d.getWindow().getDecorView());
            }
        }
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("---- toast ----");
            if (t.getView() != null) {
                printTexts(t.getView());
            }
        }
        System.out.println("---- picture: " + writePicture(activity) + " ----");
    }

    /** Runs what is due on the main looper, then lets real time pass for the other threads. */
    private static void step(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(ms);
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
    private static void typePin(Dialog dialog) throws InterruptedException {
        System.out.println("---- typing the PIN ----");
        for (char c : PIN.toCharArray()) {
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            step(100);
        }
    }

    private static void printTexts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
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
        // test-classes sits in the build folder (target/, or -Dbuild.dir)
        File buildDir = new File(AppHost.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        File png = new File(buildDir, "apphost.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
