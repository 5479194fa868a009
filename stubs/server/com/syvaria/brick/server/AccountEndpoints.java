/*
 * Stands in for the app's backend, which can't be had here: the account, home and settings endpoints
 * (login, reg, sendsms, checksms, changepwd, paypassword, change_nickname, userdata, change_headimg,
 * usercenter, citys, get_citylist, getslide, getversoninfo) over the in-memory State.
 */
package com.syvaria.brick.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import com.syvaria.brick.server.BrickServer.Answer;
import com.syvaria.brick.server.BrickServer.Req;

final class AccountEndpoints {

    static final int[] SLIDE_COLORS = {0xE8572B, 0x2B8FE8, 0x3BAE5A};
    private static final String[] SLIDE_TITLES = {"同城急送 一小时达", "成为配送员 抢单赚钱", "新用户充值 余额支付更便捷"};
    private static final String[] SLIDE_LINKS = {"/index.php/home/helpcenter/rates.html",
            "/index.php/home/page/distribution.html", "/index.php/home/helpcenter/index.html"};

    private final State s;

    AccountEndpoints(State s) {
        this.s = s;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    Answer login(Req r) {
        State.User u = s.usersByPhone.get(r.str("username"));
        if (u == null || !u.password.equals(r.str("password"))) {
            return Answer.fail("用户名或密码错误");
        }
        u.registrationId = r.str("registration_id");
        JSONObject d = new JSONObject(true);
        d.put("token", s.newToken(u));
        d.put("username", u.phone);
        d.put("nickname", u.nickname);
        d.put("imgurl", u.imgurl);
        d.put("huanxin_id", u.huanxinId);
        return Answer.ok("登录成功", d);
    }

    Answer reg(Req r) {
        String phone = r.str("username");
        if (!isPhone(phone)) {
            return Answer.fail("手机号码格式不正确");
        }
        if (!s.smsMatches(phone, r.str("smscode"))) {
            return Answer.fail("验证码错误");
        }
        if (s.usersByPhone.containsKey(phone)) {
            return Answer.fail("该手机号已注册");
        }
        if (r.str("password").length() < 6) {
            return Answer.fail("密码不能少于6位");
        }
        State.User u = s.addUser(phone, r.str("password"));
        JSONObject d = new JSONObject(true);
        d.put("token", s.newToken(u));
        d.put("username", u.phone);
        return Answer.ok("注册成功", d);
    }

    Answer sendsms(Req r) {
        String phone = r.str("username");
        if (!isPhone(phone)) {
            return Answer.fail("手机号码格式不正确");
        }
        s.sendSms(phone);
        return Answer.ok("验证码已发送", null);
    }

    Answer checksms(Req r) {
        return s.smsMatches(r.str("phone"), r.str("code")) ? Answer.ok("验证成功", null) : Answer.fail("验证码错误");
    }

    /** type 0: `code` is the old password; type 1: `code` is the SMS code of `username`. */
    Answer changepwd(Req r) {
        State.User u = s.usersByPhone.get(r.str("username"));
        if (u == null) {
            return Answer.fail("用户不存在");
        }
        int type = r.num("type", 0);
        if (type == 1 ? !s.smsMatches(u.phone, r.str("code")) : !u.password.equals(r.str("code"))) {
            return Answer.fail(type == 1 ? "验证码错误" : "原密码错误");
        }
        if (r.str("pwd").length() < 6) {
            return Answer.fail("密码不能少于6位");
        }
        u.password = r.str("pwd");
        return Answer.ok("密码修改成功", null);
    }

    Answer paypassword(Req r) {
        if (!s.smsMatches(r.user.phone, r.str("code"))) {
            return Answer.fail("验证码错误");
        }
        if (r.str("pwd").length() < 6) {
            return Answer.fail("支付密码不能少于6位");
        }
        r.user.payPassword = r.str("pwd");
        return Answer.ok("支付密码设置成功", null);
    }

    Answer changeNickname(Req r) {
        r.user.nickname = r.str("nickname");
        return Answer.ok("昵称修改成功", null);
    }

    Answer userdata(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("level", r.user.level);
        d.put("username", r.user.phone);
        d.put("nickname", r.user.nickname);
        d.put("imgurl", r.user.imgurl);
        return Answer.ok("获取成功", d);
    }

    Answer changeHeadimg(Req r) {
        String url = r.files.get("avatar");
        if (url == null) {
            return Answer.fail("请选择头像");
        }
        r.user.imgurl = url;
        JSONObject d = new JSONObject(true);
        d.put("imgurl", url);
        return Answer.ok("头像修改成功", d);
    }

    /**
     * Counts as Strings: express_send the orders the user sent, express_receive those the user delivered as courier
     * (the app labels them 发货数 and 送货数); nickname left out while unset, so the app shows the username.
     */
    Answer usercenter(Req r) {
        State.User u = r.user;
        int sent = 0, received = 0;
        for (State.Order o : s.orders.values()) {
            if (o.state == State.CANCELLED) {
                continue;
            }
            if (o.senderId.equals(u.id)) {
                sent++;
            }
            if (o.courierId.equals(u.id) && o.state >= State.DELIVERED) {
                received++;
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("level", u.level);
        if (!u.nickname.isEmpty()) {
            d.put("nickname", u.nickname);
        }
        d.put("username", u.phone);
        d.put("imgurl", u.imgurl);
        d.put("express_send", String.valueOf(sent));
        d.put("express_receive", String.valueOf(received));
        d.put("is_peisong", u.courierStatus == State.APPROVED ? "1" : "0");
        return Answer.ok("获取成功", d);
    }

    /** City name → id (String); an unknown name is added. */
    Answer citys(Req r) {
        String name = r.str("cityname");
        if (name.trim().isEmpty()) {
            return Answer.fail("城市名称不能为空");
        }
        return Answer.ok("获取成功", s.cityId(name));
    }

    Answer getCitylist(Req r) {
        JSONArray all = new JSONArray();
        for (Map.Entry<String, String> e : s.cities.entrySet()) {
            JSONObject c = new JSONObject(true);
            c.put("id", e.getKey());
            c.put("cityname", e.getValue());
            all.add(c);
        }
        JSONObject d = new JSONObject(true);
        d.put("city_all", all);
        return Answer.ok("获取成功", d);
    }

    /** The home carousel: images this server draws, the same URL in img_url and img_html. */
    Answer getslide(Req r) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < SLIDE_TITLES.length; i++) {
            JSONObject ad = new JSONObject(true);
            String img = r.base + "/uploads/slide_" + (i + 1) + ".png";
            ad.put("img_url", img);
            ad.put("img_html", img);
            ad.put("link", r.base + SLIDE_LINKS[i]);
            ad.put("title", SLIDE_TITLES[i]);
            list.add(ad);
        }
        return Answer.ok("获取成功", list);
    }

    /** VersionInfo; android_versoncode is the current version (setAppVersion), android_addr the package served. */
    Answer getversoninfo(Req r, String apkPath) {
        JSONObject d = new JSONObject(true);
        d.put("id", "1");
        d.put("ios_verson", s.androidVersionName);
        d.put("ios_versoncode", String.valueOf(s.androidVersionCode));
        d.put("ios_addr", "");
        d.put("ios_verson_note", s.androidVersionNote);
        d.put("android_verson", s.androidVersionName);
        d.put("android_versoncode", s.androidVersionCode);
        d.put("android_addr", r.base + apkPath);
        d.put("android_verson_note", s.androidVersionNote);
        return Answer.ok("获取成功", d);
    }
}
