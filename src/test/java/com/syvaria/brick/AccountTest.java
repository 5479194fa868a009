/*
 * Drives account screens end to end against the stub server: each test starts an activity, types,
 * clicks, then checks toasts, started intents, stored preferences and the server's records.
 * Screens the app launches are opened with next, and results meant for startActivityForResult are
 * fed back through ShadowActivity.receiveResult. Checks made locally use toasts, which read the
 * toast right after the click; server round trips use send, which waits for the answer.
 */
package com.syvaria.brick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.syvaria.brick.activity.*;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.photochose.CropImageActivity;
import com.syvaria.brick.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, auto-login, passwords, profile and avatar, settings, about and update. */
public class AccountTest extends BrickTest {
    /**
     * An 11-digit number the app's phone check accepts, unlike the "12345" and "23800138000"
     * refused in formsRejectBadInputLocally.
     */
    static final String PHONE = "13800138000";

    @Test
    public void registerWithAnSmsCodeAfterReadingTheAgreement() throws Exception {
        click(start(LoginActivity.class), R.id.tv_reg);
        RegActivity reg = next(RegActivity.class);
        click(reg, R.id.tv_service);
        WebView page = (WebView) next(WebViewActivity.class).findViewById(R.id.webView1);
        // The agreement page URL is built from brick.server, which BrickTest points at the stub.
        assertEquals(server.url() + "/index.php/home/page/regservice.html", shadowOf(page).getLastLoadedUrl());

        type(reg, R.id.edit_phonenumber, PHONE);
        send(reg, R.id.btn_getmsg, "验证码已发送");
        // The main looper is paused, so its clock must be advanced before the resend countdown is
        // shown and the button disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("60秒后重发", text(reg, R.id.btn_getmsg));
        assertFalse(reg.findViewById(R.id.btn_getmsg).isEnabled());
        // smsCode returns the code the stub issued for this phone.
        type(reg, R.id.edit_msg, server.smsCode(PHONE));
        type(reg, R.id.edit_pwd1, "abc123");
        type(reg, R.id.edit_pwd2, "abc123");
        type(reg, R.id.edit_invite, "13900000000");
        // Ticks the agreement; without it registration is refused locally.
        click(reg, R.id.ll_ck_service);
        send(reg, R.id.btn_reg, "注册成功");
        assertTrue(reg.isFinishing());
        // The stub records the password as sent.
        assertEquals("abc123", server.user(PHONE).getString("password"));
    }

    @Test
    public void logInThenHomeAndMineShowTheAccount() throws Exception {
        // Setup: PHONE places two orders and is approved as a courier, then delivers a third order
        // placed by another user, so Mine shows 2 sent and 1 received.
        server.addUser(PHONE, "123456");
        server.addUser("13900139000", "123456");
        Map<String, Object> paid = Collections.<String, Object>singletonMap("price", "20");
        server.addOrder(PHONE, paid);
        server.addOrder(PHONE, paid);
        server.approveCourier(PHONE);
        String delivered = server.addOrder("13900139000", paid);
        server.grabOrder(delivered, PHONE);
        server.pickOrder(delivered);
        server.deliverOrder(delivered);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_phonenumber, PHONE);
        type(login, R.id.edit_pwd, "654321");
        // The wrong password goes first, so the server's refusal is checked before success.
        send(login, R.id.btn_login, "用户名或密码错误");
        type(login, R.id.edit_pwd, "123456");
        send(login, R.id.btn_login, "登录成功");
        assertTrue(login.isFinishing());
        // The password is saved for the automatic login on later starts.
        assertEquals("123456", PreferenceUtil.getString("pwd"));

