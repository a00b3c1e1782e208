/*
 * Shows a preview of a wallpaper watch face and embeds a web page listing dial files for the
 * connected watch. onCreate sets up the views, the WebView and a Bluetooth state receiver, then
 * clears old downloads. Each onResume posts the device's type and version codes to the dial page
 * and redraws the preview from saved preferences. When the page calls JSTest with a choice, the
 * bin file is downloaded and a progress dialog opens; confirming it pushes the file through
 * DialPushManager. Any connection flag other than 2 closes that dialog and deletes the downloaded
 * files.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.contrs.DialPushManager;
import com.selvalio.smart.utils.FileUtils;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.utils.AntiShake;
import com.qualevik.app.FitHere.utils.Constants;
import com.qualevik.app.FitHere.utils.NetworkUtil;
import com.qualevik.app.FitHere.views.VwDialogDial;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.squareup.okhttp.Request;
import com.utils.okhttp.OkHttpClientManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * 壁纸表盘
 **/
public class WallDialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in initView and used as the Context inside anonymous callbacks, where a
     * bare this would mean the callback object.
     */
    private Activity mActivity;

    private Button btn_next;
    private ImageButton btn_left;
    private Button btn_edit;
    private ImageView iv_time_one;
    private ImageView iv_time;
    private ImageView iv_time_two;
    private RelativeLayout rl_dial_edit;
    private RelativeLayout rl_dial_time;

    private SharedPreferenceUtil sharedPreferenceUtil;

    private DecimalFormat decimalFormat;
    /**
     * Last push percentage parsed in OnProgress, from 0 to 100, and copied into the dialog while
     * it shows.
     */
    private float mProgress = 0;//当前进度

    /**
     * Static so the static isDialHost can read it. It stays null until update_View first runs with
     * a connected device, and until then only the EXTRANET host counts as a dial host.
     */
    private static String DIAL_PUSH_URL;//表盘地址
    /**
     * Form-encoded body for the POST to DIAL_PUSH_URL, rebuilt on every connected onResume.
     */
    String postData;
    private WebView webview_push;
    /**
     * Device type, hardware, software and vendor codes, read from Dev in update_View and encoded
     * into postData.
     */
    private String mEquType;
    private String mHVer;
    private String mSVer;
    private String mVendorCode;
    /**
     * Set by JSTest from the page's choice and read by DownDialBin when it builds the confirmation
     * dialog.
     */
    private String imgUrl;
    private String mSize;
    private String mCount;


    /**
     * At most one instance is live: DownDialBin cancels the old dialog before making a new one. It
     * is closed by a StartNo reply or by isConnect.
     */
    private VwDialogDial mVwDialogDial;//表盘进度弹框

    /**
     * 0 pins the time block to the top of the preview and 1 to the bottom; update_Dial reloads it
     * from preferences.
     */
    private int timePosition = 0;


    /**
     * Starting values only: update_Dial overwrites both from preferences before selectTopDate
     * reads them. 0 hides a widget and 1 to 4 choose its icon.
     */
    private int timeTop = 0;//上方小组件

    private int timeBottom = 1;//下方小组件

    /**
     * Index 0 to 8 of the colour set used by selectTopDate.
     */
    private int textColor = 0;//字体颜色

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before deleteBin and before onResume, because onResume uses the views,
        // the WebView and the preferences helper it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_dial);
        initView();
        // Clears bin files left in the download folder by earlier sessions, so a push starts from
        // an empty folder.
        deleteBin();
    }

    /**
     * Runs on every return to this screen, so changes saved in WallpaperEditActivity show up and
     * the dial list is re-posted with the current device codes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        update_View(null, true);
        update_Dial();
    }

    @Override
    protected void onDestroy() {
        if (webview_push != null) {
            // Loads a blank page first so the current page stops running its scripts and network
            // work before teardown.
            webview_push.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview_push.clearHistory();
            ((ViewGroup) webview_push.getParent()).removeView(webview_push);
            webview_push.destroy();
            webview_push = null;
        }
        // The receiver registered in initView is removed here, so the Bluetooth callbacks stop
        // calling isConnect on a finished activity.
        super.onDestroy();
        unReceiver();
    }

    /**
     * 更新表盘UI
     */
    private void update_Dial() {
        // Reads the saved layout, widget and colour choices into fields, because selectTopDate
        // reads those fields and not the preferences.
        timePosition = sharedPreferenceUtil.getTimePosition();

        timeTop = sharedPreferenceUtil.getTimeContentTop();
        timeBottom = sharedPreferenceUtil.getTimeContentBottom();

        textColor = sharedPreferenceUtil.getContentColor();

        // For this one type code the stored widget choices are overridden, giving a top widget of
        // 1 and a hidden bottom one. If the default-background flag is set, the bundled wall image
        // is used.
        String mEquTypes = Dev.get_TypeCode();
        TJDLog.log("mEquTypes==>" + mEquTypes);
        if (mEquTypes.equalsIgnoreCase("54313962")) {
            timeTop = 1;
            timeBottom = 0;
            boolean defaultBack = sharedPreferenceUtil.getDialDefaultBackGround();
            if (defaultBack) {
                rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_wall_one);
            }
        }

        // Must come after the fields above are set, device override included, or the icons would
        // reflect stale values.
        selectTopDate();
        // A saved custom image, when present, replaces any background set above, including the
        // default wall image.
        Bitmap dialImagePath = sharedPreferenceUtil.getDialImagePath();
        if (dialImagePath != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(dialImagePath);
            rl_dial_edit.setBackground(bitmapDrawable);
        }

        // The same params object is reused across resumes, so any rule set on an earlier pass
        // remains unless it is cleared.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();

        if (timePosition == 0) {
            // Top placement: the bottom rule is cleared with verb 0 before the top rule is set,
            // since both together would stretch the block. Margins are in pixels.
            layoutParams.setMargins(15, 15, 15, 15);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (timePosition == 1) {
            // Bottom placement: the top rule is cleared and the bottom rule set. Any position
            // other than 0 or 1 leaves the previous layout unchanged.
            layoutParams.setMargins(80, 100, 30, 8);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        rl_dial_time.setLayoutParams(layoutParams);
    }

    /**
     * Posts the device identity to the dial page only when connected is true and L4M reports a
     * connected MAC; otherwise the WebView keeps what it has. onResume always passes connected as
     * true.
     */
    private void update_View(final String Addr, boolean connected) {
        if (connected && L4M.GetConnectedMAC() != null) {//已连接
            mEquType = Dev.get_TypeCode();
            mHVer = Dev.get_HWVerCode();
            mSVer = Dev.get_SWVerCode();
            mVendorCode = Dev.get_VendorCode();
            DIAL_PUSH_URL = Constants.USER_DIAL_PUSH;

            // The stored watch dimension code replaces the fixed default only when it is
            // non-empty, so null or "" keeps the default.
            SharedPreferenceUtil spUtil = new SharedPreferenceUtil(this);
            String devSCode = "123456";
            if (!TextUtils.isEmpty(spUtil.getPullWatchDimen())) {
                devSCode = spUtil.getPullWatchDimen();
            }
            try {
                // Each value is URL-encoded, so a code containing '&' or '=' cannot split into
                // extra form fields.
                postData = "OpName=" + URLEncoder.encode("TypeList", "UTF-8")
                        + "&devSCode=" + URLEncoder.encode(devSCode, "UTF-8")
                        + "&Vendor=" + URLEncoder.encode(mVendorCode, "UTF-8")
                        + "&devType=" + URLEncoder.encode(mEquType, "UTF-8")
                        + "&HVer=" + URLEncoder.encode(mHVer, "UTF-8")
                        + "&SVer=" + URLEncoder.encode(mSVer, "UTF-8");

                TJDLog.log("postData:" + postData);
                Log.e("dialweb", "postData:" + postData);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // postUrl sends postData as an application/x-www-form-urlencoded POST, and the
            // server's reply page is shown in the WebView.
            webview_push.postUrl(DIAL_PUSH_URL, postData.getBytes());
            Log.e("dialweb", "url:" + DIAL_PUSH_URL);
        }
    }

    /**
     * 实例化控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mActivity = this;
        // Registering in onCreate and unregistering in onDestroy keeps the receiver active for the
        // whole life of the screen, even while it is in the background.
        initReceiver();

        sharedPreferenceUtil = new SharedPreferenceUtil(mActivity);
        // The "0.00" pattern gives two decimal places for the size shown in the dialog; JSTest
        // computes the value.
        decimalFormat = new DecimalFormat("0.00");

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_edit = (Button) findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(this);
        iv_time_one = (ImageView) findViewById(R.id.iv_time_one);
        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_time_two = (ImageView) findViewById(R.id.iv_time_two);

        rl_dial_edit = (RelativeLayout) findViewById(R.id.rl_dial_edit);
        rl_dial_time = (RelativeLayout) findViewById(R.id.rl_dial_time);

        webview_push = (WebView) findViewById(R.id.webview_push);
        WebSettings settings = webview_push.getSettings();
        // JavaScript is required, since the page reaches back into the app through the interface
        // added below.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webview_push.setVerticalScrollBarEnabled(false);

        // Page scripts see this object as window.Android and call its JSTest method when the user
        // picks a dial.
        webview_push.addJavascriptInterface(new webAppInterface(), "Android");
        // false clears only the in-memory cache and keeps the disk cache.
        webview_push.clearCache(false);
        // Both overloads of shouldOverrideUrlLoading are handled, because the String form is the
        // one used on older API levels. Each returns true, so navigation is decided only by
        // openDialUrl.
        webview_push.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("dialweb", "url:" + request.getUrl().toString());
                openDialUrl(view, request.getUrl());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("dialweb", "url:" + url);
                openDialUrl(view, Uri.parse(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("dialweb", "finish---url:" + url);
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Links on a dial host load inside the WebView. Every other link, non-HTTP schemes included,
     * goes to the system as ACTION_VIEW.
     */
    private void openDialUrl(WebView view, Uri uri) {
        if (isDialHost(uri)) {
            view.loadUrl(uri.toString());
            return;
        }
        try {
            // If no app can handle the URI, the exception is caught and logged and the tap does
            // nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for http or https URIs whose host equals, ignoring case, the host of
     * DIAL_PUSH_URL or of Constants.EXTRANET. A URI with no host is never a dial host.
     */
    private static boolean isDialHost(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Uri.parse runs on each call, so a change to DIAL_PUSH_URL in update_View takes effect at
        // once.
        if (DIAL_PUSH_URL != null && host.equalsIgnoreCase(Uri.parse(DIAL_PUSH_URL).getHost())) {
            return true;
        }
        return Constants.EXTRANET != null && host.equalsIgnoreCase(Uri.parse(Constants.EXTRANET).getHost());
    }

    //下载表盘bin文件
    void DownDialBin(String urlStr) {
        // The file name is the text after the last '/'. For ".../dial/a1.bin" it is "a1.bin". With
        // no '/' at all, lastIndexOf returns -1, the index becomes 0, and the whole string is
        // used.
        String filename = urlStr.substring(urlStr.lastIndexOf("/") + 1);
        // Saves into getTupPath(), the same folder that deleteBin wipes, so each cleanup also
        // removes downloaded dials.
        OkHttpClientManager.downloadAsynBin(urlStr, getTupPath(), filename,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        TJDLog.log("bin文件下载失败----->:" + request);
                        // A download error shows the network toast when the network is down and
                        // the push failure otherwise; no dialog appears.
                        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                            Toast.makeText(mActivity, getResources().getString(R.string.strId_net_work), Toast.LENGTH_SHORT).show();
                        } else {
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ota_fail)).show();
                        }
                    }

                    @Override
                    public void onResponse(final String response) {
                        TJDLog.log("bin文件----->:" + response);
                        // The user may have left while it downloaded: no dialog on a closed screen.
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        // An older dialog from an earlier pick is cancelled so that two
                        // confirmation dialogs never stack.
                        if (mVwDialogDial != null) {
                            mVwDialogDial.cancel();
                        }

                        // The dialog shows the size, count and preview image that JSTest stored
                        // before it started this download.
                        mVwDialogDial = new VwDialogDial(
                                mActivity, getResources().getString(R.string.strId_dial_simple),
                                mSize, mCount);
                        mVwDialogDial.setImageUrl(imgUrl);
                        mVwDialogDial.setOnOKClickListener(new VwDialogDial.OnOKClickListener() {
                            @Override
                            public void click() {
                                // Sets the static push mode on DialPushManager before the push
                                // begins, so startDialPush sees it.
                                DialPushManager.pushType = 0;
                                // response is the value the download callback returned, and it is
                                // passed to the push manager as the file path.
                                BrltDialPush(response);
                            }
                        });

                        // The dialog cannot be dismissed with Back while it shows; it is closed by
                        // a StartNo reply or by isConnect.
                        mVwDialogDial.setCancelable(false);
                        mVwDialogDial.show();
                    }
                });
    }

    /**
     * Starts a push of the file at path and wires the listener to the dialog: OnStart may refuse
     * the push, OnErr shows connection toasts, and OnProgress drives the progress bar.
     */
    void BrltDialPush(String path) {
        DialPushManager dm = new DialPushManager(mActivity);
        dm.startDialPush(path, new DialPushManager.OnDialPushListener() {
            @Override
            public void OnStart(String str) {
                // "StartCan" is only logged and the push goes ahead. "StartNo" shows a toast and
                // closes the dialog. Any other string is ignored.
                if (str.equals("StartCan")) {
                    TJDLog.log("DialPush Can--->");
                } else if (str.equals("StartNo")) {
                    // Toast and dismiss are posted to the UI thread, so they work even when
                    // OnStart arrives on another thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Vw_Toast.makeText(getResources().getString(R.string.strId_no_wallpaper_push)).show();
                            mVwDialogDial.dismiss();
                        }
                    });
                }
            }

            @Override
            public void OnSucc(String str) {
                TJDLog.log("DialPushSuccess--->");
            }

            @Override
            public void OnFail(String str) {
                TJDLog.log("DialPushFail--->");
            }

            @Override
            public void OnErr(String ErrType, String ErrMsg) {
                // Only the "Connect" error type is handled, and only its two listed messages show
                // a toast. Every other type or message is silently dropped.
                if (ErrType.equals("Connect")) {
                    switch (ErrMsg) {
                        case "WrongConnection":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "AreSynchronized":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                    }
                }
            }

            @Override
            public void OnProgress(int total, int now) {
                // now is scaled by 100 over total. With total 200 and now 50, the result is 50 /
                // 200 * 100 = 25.0. A total of 0 gives NaN or Infinity, which is then parsed back
                // below.
                float mProgresst = now * 1.0F / total * 100.0F;
                // Any comma is replaced with a dot so Float.parseFloat, which expects a dot
                // separator, can read the text.
                String result = String.format(Locale.getDefault(), "%s", mProgresst).replace(((char) 44) + "", ((char) 46) + "");

                mProgress = Float.parseFloat(result);
                TJDLog.log("表盘当前进度---mProgress:" + mProgress);
                // The bar updates only while the dialog is still showing, so progress after a
                // dismiss is only logged.
                if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                    mVwDialogDial.setProgress(mProgress);
                }
            }
        });
    }

    /**
     * Same GetPath arguments as deleteBin, so downloads always land in the folder that deleteBin
     * clears.
     */
    public String getTupPath() {
        return FileUtils.GetPath(3, "TjdTFit", null);
    }

    /**
     * Back finishes the screen and Edit opens WallpaperEditActivity. On return, onResume redraws
     * the preview with whatever that screen saved.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.btn_edit:
                intent.setClass(mActivity, WallpaperEditActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * textColor 0 to 8 picks one colour set of drawables. Within a set, timeTop and timeBottom of
     * 0 hide their widget, and 1 to 4 show the date, sleep, hrt or step icon.
     */
    private void selectTopDate() {
        TJDLog.log("textColor:" + textColor);
        TJDLog.log("timeTop:" + timeTop);
        TJDLog.log("timeBottom:" + timeBottom);
        // A textColor outside 0 to 8 changes nothing, the centre time icon included. A widget
        // value outside 0 to 4 leaves that view as it was.
        if (textColor == 0) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_white);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_white);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_white);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_white);
            }
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_white);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_white);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_white);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_white);
            }
            // The centre time icon always follows the colour, whatever the widget choices are.
            iv_time.setImageResource(R.drawable.icon_dial_time_white);
        } else if (textColor == 1) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_black);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_black);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_black);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_black);
            }
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_black);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_black);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_black);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_black);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_black);
        } else if (textColor == 2) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_yellow);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_yellow);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_yellow);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_yellow);
            }
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_yellow);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_yellow);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_yellow);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_yellow);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_yellow);
        } else if (textColor == 3) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_orange);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_orange);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_orange);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_orange);
            }
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_orange);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_orange);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_orange);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_orange);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_orange);
        } else if (textColor == 4) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_pink);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_pink);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_pink);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_pink);
            }
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_pink);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_pink);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_pink);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_pink);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_pink);
        } else if (textColor == 5) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_purple);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_purple);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_purple);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_purple);
            }
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_purple);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_purple);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_purple);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_purple);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_purple);
        } else if (textColor == 6) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_blue);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_blue);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_blue);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_blue);
            }
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_blue);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_blue);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_blue);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_blue);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_blue);
        } else if (textColor == 7) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_cyanblue);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_cyanblue);
            }
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_cyanblue);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_cyanblue);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_cyanblue);
        } else if (textColor == 8) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_green);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_green);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_green);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_green);
            }
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_green);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_green);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_green);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_green);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_green);
        }
    }

    /**
     * Called on every Bluetooth state broadcast from L4M; a null state string is ignored, and any
     * other string triggers isConnect.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String Addr, String str) {
            if (str == null) return;
            isConnect();
        }
    };

    private void initReceiver() {
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    //判断蓝牙连接状态
    public void isConnect() {
        // Flag 1, and every other value except 2, leads to the same cleanup, so only flag 2 keeps
        // a push dialog open.
        if (L4M.Get_Connect_flag() == 1) {
            if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                // The progress bar is reset before the dismiss, so a later dialog does not start
                // from an old value.
                mVwDialogDial.customProgressBarDefault();
                mVwDialogDial.dismiss();
                // The partly used bin is deleted, so the next pick downloads a fresh copy.
                deleteBin();
            }
        } else if (L4M.Get_Connect_flag() != 2) {
            if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                mVwDialogDial.customProgressBarDefault();
                mVwDialogDial.dismiss();
                deleteBin();
            }
        }
    }

    //删除下载的bin文件
    private void deleteBin() {
        // Removes the whole download folder, not a single file, so every earlier download is gone.
        String Temp = FileUtils.GetPath(3, "TjdTFit", null);
        FileUtils.deleteDirectory(Temp);
    }

    public class webAppInterface {

        /**
         * Called by the dial page with the bin path, image path, size and count. It stores the
         * display values, then asks for storage permission before downloading, but only when the
         * connection flag is 2.
         */
        @JavascriptInterface
        public void JSTest(String urlStr, String imgPath, String size, String count) {
            // When AntiShake.check returns true the call is dropped, so nothing is stored and no
            // download starts.
            if (AntiShake.check(WallDialActivity.this)) return;

            // size must be an integer string, or parseInt throws NumberFormatException. "10240"
            // gives 10240 * 0.0009766 = 10.000384, which is formatted as "10.00".
            float sizeDail = (float) (Integer.parseInt(size) * 0.0009766);
            // Both paths from the page are relative and are prefixed with EXTRANET. That is why
            // isDialHost also accepts the EXTRANET host.
            final String binStrPath = Constants.EXTRANET + urlStr;
            imgUrl = Constants.EXTRANET + imgPath;
            mSize = String.valueOf(decimalFormat.format(sizeDail));
            mCount = count;
            TJDLog.log("urlStr--->:" + binStrPath + "--" + imgUrl + "--" + mSize + "--" + mCount);
            // With any flag other than 2, the page's pick only shows a "not connected" toast and
            // no download happens.
            if (L4M.Get_Connect_flag() == 2) {
                TJDPermissionInfo permissionInfo = createPermissionStencilInfo();
                permissionInfo.setMessage(getResources().getString(R.string.storage_permision_for_dial));
                permissionInfo.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                basePermissionService.setTjdPermissionInfo(permissionInfo);
                // The download starts only when the permission result is positive. A refusal does
                // nothing, so the user can pick again.
                ActivityPermissionManager.requestPermission(basePermissionService, WallDialActivity.this, new PermissionCallback() {
                    @Override
                    public void onDisagree() {

                    }

                    @Override
                    public void onGetPermissionResult(boolean isAgree) {
                        if (isAgree) {
                            DownDialBin(binStrPath);
                        }
                    }
                });
            } else {
                Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
            }
        }
    }
}
