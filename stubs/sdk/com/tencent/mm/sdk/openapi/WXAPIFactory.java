// Stand-in for the WeChat SDK's WXAPIFactory: WeChat is not installed unless a test sets `installed`.
// When installed, a PayReq is answered the way the WeChat app does: by starting
// <package>.wxapi.WXPayEntryActivity with the answer (errCode = `payErrCode`) in the intent's extras.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    /** Test switch: whether the WeChat app is installed (with an API level that supports pay). */
    public static boolean installed = false;
    /** Test switch: the errCode the installed WeChat app answers a pay request with (0 paid, -1 failed, -2 cancelled). */
    public static int payErrCode = -2;

    private static final int PAY_SUPPORTED_API = 0x21020001;
    private static final String EXTRA_ERR_CODE = "wxapi_errCode";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public int getWXAppSupportAPI() {
                return installed ? PAY_SUPPORTED_API : 0;
            }

            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // No PayReq field is checked; the real sendReq refuses failing checkArgs.
                if (!installed || !(req instanceof PayReq)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_ERR_CODE, payErrCode);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Never calls handler.onReq, which the real SDK calls for requests from WeChat.
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
