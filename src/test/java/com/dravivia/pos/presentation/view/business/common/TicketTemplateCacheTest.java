/*
 * Checks that TicketTemplateCache fills from the StubServer for shop 20001. setUp starts the
 * server, sets the session's shop and releases the singleton cache. The test calls loadConfigure,
 * then sleeps and advances the main looper in 20 ms steps for up to 20 s until the cache is loaded
 * and has a header. It then compares the header and footer texts and converts the attributes into
 * an id-to-status map.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.os.Looper;

import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10.4: the shop's ticket template comes from the server: the header and footer ad texts of the tickets and
 * the switched-on ticket attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketTemplateCacheTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(20001);
        // The cache is a singleton that outlives a test, so it is released both before and after
        // the test, and nothing loaded elsewhere can satisfy the checks.
        TicketTemplateCache.getInstance().release();
    }

    @After
    public void tearDown() {
        TicketTemplateCache.getInstance().release();
        server.stop();
    }

    @Test
    public void templateAndAdTextsComeFromTheServer() throws Exception {
        TicketTemplateCache cache = TicketTemplateCache.getInstance();
        cache.loadConfigure();
        long end = System.currentTimeMillis() + 20_000;
        // Stops as soon as the cache is loaded with a header, or after 20 s of wall time. The
        // assertions then report whatever the cache holds.
        while (!(cache.isLoaded() && cache.getHeadMsg() != null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        assertEquals("欢迎光临滴味便利店", cache.getHeadMsg());
        assertEquals("谢谢惠顾，欢迎再来", cache.getTailMsg());
        // the ticket printers read the switches as id -> status
        Map<Long, Integer> switches = TicketTemplateAttrModel.convert(cache.getAttrs());
        // Eight attributes must come back, and every one of them must have status 1.
        assertEquals(8, switches.size());
        for (Integer status : switches.values()) {
            assertEquals(Integer.valueOf(1), status);
        }
    }
}
