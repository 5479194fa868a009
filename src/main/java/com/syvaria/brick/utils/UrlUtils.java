/*
 * Holds the server addresses the app calls. Some constants are full addresses; others are bare
 * page names that only become usable once joined to a base address. The three getters do that
 * joining for their page names by parsing the text with Uri and building it back to a string, with
 * no query parameters added.
 */
package com.syvaria.brick.utils;

import android.net.Uri;

public class UrlUtils {
    /**
     * Private and used only by the three getters below. It has no trailing slash, so they insert
     * "/wap/" themselves.
     */
    private static final String BASE_URL = "https://app-server.example/index.php/home";

    /**
     * The bare page names from here down to CHANGE_NICKNAME, plus USERDATA and MYBILL_USER, carry
     * no host. A caller has to join them to a base, such as BRICKAPIURL, which already ends in a
     * slash.
     */
    public static final String REG = "reg.html";
    public static final String LOGIN = "login.html";
    public static final String USERCENTER = "usercenter.html";
    public static final String ABOLISHBILL = "abolishbill.html";
    /**
     * Names the same page as CHECKPAY, which is the full address form.
     */
    public static final String CHECK = "checkpay.html";
    public static final String COMPLAIN = "complain.html";
    public static final String APPRAISE = "appraise.html";
    public static final String RELEASE = "release.html";
    public static final String ADDPRICE = "addprice.html";
    public static final String PAY = "pay.html";
    public static final String GETDISTRIBUTIONINFO = "getdistributioninfo.html";
    public static final String DISTRIBUTION_STATUE = "distribution_statue.html";
    public static final String USERBALANCE = "userbalance.html";
    public static final String CHANGE_NICKNAME = "change_nickname.html";
    /**
     * Joined to the base by getCities.
     */
    public static final String URI_CITIES = "get_citylist.html";//获取城市列表地址
    /**
     * Joined to the base by getOrderList.
     */
    public static final String GRAB_ORDER_LIST = "getbilllist.html";//抢单列表地址
    public static final String ORDER_DETAIL = "https://app-server.example/index.php/home/wap/getbilldetail.html";//订单详情地址
    public static final String GRAB_ORDER = "https://app-server.example/index.php/home/wap/grabbill.html";//抢单地址
    /**
     * Equals BASE_URL followed by "/wap/", so BRICKAPIURL + GRAB_ORDER_LIST spells the same
     * address that getOrderList returns.
     */
    public static final String BRICKAPIURL = "https://app-server.example/index.php/home/wap/";//接口基础地址
    public static final String AUTH_SMS = "https://app-server.example/index.php/home/wap/checksms.html";//验证短信验证码
    public static final String SENDSMS = "https://app-server.example/index.php/home/wap/sendsms.html";//获取短信验证码
    public static final String GETVERSONINFO = "https://app-server.example/index.php/home/wap/getversoninfo.html";//获取版本信息
    public static final String PICKGOODS = "https://app-server.example/index.php/home/wap/pickgoods.html";//取货
    public static final String USERDATA = "userdata.html";//用户个人信息
    public static final String NOTICE = "https://app-server.example/index.php/home/page/service.html";//服务协议
    public static final String DISTRIBUTION = "https://app-server.example/index.php/home/page/distribution.html";//配送中心介绍
    public static final String CHECKPAY = "https://app-server.example/index.php/home/wap/checkpay.html";//判断订单是否已经付款
    public static final String RECEIVE_GOODS = "https://app-server.example/index.php/home/wap/receivegoods.html";//确认送达
    public static final String CHANGE_HEADIMG = "https://app-server.example/index.php/home/wap/change_headimg.html";//修改头像
    public static final String MYBILL_USER = "mybill_user.html";//用户发布的订单列表
    public static final String HELPCENTER_INDEX = "https://app-server.example/index.php/home/helpcenter/index.html";//帮助中心
    public static final String RATES = "https://app-server.example/index.php/home/helpcenter/rates.html";//配送费率
    public static final String MYDELIVE_ORDER = "https://app-server.example/index.php/home/wap/mybill_distribution";//我的配送的订单列表
    public static final String GETFINANCIAL = "https://app-server.example/index.php/home/wap/getfinancial.html";//获取财务中心数据
    public static final String DISTRIBUTION_REGIST = "https://app-server.example/index.php/home/wap/distribution_regist.html";//配送中心注册接口
    public static final String GETBANKINFO = "https://app-server.example/index.php/home/wap/getbankinfo.html";//获取银行卡列表
    public static final String TICKCASH = "https://app-server.example/index.php/home/wap/tickcash.html";//添加银行卡，提现接口
    public static final String CHANGEPWD = "https://app-server.example/index.php/home/wap/changepwd.html";//修改密码
    public static final String PAYPASSWORD = "https://app-server.example/index.php/home/wap/paypassword.html";//添加支付密码
    public static final String REG_SERVICE = "https://app-server.example/index.php/home/page/regservice.html";//注册协议
    public static final String ADD_CITY = "https://app-server.example/index.php/home/wap/citys.html";//添加城市
    public static final String HOME_GETSLIDE = "https://app-server.example/index.php/home/wap/getslide.html";//广告轮播图


    /**
     * 获取抢单列表
     */
    public static String getOrderList() {
        // The "/wap/" segment supplies the missing slash, giving BASE_URL +
        // "/wap/getbilllist.html". buildUpon appends nothing here, so the builder only carries the
        // parsed address through to toString.
        Uri.Builder uribBuilder = Uri.parse(BASE_URL + "/wap/" + GRAB_ORDER_LIST).buildUpon();
        return uribBuilder.build().toString();
    }

    /**
     * 获取城市列表
     */
    public static String getCities() {
        // Same joining as getOrderList, with the city list page name.
        Uri.Builder uribBuilder = Uri.parse(BASE_URL + "/wap/" + URI_CITIES).buildUpon();
        return uribBuilder.build().toString();
    }

    /**
     * 判断配送中心状态
     */
    public static String getDistributionStatue() {
        // Same joining as getOrderList, with the delivery centre status page name.
        Uri.Builder uribBuilder = Uri.parse(BASE_URL + "/wap/" + DISTRIBUTION_STATUE).buildUpon();
        return uribBuilder.build().toString();
    }

}
