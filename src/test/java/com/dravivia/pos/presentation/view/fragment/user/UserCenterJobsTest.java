package com.dravivia.pos.presentation.view.fragment.user;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.launchToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.data.net.remote.AccountRepositoryImpl;
import com.dravivia.pos.domain.model.model.account.AccountContentInfo;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.domain.model.param.account.LoginAccountParam;
import com.dravivia.pos.domain.model.param.account.QueryAccountParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.AccountActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.activity.web.BackStageWithX5Activity;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV4Dialog;
import com.dravivia.pos.presentation.view.dialog.cashier.PermissionCheckTipsDialog;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.NetworkPrinter;
import com.dravivia.pos.presentation.view.fragment.user.right.HandOverFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyPhoneNumberStepOneFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyHeadPortraitFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyPhoneNumberStepSecondFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyUserBirthdayFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyUserGenderFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user centre against the server stand-in: hand over the shift (J8.1), change the photo (J8.2), the
 * birthday and gender (J8.3), the login phone number (J8.4) and the password (J8.6), open the cash drawer
 * (J8.7), unbind this till from the shop (J8.8), enter the web back office (J8.9).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UserCenterJobsTest {

    private static final String TILL = "POS0000000001";
    /** ESC p 0: the pulse a ticket printer gives its cash drawer. */
    private static final String DRAWER_KICK = "\u001Bp\u0000";

    private StubServer server;
    private MainActivity main;
    /** The web back office the user opened. */
    private Intent backOffice;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().pointAppHere();
        main = launchToMainScreen();
        main.findViewById(R.id.ll_main_menu_user).performClick();
        idle(1_000);
        // the web back office the main screen preloads is not one the user opened
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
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
    public void phoneTakingsOfTheShiftShowOnTheHandOverPage() throws Exception {
        server.markPaid(sellByPhone(6.5));
        main.findViewById(R.id.tv_main_menu_cashier).performClick();
        main.findViewById(R.id.ll_main_menu_user).performClick();

        TextView mobile = findFragment(main, HandOverFragment.class).getView().findViewById(R.id.tv_handover_mobile_pay);
        runUntil(() -> "6.50".equals(mobile.getText().toString()), 10_000);
        assertEquals("6.50", mobile.getText().toString());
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

    @Test
    public void birthdayAndGenderAreSavedOnTheServer() {
        main.findViewById(R.id.smiv_user_birthday).performClick();
        idle(500);
        ViewGroup wheels = (ViewGroup) page(ModifyUserBirthdayFragment.class).findViewById(R.id.ll_date_picker);
        runUntil(() -> wheels.getChildCount() > 0, 10_000);
        assertEquals(1988, ((NumberPicker) wheels.getChildAt(0)).getValue());
        ((NumberPicker) wheels.getChildAt(0)).setValue(1990);
        page(ModifyUserBirthdayFragment.class).findViewById(R.id.tv_comfirm).performClick();
        runUntil(() -> "1990-05-12".equals(account().getBirthday()), 10_000);
        assertEquals("1990-05-12", account().getBirthday());

        main.findViewById(R.id.smiv_user_gender).performClick();
        idle(500);
        View man = page(ModifyUserGenderFragment.class).findViewById(R.id.tv_gender_man);
        man.performClick();
        runUntil(man::isSelected, 10_000);
        assertEquals(1, account().getSex());
        assertEquals("1990-05-12", account().getBirthday());
    }

    @Test
    public void birthdayConfirmedWithoutTheAccountInfoSaysItIsMissing() {
        // the till starts again while the server cannot be reached, so the user centre gets no account info
        closeScreens();
        String url = server.baseUrl();
        server.stop();
        System.setProperty(StubServer.BASE_URL_PROPERTY, url);
        main = CashierTestSupport.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        idle(2_000);
        main.findViewById(R.id.ll_main_menu_user).performClick();
        idle(1_000);
        main.findViewById(R.id.smiv_user_birthday).performClick();
        idle(500);

        page(ModifyUserBirthdayFragment.class).findViewById(R.id.tv_comfirm).performClick();
        assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoUploadedByPhoneBecomesTheAccountsPhoto() throws Exception {
        main.findViewById(R.id.smiv_head_portrait).performClick();
        idle(500);
        ImageView qrCode = (ImageView) page(ModifyHeadPortraitFragment.class).findViewById(R.id.iv_upload_qr_code);
        runUntil(() -> qrCode.getDrawable() instanceof BitmapDrawable, 10_000);
        assertTrue("no upload QR code", qrCode.getDrawable() instanceof BitmapDrawable);

        // the phone uploads the photo; the server tells the till by a push
        String url = server.baseUrl() + "/images/head.png";
        Map<String, String> uploaded = new HashMap<>();
        uploaded.put("platform", "QUEST_IMAGE_POS_ACCOUNT_LOGO");
        uploaded.put("qrCodeImageUrl", url);
        server.push("QRCODE_IMAGE_SYNC", uploaded);
        runUntil(() -> url.equals(account().getHeadImageUrl()), 10_000);
        assertEquals(url, account().getHeadImageUrl());
    }

    @Test
    public void cashDrawerOpensThroughItsPrinter() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(1, 0)) {
            TicketPrinterCfgModel config = PrinterConfigDao.findAllPrinterConfigs().get(0);
            config.setRelationMoneyBox(true);
            PrinterConfigDao.updatePrinterConfig(config);

            main.findViewById(R.id.smiv_open_money_box).performClick();
            runUntil(() -> printer.text().contains(DRAWER_KICK), 10_000);
            assertTrue("no drawer kick", printer.text().contains(DRAWER_KICK));
        }
    }

    @Test
    public void backOfficeOpensForTheBossOnly() throws Exception {
        main.findViewById(R.id.smiv_back_stage).performClick();
        assertTrue("the back office did not open", backOfficeOpened());
        View web = CashierTestSupport.open(BackStageWithX5Activity.class, backOffice).findViewById(R.id.native_webview);
        idle(3_000);
        assertTrue("the back office's page is not shown", web.getWidth() > 0);

        closeScreens();
        main = loginToMainScreen("13800138001", "654321");
        main.findViewById(R.id.ll_main_menu_user).performClick();
        idle(1_000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.smiv_back_stage).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof PermissionCheckTipsDialog, 10_000);
        assertTrue("no permission notice", ShadowDialog.getLatestDialog() instanceof PermissionCheckTipsDialog);
        assertFalse(backOfficeOpened());
    }

    /** A sale of this cashier paid by phone, as the server holds it unpaid; returns its order number. */
    private String sellByPhone(double amount) throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("shopId", SessionManager.getInstance().getShopId());
        order.addProperty("userId", SessionManager.getInstance().getUserId());
        order.addProperty("totalPrice", amount);
        order.addProperty("paidAmount", amount);
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/api/order-server/offline/noPaid").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(order.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        return answer.getAsJsonObject("data").get("orderNo").getAsString();
    }

    /** Whether the web back office was started since the main screen preloaded it. */
    private boolean backOfficeOpened() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean[] opened = {false};
        runUntil(() -> {
            for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
                opened[0] |= BackStageWithX5Activity.class.getName().equals(next.getComponent().getClassName());
                backOffice = opened[0] && backOffice == null ? next : backOffice;
            }
            return opened[0];
        }, 5_000);
        return opened[0];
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

    /** The logged-in account as the server now has it. */
    private static AccountContentInfo account() {
        return new AccountRepositoryImpl().queryAccountInfo(new QueryAccountParam(SessionManager.getInstance().getAccountId()))
                .blockingFirst().getData();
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
