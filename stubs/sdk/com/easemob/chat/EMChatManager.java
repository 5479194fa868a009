/*
 * Stand-in for the Easemob chat SDK's EMChatManager. There is no chat server: login always
 * succeeds, conversations and messages are kept in memory on this device (per logged-in user),
 * a sent message only goes into the conversation with its peer, and nothing arrives from another
 * device. receiveMessage(from, text) delivers a message to the logged-in user as the chat server
 * would (tests call it).
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    /** Conversations of each user who logged in on this device, by peer. */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();
    private String currentUser;
    private Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Logs user in; with no server to refuse, it always ends in cb.onSuccess() (called directly). */
    public synchronized void login(String user, String pwd, EMCallBack cb) {
        currentUser = user;
        cb.onSuccess();
    }

    /**
     * unbindDeviceToken is ignored here; the real SDK uses it to choose whether to unbind the push
     * token.
     */
    public synchronized void logout(boolean unbindDeviceToken, EMCallBack cb) {
        currentUser = null;
        conversations = new HashMap<String, EMConversation>();
        if (cb != null) {
            cb.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Loads the logged-in user's conversations (from this device's memory). */
    public synchronized void loadAllConversations() {
        conversations = userConversations(currentUser);
    }

    private Map<String, EMConversation> userConversations(String user) {
        Map<String, EMConversation> map = store.get(user);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            store.put(user, map);
        }
        return map;
    }

    /** The conversation with username, created empty when there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        return conversationIn(conversations, username);
    }

    private static EMConversation conversationIn(Map<String, EMConversation> map, String username) {
        EMConversation conversation = map.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            map.put(username, conversation);
        }
        return conversation;
    }

    /** The loaded conversations by peer (a copy). */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<String, EMConversation>(conversations);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Sends a message made by EMMessage.createTxtSendMessage: it goes into the conversation with its peer. */
    public synchronized void sendMessage(EMMessage message) {
        getConversation(message.getTo()).addMessage(message);
    }

    /** Adds a listener for incoming messages; one already added is not added twice. */
    public synchronized void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * What the chat server would do when from sends text to the logged-in user: on the main looper,
     * the message is stored unread in the conversation with from and the listeners are told.
     */
    public void receiveMessage(final String from, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EMMessage message;
                List<EMMessageListener> toNotify;
                synchronized (EMChatManager.this) {
                    message = new EMMessage(from, currentUser, text, EMMessage.Direct.RECEIVE);
                    message.unread = true;
                    conversationIn(userConversations(currentUser), from).addMessage(message);
                    toNotify = new ArrayList<EMMessageListener>(listeners);
                }
                for (EMMessageListener listener : toNotify) {
                    listener.onMessageReceived(message);
                }
            }
        });
    }
}
