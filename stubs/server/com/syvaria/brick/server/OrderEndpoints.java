/*
 * Stands in for the app's backend, which can't be had here: the sender's order and money endpoints
 * (release, pay, addprice, abolishbill, mybill_user, getbilldetail, appraise, complain,
 * userbalance, getbankinfo, tickcash, getfinancial) over the in-memory State.
 */
package com.syvaria.brick.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.syvaria.brick.server.BrickServer.Answer;
import com.syvaria.brick.server.BrickServer.Req;

final class OrderEndpoints {

    private static final String WX_APPID = "YOUR_WX_APP_ID", WX_MCH_ID = "1900000109";

    private final State s;

    OrderEndpoints(State s) {
        this.s = s;
    }

    /** Creates the order; a priced one needs the paid, unused freight payment `paynumber`, a bargained one (is_yijia 1) none. */
    Answer release(Req r) {
        if (r.str("createcity").isEmpty()) {
            return Answer.fail("请选择城市");
        }
        State.Payment paid = null;
        if (r.num("is_yijia", 0) != 1) {
            paid = s.usablePayment(r.user, r.str("paynumber"));
            if (paid == null) {
                return Answer.fail("运费未支付");
            }
        }
        State.Order o = s.release(r.user, r.json, paid);
        o.posted.remove("paynumber");
        JSONObject d = new JSONObject(true);
        d.put("billid", o.id);
        d.put("billnum", o.billnum);
        return Answer.ok("发布成功", d);
    }

