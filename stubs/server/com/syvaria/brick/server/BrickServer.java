/*
 * Stands in for the app's backend, which can't be had here: a small working server on NanoHTTPD.
 * POST /index.php/home/wap/<name>.html (and wap/mybill_distribution) with form field `json` (urlencoded or
 * multipart; file parts are stored and served back under /uploads/<name>), answering
 * {"code":int,"msg":String,"data":...}; GET pages under /index.php/home/page/ and /helpcenter/; images.
 * Real state in memory (State). Run standalone with `main [port]` (default 8089) or in-process with start(0).
 */
package com.syvaria.brick.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fi.iki.elonen.NanoHTTPD;

public class BrickServer {

    static final String WAP = "/index.php/home/wap/";
    static final String APK = "/download/brick.apk";

    /** One request to an endpoint: the parsed `json` field, the user of its token, the URLs of its stored files. */
    static final class Req {
        JSONObject json;
        State.User user;
        String base;
        final Map<String, String> files = new LinkedHashMap<String, String>();

        String str(String key) {
            return State.str(json, key);
        }

        int num(String key, int def) {
            return State.num(json, key, def);
        }
    }

    static final class Answer {
        final int code;
        final String msg;
        final Object data;

        Answer(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        static Answer ok(String msg, Object data) {
            return new Answer(0, msg, data);
        }

        static Answer fail(String msg) {
            return new Answer(1, msg, null);
        }
    }

    interface Endpoint {
        Answer call(Req r);
    }

    private final State state = new State();
    private final Map<String, Endpoint> open = new HashMap<String, Endpoint>();
    private final Map<String, Endpoint> withToken = new HashMap<String, Endpoint>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final NanoHTTPD http;

    /** A server bound to 127.0.0.1 at the port (0 = a free one); not yet started. */
    private BrickServer(int port) {
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return BrickServer.this.serve(session);
            }

