/*
 * Serializable holder for one order's values, with seventeen private fields, each behind a plain
 * getter and setter that store and return the value unchanged. It implements Serializable and no
 * field is transient, so every field is written when an instance goes through Java serialization.
 * Each field's type must therefore stay serializable, which holds for all the current String and
 * double fields.
 */
package com.syvaria.brick.bean;

import java.io.Serializable;

public class GrabOrderBean implements Serializable {

    /**
     * Fixed stream version; changing it makes instances serialized earlier fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String is_yijia;
    private String sendname;
    /**
     * Held as a String while add_price below is a double, so code combining the two has to parse
     * this one first, and parsing throws if it holds null or non-numeric text.
     */
    private String price;
    private double add_price;
    private String sendaddr;
    /**
     * The coordinate pairs are doubles that start at 0.0, so an unset pair looks the same as a
     * real 0.0 reading.
     */
    private double send_lgd;
    private double send_ltd;
    private String receiveaddr;
    private double receive_lgd;
    private double receive_ltd;
    private String length;
    /**
     * Stored as a String here, whereas HaveTakedOrderBean, HaventTakeOrderBean and
     * WaitingforEvaluateBean keep picktime as a long.
     */
    private String picktime;
    private String notes;
    private String huanxin_id;
    private String imgurl;
    private String nickname;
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
    public double getAdd_price() {
        return add_price;
    }
    public void setAdd_price(double add_price) {
        this.add_price = add_price;
    }
    public String getSendaddr() {
        return sendaddr;
    }
    public void setSendaddr(String sendaddr) {
        this.sendaddr = sendaddr;
    }
    public double getSend_lgd() {
        return send_lgd;
    }
    public void setSend_lgd(double send_lgd) {
        this.send_lgd = send_lgd;
    }
    public double getSend_ltd() {
        return send_ltd;
    }
    public void setSend_ltd(double send_ltd) {
        this.send_ltd = send_ltd;
    }
    public String getReceiveaddr() {
        return receiveaddr;
    }
    public void setReceiveaddr(String receiveaddr) {
        this.receiveaddr = receiveaddr;
    }
    public double getReceive_lgd() {
        return receive_lgd;
    }
    public void setReceive_lgd(double receive_lgd) {
        this.receive_lgd = receive_lgd;
    }
    public double getReceive_ltd() {
        return receive_ltd;
    }
    public void setReceive_ltd(double receive_ltd) {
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
}
