/*
 * Checks that a member registered with a face feature straight on the server reaches this till's
 * local face store through the sync handler. The member is registered over HTTP rather than
 * through the app, so only the sync can bring the feature into the local store. The test starts
 * the sync, then polls the store until the member's row appears and compares the stored feature
 * with the exact string that was sent. Teardown resets the singleton handler so a sync started
 * here does not keep running into the next test.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;

import com.dravivia.pos.data.disk.db.dao.FaceFeatureDao;
import com.dravivia.pos.data.disk.db.entity.FaceFeatureEntity;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.server.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * J7.11: the face feature of a member registered at another till is fetched into the till's local face store.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberFaceFeatureSyncHandlerTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(20001);
    }

    @After
    public void tearDown() {
        // The handler is a per-application singleton, so without the reset its sync state would
        // outlive this test.
        MemberFaceFeatureSyncHandler.getInstance(RuntimeEnvironment.getApplication()).reset();
        server.stop();
    }

    @Test
    public void featureRegisteredElsewhereIsStoredLocally() throws Exception {
        // The feature string is passed through unchanged and later compared verbatim.
        registerWithFace("13900000008", "RkFDRS1GRUFUVVJF");

        MemberFaceFeatureSyncHandler.getInstance(RuntimeEnvironment.getApplication()).startSync();

        // startSync works in the background, so the row is polled for up to 10 s instead of being
        // read right away.
        runUntil(() -> localFeature("13900000008") != null, 10_000);
        assertEquals("RkFDRS1GRUFUVVJF", localFeature("13900000008"));
    }

    private static String localFeature(String phone) {
        // Reads only the first page of 100 rows for shop 20001, so a member outside that page
        // would be reported as missing.
        for (FaceFeatureEntity entity : FaceFeatureDao.findByShopIdPage(20001, 100, 1)) {
            if (phone.equals(entity.getMemberPhone())) {
                return entity.getFeature();
            }
        }
        // Null means the phone has no stored row yet, which is what runUntil keeps polling on.
        return null;
    }

    private void registerWithFace(String phone, String feature) throws Exception {
        JsonObject member = new JsonObject();
        member.addProperty("shopId", 20001);
        member.addProperty("phone", phone);
        member.addProperty("name", "赵云");
        member.addProperty("feature", feature);
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/api/es-server/shop/member/register").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(member.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Code 0 is the server's acceptance; anything else fails before the sync is started.
        assertEquals(0, answer.get("code").getAsInt());
    }
}
