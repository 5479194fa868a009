/*
 * Exercises the courier side of the app under Robolectric against the fake server of BrickTest.
 * The tests cover applying to be a courier, the list of free orders, grabbing, the delivery tabs,
 * pickup and delivery with photos and an SMS code, and the new-order notification. Before each
 * test the sender is stored, the courier is logged in, and the city name and code are put in
 * preferences. The helpers build orders on the server, replay gestures and dialogs, and feed the
 * waitFor polls. Setting the brick.server property to the server's /down path makes the following
 * requests fail until it is set back.
 */
package com.syvaria.brick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.brick.activity.AuthCodeActivity;
import com.syvaria.brick.activity.CertificationMarkiActivity;
import com.syvaria.brick.activity.CitiesActivity;
import com.syvaria.brick.activity.GrabOrderActivity;
import com.syvaria.brick.activity.MainActivity;
import com.syvaria.brick.activity.MyDeliverOrderActivity;
import com.syvaria.brick.activity.OrderDetailActivity;
import com.syvaria.brick.activity.OrderDetailTwoActivity;
import com.syvaria.brick.activity.PhotoReceiveActivity;
import com.syvaria.brick.activity.PhotoSendActivity;
import com.syvaria.brick.activity.SplashActivity;
import com.syvaria.brick.activity.SubmitCredentialsActivity;
import com.syvaria.brick.activity.WebViewActivity;
import com.syvaria.brick.easeui.ChatActivity;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.photochose.CropImageActivity;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.widget.TabFragmentViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourierTest extends BrickTest {
    /**
     * Four distinct users: the sender owns every order made here, the courier is logged in, the
     * receiver gets the SMS code, and OTHER competes for orders.
     */
    static final String SENDER = "13800000001", COURIER = "13900000002", RECEIVER = "13700000003",
            OTHER = "13600000004";

    @Before
    public void courierAndSender() {
        server.addUser(SENDER, "123456");
        login(COURIER);
        // The stored city name and its server id are read by the grab list and the application
        // form.
        PreferenceUtil.putString("city", "临沂");
        PreferenceUtil.putString("citycode", server.cityId("临沂"));
        // The photo steps below run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void certificationShowsEachState() throws Exception {
        // Opens the application status screen from the home fragment; a courier with no
        // application is offered the submit link.
        click(start(MainActivity.class).findViewById(R.id.fragment_home).findViewById(R.id.ll_shenqing));
        CertificationMarkiActivity status = next(CertificationMarkiActivity.class);
        waitForText(status, R.id.tv_status, "去提交>>");
        click(status, R.id.ll_tjzl);
        next(SubmitCredentialsActivity.class);
        click(status, R.id.ll_jc);
        assertTrue(next(WebViewActivity.class).getIntent().getStringExtra("url").endsWith("/page/distribution.html"));

        // Each server state is checked on a newly started status screen, which loads the status as
        // it starts.
        server.rejectCourier(COURIER, "照片不清晰");
        status = start(CertificationMarkiActivity.class);
        waitForText(status, R.id.tv_status, "重新提交>>");
        assertEquals("审核未通过,原因照片不清晰", text(status, R.id.tv_st));

        // Once approved, the screen only toasts and closes itself, and the server marks the user
        // as a courier.
        server.approveCourier(COURIER);
        Activity approved = start(CertificationMarkiActivity.class);
        waitForToast("你已经是配送员，无需再次申请");
        assertTrue(approved.isFinishing());
        assertEquals("1", server.user(COURIER).getString("is_peisong"));
    }

    @Test
    public void applicationChecksEveryFieldKeepsTheDraftAndBecomesPending() throws Exception {
        // With no stored city the area field stays empty, so saving stops at the area check.
        PreferenceUtil.removeString("city");
        PreferenceUtil.removeString("citycode");
        SubmitCredentialsActivity form = start(SubmitCredentialsActivity.class);
        save(form, "请输入姓名");
        type(form, R.id.et_realname, "张三");
        save(form, "请选择省市区");
        click(form, R.id.rl_area);
        assertEquals("选择城市", next(CitiesActivity.class).getIntent().getStringExtra("aty_name"));
        type(form, R.id.et_cardid, "123");
        type(form, R.id.emergency_contact, "李四");
        // Leaving by back keeps the typed values as a draft: the form started below refills the
        // name and contact from it, and the area from the city stored just before.
        form.onBackPressed();

        PreferenceUtil.putString("city", "临沂");
        form = start(SubmitCredentialsActivity.class);
        assertEquals("张三", text(form, R.id.et_realname));
        assertEquals("李四", text(form, R.id.emergency_contact));
        assertEquals("临沂", text(form, R.id.tv_area));
        // The number 123 typed before the back press fails the ID check; each later save stops at
        // the next empty or invalid field, in form order.
        save(form, "身份证号不合法");
        type(form, R.id.et_cardid, "371302199001011233");
        save(form, "请上传上半身正面照");
        addPhoto(form, form.findViewById(R.id.iv_head), false);
        save(form, "请上传手持身份证照");
        addPhoto(form, form.findViewById(R.id.iv_idcard_one), true);
        save(form, "请上传身份证正面照");
        addPhoto(form, form.findViewById(R.id.iv_idcard_two), false);
        save(form, "请上传身份证背面照");
        addPhoto(form, form.findViewById(R.id.iv_idcard_three), false);
        save(form, "请选择交通工具");
        click(form, R.id.rl_vehicle);
        Dialog tools = ShadowDialog.getLatestDialog();
        click(tools.findViewById(R.id.tt_car));
        click(tools.findViewById(R.id.button_ok));
        assertEquals("汽车", text(form, R.id.et_vehicle));
        // Clearing the contact shows that the contact checks come after the vehicle check.
        type(form, R.id.emergency_contact, "");
        save(form, "请输入紧急联系人姓名");
        type(form, R.id.emergency_contact, "李四");
        type(form, R.id.emergency_phone, "123");
        save(form, "请输入紧急联系人手机号");
        type(form, R.id.emergency_phone, "13511112222");
        // The city name is stored but not its code, so this check fails until the code is stored.
        save(form, "请选择城市");
        PreferenceUtil.putString("citycode", server.cityId("临沂"));
        click(form, R.id.btn_save);
        waitForToast("提交资料成功等待审核");
        assertTrue(form.isFinishing());
        // After a successful save the server holds the application as pending, status 21, with the
        // car stored as vehicle 2 and the photos uploaded under /uploads/.
        assertEquals(21, server.courierStatus(COURIER));
        assertEquals("2", server.user(COURIER).getJSONObject("application").getString("vehicle"));
        assertTrue(server.user(COURIER).getJSONObject("application").getString("IDcard_2").contains("/uploads/"));
        waitForText(start(CertificationMarkiActivity.class), R.id.tv_status, "审核中");
    }

    @Test
    public void grabListShowsFreeOrdersOfTheCityNearbyAndPages() throws Exception {
        // The device is placed 0.09 degrees of latitude south of each order's pickup point, about
        // 10 km, which is the distance the rows show.
        locateAt(35.0, 118.3);
        GrabOrderActivity grab = openGrabList();
        waitFor(visible(grab.findViewById(R.id.emptyView)));
        assertEquals("您附近暂时没有订单哦,要不换个地儿试试吧~", text(grab, R.id.empty_des));

        // One bargain order, then ten priced ones; the order taken by OTHER and the one created
        // for another city must not appear, leaving 11 rows.
        String bargain = order(false);
        for (int i = 0; i < 10; i++) {
            order(true);
        }
        server.addUser(OTHER, "123456");
        server.approveCourier(OTHER);
        server.grabOrder(order(true), OTHER);
        Map<String, Object> elsewhere = fields(true);
        elsewhere.put("createcity", server.cityId("济南"));
        server.addOrder(SENDER, elsewhere);

        final ListView list = (ListView) grab.findViewById(R.id.listview);
        pull(grab.findViewById(R.id.pull_to_refrsh), true);
        // The first page holds 10 of the 11 orders.
        waitFor(rows(list, 10));
        System.setProperty("brick.server", server.url() + "/down"); // the next page fails and is asked again
        pull(grab.findViewById(R.id.pull_to_refrsh), false);
        waitFor(visible(grab.findViewById(R.id.netErrorView)));
        System.setProperty("brick.server", server.url());
        // Row 0 is the list header, so row 1 is the first order.
        View row = row(list, 1);
        assertEquals("发货人: 王五", text(row, R.id.send_name));
        assertEquals("￥20.0元", text(row, R.id.send_price));
        assertEquals("10km", text(row, R.id.distance_send));
        assertEquals("立即取货", text(row, R.id.time));
        assertEquals("抢单", text(row, R.id.button));
        // Asking again for the page that failed now brings the 11th row, which is the bargain
        // order added first.
        pull(grab.findViewById(R.id.pull_to_refrsh), false);
        waitFor(rows(list, 11));
        View last = row(list, 11);
        assertEquals("议价", text(last, R.id.button));
        // A bargain row hides the price, and its button opens a chat with the sender's chat id,
        // brick followed by the phone.
        assertEquals(View.GONE, last.findViewById(R.id.send_price).getVisibility());
        click(last.findViewById(R.id.button));
        assertEquals("brick" + SENDER, next(ChatActivity.class).getIntent().getStringExtra("userId"));
        // A third pull-up finds nothing more to load.
        pull(grab.findViewById(R.id.pull_to_refrsh), false);
        waitForToast("无更多数据");

        list.performItemClick(null, 0, 0); // the header row opens nothing
        // Clicking the bargain row opens its detail with flag 1 and the bargain button.
        list.performItemClick(last, 11, 0);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        assertEquals(bargain, detail.getIntent().getStringExtra("id"));
        assertEquals(1, detail.getIntent().getIntExtra("flag", 0));
        waitForText(detail, R.id.detail_button, "议价");

        // An order with empty pickup coordinates still loads its detail and is offered for
        // grabbing.
        Map<String, Object> unplaced = fields(true);
        unplaced.put("send_ltd", "");
        unplaced.put("send_lgd", "");
        detail = start(OrderDetailActivity.class, new Intent().putExtra("id", server.addOrder(SENDER, unplaced)));
        waitForText(detail, R.id.detail_button, "抢单");
    }

    @Test
    public void grabIsRefusedToANonCourierWhenTakenAndOnOwnOrderThenGranted() throws Exception {
        // The assertions below show that row 2 holds ids[0] and row 1 holds ids[1].
        String[] ids = {order(true), order(true)};
        GrabOrderActivity grab = openGrabList();
        ListView list = (ListView) grab.findViewById(R.id.listview);
        waitFor(rows(list, 2));
        // The courier is not approved yet, so the grab fails.
        click(row(list, 2).findViewById(R.id.button));
        closeGrabDialog(R.drawable.grab_faild_ima);

        server.approveCourier(COURIER);
        server.addUser(OTHER, "123456");
        server.approveCourier(OTHER);
        // Now approved, the courier tries ids[0], which OTHER has just taken, and fails again.
        server.grabOrder(ids[0], OTHER);
        click(row(list, 2).findViewById(R.id.button));
        closeGrabDialog(R.drawable.grab_faild_ima);

        server.approveCourier(SENDER);
        // Acting as the approved sender, grabbing their own order fails and leaves it in state 0.
        PreferenceUtil.putString("token", server.newToken(SENDER));
        click(row(list, 1).findViewById(R.id.button));
        closeGrabDialog(R.drawable.grab_faild_ima);
        assertEquals(0, server.orderState(ids[1]));

        PreferenceUtil.putString("token", server.newToken(COURIER));
        // Earlier started activities are dropped, so the next one found is the one the successful
        // grab opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(row(list, 1).findViewById(R.id.button));
        closeGrabDialog(R.drawable.grab_success_ima);
        next(MyDeliverOrderActivity.class);
        assertEquals(1, server.orderState(ids[1]));
        // With one order taken by OTHER and the other by the courier, the list ends up empty.
        waitFor(visible(grab.findViewById(R.id.emptyView)));
    }

    @Test
    public void myDeliveryOrdersListsEachStateInItsTab() throws Exception {
        server.approveCourier(COURIER);
        // After the steps below, ids[0] is only grabbed, ids[1] picked up and ids[2] delivered, so
        // tab n shows exactly ids[n].
        String[] ids = {order(true), order(true), order(true)};
        for (String id : ids) {
            server.grabOrder(id, COURIER);
        }
        server.pickOrder(ids[1]);
        server.pickOrder(ids[2]);
        server.deliverOrder(ids[2]);
        MyDeliverOrderActivity mine = start(MyDeliverOrderActivity.class);
        ViewPager pager = ((TabFragmentViewPager) mine.findViewById(R.id.tab_viewpage)).getvPager();
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            ListView list = (ListView) page(pager, tab).findViewById(R.id.listview);
            waitFor(rows(list, 1));
            assertEquals(server.orderDetail(ids[tab]).getString("billnum"), text(row(list, 0), R.id.order_id));
        }
        // A newly grabbed order joins tab 0 and appears after a pull-down refresh; a pull-up then
        // finds no further page.
        server.grabOrder(order(true), COURIER);
        pager.setCurrentItem(0);
        View page = page(pager, 0);
        pull(page.findViewById(R.id.pull_to_refrsh), true);
        waitFor(rows((ListView) page.findViewById(R.id.listview), 2));
        pull(page.findViewById(R.id.pull_to_refrsh), false);
        waitForToast("无更多数据");

        // the first page failed; the next page, pulled up later, shows its orders
        for (int i = 0; i < 10; i++) {
            // Tab 0 now holds 12 grabbed orders, so with ten per page the second page holds the
            // last 2.
            server.grabOrder(order(true), COURIER);
        }
        System.setProperty("brick.server", server.url() + "/down");
        // A new delivery screen fails its first page because the server property points at /down.
        page = page(((TabFragmentViewPager) start(MyDeliverOrderActivity.class).findViewById(R.id.tab_viewpage)).getvPager(), 0);
        waitFor(visible(page.findViewById(R.id.netErrorView)));
        System.setProperty("brick.server", server.url());
        pull(page.findViewById(R.id.pull_to_refrsh), false);
        waitFor(rows((ListView) page.findViewById(R.id.listview), 2));
    }

    @Test
    public void pickupWithPhotosMovesTheOrderToDelivering() throws Exception {
        server.approveCourier(COURIER);
        String id = order(true);
        server.grabOrder(id, COURIER);
        // Tab 0 lists grabbed orders awaiting pickup; its row button opens the pickup screen.
        ListView list = (ListView) page(openDeliveries(0), 0).findViewById(R.id.listview);
        waitFor(rows(list, 1));
        click(row(list, 0).findViewById(R.id.button));
        PhotoReceiveActivity pick = next(PhotoReceiveActivity.class);
        waitForText(pick, R.id.order_phone, RECEIVER);
        assertEquals("2KG", text(pick, R.id.detail_weigth));
        click(pick, R.id.detail_button);
        waitForToast("请上传接货照片");
        AdapterView<?> grid = (AdapterView<?>) pick.findViewById(R.id.girdview);
        Uri gone = Uri.parse("content://media/external/images/media/9"); // the gallery has no row for it
        // Choosing the gallery from the first cell and answering with that uri makes the screen
        // toast that the image is not found.
        grid.performItemClick(null, 0, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img));
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("找不到该图片", ShadowToast.getTextOfLatestToast());
        // Three photos fill the grid; clicking position 3, the cell after them, toasts the limit
        // of three.
        addPhoto(pick, grid, false);
        addPhoto(pick, grid, true);
        addPhoto(pick, grid, false);
        grid.performItemClick(null, 3, 0);
        waitForToast("最多上传3张!");
        click(pick, R.id.detail_button);
        waitForToast("上传成功");
        // The pickup screen ends with result 400, and the server moves the order to state 2 with
        // all three photos.
        assertEquals(400, shadowOf(pick).getResultCode());
        assertEquals(2, server.orderState(id));
        assertEquals("2", server.orderDetail(id).getString("statue"));
        assertEquals(3, server.orderDetail(id).getJSONArray("pickimg").size());
    }

    @Test
    public void deliveryNeedsThePhotosAndTheReceiversSmsCodeAndPaysTheCourier() throws Exception {
        server.approveCourier(COURIER);
        String id = order(true);
        server.grabOrder(id, COURIER);
        // Once picked up, the order is listed in tab 1.
        server.pickOrder(id);
        ListView list = (ListView) page(openDeliveries(1), 1).findViewById(R.id.listview);
        waitFor(rows(list, 1));
        click(row(list, 0).findViewById(R.id.button));
        PhotoSendActivity send = next(PhotoSendActivity.class);
        waitForText(send, R.id.order_phone, RECEIVER);
        click(send, R.id.detail_button);
        waitForToast("请上传送达照片");
        addPhoto(send, (AdapterView<?>) send.findViewById(R.id.girdview), true);
        click(send, R.id.detail_button);
        // The intent is peeked before next() takes it, so the auth result can be handed to the
        // send screen later.
        Intent authIntent = shadowOf(send).peekNextStartedActivity();
        AuthCodeActivity auth = next(AuthCodeActivity.class);
        assertEquals(RECEIVER, auth.getIntent().getStringExtra("phone"));
        click(auth, R.id.detail_button);
        waitForToast("请输入验证码");
        click(auth, R.id.btn_getmsg);
        waitForToast("验证码已发送");
        // Types a code sure to differ from the real one: 111111 when the sent code is 000000,
        // otherwise 000000.
        type(auth, R.id.edit, "000000".equals(server.smsCode(RECEIVER)) ? "111111" : "000000");
        click(auth, R.id.detail_button);
        waitForToast("验证码错误");
        type(auth, R.id.edit, server.smsCode(RECEIVER));
        click(auth, R.id.detail_button);
        waitForToast("验证成功");
        // The auth screen ends with 400, which is then passed to the send screen through
        // receiveResult, as the framework would on return.
        assertEquals(400, shadowOf(auth).getResultCode());

        shadowOf(send).receiveResult(authIntent, 400, null);
        waitForToast("上传成功");
        // Delivery ends with result 800 and state 3; of the price of 20 the courier is credited
        // 18.00, with a record of fee 2.00 and reason 0.
        assertEquals(800, shadowOf(send).getResultCode());
        assertEquals(3, server.orderState(id));
        assertEquals("18.00", server.balance(COURIER));
        assertEquals("0", server.records(COURIER).get(0).getString("reason"));
        assertEquals("2.00", server.records(COURIER).get(0).getString("fee"));
    }

    @Test
    public void newOrderNotificationOpensTheOrderToGrab() throws Exception {
        server.approveCourier(COURIER);
        String id = order(true);
        // The splash screen is started with these preferences and an order id, as a notification
        // would open it.
        PreferenceUtil.putBoolean("isFirstOpen", false);
        PreferenceUtil.putString("pwd", "123456");
        start(SplashActivity.class, StartTest.launcher().putExtra("id", id));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The chat helper has a current user name once the splash login is done.
                return !DemoHelper.getInstance().getCurrentUsernName().isEmpty();
            }
        });
        // Advances the main looper two seconds so that the splash screen's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The main screen receives the order id and then opens the second order detail screen for
        // it.
        assertEquals(id, next(MainActivity.class).getIntent().getStringExtra("id"));
        OrderDetailTwoActivity detail = next(OrderDetailTwoActivity.class);
        waitForText(detail, R.id.detail_button, "抢单");
        assertEquals("发货人: 王五", text(detail, R.id.send_name));
        click(detail, R.id.detail_button);
        closeGrabDialog(R.drawable.grab_success_ima);
        assertTrue(detail.isFinishing());
        assertEquals(1, server.orderState(id));

        // An id the server does not know: after the toast, clicks on the map and on the button
        // start nothing.
        OrderDetailTwoActivity missing = start(OrderDetailTwoActivity.class, new Intent().putExtra("id", "0"));
        waitForToast("订单不存在");
        click(missing, R.id.location_map);
        click(missing, R.id.detail_button);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- helpers ----

    /** An order of the sender in the stored city, 10 km north of (35.0, 118.3); priced 20 or bargained. */
    private String order(boolean priced) {
        return server.addOrder(SENDER, fields(priced));
    }

    /**
     * Every order shares a pickup point 10 km from the located device, the receiver and a 2 kg
     * parcel; only the price is optional, and without it the order is a bargain order.
     */
    private Map<String, Object> fields(boolean priced) {
        Map<String, Object> f = new HashMap<String, Object>();
        f.put("createcity", server.cityId("临沂"));
        f.put("sendname", "王五");
        f.put("sendphone", SENDER);
        f.put("sendaddr", "兰山区沂州路北段");
        f.put("send_ltd", "35.09");
        f.put("send_lgd", "118.3");
        f.put("receivename", "赵六");
        f.put("receivephone", RECEIVER);
        f.put("receiveaddr", "兰山区解放路27号");
        f.put("receive_ltd", "35.056");
        f.put("receive_lgd", "118.348");
        f.put("goodsname", "文件");
        f.put("goodstype", "文件");
        f.put("goodsweight", "2");
        f.put("goodssize_x", "30");
        f.put("goodssize_y", "20");
        f.put("goodssize_z", "10");
        f.put("picktime", "0");
        f.put("notes", "轻放");
        f.put("vehicle", "0");
        if (priced) {
            f.put("price", "20");
        }
        return f;
    }

    private GrabOrderActivity openGrabList() {
        // The grab list is reached through the main screen's bottom button.
        click(start(MainActivity.class), R.id.bottom_btn_qd);
        return next(GrabOrderActivity.class);
    }

    /**
     * Starts a new delivery screen and switches its pager to the given tab.
     */
    private ViewPager openDeliveries(int tab) {
        ViewPager pager = ((TabFragmentViewPager) start(MyDeliverOrderActivity.class).findViewById(R.id.tab_viewpage)).getvPager();
        pager.setCurrentItem(tab);
        return pager;
    }

    private static View page(ViewPager pager, int tab) {
        // Asks the pager's adapter for the fragment at that tab and returns the fragment's view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }


    /**
     * Presses save and waits for the given toast, which names the first field that fails.
     */
    private static void save(Activity form, String toast) throws Exception {
        click(form, R.id.btn_save);
        waitForToast(toast);
    }

    /** Picks a photo from the gallery or the camera (answered with a PNG made here), then saves it in the crop screen. */
    private static void addPhoto(Activity a, View cell, boolean camera) throws Exception {
        // In a grid the click goes to the last cell, position count minus 1, which comes after any
        // photos already added.
        if (cell instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) cell;
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        } else {
            click(cell);
        }
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser dialog offers either the camera or the gallery.
        click(chooser.findViewById(camera ? R.id.gl_choose_phone : R.id.gl_choose_img));
        Intent pick = shadowOf(a).getNextStartedActivity();
        File png;
        Intent data = null;
        if (camera) {
            // For the camera the PNG goes to the file the app named in EXTRA_OUTPUT, and the
            // result carries no data.
            png = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        } else {
            // For the gallery the PNG is a temp file returned as the result's data uri.
            png = File.createTempFile("photo", ".png");
            data = new Intent().setData(Uri.fromFile(png));
        }
        // Creates the folder of the camera file, which may not exist yet.
        png.getParentFile().mkdirs();
        // A blank 40 by 30 RGB image is enough to be a decodable photo.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
        Intent cropIntent = shadowOf(a).getNextStartedActivity();
        // The crop screen must be given the path of the photo just written.
        assertEquals(png.getAbsolutePath(), cropIntent.getStringExtra("path"));
        CropImageActivity crop = start(CropImageActivity.class, cropIntent);
        click(crop, R.id.rotaing_save);
        // The crop screen's own result is passed back to the form, as the framework would on
        // return.
        shadowOf(a).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static void closeGrabDialog(int picture) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until a grab result dialog is showing; the state image tells it apart from
                // other dialogs.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.state_img) != null;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        // Compares the image's resource id with the expected success or failure picture.
        assertEquals(picture, shadowOf(((ImageView) d.findViewById(R.id.state_img)).getDrawable()).getCreatedFromResId());
        click(d.findViewById(R.id.close));
        // Forgetting the dialogs makes the next call wait for a new dialog instead of finding this
        // one.
        ShadowDialog.reset();
    }

    /**
     * Waits until no request is loading and the last refresh has closed (a pull is ignored before),
     * scrolls the list to its top or bottom, then pulls down (refresh) or up (next page).
     */
    private static void pull(final View v, boolean down) throws Exception {
        waitFor(() -> v.getScrollY() == 0 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        ListView list = (ListView) v.findViewById(R.id.listview);
        // Scrolling to the first or last row puts the list at the end the pull starts from.
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // All four events share one time stamp, read after the looper has idled.
        long t = SystemClock.uptimeMillis();
        // Down drags from y 300 to 700 and up from 300 to -100, 400 pixels each way; each gesture
        // is a press, two moves and a release at x 100.
        int[] ys = down ? new int[]{300, 340, 700, 700} : new int[]{300, 260, -100, -100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Counts data rows only: header views are subtracted from the adapter count, so the grab
     * list's header is not counted.
     */
    private static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() == n;
            }
        };
    }

    private static Callable<Boolean> visible(final View v) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return v.getVisibility() == View.VISIBLE;
            }
        };
    }

    /**
     * Polls until the TextView with that id shows exactly the expected text.
     */
    private static void waitForText(final Activity a, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(a, id));
            }
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
