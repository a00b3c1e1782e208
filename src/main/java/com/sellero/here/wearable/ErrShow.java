/*
 * Maps a status key string to a localized toast. Each of the three known keys shows its own string
 * resource, and any other key shows nothing.
 */
package com.sellero.here.wearable;

import android.content.Context;

import com.sellero.shere.R;
import com.sellero.views.Vw_Toast;

public class ErrShow {

    /**
     * str must not be null, since equals is called on it.
     */
    public static void BTStMsg(final Context mContext, final String str) {
        if (str.equals("ConnectionUnnormal")) {
            Vw_Toast.makeText(mContext.getResources().getString(R.string.strId_ble_bnormal))
                    .show();
        } else if (str.equals("TryAgainLater")) {
            Vw_Toast.makeText(mContext.getResources().getString(R.string.strId_later))
                    .show();
        } else if (str.equals("AreSynchronized")) {
            Vw_Toast.makeText(mContext.getResources().getString(R.string.strId_tongbu_shu))
                    .show();
        }
    }

}
