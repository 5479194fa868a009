/*
 * Stand-in for the Easemob chat SDK's message listener. There is no chat server: messages come only
 * from EMChatManager.receiveMessage (see there).
 */
package com.easemob.chat;

public interface EMMessageListener {

    /** Called on the main thread for each message that arrives. */
    void onMessageReceived(EMMessage message);
}
