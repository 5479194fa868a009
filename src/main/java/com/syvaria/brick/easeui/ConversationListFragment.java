/*
 * Lists the chat conversations that have at least one message, newest first, and opens
 * ChatActivity on a tap. The fragment owns one list that it shares with the adapter. refresh runs
 * on every onResume, clears and refills that list in place and notifies the adapter, so coming
 * back from a chat updates last messages and unread counts. Rows reuse ChatActivity's avatar, nick
 * and time helpers.
 */
package com.syvaria.brick.easeui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.ModuleAdpaer;
import com.syvaria.brick.easemodel.DemoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chat conversations, newest first: the other party, the last message, its time and the
 * unread count; a tap opens the chat.
 */
public class ConversationListFragment extends Fragment {

    /**
     * The same instance the adapter holds; it must be changed in place, since replacing it would
     * leave the adapter drawing the old list.
     */
    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    private ConversationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
        ListView list = (ListView) view.findViewById(R.id.list);
        adapter = new ConversationAdapter(getActivity(), conversations);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes this list directly, as no header views are added here; the
                // nick passed on becomes the chat screen's title.
                String username = conversations.get(position).getUserName();
                ChatActivity.show(getActivity(), username, ChatActivity.nickOf(username));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reloads the conversations that have messages, the one with the newest message first. */
    public void refresh() {
        conversations.clear();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Conversations without a last message are skipped, since both the comparator and
            // getView read it.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                long l = lhs.getLastMessage().getMsgTime();
                long r = rhs.getLastMessage().getMsgTime();
                // Sorts by time, newest first, without subtracting the longs, whose difference
                // cast to int could overflow; example: lhs at 2000 and rhs at 1000 gives -1, so
                // lhs sorts first.
                return l == r ? 0 : (l > r ? -1 : 1);
            }
        });
        // refresh is public, so it may run before onCreateView creates the adapter; the list is
        // still refilled, and the adapter shows it once created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static class ConversationAdapter extends ModuleAdpaer<EMConversation> {

        ConversationAdapter(Context context, List<EMConversation> result) {
            super(context, result);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ease_row_chat_history, parent, false);
            }
            EMConversation conversation = getItem(position);
            EMMessage last = conversation.getLastMessage();
            ImageView avatar = getViewHolder(convertView, R.id.avatar);
            TextView name = getViewHolder(convertView, R.id.name);
            TextView message = getViewHolder(convertView, R.id.message);
            TextView time = getViewHolder(convertView, R.id.time);
            TextView unread_msg_number = getViewHolder(convertView, R.id.unread_msg_number);
            // The contact is looked up by the conversation's user name; an unsaved user gets the
            // default avatar and the raw name.
            EaseUser user = DemoHelper.getInstance().getContact(conversation.getUserName());
            ChatActivity.showAvatar(user == null ? null : user.getAvatar(), avatar);
            name.setText(ChatActivity.nickOf(conversation.getUserName()));
            message.setText(last.getText());
            time.setText(ChatActivity.timeOf(last));
            int unread = conversation.getUnreadMsgCount();
            unread_msg_number.setText(String.valueOf(unread));
            // The badge is hidden when nothing is unread, rather than showing 0.
            unread_msg_number.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
