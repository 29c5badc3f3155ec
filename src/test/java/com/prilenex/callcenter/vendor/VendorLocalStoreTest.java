package com.prilenex.callcenter.vendor;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.prilenex.callcenter.vendor.GAUtils.GADBHelper;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vendor's local store: the remembered log-on rows that the log-on screens read and write. */
@RunWith(RobolectricTestRunner.class)
public class VendorLocalStoreTest {

    @Test
    public void freshStoreSeedsEmptyAccountRowsThatAnUpdateFills() {
        SQLiteDatabase db = new GADBHelper(RuntimeEnvironment.getApplication(), GAPARAMS.DBNAME)
                .getWritableDatabase();
        db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=?",
                new String[]{"13800000000", "sginuppage", "username"});
        Cursor c = db.rawQuery("SELECT funtion_id, txtvalue_01 FROM t_params WHERE group_id=? ORDER BY sort_seq",
                new String[]{"sginuppage"});
        c.moveToFirst();
        assertEquals("13800000000", c.getString(1));
        c.moveToNext();
        assertEquals("userpwd", c.getString(0));
        assertEquals("", c.getString(1));
        c.close();
    }
}
