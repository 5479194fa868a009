/*
 * Stands in for the app's backend, which can't be had here: the in-memory state of the stand-in server
 * (users, tokens, SMS codes, cities, orders and their life cycle, payments, financial records, courier
 * applications) and the rules that move it, shared by the endpoints and the Java API of BrickServer.
 */
package com.syvaria.brick.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps users, tokens, SMS codes, cities, orders, payments and financial records in memory and
 * moves orders through one life cycle: FREE at release, TAKEN by grab, PICKED by pick, DELIVERED
 * by deliver, APPRAISED by appraise. A priced order takes its price from a paid, unused freight
 * Payment, which release marks used; deliver credits the courier the price plus add_price less a
 * 10% fee. record prepends, so records read newest first. User, order and city ids are their map's
 * size plus one; serials join a per-second time stamp with a counter. The row builders shape an
 * order into the JSON the endpoints answer.
 */
final class State {

    /** Order states; the sender's mybill_user types and the courier's mybill_distribution types are read off them. */
    static final int FREE = 0, TAKEN = 1, PICKED = 2, DELIVERED = 3, APPRAISED = 4, CANCELLED = -1;
    /** Courier application states, answered as the codes of distribution_statue. */
    static final int NO_APPLICATION = 20, PENDING = 21, APPROVED = 22, REJECTED = 23;
    /** Financial record reasons (FinancialDetailsListAdapter): 0 earning, 1 freight, 2 recharge, 3 withdrawal, 4 refund. */
    static final int EARNING = 0, FREIGHT = 1, RECHARGE = 2, WITHDRAWAL = 3, REFUND = 4;
    /** Share of an order's price the platform keeps when a courier delivers it. */
    static final BigDecimal COMMISSION = new BigDecimal("0.10");

    static final class User {
        String id, phone, password, payPassword = "", nickname = "", imgurl = "", level = "1", huanxinId;
        String registrationId = "";
        BigDecimal balance = money("0");
        String bankname, bankUser, banknumber;
        int courierStatus = NO_APPLICATION;
        String rejectReason = "";
        JSONObject application;
        int reports, breaches;
    }

    static final class Order {
        String id, billnum, senderId, courierId = "", city;
        JSONObject posted;
        BigDecimal price = money("0"), addPrice = money("0");
        boolean bargain;
        int state = FREE;
        long createtime, grabtime, pickedtime, deliveredtime;
        String appraise, appraiseStar;
        final List<String> pickImgs = new ArrayList<String>(), receiveImgs = new ArrayList<String>(),
                appraiseImgs = new ArrayList<String>();
        final List<JSONObject> complaints = new ArrayList<JSONObject>();
    }

    static final class Payment {
        String orderNo, userId;
        BigDecimal money;
        int reason;
        boolean paid;
        String usedBy;
    }

    static final class Record {
        String userId, orderNo;
        int reason;
        BigDecimal money, fee;
        long time;
    }

    final Map<String, User> usersByPhone = new LinkedHashMap<String, User>();
    final Map<String, User> usersById = new LinkedHashMap<String, User>();
    final Map<String, String> tokens = new LinkedHashMap<String, String>();
    final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    final Map<String, String> cities = new LinkedHashMap<String, String>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, Payment> payments = new LinkedHashMap<String, Payment>();
    final List<Record> records = new ArrayList<Record>();
    final SecureRandom random = new SecureRandom();
    long androidVersionCode = 1;
    String androidVersionName = "1.0", androidVersionNote = "首个版本";
    private int seq;

