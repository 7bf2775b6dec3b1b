/*
 * Exercises the two push paths that PushHandler.init sets up, against a StubServer. One path
 * carries server pushes over the signalling channel that SignalManager logs in to; the other
 * carries custom messages given to the push SDK's UmengMessageHandler. Setup points the app at the
 * stub server, puts the device serial and shop id into the session, and subscribes to
 * PhonePayEvent, all before init runs. Delivery is asynchronous, so the helpers repeat a push and
 * idle Robolectric's main looper until a condition holds. Results are judged by their effects:
 * payment events caught by onEvent, message-centre rows read for SHOP_ID, and
 * UserPermissionManager state.
 */
package com.dravivia.pos.main.sdk.push.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.data.disk.db.entity.MsgCenterEntity;
import com.dravivia.pos.main.events.PhonePayEvent;
import com.dravivia.pos.main.sdk.push.shengwang.SignalManager;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.server.StubServer;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J11.1 / J11.9: the push channels the splash screen starts. The server's pushes reach the till over the
 * signalling channel it signs in to (again after the channel dropped it); Umeng's custom messages are
 * dispatched by PushMessageHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHandlerTest {

    /**
     * The same id is written into the session and used by hasMessage to query stored messages.
     */
    private static final long SHOP_ID = 20001;

    /**
     * A copy-on-write list, because events may be posted from a background thread while the test
     * thread reads the list.
     */
    private final List<String> paidOrders = new CopyOnWriteArrayList<>();
    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        // The app must point at the stub server before init, so that the handler's requests reach
        // it.
        server = StubServer.start().pointAppHere();
        context = RuntimeEnvironment.getApplication();
        SessionManager.getInstance().setDeviceSerialNumber("POS0000000001");
        SessionManager.getInstance().setShopId(SHOP_ID);
        EventBus.getDefault().register(this);
        PushHandler.init(context);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    public void onEvent(PhonePayEvent event) {
        // Only event id 4 is recorded, with the order number as its data; other PhonePayEvent ids
        // are ignored.
        if (event.getEventId() == 4) {
            paidOrders.add((String) event.getData());
        }
    }

    @Test
    public void serverPushesReachTheTillAlsoAfterTheChannelDroppedIt() {
        SignalManager.getInstance().login();
        Map<String, String> paid = new HashMap<>();
        paid.put("orderNo", "XS20002");
        paid.put("statusCode", "0");
        // A push can arrive before the till has signed in to the channel, so it is resent until
        // the order number shows up, for up to ten seconds.
        pushUntil(() -> server.push("PAYMENT_PUSH", paid), () -> paidOrders.contains("XS20002"), 10_000);
        assertTrue("payment push not received", paidOrders.contains("XS20002"));

        // the channel logs the till out; the app signs in again and still gets the server's pushes
        SignalManager.getInstance().getAgoraSignal().logout();

        // After the logout, this message only arrives if the app signs in to the channel again, so
        // it is also resent until it is stored.
        pushUntil(() -> server.pushMessage(1, "系统公告", "今晚停机维护"), () -> hasMessage("系统公告"), 10_000);
        assertTrue("message not in the message centre", hasMessage("系统公告"));
    }

    @Test
    public void umengCustomMessagesAreDispatched() throws Exception {
        // This is the handler that init installed on the SDK's shared agent; it is cast so its
        // custom-message entry point can be called directly.
        UmengMessageHandler handler = (UmengMessageHandler) PushAgent.getInstance(context).getMessageHandler();

        handler.dealWithCustomMessage(context, custom("{\"pushMsgType\":\"MESSAGE_CENTER_PUSH\",\"data\":{\"messageType\":1,"
                + "\"messageName\":\"会员日\",\"description\":\"周五全场九折\",\"messageNumber\":\"MSG1\",\"createTime\":1765700000000}}"));
        assertTrue(hasMessage("会员日"));

        // J11.9: the cashier's permissions are fetched again when the server says they changed
        SessionManager.getInstance().setUserId(10002);
        // Clearing the permissions first means the next check can only pass after a new fetch has
        // run.
        UserPermissionManager.getInstance().clear();
        handler.dealWithCustomMessage(context, custom("{\"pushMsgType\":\"PERMISSION_UPDATE\"}"));
        // The permission fetch runs in the background, so the main looper is idled for up to ten
        // seconds until the grant appears.
        runUntil(() -> UserPermissionManager.getInstance().hasPermission(UserPermission.CASHIER_DESK_GO_TO_SETTLE), 10_000);
        assertTrue(UserPermissionManager.getInstance().hasPermission(UserPermission.CASHIER_DESK_GO_TO_SETTLE));
        // A permission the fetched set does not grant is reported as denied.
        assertTrue(UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_COMMODITY_CHANGE_PRICE));

        // a message without data or of an unknown type is dropped without harm
        handler.dealWithCustomMessage(context, custom("{\"pushMsgType\":\"PAYMENT_PUSH\"}"));
        handler.dealWithCustomMessage(context, custom("{\"pushMsgType\":\"NO_SUCH_TYPE\"}"));
        // A PAYMENT_PUSH without data must not post a payment event whose order number is null.
        assertFalse(paidOrders.contains(null));
    }

    /**
     * Wraps the JSON as a custom-display UMessage under body.custom. The msg_id comes from the
     * payload's hash, so different payloads get different ids.
     */
    private static UMessage custom(String json) throws Exception {
        return new UMessage(new JSONObject().put("msg_id", "um" + json.hashCode())
                .put("display_type", UMessage.DISPLAY_TYPE_CUSTOM).put("body", new JSONObject().put("custom", json)));
    }

    private static boolean hasMessage(String name) {
        for (MsgCenterEntity entity : MsgCenterDao.findMessages(SHOP_ID)) {
            if (name.equals(entity.getMessageName())) {
                return true;
            }
        }
        return false;
    }

    /** Pushes again every half second until the app has it (the till signs in to the channel meanwhile). */
    private static void pushUntil(Runnable push, BooleanSupplier received, long maxMillis) {
        // The condition is checked before each push, so nothing is resent once it holds. Each
        // round pushes once and then runs the looper for up to 500 ms; a 10,000 ms limit allows at
        // most 20 pushes.
        for (long t = 0; t < maxMillis && !received.getAsBoolean(); t += 500) {
            push.run();
            runUntil(received, 500);
        }
    }

    private static void runUntil(BooleanSupplier condition, long maxMillis) {
        // Each step sleeps 20 ms of real time so background threads can work, then moves the
        // paused main looper 100 ms forward. The counter tracks looper time, so a 500 ms limit
        // gives at most 5 steps. An interrupt sets the flag again and stops the wait.
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
