/*
 * Receives the payment SDK's result intent and passes it to IWXAPI.handleIntent, which calls back
 * onResp. A pay response is rebroadcast with its errCode only to receivers holding
 * Constants.PAY_PERMISSION, and the activity finishes after any response.
 */
package com.syvaria.brick.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvaria.brick.R;
import com.syvaria.brick.utils.Constants;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：把支付结果以广播 com.syvaria.brick.pay.success（errCode）发给发起支付的页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("com.syvaria.brick.pay.success");
            intent.putExtra("errCode", resp.errCode);
            // The action is the same for every errCode, so receivers must read errCode to tell
            // success from failure or cancel.
            sendBroadcast(intent, Constants.PAY_PERMISSION);
        }
        finish();
    }
}