    State() {
        for (String name : new String[]{"临沂", "济南", "青岛", "北京", "上海"}) {
            cityId(name);
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String fmt(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(JSONObject json, String key) {
        String v = json.getString(key);
        return v == null ? "" : v;
    }

    static double dbl(JSONObject json, String key) {
        try {
            return Double.parseDouble(str(json, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(JSONObject json, String key, int def) {
        try {
            return (int) Double.parseDouble(str(json, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static <T> List<T> page(List<T> all, int pageno, int pagesize) {
        int p = pageno < 1 ? 1 : pageno, size = pagesize < 1 ? 10 : pagesize;
        int from = Math.min(all.size(), (p - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A number unique on this server: a time stamp and a sequence. */
    String serial(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
    }

    // ---- users, tokens, SMS, cities ------------------------------------------------------------

    User addUser(String phone, String password) {
        User u = new User();
        u.id = String.valueOf(usersById.size() + 1);
        u.phone = phone;
        u.password = password;
        u.huanxinId = "brick" + phone;
        usersByPhone.put(phone, u);
        usersById.put(u.id, u);
        return u;
    }

    User user(String phone) {
        User u = usersByPhone.get(phone);
        if (u == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        return u;
    }

    String newToken(User u) {
        String token = hex(16);
        tokens.put(token, u.id);
        return token;
    }

    User byToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : usersById.get(id);
    }

    String sendSms(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("SMS " + phone + ": " + code);
        return code;
    }

    boolean smsMatches(String phone, String code) {
        String sent = smsCodes.get(phone);
        return sent != null && sent.equals(code);
    }

    /** The id of a city; a name not yet known is added. A trailing 市 does not make another city. */
    String cityId(String name) {
        String n = name.trim();
        if (n.length() > 2 && n.endsWith("市")) {
            n = n.substring(0, n.length() - 1);
        }
        for (Map.Entry<String, String> e : cities.entrySet()) {
            if (e.getValue().equals(n)) {
                return e.getKey();
            }
        }
        String id = String.valueOf(cities.size() + 1);
        cities.put(id, n);
        return id;
    }

    // ---- money ---------------------------------------------------------------------------------

    void record(User u, int reason, BigDecimal amount, BigDecimal fee, String orderNo) {
        Record r = new Record();
        r.userId = u.id;
        r.reason = reason;
        r.money = amount;
        r.fee = fee;
        r.orderNo = orderNo;
        r.time = now();
        records.add(0, r);
    }

    static JSONObject view(Record r) {
        JSONObject o = new JSONObject(true);
        o.put("reason", String.valueOf(r.reason));
        o.put("money", fmt(r.money));
        o.put("fee", fmt(r.fee));
        o.put("orderNo", r.orderNo);
        o.put("create_time", String.valueOf(r.time));
        o.put("statue", "1");
        return o;
    }

    Payment newPayment(User u, BigDecimal amount, int reason) {
        Payment p = new Payment();
        p.orderNo = serial("P");
        p.userId = u.id;
        p.money = amount;
        p.reason = reason;
        payments.put(p.orderNo, p);
        return p;
    }

    /** Marks a WeChat/Alipay payment paid and does what it was for. False when unknown or already paid. */
    boolean markPaid(String orderNo) {
        Payment p = payments.get(orderNo);
        if (p == null || p.paid) {
            return false;
        }
        p.paid = true;
        User u = usersById.get(p.userId);
        if (p.reason == RECHARGE) {
            u.balance = u.balance.add(p.money);
            record(u, RECHARGE, p.money, money("0"), p.orderNo);
        } else {
            record(u, FREIGHT, p.money, money("0"), p.orderNo);
        }
        return true;
    }

    /** A paid freight/tip payment of this user not yet used by an order, or null. */
    Payment usablePayment(User u, String orderNo) {
        Payment p = payments.get(orderNo);
        if (p == null || !p.userId.equals(u.id) || !p.paid || p.usedBy != null || p.reason != FREIGHT) {
            return null;
        }
        return p;
    }

    // ---- orders --------------------------------------------------------------------------------

    /** Creates an order from the fields release.html posts; price comes from the payment or is 0 when bargained. */
    Order release(User sender, JSONObject posted, Payment paidWith) {
        Order o = new Order();
        o.id = String.valueOf(orders.size() + 1);
        o.billnum = serial("B");
        o.senderId = sender.id;
        o.posted = new JSONObject(true);
        for (Map.Entry<String, Object> e : posted.entrySet()) {
            if (!"token".equals(e.getKey())) {
                o.posted.put(e.getKey(), e.getValue());
            }
        }
        o.city = str(posted, "createcity");
        o.bargain = num(posted, "is_yijia", 0) == 1;
        o.createtime = now();
        if (paidWith != null) {
            o.price = paidWith.money;
            paidWith.usedBy = o.id;
        }
        orders.put(o.id, o);
        return o;
    }

    /** Null when the courier took the order, else why not. */
    String grab(Order o, User courier) {
        if (courier.courierStatus != APPROVED) {
            return "您还不是配送员，请先通过配送员认证";
        }
        if (o.senderId.equals(courier.id)) {
            return "不能抢自己发布的订单";
        }
        if (o.state != FREE) {
            return "该订单已被抢或已取消";
        }
        o.state = TAKEN;
        o.courierId = courier.id;
        o.grabtime = now();
        return null;
    }

    String pick(Order o, User courier, List<String> imgs) {
        if (!o.courierId.equals(courier.id) || o.state != TAKEN) {
            return "该订单不在待取货状态";
        }
        o.state = PICKED;
        o.pickedtime = now();
        o.pickImgs.addAll(imgs);
        return null;
    }

    /** The sender rates the delivered order; it becomes finished and its stars count for the courier. */
    String appraise(Order o, double star, String text, List<String> imgs) {
        if (o.state != DELIVERED) {
            return "订单还不能评价";
        }
        if (star <= 0 || star > 5) {
            return "请选择评价星级";
        }
        o.appraiseStar = String.valueOf(star);
        o.appraise = text;
        o.appraiseImgs.addAll(imgs);
        o.state = APPRAISED;
        return null;
    }

    /** Delivers the order and credits the courier the price less the commission (record reason 0, with the fee). */
    String deliver(Order o, User courier, List<String> imgs) {
        if (!o.courierId.equals(courier.id) || o.state != PICKED) {
            return "该订单不在待送达状态";
        }
        o.state = DELIVERED;
        o.deliveredtime = now();
        o.receiveImgs.addAll(imgs);
        BigDecimal total = o.price.add(o.addPrice);
        BigDecimal fee = total.multiply(COMMISSION).setScale(2, RoundingMode.HALF_UP);
        BigDecimal earning = total.subtract(fee);
        courier.balance = courier.balance.add(earning);
        record(courier, EARNING, earning, fee, o.billnum);
        return null;
    }

    /** The sender's orders of mybill_user type 1 (free), 2 (taken, picked), 3 (delivered), 4 (appraised), newest first. */
    List<Order> senderOrders(User u, int type) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders.values()) {
            boolean match = type == 1 ? o.state == FREE : type == 2 ? (o.state == TAKEN || o.state == PICKED)
                    : type == 3 ? o.state == DELIVERED : type == 4 && o.state == APPRAISED;
            if (o.senderId.equals(u.id) && match) {
                list.add(0, o);
            }
        }
        return list;
    }

    /** The courier's orders of mybill_distribution type 1 (to pick up), 2 (to deliver), 3 (delivered), newest first. */
    List<Order> courierOrders(User u, int type) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders.values()) {
            boolean match = type == 1 ? o.state == TAKEN : type == 2 ? o.state == PICKED
                    : type == 3 && (o.state == DELIVERED || o.state == APPRAISED);
            if (o.courierId.equals(u.id) && match) {
                list.add(0, o);
            }
        }
        return list;
    }

    int delivered(User courier) {
        int n = 0;
        for (Order o : orders.values()) {
            if (o.courierId.equals(courier.id) && (o.state == DELIVERED || o.state == APPRAISED)) {
                n++;
            }
        }
        return n;
    }

    /** Straight-line distance between the two addresses, in km with one decimal. */
    static String length(Order o) {
        double lat1 = Math.toRadians(dbl(o.posted, "send_ltd")), lat2 = Math.toRadians(dbl(o.posted, "receive_ltd"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(dbl(o.posted, "receive_lgd") - dbl(o.posted, "send_lgd"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double km = 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
        return new BigDecimal(km).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /** A row of mybill_user (HaventTakeOrderBean / HaveTakedOrderBean / WaitingforEvaluateBean). */
    JSONObject senderRow(Order o) {
        User c = usersById.get(o.courierId);
        JSONObject v = new JSONObject(true);
        v.put("id", o.id);
        v.put("billnum", o.billnum);
        v.put("createtime", o.createtime);
        v.put("picktime", (long) dbl(o.posted, "picktime"));
        v.put("goodsname", str(o.posted, "goodsname"));
        v.put("goodstype", str(o.posted, "goodstype"));
        v.put("price", o.price);
        v.put("add_price", o.addPrice);
        v.put("is_yijia", o.bargain ? "1" : "0");
        putAddresses(v, o);
        v.put("dtbuid", o.courierId);
        v.put("dtbname", c == null ? "" : courierName(c));
        v.put("dtbphone", c == null ? "" : c.phone);
        v.put("imgurl", c == null ? "" : c.imgurl);
        v.put("statue", o.state);
        v.put("grabtime", o.grabtime);
        return v;
    }

    /** A row of getbilllist (GrabOrderBean): price is a String, "" for a bargained order; the sender is the chat peer. */
    JSONObject grabRow(Order o) {
        User s = usersById.get(o.senderId);
        JSONObject v = new JSONObject(true);
        v.put("id", o.id);
        v.put("billnum", o.billnum);
        v.put("is_yijia", o.bargain ? "1" : "0");
        v.put("sendname", str(o.posted, "sendname"));
        v.put("price", o.bargain ? "" : fmt(o.price));
        v.put("add_price", o.addPrice);
        putAddresses(v, o);
        v.put("length", length(o));
        v.put("picktime", str(o.posted, "picktime"));
        v.put("notes", str(o.posted, "notes"));
        v.put("goodsname", str(o.posted, "goodsname"));
        v.put("createtime", o.createtime);
        v.put("huanxin_id", s.huanxinId);
        v.put("imgurl", s.imgurl);
        v.put("nickname", s.nickname.isEmpty() ? s.phone : s.nickname);
        return v;
    }

    /** A row of mybill_distribution (MySendBean). */
    JSONObject courierRow(Order o) {
        JSONObject v = new JSONObject(true);
        v.put("id", o.id);
        v.put("billnum", o.billnum);
        v.put("goodstype", str(o.posted, "goodstype"));
        v.put("goodsname", str(o.posted, "goodsname"));
        putAddresses(v, o);
        v.put("grabtime", String.valueOf(o.grabtime));
        v.put("statue", o.state);
        return v;
    }

    /** getbilldetail data (OrderDetailBean): Strings except vehicle; the sender is the chat peer, dtb* the courier. */
    JSONObject detail(Order o) {
        User s = usersById.get(o.senderId), c = usersById.get(o.courierId);
        JSONObject v = new JSONObject(true);
        v.put("id", o.id);
        v.put("billnum", o.billnum);
        v.put("statue", String.valueOf(o.state));
        v.put("is_yijia", o.bargain ? "1" : "0");
        v.put("price", o.bargain ? "" : fmt(o.price));
        v.put("add_price", o.addPrice.signum() == 0 ? "" : fmt(o.addPrice));
        for (String k : new String[]{"sendname", "sendphone", "sendaddr", "send_lgd", "send_ltd", "receivename",
                "receivephone", "receiveaddr", "receive_lgd", "receive_ltd", "picktime", "notes", "goodsname",
                "goodstype", "goodsweight", "goodssize_x", "goodssize_y", "goodssize_z"}) {
            v.put(k, str(o.posted, k));
        }
        v.put("vehicle", num(o.posted, "vehicle", 0));
        v.put("length", length(o));
        v.put("createtime", String.valueOf(o.createtime));
        v.put("imgurl", s.imgurl);
        v.put("nickname", s.nickname.isEmpty() ? s.phone : s.nickname);
        v.put("huanxin_id", s.huanxinId);
        v.put("dtbuid", o.courierId);
        v.put("dtbname", c == null ? "" : courierName(c));
        v.put("dtbphone", c == null ? "" : c.phone);
        v.put("grabtime", String.valueOf(o.grabtime));
        v.put("appraise", o.appraise);
        v.put("appraise_star", o.appraiseStar);
        v.put("pickimg", o.pickImgs);
        v.put("receiveimg", o.receiveImgs);
        v.put("appraiseimg", o.appraiseImgs);
        return v;
    }

    private static void putAddresses(JSONObject v, Order o) {
        v.put("sendaddr", str(o.posted, "sendaddr"));
        v.put("send_lgd", dbl(o.posted, "send_lgd"));
        v.put("send_ltd", dbl(o.posted, "send_ltd"));
        v.put("receiveaddr", str(o.posted, "receiveaddr"));
        v.put("receive_lgd", dbl(o.posted, "receive_lgd"));
        v.put("receive_ltd", dbl(o.posted, "receive_ltd"));
    }

    static String courierName(User c) {
        return c.application != null ? str(c.application, "truename") : c.nickname.isEmpty() ? c.phone : c.nickname;
    }

    /** The courier's average star rating over appraised orders, rounded. */
    int stars(User courier) {
        double sum = 0;
        int n = 0;
        for (Order o : orders.values()) {
            if (o.courierId.equals(courier.id) && o.appraiseStar != null) {
                sum += Double.parseDouble(o.appraiseStar);
                n++;
            }
        }
        return n == 0 ? 0 : (int) Math.round(sum / n);
    }
}
