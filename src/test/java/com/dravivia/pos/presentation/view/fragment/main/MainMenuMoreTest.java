/*
 * Drives the 更多 popup of the main menu bar under Robolectric against a StubServer that each test
 * starts itself and tearDown stops. The renewal test taps the popup's first item and waits for the
 * renewal dialog's payment QR code. It checks that the order the server recorded keeps status 1
 * while nobody pays. After markRenewalPaid it checks that the dialog closes and that the next
 * renewal shows the shop's moved outDate. The editor test taps the popup's setting entry and
 * counts the rows of MainMenuSettingDialog's two groups. moreMenu and renewDialog find the popup
 * and dialog through Robolectric's shadows, so they only see what the app has actually shown.
 */
package com.dravivia.pos.presentation.view.fragment.main;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.dialog.cashier.MainMenuSettingDialog;
import com.dravivia.pos.presentation.view.dialog.renewfee.ShopRenewFeeDialog;
import com.dravivia.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main menu's 更多: its popup opens the renewal of the shop's software service (续费), which stays unpaid
 * until the customer pays, and the menu editor with its two groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainMenuMoreTest {

    private StubServer server;

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    @Test
    public void renewFromTheMenuStaysUnpaidUntilPaidThenMovesTheDateOn() throws Exception {
        server = StubServer.start().pointAppHere();
        MainActivity main = loginToMainScreen();

        // The renewal entry is taken by position, as the first child of the popup's item
        // container, and the next assertion pins that position to the 续费 text.
        TextView renewItem = (TextView) ((ViewGroup) moreMenu(main).findViewById(R.id.ll_main_menu_more_items)).getChildAt(0);
        assertEquals("续费", renewItem.getText().toString());
        renewItem.performClick();
        // The wait ends only once the QR ImageView holds a BitmapDrawable, meaning the payment
        // code has been drawn, not just when the dialog appears; renewDialog() is checked for null
        // first because it stays null until the dialog is shown.
        runUntil(() -> renewDialog() != null
                && ((ImageView) renewDialog().findViewById(R.id.ivPaymentQrCode)).getDrawable() instanceof BitmapDrawable, 10_000);
        Dialog renew = renewDialog();
        assertNotNull("no renewal", renew);
        assertEquals("零售版", ((TextView) renew.findViewById(R.id.tvSoftVersion)).getText().toString());
        assertEquals(2, ((RecyclerView) renew.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("999", ((TextView) renew.findViewById(R.id.tvPaidAmount)).getText().toString());

        // the till asks every 5 s; unpaid, the renewal stays open and the shop's date as it was
        idle(6_000);
        assertTrue(renew.isShowing());
        // The first renewRecords entry is the order this tap created; while it is unpaid its
        // status is 1.
        JsonObject order = server.snapshot().getAsJsonArray("renewRecords").get(0).getAsJsonObject();
        assertEquals(1, order.get("status").getAsInt());

        // Payment is marked on the server by order number only, so the dialog can learn of it only
        // through its own polling, and the dialog closing shows that it did.
        server.markRenewalPaid(order.get("orderNo").getAsString());
        runUntil(() -> !renew.isShowing(), 10_000);
        assertTrue("still open after payment", !renew.isShowing());
        // The shop record on the server carries the new outDate once the paid order has been
        // applied.
        assertEquals("21001231", server.snapshot().getAsJsonArray("shops").get(0).getAsJsonObject().get("outDate").getAsString());

        // the next 续费 starts from the moved date, once the till has asked for the shop again
        idle(2_000);
        ((ViewGroup) moreMenu(main).findViewById(R.id.ll_main_menu_more_items)).getChildAt(0).performClick();
        runUntil(() -> renewDialog() != null, 10_000);
        // The expiry label is the server's outDate string with 日 appended, so it reflects the date
        // moved by the payment.
        assertEquals("21001231日", ((TextView) renewDialog().findViewById(R.id.tvExpireDate)).getText().toString());
    }

    @Test
    public void moreOpensTheMenuEditorWithBothGroups() throws Exception {
        server = StubServer.start().pointAppHere();
        MainActivity main = loginToMainScreen();

        moreMenu(main).findViewById(R.id.tv_main_menu_more_setting).performClick();
        // Lets the click's posted work run so the editor dialog exists before the lookup below.
        idle(300);

        // getLatestDialog returns the most recently created dialog, so the instanceof check also
        // fails if anything opened after the editor.
        Dialog editor = ShadowDialog.getLatestDialog();
        assertTrue("no menu editor", editor instanceof MainMenuSettingDialog && editor.isShowing());
        RecyclerView mainGroup = (RecyclerView) editor.findViewById(R.id.recyclerView_top);
        RecyclerView moreGroup = (RecyclerView) editor.findViewById(R.id.recyclerView_bottom);
        // Six entries sit in the main-bar group and two in the 更多 group.
        assertEquals(6, mainGroup.getAdapter().getItemCount());
        assertEquals(2, moreGroup.getAdapter().getItemCount());
        // 续费 is the second row of the 更多 group in the editor, although it is the first item in the
        // popup; getChildAt reads laid-out child views, so both rows must be on screen.
        assertEquals("续费", ((TextView) moreGroup.getChildAt(1).findViewById(R.id.tv_menu_name)).getText().toString());
    }

    /** Taps 更多 in the main menu bar and returns its popup's content. */
    private static View moreMenu(MainActivity main) {
        main.findViewById(R.id.tv_main_menu_more).performClick();
        idle(300);
        // The shadow application's latest popup is whichever PopupWindow the app created last, so
        // the two assertions guard against a missing or already closed popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Returns the first ShopRenewFeeDialog that Robolectric recorded as shown and that is still
     * showing, or null. Dismissed renewals are skipped, which is what lets the caller detect the
     * second renewal after the first one has closed.
     */
    private static Dialog renewDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ShopRenewFeeDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
