/*
 * Stand-in for the Easemob chat SDK's message: a text message only, kept in memory on this device
 * (there is no chat server, see EMChatManager).
 */
package com.easemob.chat;

public class EMMessage {

    public enum Direct {
        SEND, RECEIVE
    }

    private final String from;
    private final String to;
    private final String text;
    private final Direct direct;
    private final long msgTime = System.currentTimeMillis();
    boolean unread;

    EMMessage(String from, String to, String text, Direct direct) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.direct = direct;
    }

    /** A text message from the logged-in user to username, to pass to EMChatManager.sendMessage. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMChatManager.getInstance().getCurrentUser(), username, content, Direct.SEND);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * The real EMMessage has no getText; its text sits in a message body.
     */
    public String getText() {
        return text;
    }

    public Direct direct() {
        return direct;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
