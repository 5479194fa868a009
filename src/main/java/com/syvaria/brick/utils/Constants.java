/*
 * Gathers constants used across the app: a screenshot directory under the image directory on
 * external storage, integer request codes that tag activity results, and a broadcast permission
 * name. IMAGE_PATH is computed once, when the class loads, from the external storage directory at
 * that moment.
 */
package com.syvaria.brick.utils;

import android.os.Environment;

public class Constants {

    /** 图片保存目录 */
    public static final String IMAGE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/yikuaizhuan/images";
    public static final String PIC_SCREENSHOT = IMAGE_PATH + "/screenshots";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final int WXTIMELINE_SUPPORTED_VERSION = 0x21020001;// 发送朋友圈的版本

    public static final int FLAG_CHOOSE_IMG = 5;// 头像
    public static final int FLAG_CHANGE_TIME_FINISH = 205;// 提现时间
    public static final int FLAG_CHANGE_BLANK_FINISH = 299;// 银行卡
    public static final int FLAG_MODIFY_FINISH = 700;// 发布修改成功
    public static final int FLAG_CHOOSE_PHONE = 600;// 手机通讯录
    public static final String PAY_PERMISSION = "com.syvaria.brick.permission.PAY_RESULT";// 支付结果广播只收本应用发出的
}
