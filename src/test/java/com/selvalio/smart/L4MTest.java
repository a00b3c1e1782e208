/*
 * Checks that the user's units and height persist through L4M, and that the time mode and gender
 * come back with default values when they were never set. The ICC_APPData singleton is reset
 * first, so the store is built on this test's application.
 */
package com.selvalio.smart;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class L4MTest {

    @Test
    public void profileAndUnitsPersistWithDefaultsForWhatIsUnset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NordicApp.setApp(app);
        // The singleton may already hold a store from an earlier application; nulling it makes
        // Init create one for this app.
        Field store = ICC_APPData.class.getDeclaredField("mInstance"); // the store of this test's app
        store.setAccessible(true);
        store.set(null, null);
        L4M.Init(app);
        L4M.InitData(app);
        L4M.SaveUser_Unit("IN LB");
        L4M.SaveUser_Height_Fix("167.64");
        assertEquals("IN LB", BData_Ext.GetUser_Unit());
        // The height is saved as the exact string under the "User_Height_Fix" key in the
        // "ICC_APPData" preferences file.
        assertEquals("167.64", app.getSharedPreferences("ICC_APPData", Context.MODE_PRIVATE).getString("User_Height_Fix", null));
        // Time mode and gender were never set, so "24 1" is their default values joined by a
        // space.
        assertEquals("24 1", L4M.GetUser_TimeMode() + " " + L4M.GetUser_Gender());
    }
}
