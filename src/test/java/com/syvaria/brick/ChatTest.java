/*
 * Drives the chat screens under Robolectric against the fake server of BrickTest. In the first
 * test a courier opens a chat from an order detail. In the second, messages injected through
 * EMChatManager update the conversation list and the unread badge of the main screen. In the
 * third, the sender is kept from bargaining about their own order. Each test logs a user in
 * through the login screen with loginApp, and the first and third also store a sender and an
 * unpriced order, so later steps can read the chat id the server gave the sender.
 */
package com.syvaria.brick;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.syvaria.brick.activity.LoginActivity;
import com.syvaria.brick.activity.MainActivity;
import com.syvaria.brick.activity.OrderDetailActivity;
import com.syvaria.brick.easeui.ChatActivity;
import com.syvaria.brick.easeui.ChatListConverActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends BrickTest {

    /**
     * Phone number of the sender; it is also the name expected as the chat title and in the
     * conversation list.
     */
    private static final String SENDER = "13700000001";

    @Test
    public void courierBargainsWithTheSenderAndSeesTheChatInTheList() throws Exception {
        // The order has no price, so its detail screen is expected to offer the bargain button.
        String billid = bargainedOrder();
        ActivityController<MainActivity> main = loginApp("13700000002");

        OrderDetailActivity detail = start(OrderDetailActivity.class,
                new Intent().putExtra("id", billid).putExtra("flag", 1));
        // The button label is set only after the detail has loaded from the server, so the click
        // must wait for it.
        waitFor(() -> "议价".equals(text(detail, R.id.detail_button)));
        click(detail, R.id.detail_button);
        ChatActivity chat = next(ChatActivity.class);
        assertEquals(SENDER, text(chat, R.id.topbar_tv_title));
        type(chat, R.id.et_sendmessage, "50元送吗");
        click(chat, R.id.btn_send);
        // Sending empties the input box and puts the message in the first row of the message list.
        assertEquals("", text(chat, R.id.et_sendmessage));
        assertEquals("50元送吗", text(row(chat, 0), R.id.tv_chatcontent));
        // the chat is with the sender's login chat id, the one the order detail gave
        assertEquals(Collections.singleton(server.user(SENDER).getString("huanxin_id")),
                EMChatManager.getInstance().getAllConversations().keySet());

        // The conversation list is opened from the main screen that loginApp returned; a message
        // the courier sent is not counted as unread, so the count stays hidden.
        click(main.get().findViewById(R.id.msg_rl));
        View conversation = row(next(ChatListConverActivity.class), 0);
        assertEquals(SENDER, text(conversation, R.id.name));
        assertEquals("50元送吗", text(conversation, R.id.message));
        assertEquals(View.GONE, conversation.findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void listAndBadgeRefreshWhenTheSenderWrites() throws Exception {
        // Only the sender is stored here; no order is needed because the messages are injected
        // straight into the chat manager.
        server.addUser(SENDER, "123456");
        ActivityController<MainActivity> main = loginApp("13700000003");
        View badge = main.get().findViewById(R.id.msg_count);
        assertEquals(View.GONE, badge.getVisibility());
        String sender = server.user(SENDER).getString("huanxin_id");

        // Delivers a message as if from the sender's chat id; the badge updates asynchronously,
        // hence the wait.
        EMChatManager.getInstance().receiveMessage(sender, "在吗");
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) badge).getText().toString());

        click(main.get().findViewById(R.id.msg_rl));
        ChatListConverActivity list = next(ChatListConverActivity.class);
        assertEquals("在吗", text(row(list, 0), R.id.message));
        // A second message from the same sender updates the one existing row instead of adding a
        // row, and raises both the row count and the badge to 2.
        EMChatManager.getInstance().receiveMessage(sender, "30元行吗");
        waitFor(() -> "30元行吗".equals(text(row(list, 0), R.id.message)));
        assertEquals(1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("2", text(row(list, 0), R.id.unread_msg_number));
        assertEquals("2", ((TextView) badge).getText().toString());

        ListView rows = (ListView) list.findViewById(R.id.list);
        // Clicking the conversation opens its chat, where the two messages are rows 0 and 1.
        rows.performItemClick(row(list, 0), 0, 0);
        ChatActivity chat = next(ChatActivity.class);
        assertEquals("30元行吗", text(row(chat, 1), R.id.tv_chatcontent));
        // Pausing and resuming the main screen makes it show the unread count again; after the
        // chat was opened the count is zero and the badge hides.
        main.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void senderCannotBargainAboutOwnOrder() throws Exception {
        String billid = bargainedOrder();
        loginApp(SENDER);
        OrderDetailActivity detail = start(OrderDetailActivity.class,
                new Intent().putExtra("id", billid).putExtra("flag", 1));
        waitFor(() -> "议价".equals(text(detail, R.id.detail_button)));
        click(detail, R.id.detail_button);
        // The logged-in user is the order's sender, so the click only shows a toast and starts no
        // chat screen.
        assertEquals("不能与自己议价", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A bargained order (no price) of SENDER, made as release.html would. */
    private String bargainedOrder() {
        // The sender must exist before the server can store an order for them; no price field is
        // set.
        server.addUser(SENDER, "123456");
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("sendname", "张三");
        fields.put("sendphone", SENDER);
        fields.put("sendaddr", "临沂市兰山区");
        fields.put("send_ltd", "35.05");
        fields.put("send_lgd", "118.35");
        fields.put("receiveaddr", "临沂市河东区");
        fields.put("receive_ltd", "35.08");
        fields.put("receive_lgd", "118.40");
        fields.put("goodsname", "家具");
        return server.addOrder(SENDER, fields);
    }

    /** Logs the courier in through the login screen (app and chat) and opens the main screen it starts. */
    private ActivityController<MainActivity> loginApp(String phone) throws Exception {
        // Registers the phone with the fixed password so the login form can succeed.
        server.addUser(phone, "123456");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_phonenumber, phone);
        type(login, R.id.edit_pwd, "123456");
        click(login, R.id.btn_login);
        // The login screen finishes once it is done logging in, and only then is the main screen's
        // intent read.
        waitFor(login::isFinishing);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The main screen is built from the exact intent the login started, and setup takes it
        // through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        assertTrue(main.get().findViewById(R.id.msg_rl).isShown());
        return main;
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so it reflects the current data
     * even though the list is never laid out.
     */
    private static View row(android.app.Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
