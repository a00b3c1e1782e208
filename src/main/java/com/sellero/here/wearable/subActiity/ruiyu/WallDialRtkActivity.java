/*
 * Shows a web page of watch faces in a WebView and pushes the face the user picks to the connected
 * watch as a bin file through a GATT DFU adapter. On each resume it posts the watch's type, vendor
 * and version codes to the push URL. The page then calls JSTest through the "Android" JavaScript
 * bridge, which downloads the file and opens a confirm dialog whose OK button starts the OTA
 * procedure. DFU callbacks pass progress and errors to mHandler, which updates the dialog; at 100
 * it forces the Bluetooth link closed and restores it three seconds later. Connection broadcasts
 * dismiss the dialog and delete the download folder when the watch is not connected.
 */
package com.sellero.here.wearable.subActiity.ruiyu;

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

import com.sellero.here.utils.Constants;
import com.sellero.here.utils.NetworkUtil;
import com.sellero.shere.R;
import com.sellero.views.VwDialogDial;
import com.sellero.views.Vw_Toast;
import com.sellero.views.calendar.SharedPreferenceUtil;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.contrs.DialPushManager;
import com.selvalio.smart.utils.FileUtils;
import com.lib.tjd.permission.tjdImpl.permission.ActivityPermissionManager;
import com.lib.tjd.permission.tjdImpl.permission.PermissionCallback;
import com.lib.tjd.permission.tjdImpl.ui.CheckPermissionActivity;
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
import java.util.Locale;

/**
 * The activity is its own click listener for the back and right buttons, but onClick acts only on
 * the back button; basePermissionService, used in onCreate, comes from CheckPermissionActivity.
 */
public class WallDialRtkActivity extends CheckPermissionActivity implements View.OnClickListener {


    private static final String TAG = "WallDialRtkActivity";
    private ImageButton btn_left;
    private WebView webview_push;

    /**
     * Static, so every instance shares it; update_View reassigns it before each post.
     */
    private static String DIAL_PUSH_URL;
    private Activity mActivity;

    private VwDialogDial mVwDialogDial;

    /**
     * Message codes for mHandler: Dial_Progress carries the percent in the bundle key "mPro", and
     * Dial_Error carries no data.
     */
    private final int Dial_Progress = 0;
    private final int Dial_Error = 1;


    private OtaDeviceInfo mOtaDeviceInfo;

    /**
     * Obtained with getInstance and initialized with mDfuHelperCallback in initView, then closed
     * in onDestroy.
     */
    private GattDfuAdapter mDfuAdapter;
    /**
     * Read once in initView, so a watch that connects later is not picked up; it feeds both
     * connect_device and the DfuConfig address.
     */
    private String tempAddr;
    private DecimalFormat decimalFormat;

    /**
     * URL-encoded form body, rebuilt on every resume while a MAC is present.
     */
    String postData = null;
    private String mEquType;  // 设备类型码
    private String mHVer;     // 硬件版本码
    private String mSVer;     // 软件版本码
    private String mVendorCode;


    /**
     * imgUrl, mSize and mCount are written by JSTest and read when the confirm dialog is built
     * after the download.
     */
    private String imgUrl; // 表盘图片链接
    private String mSize; // 表盘 大小
    private String mCount;


