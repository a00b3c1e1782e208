/*
 * Shows a help page in an embedded WebView, picking one of a fixed set of remote pages by the
 * device's language. onCreate sets the layout and calls init_View. init_View wires the back
 * button, makes the WebView keep navigation inside itself, picks the page URL from the current
 * locale and loads it. Each URL is one shared base plus a per-language path, and a language
 * without its own page falls back to English.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;

import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HelpActivity";

    private String language;
    /**
     * Self reference used by the click listener to call finish; set in init_View before any click
     * can arrive.
     */
    private Activity mActivity;
    private ImageButton IBtn_left;
    private WebView webview_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Must follow setContentView, since every findViewById in init_View looks up views in that
        // layout.
        init_View();
    }

    public void init_View(){
        mActivity = this;
        IBtn_left = (ImageButton) findViewById(R.id.Ibtn_left);
        IBtn_left.setOnClickListener(this);
        webview_help =(WebView) findViewById(R.id.webview_help);
        webview_help.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                // Loading the URL here and returning true marks the load as handled, so followed
                // links stay inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        language = getResources().getConfiguration().locale.getLanguage();
        // Full default locale string such as "zh_TW" or "zh_CN"; unlike language it carries the
        // region, which is what splits the two Chinese pages.
        String lan = Locale.getDefault().toString();
        TJDLog.log("language:"+ language);
        TJDLog.log("lan:"+ lan);
        String url;
        // Example: "zh" with lan "zh_HK" picks the TW/HK page, while "zh_CN" matches neither
        // region and gets the plain Chinese page.
        if (language.equals("zh")){
            // Traditional Chinese page for Taiwan and Hong Kong locales
            if(lan.contains("TW") || lan.contains("HK"))
                url = HELPURL_zhTWHK;
            else
                url = HELPURL_zh;
        }
        else if (language.equals("en")){
            url = HELPURL_en;
        }
        else if (language.equals("fr")){
            url = HELPURL_fr;
        }
        else if (language.equals("tr")){
            url = HELPURL_tr;
        }
        else if (language.equals("ja")){
            url = HELPURL_ja;
        }
        else if (language.equals("es")){
            url = HELPURL_es;
        }
        else if (language.equals("ru")){
            url = HELPURL_ru;
        }
        else if (language.equals("de")){
            url = HELPURL_de;
        }

        else if (language.equals("fi")){
            url = HELPURL_fi;
        }
        else if (language.equals("ko")){
            url = HELPURL_ko;
        }else if (language.equals("ms")){
            url = HELPURL_ms;
        }
        else if (language.equals("in")){
            // Java's Locale.getLanguage reports Indonesian with the legacy code "in" rather than
            // "id", so this branch tests "in".
            url = HELPURL_in;
        }else if (language.equals("ar")){
            url = HELPURL_ar;
        }
        else if (language.equals("pl")){
            url = HELPURL_pl;
        }
        else if (language.equals("pt")){
            url = HELPURL_pt;
        }
        else if (language.equals("th")){
            url = HELPURL_th;
        }
        else if (language.equals("uk")){
            url = HELPURL_uk;
        }
        else if (language.equals("ro")){
            url = HELPURL_ro;
        }
        else if (language.equals("hr")){
            url = HELPURL_hr;
        }
        else if (language.equals("cs")){
            url = HELPURL_cs;
        }
        else if (language.equals("sk")){
            url = HELPURL_sk;
        }
        else if (language.equals("nl")){
            url = HELPURL_nl;
        }else{
            // Any unlisted language, such as "it", lands here, so url is always assigned before
            // loadUrl.
            url = HELPURL_en;
        }
        TJDLog.log("url = "+url);
        webview_help.loadUrl(url);
    }

    /**
     * Shared base for every help page; changing it moves all languages at once.
     */
    private static final String EXTRANET = "https://app.helpdocs.example";

    /**
     * Pages follow Help_<code>.html under /helps/; adding a language needs a constant here and a
     * matching branch in init_View.
     */
    private static final String HELPURL_zh = EXTRANET + "/helps/Help_zh.html";
    private static final String HELPURL_zhTWHK = EXTRANET + "/helps/Help_zh_TWHK.html";
    private static final String HELPURL_en = EXTRANET + "/helps/Help_en.html";
    private static final String HELPURL_fr = EXTRANET + "/helps/Help_fr.html";
    private static final String HELPURL_tr = EXTRANET + "/helps/Help_tr.html";
    private static final String HELPURL_ja = EXTRANET + "/helps/Help_ja.html";
    private static final String HELPURL_es = EXTRANET + "/helps/Help_es.html";
    private static final String HELPURL_ru = EXTRANET + "/helps/Help_ru.html";
    private static final String HELPURL_de = EXTRANET + "/helps/Help_de.html";
    private static final String HELPURL_ko = EXTRANET + "/helps/Help_ko.html";
    private static final String HELPURL_ms = EXTRANET + "/helps/Help_ms.html";
    private static final String HELPURL_in = EXTRANET + "/helps/Help_in.html";
    private static final String HELPURL_ar = EXTRANET + "/helps/Help_ar.html";
    private static final String HELPURL_fi = EXTRANET + "/helps/Help_fi.html";

    private static final String HELPURL_pl = EXTRANET + "/helps/Help_pl.html";
    private static final String HELPURL_pt = EXTRANET + "/helps/Help_pt.html";

    private static final String HELPURL_th = EXTRANET + "/helps/Help_th.html";
    private static final String HELPURL_uk = EXTRANET + "/helps/Help_uk.html";
    private static final String HELPURL_ro = EXTRANET + "/helps/Help_ro.html";
    private static final String HELPURL_hr = EXTRANET + "/helps/Help_hr.html";

    private static final String HELPURL_cs = EXTRANET + "/helps/Help_cs.html";
    private static final String HELPURL_sk = EXTRANET + "/helps/Help_sk.html";

    private static final String HELPURL_nl = EXTRANET + "/helps/Help_nl.html";

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so other ids do nothing.
        switch (v.getId()){
            case R.id.Ibtn_left:
                mActivity.finish();
                break;
        }
    }
}
