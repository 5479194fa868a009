/*
 * Plain holder for one record, with a getter and setter per field and no checks or conversions.
 */
package com.syvaria.brick.bean;

/**
 * One income or expense record. reason: 0 commission, 1 freight, 2 top-up, 3 withdrawal, 4 refund; create_time in epoch seconds.
 */
public class FinancialDetailsBean {

    /**
     * Every field is a String, left null until set, so amounts, codes and create_time need parsing
     * before any arithmetic, comparison or date formatting; a value that isn't numeric fails only
     * at that parse.
     */
    private String reason;
    private String fee;
    private String statue;
    private String orderNo;
    private String create_time;
    private String money;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
