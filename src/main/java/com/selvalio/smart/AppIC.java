package com.selvalio.smart;

import com.evdeno.tjdmain.icentre.ICC_APPData;

/**
 * The app's settings store and the tab locked while a sport track runs.
 */
public class AppIC {

    /** The same store ICC_APPData.GetInstance() gives. */
    public static ICC_APPData SData() {
        return ICC_APPData.GetInstance();
    }

    /** The tab L4M.BTSetLockPage locked, null when none. */
    public static String GetLockPage() {
        String tag = SData().getStringData("LockPage");
        return tag.isEmpty() ? null : tag;
    }
}
