/*
 * Mutable holder for seven values, each behind a plain getter and setter with no checks or
 * conversion, so whatever a caller stores, null included, comes back unchanged; it does not
 * implement Serializable.
 */
package com.syvaria.brick.bean;

public class DeliverBean {
    private String truename;
    private String phone;
    private String totle;
    private String weiyue;
    private String report;
    private String imgurl;
    /**
     * The only primitive field: an instance whose setter was never called reports 0 here, while
     * the six String fields report null.
     */
    private int starappraise;

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTotle() {
        return totle;
    }

    public void setTotle(String totle) {
        this.totle = totle;
    }

    public String getWeiyue() {
        return weiyue;
    }

    public void setWeiyue(String weiyue) {
        this.weiyue = weiyue;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getStarappraise() {
        return starappraise;
    }

    public void setStarappraise(int starappraise) {
        this.starappraise = starappraise;
    }
}
