package com.syvaria.brick.easemodel;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.easeui.domain.EaseUser;
import com.syvaria.brick.bean.EventFilter;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The app's chat state: the logged-in chat user with its nick and avatar, the contacts met in
 * bargaining, and the listener that posts EventFilter(2) when a message arrives.
 */
public class DemoHelper {

    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    private static DemoHelper instance = new DemoHelper();

    private String username;
    private UserProfileManager userProfileManager = new UserProfileManager();
    /**
     * Contacts live only in memory, keyed by user name, and are lost when the process ends.
     */
    private Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(EMMessage message) {
            // Posted for every received message, whatever the sender; subscribers filter on the
            // type.
            EventBus.getDefault().post(new EventFilter(2));
        }
    };

    public static DemoHelper getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        // Both null and "" count as logged out.
        return !TextUtils.isEmpty(username);
    }

    public void setCurrentUserName(String username) {
        this.username = username;
    }

    /** The logged-in chat user, "" when there is none. */
    public String getCurrentUsernName() {
        return username == null ? "" : username;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // Cleared before the SDK call, so isLoggedIn is false even if the SDK logout fails.
        username = null;
        EMChatManager.getInstance().logout(unbindDeviceToken, callback);
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public void setGlobalListeners() {
        // Registers the shared listener; nothing here removes it.
        EMChatManager.getInstance().addMessageListener(messageListener);
    }

    public void saveContact(EaseUser user) {
        // A later save with the same user name replaces the earlier contact.
        contacts.put(user.getUsername(), user);
    }

    /** The saved contact, or null for a user never saved. */
    public EaseUser getContact(String username) {
        return contacts.get(username);
    }

    /** The logged-in user's own nick and avatar. */
    public static class UserProfileManager {
        private String nick;
        private String avatar;

        public void setCurrentUserNick(String nick) {
            this.nick = nick;
        }

        public void setCurrentUserAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCurrentUserAvatar() {
            return avatar;
        }
    }
}
