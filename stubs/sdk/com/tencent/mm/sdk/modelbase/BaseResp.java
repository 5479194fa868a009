// Stand-in for the WeChat SDK's BaseResp: the WeChat app's answer (0 paid, -1 failed, -2 cancelled).
// The stand-in only answers pay requests, so its type is always COMMAND_PAY_BY_WX.
package com.tencent.mm.sdk.modelbase;

import com.tencent.mm.sdk.constants.ConstantsAPI;

public class BaseResp {
    public int errCode;

    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
