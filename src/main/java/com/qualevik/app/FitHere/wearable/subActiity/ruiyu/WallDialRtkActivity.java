/*
 * Lets the user choose a watch face on a web page and push it to the connected watch over a
 * Realtek GATT DFU transfer. On each resume the device codes are posted as a form to the dial
 * page, and the page calls back through the "Android" JavaScript bridge with a bin URL, image URL,
 * size and type code. After storage permission is granted, the bin is downloaded into a cache
 * directory and a confirmation dialog appears; confirming it starts the OTA procedure against the
 * address read at creation. DFU callbacks pass progress and errors through mHandler to the dialog,
 * and Bluetooth state broadcasts can close the dialog and wipe the cached bins.
 */
package com.qualevik.app.FitHere.wearable.subActiity.ruiyu;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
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
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.squareup.okhttp.Request;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.utils.okhttp.OkHttpClientManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

public class WallDialRtkActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG ="WallDialRtkActivity";
    private WebView webview_push;
    private ImageButton btn_left;

    /**
     * Static, so it is shared by every instance; it is reassigned on each post in update_View.
     */
    private static String DIAL_PUSH_URL;

    private String mEquType, mHVer, mSVer, mVendorCode;  // device info

    private VwDialogDial mVwDialogDial;

    /**
     * Values of Message.what for mHandler; a progress message carries its percentage in the bundle
     * under "mPro".
     */
    private static final int    Dial_Progress = 0,Dial_Error = 1;

    /**
     * Read once in initView, so a watch connected after creation is not seen by startOta or
     * connect_device until the activity is recreated.
     */
    private String tempAddr;

    private GattDfuAdapter  mDfuAdapter;
    private OtaDeviceInfo   mOtaDeviceInfo;

    private DecimalFormat   decimalFormat;
    /**
     * Set by JSTest and read only when the download finishes, so a second JSTest call before the
     * first download completes overwrites them for both dialogs.
     */
    private String          mSize,mCount,imgUrl;
    private Activity        mActivity;

    private SharedPreferenceUtil sharedPreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_rtk);
        // initView must run first because it registers the receiver and builds the DFU adapter;
        // deleteBin then clears bins left from earlier pushes.
        initView();

        deleteBin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is reposted on every resume, so it reflects whichever device is connected at
        // that moment.
        update_View(null, true);
    }

    @Override
    protected void onDestroy() {
        /* 释放WebView
         *  这里在加载一个空的WebView来清除历史记录
         *  */
        if (webview_push != null) {
            webview_push.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview_push.clearHistory();

            ((ViewGroup) webview_push.getParent()).removeView(webview_push);
            webview_push.destroy();
            webview_push = null;
        }

        if (mDfuAdapter != null) {
            // abort() runs before close() so a transfer still in progress is stopped before the
            // adapter is released.
            mDfuAdapter.abort();
            mDfuAdapter.close();
        }

        super.onDestroy();
        unReceiver();
    }

    private void update_View(String flag, boolean isPullWeb) {

        if (isPullWeb) {

            // With no connected watch nothing is posted, and the WebView keeps its previous page
            // (blank on first open).
            if (L4M.GetConnectedMAC() != null) {

                mEquType = Dev.get_TypeCode();
                mHVer = Dev.get_HWVerCode();
                mSVer = Dev.get_SWVerCode();
                mVendorCode = Dev.get_VendorCode();

                DIAL_PUSH_URL = Constants.USER_DIAL_PUSH;

                try {
                    // The body looks like
                    // "OpName=TypeList&devSCode=…&Vendor=…&devType=…&HVer=…&SVer=…"; every value
                    // is URL-encoded, and devSCode is appended together with its name, which gives
                    // the same text.
                    postData = new StringBuilder()
                            .append("OpName=").append(URLEncoder.encode("TypeList", "UTF-8"))
                            .append("&devSCode="+URLEncoder.encode(sharedPreferenceUtil.getPullWatchDimen(), "UTF-8"))
                            .append("&Vendor=").append(URLEncoder.encode(mVendorCode, "UTF-8"))
                            .append("&devType=").append(URLEncoder.encode(mEquType, "UTF-8"))
                            .append("&HVer=").append(URLEncoder.encode(mHVer, "UTF-8"))
                            .append("&SVer=").append(URLEncoder.encode(mSVer, "UTF-8"))
                            .toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // URLEncoder output is plain ASCII, so the default charset used by getBytes() does
                // not change the bytes sent.
                webview_push.postUrl(DIAL_PUSH_URL,postData.getBytes());
            }
        }
    }

    private void initView() {
        mActivity = this;
        sharedPreferenceUtil = new SharedPreferenceUtil(this);
        initReceiver();

        // Formats the dial size shown in the dialog to two decimals.
        decimalFormat   = new DecimalFormat("0.00");

        btn_left = findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);

        findViewById(R.id.btn_right).setOnClickListener(this);

        tempAddr = L4M.GetConnectedMAC();

        mDfuAdapter = GattDfuAdapter.getInstance(this);
        // The callback is registered before any connect or OTA call, so every state, progress and
        // error event reaches this activity.
        mDfuAdapter.initialize(mDfuHelperCallback);


        webview_push = (WebView) findViewById(R.id.webview_push);

        WebSettings webSettings = webview_push.getSettings();

        // 设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        webview_push.setVerticalScrollBarEnabled(false); //滚动条是否显示

        // "Android" is the object name the page's script uses, for example Android.JSTest(url,
        // image, size, type).
        webview_push.addJavascriptInterface(new webAppInterface(), "Android"); // 注册JS调用接口

        // With false only the in-memory cache is cleared; cached files on disk are kept.
        webview_push.clearCache(false); //清除缓存

        //关键代码，否则webview将会跳转到手机浏览器中
        webview_push.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Every link is loaded in this same WebView; returning true tells the WebView
                    // the app has handled the navigation.
                    view.loadUrl(request.getUrl().toString());
                    return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private void connect_device() {

        if (!TextUtils.isEmpty(tempAddr)) {
            // The connection is retried up to 3 times, and nothing happens when no address was
            // captured.
            ConnectParams.Builder builder = new ConnectParams.Builder()
                    .address(tempAddr).reconnectTimes(3);
            mDfuAdapter.connectDevice(builder.build());
        }
    }

    BaseDfuAdapter.DfuHelperCallback mDfuHelperCallback = new BaseDfuAdapter.DfuHelperCallback() {

        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);

            runOnUiThread(new Runnable() {
                public void run() {

                    // The state codes here are only logged, except that one also stores the
                    // adapter's OTA device info in mOtaDeviceInfo.
                    if (state == 258) {
                        // 说明已经可以连接设备了
                        Log.e(TAG, "------  可以连接设备了");
                    } else if (state == 1024) {
                        mOtaDeviceInfo = mDfuAdapter.getOtaDeviceInfo();
                        if (mOtaDeviceInfo != null) {
                            Log.e(TAG, "mOtaDeviceInfo  连接成功 " + mOtaDeviceInfo.getProtocolType());
                        }
                    } else if (state == 2049 || state == 2050) {
                        Log.e(TAG, "------  断开连接");
                    }
                }
            });
        }

        @Override
        public void onTargetInfoChanged(OtaDeviceInfo info) {
            super.onTargetInfoChanged(info);
        }

        @Override
        public void onError(int errorCode, int errorSubCode) {
            super.onError(errorCode, errorSubCode);
            Log.e(TAG, "onError," + errorCode + "  " + errorSubCode);
            // Errors go through mHandler, which was created on the main thread during
            // construction, so the toast is shown on the UI thread.
            Message msg = new Message();
            msg.what = Dial_Error;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onProcessStateChanged(int state, Throughput throughput) {
            super.onProcessStateChanged(state, throughput);

            runOnUiThread(new Runnable() {
                public void run() {

                    if (state == 514) {
                        Log.e(TAG, "------  开始表盘推送");
                    } else if (state == 258) {
                        Vw_Toast.makeText(getResources().getString(R.string.strId_dial_success)).show();
                    }
                }
            });
        }

        @Override
        public void onProgressChanged(final DfuProgressInfo dfuProgressInfo) {
            super.onProgressChanged(dfuProgressInfo);
            runOnUiThread(new Runnable() {
                public void run() {

                    // Progress is forwarded again as a Dial_Progress message, so the dialog update
                    // happens in one place, in handleMessage.
                    if (dfuProgressInfo != null) {
                        int pro;
                        pro = dfuProgressInfo.getProgress();
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putInt("mPro", pro);
                        msg.setData(b);
                        msg.what = Dial_Progress;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            switch (msg.what) {

                case Dial_Progress:
                    int i = b.getInt("mPro");
                    Log.e(TAG, "setProgress," + i);
                    // The dialog only moves its bar while it is shown, so late progress after a
                    // dismiss is dropped.
                    if (mVwDialogDial.isShowing()) {
                        mVwDialogDial.setProgress(i);
                    }
                    // At 100 the BTManager link is force-closed, and Dev.ResetSyn runs 3000 ms
                    // later on this same handler.
                    if (i == 100) {
                        BTManager.getInstance().close_force();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Dev.ResetSyn();
                            }
                        },3000);
                    }
                    break;
                case Dial_Error:
                    Vw_Toast.makeText(getResources().getString(R.string.strId_ota_fail)).show();
                    break;
            }
        }
    };

    private void startOta(String filePaths) {

        DfuConfig dfuConfig = new DfuConfig();
        dfuConfig.setAddress(tempAddr);
        // filePaths is the string returned by the download callback, passed through unchanged.
        dfuConfig.setFilePath(filePaths);
        dfuConfig.setOtaWorkMode(16);
        dfuConfig.setProtocolType(0);

        Log.e(TAG,"bin文件路径  "+filePaths);

        // A refused start is only logged; the dialog stays open and no error message is sent.
        if (!mDfuAdapter.startOtaProcedure(dfuConfig)) {
            Log.e(TAG, "------  操作失败");
        }
    }

    /**
     * Filled by update_View and reused as the POST body.
     */
    String postData = null;
    @Override
    public void onClick(View view) {
        // btn_right is also bound to this listener but has no case, so tapping it does nothing.
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    private void initReceiver() {
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }
    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String s, String s1) {
            // Broadcasts with a null second value are ignored; any other one rechecks the
            // connection flag.
            if (s1 == null) return;
            isConnect();
        }
    };
    /**
     * Only flag 2, the same value JSTest needs to start a push, leaves an open dialog alone; flag
     * 1 and every other value reset the bar, dismiss the dialog and delete the bins, and the early
     * return does not change that result.
     */
    public void isConnect() {
        if (L4M.Get_Connect_flag() == 1) {
            if (mVwDialogDial!=null && mVwDialogDial.isShowing()) {
                mVwDialogDial.customProgressBarDefault();
                mVwDialogDial.dismiss();

                deleteBin();
                return;
            }
        } else if (L4M.Get_Connect_flag() == 2) {
        } else {
            if (mVwDialogDial!=null && mVwDialogDial.isShowing()) {
                mVwDialogDial.customProgressBarDefault();
                mVwDialogDial.dismiss();
                deleteBin();
            }
        }
    }

    public class webAppInterface {
        @JavascriptInterface
        public void JSTest(String urlStr, String imageUrl, String binSize, String typeCode) {
            // Calls that AntiShake rejects are dropped, so rapid repeat taps on the page do not
            // start several downloads.
            if (AntiShake.check(WallDialRtkActivity.this)) {
                return;
            }

            // binSize must be a decimal integer, or parseInt throws; for example "2048" gives 2048
            // × 0.0009766 = 2.0000768, which is shown as "2.00".
            float dialSize = (float) (Integer.parseInt(binSize) * 0.0009766);
            // The page sends paths, so both the bin and image URLs are built by prefixing
            // Constants.EXTRANET.
            final String binUrl = Constants.EXTRANET + urlStr;
            imgUrl = Constants.EXTRANET + imageUrl;
            mSize = String.valueOf(decimalFormat.format(dialSize));
            mCount = typeCode;

            Log.w(TAG, "urlStr--->:" + binUrl + "--" + imgUrl + "--" + mSize + "--" + mCount);

            // Downloading only goes ahead when the connection flag is 2; any other value shows the
            // "not connected" toast.
            if (L4M.Get_Connect_flag() == 2) {
                TJDPermissionInfo permissionInfo = createPermissionStencilInfo();
                permissionInfo.setMessage(getResources().getString(R.string.storage_permision_for_dial));
                permissionInfo.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                basePermissionService.setTjdPermissionInfo(permissionInfo);
                ActivityPermissionManager.requestPermission(basePermissionService, WallDialRtkActivity.this, new PermissionCallback() {
                    @Override
                    public void onGetPermissionResult(boolean result) {
                        if (result) {
                            // If permission is denied, or on onDisagree, nothing further happens.
                            DownDialBin(binUrl);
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

    void DownDialBin(final String url) {
        // The file name is the last path segment plus ".bin"; for example ".../dial/abc" gives
        // "abc.bin", and a URL ending in "/" gives just ".bin".
        String get= url.substring(url.lastIndexOf("/")+1);
        String fileName = get+".bin";

        // The file goes into getTupPath(), the same directory that deleteBin wipes.
        OkHttpClientManager.downloadAsynBin(url, getTupPath(),fileName, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e(TAG, "bin文件下载失败----->:" + request);
                // No network gets its own message; any other failure shows the generic push-failed
                // toast.
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    Toast.makeText(mActivity, getResources().getString(R.string.strId_net_work), Toast.LENGTH_SHORT).show();
                } else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_ota_fail)).show();
                }
            }
            @Override
            public void onResponse(final String response) {
                Log.w(TAG, "bin文件----->:" + response);
                // The user may have left while it downloaded: no dialog on a closed screen.
                if (mActivity.isFinishing()) {
                    return;
                }

                if (mVwDialogDial != null) {
                    // Any earlier dialog is cancelled first, so only one confirmation dialog
                    // exists at a time.
                    mVwDialogDial.cancel();
                }
                mVwDialogDial = new VwDialogDial(mActivity, getResources().getString(R.string.strId_dial_simple), mSize, mCount);
                mVwDialogDial.setImageUrl(imgUrl);
                mVwDialogDial.setOnOKClickListener(new VwDialogDial.OnOKClickListener() {
                    public void click() {

                        // pushType is set before startOta, and the download result is used as the
                        // bin's file path.
                        DialPushManager.pushType = 0;
                        startOta(response);
                    }
                });
                // The dialog can't be dismissed with back; it closes through its own buttons or
                // through isConnect.
                mVwDialogDial.setCancelable(false);
                mVwDialogDial.show();
            }
        });
    }

    public String getTupPath() {

        // Computes exactly the same path as deleteBin, so downloaded bins are deleted on the next
        // create or disconnect.
        String mPath = FileUtils.GetPath(3,
                "TjdTFit", null);
        return mPath;
    }

    private void deleteBin() {
        String mPath = FileUtils.GetPath(3,
                "TjdTFit", null);

        FileUtils.deleteDirectory(mPath);
    }

}
