/*
 * Activity that listens for view clicks, but whose onClick only reads the clicked view's id.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.view.View;

import com.qualevik.app.FitHere.base.BaseActivity;

public class DevManagerActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        view.getId();
    }
}
