/*
 * Shows the app version and offers a way back plus two links that both start PA_PrivacyActivity,
 * differing only in the "User" extra they pass.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.views.calendar.VersionUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "AboutActivity";
    private TextView text_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init_View();
    }

    public void init_View() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        text_version = (TextView) findViewById(R.id.text_version);
        // The version name from VersionUtil is shown with a leading "V".
        text_version.setText("V" + VersionUtil.getVerName(this));

        findViewById(R.id.tv_protection).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_protection:
                Intent intent = new Intent();
                // "Priva" here and "Agree" below are the only difference between the two launches.
                intent.putExtra("User", "Priva");
                intent.setClass(AboutActivity.this, PA_PrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_agreement:
                // Reuses the intent variable declared in the case above, since all cases of one
                // switch share a single scope.
                intent = new Intent();
                intent.putExtra("User", "Agree");
                intent.setClass(AboutActivity.this, PA_PrivacyActivity.class);
                startActivity(intent);
                break;

        }
    }


}
