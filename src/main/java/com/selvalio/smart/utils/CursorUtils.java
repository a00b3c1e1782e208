package com.selvalio.smart.utils;

import android.database.Cursor;

public class CursorUtils {

    /** Closes the cursor; null is let be. */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }
}