    private SharedPreferenceUtil sharedPreferenceUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_rtk);
        initView();
        // Clears files left in the download folder from an earlier push before a new one can
        // start.
        deleteBin();

        // A refused or declined storage request closes the screen, since the bin file is saved to
        // storage.
        ActivityPermissionManager.requestStoragePermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean granted) {
                if (!granted) finish();
            }

            @Override
            public void onDisagree() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen posts the form again and reloads the
        // page.
        update_View(null, true);
    }

    @Override
    protected void onDestroy() {
        if (mDfuAdapter != null) {
            mDfuAdapter.close();
        }
        if (webview_push != null) {
            webview_push.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview_push.clearHistory();

            ((ViewGroup) webview_push.getParent()).removeView(webview_push);
            webview_push.destroy();
            webview_push = null;
        }

        super.onDestroy();
        unReceiver();
    }

    private void update_View(String addr, boolean all) {
        if (all) {
            {
                // With no connected MAC nothing is posted and the WebView keeps whatever it last
                // showed.
                if (L4M.GetConnectedMAC() != null) {
                    mEquType = Dev.get_TypeCode();
                    mHVer = Dev.get_HWVerCode();
                    mSVer = Dev.get_SWVerCode();
                    mVendorCode = Dev.get_VendorCode();

                    DIAL_PUSH_URL = Constants.USER_DIAL_PUSH;

                    try {
                        // Builds a body such as
                        // "OpName=TypeList&devSCode=...&Vendor=...&devType=...&HVer=...&SVer=...",
                        // with each value encoded as UTF-8.
                        postData = "OpName=" + URLEncoder.encode("TypeList", "UTF-8") + "&devSCode=" +
                                URLEncoder.encode(sharedPreferenceUtil.getPullWatchDimen(), "UTF-8") + "&Vendor=" +
                                URLEncoder.encode(mVendorCode, "UTF-8") + "&devType=" +
                                URLEncoder.encode(mEquType, "UTF-8")
                                + "&HVer=" + URLEncoder.encode(mHVer, "UTF-8") +
                                "&SVer=" + URLEncoder.encode(mSVer, "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // postUrl sends the bytes as the body of a POST to the push URL.
                    webview_push.postUrl(DIAL_PUSH_URL, postData.getBytes());
                }


            }

        }

    }


    private void initView() {
        mActivity = this;

        sharedPreferenceUtil = new SharedPreferenceUtil(this);

        initReceiver();

        // Changes the default locale for the whole process; the DecimalFormat created next takes
        // its symbols from that default, so "0.00" formats with a dot.
        Locale.setDefault(Locale.US);
        decimalFormat = new DecimalFormat("0.00");

        btn_left = findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);

        findViewById(R.id.btn_right).setOnClickListener(this);

        tempAddr = L4M.GetConnectedMAC();

        mDfuAdapter = GattDfuAdapter.getInstance(this);
        mDfuAdapter.initialize(mDfuHelperCallback);


        webview_push = findViewById(R.id.webview_push);
        WebSettings webSettings = webview_push.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webview_push.setVerticalScrollBarEnabled(false);
        // The bridge name "Android" is how the page's script reaches webAppInterface.JSTest.
        webview_push.addJavascriptInterface(new webAppInterface(), "Android");
        webview_push.clearCache(false);//清除缓存
        webview_push.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Every link the page opens is loaded in this WebView; returning true marks the
                // navigation as handled so no other app takes it.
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
        // An empty address skips the connection; otherwise the adapter retries up to three times.
        if (!TextUtils.isEmpty(tempAddr)) {
            ConnectParams.Builder builder = new ConnectParams.Builder()
                    .address(tempAddr)
                    .reconnectTimes(3);
            mDfuAdapter.connectDevice(builder.build());
        }
    }

    //开始OTA
    private void startOta(String urlPath) {

        // Targets the watch read in initView with the downloaded file; work mode 16 and protocol 0
        // are passed to the adapter as they stand.
        DfuConfig config = new DfuConfig();
        config.setAddress(tempAddr);
        config.setFilePath(urlPath); // 设置升级 Bin 文件在机器上的绝对路径
        // 设置升级模式
        config.setOtaWorkMode(16);
        // 设置 OTA 通信链路类型
        config.setProtocolType(0);
        Log.e(TAG, "bin文件路径  " + urlPath);
        // A refused start is only logged, with no message to the user.
        if (!mDfuAdapter.startOtaProcedure(config)) {
            Log.e(TAG, "------  操作失败");
        }

    }


    void DownDialBin(String downUrl) {
        String name = downUrl.substring((downUrl.lastIndexOf("/") + 1));
        final String filename = name + ".bin"; // 以链接最后一段命名
        // The file goes into the same folder that deleteBin empties; the response string is passed
        // on to startOta as the file path.
        OkHttpClientManager.downloadAsynBin(downUrl, getTupPath(), filename, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e(TAG, "bin文件下载失败----->:" + request);
                // The network check picks the message: a network toast when offline, otherwise the
                // general failure toast.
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
                mVwDialogDial = new VwDialogDial(mActivity, getResources().getString(R.string.strId_dial_simple), mSize, mCount);
                mVwDialogDial.setImageUrl(imgUrl);
                mVwDialogDial.setOnOKClickListener(new VwDialogDial.OnOKClickListener() {
                    @Override
                    public void click() {

                        // Sets the shared pushType to 0 before starting, so the push manager sees
                        // this as a plain dial push.
                        DialPushManager.pushType = 0;
                        startOta(response);
                    }
                });

                // Not cancelable, so the dialog stays up through the push until the progress
                // handler or a disconnect closes it.
                mVwDialogDial.setCancelable(false);
                mVwDialogDial.show();
            }
        });
    }

    public String getTupPath() {
        // The same path is built in deleteBin, so a change here must be made in both places.
        return FileUtils.GetPath(3, "TjdTFit", null);
    }

    public class webAppInterface {
        @JavascriptInterface
        public void JSTest(String bp, String img, String psize, String count) {
            // psize must be an integer string, or parseInt throws; for "2048" the size becomes
            // 2048 × 0.0009766 = 2.0000768, formatted as "2.00".
            double pushSize = Integer.parseInt(psize);
            pushSize = 0.0009766 * pushSize;
            // bp and img are paths relative to Constants.EXTRANET and are joined to it as plain
            // strings.
            String bin_url = Constants.EXTRANET + bp;
            imgUrl = Constants.EXTRANET + img;
            mSize = String.valueOf(decimalFormat.format((float) pushSize));
            mCount = count;
            Log.w(TAG, "urlStr--->:" + bin_url + "--" + imgUrl + "--" + mSize + "--" + mCount);

            // Only flag 2 counts as connected; any other value shows the not-connected toast and
            // nothing is downloaded.
            if (L4M.Get_Connect_flag() == 2) { // 设备已连接
                DownDialBin(bin_url);
            } else {
                Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();

        }
    }

    //自定义需要使用的广播
    private void initReceiver() {
        // Uses mActivity, so initView must set mActivity before it calls this.
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);

    }

    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {

        @Override
        public void OnRec(String addr, String state) {
            // A null state is ignored; any other broadcast re-reads the connection flag and
            // ignores addr.
            if (state == null)
                return;
            isConnect();
        }
    };

    //监测是否为已连接
    public void isConnect() {
        // Flag 1 and any value other than 2 get the same teardown, while 2 leaves the dialog
        // alone.
        if (L4M.Get_Connect_flag() == 1) {
            if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                // Resets the dialog's progress bar before dismissing it and deletes the downloaded
                // file, so a later push downloads it again.
                mVwDialogDial.customProgressBarDefault();
                mVwDialogDial.dismiss();
                deleteBin();
            }
        } else if (L4M.Get_Connect_flag() == 2) { //设备已连接

        } else {
            if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                mVwDialogDial.customProgressBarDefault();
                mVwDialogDial.dismiss();
                deleteBin();
            }

        }
    }

    // 删除 Bin文件--> 用完后删除
    private void deleteBin() {
        String binPath = FileUtils.GetPath(3, "TjdTFit", null);
        FileUtils.deleteDirectory(binPath);
    }


    //OTA升级的回调函数
    BaseDfuAdapter.DfuHelperCallback mDfuHelperCallback = new BaseDfuAdapter.DfuHelperCallback() {

        @Override
        public void onStateChanged(final int state) {
            super.onStateChanged(state);
            // Adapter callbacks may come off the main thread, so the state checks run on the UI
            // thread.
            WallDialRtkActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (state == 258) {  //该标志位 可以开始连接设备了
                        Log.e(TAG, "------  可以连接设备了");
                    } else if (state == 1024) {  //表示已经连接上设备了
                        // State 1024 is the point where the adapter's device info can be read; it
                        // may still be null.
                        mOtaDeviceInfo = mDfuAdapter.getOtaDeviceInfo();
                        if (mOtaDeviceInfo != null) {
                            Log.e(TAG, "mOtaDeviceInfo" + "  连接成功 " + mOtaDeviceInfo.getProtocolType());
                        }
                    }

                    if (state == 2049 || state == 2050) {  //断开连接了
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
        public void onError(int type, int code) {
            super.onError(type, code);
            Log.e(TAG, "onError" + "," + type + "  " + code);
            // Errors go through mHandler so the failure toast is shown on the main thread.
            Message message = new Message();
            message.what = Dial_Error;
            mHandler.sendMessage(message);
        }


        @Override
        public void onProcessStateChanged(final int state, Throughput throughput) {
            super.onProcessStateChanged(state, throughput);
            WallDialRtkActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // These process-state codes are separate from the onStateChanged codes, so 258
                    // here means transfer complete, not ready to connect.
                    if (state == 514) {  // 开始表盘推送了
                        Log.e(TAG, "------  开始表盘推送");
                    } else if (state == 258) {   // 传输完成
                        Vw_Toast.makeText(getResources().getString(R.string.strId_dial_success)).show();

                    }
                }
            });


        }

        @Override
        public void onProgressChanged(DfuProgressInfo dfuProgressInfo) {
            super.onProgressChanged(dfuProgressInfo);
            WallDialRtkActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dfuProgressInfo != null) {
                        // Sends the value of g to the handler as the percent under the key "mPro".
                        int progress = dfuProgressInfo.g;
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("mPro", progress);
                        message.setData(bundle);
                        message.what = Dial_Progress;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    };

    /**
     * 推送进度与失败提示的 Handler
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dial_Progress updates the dialog only while it is showing; Dial_Error shows the
            // failure toast.
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case Dial_Progress:
                    int mPro = bundle.getInt("mPro");

                    Log.e(TAG, "setProgress," + mPro);

                    if (mVwDialogDial.isShowing()) mVwDialogDial.setProgress(mPro);

                    // At exactly 100 the Bluetooth link is force-closed, and three seconds later
                    // on this same handler the connection is recovered and Dev.ResetSyn is called.
                    if (mPro == 100) {
                        BTManager.Me().close_force();

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                L4M.Connection_Recovery();
                                Dev.ResetSyn();
                            }
                        }, 3000);
                    }

                    break;

                case Dial_Error:
                    Vw_Toast.makeText(getResources().getString(R.string.strId_ota_fail)).show();
                    break;
            }
        }
    };

}
