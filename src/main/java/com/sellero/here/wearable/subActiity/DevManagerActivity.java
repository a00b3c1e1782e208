/*
 * Activity used as a click listener; its handler reads the clicked view's id without acting on it.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.view.View;

public class DevManagerActivity extends Activity implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        v.getId();
    }

}
