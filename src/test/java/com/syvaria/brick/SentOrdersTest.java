/*
 * Drives the sender's order-list screen end to end against the stub server: each test logs in as
 * SENDER, seeds orders through `server` with `order`, opens MyFaHuoDanActivity and then checks
 * rows, dialogs, toasts, started screens and the server's stored data. The helpers reach into the
 * screen's ViewPager by page index (WEI, YI, DAI, WAN are positions 0 to 3), and every list
 * position is shifted by one for the pull header. Row text is read through the adapter while
 * clicks go to live child views, so rows can be checked even when off screen. Calls must follow
 * the app's own order: log in, seed, start, then wait for rows before touching them.
 */
package com.syvaria.brick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvaria.brick.activity.DeliverInformationActivity;
import com.syvaria.brick.activity.EvaluateActivity;
import com.syvaria.brick.activity.MainActivity;
import com.syvaria.brick.activity.MyFaHuoDanActivity;
import com.syvaria.brick.activity.OrderDetailActivity;
import com.syvaria.brick.activity.ReportActivity;
import com.syvaria.brick.dialog.MapsDialog;
import com.syvaria.brick.photochose.CropImageActivity;
import com.syvaria.brick.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的发货单: the four lists by the order's state, tip, cancel, courier info and report, evaluation, finished detail. */
public class SentOrdersTest extends BrickTest {
    /**
     * Both numbers are used as account ids and as display names, so courier rows show COURIER
     * twice (name and phone).
     */
    private static final String SENDER = "13800000001", COURIER = "13900000002";
    private static final int WEI = 0, YI = 1, DAI = 2, WAN = 3;

    /**
     * Each seeded state should land on exactly one tab: states 0 on the first page, 1 and 2 on the
     * second, 3 on the third, and an appraised 3 on the fourth.
     */
    @Test
    public void fourTabsListTheServersOrdersByState() throws Exception {
        login(SENDER);
        courier();
        order("文件", "20", 0);
        order("鲜花", null, 0);
        order("蛋糕", "30", 1);
        order("水果", "25", 2);
        order("书", "15", 3);
        // Appraising the delivered order is what moves it from the third page to the fourth, so
        // the plain "书" order stays on the third.
        server.appraiseOrder(order("衣服", "10", 3), 5, "好");

        MainActivity main = start(MainActivity.class);
        click(main, R.id.bottom_ll_mine);
        click(main, R.id.ll_myfhd);
        MyFaHuoDanActivity a = next(MyFaHuoDanActivity.class);
        rows(a, WEI, 2);
        // The later-created "鲜花" comes first, so the list is newest first; its price was left out
        // in `order`, and the price field reads 议价.
        assertEquals("鲜花 议价 临沂站 临沂大学", rowText(a, WEI, 0, R.id.item_wodefahuodan_weibeijiedan_goodsname,
                R.id.item_wodefahuodan_weibeijiedan_goodsprice, R.id.item_wodefahuodan_weibeijiedan_start, R.id.item_wodefahuodan_weibeijiedan_end));
        // The picktime of "0" sent by `order` is what shows as 立即取货.
        assertEquals("文件 ¥20.0元 取货时间：立即取货", rowText(a, WEI, 1, R.id.item_wodefahuodan_weibeijiedan_goodsname,
                R.id.item_wodefahuodan_weibeijiedan_goodsprice, R.id.item_wodefahuodan_weibeijiedan_quhuoshijian));
        assertTrue(rowText(a, WEI, 1, R.id.item_wodefahuodan_weibeijiedan_fabushijian).startsWith("发布时间：20"));
        // The map button of a row opens a MapsDialog, which is dismissed so later clicks reach the
        // screen.
        click(row(a, WEI, 1).findViewById(R.id.item_map));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MapsDialog);
        ShadowDialog.getLatestDialog().dismiss();

        tab(a, "已被接单");
        rows(a, YI, 2);
        assertEquals("水果 ¥25.0元 " + COURIER + " " + COURIER, rowText(a, YI, 0, R.id.item_wodefahuodan_yijiedan_goodsname,
                R.id.item_wodefahuodan_yijiedan_goodsprice, R.id.item_wodefahuodan_yijiedan_name, R.id.item_wodefahuodan_yijiedan__phone));
        // progress by statue: picked up (2) → step 3 current; taken (1) → step 1 current
        assertEquals(2, level(row(a, YI, 0), R.id.small_point3));
        // Row 1 of this page is "蛋糕", the state-1 order.
        assertEquals(0, level(row(a, YI, 1), R.id.small_point3));
        assertEquals(2, level(row(a, YI, 1), R.id.small_point1));

