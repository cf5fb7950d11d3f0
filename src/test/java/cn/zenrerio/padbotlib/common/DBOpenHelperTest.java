/*
 * Opens the helper's writable database, which creates its schema on first use, checks that the
 * five named tables exist, and then reads back a row inserted into T_USER_CALENDAR by its cuid.
 * Only cuid and robot_serial are given, so the table's other columns must accept the missing
 * values.
 */
package cn.zenrerio.padbotlib.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class DBOpenHelperTest {

    @Test
    public void createsTablesThatKeepRows() {
        SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Cursor tables = db.rawQuery("select name from sqlite_master where type='table' and name in "
                + "('T_USER_CALENDAR','thread_info','vedio_play_plan','T_PROPERTY','padbot_face_record')", null);
        // The query matches only the listed names, so other tables in the schema do not change the
        // count of 5.
        assertEquals(5, tables.getCount());
        tables.close();

        ContentValues row = new ContentValues();
        row.put("cuid", "c1");
        row.put("robot_serial", "SN-9");
        db.insert("T_USER_CALENDAR", null, row);
        Cursor c = db.rawQuery("select robot_serial from T_USER_CALENDAR where cuid = ?", new String[]{"c1"});
        c.moveToFirst();
        assertEquals("SN-9", c.getString(0));
        c.close();
        db.close();
    }
}
