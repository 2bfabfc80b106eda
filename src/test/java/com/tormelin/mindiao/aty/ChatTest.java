package com.tormelin.mindiao.aty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormelin.mindiao.MyService.WebsocketService;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.api.ChartConstant;
import com.tormelin.mindiao.bean.ChartBean;
import com.tormelin.mindiao.bean.ChartListABean;
import com.tormelin.mindiao.server.StandInServer;
import com.tormelin.mindiao.util.ChartMsg;
import com.tormelin.mindiao.util.MyDB;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The consultation chat: staff list, chatting through the relay, incoming messages, conversations, TestAty. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Both ChartConstant flags are set false before each test, so every test begins with the
        // same flag values.
        ChartConstant.newIntent().setIschart(false);
        ChartConstant.newIntent().setIschartUI(false);
    }

    /** The logged-in user, and the service started as after the Two Sessions password. */
    private void loginAndStartService(String id) throws Exception {
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("id", id).putString("sex", "9").commit();
        Robolectric.buildService(WebsocketService.class).create().startCommand(0, 1);
        WebSocketClient client = connection();
        // Waits for the connection to open, so anything the test sends afterwards does not meet a
        // socket that is still handshaking.
        TestServer.waitFor(() -> client.getConnection().isOpen());
    }

    /** The service's connection to the relay. */
    private static WebSocketClient connection() {
        return (WebSocketClient) (Object) WebsocketService.webSocketWorker;
    }

    /** The other user: a plain client of the relay, logged in with its id. */
    private static class Peer extends WebSocketClient {
        /**
         * onMessage fills this queue on the client's socket thread and next() drains it on the
         * test thread, hence a thread-safe queue.
         */
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

        Peer(String id) throws Exception {
            super(new URI(System.getProperty("mindiao.chat")), new Draft_17());
            // connectBlocking returns only after the handshake, so the login message that follows
            // goes out on an open connection. The relay then knows this id before the test's user
            // writes to it.
            connectBlocking();
            send(ChartMsg.getChartMsg(id, "", "3", "", ""));
        }

        JSONObject next() throws Exception {
            // Waits up to ten seconds; a null from poll means nothing came in that time, and the
            // assertion fails.
            JSONObject message = received.poll(10, TimeUnit.SECONDS);
            assertTrue("nothing received", message != null);
            return message;
        }

        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String message) {
            // A message that is not JSON is rethrown on the socket thread and never enters the
            // queue.
            try { received.add(new JSONObject(message)); } catch (Exception e) { throw new RuntimeException(e); }
        }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception e) { }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row from its current data on every
        // call. A clicked row therefore has only the listeners the adapter puts on the row itself.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theServiceStartsAtOnceWhileTheServerHoldsBackAndSurvivesItsRefusal() throws Exception {
        // This socket accepts a connection but never answers the handshake; the thread keeps the
        // connection for three seconds and then closes it.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket held = silent.accept()) {
                Thread.sleep(3000); // no handshake, then the connection drops
            } catch (Exception e) {
                // the test has ended
            }
        }).start();
        String relay = System.getProperty("mindiao.chat");
        // The property is global, so the finally block puts the relay address back even when an
        // assertion fails.
        System.setProperty("mindiao.chat", "ws://127.0.0.1:" + silent.getLocalPort());
        try {
            long start = System.currentTimeMillis();
            Robolectric.buildService(WebsocketService.class).create().startCommand(0, 1);
            // startCommand must return within two seconds, although the silent socket can hold the
            // handshake for three.
            assertTrue(System.currentTimeMillis() - start < 2000);
            WebSocketClient client = connection();
            // The refused connection must end up closed for waitFor to return.
            TestServer.waitFor(() -> client.getConnection().isClosed());
        } finally {
            System.setProperty("mindiao.chat", relay);
            silent.close();
        }
    }

    @Test
    public void aSecondStartClosesTheFirstConnection() throws Exception {
        loginAndStartService("16");
        // The first connection is kept before the second start replaces webSocketWorker, so its
        // close can still be awaited.
        WebSocketClient first = connection();
        loginAndStartService("16");
        TestServer.waitFor(() -> first.getConnection().isClosed());
    }

    @Test
    public void theStaffListOfTheTypeOpensTheChatWithAPerson() throws Exception {
        ZiXunAty zixun = Robolectric.buildActivity(ZiXunAty.class, new Intent(app, ZiXunAty.class)
                .putExtra("type", "20").putExtra("type1", "1")).setup().get(); // as LiangHuiListAty opens it
        // The staff list is built from the intent behind the ZIXUNLIST tab of the screen opened
        // with type 20.
        Intent tab = shadowOf(shadowOf(zixun.getTabHost()).getSpecByTag("ZIXUNLIST")).getContentAsIntent();
        Activity staff = Robolectric.buildActivity(ZiXunListAty.class, tab).setup().get();
        ListView list = (ListView) staff.findViewById(R.id.chart_list);
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount()); // the staff of type 20 only
        assertEquals("两会咨询 王老师", text(row(list, 0), R.id.chart_list_name));

        row(list, 0).performClick();
        Intent chat = shadowOf(staff).getNextStartedActivity();
        assertEquals(ChartAty.class.getName(), chat.getComponent().getClassName());
        // The started chat carries the staff member's id, with the displayed name in the "phone"
        // extra.
        assertEquals("81", chat.getStringExtra("id"));
        assertEquals("两会咨询 王老师", chat.getStringExtra("phone"));

        ((RadioGroup) zixun.findViewById(R.id.zixun_rdg)).check(R.id.zixun_tab_xiaoxi);
        // Checking the message radio button switches the tab host to the ZIXUNXIAOXI tab.
        assertEquals("ZIXUNXIAOXI", zixun.getTabHost().getCurrentTabTag());
    }

    @Test
    public void twoUsersChatThroughTheRelay() throws Exception {
        // The peer connects and logs in as 81 before the service starts, so the relay can deliver
        // to it as soon as the message is sent.
        Peer teacher = new Peer("81");
        loginAndStartService("11");
        ChartAty chat = Robolectric.buildActivity(ChartAty.class, new Intent(app, ChartAty.class)
                .putExtra("id", "81").putExtra("phone", "两会咨询 王老师").putExtra("sex", "10")).setup().get();
        ((EditText) chat.findViewById(R.id.chart_edit)).setText("请问统计公报何时发布？");
        chat.findViewById(R.id.chart_send).performClick();

        JSONObject got = teacher.next();
        // The relay delivers the sender's id, its phone and the text as typed.
        assertEquals("11", got.getString("userid"));
        assertEquals("13800000001", got.getString("phone"));
        assertEquals("请问统计公报何时发布？", got.getString("msg"));

        teacher.send(ChartMsg.getChartMsg("81", "11", "1", "三月初发布。", "20"));
        ListView list = (ListView) chat.findViewById(R.id.chart_listview);
        // Two rows are expected: the message sent and the teacher's reply.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        View reply = row(list, 1);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.chart_item_l).getVisibility());
        assertEquals("三月初发布。", text(reply, R.id.chart_item_l_text));
        ArrayList<ChartBean> stored = MyDB.getMsgDB(app, "11", "81");
        assertEquals(2, stored.size());
        // Both messages are stored in the local database for the pair 11 and 81; the reply comes
        // second, with type "2".
        assertEquals("2", stored.get(1).getType());
        assertEquals("三月初发布。", stored.get(1).getText());
        teacher.close();
    }

    @Test
    public void anImageIsUploadedThenSentAsItsPath() throws Exception {
        Peer teacher = new Peer("82");
        loginAndStartService("12");
        ChartAty chat = Robolectric.buildActivity(ChartAty.class, new Intent(app, ChartAty.class)
                .putExtra("id", "82").putExtra("phone", "两会咨询 李老师").putExtra("sex", "20")).setup().get();
        chat.findViewById(R.id.chart_img).performClick();
        // Clicking the image button starts a picker for a result. The test answers it with a
        // content URI whose registered stream holds three bytes.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        ListView list = (ListView) chat.findViewById(R.id.chart_listview);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.chart_item_up).getVisibility()); // sending

        // Once the upload has finished, both the sending indicator and the retry indicator are
        // gone.
        TestServer.waitFor(() -> row(list, 0).findViewById(R.id.chart_item_up).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.chart_item_up_again).getVisibility()); // sent
        row(list, 0).findViewById(R.id.chart_item_r_img).performClick();
        Intent shown = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImgAty.class.getName(), shown.getComponent().getClassName());
        JSONObject got = teacher.next();
        assertEquals("2", got.getString("type"));
        // The path is the upload folder, then the ID of the first chat_img row, then .jpg.
        assertEquals("/Upload/chat/" + server.rows("chat_img").get(0).get("ID") + ".jpg", got.getString("msg"));
        assertEquals(got.getString("msg"), shown.getStringExtra("url")); // one's own image opens as the teacher's does
        byte[] served = new URL(System.getProperty("mindiao.server") + got.getString("msg")).openStream().readAllBytes();
        // The picked stream held the bytes 1, 2, 3, yet the served file begins with the JPEG start
        // marker FF D8.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(served, 2)); // the JPEG the app sent
        teacher.close();
    }

    @Test
    public void anIncomingMessageUpdatesTheOpenListOrPostsTheNotification() throws Exception {
        Peer teacher = new Peer("83");
        loginAndStartService("13");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // On another screen: stored unread, and the notification opens the conversations.
        teacher.send(ChartMsg.getChartMsg("83", "13", "1", "您好，请问有什么可以帮您？", "20"));
        // No chat screen is open, so the incoming message posts a notification; its intent is
        // checked to open the conversations screen.
        TestServer.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(ZiXunXiaoXiAty.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The conversations open: the list is reloaded with two unread.
        ZiXunXiaoXiAty conversations = Robolectric.buildActivity(ZiXunXiaoXiAty.class).setup().get();
        ListView list = (ListView) conversations.findViewById(R.id.chart_list);
        // The first message was stored unread, so the newly opened list shows a count of 1.
        assertEquals("1", text(row(list, 0), R.id.chart_list_num));
        teacher.send(ChartMsg.getChartMsg("83", "13", "1", "在吗？", "20"));
        // With the conversations screen open, the second message raises the count to 2 in place.
        TestServer.waitFor(() -> "2".equals(text(row(list, 0), R.id.chart_list_num)));
        assertEquals("13800000083", text(row(list, 0), R.id.chart_list_name));
        // There is still only one notification: the second message reaches the open list and posts
        // none.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        teacher.close();
    }

    @Test
    public void conversationsListUnreadFirstAndATapMarksOneRead() throws Exception {
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("id", "14").commit();
        // Conversation 81 is stored once with "2" and conversation 82 twice with "1". The screen
        // then lists 82 first with a count of 2, and 81 with its count hidden.
        MyDB.setMsgListDB(app, conversation("81", "13800000081", "10"), "2");
        MyDB.setMsgListDB(app, conversation("82", "13800000082", "20"), "1");
        MyDB.setMsgListDB(app, conversation("82", "13800000082", "20"), "1");

        ZiXunXiaoXiAty conversations = Robolectric.buildActivity(ZiXunXiaoXiAty.class).setup().get();
        ListView list = (ListView) conversations.findViewById(R.id.chart_list);
        assertEquals(2, list.getAdapter().getCount());
        View unread = row(list, 0);
        assertEquals("13800000082", text(unread, R.id.chart_list_name));
        assertEquals("2", text(unread, R.id.chart_list_num));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.chart_list_num).getVisibility());

        unread.performClick();
        Intent chat = shadowOf(conversations).getNextStartedActivity();
        assertEquals(ChartAty.class.getName(), chat.getComponent().getClassName());
        assertEquals("82", chat.getStringExtra("id"));
        // The broadcast reloads the list; with 82 opened and so read, 81 comes first and 82's
        // count stays hidden.
        conversations.sendBroadcast(new Intent(ZiXunXiaoXiAty.XIAOXI_ACTION));
        TestServer.waitFor(() -> "13800000081".equals(text(row(list, 0), R.id.chart_list_name)));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.chart_list_num).getVisibility());
    }

    private static ChartListABean conversation(String userid, String phone, String sex) {
        ChartListABean bean = new ChartListABean();
        bean.setUserid(userid);
        bean.setPhone(phone);
        bean.setSex(sex);
        return bean;
    }

    @Test
    public void testAtySendsItsTextAndShowsTheReply() throws Exception {
        TestAty test = Robolectric.buildActivity(TestAty.class).setup().get();
        ((EditText) test.findViewById(R.id.test)).setText("hello relay");
        test.findViewById(R.id.btn).performClick();
        // The toast shows the text that was sent, carried back as the relay's reply.
        TestServer.waitFor(() -> "hello relay".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSecondConversationsScreenAndTheFirstCloseCleanly() throws Exception {
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("id", "15").commit();
        ActivityController<ZiXunXiaoXiAty> first = Robolectric.buildActivity(ZiXunXiaoXiAty.class).setup();
        // Two conversations screens are alive at once and are torn down in creation order; the
        // test passes if neither teardown throws.
        ActivityController<ZiXunXiaoXiAty> second = Robolectric.buildActivity(ZiXunXiaoXiAty.class).setup();
        first.pause().stop().destroy();
        second.pause().stop().destroy();
    }
}
