/*
 * Mutable holder for one order, with nineteen private fields, each behind a plain getter and
 * setter without validation. It carries the same fields as HaventTakeOrderBean plus an int statue.
 * Unlike GrabOrderBean it does not implement Serializable, so writing it with ObjectOutputStream
 * throws NotSerializableException.
 */
package com.syvaria.brick.bean;

public class HaveTakedOrderBean {
    private String id;
    private String billnum;
    /**
     * Both times are long values; this class applies no unit or conversion, so whatever the setter
     * receives is what the getter returns.
     */
    private long createtime;
    private long picktime;
    private String goodsname;
    /**
     * A double here, unlike the String price in GrabOrderBean and OrderDetailBean, so callers can
     * add add_price to it directly, e.g. 30.0 + 5.5 gives 35.5.
     */
    private double price;
    private String is_yijia;
    private String sendaddr;
    /**
     * Doubles default to 0.0 on a new instance, so a coordinate that was never set cannot be told
     * apart from a stored 0.0.
     */
    private double send_lgd;
    private double send_ltd;
    private String receiveaddr;
    private double receive_lgd;
    private double receive_ltd;
    /**
     * The dtb fields are plain Strings with no checks; null is stored and returned as-is, and
     * setting one leaves the others untouched.
     */
    private String dtbuid;
    private String dtbname;
    private String dtbphone;
    private String imgurl;
    /**
     * Kept as an int, so an unset value reads 0; OrderDetailBean holds its statue as a String.
     */
    private int statue;
    private double add_price;

    public double getAdd_price() {
        return add_price;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public void setAdd_price(double add_price) {
        this.add_price = add_price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBillnum() {
        return billnum;
    }

    public void setBillnum(String billnum) {
        this.billnum = billnum;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getPicktime() {
        return picktime;
    }

    public void setPicktime(long picktime) {
        this.picktime = picktime;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getIs_yijia() {
        return is_yijia;
    }

    public void setIs_yijia(String is_yijia) {
        this.is_yijia = is_yijia;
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

    public String getDtbuid() {
        return dtbuid;
    }

    public void setDtbuid(String dtbuid) {
        this.dtbuid = dtbuid;
    }

    public String getDtbname() {
        return dtbname;
    }

    public void setDtbname(String dtbname) {
        this.dtbname = dtbname;
    }

    public String getDtbphone() {
        return dtbphone;
    }

    public void setDtbphone(String dtbphone) {
        this.dtbphone = dtbphone;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
