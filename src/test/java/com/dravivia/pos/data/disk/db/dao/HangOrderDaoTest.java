/*
 * Checks that held bills saved through HangOrderDao are counted per cashier, keyed by the
 * session's operator id, and that clearAll removes them. The first save reports Boolean.TRUE
 * through its callback before the assertions run. The second save passes no callback at all.
 */
package com.dravivia.pos.data.disk.db.dao;

import com.dravivia.pos.domain.model.model.cashier.HangOrderModel;
import com.dravivia.pos.main.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HangOrderDaoTest {

    @Test
    public void hungBillsAreCountedForTheCashierUntilCleared() {
        // A one-element array lets the anonymous callback store a result that the test reads
        // afterwards.
        final Object[] saved = new Object[1];
        HangOrderModel bill = new HangOrderModel();
        bill.setNumberCard("8");
        HangOrderDao.saveHangOrder(bill, new HangOrderDao.OnResultCallBack() {
            @Override
            public void onResult(Object object) {
                saved[0] = object;
            }
        });
        HangOrderDao.saveHangOrder(new HangOrderModel(), null);

        long cashierId = SessionManager.getInstance().getOperatorId();
        assertEquals(Boolean.TRUE, saved[0]);
        assertEquals(2, HangOrderDao.getHangOrderCount(cashierId));
        // The next operator id sees no bills, so counts are scoped to one cashier.
        assertEquals(0, HangOrderDao.getHangOrderCount(cashierId + 1));

        HangOrderDao.clearAll();
        assertEquals(0, HangOrderDao.getHangOrderCount(cashierId));
    }
}
