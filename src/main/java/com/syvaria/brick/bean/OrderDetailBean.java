/*
 * Mutable holder for the full detail of one order, with thirty-three private fields, each behind a
 * plain getter and setter that store and return values unchanged. Every field except the int
 * vehicle is a String, including price, add_price, the coordinates and statue, which other beans
 * in this package hold as numbers. Code that computes with those values must parse them first, and
 * Double.parseDouble or Integer.parseInt throws when the text is null or not a number. The class
 * does not implement Serializable.
 */
package com.syvaria.brick.bean;

public class OrderDetailBean {
/**
 * id and billnum are separate Strings, and nothing here keeps them consistent with each other.
 */
private String id;
private String billnum;
private String is_yijia;
private String sendname;
/**
 * Both amounts are text, so adding them needs parsing first, e.g. parsing "20" and "3.5" gives
 * 23.5 as a double.
 */
private String price;
private String add_price;
private String sendaddr;
/**
 * Coordinates are Strings here, so, unlike the double coordinates in the other order beans, an
 * unset value reads null rather than 0.0.
 */
private String send_lgd;
private String send_ltd;
private String receiveaddr;
private String receive_lgd;
private String receive_ltd;
private String length;
/**
 * picktime is text in this bean, while HaveTakedOrderBean and the other order beans hold picktime
 * as a long.
 */
private String picktime;
private String notes;
private String imgurl;
private String nickname;
private String dtbname;
private String dtbphone;
/**
 * The only primitive field; it reads 0 when the setter was never called, whereas every other field
 * reads null.
 */
private int vehicle;
private String huanxin_id;
private String receivename;

/**
 * receivename and receivephone sit alongside sendname and sendphone; each is set on its own, with
 * no check that both halves of a pair are present.
 */
private String receivephone;
private String goodsname;
private String goodstype;
private String goodsweight;
/**
 * The three size components are stored separately as text; nothing here combines them or checks
 * that all three are set.
 */
private String goodssize_x;
private String goodssize_y;
private String goodssize_z;
/**
 * statue is a String here but an int in HaveTakedOrderBean and WaitingforEvaluateBean, so values
 * copied across need Integer.parseInt or String.valueOf.
 */
private String statue;
/**
 * appraise_star is text, whereas DeliverBean keeps its starappraise as an int.
 */
private String appraise_star;
private String appraise;
private String sendphone;


    public String getSendphone() {
        return sendphone;
    }

    public void setSendphone(String sendphone) {
        this.sendphone = sendphone;
    }

    public String getDtbname() {
        return dtbname;
    }

    public void setDtbname(String dtbname) {
        this.dtbname = dtbname;
    }

    public String getAppraise_star() {
        return appraise_star;
    }

    public void setAppraise_star(String appraise_star) {
        this.appraise_star = appraise_star;
    }

    public String getAppraise() {
        return appraise;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    public String getDtbphone() {
        return dtbphone;
    }

    public void setDtbphone(String dtbphone) {
        this.dtbphone = dtbphone;
    }

    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getHuanxin_id() {
        return huanxin_id;
    }

    public void setHuanxin_id(String huanxin_id) {
        this.huanxin_id = huanxin_id;
    }

    public String getReceivename() {
        return receivename;
    }

    public void setReceivename(String receivename) {
        this.receivename = receivename;
    }

    public String getReceivephone() {
        return receivephone;
    }

    public void setReceivephone(String receivephone) {
        this.receivephone = receivephone;
    }

    public String getBillnum() {
        return billnum;
    }

    public void setBillnum(String billnum) {
        this.billnum = billnum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSendname() {
        return sendname;
    }

    public void setSendname(String sendname) {
        this.sendname = sendname;
    }

    public String getIs_yijia() {
        return is_yijia;
    }

    public void setIs_yijia(String is_yijia) {
        this.is_yijia = is_yijia;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAdd_price() {
        return add_price;
    }

    public void setAdd_price(String add_price) {
        this.add_price = add_price;
    }

    public String getSendaddr() {
        return sendaddr;
    }

    public void setSendaddr(String sendaddr) {
        this.sendaddr = sendaddr;
    }

    public String getSend_lgd() {
        return send_lgd;
    }

    public void setSend_lgd(String send_lgd) {
        this.send_lgd = send_lgd;
    }

    public String getSend_ltd() {
        return send_ltd;
    }

    public void setSend_ltd(String send_ltd) {
        this.send_ltd = send_ltd;
    }

    public String getReceiveaddr() {
        return receiveaddr;
    }

    public void setReceiveaddr(String receiveaddr) {
        this.receiveaddr = receiveaddr;
    }

    public String getReceive_lgd() {
        return receive_lgd;
    }

    public void setReceive_lgd(String receive_lgd) {
        this.receive_lgd = receive_lgd;
    }

    public String getReceive_ltd() {
        return receive_ltd;
    }

    public void setReceive_ltd(String receive_ltd) {
        this.receive_ltd = receive_ltd;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPicktime() {
        return picktime;
    }

    public void setPicktime(String picktime) {
        this.picktime = picktime;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(String goodstype) {
        this.goodstype = goodstype;
    }

    public String getGoodsweight() {
        return goodsweight;
    }

    public void setGoodsweight(String goodsweight) {
        this.goodsweight = goodsweight;
    }

    public String getGoodssize_x() {
        return goodssize_x;
    }

    public void setGoodssize_x(String goodssize_x) {
        this.goodssize_x = goodssize_x;
    }

    public String getGoodssize_y() {
        return goodssize_y;
    }

    public void setGoodssize_y(String goodssize_y) {
        this.goodssize_y = goodssize_y;
    }

    public String getGoodssize_z() {
        return goodssize_z;
    }

    public void setGoodssize_z(String goodssize_z) {
        this.goodssize_z = goodssize_z;
    }

    /**
     * Returns the stored text as-is; a caller needing a number must parse it, and a null here
     * makes Integer.parseInt throw NumberFormatException.
     */
    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }
    }
