/*
 * Shows the app version and links to the privacy and agreement pages; the left button closes the
 * screen.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellero.here.utils.StatusBarUtils;
import com.sellero.shere.R;
import com.sellero.views.calendar.VersionUtil;

//	关于界面
public class AboutActivity extends Activity implements View.OnClickListener
{
	public static final String TAG="AboutActivity";
	private TextView text_version;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init_View();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();	
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	};

	@Override
	protected void onResume()
	{
		super.onResume();
	};

	// ================================================================================
	public void init_View()
	{
		findViewById(R.id.btn_left).setOnClickListener(this);
		text_version=(TextView) findViewById(R.id.text_version);
		// Version name with a V prefix, e.g. "1.2" becomes "V1.2".
		text_version.setText("V"+ VersionUtil.getVerName(this));

		// Colours the status bar with cl_green_title.
		StatusBarUtils.setWindowStatusBarColor(AboutActivity.this,R.color.cl_green_title);

		findViewById(R.id.tv_protection).setOnClickListener(this);//隐私条款
		findViewById(R.id.tv_agreement).setOnClickListener(this);//协议
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_protection:
			//隐私条款
			Intent pri = new Intent();
			// Both links open PA_PrivacyActivity; only the "User" extra differs, "Priva" here and
			// "Agree" for the agreement.
			pri.putExtra("User", "Priva");
			pri.setClass(AboutActivity.this, PA_PrivacyActivity.class);
			startActivity(pri);
			break;
		case R.id.tv_agreement:
			//协议
			Intent agr = new Intent();
			agr.putExtra("User", "Agree");
			agr.setClass(AboutActivity.this, PA_PrivacyActivity.class);
			startActivity(agr);
			break;
		}
	}
	
}
