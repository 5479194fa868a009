/*
 * Starts a payment on construction: a new thread passes payinfo to PayTask.pay, away from the
 * calling thread, and posts the returned string to the Handler in a Message whose what is
 * SDK_PAY_FLAG.
 */
package com.syvaria.brick.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class AliPayCommon {
    private Handler mHandler;
    private Context mContext;
    private static final int SDK_PAY_FLAG = 1;
    public AliPayCommon(Handler handler,Context context,String payinfo) {
        this.mHandler = handler;
        this.mContext=context;
        pay(payinfo);
    }
    private void pay(final String payinfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The stored context must be an Activity, or this cast throws on the worker
                // thread.
                PayTask alipay = new PayTask((Activity) mContext);
                String result = alipay.pay(payinfo,true);
                Message msg = new Message();
                msg.what =SDK_PAY_FLAG;
                msg.obj =result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
