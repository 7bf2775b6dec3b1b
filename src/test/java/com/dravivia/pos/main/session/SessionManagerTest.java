/*
 * Tests that SessionManager keeps a login across initSession calls, which read the stored values
 * back, and that logout clears the user's data but keeps the device serial. It also checks that
 * the saved base URL is the one in force at login. Comparing it with UrlConfig's current value
 * therefore reveals a later change of server.
 */
package com.dravivia.pos.main.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dravivia.base.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /**
     * The singleton itself, so the same object is used in every test. Calling initSession in setUp
     * reloads its fields from storage.
     */
    private SessionManager session;

    @Before
    public void setUp() {
        session = SessionManager.getInstance();
        // each test starts from the (empty) store of a fresh application
        session.initSession();
    }

    @After
    public void clearSetting() {
        // UrlConfig reads this system property; clearing it lets later tests fall back to the
        // default URL.
        System.clearProperty(UrlConfig.BASE_URL_PROPERTY);
    }

    /**
     * Sets every field a login fills in, and marks the session logged in last.
     */
    private void logIn() {
        session.setDeviceSerialNumber("SN-0001");
        session.setAccount("13800000000");
        session.setUserId(7);
        session.setNickName("张三");
        session.setAccessToken("token-7");
        session.setHqId(5);
        session.setShopId(161);
        session.setShopName("一号店");
        session.setBoss(true);
        session.setLoggedIn(true);
    }

    @Test
    public void loginSurvivesARestartAndLogoutKeepsOnlyTheDevice() {
        assertFalse(session.isLoggedIn());
        logIn();

        // a new start reads the session back from storage
        session.initSession();
        assertTrue(session.isLoggedIn());
        // Getters that differ from their setters read the same stored values: getToken returns the
        // access token, getCashierId the user id, getCashierName the nickname, and getMacNo the
        // device serial.
        assertEquals("token-7", session.getToken());
        assertEquals("token-7", session.getAccessToken());
        assertEquals(161, session.getShopId());
        assertEquals(5, session.getHqId());
        assertEquals(7, session.getCashierId());
        assertEquals("13800000000", session.getAccount());
        assertEquals("张三", session.getCashierName());
        assertTrue(session.isBossLogin());
        assertEquals("SN-0001", session.getMacNo());
        // The base URL in force when the login was stored is the one saved.
        assertEquals(UrlConfig.getBaseUrl(), session.getSavedBaseUrl());

        session.logout();
        session.initSession();
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getToken());
        assertEquals(0, session.getShopId());
        assertEquals(0, session.getUserId());
        assertEquals("", session.getAccount());
        assertFalse(session.isBossLogin());
        // Logout empties the saved URL and every user field, while the device serial survives.
        assertEquals("", session.getSavedBaseUrl());
        assertEquals("SN-0001", session.getMacNo());
    }

    @Test
    public void savedServerIsTheOneOfTheLoginSoASwitchIsNoticed() {
        // The property is set before logIn so that the stored URL records this address.
        System.setProperty(UrlConfig.BASE_URL_PROPERTY, "http://127.0.0.1:18080");
        logIn();
        assertEquals("http://127.0.0.1:18080", session.getSavedBaseUrl());

        // the app is now pointed elsewhere: the splash sees a different server and asks to log in
        System.setProperty(UrlConfig.BASE_URL_PROPERTY, "http://127.0.0.1:18081");
        session.initSession();
        // initSession reads back the saved port 18080, while getBaseUrl now gives 18081, so the
        // two differ.
        assertNotEquals(UrlConfig.getBaseUrl(), session.getSavedBaseUrl());
    }
}
