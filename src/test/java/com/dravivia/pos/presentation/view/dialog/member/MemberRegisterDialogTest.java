/*
 * Covers registering an unknown phone and editing a known member. Registration runs from the real
 * main screen: the login dialog offers to register the phone, the form is filled by field label, a
 * birthday is picked, and the new member must appear both in the detail and on the server. Editing
 * opens the same register dialog from a member's detail and checks that the changed name is saved
 * and shown. Teardown closes the screens that loginToMainScreen opened, then stops the server.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.field;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberLoginDialogTest.HostActivity;
import com.dravivia.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J7.3: a new member (a phone the cashier's member login does not know) filled in on the registration form, the
 * birthday picked, is registered on the server and then shown in the member detail; a member edited from the
 * detail is saved and shown changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MemberRegisterDialogTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(20001);
        SessionManager.getInstance().setUserId(10001);
        UserPermissionManager.getInstance().refreshPermissions();
        // Waits for the member-edit permission, which both flows rely on.
        runUntil(() -> UserPermissionManager.getInstance().hasPermission(UserPermission.MEMBER_USE_MEMBER_INFO_EDIT), 10_000);
    }

    @After
    public void tearDown() {
        // Closes the activities the main-screen test started, so they do not linger into the next
        // test.
        closeScreens();
        server.stop();
    }

    @Test
    public void unknownPhoneAtTheCashierRegistersTheMemberAndShowsIt() throws Exception {
        MainActivity main = loginToMainScreen();
        main.findViewById(R.id.tv_member).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.tv_input_content)).setText("13900000009");
        login.findViewById(R.id.rl_kb_OK).performClick();
        // An unknown phone makes the login answer with a confirm dialog; tv_sure accepts
        // registering the phone.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmV5Dialog, 10_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        runUntil(() -> shown(MemberRegisterDialog.class) != null, 10_000);
        Dialog register = shown(MemberRegisterDialog.class);
        View root = register.getWindow().getDecorView();
        // The form's rows are built asynchronously and found by their label text, so the first
        // labelled row is awaited before any field is filled.
        runUntil(() -> field(root, "手机号") != null, 10_000);

        ((TextView) field(root, "手机号").findViewById(R.id.et_input_value)).setText("13900000009");
        ((TextView) field(root, "姓名").findViewById(R.id.et_input_value)).setText("王芳");
        TextView birthday = (TextView) field(root, "生日").findViewById(R.id.tv_select_value);
        birthday.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1995, 4, 20);
        picker.findViewById(R.id.tv_comfirm).performClick();
        assertEquals("1995-05-20", birthday.getText().toString());
        // Submitting registers the member on the server; the form then closes and the detail opens
        // for the new member.
        register.findViewById(R.id.tv_member_register).performClick();

        runUntil(() -> detail() != null && "王芳".equals(text(detail(), R.id.tv_member_name)), 10_000);
        assertFalse("the form stayed open", register.isShowing());
        assertNotNull("no member detail", detail());
        assertEquals("王芳", text(detail(), R.id.tv_member_name));
        JsonObject member = memberOnServer("13900000009");
        assertEquals("王芳", member.get("name").getAsString());
        // The test sets neither gender nor level, so these are the values the form sends or the
        // server assigns when both are left untouched.
        assertEquals(1, member.get("gender").getAsInt());
        assertEquals(1, member.get("memberLevelId").getAsInt());
    }

    @Test
    public void editedNameIsSavedAndShownInTheDetail() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        MemberDetailDialog detail = new MemberDetailDialog(host);
        detail.show();
        detail.loadMemberByPhone("13900000002");
        runUntil(() -> "陈刚".equals(text(detail, R.id.tv_member_name)), 10_000);

        detail.findViewById(R.id.tv_member_edit).performClick();
        // Unlike shown(), this keeps the last MemberRegisterDialog in the list and does not check
        // isShowing.
        Dialog edit = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            edit = dialog instanceof MemberRegisterDialog ? dialog : edit;
        }
        assertNotNull("no member editor", edit);
        View root = edit.getWindow().getDecorView();
        runUntil(() -> field(root, "姓名") != null, 10_000);
        TextView name = (TextView) field(root, "姓名").findViewById(R.id.et_input_value);
        // The editor opens prefilled with the member's current name.
        assertEquals("陈刚", name.getText().toString());
        name.setText("陈强");
        edit.findViewById(R.id.tv_member_register).performClick();

        // Saving closes the editor and the detail reloads to show the changed name.
        runUntil(() -> "陈强".equals(text(detail, R.id.tv_member_name)), 10_000);
        assertEquals("陈强", text(detail, R.id.tv_member_name));
        assertEquals("陈强", memberOnServer("13900000002").get("name").getAsString());
    }

    private static Dialog detail() {
        return shown(MemberDetailDialog.class);
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Finds the member in the snapshot by phone and throws an AssertionError when none matches.
     */
    private JsonObject memberOnServer(String phone) {
        for (JsonElement e : server.snapshot().getAsJsonArray("members")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no member " + phone);
    }
}