    /**
     * paytype 0 (balance): checks pay_pwd and the balance, takes the money (record reason 1) and answers orderNo.
     * paytype 1 (WeChat) / 2 (Alipay): an unpaid payment and what the clients read to start them; it is paid
     * only through BrickServer.markPaid. reason 1 = freight or a tip, 2 = recharge (never from the balance).
     */
    Answer pay(Req r) {
        BigDecimal amount = State.money(r.str("money"));
        if (amount == null || amount.signum() <= 0) {
            return Answer.fail("支付金额不正确");
        }
        int paytype = r.num("paytype", -1), reason = r.num("reason", -1);
        if (reason != State.FREIGHT && reason != State.RECHARGE) {
            return Answer.fail("支付用途不正确");
        }
        JSONObject d = new JSONObject(true);
        if (paytype == 0) {
            if (reason == State.RECHARGE) {
                return Answer.fail("请选择支付方式");
            }
            if (r.user.payPassword.isEmpty()) {
                return Answer.fail("请先设置支付密码");
            }
            if (!r.user.payPassword.equals(r.str("pay_pwd"))) {
                return Answer.fail("支付密码错误");
            }
            if (r.user.balance.compareTo(amount) < 0) {
                return Answer.fail("余额不足");
            }
            State.Payment p = s.newPayment(r.user, amount, reason);
            r.user.balance = r.user.balance.subtract(amount);
            p.paid = true;
            s.record(r.user, State.FREIGHT, amount, State.money("0"), p.orderNo);
            d.put("orderNo", p.orderNo);
            return Answer.ok("支付成功", d);
        }
        if (paytype != 1 && paytype != 2) {
            return Answer.fail("请选择支付方式");
        }
        State.Payment p = s.newPayment(r.user, amount, reason);
        String subject = reason == State.RECHARGE ? "账户充值" : "配送运费";
        d.put("orderNo", p.orderNo);
        if (paytype == 1) {
            String prepay = "wx" + s.hex(14), nonce = s.hex(16), time = String.valueOf(State.now());
            d.put("appid", WX_APPID);
            d.put("mch_id", WX_MCH_ID);
            d.put("prepay_id", prepay);
            d.put("nonce_str", nonce);
            d.put("time", time);
            d.put("aabb", State.md5("appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + WX_MCH_ID + "&prepayid=" + prepay + "&timestamp=" + time));
        } else {
            String info = "partner=\"2088000000000000\"&out_trade_no=\"" + p.orderNo + "\"&subject=\"" + subject
                    + "\"&body=\"" + subject + "\"&total_fee=\"" + State.fmt(amount) + "\"";
            d.put("payinfo", info + "&sign=\"" + State.md5(info) + "\"&sign_type=\"MD5\"");
        }
        return Answer.ok("下单成功", d);
    }

    /** Adds the paid, unused payment `paynumber` to the add_price of the sender's order `billid` while it is free. */
    Answer addprice(Req r) {
        State.Order o = s.orders.get(r.str("billid"));
        if (o == null || !o.senderId.equals(r.user.id)) {
            return Answer.fail("订单不存在");
        }
        if (o.state != State.FREE) {
            return Answer.fail("订单已被接单，不能加价");
        }
        State.Payment p = s.usablePayment(r.user, r.str("paynumber"));
        if (p == null) {
            return Answer.fail("加价金额未支付");
        }
        p.usedBy = o.id;
        o.addPrice = o.addPrice.add(p.money);
        return Answer.ok("加价成功", null);
    }

    /** Cancels the sender's order while it is free; what was paid for it goes back to the balance (record reason 4). */
    Answer abolishbill(Req r) {
        State.Order o = s.orders.get(r.str("billid"));
        if (o == null || !o.senderId.equals(r.user.id)) {
            return Answer.fail("订单不存在");
        }
        if (o.state != State.FREE) {
            return Answer.fail("订单已被接单，不能取消");
        }
        o.state = State.CANCELLED;
        BigDecimal paid = o.price.add(o.addPrice);
        if (paid.signum() > 0) {
            r.user.balance = r.user.balance.add(paid);
            s.record(r.user, State.REFUND, paid, State.money("0"), o.billnum);
        }
        return Answer.ok(paid.signum() > 0 ? "订单已取消，运费已退回余额" : "订单已取消", null);
    }

    /** type 1 free, 2 taken/picked up, 3 delivered (to appraise), 4 appraised; pageno from 1, pagesize as sent. */
    Answer mybillUser(Req r) {
        JSONArray list = new JSONArray();
        for (State.Order o : State.page(s.senderOrders(r.user, r.num("type", 1)), r.num("pageno", 1), r.num("pagesize", 10))) {
            list.add(s.senderRow(o));
        }
        return Answer.ok("获取成功", list);
    }

    Answer getbilldetail(Req r) {
        State.Order o = s.orders.get(r.str("billid"));
        return o == null ? Answer.fail("订单不存在") : Answer.ok("获取成功", s.detail(o));
    }

    /** The sender rates a delivered order (starappraise, appraise, files appraise_0..); it becomes finished. */
    Answer appraise(Req r) {
        State.Order o = s.orders.get(r.str("billid"));
        if (o == null || !o.senderId.equals(r.user.id)) {
            return Answer.fail("订单不存在");
        }
        List<String> imgs = new ArrayList<String>();
        for (Map.Entry<String, String> f : r.files.entrySet()) {
            if (f.getKey().startsWith("appraise_")) {
                imgs.add(f.getValue());
            }
        }
        String refused = s.appraise(o, State.dbl(r.json, "starappraise"), r.str("appraise"), imgs);
        return refused != null ? Answer.fail(refused) : Answer.ok("评价成功", null);
    }

    /** The sender reports the courier of an order they sent (`reson` may be missing). */
    Answer complain(Req r) {
        State.Order o = s.orders.get(r.str("billid"));
        State.User courier = s.usersById.get(r.str("dtbuid"));
        if (o == null || !o.senderId.equals(r.user.id) || courier == null || !o.courierId.equals(courier.id)) {
            return Answer.fail("订单不存在");
        }
        JSONObject c = new JSONObject(true);
        c.put("reson", r.str("reson"));
        c.put("time", State.now());
        o.complaints.add(c);
        courier.reports++;
        return Answer.ok("举报成功，我们会尽快处理", null);
    }

    Answer userbalance(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("balance", State.fmt(r.user.balance));
        return Answer.ok("获取成功", d);
    }

    /** The last card used to withdraw; none yet → code 20 (the app then leaves the fields empty, no toast). */
    Answer getbankinfo(Req r) {
        if (r.user.banknumber == null) {
            return new Answer(20, "暂无银行卡", null);
        }
        JSONObject d = new JSONObject(true);
        d.put("bankname", r.user.bankname);
        d.put("username", r.user.bankUser);
        d.put("banknumber", r.user.banknumber);
        return Answer.ok("获取成功", d);
    }

    /** Withdraws to a card: checks the pay password and the balance, records reason 3 and keeps the card. */
    Answer tickcash(Req r) {
        BigDecimal amount = State.money(r.str("money"));
        if (amount == null || amount.signum() <= 0) {
            return Answer.fail("提现金额不正确");
        }
        if (r.str("bankname").isEmpty() || r.str("username").isEmpty() || r.str("banknumber").isEmpty()) {
            return Answer.fail("请填写完整的银行卡信息");
        }
        if (r.user.payPassword.isEmpty()) {
            return Answer.fail("请先设置支付密码");
        }
        if (!r.user.payPassword.equals(r.str("pay_pwd"))) {
            return Answer.fail("支付密码错误");
        }
        if (r.user.balance.compareTo(amount) < 0) {
            return Answer.fail("余额不足");
        }
        r.user.balance = r.user.balance.subtract(amount);
        r.user.bankname = r.str("bankname");
        r.user.bankUser = r.str("username");
        r.user.banknumber = r.str("banknumber");
        s.record(r.user, State.WITHDRAWAL, amount, State.money("0"), s.serial("T"));
        return Answer.ok("提现申请已提交", null);
    }

    /** type 0 income (reasons 0, 2, 4), 1 expenses (1, 3), newest first; a pageno below 1 is the first page. */
    Answer getfinancial(Req r) {
        boolean income = r.num("type", 0) == 0;
        List<State.Record> mine = new ArrayList<State.Record>();
        for (State.Record rec : s.records) {
            boolean in = rec.reason == State.EARNING || rec.reason == State.RECHARGE || rec.reason == State.REFUND;
            if (rec.userId.equals(r.user.id) && in == income) {
                mine.add(rec);
            }
        }
        JSONArray list = new JSONArray();
        for (State.Record rec : State.page(mine, r.num("pageno", 1), r.num("pagesize", 10))) {
            list.add(State.view(rec));
        }
        return Answer.ok("获取成功", list);
    }
}
