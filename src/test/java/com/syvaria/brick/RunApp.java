package com.syvaria.brick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvaria.brick.activity.SplashActivity;
import com.syvaria.brick.server.BrickServer;
import com.syvaria.brick.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android starts it: the stub server on a free port, the launcher intent to
 * SplashActivity, then every screen the app starts, until it settles. Prints the screen reached
 * and its visible texts (those on screen), and saves a screenshot as target/screen.png. Not part of the tests:
 * `mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false` (README, "Run").
 * With -Dbrick.first=false the guide pages count as seen, so the app goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        // Port 0 takes a free port. The URL goes into brick.server before any screen starts, so
        // the app's first request reaches it.
        BrickServer server = BrickServer.start(0);
        System.setProperty("brick.server", server.url());
        System.out.println("Stub server on " + server.url());
        // Only the exact value "false" marks the guide as seen; any other value leaves it unseen.
        if ("false".equals(System.getProperty("brick.first"))) {
            PreferenceUtil.putBoolean("isFirstOpen", false);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.syvaria.brick", SplashActivity.class.getName());
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        settle();
        Intent next;
        // getNextStartedActivity removes each intent it returns, so the loop ends with the last
        // screen that starts nothing further.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
            settle();
        }

        System.out.println("Screen: " + screen.getClass().getName());
        View decor = screen.getWindow().getDecorView();
        printTexts(decor);
        // The qualifiers give 360 × 640 dp at 2 px per dp, so the decor is laid out and the bitmap
        // is not empty.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // test-classes sits in the build directory (target/ unless -Dbuild.dir says otherwise)
        File png = new File(new File(RunApp.class.getResource("/robolectric.properties").toURI())
                .getParentFile().getParentFile(), "screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /** Lets 3 s pass on the app's clock while the server's answers and images arrive. */
    private static void settle() {
        // 30 rounds of 100 ms on the looper clock plus up to 100 ms of real waiting let 3 s pass
        // for the app. Background threads can post their answers during each poll.
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 30; i++) {
            looper.idleFor(Duration.ofMillis(100));
            looper.poll(100);
        }
        // A final idle runs whatever the last round posted.
        looper.idle();
    }

    private static void printTexts(View v) {
        // isShown is false if this view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!v.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false for views scrolled or clipped off screen, so only visible
        // texts print.
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }
}