        final MainActivity main = next(MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra("isLogin", false));
        // Logged in, home shows the message area and hides the right top-bar view; the logout test
        // checks the reverse.
        assertTrue(main.findViewById(R.id.msg_rl).isShown());
        assertFalse(main.findViewById(R.id.topbar_tv_right).isShown());
        click(main, R.id.bottom_ll_mine);
        // The Mine tab loads asynchronously, so this waits for both the login panel and the sent
        // count.
        waitFor(() -> main.findViewById(R.id.ll_login).isShown() && text(main, R.id.tv_sendnum).equals("2"));
        assertEquals(PHONE, text(main, R.id.tv_nickname));
        assertEquals("1", text(main, R.id.tv_level));
        assertEquals("1", text(main, R.id.tv_receivenum));
        // approveCourier marks PHONE as a courier, which login stores as "1".
        assertEquals("1", PreferenceUtil.getString("is_peisong"));
    }

    @Test
    public void laterStartLogsInWithTheSavedPassword() throws Exception {
        server.addUser(PHONE, "123456");
        // Presets what an earlier login leaves behind, which the splash uses to log in.
        PreferenceUtil.putBoolean("isFirstOpen", false);
        PreferenceUtil.putString("username", PHONE);
        PreferenceUtil.putString("pwd", "123456");
        Activity splash = start(SplashActivity.class, StartTest.launcher());
        waitForToast("登录成功");
        // Two seconds of looper time let the splash's delay run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertTrue(next(MainActivity.class).getIntent().getBooleanExtra("isLogin", false));
        assertTrue(DemoHelper.getInstance().isLoggedIn());
        assertFalse(PreferenceUtil.getString("token").isEmpty());

        // Points the app at an HTML page, so the login request gets an answer that is not JSON.
        System.setProperty("brick.server", server.url() + "/index.php/home/page/service.html?"); // a page, not JSON
        Activity later = start(SplashActivity.class, StartTest.launcher());
        // Waits for the splash's progress dialog to close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(later.isFinishing());
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(next(MainActivity.class).getIntent().getBooleanExtra("isLogin", true));
    }

    @Test
    public void resetChangeAndPayPasswords() throws Exception {
        // Gives PHONE a known password and stores a token and username as a login would.
        login(PHONE);
        click(start(LoginActivity.class), R.id.tv_findpwd);
        ForgotPwdActivity forgot = next(ForgotPwdActivity.class);
        type(forgot, R.id.edit_phonenumber, PHONE);
        send(forgot, R.id.btn_getmsg, "验证码已发送");
        type(forgot, R.id.edit_msg, server.smsCode(PHONE));
        type(forgot, R.id.edit_newpwd1, "654321");
        type(forgot, R.id.edit_newpwd2, "654321");
        send(forgot, R.id.btn_submit, "密码修改成功");
        assertTrue(forgot.isFinishing());
        assertEquals("654321", server.user(PHONE).getString("password"));

        // Kept open, since both change screens are launched from it.
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.tv_changeloginpwd);
        Activity change = next(ChangeLoginPwdActivity.class);
        type(change, R.id.edit_oldpwd, "654321");
        type(change, R.id.edit_newpwd1, "777777");
        type(change, R.id.edit_newpwd2, "777777");
        send(change, R.id.btn_submit, "密码修改成功");
        assertTrue(change.isFinishing());
        assertEquals("777777", server.user(PHONE).getString("password"));

        click(setting, R.id.tv_changepaypwd);
        Activity pay = next(ChangePayPwdActivity.class);
        // The screen shows the logged-in phone, with no field for typing it.
        assertEquals(PHONE, text(pay, R.id.tv_phonenum));
        send(pay, R.id.btn_sendsms, "验证码已发送");
        type(pay, R.id.edit_smsnum, server.smsCode(PHONE));
        type(pay, R.id.edit_newpaypwd1, "112233");
        type(pay, R.id.edit_newpaypwd2, "112233");
        send(pay, R.id.btn_submit, "支付密码设置成功");
        assertTrue(pay.isFinishing());
        assertEquals("112233", server.user(PHONE).getString("pay_password"));

        // the next start logs in with the changed password
        PreferenceUtil.putBoolean("isFirstOpen", false);
        start(SplashActivity.class, StartTest.launcher());
        waitForToast("登录成功");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a phone: a missing one gives no bitmap
    public void profileShowsTheUserAndChangesNicknameAndAvatar() throws Exception {
        login(PHONE);
        // The controller is kept so pause and resume can be driven to make the profile reload.
        ActivityController<UserDataActivity> controller = Robolectric.buildActivity(UserDataActivity.class).setup();
        final UserDataActivity profile = controller.get();
        waitFor(() -> text(profile, R.id.tv_phonenum).equals(PHONE));
        assertEquals("1", text(profile, R.id.tv_level));

        click(profile, R.id.ll_username);
        Activity nick = next(ChangeNickNameActivity.class);
        type(nick, R.id.edit_changenickname, "小王");
        send(nick, R.id.btn_submit, "昵称修改成功");
        assertTrue(nick.isFinishing());
        // The nickname is only reloaded on resume, so the screen must be cycled to see it.
        controller.pause().resume();
        waitFor(() -> text(profile, R.id.tv_nickname).equals("小王"));

        // Writes a real 64x64 PNG to the cache so it can be decoded as a gallery pick.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        click(profile, R.id.ll_userphoto);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img));
        ShadowActivity shadow = shadowOf(profile);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        // Answers the gallery request with the PNG's file URI.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // After a pick the profile starts the crop screen with request code 700.
        assertEquals(700, crop.requestCode);
        CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
        click(cropper, R.id.rotaing_save);
        Intent cropped = shadowOf(cropper).getResultIntent();
        // Passes the crop screen's result back to the profile, including the path of the cropped
        // file.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
        waitForToast("头像修改成功");
        String imgurl = server.user(PHONE).getString("imgurl");
        assertTrue(imgurl.startsWith(server.url() + "/uploads/") && imgurl.endsWith(".png"));
        // The stub's stored upload must equal the cropped file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getStringExtra("path")).toPath()), server.upload(imgurl));
        final ImageView photo = (ImageView) profile.findViewById(R.id.img_photo);
        // Uploading alone leaves the view empty; the photo appears only after the resume below.
        assertNull(photo.getDrawable());
        controller.pause().resume();
        waitFor(() -> photo.getDrawable() != null);

        assertTrue(new File(crop.intent.getStringExtra("path")).delete()); // a picked picture gone before it is cropped
        // The crop screen finishes at once and toasts that the picture was not found.
        assertTrue(start(CropImageActivity.class, crop.intent).isFinishing());
        assertEquals("找不到该图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsPushCacheChangePhoneLogOutAndExit() throws Exception {
        login(PHONE);
        // Also logs in to chat, so the logout can be checked to end it.
        chatLogin(PHONE);
        PreferenceUtil.putBoolean("isFirstOpen", false);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.bottom_ll_mine);
        click(main, R.id.ll_setting);
        ShadowActivity.IntentForResult forSetting = shadowOf(main).getNextStartedActivityForResult();
        // Settings is opened for a result; the 800 it returns on logout tells main to switch to
        // the logged-out view.
        assertEquals(200, forSetting.requestCode);
        // Cleared so the next check proves opening settings shows no toast.
        ShadowToast.reset();
        SettingActivity setting = start(SettingActivity.class, forSetting.intent);
        assertTrue(setting.findViewById(R.id.ll_islogin).isShown());
        assertNull(ShadowToast.getLatestToast());

        click(setting, R.id.btn_push);
        assertEquals("通知已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtil.getBoolean("is_push", true));
        click(setting, R.id.tv_clearmemory);
        assertEquals("缓冲已清理", ShadowToast.getTextOfLatestToast());

        String service = setting.getString(R.string.service_phone);
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        // Registers a dialer activity so the dial intent resolves under Robolectric.
        shadowOf(setting.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        click(setting, R.id.tv_changephonenum);
        assertEquals("如需要更改手机号，请联系客服电话" + service, confirmLatestDialog(R.id.dialog_content));
        Intent dialed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // filterEquals compares action, data, type, class and categories, not extras.
        assertTrue(dial.filterEquals(dialed));

        click(setting, R.id.tv_logout);
        assertEquals("确定退出当前账号？", confirmLatestDialog(R.id.dialog_content));
        assertTrue(setting.isFinishing());
        // Logout returns 800 and clears both the token and the chat login.
        assertEquals(800, shadowOf(setting).getResultCode());
        assertEquals("", PreferenceUtil.getString("token"));
        assertFalse(DemoHelper.getInstance().isLoggedIn());
        // Delivers the 800 to main as the system would when settings closes.
        shadowOf(main).receiveResult(forSetting.intent, 800, null);
        View home = main.findViewById(R.id.fragment_home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.topbar_tv_right).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.msg_rl).getVisibility());

        SettingActivity again = start(SettingActivity.class);
        // A fresh settings screen after logout hides the section that needs a login.
        assertFalse(again.findViewById(R.id.ll_islogin).isShown());
        click(again, R.id.tv_exit);
        assertEquals("确定退出系统？", confirmLatestDialog(R.id.dialog_content));
        // Confirming exit finishes main as well as the settings screen.
        assertTrue(main.isFinishing() && again.isFinishing());
    }

    @Test
    public void aboutShowsVersionDescGuideAndUpdates() throws Exception {
        click(start(SettingActivity.class), R.id.tv_about);
        AboutAcitivity about = next(AboutAcitivity.class);
        assertEquals("当前版本1.0", text(about, R.id.tv_version));
        assertEquals("客服电话：" + about.getString(R.string.service_phone), text(about, R.id.tv_kfphone));
        click(about, R.id.llt_desc);
        assertEquals("关于", text(next(AppDescActivity.class), R.id.topbar_tv_title));
        click(about, R.id.ll_welcome);
        Activity welcome = next(WelcomeActivity.class);
        ((ViewPager) welcome.findViewById(R.id.viewpager)).setCurrentItem(3);
        // The start button is used after paging to item 3.
        click(welcome, R.id.btn_start);
        assertTrue(welcome.isFinishing());

        // The stub's default version reports no update.
        send(about, R.id.ll_version, "已是最新版本");
        // A higher version code makes the next check offer an upgrade.
        server.setAppVersion(2, "1.1", "修复若干问题");
        click(about, R.id.ll_version);
        // Waits until the upgrade dialog, known by its newversion view, appears.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.newversion) != null);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：1.1", text(upgrade, R.id.newversion));
        assertEquals("修复若干问题", text(upgrade, R.id.versionnote));
        click(upgrade.findViewById(R.id.upgrade_dialog_tv_confirm));
        // Confirming replaces it with a dialog holding a download progress bar.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.download_pb));
        final Intent[] install = new Intent[1];
        // A one-element array, because the lambda cannot assign a local; loops until the install
        // intent is started.
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded package file is non-empty.
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void formsRejectBadInputLocallyAndTheServerExplainsItsRefusals() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Each check here fails locally, so the toast is present right after the click.
        toasts(login, R.id.btn_login, "手机号码不能为空");
        type(login, R.id.edit_phonenumber, "12345");
        toasts(login, R.id.btn_login, "请输入正确的手机号码");
        type(login, R.id.edit_phonenumber, PHONE);
        toasts(login, R.id.btn_login, "密码不能为空");

        RegActivity reg = start(RegActivity.class);
        toasts(reg, R.id.btn_getmsg, "手机号码不能为空");
        toasts(reg, R.id.btn_reg, "手机号码不能为空");
        // Eleven digits but starting with 2, so the check covers more than length.
        type(reg, R.id.edit_phonenumber, "23800138000");
        toasts(reg, R.id.btn_reg, "请输入正确的手机号码");
        type(reg, R.id.edit_phonenumber, PHONE);
        toasts(reg, R.id.btn_reg, "短信验证码不能为空");
        // A wrong code passes every local check; only the server refuses it, at the end of the
        // form.
        type(reg, R.id.edit_msg, "000000");
        // Too-short passwords are reported before mismatches, so the checks run in this order.
        type(reg, R.id.edit_pwd1, "12345");
        toasts(reg, R.id.btn_reg, "密码不能低于6位");
        type(reg, R.id.edit_pwd1, "123456");
        toasts(reg, R.id.btn_reg, "两次输入密码不一致，请重新输入");
        type(reg, R.id.edit_pwd2, "123456");
        toasts(reg, R.id.btn_reg, "请同意协议后注册");
        click(reg, R.id.ll_ck_service);
        send(reg, R.id.btn_reg, "验证码错误");

        ForgotPwdActivity forgot = start(ForgotPwdActivity.class);
        type(forgot, R.id.edit_phonenumber, PHONE);
        toasts(forgot, R.id.btn_submit, "短信验证码不能为空");
        type(forgot, R.id.edit_msg, "000000");
        type(forgot, R.id.edit_newpwd1, "654321");
        toasts(forgot, R.id.btn_submit, "两次输入密码不一致，请检查后重试");

        login(PHONE);
        ChangeLoginPwdActivity change = start(ChangeLoginPwdActivity.class);
        type(change, R.id.edit_newpwd1, "654321");
        toasts(change, R.id.btn_submit, "请检查两次新密码后重试");
        type(change, R.id.edit_oldpwd, "000000");
        type(change, R.id.edit_newpwd2, "654321");
        // Local checks pass; the server refuses the wrong old password.
        send(change, R.id.btn_submit, "原密码错误");

        ChangePayPwdActivity pay = start(ChangePayPwdActivity.class);
        toasts(pay, R.id.btn_submit, "短信验证码不能为空");
        type(pay, R.id.edit_smsnum, "000000");
        type(pay, R.id.edit_newpaypwd1, "12345");
        toasts(pay, R.id.btn_submit, "密码不能少于6位");
        type(pay, R.id.edit_newpaypwd1, "123456");
        toasts(pay, R.id.btn_submit, "两次输入密码不一致，请检查后重试");
        type(pay, R.id.edit_newpaypwd2, "123456");
        send(pay, R.id.btn_submit, "验证码错误");
        // A refused submit keeps the screen open.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aStaleTokenLogsOutAndOpensLogin() throws Exception {
        login(PHONE);
        chatLogin(PHONE);
        // Replaces the token with one the stub never issued.
        PreferenceUtil.putString("token", "stale");
        UserDataActivity profile = start(UserDataActivity.class);
        // On the server's refusal the app clears the token, ends the chat login and starts
        // LoginActivity for a result.
        waitForToast("请重新登录");
        assertEquals("", PreferenceUtil.getString("token"));
        assertFalse(DemoHelper.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(profile).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Clicks a button that asks the server, and waits for the answer's toast. */
    private static void send(Activity activity, int button, String toast) throws Exception {
        // Cleared first, so a toast with the same text left by an earlier step cannot satisfy the
        // wait.
        ShadowToast.reset();
        click(activity, button);
        waitForToast(toast);
    }

    /**
     * No reset and no wait: meant for checks the app makes before sending any request.
     */
    private static void toasts(Activity activity, int button, String toast) {
        click(activity, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Presses the latest dialog's confirm button and returns the text it showed under id. */
    private static String confirmLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = text(dialog, id);
        // Confirming runs the dialog's action, so the text is read before the click.
        click(dialog.findViewById(R.id.dialog_confirm));
        return shown;
    }

    /**
     * Dialog overload of the Activity-based text in BrickTest.
     */
    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
