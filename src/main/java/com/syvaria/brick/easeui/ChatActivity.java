/*
 * Chat screen for one peer: the peer's id and nickname arrive as Intent extras, and the list shows
 * that conversation's messages through MessageAdapter. refresh redraws and scrolls to the bottom
 * after each send and each EventFilter(2) posted on EventBus. The activity registers with EventBus
 * when its layout loads and unregisters in onDestroy. Avatars, nicks and times are rendered by
 * static helpers that ConversationListFragment also uses.
 */
package com.syvaria.brick.easeui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.ModuleAdpaer;
import com.syvaria.brick.bean.EventFilter;
import com.syvaria.brick.easemodel.DemoHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A 1:1 text chat with one user (bargaining about an order): the messages and a box to send one.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Shared by every avatar load: cached in memory and on disk, with the default avatar shown
     * while loading, for a null or empty URI and on failure; RGB_565 uses two bytes per pixel
     * instead of four.
     */
    private static final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(R.drawable.ease_default_avatar)
            .showImageForEmptyUri(R.drawable.ease_default_avatar)
            .showImageOnFail(R.drawable.ease_default_avatar)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    private ListView list;
    private EditText et_sendmessage;
    private Button btn_send;

    private String toChatUsername;
    private EMConversation conversation;
    private MessageAdapter adapter;

    public static void show(Context context, String toChatUsername, String nickname) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", toChatUsername);
        intent.putExtra("nickname", nickname);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Shows a user's avatar (the default one when there is none). */
    static void showAvatar(String avatar, ImageView imageView) {
        ImageLoader.getInstance().displayImage(avatar, imageView, avatarOptions);
    }

    /** A user's nick: the saved contact's, else the user name. */
    static String nickOf(String username) {
        EaseUser user = DemoHelper.getInstance().getContact(username);
        // Example: a contact saved with a nick is shown by that nick; an unsaved user, or one with
        // an empty nick, is shown by the raw user name.
        return user == null || TextUtils.isEmpty(user.getNick()) ? username : user.getNick();
    }

    static String timeOf(EMMessage message) {
        // A new formatter on each call, in the device's default time zone; the pattern shows
        // month, day and 24-hour time with no year.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(message.getMsgTime()));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.ease_fragment_chat);
        // Paired with the unregister in onDestroy; without it onEvent never fires and no incoming
        // message redraws the list.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViewById() {
        list = (ListView) findViewById(R.id.list);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        btn_send = (Button) findViewById(R.id.btn_send);
    }

    @Override
    protected void setListener() {
        btn_send.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        toChatUsername = getIntent().getStringExtra("userId");
        String nickname = getIntent().getStringExtra("nickname");
        // An empty or missing nickname extra falls back to nickOf, so the title is the contact's
        // nick or else the user name.
        loadTopBar(TextUtils.isEmpty(nickname) ? nickOf(toChatUsername) : nickname);
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        // The adapter keeps the list returned here by reference; refresh calls
        // notifyDataSetChanged on it and never builds a new adapter.
        adapter = new MessageAdapter(this, conversation.getAllMessages());
        list.setAdapter(adapter);
        refresh();
    }

    /** Shows the conversation's messages, the newest at the bottom, and marks them read. */
    private void refresh() {
        // Marking messages read here keeps the unread badge in ConversationListFragment at zero
        // for messages seen on this screen.
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        list.setSelection(adapter.getCount() - 1);
    }

    public void onEvent(EventFilter eventFilter) {
        // Other event types are ignored.
        if (eventFilter.getType() == 2) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String content = et_sendmessage.getText().toString();
                // Blank or whitespace-only input is dropped; any other text is sent untrimmed,
                // spaces included.
                if (TextUtils.isEmpty(content.trim())) {
                    return;
                }
                EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
                et_sendmessage.setText("");
                refresh();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private static class MessageAdapter extends ModuleAdpaer<EMMessage> {

        MessageAdapter(Context context, List<EMMessage> result) {
            super(context, result);
        }

        @Override
        public int getViewTypeCount() {
            // Two row layouts, sent and received, so the list recycles a row only into a position
            // with the same direction; getItemViewType must stay within 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).direct() == EMMessage.Direct.SEND ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            if (convertView == null) {
                convertView = inflater.inflate(sent ? R.layout.ease_row_sent_message
                        : R.layout.ease_row_received_message, parent, false);
            }
            TextView timestamp = getViewHolder(convertView, R.id.timestamp);
            ImageView iv_userhead = getViewHolder(convertView, R.id.iv_userhead);
            TextView tv_chatcontent = getViewHolder(convertView, R.id.tv_chatcontent);
            timestamp.setText(timeOf(message));
            if (sent) {
                // Own messages use the avatar stored in UserProfileManager; received ones use the
                // sender's saved contact, and a null URI shows the default avatar.
                showAvatar(DemoHelper.getInstance().getUserProfileManager().getCurrentUserAvatar(), iv_userhead);
            } else {
                EaseUser user = DemoHelper.getInstance().getContact(message.getFrom());
                showAvatar(user == null ? null : user.getAvatar(), iv_userhead);
            }
            tv_chatcontent.setText(message.getText());
            return convertView;
        }
    }
}