        tab(a, "待评价");
        rows(a, DAI, 1);
        assertEquals("书 ¥15.0元", rowText(a, DAI, 0, R.id.item_wodefahuodan_daipingjia_goodsname, R.id.item_wodefahuodan_daipingjia_goodsprice));
        assertTrue(rowText(a, DAI, 0, R.id.item_wodefahuodan_daipingjia_jiedanshijian).startsWith("接单时间:20"));

        tab(a, "已完成");
        rows(a, WAN, 1);
        assertEquals("衣服 ¥10.0元", rowText(a, WAN, 0, R.id.item_wodefahuodan_weibeijiedan_goodsname, R.id.item_wodefahuodan_weibeijiedan_goodsprice));

        // the system recreates the screen (rotation) with its pages
        MyFaHuoDanActivity again = Robolectric.buildActivity(MyFaHuoDanActivity.class).setup().recreate().get();
        // The recreated screen must rebuild its pager fragments and load the first page again,
        // still holding both free orders.
        rows(again, WEI, 2);
    }

    @Test
    public void listsPageByPullingAndShowTheEmptyAndNetworkErrorViews() throws Exception {
        login(SENDER);
        final MyFaHuoDanActivity a = start(MyFaHuoDanActivity.class);
        // With no orders yet, the first page shows its empty view.
        waitFor(() -> page(a, WEI).findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);

        // Eleven orders are one more than the first load returns (10 rows below), so a second page
        // is needed.
        for (int i = 1; i <= 11; i++) {
            order("件" + i, "10", 0);
        }
        pull(a, WEI, 400);
        rows(a, WEI, 10);
        assertEquals(View.GONE, page(a, WEI).findViewById(R.id.emptyView).getVisibility());
        // Adapter position 10 is the last of 11 (header plus 10 rows), so the list sits at its
        // bottom and the upward drag asks for more.
        list(a, WEI).setSelection(10);
        pull(a, WEI, -400);
        rows(a, WEI, 11);
        // Index 10 is "件1", the first created, which agrees with newest-first paging.
        assertEquals("件1", rowText(a, WEI, 10, R.id.item_wodefahuodan_weibeijiedan_goodsname));
        list(a, WEI).setSelection(11);
        pull(a, WEI, -400);
        waitForToast("无更多数据");
        // 12 is the header plus 11 orders: the empty extra page adds no rows.
        assertEquals(12, list(a, WEI).getAdapter().getCount());

        System.setProperty("brick.server", server.url() + "/down"); // every request now fails (404)
        list(a, WEI).setSelection(0);
        pull(a, WEI, 400);
        waitFor(() -> page(a, WEI).findViewById(R.id.netErrorView).getVisibility() == View.VISIBLE);
        // The list is hidden with INVISIBLE, not GONE, while the error view covers it.
        assertEquals(View.INVISIBLE, list(a, WEI).getVisibility());
        // The server URL is restored before the retry click, or the retry would fail the same way.
        System.setProperty("brick.server", server.url());
        click(page(a, WEI).findViewById(R.id.netErrorView));
        rows(a, WEI, 10);
        assertEquals(View.VISIBLE, list(a, WEI).getVisibility());
        assertEquals(View.GONE, page(a, WEI).findViewById(R.id.netErrorView).getVisibility());
    }

    @Test
    public void tipIsPaidThroughWeChatThenAddedToThePrice() throws Exception {
        login(SENDER);
        String billid = order("文件", "20", 0);
        MyFaHuoDanActivity a = start(MyFaHuoDanActivity.class);
        rows(a, WEI, 1);

        // WeChat not installed: the tip is not paid, the price stays
        Dialog dialog = tipDialog(a);
        // The dialog shows the order's price as it stands before any tip.
        assertEquals("当前金额：¥20.0元", text(dialog, R.id.dialog_jiajia_dangqianjine));
        ((TextView) dialog.findViewById(R.id.dialog_jiajia_et_shuru)).setText("8");
        click(dialog.findViewById(R.id.dialog_confirm));
        waitForToast("请安装新版微信");
        assertFalse(dialog.isShowing());
        // With the payment never made, the server still holds an empty add_price.
        assertEquals("", server.orderDetail(billid).getString("add_price"));
        // another app's pay result is not taken for WeChat's
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0)
                .sendBroadcast(new Intent("com.syvaria.brick.pay.success").putExtra("errCode", 0));

        // WeChat answers paid: the payment is marked paid (the provider's notify), WeChat returns to the app
        WXAPIFactory.installed = true;
        WXAPIFactory.payErrCode = 0;
        dialog = tipDialog(a);
        // Option jiajia_rb2 gives the tip here: the price goes from 20 to 30 and add_price becomes
        // "10.00", so this option is worth 10.
        click(dialog.findViewById(R.id.jiajia_rb2));
        click(dialog.findViewById(R.id.dialog_confirm));
        // The app has to start its next screen before the payment is looked up, because
        // `lastPayment` needs the payment the click created.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The payment is marked paid before WXPayEntryActivity is started, so the screen started
        // next sees a paid tip.
        server.markPaid(server.lastPayment(SENDER));
        next(WXPayEntryActivity.class);
        waitForToast("加价成功");
        // The row text is re-read until the refreshed list shows 20 plus the 10 tip.
        waitFor(() -> "¥30.0元".equals(rowText(a, WEI, 0, R.id.item_wodefahuodan_weibeijiedan_goodsprice)));
        assertEquals("10.00", server.orderDetail(billid).getString("add_price"));
        assertFalse(ShadowToast.showedToast("加价金额未支付"));
    }

    @Test
    public void cancellingAPaidOrderRefundsItToTheBalance() throws Exception {
        login(SENDER);
        String billid = order("文件", "20", 0);
        final MyFaHuoDanActivity a = start(MyFaHuoDanActivity.class);
        rows(a, WEI, 1);
        // Cancel is offered on a free order; it asks for confirmation in a dialog before anything
        // is sent.
        click(row(a, WEI, 0).findViewById(R.id.item_wodefahuodan_weibeijiedan_quxiaodingdan));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定取消该订单？", text(confirm, R.id.dialog_content));
        click(confirm.findViewById(R.id.dialog_confirm));
        waitForToast("订单已取消，运费已退回余额");
        waitFor(() -> page(a, WEI).findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        // A cancelled order gets state -1 on the server.
        assertEquals(-1, server.orderState(billid));
        // The balance of "20.00" is the freight of 20 returned; the newest record (index 0)
        // carries reason 4.
        assertEquals("20.00", server.balance(SENDER));
        assertEquals(4, server.records(SENDER).get(0).getIntValue("reason"));
    }

    @Test
    public void courierOfAnAcceptedOrderCanBeCalledSeenAndReported() throws Exception {
        login(SENDER);
        courier();
        // The appraised, delivered order gives the courier one finished delivery and a 4-star
        // rating, which the info screen shows below.
        server.appraiseOrder(order("书", "15", 3), 4, "不错");
        // This taken order is the only row on the second page, since the delivered one sits
        // elsewhere.
        order("蛋糕", "30", 1);
        MyFaHuoDanActivity a = start(MyFaHuoDanActivity.class);
        tab(a, "已被接单");
        rows(a, YI, 1);

        click(row(a, YI, 0).findViewById(R.id.item_wodefahuodan_yijiedan__phone));
        // The dial intent is taken off the queue here, so `next` below finds the detail screen and
        // not the dialer.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + COURIER, dial.getDataString());
        click(row(a, YI, 0));
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        // A taken order opens its detail with flag 3, and that detail hides the courier section.
        assertEquals(3, detail.getIntent().getIntExtra("flag", 0));
        assertEquals(View.GONE, detail.findViewById(R.id.llt_peisong).getVisibility());

        click(row(a, YI, 0).findViewById(R.id.item_wodefahuodan_yijiedan_iv));
        final DeliverInformationActivity info = next(DeliverInformationActivity.class);
        waitFor(() -> text(info, R.id.deliver_information_tv_phone).equals(COURIER));
        assertEquals(COURIER, text(info, R.id.deliver_information_tv_name));
        assertEquals(4f, ((RatingBar) info.findViewById(R.id.deliver_information_rb)).getRating(), 0f);
        // Counts read 1 finished, 0 broken and 0 reported, matching the single appraised order.
        assertEquals("1次 0次 0次", text(info, R.id.deliver_information_et_times) + " "
                + text(info, R.id.deliver_information_et_times_weiyue) + " " + text(info, R.id.deliver_information_et_times_beijubao));

        click(info, R.id.deliver_information_btn);
        ReportActivity report = next(ReportActivity.class);
        // An empty report is refused first; a reason (rb_3) and text are then filled in before the
        // second try.
        click(report, R.id.report_btn);
        waitForToast("请输入举报详细内容");
        click(report, R.id.rb_3);
        type(report, R.id.report_et_content, "箱子丢了");
        click(report, R.id.report_btn);
        waitForToast("举报成功，我们会尽快处理");
        assertTrue(report.isFinishing());
        // A successful report raises the courier's report count on the server to 1.
        assertEquals(1, server.user(COURIER).getIntValue("reports"));
    }

    @Test
    public void evaluationWithAPhotoFinishesTheOrder() throws Exception {
        login(SENDER);
        courier();
        String billid = order("书", "15", 3);
        MyFaHuoDanActivity a = start(MyFaHuoDanActivity.class);
        tab(a, "待评价");
        rows(a, DAI, 1);
        click(row(a, DAI, 0).findViewById(R.id.item_wodefahuodan_weibeijiedan_pingjia));
        EvaluateActivity evaluate = next(EvaluateActivity.class);

        // Checks run in a fixed order: text first, then the star rating, so each missing field
        // gets its own toast.
        click(evaluate, R.id.fabiaopingjia_btn);
        waitForToast("请输入评价内容");
        type(evaluate, R.id.evaluate_et_content, "送得很快");
        click(evaluate, R.id.fabiaopingjia_btn);
        waitForToast("请选择评价星级");

        // the last grid cell adds a photo: gallery → crop → back into the grid
        GridView grid = (GridView) evaluate.findViewById(R.id.girdview);
        // At first the grid holds one cell, the add-photo cell; after a photo it holds two.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img));
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "goods.png");
        // A real 40x30 PNG is written so the crop screen has an image file to load.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The gallery result comes back with a file Uri, which the screen turns into the path
        // handed to the crop screen.
        shadowOf(evaluate).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CropImageActivity crop = next(CropImageActivity.class);
        assertEquals(photo.getAbsolutePath(), crop.getIntent().getStringExtra("path"));
        click(crop, R.id.rotaing_save);
        // The crop screen was built on its own, so its result code and intent are handed to
        // evaluate by hand.
        shadowOf(evaluate).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());

        ((RatingBar) evaluate.findViewById(R.id.evaluate_rb)).setRating(4);
        click(evaluate, R.id.fabiaopingjia_btn);
        waitForToast("评价成功");
        // Result code 900 tells the list screen that an evaluation was saved.
        assertEquals(900, shadowOf(evaluate).getResultCode());
        assertTrue(evaluate.isFinishing());
        assertEquals(4, server.orderState(billid));
        assertEquals("送得很快", server.orderDetail(billid).getString("appraise"));
        // The star value is stored as text, so a rating of 4 reads "4.0".
        assertEquals("4.0", server.orderDetail(billid).getString("appraise_star"));
        assertEquals(1, server.orderDetail(billid).getJSONArray("appraiseimg").size());

        // Handing 900 back to the list screen refreshes it: the order leaves the third page and
        // appears on the fourth.
        shadowOf(a).receiveResult(evaluate.getIntent(), 900, null);
        rows(a, DAI, 0);
        rows(a, WAN, 1);
    }

    @Test
    public void finishedOrderDetailShowsTheCourierAndTheRating() throws Exception {
        login(SENDER);
        courier();
        server.appraiseOrder(order("衣服", "10", 3), 5, "非常好");
        MyFaHuoDanActivity a = start(MyFaHuoDanActivity.class);
        tab(a, "已完成");
        rows(a, WAN, 1);
        click(row(a, WAN, 0));
        final OrderDetailActivity detail = next(OrderDetailActivity.class);
        // A finished order opens its detail with flag 5, which shows the courier section and the
        // rating.
        assertEquals(5, detail.getIntent().getIntExtra("flag", 0));
        waitFor(() -> text(detail, R.id.tv_peisong_name).equals("配送员：" + COURIER));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llt_peisong).getVisibility());
        assertEquals("非常好", text(detail, R.id.tv_pingjia));
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.rb_pingjia)).getRating(), 0f);
    }

    /**
     * The courier account must exist and be approved before `order` can let it grab orders.
     */
    private void courier() {
        server.addUser(COURIER, "123456");
        server.approveCourier(COURIER);
    }

    /** An order of the sender, then moved on by the courier: 0 free, 1 taken, 2 picked up, 3 delivered. */
    private String order(String goods, String price, int state) {
        // Every order has the same city, addresses and coordinates, so row texts differ only in
        // goods, price and time.
        Map<String, Object> f = new HashMap<String, Object>();
        f.put("createcity", server.cityId("临沂"));
        f.put("sendaddr", "临沂站");
        f.put("send_ltd", 35.1);
        f.put("send_lgd", 118.3);
        f.put("receiveaddr", "临沂大学");
        f.put("receive_ltd", 35.2);
        f.put("receive_lgd", 118.4);
        f.put("goodsname", goods);
        f.put("picktime", "0");
        if (price != null) {
            f.put("price", price);
        }
        String billid = server.addOrder(SENDER, f);
        // The steps add up: state 3 grabs, picks up and delivers, in that order.
        if (state >= 1) {
            server.grabOrder(billid, COURIER);
        }
        if (state >= 2) {
            server.pickOrder(billid);
        }
        if (state >= 3) {
            server.deliverOrder(billid);
        }
        return billid;
    }

    private static View page(MyFaHuoDanActivity a, int page) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; the pager
        // must already have added this page, or f is null and getView throws.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tab_view_page + ":" + page);
        return f.getView();
    }

    private static ListView list(MyFaHuoDanActivity a, int page) {
        return (ListView) page(a, page).findViewById(R.id.listview);
    }

    /** Waits until the page's list holds n orders (its first row is the pull header). */
    private static void rows(final MyFaHuoDanActivity a, final int page, final int n) throws Exception {
        waitFor(() -> list(a, page).getAdapter().getCount() == n + 1
                && page(a, page).findViewById(R.id.layout_dialog_loading_ll).getVisibility() == View.GONE);
    }

    private static View row(MyFaHuoDanActivity a, int page, int i) {
        ListView lv = list(a, page);
        // Positions are i + 1 because of the header, and only visible positions have child views;
        // for example, with i = 10 and first visible 5, the child taken is index 6.
        if (i + 1 < lv.getFirstVisiblePosition() || i + 1 > lv.getLastVisiblePosition()) {
            lv.setSelection(i + 1); // scrolls the row into view
            shadowOf(Looper.getMainLooper()).idle();
        }
        return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
    }

    /** The texts of the page's i-th order as its adapter shows them now. */
    private static String rowText(MyFaHuoDanActivity a, int page, int i, int... ids) {
        ListView lv = list(a, page);
        // A fresh row is built from the adapter (no recycled view), so the text can be read even
        // when the row is off screen.
        View row = lv.getAdapter().getView(i + 1, null, lv);
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // Texts are joined with single spaces, with none before the first.
            b.append(b.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return b.toString();
    }

    private static int level(View row, int id) {
        return ((ImageView) row.findViewById(id)).getDrawable().getLevel();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * findViewsWithText matches any view whose text contains the title, ignoring case; the first
     * match is clicked, and no match throws.
     */
    private static void tab(MyFaHuoDanActivity a, String title) {
        ArrayList<View> found = new ArrayList<View>();
        a.findViewById(R.id.tab_viewpage).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
    }

    private static Dialog tipDialog(MyFaHuoDanActivity a) {
        // The tip button is on the first free order, and the dialog it opens is returned through
        // ShadowDialog.
        click(row(a, WEI, 0).findViewById(R.id.item_wodefahuodan_weibeijiedan_jiajia));
        return ShadowDialog.getLatestDialog();
    }

    /** Drags the page's list down (dy > 0) or up (dy < 0) and lets go, as a finger would. */
    private static void pull(MyFaHuoDanActivity a, int page, int dy) {
        // Idling first lets pending layout finish so the drag starts on laid-out views.
        shadowOf(Looper.getMainLooper()).idle();
        View v = page(a, page).findViewById(R.id.pull_to_refrsh);
        long t = SystemClock.uptimeMillis();
        // For dy = 400 the finger goes 200, 300, 600; the fourth event, the release, reuses 600
        // through Math.min.
        int[] ys = {200, 200 + dy / 4, 200 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Each event uses t as both down and event time, at x = 100.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[Math.min(i, 2)], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
