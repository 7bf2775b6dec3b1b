package com.dravivia.pos.presentation.view.fragment.user;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.dravivia.pos.R;
import com.dravivia.pos.data.net.remote.AccountRepositoryImpl;
import com.dravivia.pos.domain.model.param.account.LoginAccountParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.AccountActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV4Dialog;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyPhoneNumberStepOneFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyPhoneNumberStepSecondFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user centre against the server stand-in: hand over the shift (J8.1), change the login phone number
 * (J8.4), change the password (J8.6), unbind this till from the shop (J8.8).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UserCenterJobsTest {

    private static final String TILL = "POS0000000001";

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().pointAppHere();
        main = loginToMainScreen();
        main.findViewById(R.id.ll_main_menu_user).performClick();
        idle(1_000);
    }

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    @Test
    public void handOverClosesTheShiftAndLogsOut() {
        assertTrue(shiftOpen());
        main.findViewById(R.id.tv_hand_over_btn).performClick();

        assertLeftForLogin();
        assertFalse(shiftOpen());
        assertTrue(server.snapshot().getAsJsonObject("bindings").has(TILL));
    }

    @Test
    public void newPasswordIsSetOnTheServer() {
        main.findViewById(R.id.smiv_modify_pwd).performClick();
        idle(500);
        main.findViewById(R.id.tv_get_verify_code).performClick();
        ((EditText) main.findViewById(R.id.et_verify_code)).setText(captchaSentTo("13800138000"));
        ((EditText) main.findViewById(R.id.et_new_password)).setText("246810");
        ((EditText) main.findViewById(R.id.et_new_password_agin)).setText("246810");
        main.findViewById(R.id.tv_confirm).performClick();

        runUntil(() -> canLogIn("13800138000", "246810"), 10_000);
        assertTrue(canLogIn("13800138000", "246810"));
        assertFalse(canLogIn("13800138000", "123456"));
    }

    @Test
    public void newPhoneNumberBecomesTheLoginAndForcesRelogin() {
        main.findViewById(R.id.smiv_phone_number).performClick();
        View stepOne = page(ModifyPhoneNumberStepOneFragment.class);
        stepOne.findViewById(R.id.tv_get_current_phone_verify_code).performClick();
        ((EditText) stepOne.findViewById(R.id.et_current_phone_verify_code)).setText(captchaSentTo("13800138000"));
        stepOne.findViewById(R.id.tv_confirm).performClick();

        View stepTwo = page(ModifyPhoneNumberStepSecondFragment.class);
        ((EditText) stepTwo.findViewById(R.id.et_new_phone_number)).setText("13700001111");
        stepTwo.findViewById(R.id.tv_get_new_phone_verify_code).performClick();
        ((EditText) stepTwo.findViewById(R.id.et_new_phone_verify_code)).setText(captchaSentTo("13700001111"));
        stepTwo.findViewById(R.id.tv_confirm).performClick();

        assertLeftForLogin();
        assertTrue(canLogIn("13700001111", "123456"));
        assertFalse(canLogIn("13800138000", "123456"));
    }

    @Test
    public void unbindFreesTheTillAndLogsOut() {
        main.findViewById(R.id.tv_unbind).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmV4Dialog, 5_000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue("no unbind confirmation", confirm instanceof CommonConfirmV4Dialog);
        confirm.findViewById(R.id.tv_sure).performClick();

        assertLeftForLogin();
        assertFalse(server.snapshot().getAsJsonObject("bindings").has(TILL));
        assertFalse(shiftOpen());
    }

    private void assertLeftForLogin() {
        Intent next = nextStartedActivity(120_000);
        assertNotNull("no way back to login", next);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    private View page(Class<? extends Fragment> type) {
        runUntil(() -> findFragment(main, type) != null && findFragment(main, type).getView() != null, 10_000);
        return findFragment(main, type).getView();
    }

    private String captchaSentTo(String phone) {
        runUntil(() -> server.snapshot().getAsJsonObject("captchas").has(phone), 10_000);
        return server.snapshot().getAsJsonObject("captchas").get(phone).getAsString();
    }

    private boolean shiftOpen() {
        JsonArray shifts = server.snapshot().getAsJsonArray("handovers");
        for (int i = 0; i < shifts.size(); i++) {
            if (shifts.get(i).getAsJsonObject().get("open").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static boolean canLogIn(String user, String password) {
        LoginAccountParam login = new LoginAccountParam();
        login.setUsername(user);
        login.setPassword(password);
        try {
            return new AccountRepositoryImpl().requestLoginCheck(login).blockingFirst().getData().getCode() == 0;
        } catch (RuntimeException wrongPassword) {
            return false;
        }
    }
}
