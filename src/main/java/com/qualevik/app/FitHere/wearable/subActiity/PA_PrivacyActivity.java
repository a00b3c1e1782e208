/*
 * Shows one of two web documents in a WebView and sets the screen title to match, based on the
 * "User" string extra of the starting intent. onCreate finds the title view first and then calls
 * init_View. init_View wires the back button and makes links open inside the same WebView. It then
 * loads the privacy URL for "Priva" or the agreement URL for "Agree", and sets the title from a
 * string resource with its quote marks removed.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.utils.Constants;

import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class PA_PrivacyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PA_PrivacyActivity";
    private Activity mActivity;
    private TextView tv_title_tt;


    private WebView webview_help;
    private ImageButton IBtn_left;
    /**
     * URL loaded when the extra is "Priva"; EXTRANET_AGREMENT below is loaded when it is "Agree".
     */
    private final String EXTRANET_PRIVA = Constants.EXTRANET_PRIVA; //隐私权协议
    private final String EXTRANET_AGREMENT = Constants.EXTRANET_AGREMENT;//用户协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pa_vacy);
        // Has to be looked up before init_View, because both branches there set its text.
        tv_title_tt=findViewById(R.id.tv_title_tt);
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
        // Kept so onClick can finish this activity through it.
        mActivity=PA_PrivacyActivity.this;

        IBtn_left = findViewById(R.id.Ibtn_left);
        IBtn_left.setOnClickListener(this);

        Intent intent = getIntent();
        // Any value other than "Priva" or "Agree" matches no branch, so no page is loaded and the
        // title keeps its layout text.
        String which = intent.getStringExtra("User");

        webview_help = findViewById(R.id.webview_help);

          // Links clicked inside the page are loaded back into this same WebView; returning true
          // tells the WebView the URL has already been handled.
          webview_help.setWebViewClient(new WebViewClient(){
              @Override
              public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  view.loadUrl(url);
                  return true;
              }
          });

          // The locale is only logged; it plays no part in choosing the URL.
          Locale locale_str = Locale.getDefault();
          TJDLog.log("localeString:"+locale_str.toString());
          if(which.equals("Priva"))
          {
              webview_help.loadUrl(EXTRANET_PRIVA);
              String str_bb = getResources().getString(R.string.strId_protection);
              // Strips the 《 》 brackets and double quotes, so a resource such as 《Title》 is shown
              // as Title.
              str_bb = str_bb.replace("《","");
              str_bb = str_bb.replace("》","");
              str_bb = str_bb.replace("\"","");
              tv_title_tt.setText(str_bb);
          }
          else if(which.equals("Agree"))
          {
              webview_help.loadUrl(EXTRANET_AGREMENT);
              String str_cc = getResources().getString(R.string.strId_agreement);
              str_cc = str_cc.replace("《","");
              str_cc = str_cc.replace("》","");
              str_cc = str_cc.replace("\"","");
              tv_title_tt.setText(str_cc);
          }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // Back button: closes the screen and returns to the previous one.
            case R.id.Ibtn_left:
                mActivity.finish();
                break;

        }
    }
}
