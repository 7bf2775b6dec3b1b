/*
 * Robolectric tests of point deduction on the retail bill. A helper logs in at the till, scans a
 * cola, logs a member in, opens the member detail and queries 200 points in the deduction dialog.
 * Each test then confirms or queries again, and checks both the bill's amount to pay and the
 * deduction kept in MemberCache. setUp and tearDown clear the member around every test, because
 * MemberCache.getInstance() returns one shared cache. The second test changes the server's point
 * rule over plain HTTP to make a query fail.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J7.7: points of the member logged in at the till, deducted from the member detail, lower the bill's amount to pay
 * by what the shop's point rule makes them worth (100 points a yuan in the seed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PointDeductionDialogTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        // Retail mode is set before login, because both tests look up the retail bill fragment on
        // the main screen.
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
        MemberCache.getInstance().clearMember();
    }

    @After
    public void tearDown() {
        // The member is cleared before the screens close, so none is left for the next test's
        // login.
        MemberCache.getInstance().clearMember();
        closeScreens();
        server.stop();
    }

    @Test
    public void deductedPointsLowerTheAmountToPay() throws Exception {
        MainActivity main = loginToMainScreen();
        TextView toPay = (TextView) findFragment(main, RetailCommodityBillFragment.class).getView().findViewById(R.id.tv_total_price);
        Dialog deduction = queryTwoHundredPoints(main, toPay);
        // The amount is read after the query but before OK, so the change measured below is the
        // deduction alone.
        String before = toPay.getText().toString();
        deduction.findViewById(R.id.rl_kb_OK).performClick();

        runUntil(() -> !before.equals(toPay.getText().toString()), 5_000);
        assertEquals(200, MemberCache.getInstance().getDeductionPointValue(), 0.001);
        // 200 points are worth 2.00 yuan, so the 2.80 the helper waited for must drop to 0.80.
        assertEquals(MoneyCalculator.subtract(Double.parseDouble(before), 2.0), Double.parseDouble(toPay.getText().toString()), 0.001);
    }

    @Test
    public void aFailedSecondQueryKeepsTheFirstAmountFromTheNewPoints() throws Exception {
        MainActivity main = loginToMainScreen();
        TextView toPay = (TextView) findFragment(main, RetailCommodityBillFragment.class).getView().findViewById(R.id.tv_total_price);
        Dialog deduction = queryTwoHundredPoints(main, toPay);

        // the back office turns point deduction off; the next query is refused
        turnPointDeductionOff();
        ((EditText) deduction.findViewById(R.id.et_deduction_point)).setText("100");
        deduction.findViewById(R.id.tv_query).performClick();
        runUntil(() -> "积分抵扣未开启".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("积分抵扣未开启", ShadowToast.getTextOfLatestToast());
        // OK is pressed after the refusal; the checks below show it applied neither the newly
        // typed 100 points nor the earlier 2.00.
        deduction.findViewById(R.id.rl_kb_OK).performClick();
        idle(1_000);

        // 100 points are not taken for the 2.00 that 200 points were worth
        assertEquals(0, MemberCache.getInstance().getDeductionPointValue(), 0.001);
        assertEquals(0, MemberCache.getInstance().getDeductionPointAmount(), 0.001);
        assertEquals("2.80", toPay.getText().toString());
    }

    /** A member logs in over a cola on the bill, opens the point deduction and queries 200 points (2.00). */
    private static Dialog queryTwoHundredPoints(MainActivity main, TextView toPay) throws Exception {
        // Scans the cola's barcode onto the bill and waits until a line is added.
        scan(findFragment(main, RetailCommodityBillFragment.class), "6901234567892");
        new MemberLoginDialog(main).login("13900000001", true);
        // Member login completes in the background, so the test waits up to 10 s for the cache to
        // report a member.
        runUntil(() -> MemberCache.getInstance().isLogin(), 10_000);
        // the member's price of the cola
        runUntil(() -> "2.80".equals(toPay.getText().toString()), 5_000);

        MemberDetailDialog detail = new MemberDetailDialog(main);
        detail.show();
        detail.loadMemberByPhone("13900000001");
        // The test presses the deduction entry only after it has become visible, waiting up to 10
        // s for the member data to load.
        runUntil(() -> detail.findViewById(R.id.tv_member_point_deduction).getVisibility() == View.VISIBLE, 10_000);
        detail.findViewById(R.id.tv_member_point_deduction).performClick();
        // Finds the deduction dialog among the showing dialogs; null fails the test here.
        Dialog deduction = shown(PointDeductionDialog.class);
        assertNotNull("no point deduction dialog", deduction);
        ((EditText) deduction.findViewById(R.id.et_deduction_point)).setText("200");
        deduction.findViewById(R.id.tv_query).performClick();
        // 200 points at 100 a yuan give 2.00. The returned dialog holds that queried amount, which
        // has not been applied yet.
        runUntil(() -> "2.00".equals(((TextView) deduction.findViewById(R.id.tv_deduction_amount)).getText().toString()), 10_000);
        return deduction;
    }

    private void turnPointDeductionOff() throws Exception {
        // Posts an isPointRate of 0 to the stub server's point-rule save path, as the back office
        // would, so later queries are refused.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/api/es-server/pointRule/save").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write("{\"isPointRate\":0}".getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request and waits for it; the body's code must be 0 for
        // the rule change to count as saved.
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(0, answer.get("code").getAsInt());
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // Returns the first showing dialog of that type, skipping dialogs in the shown list that
        // have since closed, or null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
