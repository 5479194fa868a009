/*
 * Stands in for the app's backend, which can't be had here: the courier endpoints (distribution_statue,
 * distribution_regist, getdistributioninfo, getbilllist, grabbill, mybill_distribution, pickgoods,
 * receivegoods) over the in-memory State. Applications are reviewed outside the app (BrickServer's Java API).
 */
package com.syvaria.brick.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.syvaria.brick.server.BrickServer.Answer;
import com.syvaria.brick.server.BrickServer.Req;

/**
 * Answers the courier's requests by reading and changing the shared State it is given: applying to
 * be a courier, reading the application status, listing free orders of a city, and taking, picking
 * up and delivering an order. The order steps hand their checks to State, whose grab, pick and
 * deliver return null on success or a refusal text that becomes a failed Answer. Photos for
 * pick-up and delivery are gathered from the request's files by key prefix.
 */
final class CourierEndpoints {

    private static final String[] PHOTOS = {"person", "person_card", "IDcard_1", "IDcard_2"};

    private final State s;

    CourierEndpoints(State s) {
        this.s = s;
    }

    /** 20 never applied, 21 pending, 22 approved, 23 rejected with the reason as msg. */
    Answer distributionStatue(Req r) {
        switch (r.user.courierStatus) {
            case State.PENDING:
                return new Answer(State.PENDING, "审核中", null);
            case State.APPROVED:
                return new Answer(State.APPROVED, "已认证", null);
            case State.REJECTED:
                return new Answer(State.REJECTED, r.user.rejectReason, null);
            default:
                return new Answer(State.NO_APPLICATION, "未提交资料", null);
        }
    }

    /** Stores the application with its four photos; the user is then pending (again, if pending or rejected before). */
    Answer distributionRegist(Req r) {
        if (r.user.courierStatus == State.APPROVED) {
            return Answer.fail("你已经是配送员，无需再次申请");
        }
        if (r.str("truename").isEmpty() || r.str("IDcard").isEmpty()) {
            return Answer.fail("请填写真实姓名和身份证号");
        }
        JSONObject app = new JSONObject(true);
        for (String k : new String[]{"city", "truename", "registration_id", "IDcard", "contact", "contactphone"}) {
            app.put(k, r.str(k));
        }
        app.put("vehicle", r.num("vehicle", 0));
        for (String photo : PHOTOS) {
            if (r.files.get(photo) == null) {
                return Answer.fail("请上传完整的证件照片");
            }
            app.put(photo, r.files.get(photo));
        }
        app.put("time", State.now());
        r.user.application = app;
        r.user.courierStatus = State.PENDING;
        return Answer.ok("提交成功，请等待审核", null);
    }

    /** The courier `dtbuid` as a sender sees it (DeliverBean). */
    Answer getdistributioninfo(Req r) {
        State.User c = s.usersById.get(r.str("dtbuid"));
        if (c == null || c.application == null) {
            return Answer.fail("配送员不存在");
        }
        JSONObject d = new JSONObject(true);
        d.put("truename", State.courierName(c));
        d.put("phone", c.phone);
        d.put("imgurl", c.imgurl);
        d.put("starappraise", s.stars(c));
        d.put("totle", String.valueOf(s.delivered(c)));
        d.put("weiyue", String.valueOf(c.breaches));
        d.put("report", String.valueOf(c.reports));
        return Answer.ok("获取成功", d);
    }

    /** Free orders of the city `city`, newest first, 10 a page. */
    Answer getbilllist(Req r) {
        List<State.Order> free = new ArrayList<State.Order>();
        for (State.Order o : s.orders.values()) {
            if (o.state == State.FREE && o.city.equals(r.str("city"))) {
                free.add(0, o);
            }
        }
        JSONArray list = new JSONArray();
        for (State.Order o : State.page(free, r.num("pageno", 1), r.num("pagesize", 10))) {
            list.add(s.grabRow(o));
        }
        return Answer.ok("获取成功", list);
    }

    Answer grabbill(Req r) {
        State.Order o = s.orders.get(r.str("billid"));
        if (o == null || o.state == State.CANCELLED) {
            return Answer.fail("订单不存在");
        }
        String refusal = s.grab(o, r.user);
        return refusal == null ? Answer.ok("抢单成功", null) : Answer.fail(refusal);
    }

    /** type 1 to pick up, 2 to deliver, 3 delivered; newest first. */
    Answer mybillDistribution(Req r) {
        JSONArray list = new JSONArray();
        for (State.Order o : State.page(s.courierOrders(r.user, r.num("type", 1)), r.num("pageno", 1), r.num("pagesize", 10))) {
            list.add(s.courierRow(o));
        }
        return Answer.ok("获取成功", list);
    }

    Answer pickgoods(Req r) {
        State.Order o = s.orders.get(r.str("billid"));
        if (o == null) {
            return Answer.fail("订单不存在");
        }
        String refusal = s.pick(o, r.user, files(r, "pickimg_"));
        return refusal == null ? Answer.ok("取货成功", null) : Answer.fail(refusal);
    }

    Answer receivegoods(Req r) {
        State.Order o = s.orders.get(r.str("billid"));
        if (o == null) {
            return Answer.fail("订单不存在");
        }
        String refusal = s.deliver(o, r.user, files(r, "receiveimg_"));
        return refusal == null ? Answer.ok("送达成功", null) : Answer.fail(refusal);
    }

    private static List<String> files(Req r, String prefix) {
        List<String> urls = new ArrayList<String>();
        for (Map.Entry<String, String> f : r.files.entrySet()) {
            if (f.getKey().startsWith(prefix)) {
                urls.add(f.getValue());
            }
        }
        return urls;
    }
}
