/*
 * Checks that the permission singleton, once refreshed against the stub server for one user of
 * shop 20001, answers allow and deny queries correctly through each of its query methods. setUp
 * starts a fresh server, pins the shop id and empties the manager, so every test begins with
 * nothing granted. refreshFor puts the user on the session before starting the refresh. It then
 * polls until the settle permission appears, which is the signal that the server's answer has been
 * applied.
 */
package com.dravivia.pos.presentation.view.business.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.server.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's per-user permissions of the shop decide which cashier actions are allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPermissionManagerTest {

    private static final long SHOP_ID = 20001;

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(SHOP_ID);
        // The manager is a process-wide singleton, so without this clear a grant from the previous
        // test would survive, and the "nothing before the query" assertion could not hold.
        UserPermissionManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Each test gets its own server, so stopping it here keeps the next test's start from
        // meeting a live instance.
        server.stop();
    }

    @Test
    public void cashierIsDeniedWhatTheShopDidNotGrant() {
        // The seed's cashier may not change prices, open the cash box or enter the back office.
        refreshFor(10002);

        UserPermissionManager manager = UserPermissionManager.getInstance();
        // isDenied, isForbidden, lacksPermission and noPermission are all used as the negative
        // query and hasPermission as the positive one, so the tests pin the five names to agree
        // with one another.
        assertTrue(manager.isDenied(UserPermission.CASHIER_DESK_COMMODITY_CHANGE_PRICE));
        assertTrue(manager.isForbidden(UserPermission.CASHIER_DESK_OPEN_MONEY_BOX));
        assertTrue(manager.lacksPermission(UserPermission.CASHIER_DESK_GO_TO_BACK_STAGE));
        assertFalse(manager.isDenied(UserPermission.CASHIER_DESK_GO_TO_SETTLE));
        assertTrue(manager.hasPermission(UserPermission.CASHIER_DESK_HANG_ORDER));
    }

    @Test
    public void bossMayDoEverythingAndNothingBeforeTheQuery() {
        UserPermissionManager manager = UserPermissionManager.getInstance();
        // This passes only because setUp cleared the manager and no refresh has run yet in this
        // test.
        assertTrue("nothing is granted before the server answered",
                manager.isDenied(UserPermission.CASHIER_DESK_GO_TO_SETTLE));

        refreshFor(10001);

        assertFalse(manager.isDenied(UserPermission.CASHIER_DESK_COMMODITY_CHANGE_PRICE));
        assertFalse(manager.noPermission(UserPermission.CASHIER_DESK_GO_TO_BACK_STAGE));
    }

    private static void refreshFor(long userId) {
        SessionManager.getInstance().setUserId(userId);
        UserPermissionManager.getInstance().refreshPermissions();
        // At most 100 rounds, each sleeping 20 ms and then advancing the main looper by 100 ms, so
        // the wait lasts about 2 s of real time at most. It stops as soon as settle is granted,
        // which assumes every user it is called for holds settle; if the answer never comes, the
        // loop simply ends and the asserts fail.
        for (int i = 0; i < 100 && UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_GO_TO_SETTLE); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting, instead of swallowing the
                // interruption.
                Thread.currentThread().interrupt();
                return;
            }
            // Robolectric runs main-thread callbacks only when the looper is advanced, so the
            // refresh's result is applied here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
