/*
 * Launches a WeChat Pay request from a server JSON response. startPay checks that WeChat is
 * installed and recent enough, stores the JSON, and registers the app. getPayData then copies
 * fields of the response's "data" object into a PayReq and sends it. When the check or the parsing
 * fails, a toast is shown instead.
 */
package com.syvaria.brick.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.syvaria.brick.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付工具类
 *
 */
public class WXPayCommon {
    private Context mContext;
    private IWXAPI wxApi;
    /**
     * Set by startPay and read by getPayData, so it must be assigned before getPayData runs.
     */
    private JSONObject result;
    private static WXPayCommon wxPayCommon;
    /**
     * Each call builds a new instance and overwrites the static field, so callers never share
     * state; the stored field is never read.
     */
    public static WXPayCommon getInstance(Context context){
        wxPayCommon = new WXPayCommon(context);
        return wxPayCommon;
    }

    public WXPayCommon(Context context){
        mContext = context;
    }

    public void startPay(JSONObject json){
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID"); //初始化微信api
        boolean isInstalled = wxApi.isWXAppInstalled();
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // Both conditions must hold; otherwise only the install toast appears and no request is
        // built.
        if (isInstalled && wxSdkVersion >= 553779201){
            result = json;
            wxApi.registerApp("YOUR_WX_APP_ID"); //将该app注册到微信
            getPayData();//吊起微信支付
        }else {
            ToastUtils.show(mContext,"请安装新版微信",Toast.LENGTH_SHORT);
        }
    }

    private void getPayData(){
        PayReq req = new PayReq();
        try{
            // A missing "data" object or key throws here and is caught below, so no half-filled
            // request is ever sent.
            JSONObject jsonObject= result.getJSONObject("data");
            req.appId = jsonObject.getString("appid");
            req.partnerId = jsonObject.getString("mch_id");
            req.prepayId = jsonObject.getString("prepay_id");
            req.nonceStr = jsonObject.getString("nonce_str");
            req.timeStamp = jsonObject.getString("time");
            // Fixed value, not taken from the response.
            req.packageValue = "Sign=WXPay";
            // The signature comes from the "aabb" key of the same object.
            req.sign = jsonObject.getString("aabb");
            req.extData = "app data";

            wxApi.sendReq(req);

        }catch (Exception e){
            ToastUtils.show(mContext,"支付调起失败");
        }


    }
}
