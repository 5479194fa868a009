/*
 * Checks the balance, recharge, withdrawal and financial-details screens against the test server,
 * always as the account PHONE. Tests seed money through server helpers or direct posts to the wap
 * API, drive the screens with clicks and typing, then compare the views with the server's balance
 * and records. Before paying, tests set static fields on PayTask and WXAPIFactory, which decide
 * the toast that follows. Money is credited only when server.markPaid is called, not when the app
 * reports success. The helpers recharge through the two screens, drag a list's pull-to-refresh
 * parent, post JSON to the API, and search view trees for lists or a label.
 */
package com.syvaria.brick;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.syvaria.brick.activity.BalanceActivity;
import com.syvaria.brick.activity.FinancialDetailsActivity;
import com.syvaria.brick.activity.MainActivity;
import com.syvaria.brick.activity.QueRenActivity;
import com.syvaria.brick.activity.RechargeActivity;
import com.syvaria.brick.activity.WithdrawMoneyActivity;
import com.syvaria.brick.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyTest extends BrickTest {
    private static final String PHONE = "13800000008";

    @Test
    public void balanceFromMineIsReadOnOpenAndAgainOnReturn() throws Exception {
        login(PHONE);
        chatLogin(PHONE);
        server.addBalance(PHONE, "88");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.bottom_ll_mine);
        View row = main.findViewById(R.id.ll_myyue);
        // The balance row is shown only once the mine tab has loaded the logged-in user.
        waitFor(() -> row.isShown());
        click(row);
        // The started intent is replayed into a BalanceActivity controller, so the test can drive
        // the screen's lifecycle by hand.
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        ActivityController<BalanceActivity> c = Robolectric.buildActivity(BalanceActivity.class, opened).setup();
        BalanceActivity balance = c.get();
        assertEquals("账户余额", text(balance, R.id.topbar_tv_title));
        // The balance is shown with two decimals and a ¥ prefix: 88 becomes ¥88.00.
        waitFor(() -> text(balance, R.id.tv_balance).equals("¥88.00"));

        server.addBalance(PHONE, "12");
        // A full stop and restart cycle; the balance must be read again on return, so the extra 12
        // makes it ¥100.00.
        c.pause().stop().restart().start().resume();
        waitFor(() -> text(balance, R.id.tv_balance).equals("¥100.00"));

        click(balance, R.id.topbar_tv_right);
        next(FinancialDetailsActivity.class);
        click(balance, R.id.btn_recharge);
        next(RechargeActivity.class);
        click(balance, R.id.btn_extract);
        // The withdrawal screen gets the balance as a string extra without the ¥ prefix: 100.00.
        assertEquals("100.00", next(WithdrawMoneyActivity.class).getIntent().getStringExtra("balance"));
    }

    @Test
    public void rechargeLeftUnpaidChangesNothing() throws Exception {
        login(PHONE);
        RechargeActivity recharge = start(RechargeActivity.class);
        click(recharge, R.id.btn_submit);
        // An empty amount is refused on the spot with a toast, and no screen opens.
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.edit_money, "50");
        click(recharge, R.id.btn_submit);
        // A valid amount finishes the recharge screen and hands over to the confirmation screen,
        // which shows ¥50.00.
        assertTrue(recharge.isFinishing());
        QueRenActivity queren = next(QueRenActivity.class);
        assertEquals("¥50.00", text(queren, R.id.tv_money));

        click(queren, R.id.btn_submit); // no way chosen: paytype 0, which a recharge can't use
        waitForToast("请选择支付方式");
        click(queren, R.id.iwanttosend_rl_pay2);
        click(queren, R.id.btn_submit);
        // WXAPIFactory.installed is not set in this test, so the WeChat way stops at this toast
        // and the screen stays open.
        waitForToast("请安装新版微信");
        assertFalse(queren.isFinishing());
        click(queren, R.id.iwanttosend_rl_pay1);
        click(queren, R.id.btn_submit);
        waitFor(() -> queren.isFinishing());
        // The Alipay attempt finishes the screen, yet the latest toast is still the earlier WeChat
        // one, so that attempt raised no toast of its own.
        assertEquals("请安装新版微信", ShadowToast.getTextOfLatestToast());

        // Nothing was marked paid on the server, so the balance stays 0.00 and no record exists.
        assertEquals("0.00", server.balance(PHONE));
        assertTrue(server.records(PHONE).isEmpty()); // the Alipay payment stays unpaid
    }

    @Test
    public void rechargePaidByAlipayOrWeChatIsCreditedOnceTheServerIsPaid() throws Exception {
        login(PHONE);
        // Sets the status PayTask hands back for the Alipay attempt below; with it, the app toasts
        // 支付成功.
        PayTask.resultStatus = "9000";
        QueRenActivity alipay = recharge("50", R.id.iwanttosend_rl_pay1);
        waitForToast("支付成功");
        assertTrue(alipay.isFinishing());
        // The app's success does not credit anything; only server.markPaid on the last payment
        // raises the balance from 0.00 to 50.00.
        assertEquals("0.00", server.balance(PHONE));
        assertTrue(server.markPaid(server.lastPayment(PHONE)));
        assertEquals("50.00", server.balance(PHONE));

        // Sets WXAPIFactory.installed and payErrCode before the WeChat attempt, which in the
        // previous test stopped at the install toast.
        WXAPIFactory.installed = true;
        WXAPIFactory.payErrCode = 0;
        QueRenActivity wechat = recharge("30.5", R.id.iwanttosend_rl_pay2);
        assertEquals("¥30.50", text(wechat, R.id.tv_money));
        // The WeChat result arrives through a started WXPayEntryActivity, so the test waits for
        // that start and then runs the screen with next().
        waitFor(() -> shadowOf(wechat.getApplication()).peekNextStartedActivity() != null);
        next(WXPayEntryActivity.class);
        waitForToast("支付成功");
        assertTrue(wechat.isFinishing());
        assertEquals("50.00", server.balance(PHONE));
        String paid = server.lastPayment(PHONE);
        assertTrue(server.markPaid(paid));
        // markPaid returns true once and false for a payment already paid, so the second call
        // leaves the balance at 50 + 30.5 = 80.50.
        assertFalse(server.markPaid(paid));
        assertEquals("80.50", server.balance(PHONE));
        // Both records are recharges, so entry 0 carries reason 2, the same reason the details
        // test passes to the pay API for a recharge.
        assertEquals("2", server.records(PHONE).get(0).getString("reason"));
        assertEquals(2, server.records(PHONE).size());
    }

    @Test
    public void withdrawalChecksItsFieldsThePayPasswordAndTheBalanceAndKeepsTheCard() throws Exception {
        login(PHONE);
        server.addBalance(PHONE, "100");
        server.setPayPassword(PHONE, "654321");
        WithdrawMoneyActivity w = start(WithdrawMoneyActivity.class, new Intent().putExtra("balance", "100.00"));
        assertEquals("100.00元", text(w, R.id.tv_canwithdraw));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // getbankinfo answered: no card yet
        assertEquals("", text(w, R.id.edit_inputcardnum));

        // fields, values and toasts are parallel arrays. Each click must toast the first empty
        // field in the order amount, bank, holder, card number, and the test fills that field
        // before the next click.
        int[] fields = {R.id.edit_moneynum, R.id.edit_inputcardaddr, R.id.edit_inputcardname, R.id.edit_inputcardnum};
        String[] values = {"30", "工商银行", "张三", "6222020000000008"};
        String[] toasts = {"提现金额不能为空", "开户行不能为空", "开户人不能为空", "银行卡号不能为空"};
        for (int i = 0; i < fields.length; i++) {
            click(w, R.id.btn_withdrawmoney);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(w, fields[i], values[i]);
        }
        // With every field filled, 111111 does not match the 654321 set on the server; the answer
        // comes back later, hence waitForToast.
        type(w, R.id.edit_moneypwd, "111111");
        click(w, R.id.btn_withdrawmoney);
        waitForToast("支付密码错误");
        type(w, R.id.edit_moneypwd, "654321");
        // 300 exceeds the balance of 100, and the server refuses it with 余额不足.
        type(w, R.id.edit_moneynum, "300");
        click(w, R.id.btn_withdrawmoney);
        waitForToast("余额不足");
        type(w, R.id.edit_moneynum, "30");
        click(w, R.id.btn_withdrawmoney);
        // 30 is accepted: 100 − 30 leaves 70.00, and the newest record carries reason 3.
        waitForToast("提现申请已提交");
        assertEquals("70.00", server.balance(PHONE));
        assertEquals("3", server.records(PHONE).get(0).getString("reason"));

        // A fresh withdrawal screen fills the card fields from getbankinfo, so the card entered
        // above must have been saved with the request.
        WithdrawMoneyActivity again = start(WithdrawMoneyActivity.class, new Intent().putExtra("balance", "70.00"));
        waitFor(() -> text(again, R.id.edit_inputcardnum).equals("6222020000000008"));
        assertEquals("工商银行", text(again, R.id.edit_inputcardaddr));
        assertEquals("张三", text(again, R.id.edit_inputcardname));
    }

    @Test
    public void detailsListIncomeAndExpensesAfterPaymentsAndAWithdrawal() throws Exception {
        String token = login(PHONE);
        server.setPayPassword(PHONE, "654321");
        String recharged = null;
        // Each recharge goes straight to the pay API with paytype 2 and reason 2 and is then
        // marked paid, giving amounts 10, 20 … 110; recharged keeps the order number of the last
        // one, 110.
        for (int i = 1; i <= 11; i++) { // eleven recharges: a page of ten, then one more
            JSONObject pay = api("pay", "{\"token\":\"" + token + "\",\"money\":\"" + (i * 10) + "\",\"paytype\":2,\"reason\":\"2\"}");
            recharged = pay.getJSONObject("data").getString("orderNo");
            assertTrue(server.markPaid(recharged));
        }
        // Three freight payments from the balance (paytype 0, reason 1, with the pay password) and
        // one withdrawal make four expense entries.
        for (String fee : new String[]{"10", "12", "15"}) {
            api("pay", "{\"token\":\"" + token + "\",\"money\":\"" + fee + "\",\"paytype\":0,\"reason\":1,\"pay_pwd\":\"654321\"}");
        }
        api("tickcash", "{\"token\":\"" + token + "\",\"money\":\"20\",\"bankname\":\"工商银行\",\"username\":\"张三\","
                + "\"banknumber\":\"6222020000000008\",\"pay_pwd\":\"654321\"}");

        FinancialDetailsActivity details = start(FinancialDetailsActivity.class);
        assertEquals("财务明细", text(details, R.id.topbar_tv_title));
        List<ListView> lists = new ArrayList<>();
        // collect walks the pager's view tree depth first, so the income list is found before the
        // expenses list.
        collect(details.findViewById(R.id.tab_view_page), lists);
        assertEquals(2, lists.size());
        ListView income = lists.get(0), expenses = lists.get(1);
        waitFor(() -> income.getAdapter() != null && expenses.getAdapter() != null);

        // Income shows a first page of ten rows; row 0 is the 110 recharge, so its source names
        // recharged.
        assertEquals(10, income.getAdapter().getCount());
        View row = income.getAdapter().getView(0, null, income);
        assertEquals("充值", text(row, R.id.tv_reason));
        assertEquals("来源：订单号" + recharged, text(row, R.id.tv_from));
        assertEquals("110.00元", text(row, R.id.tv_money));
        // The time follows the 时间： label as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(row, R.id.tv_time).matches("时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        assertEquals(3, expenses.getAdapter().getCount()); // page 0 of 3 rows: the newest three of four
        assertEquals("提现", text(expenses.getAdapter().getView(0, null, expenses), R.id.tv_reason));
        View freight = expenses.getAdapter().getView(1, null, expenses);
        assertEquals("支付运费", text(freight, R.id.tv_reason));
        assertEquals("15.00元", text(freight, R.id.tv_money));

        // The first pull loads page two, which holds only the 10.00 recharge. The second pull
        // finds nothing, toasts 无更多数据 and leaves 11 rows.
        pullUp(income);
        waitFor(() -> income.getAdapter().getCount() == 11);
        assertEquals("10.00元", text(income.getAdapter().getView(10, null, income), R.id.tv_money));
        pullUp(income);
        waitForToast("无更多数据");
        assertEquals(11, income.getAdapter().getCount());

        // The expenses tab is found by its label inside vp_details rather than by an id.
        View expensesTab = findText(details.findViewById(R.id.vp_details), "支出");
        click(expensesTab);
        assertEquals(1, ((android.support.v4.view.ViewPager) details.findViewById(R.id.tab_view_page)).getCurrentItem());
        pullUp(expenses); // 支出 sets no refresh listener: the pull springs back
        // The pull view's scroll back at 0 shows that no load started.
        assertEquals(0, ((View) expenses.getParent()).getScrollY());
    }

    /**
     * Types the amount on a fresh recharge screen, then picks the payment row way on the
     * confirmation screen and submits. The returned screen may still be waiting for the payment
     * answer.
     */
    private QueRenActivity recharge(String money, int way) {
        RechargeActivity recharge = start(RechargeActivity.class);
        type(recharge, R.id.edit_money, money);
        click(recharge, R.id.btn_submit);
        QueRenActivity queren = next(QueRenActivity.class);
        click(queren, way);
        click(queren, R.id.btn_submit);
        return queren;
    }

    /** Scrolls the list to its end, drags its PullToRefreshView up past the footer and lets go. */
    private static void pullUp(ListView list) {
        View pull = (View) list.getParent();
        // Selecting the last row and idling puts the list at its end, which the pull view requires
        // before a pull-up is taken.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // One gesture at x 100, with every event stamped at t: down at 400, move to 300, move to
        // 50, up at 50, a drag of 350 px upward.
        int[] ys = {400, 300, 50, 50};
        for (int i = 0; i < actions.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }

    private JSONObject api(String path, String json) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST whose body is a single form field: the
        // JSON text, URL-encoded, after json=.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/index.php/home/wap/" + path + ".html").openConnection();
        c.setDoOutput(true);
        // The body is written and its stream closed before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
            // Fails with the server's msg as the message unless code is 0, so callers receive only
            // successful answers.
            assertEquals(answer.getString("msg"), 0, answer.getIntValue("code"));
            return answer;
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Depth first, in child order; a found ListView is not searched further, so lists nested
     * inside it are not collected.
     */
    private static void collect(View v, List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first TextView, depth first, whose text equals text exactly, or null when none
     * matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
