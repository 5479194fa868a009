/*
 * Drives the home and mine tabs of MainActivity under Robolectric against the test server
 * inherited from BrickTest. Each test seeds the server or the preferences, builds the activity,
 * then uses waitFor to poll until the asynchronous answers show up in views or in PreferenceUtil
 * before it asserts. Navigation is mostly checked by reading the next started intent from the
 * Robolectric shadows; next() hands back a CitiesActivity or WebViewActivity where a test needs to
 * inspect the started screen. The private helpers read the class name of the next started
 * activity, fetch a page over HTTP, and read a TextView's text.
 */
package com.syvaria.brick;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvaria.brick.activity.BalanceActivity;
import com.syvaria.brick.activity.CertificationMarkiActivity;
import com.syvaria.brick.activity.CitiesActivity;
import com.syvaria.brick.activity.IWantToSendActivity;
import com.syvaria.brick.activity.LoginActivity;
import com.syvaria.brick.activity.MainActivity;
import com.syvaria.brick.activity.MyDeliverOrderActivity;
import com.syvaria.brick.activity.MyFaHuoDanActivity;
import com.syvaria.brick.activity.SettingActivity;
import com.syvaria.brick.activity.WebViewActivity;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends BrickTest {

    @Test
    public void choosesACityFromTheListOrByItsLetter() throws Exception {
        // Asks the server for each name's id before the activity starts and discards the ids, so
        // the calls matter only for the city list the server holds, which the row count of 15
        // awaited below depends on.
        for (String name : new String[]{"天津", "武汉", "西安", "杭州", "南京", "广州", "深圳", "成都", "苏州", "郑州"}) {
            server.cityId(name);
        }
        // A location fix for which the home bar must show 济南 and store that city's id under
        // citycode.
        locateAt(36.6705, 116.9890); // 济南站
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final View home = main.get().findViewById(R.id.fragment_home);
        // The city lookup finishes in the background, so the test polls the stored citycode
        // against the server's id for 济南 before it reads the top bar.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.cityId("济南").equals(PreferenceUtil.getString("citycode"));
            }
        });
        assertEquals("济南", text(home, R.id.topbar_tv_left));

        click(home.findViewById(R.id.topbar_tv_left));
        final CitiesActivity cities = next(CitiesActivity.class);
        assertEquals("切换城市", text(cities, R.id.topbar_tv_title));
        assertEquals("济南", text(cities, R.id.tv_location_city));
        final ListView list = (ListView) cities.findViewById(R.id.lv_cities);
        // Waits for the list to load; 15 is the adapter's row count for the cities the server
        // holds at this point.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 15;
            }
        });
        // Idling the main looper lets the ListView lay out its children, so getChildAt(0) is the
        // first row: 北京 under header B.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", text(list.getChildAt(0), R.id.area_item_title));
        assertEquals("北京", text(list.getChildAt(0), R.id.area_item_txt));

        // the letter bar: "Q" jumps to 青岛, the first city under Q (beijing chengdu guangzhou hangzhou jinan linyi nanjing qingdao)
        View bar = cities.findViewById(R.id.alphabetscrollbar);
        // The touch lands at the centre of slot 17 of 27 equal slots along the bar: for a 270 px
        // bar, 270 * 17.5 / 27 = 175.
        float y = bar.getHeight() * (17 + 0.5f) / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // While the finger is down, the notice shows the touched letter and the list jumps so that
        // position 7 (青岛) is the first visible row. The row for 深圳 hides its title view, while the
        // row before it shows S.
        assertEquals("Q", text(cities, R.id.tv_letter_notice));
        assertTrue(cities.findViewById(R.id.tv_letter_notice).isShown());
        assertEquals(7, list.getFirstVisiblePosition());
        assertEquals("青岛", text(list.getChildAt(0), R.id.area_item_txt));
        assertEquals("S", text(list.getChildAt(1), R.id.area_item_title));
        assertEquals("深圳", text(list.getChildAt(2), R.id.area_item_txt));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.area_item_title).getVisibility());
        // Lifting the finger hides the notice again, and the list keeps its position for the tap
        // that follows.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
        assertFalse(cities.findViewById(R.id.tv_letter_notice).isShown());

        // Tapping position 7 (青岛) stores its id as citycode and finishes the screen. The test then
        // pauses and resumes MainActivity before it reads the bar, which is when the new city is
        // expected to show.
        shadowOf(list).performItemClick(7);
        assertTrue(cities.isFinishing());
        assertEquals(server.cityId("青岛"), PreferenceUtil.getString("citycode"));
        main.pause().resume();
        assertEquals("青岛", text(home, R.id.topbar_tv_left));
    }

    @Test
    public void homeShowsTheAdsAndOpensThePagesAndTheScreensOnlyWhenLoggedIn() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View home = main.get().findViewById(R.id.fragment_home);
        assertEquals("临沂", text(home, R.id.topbar_tv_left)); // no location fix: the default city
        assertTrue(home.findViewById(R.id.topbar_tv_right).isShown()); // not in the chat: 登录, no messages button
        assertFalse(home.findViewById(R.id.msg_rl).isShown());
        final ViewPager pager = (ViewPager) home.findViewById(R.id.extend_vp_img);
        final RadioGroup dots = (RadioGroup) home.findViewById(R.id.dotGroupButton);
        // Waits for three background loads: the default city's id stored under citycode, an
        // adapter on the ad pager, and an image in the first page.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.cityId("临沂").equals(PreferenceUtil.getString("citycode")) && pager.getAdapter() != null
                        && ((ImageView) pager.getChildAt(0).findViewById(R.id.home_ad_image)).getDrawable() != null;
            }
        });
        assertEquals(3, pager.getAdapter().getCount());
        Drawable ad = ((ImageView) pager.getChildAt(0).findViewById(R.id.home_ad_image)).getDrawable();
        assertEquals(0xFFE8572B, ((BitmapDrawable) ad).getBitmap().getPixel(1, 1)); // the first slide's image
        assertEquals(3, dots.getChildCount());
        final int shown = pager.getCurrentItem();
        // The checked radio id is compared directly with the page index, so each dot is expected
        // to carry an id equal to its position.
        assertEquals(shown, dots.getCheckedRadioButtonId());
        waitFor(new Callable<Boolean>() { // the carousel moves on by itself
            public Boolean call() {
                // (shown + 1) % 3 wraps from the last slide to the first: if item 2 is shown, the
                // next is 0.
                return pager.getCurrentItem() == (shown + 1) % 3 && dots.getCheckedRadioButtonId() == (shown + 1) % 3;
            }
        });

        click(home.findViewById(R.id.ll_zifei));
        WebViewActivity page = next(WebViewActivity.class);
        // The URL comes from the WebView shadow's last load; it is then fetched from the server to
        // check that it is the rates page.
        String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals(server.url() + "/index.php/home/helpcenter/rates.html", url);
        assertTrue(fetch(url).contains("<title>资费标准</title>"));

        // Before login, both the send entry and the apply entry start LoginActivity. nextStarted
        // consumes each start, so every check sees only the start that follows its own click.
        click(home.findViewById(R.id.ll_fahuo));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        click(home.findViewById(R.id.ll_shenqing));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        // After login, the same two entries open the send form and the certification screen.
        login("13800000001");
        click(home.findViewById(R.id.ll_fahuo));
        assertEquals(IWantToSendActivity.class.getName(), nextStarted());
        click(home.findViewById(R.id.ll_shenqing));
        assertEquals(CertificationMarkiActivity.class.getName(), nextStarted());
    }

    @Test
    public void mineShowsTheUserAndOpensItsRows() throws Exception {
        login("13800000002");
        chatLogin("13800000002");
        // Seeds one order sent by the user and one order owned by 13800000003 that the user grabs,
        // picks up and delivers as courier, so the mine tab has one order of each kind to count.
        server.addUser("13800000003", "123456");
        server.approveCourier("13800000002");
        Map<String, Object> paid = new HashMap<String, Object>();
        paid.put("price", "20");
        server.addOrder("13800000002", paid); // sent
        String carried = server.addOrder("13800000003", paid); // delivered by the user as courier
        server.grabOrder(carried, "13800000002");
        server.pickOrder(carried);
        server.deliverOrder(carried);
        MainActivity main = start(MainActivity.class);
        final View mine = main.findViewById(R.id.fragment_mine);
        assertTrue(main.findViewById(R.id.msg_rl).isShown()); // in the chat: Home shows the messages button
        click(main, R.id.bottom_ll_mine);
        // The logged-in panel appears only after the mine tab has loaded the user.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mine.findViewById(R.id.ll_login).isShown();
            }
        });
        assertFalse(mine.findViewById(R.id.ll_logout).isShown());
        assertEquals("13800000002", text(mine, R.id.tv_nickname)); // no nickname yet: the phone
        // Level 1, and one sent order and one received order, matching the two orders seeded
        // above.
        assertEquals("1", text(mine, R.id.tv_level));
        assertEquals("1", text(mine, R.id.tv_sendnum));
        assertEquals("1", text(mine, R.id.tv_receivenum));

        // rows and screens are parallel arrays: row i must start screens[i].
        int[] rows = {R.id.ll_myyue, R.id.ll_rzh, R.id.ll_myfhd, R.id.ll_myshd, R.id.ll_prob, R.id.ll_setting};
        Class<?>[] screens = {BalanceActivity.class, CertificationMarkiActivity.class, MyFaHuoDanActivity.class,
                MyDeliverOrderActivity.class, WebViewActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(mine.findViewById(rows[i]).isShown());
            click(mine.findViewById(rows[i]));
            // Each start is read as a for-result start so that its request code is visible. The
            // settings row must use 200, and the help row's url extra is passed through
            // RestClient.map before it is fetched to check the help-centre title.
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            Intent started = next.intent;
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (rows[i] == R.id.ll_setting) {
                assertEquals(200, next.requestCode);
            } else if (rows[i] == R.id.ll_prob) {
                assertTrue(fetch(RestClient.map(started.getStringExtra("url"))).contains("<title>帮助中心</title>"));
            }
        }
    }

    @Test
    public void mineWithATokenTheServerRefusesAsksForALoginAndShowsTheLoggedOutView() throws Exception {
        login("13800000004");
        chatLogin("13800000004");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final View mine = main.get().findViewById(R.id.fragment_mine);
        click(main.get(), R.id.bottom_ll_mine);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mine.findViewById(R.id.ll_login).isShown();
            }
        });
        click(main.get(), R.id.bottom_ll_home);

        // Replaces the stored token with one the server refuses, so that reopening mine makes its
        // user call fail.
        PreferenceUtil.putString("token", "expired");
        click(main.get(), R.id.bottom_ll_mine);
        // The refusal shows as the token being cleared to an empty string; after that the chat
        // session must be logged out and LoginActivity must have been started.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "".equals(PreferenceUtil.getString("token"));
            }
        });
        assertFalse(DemoHelper.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), nextStarted());
        main.pause().resume(); // back from the login screen without logging in
        shadowOf(Looper.getMainLooper()).idle();
        // With no token, the logged-out panel shows and the balance row is hidden.
        assertTrue(mine.findViewById(R.id.ll_logout).isShown());
        assertFalse(mine.findViewById(R.id.ll_login).isShown());
        assertFalse(mine.findViewById(R.id.ll_myyue).isShown());
    }


    /**
     * Pops the next activity started on the application and returns its class name. Each call
     * consumes one start, so calls must pair one to one with clicks; if nothing was started,
     * getNextStartedActivity returns null and this throws NullPointerException.
     */
    private static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Reads the whole body as one UTF-8 string: the \A delimiter matches only at the start of the
     * input, so next() returns everything. An empty body makes next() throw
     * NoSuchElementException, and the stream is closed in finally either way.
     */
    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }


    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is absent under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
