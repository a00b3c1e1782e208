/*
 * Shows a watch-dial screen that pairs a preview of the user's custom dial, rebuilt from saved
 * preferences, with a WebView page that lists dials for the connected device. When the page calls
 * the JavaScript bridge, the activity checks the connection and asks for storage permission. It
 * then downloads a .bin file into a local folder, shows a confirmation dialog, and on OK starts an
 * OTA transfer through the GATT DFU adapter. Adapter progress and errors reach the dialog on the
 * main thread through mHandler; at 100 percent the Bluetooth link is force-closed and a resync
 * runs 3 seconds later. The adapter and the connection receiver are set up in initView and
 * released in onDestroy.
 */
package com.qualevik.app.FitHere.wearable.subActiity.ruiyu;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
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
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.BaseDfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.squareup.okhttp.Request;
import com.evdeno.tjdmain.devices.btv2.BTManager;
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
 * Handles clicks only for the back and edit buttons; btn_next is registered too, but onClick has
 * no case for it.
 */
public class WallDialActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_left;
    private Button btn_next, btn_edit;
    /**
     * Set to this in initView and used as the Context inside anonymous callbacks and the bridge
     * object.
     */
    private Activity mActivity;
    private WebView webview_push;
    /**
     * Form body built in update_View and posted by the WebView; it keeps the last value built.
     */
    String postData;
    private static final String TAG = "WallDialActivity_He";
    private DecimalFormat decimalFormat;                            //格式化小数
    private String mSVer;                                           //软件版本
    private String mHVer;                                           //硬件版本
    private String mEquType;                                        //设备类型
    private String mVendorCode;                                     //厂家代码
    /**
     * Static, so every instance shares it; reassigned from Constants.USER_DIAL_PUSH each time
     * update_View gets past its early return.
     */
    private static String DIAL_PUSH_URL;
    private SharedPreferenceUtil sharedPreferenceUtil; //用于保存表盘时间相关的配置信息
    /**
     * Confirmation and progress dialog for one dial; replaced on each finished download and read
     * by the progress handlers and by isConnect, so those check it for null or showing first.
     */
    private VwDialogDial mVwDialogDial;
    /**
     * Percentage as a float, written by the DialPushManager progress callback and pushed into the
     * dialog.
     */
    private float mProgress = 0;
    /**
     * imgUrl, mSize and mCount are filled by JSTest before the download starts, then handed to the
     * dialog when the file arrives.
     */
    private String imgUrl;                              //图片地址
    private String mSize;                              //文件大小
    private String mCount;
    private RelativeLayout rl_dial_edit, rl_dial_time;
    private ImageView iv_time_one, iv_time, iv_time_two;
    /**
     * 0 places the time block at the top and 1 at the bottom, as applied in update_Dial.
     */
    private int timePosition = 0; //控制表盘时间位置存储标记
    private int timeTop = 0;//获取首行时间样式
    private int timeBottom = 1;//获取第二行时间样式
    /**
     * Index 0 to 8 choosing the icon colour set in selectTopDate.
     */
    private int textColor = 0;//获取颜色
    /**
     * Shared instance from getInstance, initialized with mDfuHelperCallback in initView and closed
     * in onDestroy.
     */
    private GattDfuAdapter mDfuAdapter;
    /**
     * MAC read once in initView and used later as the OTA target address in startOta.
     */
    private String tempAddr;
    /**
     * Cached from the adapter when the state callback reports 1024.
     */
    private OtaDeviceInfo mOtaDeviceInfo;

    /**
     * Message codes told apart by mHandler; the DFU callback sends them with a progress value or
     * as a bare error.
     */
    private final int Dial_Progress = 0;
    private final int Dial_Error = 1;

    /**
     * The layout must be set before initView, because initView looks up views by id; deleteBin
     * then empties the download folder left by earlier runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_dial);
        initView();
        deleteBin();
    }

    /**
     * Both refresh steps run on every return to the screen, so changes saved in
     * WallDialEditActivity show up in the preview without recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        update_View(null, true);
        update_Dial();
    }

    /**
     * Reads the four saved dial settings into fields, redraws the icons from them, sets the saved
     * background if there is one, and moves the time block.
     */
    private void update_Dial() {
        //获取表盘时间的位置显示
        timePosition = sharedPreferenceUtil.getTimePosition();
        //获取时间首行的样式
        timeTop = sharedPreferenceUtil.getTimeContentTop();
        //获取时间第二行的样式
        timeBottom = sharedPreferenceUtil.getTimeContentBottom();
        //获取字体颜色
        textColor = sharedPreferenceUtil.getContentColor();
        //显示首行样式
        selectTopDate();
        //获取背景
        Bitmap bitmap = sharedPreferenceUtil.getDialBgImage();
        // With no saved image, the layout's current background is kept.
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            rl_dial_edit.setBackground(drawable);
        }

        // The params object is changed in place and then set back, so the view lays itself out
        // again.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
        if (timePosition == 0) {
            // Giving 0 to addRule clears the opposite alignment left by an earlier call; otherwise
            // both top and bottom rules would apply at once.
            layoutParams.setMargins(15, 15, 15, 15);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (timePosition == 1) {
            // Example: timePosition 1 gives margins of 80 left, 100 top, 30 right and 8 bottom,
            // with the block pinned to the parent's bottom. Any value other than 0 or 1 leaves the
            // rules as they were.
            layoutParams.setMargins(80, 100, 30, 8);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        rl_dial_time.setLayoutParams(layoutParams);
    }

    /**
     * Loads the dial list page for the connected device; nothing happens unless bFirst is true and
     * L4M.GetConnectedMAC() returns a MAC.
     */
    private void update_View(String mac, boolean bFirst) {
        String curMac = L4M.GetConnectedMAC();

        if (!bFirst || curMac == null) return;

        //获取数据
        mEquType = Dev.get_TypeCode();//获取设备类型
        mHVer = Dev.get_HWVerCode();//获取硬件版本
        mSVer = Dev.get_SWVerCode();//获取软件版本
        mVendorCode = Dev.get_VendorCode();//获取厂家代码
        DIAL_PUSH_URL = Constants.USER_DIAL_PUSH;
        Log.e(TAG, "mVendorCode:" + mVendorCode + "--" + mEquType);

        TJDLog.log(mEquType + "/" + mHVer + "/" + mSVer + mVendorCode + "/" + sharedPreferenceUtil.getPullWatchDimen());
        String devScode;
        // A saved dimension takes priority; when it is empty, the fixed code "123456" is sent
        // instead.
        if (!TextUtils.isEmpty(sharedPreferenceUtil.getPullWatchDimen())) {
            devScode = sharedPreferenceUtil.getPullWatchDimen();
        } else {
            devScode = "123456";
        }
        try {
            // Each value is URL-encoded so the string is a valid form body, e.g.
            // OpName=TypeList&devSCode=123456&Vendor=...
            postData = "OpName=" + URLEncoder.encode("TypeList", "UTF-8") + "&devSCode=" + URLEncoder.encode(devScode, "UTF-8") + "&Vendor=" + URLEncoder.encode(mVendorCode, "UTF-8") + "&devType=" + URLEncoder.encode(mEquType, "UTF-8") + "&HVer=" + URLEncoder.encode(mHVer, "UTF-8") + "&SVer=" + URLEncoder.encode(mSVer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The WebView posts the form as its first page load; links that page opens are filtered by
        // the WebViewClient set in initView.
        webview_push.postUrl(DIAL_PUSH_URL, postData.getBytes());

    }

    @Override
    protected void onDestroy() {
        // The page is blanked, history cleared and the view detached from its parent before
        // destroy(); the field is then nulled so this block runs only once.
        if (webview_push != null) {
            webview_push.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview_push.clearHistory();
            ((ViewGroup) webview_push.getParent()).removeView(webview_push);
            webview_push.destroy();
            webview_push = null;
        }
        // The receiver is unregistered only after super.onDestroy(), pairing the registration made
        // in initView.
        super.onDestroy();
        unReceiver();
        // Releases the shared adapter set up with mDfuHelperCallback in initView.
        if (mDfuAdapter != null) {
            mDfuAdapter.close();
        }
    }

    /**
     * Must run before onResume, because update_View and update_Dial read sharedPreferenceUtil and
     * the views that are set up here.
     */
    private void initView() {
        mActivity = this;
        // The connection receiver is registered first, so connection changes are heard while the
        // rest is set up.
        initReceiver();
        sharedPreferenceUtil = new SharedPreferenceUtil(mActivity);

        // Two-decimal pattern used to format the file size shown in the dialog.
        decimalFormat = new DecimalFormat("0.00");
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        btn_left = findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_edit = findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(this);
        iv_time_one = findViewById(R.id.iv_time_one);
        iv_time = findViewById(R.id.iv_time);
        iv_time_two = findViewById(R.id.iv_time_two);

        rl_dial_edit = findViewById(R.id.rl_dial_edit);
        rl_dial_time = findViewById(R.id.rl_dial_time);

        webview_push = findViewById(R.id.webview_push);
        // JavaScript is required, because the page reports the chosen dial by calling
        // Android.JSTest.
        webview_push.getSettings().setJavaScriptEnabled(true);
        webview_push.getSettings().setUseWideViewPort(true);
        webview_push.getSettings().setLoadWithOverviewMode(true);
        //解决页面底部空出滚动条的问题
        webview_push.setVerticalScrollBarEnabled(false);
        //添加js接口 Android为接口名，与h5相对应
        webview_push.addJavascriptInterface(new webAppInterface(), "Android");
        // Passing false clears only the in-memory cache; cached files on disk are kept.
        webview_push.clearCache(false);
        webview_push.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (isDialHost(uri)) {
                    view.loadUrl(uri.toString());
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "no activity for url: " + uri);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // initialize registers mDfuHelperCallback, so every OTA event from startOta comes back to
        // this activity.
        mDfuAdapter = GattDfuAdapter.getInstance(this);
        mDfuAdapter.initialize(mDfuHelperCallback);

        tempAddr = L4M.GetConnectedMAC();

    }

    private boolean isDialHost(Uri uri) {
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(Constants.USER_DIAL_PUSH).getHost())
                || host.equalsIgnoreCase(Uri.parse(Constants.EXTRANET).getHost());
    }

    /**
     * 下载bin文件
     */
    void DownDialBin(String binPath) {
        // The file is named from the last path segment plus ".bin"; e.g. ".../dials/d01" is saved
        // as "d01.bin" in the getTupPath folder.
        String fileName = binPath.substring(binPath.lastIndexOf("/") + 1) + ".bin";
        // The success callback receives a string that is passed straight to startOta as the local
        // file path.
        OkHttpClientManager.downloadAsynBin(binPath, getTupPath(), fileName, new OkHttpClientManager.ResultCallback<String>() {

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

            @Override
            public void onResponse(String response) {
                Log.w(TAG, "bin文件----->:" + response);
                // The user may have left while it downloaded: no dialog on a closed screen.
                if (mActivity.isFinishing()) {
                    return;
                }
                // Any earlier dialog is cancelled first, so only one confirmation is on screen.
                if (mVwDialogDial != null) {
                    mVwDialogDial.cancel();
                    mVwDialogDial = null;
                }
                mVwDialogDial = new VwDialogDial(mActivity, getResources().getString(R.string.strId_dial_simple), mSize, mCount);
                mVwDialogDial.setImageUrl(imgUrl);
                mVwDialogDial.setOnOKClickListener(new VwDialogDial.OnOKClickListener() {
                    @Override
                    public void click() {
                        // DialPushManager.pushType is set to 0 just before the OTA starts, only
                        // when the user confirms.
                        DialPushManager.pushType = 0;
                        startOta(response);
                    }
                });
                // The dialog cannot be closed with back; isConnect dismisses it when the link
                // drops.
                mVwDialogDial.setCancelable(false);
                mVwDialogDial.show();
            }
        });

    }

    /**
     * Builds a DfuConfig from the MAC captured in initView and the downloaded file path, with
     * fixed work mode 16 and protocol type 0, and hands it to the adapter. After that, progress
     * arrives through mDfuHelperCallback.
     */
    private void startOta(String BinPath) {

        DfuConfig dfuConfig = new DfuConfig();
        dfuConfig.setAddress(tempAddr);
        dfuConfig.setFilePath(BinPath);

        dfuConfig.setOtaWorkMode(16);
        dfuConfig.setProtocolType(0);
        Log.e(TAG, "bin文件路径  " + BinPath);
        boolean result = mDfuAdapter.startOtaProcedure(dfuConfig);

        // A refused start is only logged; the dialog stays open and no toast is shown.
        if (!result) {
            Log.e(TAG, "------  操作失败");
        }
    }


    /**
     * 表盘推送
     */

    void BrltDialPush(String binStrPath) {

        // Push path through DialPushManager: its error, start and progress events are turned into
        // toasts and dialog updates.
        new DialPushManager(mActivity).startDialPush(binStrPath, new DialPushManager.OnDialPushListener() {
            @Override
            public void OnErr(String ErrType, String Reason) {
                // Only "Connect" errors are acted on: "WrongConnection" and "AreSynchronized" show
                // toasts, while "ConnectLater" and any other reason show nothing.
                if (ErrType.equals("Connect")) {
                    switch (Reason) {
                        case "WrongConnection":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "AreSynchronized":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                        case "ConnectLater":
                            break;
                    }
                }
            }

            @Override
            public void OnStart(String StartResult) {
                if (StartResult.equals("StartCan")) {
                    Log.w(TAG, "DialPush Can--->");
                } else if (StartResult.equals("StartNo")) {
                    // The toast and the dismiss are posted to the UI thread, because this listener
                    // may not run on it.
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
            public void OnProgress(int AllNum, int n) {
                String format = "%s";
                // Percent done is n / AllNum * 100; e.g. 25 of 200 gives 12.5. The text is
                // normalised to a dot decimal before Float.parseFloat.
                float v = n * 1.0F / AllNum * 100.0F;
                String progress = String.format(Locale.getDefault(), format, v).replace(",", ".");
                mProgress = Float.parseFloat(progress);
                // The dialog is updated only while it is showing.
                if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                    mVwDialogDial.setProgress(mProgress);
                }
            }

            @Override
            public void OnFail(String FailResult) {
                Log.w(TAG, "DialPushFail--->");
            }

            @Override
            public void OnSucc(String SuccResult) {
                Log.w(TAG, "DialPushSuccess--->");
            }
        });

    }

    /**
     * 获取下载的bin文件地址
     */
    public String getTupPath() {
        // Download folder for .bin files; deleteBin clears the same path.
        String Path = FileUtils.GetPath(3, "TjdTFit", null);
        return Path;
    }

    @Override
    public void onClick(View view) {
        // A new Intent is built on each click but used only by the edit case.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_edit:
                intent.setClass(mActivity, WallDialEditActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void DialRequest() {
        // Posts the same TypeList form fields as update_View, but always with devSCode "123456";
        // the reply is only logged. The device fields are null until update_View has filled them.
        OkHttpClientManager.postAsyn(Constants.USER_DIAL, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e(TAG, "表盘请求失败---->" + request);
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "表盘返回结果---->" + response);
            }
        }, new OkHttpClientManager.Param("OpName", "TypeList"),
                new OkHttpClientManager.Param("devSCode", "123456"),
                new OkHttpClientManager.Param("Vendor", mVendorCode),
                new OkHttpClientManager.Param("devType", mEquType),
                new OkHttpClientManager.Param("HVer", mHVer),
                new OkHttpClientManager.Param("SVer", mSVer));
    }

    /**
     * 根据主题颜色和首行样式来控制相应的图标
     */

    private void selectTopDate() {
//        0：白色
//        1：黑色
//        2：黄色
//        3：橙色
//        4：粉色
//        5：紫色
//        6：蓝色
//        7：青蓝色
//        8：绿色
        if (textColor == 0) {
            // Each colour branch repeats the same mapping. timeTop sets iv_time_one (0 hides it, 1
            // date, 2 sleep, 3 heart rate, 4 steps), timeBottom sets iv_time_two the same way, and
            // iv_time gets that colour's time icon. Example: textColor 2 with timeTop 3 shows
            // icon_dial_hrt_yellow. An out-of-range style leaves its view as it was.
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);//暂无
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);//日期
                iv_time_one.setImageResource(R.drawable.icon_dial_date_white);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);//睡眠
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_white);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);//心率
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_white);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);//步数
                iv_time_one.setImageResource(R.drawable.icon_dial_step_white);
            }

            // The second row follows the same 0 to 4 mapping as the first.
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);//暂无
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);//日期
                iv_time_two.setImageResource(R.drawable.icon_dial_date_white);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);//睡眠
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_white);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);//心率
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_white);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);//步数
                iv_time_two.setImageResource(R.drawable.icon_dial_step_white);
            }
            // The time icon always changes with the colour, whatever the row styles are.
            iv_time.setImageResource(R.drawable.icon_dial_time_white);//时间
        } else if (textColor == 1) {
            // Black icon set, same mapping as the white branch above.
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);//暂无
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);//日期
                iv_time_one.setImageResource(R.drawable.icon_dial_date_black);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);//睡眠
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_black);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);//心率
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_black);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);//步数
                iv_time_one.setImageResource(R.drawable.icon_dial_step_black);
            }

            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);//暂无
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);//日期
                iv_time_two.setImageResource(R.drawable.icon_dial_date_black);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);//睡眠
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_black);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);//心率
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_black);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);//步数
                iv_time_two.setImageResource(R.drawable.icon_dial_step_black);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_black);//时间
        } else if (textColor == 2) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);//暂无
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);//日期
                iv_time_one.setImageResource(R.drawable.icon_dial_date_yellow);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);//睡眠
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_yellow);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);//心率
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_yellow);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);//步数
                iv_time_one.setImageResource(R.drawable.icon_dial_step_yellow);
            }

            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);//暂无
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);//日期
                iv_time_two.setImageResource(R.drawable.icon_dial_date_yellow);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);//睡眠
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_yellow);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);//心率
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_yellow);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);//步数
                iv_time_two.setImageResource(R.drawable.icon_dial_step_yellow);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_yellow);//时间
        } else if (textColor == 3) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);//暂无
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);//日期
                iv_time_one.setImageResource(R.drawable.icon_dial_date_orange);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);//睡眠
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_orange);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);//心率
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_orange);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);//步数
                iv_time_one.setImageResource(R.drawable.icon_dial_step_orange);
            }

            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);//暂无
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);//日期
                iv_time_two.setImageResource(R.drawable.icon_dial_date_orange);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);//睡眠
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_orange);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);//心率
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_orange);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);//步数
                iv_time_two.setImageResource(R.drawable.icon_dial_step_orange);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_orange);//时间
        } else if (textColor == 4) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);//暂无
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);//日期
                iv_time_one.setImageResource(R.drawable.icon_dial_date_pink);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);//睡眠
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_pink);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);//心率
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_pink);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);//步数
                iv_time_one.setImageResource(R.drawable.icon_dial_step_pink);
            }

            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);//暂无
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);//日期
                iv_time_two.setImageResource(R.drawable.icon_dial_date_pink);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);//睡眠
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_pink);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);//心率
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_pink);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);//步数
                iv_time_two.setImageResource(R.drawable.icon_dial_step_pink);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_pink);//时间
        } else if (textColor == 5) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);//暂无
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);//日期
                iv_time_one.setImageResource(R.drawable.icon_dial_date_purple);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);//睡眠
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_purple);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);//心率
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_purple);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);//步数
                iv_time_one.setImageResource(R.drawable.icon_dial_step_purple);
            }

            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);//暂无
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);//日期
                iv_time_two.setImageResource(R.drawable.icon_dial_date_purple);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);//睡眠
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_purple);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);//心率
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_purple);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);//步数
                iv_time_two.setImageResource(R.drawable.icon_dial_step_purple);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_purple);//时间
        } else if (textColor == 6) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);//暂无
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);//日期
                iv_time_one.setImageResource(R.drawable.icon_dial_date_blue);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);//睡眠
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_blue);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);//心率
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_blue);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);//步数
                iv_time_one.setImageResource(R.drawable.icon_dial_step_blue);
            }

            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);//暂无
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);//日期
                iv_time_two.setImageResource(R.drawable.icon_dial_date_blue);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);//睡眠
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_blue);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);//心率
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_blue);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);//步数
                iv_time_two.setImageResource(R.drawable.icon_dial_step_blue);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_blue);//时间
        } else if (textColor == 7) {
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);//暂无
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);//日期
                iv_time_one.setImageResource(R.drawable.icon_dial_date_cyanblue);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);//睡眠
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);//心率
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);//步数
                iv_time_one.setImageResource(R.drawable.icon_dial_step_cyanblue);
            }

            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);//暂无
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);//日期
                iv_time_two.setImageResource(R.drawable.icon_dial_date_cyanblue);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);//睡眠
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);//心率
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);//步数
                iv_time_two.setImageResource(R.drawable.icon_dial_step_cyanblue);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_cyanblue);//时间
        } else if (textColor == 8) {
            // Green set; a textColor outside 0 to 8 matches no branch and leaves every icon
            // unchanged.
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);//暂无
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);//日期
                iv_time_one.setImageResource(R.drawable.icon_dial_date_green);
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);//睡眠
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_green);
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);//心率
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_green);
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);//步数
                iv_time_one.setImageResource(R.drawable.icon_dial_step_green);
            }

            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);//暂无
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);//日期
                iv_time_two.setImageResource(R.drawable.icon_dial_date_green);
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);//睡眠
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_green);
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);//心率
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_green);
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);//步数
                iv_time_two.setImageResource(R.drawable.icon_dial_step_green);
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_green);//时间
        }
    }

    /**
     * H5回传
     */
    public class webAppInterface {

        /**
         * Called by the page as Android.JSTest on the WebView's JavaScript bridge thread, not the
         * main thread. It stores the dial details, then asks for storage permission and downloads
         * only if L4M.Get_Connect_flag() returns 2.
         */
        @JavascriptInterface
        public void JSTest(String binUrl, String imageUrl, String binSize, String SpaceCount) {
            // When AntiShake.check returns true, the call is dropped, so quick repeated taps on
            // the page do not start several downloads.
            if (AntiShake.check(WallDialActivity.this)) {
                return;
            }
            // Example: binSize "204800" gives 200.00768, shown as "200.01". A binSize that is not
            // an integer throws NumberFormatException here.
            float fileSize = (float) (Integer.parseInt(binSize) * 0.0009766);//bin文件大小
            // The page sends paths relative to EXTRANET, so both URLs are built by prefixing it.
            String binStrPath = Constants.EXTRANET + binUrl;
            imgUrl = Constants.EXTRANET + imageUrl;
            mSize = String.valueOf(decimalFormat.format(fileSize));
            mCount = SpaceCount;
            Log.w(TAG, "urlStr--->:" + binStrPath + "--" + imgUrl + "--" + mSize + "--" + mCount);
            // Any flag other than 2 shows the strId_not_conn toast and nothing is downloaded.
            if (L4M.Get_Connect_flag() == 2) {
                TJDPermissionInfo permissionInfo = createPermissionStencilInfo();
                permissionInfo.setMessage(getResources().getString(R.string.storage_permision_for_dial));
                permissionInfo.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                WallDialActivity.this.basePermissionService.setTjdPermissionInfo(permissionInfo);
                // The download runs only if permission is granted; a refusal or onDisagree leaves
                // the screen as it is.
                ActivityPermissionManager.requestPermission(WallDialActivity.this.basePermissionService, WallDialActivity.this, new PermissionCallback() {
                    @Override
                    public void onGetPermissionResult(boolean state) {
                        if (state) {
                            DownDialBin(binStrPath);
                        }
                    }

                    @Override
                    public void onDisagree() {

                    }
                });

            } else {
                Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
            }

        }
    }


    /**
     * Receives OTA events from mDfuAdapter. State changes run on the UI thread through
     * runOnUiThread, while errors and progress are passed to mHandler as messages.
     */
    BaseDfuAdapter.DfuHelperCallback mDfuHelperCallback = new BaseDfuAdapter.DfuHelperCallback() {

        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // States are compared as raw ints: 258, 2049 and 2050 are only logged, and
                    // 1024 caches the adapter's device info.
                    if (state == 258)
                    {
                        Log.e(TAG, "------  可以连接设备了");
                    } else if (state == 1024) {
                        mOtaDeviceInfo = mDfuAdapter.getOtaDeviceInfo();
                        if (mOtaDeviceInfo != null) {
                            Log.e(TAG, "mOtaDeviceInfo  连接成功 " + mOtaDeviceInfo.getProtocolType());
                        }
                    } else if(state == 2049 || state == 2050){
                        Log.e(TAG, "------  断开连接");
                    }
                }
            });


        }

        @Override
        public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
            super.onTargetInfoChanged(deviceInfo);

        }

        // Every error becomes a Dial_Error message, which shows the strId_ota_fail toast; the
        // dialog is not dismissed here.
        @Override
        public void onError(int errType, int errCode) {
            super.onError(errType, errCode);
            Log.e(TAG, "onError," + errType + "  " + errCode);

            Message message = new Message();
            message.what = Dial_Error;
            mHandler.sendMessage(message);
        }

        @Override
        public void onProcessStateChanged(int state, Throughput throughput) {
            super.onProcessStateChanged(state, throughput);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 514 is only logged and 258 shows the success toast; other process states are
                    // ignored.
                    if (state == 514) {
                        Log.e(TAG, "------  开始表盘推送");
                    } else if (state == 258) {
                        Vw_Toast.makeText(getResources().getString(R.string.strId_dial_success)).show();
                    }
                }
            });

        }

        @Override
        public void onProgressChanged(DfuProgressInfo progressInfo) {
            super.onProgressChanged(progressInfo);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress int read from the info object is put in a Bundle under "mPro"
                    // so mHandler can read it back.
                    if (progressInfo != null) {
                        int progress = progressInfo.g;
                        Message message = new Message();
                        message.what = Dial_Progress;
                        Bundle bundle = new Bundle();
                        bundle.putInt("mPro",progress);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                }
            });


        }


    };


    /**
     * Built without a Looper argument while the activity is created, so messages are handled on
     * the main thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {

                case Dial_Progress://回调返回值

                    // The value read back under "mPro" is passed to the dialog as is, with no
                    // further scaling.
                    int progress = bundle.getInt("mPro");
                    Log.e(TAG, "setProgress,"+progress);
                    if(mVwDialogDial.isShowing()){
                        mVwDialogDial.setProgress(progress);
                    }

                    // Only an exact 100 ends the transfer: the Bluetooth link is force-closed,
                    // then Dev.ResetSyn() runs 3000 ms later on this same handler.
                    if(progress == 100)
                    {
                        BTManager.getInstance().close_force();

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Dev.ResetSyn();
                            }
                        }, 3000);


                    }



                    break;
                case Dial_Error:

                    // Same failure toast as a failed download; the dialog stays as it was.
                    Vw_Toast.makeText(getResources().getString(R.string.strId_ota_fail)).show();
                    break;
            }
        }
    };



    /**
     * Registered in initView and unregistered in onDestroy, so it lives as long as the activity.
     */
    private void initReceiver() {
        //数据接收广播处理
        L4M.registerBTStReceiver(mActivity, DataReceiver);

    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    /**
     * Null data is ignored; any other broadcast checks the connection, whichever MAC sent it.
     */
    L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String macAddress, String data) {
            if (data == null) {
                return;
            }
            WallDialActivity.this.isConnect();
        }
    };

    /**
     * Any connect flag except 2 resets the progress bar, dismisses a showing dialog and deletes
     * the downloaded files; flag 2 leaves everything as it is. Example: flag 0 while a push is
     * showing closes the dialog.
     */
    public void isConnect() {
        if (L4M.Get_Connect_flag() == 1) {
            if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                mVwDialogDial.customProgressBarDefault();
                mVwDialogDial.dismiss();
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
     * Deletes the whole getTupPath folder, so every downloaded .bin goes, not just the last one.
     */
    private void deleteBin() {
        FileUtils.deleteDirectory(FileUtils.GetPath(3, "TjdTFit", null));
    }
}
