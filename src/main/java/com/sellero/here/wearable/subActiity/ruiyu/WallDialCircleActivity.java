/*
 * Shows a preview of a round watch face and pushes a face file, chosen in a web page, to the
 * connected watch. Each onResume POSTs the device's type, hardware, software and vendor codes to a
 * push page in a WebView, then rebuilds the preview from settings kept by SharedPreferenceUtil.
 * When the page calls JSTest through the "Android" JavaScript bridge, the file is downloaded into
 * a local directory and a VwDialogDial is shown. Confirming that dialog hands the download result
 * to DialPushManager, whose progress callbacks drive the dialog. A Bluetooth status receiver
 * closes the dialog and empties the download directory whenever the connect flag is anything but
 * 2, the only value for which JSTest starts a download.
 */
package com.sellero.here.wearable.subActiity.ruiyu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

import com.sellero.here.utils.Constants;
import com.sellero.here.utils.NetworkUtil;
import com.sellero.shere.R;
import com.sellero.views.VwDialogDial;
import com.sellero.views.Vw_CircleRectLayout;
import com.sellero.views.Vw_Toast;
import com.sellero.views.calendar.SharedPreferenceUtil;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.contrs.DialPushManager;
import com.selvalio.smart.utils.FileUtils;
import com.lib.tjd.permission.tjdImpl.permission.ActivityPermissionManager;
import com.lib.tjd.permission.tjdImpl.permission.PermissionCallback;
import com.lib.tjd.permission.tjdImpl.ui.CheckPermissionActivity;
import com.squareup.okhttp.Request;
import com.utils.okhttp.OkHttpClientManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 圆盘表盘推送
 */
public class WallDialCircleActivity extends CheckPermissionActivity implements View.OnClickListener {

    /**
     * Tag used by every Log call in this activity.
     */
    private static final String TAG = "WallDialCircleActivity";

    private RelativeLayout rl_dial_time;
    /**
     * Round preview area; update_Dial replaces its default background with the stored dial image
     * when one exists.
     */
    private Vw_CircleRectLayout rl_dial_edit;
    private ImageView iv_time, iv_time_one, iv_time_two;
    private ImageButton btn_left;
    private Button btn_edit, btn_next;

    /**
     * Hosts the server page; torn down and set to null in onDestroy.
     */
    private WebView webview_push;
    /**
     * Static, so one value is shared by every instance; update_View sets it to
     * Constants.USER_DIAL_PUSH before each query POST.
     */
    private static String DIAL_PUSH_URL;

    /**
     * Always this activity; kept so anonymous callbacks and the bridge class can pass it as a
     * Context.
     */
    private Activity mActivity;
    /**
     * Supplies the layout settings and the background bitmap that update_Dial reads.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;

    /**
     * The four settings below are overwritten from SharedPreferenceUtil on every onResume, so
     * these initial values only hold until the first resume.
     */
    private int timePosition = 0;    //时间位置，0顶部，1底部
    private int timeTop = 0;        //时间上部内容，0无、1日期、2睡眠、3心率、4步数
    private int timeBottom = 1;        //时间下部内容，0无、1日期、2睡眠、3心率、4步数
    private int textColor = 0;        //字体颜色，0:白 、1:黑、2:黄、3:橙、4:粉、5:紫、6:蓝、7:青蓝、8:绿


    /**
     * Form body of the latest query POST, rebuilt by update_View on each resume while a device is
     * connected.
     */
    String postData;

    /**
     * Holds only the most recent dialog; the push callbacks and isConnect act on whatever this
     * holds when they run.
     */
    private VwDialogDial mVwDialogDial;

    /**
     * Last percentage computed in OnProgress, e.g. 12.5 for pack 25 of 200.
     */
    private float mProgress = 0;

    /**
     * Device codes read from Dev in update_View and sent as the devType, HVer, SVer and Vendor
     * form fields.
     */
    private String mEquType;
    private String mHVer;
    private String mSVer;
    private String mVendorCode;

