/*
 * Stand-in for the Easemob chat SDK's conversation with one peer: its messages in memory on this
 * device (there is no chat server, see EMChatManager).
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String username;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String username) {
        this.username = username;
    }

    /** The peer. */
    public String getUserName() {
        return username;
    }

    void addMessage(EMMessage message) {
        messages.add(message);
    }

    /** The messages, oldest first (the list itself: it grows as messages are sent and received). */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }
}
