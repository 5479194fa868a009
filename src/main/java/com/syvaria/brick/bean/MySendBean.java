/*
 * Mutable holder of ten private fields for one sent item, each behind a plain getter and setter
 * without validation. It does not implement Serializable, and grabtime is its only time field.
 */
package com.syvaria.brick.bean;

public class MySendBean {
    private String id;
    private String goodstype;
    private String billnum;
    private String sendaddr;
    /**
     * Coordinates are doubles that default to 0.0, so an unset pair is indistinguishable from a
     * real 0.0 value.
     */
    private double send_lgd;
    private double send_ltd;
    private String receiveaddr;
    private double receive_lgd;
    private double receive_ltd;
    /**
     * grabtime is a String here while WaitingforEvaluateBean stores grabtime as a long, so moving
     * the value between them requires parsing or formatting.
     */
    private String grabtime;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getGoodstype() {
        return goodstype;
    }
    public void setGoodstype(String goodstype) {
        this.goodstype = goodstype;
    }
    public String getBillnum() {
        return billnum;
    }
    public void setBillnum(String billnum) {
        this.billnum = billnum;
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
    public String getGrabtime() {
        return grabtime;
    }
    public void setGrabtime(String grabtime) {
        this.grabtime = grabtime;
    }

}
