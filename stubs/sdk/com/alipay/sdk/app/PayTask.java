// Stand-in for the Alipay SDK's PayTask: answers a cancelled payment (6001) unless a test sets
// `resultStatus` (e.g. "9000" paid). Runs on the caller's worker thread like the real pay().
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Test switch: the resultStatus every pay() answers with; "6001" is the user cancelling. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * showLoading is ignored and no payment screen opens. The real pay() hands the order to
     * Alipay.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        if ("9000".equals(status)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户取消" : "") + "};result={}";
    }
}
