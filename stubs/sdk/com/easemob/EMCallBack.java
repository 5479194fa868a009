/*
 * Stand-in for the Easemob chat SDK's callback (com.easemob.EMCallBack). There is no chat server:
 * see com.easemob.chat.EMChatManager.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