            @Override
            protected boolean useGzipWhenAccepted(Response r) {
                return false;
            }
        };
        AccountEndpoints a = new AccountEndpoints(state);
        OrderEndpoints o = new OrderEndpoints(state);
        CourierEndpoints c = new CourierEndpoints(state);
        open.put("login", a::login);
        open.put("reg", a::reg);
        open.put("sendsms", a::sendsms);
        open.put("checksms", a::checksms);
        open.put("changepwd", a::changepwd);
        open.put("citys", a::citys);
        open.put("get_citylist", a::getCitylist);
        open.put("getslide", a::getslide);
        open.put("getversoninfo", r -> a.getversoninfo(r, APK));
        withToken.put("paypassword", a::paypassword);
        withToken.put("change_nickname", a::changeNickname);
        withToken.put("userdata", a::userdata);
        withToken.put("change_headimg", a::changeHeadimg);
        withToken.put("usercenter", a::usercenter);
        withToken.put("release", o::release);
        withToken.put("pay", o::pay);
        withToken.put("addprice", o::addprice);
        withToken.put("abolishbill", o::abolishbill);
        withToken.put("mybill_user", o::mybillUser);
        withToken.put("getbilldetail", o::getbilldetail);
        withToken.put("appraise", o::appraise);
        withToken.put("complain", o::complain);
        withToken.put("userbalance", o::userbalance);
        withToken.put("getbankinfo", o::getbankinfo);
        withToken.put("tickcash", o::tickcash);
        withToken.put("getfinancial", o::getfinancial);
        withToken.put("distribution_statue", c::distributionStatue);
        withToken.put("distribution_regist", c::distributionRegist);
        withToken.put("getdistributioninfo", c::getdistributioninfo);
        withToken.put("getbilllist", c::getbilllist);
        withToken.put("grabbill", c::grabbill);
        withToken.put("mybill_distribution", c::mybillDistribution);
        withToken.put("pickgoods", c::pickgoods);
        withToken.put("receivegoods", c::receivegoods);
        for (int i = 1; i <= 3; i++) {
            uploads.put("slide_" + i + ".png", png(360, 150, AccountEndpoints.SLIDE_COLORS[i - 1]));
        }
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        String hostHeader = session.getHeaders().get("host");
        String base = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + port());
        try {
            if (uri.startsWith("/uploads/")) {
                byte[] b;
                synchronized (state) {
                    b = uploads.get(uri.substring("/uploads/".length()));
                }
                return b == null ? notFound() : bytes(NanoHTTPD.Response.Status.OK, mime(uri), b);
            }
            if (uri.equals(APK)) {
                return bytes(NanoHTTPD.Response.Status.OK, "application/vnd.android.package-archive", apk());
            }
            String page = page(uri);
            if (page != null) {
                return bytes(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8", page.getBytes("UTF-8"));
            }
            if (!uri.startsWith(WAP)) {
                return notFound();
            }
            String name = uri.substring(WAP.length());
            if (name.endsWith(".html")) {
                name = name.substring(0, name.length() - 5);
            } else if (!name.equals("mybill_distribution")) {
                return notFound();
            }
            Endpoint open = this.open.get(name), tokened = withToken.get(name);
            if (open == null && tokened == null) {
                return notFound();
            }
            // NanoHTTPD renames the second and later file parts of a multipart body and reads its text parts
            // as ASCII, so multipart bodies are split here.
            String ct = session.getHeaders().get("content-type");
            String text = "";
            List<Part> fileParts = new ArrayList<Part>();
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                for (Part p : multipart(body(session), ct)) {
                    if (p.filename != null) {
                        fileParts.add(p);
                    } else if (p.name.equals("json")) {
                        text = new String(p.data, StandardCharsets.UTF_8);
                    }
                }
            } else {
                session.parseBody(new HashMap<String, String>());
                List<String> values = session.getParameters().get("json");
                text = values == null || values.isEmpty() ? "" : values.get(0);
            }
            Req r = new Req();
            r.base = base;
            JSONObject json = text.trim().isEmpty() ? null : JSON.parseObject(text);
            r.json = json == null ? new JSONObject() : json;
            Answer answer;
            synchronized (state) {
                r.user = tokened == null ? null : state.byToken(r.str("token"));
                if (tokened != null && r.user == null) {
                    answer = new Answer(10, "请重新登录", null);
                } else {
                    for (Part p : fileParts) {
                        r.files.put(p.name, store(base, p.name, p.filename, p.data));
                    }
                    answer = (open != null ? open : tokened).call(r);
                }
            }
            JSONObject out = new JSONObject(true);
            out.put("code", answer.code);
            out.put("msg", answer.msg);
            if (answer.data != null) {
                out.put("data", answer.data);
            }
            return bytes(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", out.toJSONString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = ("{\"code\":1,\"msg\":\"请求有误: " + e.getClass().getSimpleName() + "\"}").getBytes();
            return bytes(NanoHTTPD.Response.Status.BAD_REQUEST, "application/json; charset=utf-8", b);
        }
    }

    static final class Part {
        String name, filename;
        byte[] data;
    }

    private static byte[] body(NanoHTTPD.IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        byte[] b = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
        new DataInputStream(session.getInputStream()).readFully(b);
        return b;
    }

    /** The parts of a multipart/form-data body: name, filename (null for a text part) and content. */
    static List<Part> multipart(byte[] body, String contentType) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        List<Part> parts = new ArrayList<Part>();
        if (!bm.find()) {
            return parts;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                Part p = new Part();
                p.name = name.group(1);
                p.filename = file.find() ? file.group(1) : null;
                p.data = Arrays.copyOfRange(body, headerEnd + blank.length, Math.max(headerEnd + blank.length, next - 2));
                parts.add(p);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private String store(String base, String field, String orig, byte[] content) {
        String ext = orig.lastIndexOf('.') >= 0 ? orig.substring(orig.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = state.hex(8) + "_" + field + ext;
        uploads.put(name, content);
        return base + "/uploads/" + name;
    }

    private static String mime(String uri) {
        String u = uri.toLowerCase();
        return u.endsWith(".png") ? "image/png" : u.endsWith(".gif") ? "image/gif" : u.endsWith(".webp") ? "image/webp"
                : "image/jpeg";
    }

    private static NanoHTTPD.Response bytes(NanoHTTPD.Response.IStatus status, String mime, byte[] b) {
        return NanoHTTPD.newFixedLengthResponse(status, mime, new ByteArrayInputStream(b), b.length);
    }

    private static NanoHTTPD.Response notFound() {
        byte[] b;
        try {
            b = "{\"code\":1,\"msg\":\"接口不存在\"}".getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        NanoHTTPD.Response r = bytes(NanoHTTPD.Response.Status.NOT_FOUND, "application/json; charset=utf-8", b);
        r.closeConnection(true); // the request's body is left unread: the connection can't carry another request
        return r;
    }

    /** The static pages the app opens in its WebView, or null. */
    static String page(String uri) {
        String title, text;
        if (uri.equals("/index.php/home/page/service.html")) {
            title = "寄件服务条款";
            text = "寄件人应如实填写物品信息，不得寄递违禁物品。运费在发布订单时支付，议价订单由寄件人与配送员协商。"
                    + "订单被接单前可取消，已付运费退回账户余额。";
        } else if (uri.equals("/index.php/home/page/regservice.html")) {
            title = "用户注册协议";
            text = "用户以手机号注册，应妥善保管登录密码与支付密码。平台依据本协议提供发货、接单与配送服务。";
        } else if (uri.equals("/index.php/home/page/distribution.html")) {
            title = "配送中心介绍";
            text = "提交身份证与本人照片通过认证后即可成为配送员，在所在城市抢单配送。"
                    + "订单送达后运费计入余额，平台收取10%的服务费，余额可随时提现。";
        } else if (uri.equals("/index.php/home/helpcenter/index.html")) {
            title = "帮助中心";
            text = "发货：首页点击“我要发货”，填写地址、时间与物品信息后支付运费发布。"
                    + "接单：通过配送员认证后在抢单页抢单，拍照取货，凭收件人短信验证码拍照送达。";
        } else if (uri.equals("/index.php/home/helpcenter/rates.html")) {
            title = "资费标准";
            text = "起步价10元，含5公斤、3公里以内；超过5公斤，每增加5公斤加收5元；超过3公里，按超出里程加收。"
                    + "也可选择议价，由寄件人与配送员协商运费。";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    /** A solid RGB PNG of the given colour, with a lighter band across the middle. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                boolean band = y > h / 3 && y < 2 * h / 3;
                for (int x = 0; x < w; x++) {
                    for (int shift = 16; shift >= 0; shift -= 8) {
                        int c = (rgb >> shift) & 0xff;
                        raw.write(band ? (c + 255) / 2 : c);
                    }
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) {
                z.write(buf, 0, d.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** The package getversoninfo points at: a zip naming the current version. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(b);
        zip.putNextEntry(new ZipEntry("version.txt"));
        synchronized (state) {
            zip.write(("versionCode=" + state.androidVersionCode + "\nversionName=" + state.androidVersionName + "\n")
                    .getBytes("UTF-8"));
        }
        zip.closeEntry();
        zip.close();
        return b.toByteArray();
    }

    // ---- Java API for tests and the run command ------------------------------------------------

    /** Starts a server on 127.0.0.1 at the port (0 = a free one), serving on daemon threads. */
    public static BrickServer start(int port) throws IOException {
        BrickServer s = new BrickServer(port);
        s.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return s;
    }

    public int port() {
        return http.getListeningPort();
    }

    public void stop() {
        http.stop();
    }

    /** "http://127.0.0.1:<port>", the value for the system property brick.server. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The last SMS code sent to the phone, or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** Registers a user (username = phone) and returns its id (the dtbuid of a courier). */
    public String addUser(String phone, String password) {
        synchronized (state) {
            return state.addUser(phone, password).id;
        }
    }

    /** A fresh valid token for the user, as login answers it. */
    public String newToken(String phone) {
        synchronized (state) {
            return state.newToken(state.user(phone));
        }
    }

    /** Adds money (e.g. "100") to the user's balance, with no financial record. */
    public void addBalance(String phone, String amount) {
        synchronized (state) {
            State.User u = state.user(phone);
            u.balance = u.balance.add(State.money(amount));
        }
    }

    /** The user's balance as userbalance answers it, e.g. "88.00". */
    public String balance(String phone) {
        synchronized (state) {
            return State.fmt(state.user(phone).balance);
        }
    }

    public void setPayPassword(String phone, String payPassword) {
        synchronized (state) {
            state.user(phone).payPassword = payPassword;
        }
    }

    /** The user's profile: id, username, password, pay_password, nickname, imgurl, level, balance, is_peisong, courier status, bank card. */
    public JSONObject user(String phone) {
        synchronized (state) {
            State.User u = state.user(phone);
            JSONObject v = new JSONObject(true);
            v.put("id", u.id);
            v.put("username", u.phone);
            v.put("password", u.password);
            v.put("pay_password", u.payPassword);
            v.put("nickname", u.nickname);
            v.put("imgurl", u.imgurl);
            v.put("level", u.level);
            v.put("huanxin_id", u.huanxinId);
            v.put("registration_id", u.registrationId);
            v.put("balance", State.fmt(u.balance));
            v.put("is_peisong", u.courierStatus == State.APPROVED ? "1" : "0");
            v.put("courier_status", u.courierStatus);
            v.put("application", u.application);
            v.put("bankname", u.bankname);
            v.put("bankuser", u.bankUser);
            v.put("banknumber", u.banknumber);
            v.put("reports", u.reports);
            return v;
        }
    }

    /** The newest payment (pay.html) of the user: its orderNo, or null. */
    public String lastPayment(String phone) {
        synchronized (state) {
            String id = state.user(phone).id, last = null;
            for (State.Payment p : state.payments.values()) {
                if (p.userId.equals(id)) {
                    last = p.orderNo;
                }
            }
            return last;
        }
    }

    /**
     * Marks a WeChat/Alipay payment paid, as the provider's notify would: a recharge credits the balance
     * (record reason 2); freight or a tip becomes usable by release / addprice (record reason 1).
     * False when the orderNo is unknown or already paid.
     */
    public boolean markPaid(String orderNo) {
        synchronized (state) {
            return state.markPaid(orderNo);
        }
    }

    /** Approves the user's courier application (creating one with the user's name when none was sent). */
    public void approveCourier(String phone) {
        synchronized (state) {
            State.User u = state.user(phone);
            if (u.application == null) {
                u.application = new JSONObject(true);
                u.application.put("truename", u.nickname.isEmpty() ? u.phone : u.nickname);
            }
            u.courierStatus = State.APPROVED;
        }
    }

    /** Rejects the user's courier application; distribution_statue then answers 23 with the reason as msg. */
    public void rejectCourier(String phone, String reason) {
        synchronized (state) {
            State.User u = state.user(phone);
            u.courierStatus = State.REJECTED;
            u.rejectReason = reason;
        }
    }

    /** 20 never applied, 21 pending, 22 approved, 23 rejected. */
    public int courierStatus(String phone) {
        synchronized (state) {
            return state.user(phone).courierStatus;
        }
    }

    /**
     * Releases an order for the sender as release.html would, from the same keys (sendaddr, send_lgd, ...,
     * createcity); "price" (e.g. "20") stands for a paid freight, and no price makes it a bargained order.
     * Returns the order id (billid).
     */
    public String addOrder(String senderPhone, Map<String, Object> fields) {
        synchronized (state) {
            JSONObject posted = new JSONObject(true);
            posted.putAll(fields);
            String price = State.str(posted, "price");
            posted.remove("price");
            State.Payment paid = null;
            State.User sender = state.user(senderPhone);
            if (!price.isEmpty()) {
                paid = state.newPayment(sender, State.money(price), State.FREIGHT);
                paid.paid = true;
                posted.put("is_yijia", 0);
            } else {
                posted.put("is_yijia", 1);
            }
            return state.release(sender, posted, paid).id;
        }
    }

    /** The id of the newest order the user sent, or null. */
    public String lastOrder(String senderPhone) {
        synchronized (state) {
            String id = state.user(senderPhone).id, last = null;
            for (State.Order o : state.orders.values()) {
                if (o.senderId.equals(id)) {
                    last = o.id;
                }
            }
            return last;
        }
    }

    /** The courier takes the order (grabbill rules); throws IllegalStateException with the refusal otherwise. */
    public void grabOrder(String billid, String courierPhone) {
        synchronized (state) {
            check(state.grab(order(billid), state.user(courierPhone)));
        }
    }

    /** The order's courier picks the goods up (pickgoods rules). */
    public void pickOrder(String billid) {
        synchronized (state) {
            State.Order o = order(billid);
            check(state.pick(o, courier(o), new ArrayList<String>()));
        }
    }

    /** The order's courier delivers it (receivegoods rules: the courier is credited the price less the commission). */
    public void deliverOrder(String billid) {
        synchronized (state) {
            State.Order o = order(billid);
            check(state.deliver(o, courier(o), new ArrayList<String>()));
        }
    }

    /** The sender rates the delivered order (appraise rules, no photos); it becomes finished and feeds the courier's stars. */
    public void appraiseOrder(String billid, double star, String text) {
        synchronized (state) {
            check(state.appraise(order(billid), star, text, new ArrayList<String>()));
        }
    }

    /** 0 free, 1 taken, 2 picked up, 3 delivered, 4 appraised, -1 cancelled. */
    public int orderState(String billid) {
        synchronized (state) {
            return order(billid).state;
        }
    }

    /** The order as getbilldetail answers it, plus pickimg/receiveimg/appraiseimg URL lists. */
    public JSONObject orderDetail(String billid) {
        synchronized (state) {
            return state.detail(order(billid));
        }
    }

    /** The user's financial records, newest first: reason, money, fee, orderNo, create_time, statue. */
    public List<JSONObject> records(String phone) {
        synchronized (state) {
            String id = state.user(phone).id;
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (State.Record r : state.records) {
                if (r.userId.equals(id)) {
                    list.add(State.view(r));
                }
            }
            return list;
        }
    }

    /** The id of the city (known or added), as citys answers it. */
    public String cityId(String name) {
        synchronized (state) {
            return state.cityId(name);
        }
    }

    /** Sets the current Android version that getversoninfo answers (the app itself is versionCode 1). */
    public void setAppVersion(long versionCode, String versionName, String note) {
        synchronized (state) {
            state.androidVersionCode = versionCode;
            state.androidVersionName = versionName;
            state.androidVersionNote = note;
        }
    }

    /** The bytes served under an /uploads/ URL (or its last segment), or null. */
    public byte[] upload(String url) {
        synchronized (state) {
            return uploads.get(url.substring(url.lastIndexOf('/') + 1));
        }
    }

    private State.Order order(String billid) {
        State.Order o = state.orders.get(billid);
        if (o == null) {
            throw new IllegalArgumentException("no order " + billid);
        }
        return o;
    }

    private State.User courier(State.Order o) {
        State.User c = state.usersById.get(o.courierId);
        if (c == null) {
            throw new IllegalStateException("order " + o.id + " has no courier");
        }
        return c;
    }

    private static void check(String refusal) {
        if (refusal != null) {
            throw new IllegalStateException(refusal);
        }
    }

    /** Runs the server on 127.0.0.1: `java ... com.syvaria.brick.server.BrickServer [port]` (default 8089). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BrickServer s = new BrickServer(port);
        s.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Brick server on " + s.url() + " (SMS codes are printed here)");
    }
}