    /**
     * Set in JSTest and passed to the dialog when the download finishes; mSize holds the
     * two-decimal text, e.g. "2.00".
     */
    private String mSize;
    private String mCount;

    /**
     * Built after the default locale is set to US in initView, so it formats with a dot as the
     * decimal separator.
     */
    private DecimalFormat decimalFormat;

    /**
     * Full image address built in JSTest by prefixing Constants.EXTRANET, later given to the
     * dialog.
     */
    private String imgUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up views by id, so it must run after the layout is set; it also registers
        // the Bluetooth receiver.
        setContentView(R.layout.activity_wall_dialcircle);
        initView();

        // Empties the download directory on entry, so no file from an earlier visit is left there
        // before a new download.
        deleteBin();    //删除下载的bin文件

        // Any refusal, whether not all permissions are granted or the user disagrees, closes this
        // screen.
        ActivityPermissionManager.requestCameraFunctionPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean bAllGranted) {
                if (!bAllGranted)
                    WallDialCircleActivity.this.finish();
            }

            @Override
            public void onDisagree() {
                WallDialCircleActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from WallDialCircleEditActivity, so the push
        // page is queried again each time a device is connected.
        update_View(null, true);    //加载推送网址
        // Re-reads the stored settings, so changes made in WallDialCircleEditActivity show up as
        // soon as this screen returns.
        update_Dial();
    }

    @Override
    protected void onDestroy() {
        if (webview_push != null) {
            // Loading an empty page first stops the current content before the WebView is torn
            // down.
            webview_push.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview_push.clearHistory();

            ((ViewGroup) webview_push.getParent()).removeView(webview_push);
            webview_push.destroy();
            // Setting the field to null makes the guard above skip teardown on any later call.
            webview_push = null;
        }
        super.onDestroy();
        // Matches the registration done in initView through initReceiver.
        unReceiver();
    }

    /**
     * 更新表盘信息
     */
    private void update_Dial() {
        // All four fields must be loaded before selectTopDate, which reads them to pick the
        // images.
        timePosition = sharedPreferenceUtil.getTimePosition();
        timeTop = sharedPreferenceUtil.getTimeContentTop();
        timeBottom = sharedPreferenceUtil.getTimeContentBottom();
        textColor = sharedPreferenceUtil.getContentColor();

        selectTopDate();

        // With no stored bitmap, the current background stays: on first show, the default drawable
        // set in initView.
        Bitmap bitmap = sharedPreferenceUtil.getDialBgImage();
        if (bitmap != null) {
            rl_dial_edit.setBGBitmap(bitmap);
        }

        RelativeLayout.LayoutParams rl_dial_time_lp = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
        // Each branch adds one vertical alignment and clears the other by passing 0, so switching
        // between top and bottom across resumes never leaves both rules active. A timePosition
        // other than 0 or 1 leaves the params unchanged.
        if (timePosition == 0) {
            // setMargins takes pixels in left, top, right, bottom order.
            rl_dial_time_lp.setMargins(15, 35, 35, 15);
            rl_dial_time_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rl_dial_time_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (timePosition == 1) {
            rl_dial_time_lp.setMargins(70, 100, 50, 18);
            rl_dial_time_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rl_dial_time_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Setting the params back makes the layout pick up the changed margins and rules.
        rl_dial_time.setLayoutParams(rl_dial_time_lp);
    }

    /**
     * A query is posted only when bSubmit is true and a connected MAC exists; otherwise the
     * WebView keeps whatever page it has.
     */
    private void update_View(String url, boolean bSubmit) {
        //1、读取已连接设备信息
        if (bSubmit && (L4M.GetConnectedMAC() != null)) {

            // Codes are read fresh each time, so a different watch connected between resumes is
            // queried with its own values.
            mEquType = Dev.get_TypeCode();
            mHVer = Dev.get_HWVerCode();
            mSVer = Dev.get_SWVerCode();
            mVendorCode = Dev.get_VendorCode();
            DIAL_PUSH_URL = Constants.USER_DIAL_PUSH;
            Log.i(TAG, "mVendorCode:" + mVendorCode + "--" + mEquType);

            //2、Post机制发送查询表盘类型
            try {
                // Each value is URL-encoded as UTF-8 and joined as name=value pairs with '&', the
                // form-encoded body that postUrl sends; devSCode is always the fixed literal
                // shown.
                postData = "OpName=" + URLEncoder.encode("TypeList", "UTF-8")
                        + "&devSCode=" + URLEncoder.encode("123456", "UTF-8")
                        + "&Vendor=" + URLEncoder.encode(mVendorCode, "UTF-8")
                        + "&devType=" + URLEncoder.encode(mEquType, "UTF-8")
                        + "&HVer=" + URLEncoder.encode(mHVer, "UTF-8")
                        + "&SVer=" + URLEncoder.encode(mSVer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //传递两个参数，参数接收地址、参数信息
            webview_push.postUrl(DIAL_PUSH_URL, postData.getBytes());
        }
    }

    /**
     * mActivity must be set first because initReceiver and SharedPreferenceUtil both use it.
     */
    private void initView() {
        mActivity = this;
        initReceiver();

        // Changes the default locale for the whole process, which affects the DecimalFormat built
        // next and the String.format call in OnProgress.
        Locale.setDefault(Locale.US);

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
        // Default preview background until update_Dial finds a stored image.
        rl_dial_edit.setBGResource(R.drawable.icon_dial_push_edit);

        webview_push = (WebView) findViewById(R.id.webview_push);

        WebSettings settings = webview_push.getSettings();
        //保证webview支持js并且优先使用广泛的case
        settings.setJavaScriptEnabled(true);
        // Lets the page's viewport meta tag set the layout width.
        settings.setUseWideViewPort(true);

        //支持一次性放大缩小功能。设置预览屏幕
        settings.setLoadWithOverviewMode(true);
        // With overview mode the page is zoomed out to fit the WebView width.
        webview_push.setVerticalScrollBarEnabled(false);

        // Exposes webAppInterface to page scripts as window.Android; only methods marked
        // @JavascriptInterface, here JSTest, can be called from the page.
        webview_push.addJavascriptInterface(new webAppInterface(), "Android");

        //清除缓存
        webview_push.clearCache(false);
        // This client decides every navigation the page starts.
        webview_push.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // Links to a push server host stay in this WebView; other http or https links open
                // in an outside app through ACTION_VIEW, and a missing handler is only logged.
                if (isDialPushHost(uri)) {
                    view.loadUrl(uri.toString());
                } else if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "no activity for url: " + uri);
                    }
                }
                // Returning true for every request means the WebView never navigates on its own,
                // so a link with any other scheme is simply dropped.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Matches on host only, ignoring case, against the hosts of USER_DIAL_PUSH and EXTRANET;
     * scheme, port and path of those bases are not compared, so any path on those hosts passes.
     */
    private boolean isDialPushHost(Uri uri) {
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // A URI with no host, or a scheme other than http or https, never counts as a push host.
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        String[] bases = {Constants.USER_DIAL_PUSH, Constants.EXTRANET};
        for (String base : bases) {
            // A null base is skipped; a base that parses with no host gives null, and
            // equalsIgnoreCase(null) returns false.
            if (base != null && host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bridge object the page calls as Android.JSTest(...), with all four arguments passed as
     * strings.
     */
    public class webAppInterface {

        /**
         * 监听事件
         *
         * @param BinUrl 页面给出的bin文件地址
         * @param ImgUrl 页面图片地址
         * @param SrcLz  表盘包大小
         * @param Count  对话框显示的数量
         */
        @JavascriptInterface
        public void JSTest(String BinUrl, String ImgUrl, String SrcLz, String Count) {
            // The WebView calls bridge methods on a background thread, not the UI thread. SrcLz
            // must be a decimal integer or NumberFormatException is thrown; e.g. "2048" gives 2048
            // × 0.0009766 = 2.0000768.
            double size = Integer.parseInt(SrcLz) * 0.0009766;
            // The page supplies paths relative to Constants.EXTRANET, so both addresses are built
            // by prefixing it.
            String urlStr = Constants.EXTRANET + BinUrl;  //bin文件下载地址
            imgUrl = Constants.EXTRANET + ImgUrl;
            // The value is cast to float, then rounded to two places, e.g. 2.0000768 becomes
            // "2.00".
            mSize = String.valueOf(decimalFormat.format((float) size));
            mCount = Count;
            Log.w(TAG, "urlStr--->:" + urlStr + "--" + imgUrl + "--" + mSize + "--" + mCount);

            // Only connect flag 2 starts a download; any other state shows a not-connected toast
            // and nothing is fetched.
            if (L4M.Get_Connect_flag() == 2) {
                DownDialBin(urlStr);
            } else {
                Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
            }
        }
    }

    /**
     * 下载bin文件
     *
     * @param url bin文件下载地址
     */
    void DownDialBin(String url) {
        // The file name is the text after the last '/', e.g. ".../face_01.bin" gives
        // "face_01.bin"; with no '/', lastIndexOf returns -1 and the whole url is used.
        String BinName = url.substring(url.lastIndexOf("/") + 1);
        // Same directory that deleteBin empties, so a disconnect or a new visit removes this file.
        String BinPath = getTupPath();  //路徑
        OkHttpClientManager.downloadAsynBin(url, BinPath, BinName, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e(TAG, "bin文件下载失败----->:" + request);
                // A toast appears only when the network is down; any other failure is only logged.
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    Toast.makeText(mActivity, getResources().getString(R.string.strId_net_work), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(final String response) {
                // The response string is kept unchanged and later handed to BrltDialPush when OK
                // is pressed.
                Log.w(TAG, "bin文件----->:" + response);
                // The user may have left while it downloaded: no dialog on a closed screen.
                if (mActivity.isFinishing()) {
                    return;
                }

                // A new dialog is created for each download finished while the screen is open, and
                // only the latest one is kept in mVwDialogDial.
                mVwDialogDial = new VwDialogDial(mActivity, getResources().getString(R.string.strId_dial_simple), mSize, mCount);
                mVwDialogDial.setImageUrl(imgUrl);
                mVwDialogDial.setOnOKClickListener(new VwDialogDial.OnOKClickListener() {
                    @Override
                    public void click() {
                        // The class-level push type is reset to 0 right before each push started
                        // from this screen.
                        DialPushManager.pushType = 0;
                        BrltDialPush(response);
                    }
                });
                // Not cancelable, so only OK, the StartNo path or isConnect can close it.
                mVwDialogDial.setCancelable(false);
                mVwDialogDial.show();
            }
        });
    }

    /**
     * 开始表盘推送
     *
     * @param BinData bin文件下载结果
     */
    void BrltDialPush(String BinData) {
        // A new DialPushManager is made for each push, using the response string from DownDialBin.
        new DialPushManager(mActivity).startDialPush(BinData, new DialPushManager.OnDialPushListener() {
            @Override
            public void OnStart(String Poxi) {
                // Only the exact strings "StartCan" and "StartNo" are handled; any other value
                // does nothing.
                if (Poxi.equals("StartCan")) {
                    //蓝牙连接正常
                    Log.w(TAG, "DialPush Can--->");
                } else if (Poxi.equals("StartNo")) {
                    //蓝牙连接不正常
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Vw_Toast.makeText(getResources().getString(R.string.strId_no_wallpaper_push)).show();
                            // Dismisses whichever dialog mVwDialogDial holds when the Runnable
                            // runs.
                            mVwDialogDial.dismiss();
                        }
                    });
                }
            }

            @Override
            public void OnFail(String Poxi) {
                // Failure and success are only logged; the dialog stays until the user or
                // isConnect closes it.
                Log.w(TAG, "DialPushFail--->");
            }

            @Override
            public void OnSucc(String Poxi) {
                Log.w(TAG, "DialPushSuccess--->");
            }

            @Override
            public void OnProgress(int Sum, int PackId) {
                // The percentage is PackId / Sum × 100 in float math, e.g. 25 of 200 gives "12.5"
                // and 12.5f; a comma separator is turned into a dot so parseFloat can read it. A
                // Sum of 0 gives Infinity or NaN rather than an exception, and parseFloat accepts
                // both.
                String str = String.format(Locale.getDefault(), "%s", PackId * 1.0f / Sum * 100).replace(",", ".");
                mProgress = Float.parseFloat(str);
                // Progress is pushed only to a dialog that is showing.
                if (mVwDialogDial != null) {
                    if (mVwDialogDial.isShowing())
                        mVwDialogDial.setProgress(mProgress);
                }
            }

            @Override
            public void OnErr(String Poxi, String Msg) {
                // Only errors of kind "Connect" are handled; "ConnectLater" is silent and any
                // other message is ignored.
                if (Poxi.equals("Connect")) {
                    switch (Msg) {
                        case "ConnectLater":
                            //正在连接等待
                            break;
                        case "WrongConnection":
                            //蓝牙非正常状态
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "AreSynchronized":
                            //正在同步中
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Same path as deleteBin uses, so downloads land in the directory it empties.
     */
    public String getTupPath() {
        return FileUtils.GetPath(3, "TjdTFit", null);
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built per click; only the edit button uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_edit:
                //setting
                intent.setClass(mActivity, WallDialCircleEditActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 选择顶部内容
     */
    private void selectTopDate() {
        // The outer branch picks the color set from textColor; inside, timeTop drives iv_time_one
        // and timeBottom drives iv_time_two. 0 hides the view, 1 to 4 show the date, sleep, heart
        // or step image. For example, textColor 2, timeTop 3 and timeBottom 0 give the yellow
        // heart image on top, the bottom hidden, and the yellow time image. A textColor outside 0
        // to 8 changes nothing, and a position value outside 0 to 4 leaves that view as it was.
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
            // The time image always follows the color, whatever the top and bottom choices are.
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
     * DataReceiver is set by a field initializer, which runs before onCreate, so it is already
     * non-null here.
     */
    private void initReceiver() {
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    /**
     * Receives Bluetooth status broadcasts for as long as this screen is registered, from initView
     * until onDestroy.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String type, String msg) {
            // Null messages are ignored; the type is not examined, and any other message re-checks
            // the connection.
            if (msg == null) return;
            isConnect();
        }
    };

    /**
     * Flag 1 and every flag other than 2 take the same action, so the dialog survives only while
     * the flag is 2, the same state JSTest requires.
     */
    public void isConnect() {
        if (L4M.Get_Connect_flag() == 1) {
            if (mVwDialogDial != null) {
                if (mVwDialogDial.isShowing()) {
                    // The dialog's progress bar is reset before it closes, and the downloaded file
                    // is removed, so a later push needs a new download.
                    mVwDialogDial.customProgressBarDefault();
                    mVwDialogDial.dismiss();
                    deleteBin();    //删除该文件
                }
            }
        } else if (L4M.Get_Connect_flag() != 2) {
            if (mVwDialogDial != null) {
                if (mVwDialogDial.isShowing()) {
                    mVwDialogDial.customProgressBarDefault();
                    mVwDialogDial.dismiss();
                    deleteBin();    //删除该文件
                }
            }
        }
    }

    /**
     * 删除下載bin文件
     */
    private void deleteBin() {
        // Same path as getTupPath; the whole directory is removed, not just the last downloaded
        // file.
        String BinPath = FileUtils.GetPath(3, "TjdTFit", null);
        FileUtils.deleteDirectory(BinPath);
    }
}
