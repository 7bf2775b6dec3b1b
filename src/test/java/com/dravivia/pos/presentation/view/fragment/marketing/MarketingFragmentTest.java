/*
 * Exercises the 营销 screen's member activity rules through the UI, checking both the list on screen
 * and the memberActivities array in the StubServer's snapshot. setUp starts the server, logs in,
 * opens the screen and waits for the two seeded rules, so each test begins with 新会员九折 in row 0 and
 * 会员日九五折 in row 1. Tests add, edit, toggle or delete rules through MarketingRuleDialog and the row
 * buttons. The last test takes a new rule to the cashier and checks that it lowers a member's
 * total. Every check of the list or the server goes through runUntil because both update
 * asynchronously.
 */
package com.dravivia.pos.presentation.view.fragment.marketing;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 营销 of the main menu against the server stand-in (seed: 会员日九五折 on, 新会员九折 off): add, edit,
 * switch and delete member activity rules; an added rule prices a member's goods at the cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MarketingFragmentTest {

    /**
     * Recreated for every test by setUp, so no test sees another test's rules.
     */
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().pointAppHere();
        main = loginToMainScreen();
        main.findViewById(R.id.tv_main_menu_marketing).performClick();
        assertEquals("会员活动", ((TextView) main.findViewById(R.id.tv_title_name)).getText().toString());
        // The order checked is the screen's own order, newest rule first, not the order of the
        // server's array.
        assertListed(Arrays.asList("新会员九折 9.0折", "会员日九五折 9.5折"));
    }

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    @Test
    public void addedRuleIsCheckedListedAndStored() {
        main.findViewById(R.id.tv_marketing_add).performClick();
        Dialog form = form();
        ((EditText) form.findViewById(R.id.et_rule_name)).setText("周末八五折");
        ((EditText) form.findViewById(R.id.et_rule_discount)).setText("12");
        form.findViewById(R.id.tv_rule_confirm).performClick();
        // Gives the refusal time to post its toast, after which the server must still hold only
        // the two seeded rules.
        idle(1_000);
        assertEquals("折扣需大于0且小于10", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored().size());

        ((EditText) form.findViewById(R.id.et_rule_discount)).setText("8.5");
        form.findViewById(R.id.tv_rule_confirm).performClick();

        // The added rule is listed first, and its discount is shown with one decimal as 8.5折.
        assertListed(Arrays.asList("周末八五折 8.5折", "新会员九折 9.0折", "会员日九五折 9.5折"));
        JsonObject rule = stored("周末八五折");
        assertEquals(8.5, rule.get("discount").getAsDouble(), 0.001);
        // A rule added through the form is stored switched on, with status 1.
        assertEquals(1, rule.get("status").getAsInt());
    }

    @Test
    public void editedRuleIsListedAndStored() {
        // Row 1 is the seeded 会员日九五折, and tapping it opens the form prefilled with its current
        // discount.
        rows().getChildAt(1).performClick();
        Dialog form = form();
        assertEquals("9.5", ((EditText) form.findViewById(R.id.et_rule_discount)).getText().toString());
        ((EditText) form.findViewById(R.id.et_rule_name)).setText("会员日九二折");
        ((EditText) form.findViewById(R.id.et_rule_discount)).setText("9.2");
        form.findViewById(R.id.tv_rule_confirm).performClick();

        assertListed(Arrays.asList("新会员九折 9.0折", "会员日九二折 9.2折"));
        assertEquals(9.2, stored("会员日九二折").get("discount").getAsDouble(), 0.001);
        // The server still holds two rules, so saving an edit replaces the record instead of
        // adding one.
        assertEquals(2, stored().size());
    }

    @Test
    public void ruleIsSwitchedOffAndOn() {
        // The row's toggle stores status 0 on the server directly, with no form involved.
        rows().getChildAt(1).findViewById(R.id.tb_rule_status).performClick();
        runUntil(() -> stored("会员日九五折").get("status").getAsInt() == 0, 10_000);
        assertEquals(0, stored("会员日九五折").get("status").getAsInt());
        // Gives the screen time to settle after the first change before the same toggle is pressed
        // again.
        idle(1_000);

        rows().getChildAt(1).findViewById(R.id.tb_rule_status).performClick();
        runUntil(() -> stored("会员日九五折").get("status").getAsInt() == 1, 10_000);
        assertEquals(1, stored("会员日九五折").get("status").getAsInt());
    }

    @Test
    public void deletedRuleLeavesListAndServer() {
        // There is no confirmation step: tapping row 0's delete removes 新会员九折 both from the list
        // and from the server.
        rows().getChildAt(0).findViewById(R.id.tv_rule_delete).performClick();

        assertListed(Arrays.asList("会员日九五折 9.5折"));
        assertNull(stored("新会员九折"));
    }

    @Test
    public void addedRuleLowersAMembersTotalAtTheCashier() throws Exception {
        main.findViewById(R.id.tv_marketing_add).performClick();
        Dialog form = form();
        ((EditText) form.findViewById(R.id.et_rule_name)).setText("周年七折");
        ((EditText) form.findViewById(R.id.et_rule_discount)).setText("7");
        form.findViewById(R.id.tv_rule_confirm).performClick();
        assertListed(Arrays.asList("周年七折 7.0折", "新会员九折 9.0折", "会员日九五折 9.5折"));

        // The cashier screen is opened only after the rule is listed, so the new rule already
        // exists on the server.
        main.findViewById(R.id.tv_main_menu_cashier).performClick();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        // cola 3.00 (members 2.80) and crisps 6.50 (members 6.00)
        scan(bill, "6901234567892");
        scan(bill, "6901234567915");
        TextView total = bill.getView().findViewById(R.id.tv_total_price);
        // Before any member logs in, the total is 3.00 + 6.50 = 9.50, both items at the regular
        // price.
        runUntil(() -> "9.50".equals(total.getText().toString()), 10_000);
        // the 普通会员 13900000002 (no level discount) logs in on the member dialog's keypad
        main.findViewById(R.id.tv_member).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // Each digit is mapped to its key view by looking up the resource name rl_kb_<digit> at
        // run time, so the phone string may contain only digits.
        for (char digit : "13900000002".toCharArray()) {
            login.findViewById(main.getResources().getIdentifier("rl_kb_" + digit, "id", main.getPackageName())).performClick();
        }
        login.findViewById(R.id.rl_kb_OK).performClick();
        // With the member logged in, the total becomes 9.50 × 0.7 = 6.65, which is the 7.0折 rule
        // applied to the regular-price total.
        runUntil(() -> "6.65".equals(total.getText().toString()), 10_000);

        assertEquals("6.65", total.getText().toString());
    }

    private Dialog form() {
        // Waits until the latest dialog is a MarketingRuleDialog and is showing, so the form is
        // returned only after the click's work has created it.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof MarketingRuleDialog && ShadowDialog.getLatestDialog().isShowing(), 5_000);
        return ShadowDialog.getLatestDialog();
    }

    private RecyclerView rows() {
        return main.findViewById(R.id.rv_marketing_rules);
    }

    private void assertListed(List<String> expected) {
        // The expected list must match both in content and in order.
        runUntil(() -> expected.equals(listed()), 10_000);
        assertEquals(expected, listed());
    }

    /** The rules shown, "name discount". */
    private List<String> listed() {
        // Reads only the child views that are currently laid out, so rows scrolled off screen
        // would be missing from the result.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            View row = rows().getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_rule_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_rule_discount)).getText());
        }
        return out;
    }

    /**
     * Asks the server for a snapshot on every call rather than keeping one, so each check sees the
     * server's state at that moment.
     */
    private JsonArray stored() {
        return server.snapshot().getAsJsonArray("memberActivities");
    }

    /**
     * Returns the first stored rule whose name matches exactly, or null when none does. The delete
     * test relies on that null to prove the rule was removed, and runUntil conditions call this
     * repeatedly to poll for changes.
     */
    private JsonObject stored(String name) {
        for (int i = 0; i < stored().size(); i++) {
            if (name.equals(stored().get(i).getAsJsonObject().get("name").getAsString())) {
                return stored().get(i).getAsJsonObject();
            }
        }
        return null;
    }
}
