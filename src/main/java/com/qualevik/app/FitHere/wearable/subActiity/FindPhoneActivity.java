/*
 * Shows a find-phone screen whose stop button posts a "stop_find_phone" MessageEvent on the
 * default EventBus, returns RESULT_OK with no data to the caller and closes.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.utils.MessageEvent;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;

public class FindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_stop;
    private TextView tv_signal_source;
    private SharedPreferenceUtil sharedPreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_find_phone);

        sharedPreferenceUtil = new SharedPreferenceUtil(this);

        btn_stop = findViewById(R.id.btn_stop);
        btn_stop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_stop has this activity as its click listener, so any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.btn_stop:
                EventBus.getDefault().post(new MessageEvent("stop_find_phone"));
                setResult(RESULT_OK, null);
                finish();
                break;
        }
    }
}
