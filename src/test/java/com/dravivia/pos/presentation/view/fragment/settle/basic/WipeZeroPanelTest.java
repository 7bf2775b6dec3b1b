/*
 * Drives WipeZeroPanel against the real wipe-zero views of the settle page layout. An anonymous
 * subclass records every amount passed to applyWipeZero in applied and reports the field received
 * as the amount left to receive. Each test sets received, calls updateAmount with the order total,
 * then clicks option views and checks their labels, the recorded amounts or the latest toast.
 */
package com.dravivia.pos.presentation.view.fragment.settle.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Wipe-zero at settle: the four options drop the fen, the jiao and fen, the yuan and below, the tens
 * and below of the total; a tap applies an option and a second tap takes it back; an option larger
 * than what is left to receive is refused; a return order offers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WipeZeroPanelTest {

    private View molingView;
    /**
     * Shared by the panel's override and the assertions; a new test instance is created for each
     * test, so the list starts empty every time.
     */
    private final List<Double> applied = new ArrayList<>();
    private double received;

    @Before
    public void setUp() {
        // Inflating the whole settle page with no parent and taking its wipe-zero container gives
        // the panel the same child ids it finds in the app.
        View settlePage = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_cashier_settle_pay, null);
        molingView = settlePage.findViewById(R.id.ll_moling_view);
    }

    private WipeZeroPanel panel() {
        // The payable amount and the pay type are fixed at 0 and null; only the wipe-zero amount
        // and the received amount matter to these tests.
        return new WipeZeroPanel(molingView) {
            @Override
            public void applyWipeZero(double wipeZeroAmount) {
                applied.add(wipeZeroAmount);
            }

            @Override
            public double getReceivedAmount() {
                return received;
            }

            @Override
            public double getPayableAmount() {
                return 0;
            }

            @Override
            public SettlePayType getPayType() {
                return null;
            }
        };
    }

    private String option(int id) {
        return ((TextView) molingView.findViewById(id)).getText().toString();
    }

    @Test
    public void optionsDropTheTrailingDigitsAndATapAppliesOrTakesBackOne() {
        WipeZeroPanel panel = panel();
        received = 123.45;
        panel.updateAmount(123.45);

        // From 123.45, keeping 123.40, 123.00, 120.00 and 100.00 drops 0.05, 0.45, 3.45 and 23.45,
        // shown with two decimals.
        assertEquals("抹0.05元", option(R.id.tv_moling_01));
        assertEquals("抹0.45元", option(R.id.tv_moling_02));
        assertEquals("抹3.45元", option(R.id.tv_moling_03));
        assertEquals("抹23.45元", option(R.id.tv_moling_04));

        // Two clicks on the same option: the first applies 3.45, and the second reports 0.0, which
        // is how taking the option back reaches applyWipeZero.
        molingView.findViewById(R.id.tv_moling_03).performClick();
        molingView.findViewById(R.id.tv_moling_03).performClick();

        assertEquals(2, applied.size());
        assertEquals(3.45, applied.get(0), 0.0001);
        assertEquals(0.0, applied.get(1), 0.0);
    }

    @Test
    public void moreThanIsLeftToReceiveIsRefused() {
        WipeZeroPanel panel = panel();
        received = 2.00;
        // Only 2.00 is left to receive, so the 23.45 option clicked below is larger and must be
        // refused. Nothing is recorded, and a toast gives the reason.
        panel.updateAmount(123.45);

        molingView.findViewById(R.id.tv_moling_04).performClick();

        assertTrue(applied.isEmpty());
        assertEquals("抹零金额不能大于实收金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReturnOrderOffersNoWipeZero() {
        WipeZeroPanel panel = panel();
        // The panel is disabled before the amount arrives. Its options then read 0.00, and a click
        // applies nothing even though 50 is left to receive.
        panel.setDisabled(true);
        received = 50;
        panel.updateAmount(35.80);

        molingView.findViewById(R.id.tv_moling_02).performClick();

        assertEquals("抹0.00元", option(R.id.tv_moling_02));
        assertTrue(applied.isEmpty());
    }
}
