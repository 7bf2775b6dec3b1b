/*
 * Checks MemberInfoModel.isPointExpired against today's date, and formatMemberStatusStr for status
 * codes 1 to 4 and for null.
 */
package com.dravivia.pos.domain.model.model.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class MemberInfoModelTest {

    /**
     * Builds the member with Gson, the way it arrives as JSON. integralTime is set to today plus
     * the given number of days, formatted as yyyy-MM-dd, so -1 gives yesterday's date.
     */
    private static MemberInfoModel memberWithPointExpiry(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
        return new Gson().fromJson("{\"integralTime\":\"" + date + "\"}", MemberInfoModel.class);
    }

    @Test
    public void pointsExpireAfterTheExpiryDay() {
        assertTrue(MemberInfoModel.isPointExpired(memberWithPointExpiry(-1)));
        // The expiry day itself still counts as valid; only a date before today has expired.
        assertFalse(MemberInfoModel.isPointExpired(memberWithPointExpiry(0)));
        assertFalse(MemberInfoModel.isPointExpired(memberWithPointExpiry(1)));
        // A member with no expiry date at all is never treated as expired.
        assertFalse(MemberInfoModel.isPointExpired(new MemberInfoModel()));
    }

    @Test
    public void statusCodesMapToTheirNames() {
        assertEquals("正常", MemberInfoModel.formatMemberStatusStr(1));
        assertEquals("挂失", MemberInfoModel.formatMemberStatusStr(2));
        assertEquals("停用", MemberInfoModel.formatMemberStatusStr(3));
        assertEquals("作废", MemberInfoModel.formatMemberStatusStr(4));
        // A null status maps to an empty string rather than throwing.
        assertEquals("", MemberInfoModel.formatMemberStatusStr(null));
    }
}
