/*
 * Robolectric tests of app start-up. A first launch shows four guide pages, and the start button
 * appears only on the last page. That button clears the isFirstOpen flag and opens MainActivity. A
 * later launch shows the logo and moves on to MainActivity after two seconds of looper time. On
 * the main screen, the tabs switch and the grab button opens LoginActivity.
 */
package com.syvaria.brick;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvaria.brick.activity.LoginActivity;
import com.syvaria.brick.activity.MainActivity;
import com.syvaria.brick.activity.SplashActivity;
import com.syvaria.brick.utils.PreferenceUtil;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends BrickTest {

    /**
     * Builds the intent the home screen launcher would send (MAIN action, LAUNCHER category),
     * aimed at SplashActivity.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.syvaria.brick", SplashActivity.class.getName());
    }

    @Test
    public void firstStartShowsTheGuidePagesThenTheMainScreen() {
        SplashActivity splash = start(SplashActivity.class, launcher());
        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
        View startButton = splash.findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.img_splash_logo).getVisibility());
        // There are four guide pages with 0-based indices, so page 2 is the third page, where the
        // start button must still be hidden.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, startButton.getVisibility());
        // Page 3 is the last page, and only there does the start button become visible.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, startButton.getVisibility());

        click(startButton);
        // The default true makes this assert fail unless clicking start actually stored
        // isFirstOpen as false.
        assertFalse(PreferenceUtil.getBoolean("isFirstOpen", true));
        assertTrue(splash.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void laterStartShowsTheLogoThenTheMainScreen() {
        // Set before the splash starts, so the activity takes the returning-user path.
        PreferenceUtil.putBoolean("isFirstOpen", false);
        SplashActivity splash = start(SplashActivity.class, launcher());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.img_splash_logo).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.viewpager).getVisibility());
        // Advances the main looper's clock by two seconds, so steps posted with a delay up to that
        // long run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        // The default true means this passes only if the intent sets isLogin to false explicitly.
        assertFalse(next(MainActivity.class).getIntent().getBooleanExtra("isLogin", true));
    }

    @Test
    public void mainScreenSwitchesTabsAndSendsTheGrabButtonToLoginWithoutAToken() {
        MainActivity main = start(MainActivity.class);
        View home = main.findViewById(R.id.fragment_home);
        // The home tab shows first: its ll_fahuo is visible and the mine tab's ll_setting is not.
        assertTrue(home.findViewById(R.id.ll_fahuo).isShown());
        assertFalse(main.findViewById(R.id.ll_setting).isShown());

        click(main, R.id.bottom_ll_mine);
        assertTrue(main.findViewById(R.id.btn_login).isShown());
        assertFalse(home.findViewById(R.id.ll_fahuo).isShown());

        click(main, R.id.bottom_btn_qd);
        // The default false makes this fail unless LoginActivity is opened with actiongrab set to
        // true.
        assertTrue(next(LoginActivity.class).getIntent().getBooleanExtra("actiongrab", false));
    }
}
