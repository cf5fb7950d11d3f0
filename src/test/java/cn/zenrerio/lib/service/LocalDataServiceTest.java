/*
 * Runs the singleton's preference store through one sequence: typed saves read back, a missing int
 * yields the given default, and deleteSharedPreferences empties the ordinary store while the value
 * saved through the not-clean call survives.
 */
package cn.zenrerio.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class LocalDataServiceTest {

    @Test
    public void storesTypedValuesAndWipesOnlyTheCleanFile() {
        Context ctx = RuntimeEnvironment.getApplication();
        LocalDataService s = LocalDataService.getInstance();
        s.saveLocalData(ctx, "zoe", "robotBattery", "80");
        s.saveLocalData(ctx, "zoe", "level", 3);
        s.saveLocalData(ctx, "flag", true);
        s.saveNotCleanLocalData(ctx, "kept", "yes");

        // The two-part save is read back under one joined key: the user in upper case, an
        // underscore, then the name.
        assertEquals("80", s.getLocalStringData(ctx, "ZOE_robotBattery"));
        assertEquals(3, s.getLocalIntData(ctx, "zoe", "level", 7));
        assertEquals(7, s.getLocalIntData(ctx, "zoe", "missing", 7));
        assertTrue(s.getLocalBooleanData(ctx, "flag"));

        s.deleteSharedPreferences(ctx);
        // After the wipe, a string that is gone reads as "" rather than null.
        assertEquals("", s.getLocalStringData(ctx, "zoe", "robotBattery"));
        assertEquals("yes", s.getNotCleanLocalStringData(ctx, "kept"));
    }
}
