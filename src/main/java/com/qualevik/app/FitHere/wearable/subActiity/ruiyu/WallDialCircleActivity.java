/*
 * Shows a watch-face screen that pairs a locally styled dial preview with a server web page of
 * dials, and pushes a chosen dial file to the connected wearable. On each resume the preview is
 * rebuilt from SharedPreferenceUtil settings and, when a device MAC is connected, the page is
 * requested by a form POST carrying the device's codes. Page script calls JSTest through the
 * "Android" interface, which checks the connection, asks for storage permission, downloads the bin
 * file with OkHttpClientManager and shows a VwDialogDial whose OK button hands the downloaded path
 * to DialPushManager. Push progress updates that dialog, and a Bluetooth status receiver closes it
 * and deletes the download folder whenever a status message arrives while the connection flag is
 * not 2.
 */
package com.qualevik.app.FitHere.wearable.subActiity.ruiyu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.qualevik.app.FitHere.views.Vw_CircleRectLayout;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.squareup.okhttp.Request;
import com.utils.okhttp.OkHttpClientManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Locale;

import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * Acts as the click listener for the back, edit and next buttons set up in initView, and onClick
 * sorts them by view id.
 */
public class WallDialCircleActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WallDialCircleActivity";
    private Button btn_next, btn_edit;
    private ImageButton btn_left;

    /**
     * Form-encoded body built by update_View and posted to DIAL_PUSH_URL; it keeps its last value
     * across resumes.
     */
    String postData;
    private VwDialogDial mVwDialogDial;
    /**
     * Last push percentage parsed in OnProgress, e.g. 25.0 for 50 of 200 parts; it is only
     * forwarded to the dialog while the dialog shows.
     */
    private float mProgress = 0;
    /**
     * Static, so every instance shares it; it stays null until update_View runs with a connected
     * device, and until then isDialServerUri can match only the Constants.EXTRANET host.
     */
    private static String DIAL_PUSH_URL;
    private String mEquType, mHVer, mSVer, mVendorCode;
    private Activity mActivity;
    private ImageView iv_time_one, iv_time, iv_time_two;// 用于显示表盘
    private WebView webview_push;
    private Vw_CircleRectLayout rl_dial_edit;
    private RelativeLayout rl_dial_time;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Preview choices loaded from preferences in update_Dial: timePosition 0 or 1 picks top or
     * bottom placement, timeTop and timeBottom 0 to 4 pick the icon above and below the clock (0
     * hides it), and textColor 0 to 8 picks the color set; values outside these ranges leave the
     * views as they were.
     */
    private int timePosition = 0, timeTop = 0, timeBottom = 1, textColor = 0;
    /**
     * Formats the dial size with two decimals, e.g. 2.0000768 becomes "2.00".
     */
    private DecimalFormat decimalFormat;
    /**
     * mSize, mCount and imgUrl are filled by JSTest and only read when the download finishes, so a
     * second JSTest call in between changes what the dialog shows.
     */
    private String mSize;
    private String mCount;

    /**
     * Registered in initView and unregistered in onDestroy; each status message re-runs the
     * connection check.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {

        @Override
        public void OnRec(String MsgType, String MsgContent) {
            // Messages with no content are ignored; MsgType is not inspected, so any other message
            // triggers isConnect.
            if (MsgContent == null) {
                return;
            }
            isConnect();

        }
    };
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_dialcircle);
        // initView has to run before onResume, because update_Dial and update_View use the views
        // and sharedPreferenceUtil that it sets up.
        initView();
        // Clears files that earlier pushes left in the download folder before anything new is
        // fetched.
        deleteBin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from WallDialCircleEditActivity reposts the page and
        // redraws the preview with whatever was saved there.
        update_View(null, true);
        update_Dial();
    }

    @Override
    protected void onDestroy() {
        if (webview_push != null) {
            // A blank page is loaded and the history cleared first, so the view stops showing the
            // dial page before it is torn down.
            webview_push.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview_push.clearHistory();

            ((ViewGroup) webview_push.getParent()).removeView(webview_push);
            // destroy() comes after removeView because a WebView has to be detached from the view
            // tree before it is destroyed; the field is then nulled so a second pass skips this
            // block.
            webview_push.destroy();
            webview_push = null;
        }
        super.onDestroy();
        // The receiver is unregistered after super.onDestroy, with the same activity context it
        // was registered with.
        unReceiver();

    }

    /**
     * Copies the saved preferences into the fields, redraws the icons and background, then moves
     * the clock block. Example: timePosition 1 gives pixel margins 70, 100, 50, 18 and bottom
     * alignment.
     */
    private void update_Dial() {
        timePosition = sharedPreferenceUtil.getTimePosition();
        timeTop = sharedPreferenceUtil.getTimeContentTop();
        timeBottom = sharedPreferenceUtil.getTimeContentBottom();
        textColor = sharedPreferenceUtil.getContentColor();
        selectTopDate();
        // When no saved image is found, the background stays at the default drawable set in
        // initView.
        Bitmap bitmap = sharedPreferenceUtil.getDialImagePath();
        if (bitmap != null) {
            rl_dial_edit.setBGBitmap(bitmap);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
        if (timePosition == 0) {
            params.setMargins(15, 35, 35, 15);
            // Passing 0 removes the opposite alignment rule; without it, switching from bottom to
            // top would leave both rules on the same params object and the block would stretch
            // between them.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (timePosition == 1) {
            params.setMargins(70, 100, 50, 18);
            // Same clearing as above, mirrored for bottom placement.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Any other timePosition leaves rules and margins untouched, but params are still
        // reapplied.
        rl_dial_time.setLayoutParams(params);
    }

    private void update_View(String msg, boolean _isCallServer) {
        // The page is only requested when _isCallServer is true and L4M reports a connected MAC;
        // otherwise the WebView keeps whatever it already shows.
        if (_isCallServer && L4M.GetConnectedMAC() != null) {
            // Device codes are read fresh on every call and also kept in fields for the POST body.
            mEquType = Dev.get_TypeCode();
            mHVer = Dev.get_HWVerCode();
            mSVer = Dev.get_SWVerCode();
            mVendorCode = Dev.get_VendorCode();
            DIAL_PUSH_URL = Constants.USER_DIAL_PUSH;
            Log.i(TAG, "mVendorCode:" + mVendorCode + "--" + mEquType);
            SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(this);
            String animal;
            // Uses the saved value when it is non-empty, otherwise the fixed fallback "123456";
            // either way it is sent as devSCode.
            if (!TextUtils.isEmpty(sharedPreferenceUtil.getPullWatchDimen())) {
                animal = sharedPreferenceUtil.getPullWatchDimen();
            } else {
                animal = "123456";
            }
            try {

                // Each value is URL-encoded as UTF-8 so that characters such as & or = inside a
                // code cannot split the form fields, e.g. a vendor code "A B" is sent as
                // Vendor=A+B.
                postData = "OpName=" + URLEncoder.encode("TypeList", "UTF-8")
                        + "&devSCode=" + URLEncoder.encode(animal, "UTF-8")
                        + "&Vendor=" + URLEncoder.encode(mVendorCode, "UTF-8")
                        + "&devType=" + URLEncoder.encode(mEquType, "UTF-8")
                        + "&HVer=" + URLEncoder.encode(mHVer, "UTF-8")
                        + "&SVer=" + URLEncoder.encode(mSVer, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Sends postData as the body of a POST to DIAL_PUSH_URL; the page that loads is the
            // one that later calls JSTest.
            webview_push.postUrl(DIAL_PUSH_URL, postData.getBytes());
        }

    }

    /**
     * Wires listeners, preferences and the WebView once per activity; the receiver is registered
     * here so isConnect can react for the whole lifetime of the screen.
     */
    private void initView() {
        mActivity = this;
        // mActivity is assigned first because initReceiver registers with it.
        initReceiver();
        sharedPreferenceUtil = new SharedPreferenceUtil(mActivity);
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
        rl_dial_edit = (Vw_CircleRectLayout) findViewById(R.id.rl_dial_edit);
        rl_dial_time = (RelativeLayout) findViewById(R.id.rl_dial_time);

        rl_dial_edit = (Vw_CircleRectLayout) findViewById(R.id.rl_dial_edit);
        // Default background shown until update_Dial finds a saved bitmap.
        rl_dial_edit.setBGResource(R.drawable.icon_dial_push_edit);
        webview_push = (WebView) findViewById(R.id.webview_push);
        WebSettings webSettings = webview_push.getSettings();
        // JavaScript has to be on for the page to reach the interface added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        webview_push.setVerticalScrollBarEnabled(false);//除去滚动边框

        // Exposes webAppInterface to page script as window.Android, so the page calls
        // Android.JSTest(...).
        webview_push.addJavascriptInterface(new webAppInterface(), "Android");
        // clearCache(false) drops only the in-memory cache; cached files on disk stay.
        webview_push.clearCache(false);
        webview_push.setWebViewClient(new WebViewClient() {//表盘服务器的链接在自己应用内打开，其他链接交给系统浏览器
            // Both overloads return true, so the WebView never navigates by itself and openLink
            // decides between loading in place and handing off; the String version serves platform
            // levels that do not call the request version.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                openLink(view, request.getUrl());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openLink(view, Uri.parse(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Dial-server links load in the same WebView; any other link, e.g. a mailto: address, goes to
     * an ACTION_VIEW intent, and when no app can handle it the link is only logged instead of
     * crashing the screen.
     */
    private void openLink(WebView view, Uri uri) {
        if (isDialServerUri(uri)) {
            view.loadUrl(uri.toString());
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for link: " + uri);
        }
    }

    /**
     * Accepts only http or https links that have a host, then compares that host
     * case-insensitively with the host of DIAL_PUSH_URL or of Constants.EXTRANET; a link to any
     * other host, or a scheme such as intent:, returns false.
     */
    private boolean isDialServerUri(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        if (DIAL_PUSH_URL != null && host.equalsIgnoreCase(Uri.parse(DIAL_PUSH_URL).getHost())) {
            return true;
        }
        return Constants.EXTRANET != null && host.equalsIgnoreCase(Uri.parse(Constants.EXTRANET).getHost());
    }

    public class webAppInterface {
        /**
         * Receives the bin path, image path, size and count as strings from the page. Example:
         * size "2048" gives 2048 × 0.0009766 = 2.0000768, stored as "2.00"; a size that is not an
         * integer makes Integer.parseInt throw NumberFormatException before any field is set.
         */
        @JavascriptInterface
        public void JSTest(String DialBin, String image_url, String size, String count) {
            // When AntiShake.check returns true the call is dropped and no field changes.
            if (AntiShake.check(WallDialCircleActivity.this)) {
                return;
            }
            float f = (float) (Integer.parseInt(size) * 0.0009766);
            // Both page values are appended directly to Constants.EXTRANET, with no separator
            // added.
            final String binStrPath = Constants.EXTRANET + DialBin;
            imgUrl = Constants.EXTRANET + image_url;
            // Stored as text because the dialog takes strings; mCount passes through unchanged.
            mSize = String.valueOf(decimalFormat.format(f));
            mCount = count;
            Log.w(TAG, "urlStr--->:" + binStrPath + "--" + imgUrl + "--" + mSize + "--" + mCount);
            // Only connection flag 2 continues to the download; any other value shows the
            // not-connected toast.
            if (L4M.Get_Connect_flag() == 2) {
                TJDPermissionInfo permissionStencilInfo = createPermissionStencilInfo();
                String message = getResources().getString(R.string.storage_permision_for_dial);
                permissionStencilInfo.setMessage(message);
                // Both storage permissions are requested as one group, with the message text set
                // above; the download starts only when onGetPermissionResult reports isPass, and a
                // refusal does nothing.
                permissionStencilInfo.setPermissionGroup("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                basePermissionService.setTjdPermissionInfo(permissionStencilInfo);
                ActivityPermissionManager.requestPermission(basePermissionService,WallDialCircleActivity.this, new PermissionCallback() {
                    @Override
                    public void onDisagree() {
                    }

                    @Override
                    public void onGetPermissionResult(boolean isPass) {
                        if (isPass) {
                            DownDialBin(binStrPath);
                        }
                    }
                });
            } else {
                Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
            }
        }
    }

    /**
     * Saves the file under getTupPath(), named after the last path segment, e.g.
     * ".../dials/face01.bin" is saved as "face01.bin"; a URL with no slash keeps the whole string,
     * because lastIndexOf returns -1 and substring then starts at 0.
     */
    void DownDialBin(final String urlStr) {
        String filename = urlStr.substring(urlStr.lastIndexOf("/") + 1);
        OkHttpClientManager.downloadAsynBin(urlStr, getTupPath(), filename, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e(TAG, "bin文件下载失败----->:" + request);
                // With the network down the toast says so; any other download failure shows the
                // push failure.
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    Toast.makeText(mActivity, getResources().getString(R.string.strId_net_work), Toast.LENGTH_SHORT).show();
                } else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_ota_fail)).show();
                }
            }

            // The response string is kept and later handed to BrltDialPush as the file path.
            @Override
            public void onResponse(final String response) {
                Log.w(TAG, "bin文件----->:" + response);
                // The user may have left while it downloaded: no dialog on a closed screen.
                if (mActivity.isFinishing()) {
                    return;
                }
                // Any earlier dialog is cancelled first, so repeated downloads do not stack
                // dialogs.
                if (mVwDialogDial != null) {
                    mVwDialogDial.cancel();
                }
                // The dialog shows the size and count captured in JSTest and the preview image
                // from imgUrl.
                mVwDialogDial = new VwDialogDial(mActivity, getResources().getString(R.string.strId_dial_simple), mSize, mCount);
                mVwDialogDial.setImageUrl(imgUrl);
                mVwDialogDial.setOnOKClickListener(new VwDialogDial.OnOKClickListener() {
                    @Override
                    public void click() {
                        // The static pushType is reset to 0 each time OK is pressed, before
                        // BrltDialPush starts.
                        DialPushManager.pushType = 0;
                        BrltDialPush(response);
                    }
                });
                // Not cancelable, so the dialog stays until code closes it: a StartNo reply,
                // isConnect, or the next download.
                mVwDialogDial.setCancelable(false);
                mVwDialogDial.show();
            }

        });
    }

    /**
     * Starts a push of the file at path with a new DialPushManager and routes its callbacks:
     * progress goes to the dialog, StartNo and connection errors go to toasts, and fail and
     * success go only to the log.
     */
    void BrltDialPush(final String path) {
        new DialPushManager(mActivity).startDialPush(path, new DialPushManager.OnDialPushListener() {
            @Override
            public void OnProgress(int i, int p) {
                // Turns p of i parts into a percentage, e.g. i = 200 and p = 50 give 50 / 200 ×
                // 100 = 25.0, formatted through %s as "25.0".
                String str = String.format(Locale.getDefault(), "%s", (p * 1f) / i * 100);
                // Any comma becomes a dot because Float.parseFloat accepts only a dot as the
                // decimal separator.
                str = str.replace(",", ".");

                mProgress = Float.parseFloat(str);
                // The dialog may already be closed, so progress is only set while it is showing.
                if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                    mVwDialogDial.setProgress(mProgress);
                }
            }

            @Override
            public void OnStart(String msg) {
                // StartCan only logs; StartNo shows a toast and closes the dialog.
                if (msg.equals("StartCan")) {
                    Log.w(TAG, "DialPush Can--->");
                } else if (msg.equals("StartNo")) {
                    // The toast and dismiss are posted with runOnUiThread, unlike the toasts in
                    // OnErr, so this path does not depend on which thread calls OnStart.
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
            public void OnErr(String msg, String code) {
                // Only msg "Connect" is handled; other messages and unknown codes show nothing,
                // and ConnectLater is matched but stays silent.
                if (msg.equals("Connect")) {
                    switch (code) {
                        case "WrongConnection"://蓝牙连接异常
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "AreSynchronized"://数据正在同步
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                        case "ConnectLater"://连接建立超时，请稍后

                            break;
                    }
                }
            }

            // Fail and success are only logged; the dialog is left as it is, so it closes through
            // isConnect or the next download.
            @Override
            public void OnFail(String msg) {
                Log.w(TAG, "DialPushFail--->");
            }

            @Override
            public void OnSucc(String msg) {
                Log.w(TAG, "DialPushSuccess--->");
            }
        });
    }

    /**
     * Same folder that deleteBin removes, so a downloaded file kept here lasts only until the next
     * onCreate, or until a connection change closes an open dialog.
     */
    public String getTupPath() {
        String path = FileUtils.GetPath(3, "TjdTFit", null);
        return path;
    }

    @Override
    public void onClick(View v) {
        // btn_left finishes the screen and btn_edit opens the edit screen; any other id, btn_next
        // included, falls to default.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_edit:
                // Changes saved on that screen are picked up by onResume through update_Dial.
                intent.setClass(mActivity, WallDialCircleEditActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Picks one color set from textColor (0 to 8); then, for each of the two side icons, it shows
     * the date, sleep, hrt or step drawable for 1 to 4 or hides the icon for 0, and finally sets
     * the clock drawable. Example: textColor 2, timeTop 3 and timeBottom 0 show
     * icon_dial_hrt_yellow above, hide the lower icon and use icon_dial_time_yellow.
     */
    private void selectTopDate() {
        if (textColor == 0) {//白色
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
            // The lower icon follows the same 0 to 4 mapping as the upper one.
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
            // The clock drawable is set in every color branch, whatever timeTop and timeBottom
            // are.
            iv_time.setImageResource(R.drawable.icon_dial_time_white);

        } else if (textColor == 1) {
            // Each color branch repeats the same layout with its own drawable suffix; only the
            // resource names differ.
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
            // Green is the last set; a textColor outside 0 to 8 skips every branch, so all three
            // images keep their previous drawables.
            iv_time.setImageResource(R.drawable.icon_dial_time_green);
        }
    }

    private void initReceiver() {
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    /**
     * Must receive the same receiver object that initReceiver registered.
     */
    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    /**
     * Flag 1 and every value other than 2 take the same steps: reset the progress bar, close an
     * open dialog and delete the download folder. Flag 2 leaves everything as it is, and with no
     * dialog showing nothing happens, so the file stays on disk.
     */
    public void isConnect() {
        if (L4M.Get_Connect_flag() == 1) {
            if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                mVwDialogDial.customProgressBarDefault();
                mVwDialogDial.dismiss();
                // Once the bin is deleted, a new JSTest call has to download it again.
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

    /**
     * Removes the whole folder that getTupPath returns, not just one file.
     */
    private void deleteBin() {
        String path = FileUtils.GetPath(3, "TjdTFit", null);
        FileUtils.deleteDirectory(path);
    }
}
