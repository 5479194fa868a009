package com.syvaria.brick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.server.BrickServer;
import com.syvaria.brick.utils.PreferenceUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on Robolectric against the in-process stub server, as a user would: start a
 * screen, type, click, wait for the server's answer, follow the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BrickTest {
    /**
     * A new server for each test, so users, orders and tokens from one test do not carry into the
     * next.
     */
    protected BrickServer server;

    @Before
    public void startServer() throws Exception {
        server = BrickServer.start(0);
        // The app finds the stub server through this property. CourierTest points it at url() +
        // "/down" to make requests fail, then sets it back.
        System.setProperty("brick.server", server.url());
        // Static state outlives a single test in the same JVM. The chat login, chosen city and the
        // WeChat and Alipay stub results are therefore reset before every test.
        DemoHelper.getInstance().logout(false, null);
        BrickApplication.city = null;
        WXAPIFactory.installed = false;
        WXAPIFactory.payErrCode = -2;
        PayTask.resultStatus = "6001";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores a login as the login screen does, for a user the server knows. */
    protected String login(String phone) {
        server.addUser(phone, "123456");
        String token = server.newToken(phone);
        PreferenceUtil.putString("token", token);
        PreferenceUtil.putString("username", phone);
        return token;
    }

    /** Logs in to the chat as LoginActivity does after the server's login. */
    protected void chatLogin(String phone) {
        // The chat login uses the server's huanxin_id for the user, not the phone number.
        DemoHelper.getInstance().setCurrentUserName(server.user(phone).getString("huanxin_id"));
    }

    /** Puts the device at the position; the app's location client reports it within 5 s. */
    protected static void locateAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Advancing the paused main looper by 5 s lets the location client's scheduled work run
        // and pick up the fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the screen through create, start and resume, so it is ready for clicks.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Opens the screen the app started last (Robolectric records it instead of showing it). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> expected) {
        // Each call removes the intent from Robolectric's queue, so calls must follow the order in
        // which the app started screens.
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        // Built from the app's own intent, so its extras reach the new screen.
        return start(expected, intent);
    }

    /** Runs the main looper until the condition holds, the server's answers arriving meanwhile. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // At most 100 rounds of up to 100 ms, about 10 s, before the test fails.
        for (int i = 0; i < 100; i++) {
            // Runs work already queued before checking, so a condition met without a server answer
            // passes at once.
            looper.idle();
            if (condition.call()) {
                return;
            }
            // Waits up to 100 ms for work posted from other threads, which is how the server's
            // answers arrive.
            looper.poll(100);
        }
        fail("timed out");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts. A toast with the same text left by an earlier step
                // satisfies the wait at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        // Runs what the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
