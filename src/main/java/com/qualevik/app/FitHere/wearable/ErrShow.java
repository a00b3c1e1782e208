/*
 * Turns a Bluetooth status keyword into a toast of its localized message: three exact,
 * case-sensitive strings match, any other shows nothing, and a null keyword throws
 * NullPointerException.
 */
package com.qualevik.app.FitHere.wearable;

import android.content.Context;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.Vw_Toast;

public class ErrShow {
    public static void BTStMsg(Context _c, String BTStMsg) {
        if (BTStMsg.equals("ConnectionUnnormal")) {
            Vw_Toast.makeText(_c.getResources().getString(R.string.strId_ble_bnormal)).show();
        } else if (BTStMsg.equals("TryAgainLater")) {
            Vw_Toast.makeText(_c.getResources().getString(R.string.strId_later)).show();
        } else if (BTStMsg.equals("AreSynchronized")) {
            Vw_Toast.makeText(_c.getResources().getString(R.string.strId_tongbu_shu)).show();
        }
    }
}
