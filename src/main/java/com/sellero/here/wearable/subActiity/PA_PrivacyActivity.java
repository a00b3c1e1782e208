/*
 * Shows either the privacy policy or the user agreement in an embedded WebView, chosen by the
 * "User" string extra of the launching intent, with the page language following the device locale.
 * init_View runs once from onCreate after the layout is set, and it wires the back button, loads
 * the page and sets the header title. onClick only closes the screen.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellero.shere.R;
import com.lib.tjd.log.core.TJDLog;

import java.util.Locale;

public class PA_PrivacyActivity extends Activity implements View.OnClickListener {
    private static final String EXTRANET_PRIVA = "http://www.vendor-info.example/Arc_See.aspx?aid=186";
    private static final String EXTRANET_AGREMENT = "http://www.vendor-info.example/Arc_See.aspx?aid=187";
    private Activity mActivity;
    private ImageButton IBtn_left;//返回
    private WebView webview_help;
    private static final String userProtocolCN = "http://app.band-host.example:8023/yhxy.html"; // 用户协议中文版
    private static final String userProtocolEN = "http://app.band-host.example:8023/user_agreement.html"; // 用户协议英文版
    private static final String privacyCN = "http://app.band-host.example:8023/yszc.html"; // 隐私政策中文版
    private static final String privacyEN = "http://app.band-host.example:8023/privacy.html"; // 隐私政策英文版
    private TextView tv_title_tt;

    private static final String TAG = "PA_PrivacyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pa_vacy);

        tv_title_tt = findViewById(R.id.tv_title_tt);

        init_View();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void init_View() {
        mActivity = this;

        IBtn_left = (ImageButton) findViewById(R.id.Ibtn_left);
        IBtn_left.setOnClickListener(this);

        // Only "Priva" and "Agree" are handled below; any other value loads no page and leaves the
        // title as the layout sets it.
        String UserStr = getIntent().getStringExtra("User");

        webview_help = findViewById(R.id.webview_help);

        // Returning true after loading the URL into the same view keeps followed links inside this
        // WebView rather than handing them to another app.
        webview_help.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        //判断当前系统语言是否是中文
        String localeString = Locale.getDefault().toString();
        // A locale string such as "zh_CN" or "zh_TW" contains "zh" and picks the Chinese page for
        // any Chinese variant; "en_US" or any other locale gets the English page.
        TJDLog.log("localeString:" + localeString);

        if (UserStr.equals("Priva")) {
            if (localeString.contains("zh")) {
                webview_help.loadUrl(privacyCN);
            } else {
                webview_help.loadUrl(privacyEN);
            }

            String title = getResources().getString(R.string.strId_protection);
            // Strips the 《 》 title brackets and double quotes from the resource text, so a string
            // like 《Privacy Policy》 shows as Privacy Policy in the header.
            String certainTitle = title.replace("《", "").replace("》", "").replace("\"","");
            tv_title_tt.setText(certainTitle);

        } else if (UserStr.equals("Agree")) {
            if (localeString.contains("zh")) {
                webview_help.loadUrl(userProtocolCN);
            } else {
                webview_help.loadUrl(userProtocolEN);
            }

            String title = getResources().getString(R.string.strId_agreement);
            String  certainTitle = title.replace("《", "").replace("》", "").replace("\"","");
            tv_title_tt.setText(certainTitle);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.Ibtn_left) {
            mActivity.finish();
        }
    }
}
