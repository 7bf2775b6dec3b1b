/*
 * Tests ResponseChecker.check by handing it BaseModel envelopes built in the test and inspecting
 * the BusinessException it throws. The test object subscribes to the default EventBus around each
 * test and collects every MainActivityEvent it receives. Code 0 passes with no exception. Any
 * other code, or a null envelope, is rejected. Codes 401 and 403 also post events for the main
 * screen.
 */
package com.dravivia.pos.data.check;

import com.dravivia.pos.domain.exception.BusinessException;
import com.dravivia.pos.domain.exception.ErrorCode;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.main.events.MainActivityEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ResponseCheckerTest {

    /**
     * Filled by onEvent. JUnit creates a new test instance for each test method, so the list
     * starts empty in every test.
     */
    private final List<MainActivityEvent> mainEvents = new ArrayList<>();

    @Before
    public void listen() {
        // Registration happens before each test and is undone after it, because the default bus is
        // shared. Otherwise a leftover subscriber would also receive the events of later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The bus finds this method by its onEvent name and its parameter type. Delivery happens
     * during the post, so the list is already filled when check returns.
     */
    public void onEvent(MainActivityEvent event) {
        mainEvents.add(event);
    }

    @Test
    public void onlyCodeZeroPassesAndAnyOtherCodeBecomesABusinessException() {
        ResponseChecker.check(envelope(0, "成功"));

        assertEquals(2105, rejection(envelope(2105, "会员不存在")).getCode());
        assertEquals("会员不存在", rejection(envelope(2105, "会员不存在")).getMessage());
        // A null envelope gives the SERVER_DATA_ERROR code instead of a NullPointerException.
        assertEquals(ErrorCode.SERVER_DATA_ERROR.getErrorCode(), rejection(null).getCode());
        // Ordinary rejections such as 2105 post nothing to the main screen.
        assertTrue(mainEvents.isEmpty());
    }

    @Test
    public void expiredTokenAndFrozenAccountAlsoTellTheMainScreen() {
        assertEquals(401, rejection(envelope(401, "登录已失效")).getCode());
        assertEquals(403, rejection(envelope(403, "账号已被冻结")).getCode());

        assertEquals(2, mainEvents.size());
        // Events arrive in call order: the 401 posts id 3, then the 403 posts id 11, which carries
        // the server's message as its data.
        assertEquals(3, mainEvents.get(0).getEventId());
        assertEquals(11, mainEvents.get(1).getEventId());
        assertEquals("账号已被冻结", mainEvents.get(1).getData());
    }

    private static BaseModel envelope(int code, String message) {
        BaseModel model = new BaseModel();
        model.setCode(code);
        model.setMessage(message);
        return model;
    }

    /**
     * Returns the exception that check throws. If none is thrown, fail ends the test, so the
     * trailing null is never seen by a passing test.
     */
    private static BusinessException rejection(BaseModel model) {
        try {
            ResponseChecker.check(model);
        } catch (BusinessException e) {
            return e;
        }
        fail("no BusinessException for " + model);
        return null;
    }
}
