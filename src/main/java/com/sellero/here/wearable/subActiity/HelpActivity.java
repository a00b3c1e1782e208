/*
 * Shows the app's help pages in a WebView, choosing one page by device language and falling back
 * to English. onCreate inflates the layout and calls init_View, which wires the back button and
 * sets up a WebViewClient that keeps link navigation inside the view. It also sets a
 * WebChromeClient that watches page titles. init_View then reads the configuration language and
 * the default locale and loads the matching page URL, built from one base address. The
 * enFallbackLoaded flag, shared between the title callback and the activity, limits the switch to
 * English to one time.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.sellero.shere.R;
import com.lib.tjd.log.core.TJDLog;

import java.util.Locale;

public class HelpActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "HelpActivity";

	private ImageButton IBtn_left;

	private WebView webview_help;

	private Activity mActivity;

	private String language;

	/**
	 * Set once the title callback has replaced a failed page with the English one. It stays true
	 * for the life of this activity, so a later error title, including one from the English page
	 * itself, causes no further reload.
	 */
	private boolean enFallbackLoaded;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		init_View();

	}

	@Override
	protected void onStart() {
		super.onStart();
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
		mActivity = HelpActivity.this;

		IBtn_left = (ImageButton) this.findViewById(R.id.Ibtn_left);
		IBtn_left.setOnClickListener(this);

		webview_help = (WebView) this.findViewById(R.id.webview_help);
		// Loading each requested URL in this same view and returning true keeps link taps inside
		// the help screen instead of handing them to another app.
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true; // then it is not handled by default action
			}
		};
		webview_help.setWebViewClient(webViewClient);
		webview_help.setBackgroundColor(mActivity.getResources().getColor(R.color.cl_black));
		webview_help.setBackgroundResource(R.color.cl_black);

		// Two sources are read: the resource configuration's language code decides the page, while
		// the default locale's full string (for example zh_TW) is used only to split Chinese
		// between two pages.
		language = getResources().getConfiguration().locale.getLanguage();
		String  lan = Locale.getDefault().toString();
		TJDLog.log("language:" + language);
		TJDLog.log("lan:" + lan);
		// Page titles are the only error signal watched here, so a failed load is noticed only if
		// the returned page's title carries one of the checked words.
		WebChromeClient wvcc = new WebChromeClient() {
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				TJDLog.log("onReceivedTitle:" + title);
				// fall back to the English page when the localized one fails to load
				if (!enFallbackLoaded && (title.contains("404") || title.contains("504") || title.contains("Error"))) {
					// The match is by substring, so the first page whose title contains one of these
					// words is replaced by the English page, whatever its language.
					enFallbackLoaded = true;
					view.loadUrl(HELPURL_en);
				}
			}
			
		};
		
		webview_help.setWebChromeClient(wvcc);
		// Each branch is an exact match on the language code. For example, de loads the de page,
		// while a code with no branch, such as sv, reaches the final else and gets the English
		// page.
		if (language.equals("zh")){
			// Locale strings such as zh_TW or zh_HK select the TWHK page, and any other Chinese
			// locale, such as zh_CN, gets the plain zh page.
			if (lan.contains("TW") || lan.contains("HK")) {
				webview_help.loadUrl(HELPURL_zhTWHK);
			}else {
				webview_help.loadUrl(HELPURL_zh);
			}
		}else if (language.equals("en")){
			webview_help.loadUrl(HELPURL_en);//加载的网址
		}else if (language.equals("fr")){
			webview_help.loadUrl(HELPURL_fr);//加载的网址
		}else if (language.equals("tr")){
			webview_help.loadUrl(HELPURL_tr);//加载的网址
		}else if (language.equals("ja")){
			webview_help.loadUrl(HELPURL_ja);//加载的网址
		}else if (language.equals("es")){
			webview_help.loadUrl(HELPURL_es);//加载的网址
		}else if (language.equals("ru")){
			webview_help.loadUrl(HELPURL_ru);//加载的网址
		}else if (language.equals("de")){
			webview_help.loadUrl(HELPURL_de);//加载的网址
		}else if (language.equals("fi")){
			webview_help.loadUrl(HELPURL_fi);//加载的网址
		}else if (language.equals("ko")){
			webview_help.loadUrl(HELPURL_ko);//加载的网址
		}else if (language.equals("ms")){
			webview_help.loadUrl(HELPURL_ms);
		}else if (language.equals("in")){
			webview_help.loadUrl(HELPURL_in);
		}else if (language.equals("ar")){
			webview_help.loadUrl(HELPURL_ar);
		}else if (language.equals("pl")){
			webview_help.loadUrl(HELPURL_pl);
		}else if (language.equals("it")){
			webview_help.loadUrl(HELPURL_it);
		}else if (language.equals("pt")){
			webview_help.loadUrl(HELPURL_pt);
		}else if (language.equals("th")){
			webview_help.loadUrl(HELPURL_th);
		} else if (language.equals("uk")) {
			webview_help.loadUrl(HELPURL_uk); 
		} else if (language.equals("nl")) {
			webview_help.loadUrl(HELPURL_nl); 
		} else if (language.equals("ro")) {
			webview_help.loadUrl(HELPURL_ro); 
		} else if (language.equals("hr")) {
			webview_help.loadUrl(HELPURL_hr); 
		} else if (language.equals("cs")) {
			webview_help.loadUrl(HELPURL_cs); 
		} else if (language.equals("sk")) {
			webview_help.loadUrl(HELPURL_sk); 
		}else{
			webview_help.loadUrl(HELPURL_en);//加载的网址
		}


	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled: it closes this screen, and clicks from other views fall
		// through to default.
		switch (v.getId()) {

		case R.id.Ibtn_left:
			mActivity.finish();
			break;

			
			
		default:
			break;
		}

	}


	/**
	 * Base address that every help URL below appends to. Each page is /helps/Help_ plus the
	 * language code, and zh_TWHK is the one combined regional page.
	 */
	private final static String EXTRANET = "http://app.wearhelp.example";

	private final static String HELPURL_en = EXTRANET + "/helps/Help_en.html";

	private final static String HELPURL_zh = EXTRANET + "/helps/Help_zh.html";

	private final static String HELPURL_zhTWHK = EXTRANET + "/helps/Help_zh_TWHK.html";

	private final static String HELPURL_fr = EXTRANET + "/helps/Help_fr.html";

	private final static String HELPURL_ko = EXTRANET + "/helps/Help_ko.html";

	private final static String HELPURL_tr = EXTRANET + "/helps/Help_tr.html";

	private final static String HELPURL_ru = EXTRANET + "/helps/Help_ru.html";

	private final static String HELPURL_de = EXTRANET + "/helps/Help_de.html";

	private final static String HELPURL_fi = EXTRANET + "/helps/Help_fi.html";

	private final static String HELPURL_ja = EXTRANET + "/helps/Help_ja.html";

	private final static String HELPURL_es = EXTRANET + "/helps/Help_es.html";

	private final static String HELPURL_ms = EXTRANET + "/helps/Help_ms.html";

	private final static String HELPURL_ar = EXTRANET + "/helps/Help_ar.html";

	private final static String HELPURL_in = EXTRANET + "/helps/Help_in.html";
	private final static String HELPURL_pl = EXTRANET + "/helps/Help_pl.html";//波兰语
	private final static String HELPURL_it = EXTRANET + "/helps/Help_it.html";//意大利语
	private final static String HELPURL_pt = EXTRANET + "/helps/Help_pt.html";
	private final static String HELPURL_th = EXTRANET + "/helps/Help_th.html";//泰语
	private final static String HELPURL_uk = EXTRANET + "/helps/Help_uk.html";//乌克兰语
	private final static String HELPURL_nl = EXTRANET + "/helps/Help_nl.html";//荷兰语
	private final static String HELPURL_ro = EXTRANET + "/helps/Help_ro.html";//罗马尼亚语
	private final static String HELPURL_hr = EXTRANET + "/helps/Help_hr.html";//克罗地亚语
	private final static String HELPURL_cs = EXTRANET + "/helps/Help_cs.html";//捷克语
	private final static String HELPURL_sk = EXTRANET + "/helps/Help_sk.html";//斯洛伐克语


}
