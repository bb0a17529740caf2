/*
 * A round-trip test for UserInfo's Parcelable code. Gson builds a UserInfo with every flag set and
 * a nested logoffApply, writeToParcel writes it, and CREATOR reads it back after the position is
 * rewound. The comparison includes the nested deal status, so a read order that differs from the
 * write order shows up as a mismatch.
 */
package com.belvaza.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account travels to the screens inside Bundles: every field must survive the Parcel. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoParcelTest {

    @Test
    public void accountSurvivesParcel() {
        UserInfo user = new Gson().fromJson("{\"userId\":42,\"guest\":true,\"phone\":\"912345678\",\"token\":\"t1\","
                + "\"inviteLimit\":true,\"securityValid\":true,\"realNameUpdateLimit\":3,\"regionNo\":\"886\","
                + "\"logoffApply\":{\"dealStatus\":\"undeal\",\"logoffRemainTime\":7}}", UserInfo.class);
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Rewinds to the start; without this the read would begin past the written data.
        parcel.setDataPosition(0);
        UserInfo back = UserInfo.CREATOR.createFromParcel(parcel);
        // The parcel can be recycled here because back has already been built from it.
        parcel.recycle();

        assertEquals(Long.valueOf(42), back.getUserId());
        assertEquals("t1", back.getToken());
        // All three booleans are true in the JSON, so any one of them lost in the parcel would
        // read false and fail this single assertion.
        assertTrue(back.isGuest() && back.isInviteLimit() && back.isSecurityValid());
        assertEquals(3, back.getRealNameUpdateLimit());
        assertEquals("886", back.getRegionNo());
        assertEquals("undeal", back.getLogoffApply().getDealStatus());
    }
}
