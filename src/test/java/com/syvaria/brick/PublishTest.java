/*
 * Tests the publishing of a delivery order. IWantToSendActivity collects addresses, pick-up time,
 * weight, vehicle and fee. FaBuXiangQingActivity collects the people and the goods, takes payment,
 * and the server must then hold the order. Each started screen is taken with next(), acted on,
 * then closed with back(), which hands its result to the screen that opened it, so back() calls
 * must follow the order in which the screens were opened. Priced orders are paid from the balance
 * through a password dialog, or by Alipay or WeChat, whose answers are set through static fields
 * and settled with server.markPaid. PhoneContacts supplies the contacts that InviteActivity lists.
 */
package com.syvaria.brick;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.syvaria.brick.activity.FaBuXiangQingActivity;
import com.syvaria.brick.activity.IWantToSendActivity;
import com.syvaria.brick.activity.InviteActivity;
import com.syvaria.brick.activity.LocationMapsActivity;
import com.syvaria.brick.activity.MainActivity;
import com.syvaria.brick.activity.SelectAdressActivity;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends BrickTest {
    private static final String PHONE = "13800000001";

    @Test
    public void bargainedOrderIsReleasedAtOnce() throws Exception {
        login(PHONE);
        locateAt(35.0935, 118.3050); // 临沂站
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.fragment_home).findViewById(R.id.ll_fahuo));
        IWantToSendActivity send = next(IWantToSendActivity.class);
        // The send screen shows the city found from the location fix in its top-right corner.
        assertEquals("临沂", text(send, R.id.topbar_tv_right));

        // The shown address is the place name, its area in brackets, then the detail typed on the
        // map.
        pickBySearch(send, R.id.iwanttosend_rl_sendaddress, "临沂站", "3号门");
        assertEquals("临沂站(兰山区沂州路北段)3号门", text(send, R.id.iwanttosend_tv_sendaddress));
        SelectAdressActivity select = pickBySearch(send, R.id.iwanttosend_rl_receiveaddress, "人民医院", "急诊楼");
        assertEquals(1, ((ListView) select.findViewById(R.id.pb_listvew1)).getAdapter().getCount()); // 临沂站 in the history
        assertEquals("13.0元", text(send, R.id.tv_suggestion_money)); // 5.7 km, 5 kg

        click(send, R.id.iwanttosend_rl_pickuptime);
        // The time dialog holds three list columns in view-tree order: day, hour, minute. The
        // first Button found in the dialog confirms it.
        List<View> columns = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf((ListView) columns.get(0)).performItemClick(1); // 明天
        shadowOf((ListView) columns.get(1)).performItemClick(10); // 10:00
        shadowOf((ListView) columns.get(2)).performItemClick(2); // 30
        click(views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).get(0));
        assertEquals("明天 10时 30分", text(send, R.id.iwanttosend_tv_pickuptime));
        click(send, R.id.iwanttosend_iv_goodsweightup);
        // One tap on weight-up raises the suggested fee from 13.0 to 18.0 and the weight to the
        // 10.0 the order stores.
        assertEquals("18.0元", text(send, R.id.tv_suggestion_money));
        // The second option in the vehicle dialog is 电动车, which the order stores as vehicle 2.
        click(send, R.id.iwanttosend_rl_sendtype);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.quhuofangshi_rb2)).setChecked(true);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.quhuofangshi_confirm));
        assertEquals("电动车", text(send, R.id.iwanttosend_tv_sendtype));
        ((RadioButton) send.findViewById(R.id.iwanttosend_rb_yijia)).setChecked(true);
        ((CheckBox) send.findViewById(R.id.iwanttosend_iv_tongyitiaokuan)).setChecked(true);
        // Bargain is chosen and the terms are accepted, so publish passes every check and opens
        // the details screen.
        click(send, R.id.iwanttosend_btn_lijifabu);

        FaBuXiangQingActivity details = next(FaBuXiangQingActivity.class);
        // A bargained order has no price, so the pay options are hidden and the order publishes
        // without a payment.
        assertEquals("议价", text(details, R.id.fabuxinxi_tv_money));
        assertEquals(View.GONE, details.findViewById(R.id.ll_payway).getVisibility());
        // Registers PhoneContacts under the contacts authority, so InviteActivity's query is
        // answered by its two rows.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        click(details, R.id.fabuxinxi_iv_lianxinren);
        InviteActivity invite = next(InviteActivity.class);
        ListView people = (ListView) invite.findViewById(R.id.pb_listvew);
        assertEquals(2, people.getAdapter().getCount());
        // Typing zhang leaves one of the two contacts, the row then picked.
        type(invite, R.id.pb_search_edit, "zhang");
        assertEquals(1, people.getAdapter().getCount());
        shadowOf(people).performItemClick(0);
        back(invite, details);
        assertEquals("张三", text(details, R.id.fabuxinxi_et_fajianren));
        // The number is filled in without its +86 prefix: +8613912345678 becomes 13912345678.
        assertEquals("13912345678", text(details, R.id.fabuxinxi_et_fajianren_lianxidianhua));
        type(details, R.id.fabuxinxi_et_shoujianren, "王五");
        type(details, R.id.fabuxinxi_et_shoujianren_lianxidianhua, "13600002222");
        click(details, R.id.fabuxinxi_rl_wupinzhonglei);
        // tv2 in the goods dialog is the entry the order stores as 生鲜果蔬.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv2));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.wupinzhonglei_confirm));
        type(details, R.id.fabuxinxi_et_wupinmingcheng, "苹果");
        confirm(details);
        // Publishing answers in the background; the details screen finishes after the server
        // replies, and its result then finishes the send screen.
        waitFor(details::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        back(details, send);
        assertTrue(send.isFinishing());

        // On the server, the order has state 0, is_yijia 1 and an empty price, because it was
        // bargained.
        JSONObject order = server.orderDetail(server.lastOrder(PHONE));
        assertEquals(0, server.orderState(server.lastOrder(PHONE))); // 未被接单
        assertEquals("1", order.getString("is_yijia"));
        assertEquals("", order.getString("price"));
        assertEquals("张三", order.getString("sendname"));
        assertEquals("生鲜果蔬", order.getString("goodstype"));
        assertEquals("10.0", order.getString("goodsweight"));
        assertEquals(2, order.getIntValue("vehicle"));
        // picktime is stored in seconds: tomorrow at 10:30:00 in local time. MILLISECOND is not
        // cleared, but it is below 1000, so dividing by 1000 drops it.
        Calendar pick = Calendar.getInstance();
        pick.add(Calendar.DAY_OF_MONTH, 1);
        pick.set(Calendar.HOUR_OF_DAY, 10);
        pick.set(Calendar.MINUTE, 30);
        pick.set(Calendar.SECOND, 0);
        assertEquals(String.valueOf(pick.getTimeInMillis() / 1000), order.getString("picktime"));
    }

    @Test
    public void pricedOrderIsPaidFromTheBalanceThenReleased() throws Exception {
        login(PHONE);
        server.addBalance(PHONE, "50");
        server.setPayPassword(PHONE, "666666");
        locateAt(35.0935, 118.3050);
        IWantToSendActivity send = start(IWantToSendActivity.class);

        click(send, R.id.iwanttosend_rl_sendaddress);
        SelectAdressActivity select = next(SelectAdressActivity.class);
        // The address screen needs the next location fix before it can name the place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the next fix names the place
        assertEquals("临沂兰山区沂州路北段", text(select, R.id.contacts_place));
        // Tapping the current-location row opens the map for the located place, and 2楼 is appended
        // as the detail.
        click(select, R.id.ll_nowlocation);
        confirmOnMap(select, "2楼");
        back(select, send);
        pickBySearch(send, R.id.iwanttosend_rl_receiveaddress, "人民医院", "急诊楼");
        assertEquals("13.0元", text(send, R.id.tv_suggestion_money));
        click(send, R.id.iwanttosend_rl_pickuptime);
        // Confirming the time dialog without touching it gives 立即取货, stored on the server as
        // picktime 0.
        click(views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).get(0));
        assertEquals("立即取货", text(send, R.id.iwanttosend_tv_pickuptime));
        // A typed fee of 20 makes this a priced order that must be paid before release.
        type(send, R.id.iwanttosend_et_sendfee, "20");
        ((CheckBox) send.findViewById(R.id.iwanttosend_iv_tongyitiaokuan)).setChecked(true);
        click(send, R.id.iwanttosend_btn_lijifabu);

        FaBuXiangQingActivity details = fill(next(FaBuXiangQingActivity.class));
        assertEquals("20元", text(details, R.id.fabuxinxi_tv_money));
        assertEquals("提交订单", text(details, R.id.abuxinxi_btn_quedingfabu));
        waitFor(() -> text(details, R.id.tv_balance).equals("¥50.00元"));
        // pay3 is the balance way, so confirm returns the password dialog.
        click(details, R.id.iwanttosend_rl_pay3);
        Dialog pay = confirm(details);
        // A wrong password is refused in the background while the dialog stays open, so the right
        // one goes into the same dialog.
        type(pay, "000000");
        waitForToast("支付密码错误");
        type(pay, "666666");
        waitFor(details::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        back(details, send);
        assertTrue(send.isFinishing());

        // The balance is 50 − 20 = 30.00, the newest record carries reason 1 for the fee, and the
        // order keeps price 20.00 and the located address followed by 2楼.
        assertEquals("30.00", server.balance(PHONE));
        JSONObject record = server.records(PHONE).get(0);
        assertEquals("1", record.getString("reason"));
        JSONObject order = server.orderDetail(server.lastOrder(PHONE));
        assertEquals("20.00", order.getString("price"));
        assertEquals("0", order.getString("picktime"));
        assertEquals("临沂兰山区沂州路北段2楼", order.getString("sendaddr"));
    }

    @Test
    public void alipayAnswersCancelledThenPaid() throws Exception {
        FaBuXiangQingActivity details = pricedDetails();
        click(details, R.id.iwanttosend_rl_pay1);
        confirm(details);
        // With PayTask.resultStatus as it stands at this point, the Alipay attempt ends in 支付失败
        // and no order is created.
        waitForToast("支付失败");
        assertNull(server.lastOrder(PHONE));

        PayTask.resultStatus = "9000";
        // The failed attempt's payment number, used to tell the retry's new payment apart from it.
        String cancelled = server.lastPayment(PHONE);
        click(details, R.id.abuxinxi_btn_quedingfabu);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick(); // pay.html goes out
        // The new payment must be marked paid before the app checks it; the main looper is not run
        // between the click above and this call.
        markPaidWhenPaymentArrives(cancelled);
        waitFor(details::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("20.00", server.orderDetail(server.lastOrder(PHONE)).getString("price"));
    }

    @Test
    public void wechatAsksForTheAppThenPays() throws Exception {
        FaBuXiangQingActivity details = pricedDetails();
        click(details, R.id.iwanttosend_rl_pay2);
        confirm(details);
        // Without the app reported as installed, the WeChat way stops at a toast and no order is
        // made.
        waitForToast("请安装新版微信");
        assertNull(server.lastOrder(PHONE));

        WXAPIFactory.installed = true;
        WXAPIFactory.payErrCode = 0;
        confirm(details);
        // Once the pay request has started an activity, the payment is marked paid before
        // WXPayEntryActivity runs and reports back, so the release that follows finds it paid.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        server.markPaid(server.lastPayment(PHONE));
        WXPayEntryActivity result = next(WXPayEntryActivity.class);
        assertTrue(result.isFinishing());
        waitFor(details::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("20.00", server.orderDetail(server.lastOrder(PHONE)).getString("price"));
    }

    @Test
    public void bothScreensCheckTheirFieldsInOrder() throws Exception {
        login(PHONE);
        IWantToSendActivity send = start(IWantToSendActivity.class);
        // Each publish() expects the toast of the first failing check, and the next line fixes
        // that field, so the order of these calls is the order in which the screen validates.
        publish(send, "请输入发货地址");
        click(send, R.id.iwanttosend_rl_sendaddress);
        // The addresses arrive as results without running the address screen; place() builds an
        // intent with address, latitude and longitude extras.
        shadowOf(send).receiveResult(next(SelectAdressActivity.class).getIntent(), 0, place("临沂站", 35.0935, 118.3050));
        publish(send, "请输入收货地址");
        click(send, R.id.iwanttosend_rl_receiveaddress);
        shadowOf(send).receiveResult(next(SelectAdressActivity.class).getIntent(), 0, place("临沂大学", 35.1170, 118.3010));
        publish(send, "请输入取货时间");
        click(send, R.id.iwanttosend_rl_pickuptime);
        click(views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).get(0));
        // Weight is tried empty, then 3, then 5: empty and anything under 5 kg are refused, and 5
        // passes.
        type(send, R.id.iwanttosend_tv_goodsweight, "");
        publish(send, "请选择物品重量");
        type(send, R.id.iwanttosend_tv_goodsweight, "3");
        publish(send, "物品重量不能小于5千克");
        type(send, R.id.iwanttosend_tv_goodsweight, "5");
        type(send, R.id.iwanttosend_et_sendfee, "");
        publish(send, "请输入运费");
        // A fee of "." is refused like an empty fee, 9.5 is under the 10 minimum, and 12 passes.
        type(send, R.id.iwanttosend_et_sendfee, ".");
        publish(send, "请输入运费");
        type(send, R.id.iwanttosend_et_sendfee, "9.5");
        publish(send, "您好，运费不能低于10块钱！");
        type(send, R.id.iwanttosend_et_sendfee, "12");
        publish(send, "请阅读,同意并接受<寄件服务条款>");
        ((CheckBox) send.findViewById(R.id.iwanttosend_iv_tongyitiaokuan)).setChecked(true);
        click(send, R.id.iwanttosend_btn_lijifabu);

        FaBuXiangQingActivity details = next(FaBuXiangQingActivity.class);
        // The extras carry the fee as the string 12 and the untouched vehicle as 0.
        assertEquals("12", details.getIntent().getStringExtra("price"));
        assertEquals("0", details.getIntent().getStringExtra("vehicle"));
        // Each row holds the expected toast, the field to fill and its value; seven-digit phone
        // numbers are refused as incorrect, and eleven-digit ones pass.
        Object[][] steps = {
                {"请输入发件人姓名", R.id.fabuxinxi_et_fajianren, "张三"},
                {"请输入发件人联系方式", R.id.fabuxinxi_et_fajianren_lianxidianhua, "1391234"},
                {"发件人联系方式不正确", R.id.fabuxinxi_et_fajianren_lianxidianhua, "13912345678"},
                {"请输入收件人姓名", R.id.fabuxinxi_et_shoujianren, "王五"},
                {"请输入收件人联系方式", R.id.fabuxinxi_et_shoujianren_lianxidianhua, "1360000"},
                {"收件人联系方式不正确", R.id.fabuxinxi_et_shoujianren_lianxidianhua, "13600002222"},
                {"请输入物品名称", R.id.fabuxinxi_et_wupinmingcheng, "苹果"}};
        for (Object[] step : steps) {
            click(details, R.id.abuxinxi_btn_quedingfabu);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            type(details, (Integer) step[1], (String) step[2]);
        }
        // Every field is valid now, but no payment way has been chosen.
        confirm(details);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        click(details, R.id.iwanttosend_rl_pay3);
        Dialog pay = confirm(details);
        // An empty password is refused before anything is sent.
        click(pay.findViewById(R.id.dialog_confirm));
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        // With a password now set on the server, the balance check decides: this test adds no
        // balance, the answer is 余额不足, and no order is created.
        server.setPayPassword(PHONE, "666666");
        type(pay, "666666");
        waitForToast("余额不足");
        assertNull(server.lastOrder(PHONE));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Opens the address screen from the row, searches the keyword, takes the first place and adds the detail. */
    private SelectAdressActivity pickBySearch(IWantToSendActivity send, int row, String keyword, String detail) throws Exception {
        click(send, row);
        SelectAdressActivity select = next(SelectAdressActivity.class);
        final ListView places = (ListView) select.findViewById(R.id.pb_listvew);
        type(select, R.id.tv_search, keyword);
        // The search answers in the background, so the test waits for at least one hit before it
        // takes the first.
        waitFor(() -> places.getAdapter().getCount() > 0);
        shadowOf(places).performItemClick(0);
        confirmOnMap(select, detail);
        back(select, send);
        // The address screen is returned so callers can inspect it after it closes, such as its
        // history list.
        return select;
    }

    private static void confirmOnMap(SelectAdressActivity select, String detail) {
        // Picking a place opens the map screen. Its detail is added to the address, and the map's
        // result goes back to the address screen, which must finish in turn for the caller's
        // back().
        LocationMapsActivity map = next(LocationMapsActivity.class);
        type(map, R.id.et_detail_location, detail);
        click(map, R.id.btn_certain);
        back(map, select);
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void back(Activity child, Activity parent) {
        // Fails if the child has not finished, so a flow that stopped early is caught here.
        // receiveResult delivers the result to onActivityResult, and idling then runs whatever the
        // parent posted there.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent place(String address, double latitude, double longitude) {
        return new Intent().putExtra("address", address).putExtra("latitude", latitude).putExtra("longitude", longitude);
    }

    private static void publish(IWantToSendActivity send, String toast) {
        click(send, R.id.iwanttosend_btn_lijifabu);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the submit button and 确定发布 in the confirmation; returns the dialog shown after it. */
    private static Dialog confirm(FaBuXiangQingActivity details) {
        click(details, R.id.abuxinxi_btn_quedingfabu);
        // The second click confirms the confirmation dialog; the dialog returned is whatever was
        // shown after it, such as the password dialog for the balance way.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        return ShadowDialog.getLatestDialog();
    }

    /** Types the pay password into the balance dialog and confirms it. */
    private static void type(Dialog pay, String password) {
        ((android.widget.TextView) pay.findViewById(R.id.et_password)).setText(password);
        // Confirming sends the password, and the server answers later, so callers follow each call
        // with waitForToast or waitFor.
        click(pay.findViewById(R.id.dialog_confirm));
    }

    private static FaBuXiangQingActivity fill(FaBuXiangQingActivity details) {
        // Valid values for every field the details screen checks, with eleven-digit phone numbers.
        type(details, R.id.fabuxinxi_et_fajianren, "张三");
        type(details, R.id.fabuxinxi_et_fajianren_lianxidianhua, "13912345678");
        type(details, R.id.fabuxinxi_et_shoujianren, "王五");
        type(details, R.id.fabuxinxi_et_shoujianren_lianxidianhua, "13600002222");
        type(details, R.id.fabuxinxi_et_wupinmingcheng, "苹果");
        return details;
    }

    /** The details screen of a 20 元 order, as the first screen opens it once the city is known. */
    private FaBuXiangQingActivity pricedDetails() {
        login(PHONE);
        // The city code is stored directly, because this path skips the screens that would
        // otherwise store it.
        PreferenceUtil.putString("citycode", server.cityId("临沂"));
        // Extras in the form the send screen passes them: coordinates as doubles, picktime 0 for
        // at once, is_yijia as the int 0, and the rest as strings.
        Intent intent = new Intent().putExtra("sendaddr", "临沂站(兰山区沂州路北段)").putExtra("send_ltd", 35.0935)
                .putExtra("send_lgd", 118.3050).putExtra("receiveaddr", "临沂大学(兰山区双岭路中段)")
                .putExtra("receive_ltd", 35.1170).putExtra("receive_lgd", 118.3010).putExtra("picktime", "0")
                .putExtra("goodsweight", "5").putExtra("vehicle", "0").putExtra("price", "20").putExtra("is_yijia", 0);
        return fill(start(FaBuXiangQingActivity.class, intent));
    }

    /** The provider's notify: marks the new payment paid before the app (main looper not run meanwhile) releases. */
    private void markPaidWhenPaymentArrives(String before) throws InterruptedException {
        // Polls every 10 ms for up to 500 tries, about 5 s, until lastPayment differs from before.
        // String.valueOf turns a null on either side into "null" instead of throwing; if no new
        // payment appears in time, markPaid is called on the old one.
        for (int i = 0; i < 500 && String.valueOf(before).equals(String.valueOf(server.lastPayment(PHONE))); i++) {
            Thread.sleep(10);
        }
        assertTrue(server.markPaid(server.lastPayment(PHONE)));
    }


    /** The phone's contacts, as the contacts provider answers InviteActivity's query. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection and sort are ignored, so every query gets both rows and any filtering is
            // left to the screen. Each row has two values, so addRow throws
            // IllegalArgumentException unless the projection names exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三", "+8613912345678"});
            cursor.addRow(new Object[]{"李四", "13700001111"});
            return cursor;
        }

        // read-only: the rest answers nothing
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Collects root and every descendant that is an instance of type, each parent before its
     * children, in child order. Unlike collect, it keeps searching inside matches, and index 0 is
     * the first match of that walk.
     */
    private static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<View>();
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
