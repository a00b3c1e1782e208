/*
 * Hosts a dial (watch face) web page in a WebView and feeds the connected device's type, hardware
 * and software versions and vendor code to it as a form POST. The page calls back through the
 * "Android" JavaScript object with a bin file, preview path, size and count. JSTest stores those
 * details, and DownDialBin uses them once the bin has been downloaded to a local folder. The
 * confirmation dialog then hands the file to DialPushManager, whose progress updates the dialog. A
 * Bluetooth status receiver, registered in initView and unregistered in onDestroy, closes the
 * dialog and clears the download folder whenever the connection flag is not 2.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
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
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.contrs.DialPushManager;
import com.selvalio.smart.utils.FileUtils;
import com.lib.tjd.permission.tjdImpl.permission.ActivityPermissionManager;
import com.lib.tjd.permission.tjdImpl.permission.PermissionCallback;
import com.lib.tjd.permission.tjdImpl.ui.CheckPermissionActivity;
import com.squareup.okhttp.Request;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.utils.okhttp.OkHttpClientManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Locale;

public class WallActivity extends CheckPermissionActivity implements View.OnClickListener {

    private static final String TAG = "WallActivity";

    /**
     * Static, so it is shared by all instances; update_View reassigns it on every forced refresh.
     */
    private static String DIAL_PUSH_URL;
    //(Equipment Type) mEquType
    private String mEquType;
    //(Hardware Version) mHVer
    private String mHVer;
    //(Software Version) mSVer
    private String mSVer;
    //Vendor Code
    private String mVendorCode;

    /**
     * Set first in initView because initReceiver registers the receiver with it right after.
     */
    private Activity mActivity;

    //预览图
    private String imgUrl;

    //文件大小(KB)
    private String mSize;

    //进度值
    private float mProgress = 0.0f;

    /**
     * Count text from the page, shown in the dialog next to mSize.
     */
    private String mCount;

    private ImageButton btn_left;

    private WebView webview_push;

    /**
     * Created after Locale.setDefault(Locale.US), so it formats with a '.' separator and two
     * decimals.
     */
    private DecimalFormat decimalFormat;

    /**
     * Null until the first download succeeds; each later download replaces it with a new dialog.
     */
    private VwDialogDial mVwDialogDial;

    // 传输的数据
    String postData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall);
        // initView must run before deleteBin and the permission request, since it binds the views
        // and registers the receiver.
        initView();
        deleteBin();
        //检查权限
        ActivityPermissionManager.requestStoragePermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean grantResult) {
                //授权失败，直接退出
                if (!grantResult)
                    finish();
            }

            @Override
            public void onDisagree() {
                //用户直接取消授权，直接退出
                finish();
            }
        });
    }

    /**
     * Reposts the page on each resume, but only while L4M reports a connected MAC.
     */
    protected void onResume() {
        super.onResume();
        update_View(null, true);
    }

    @Override
    protected void onDestroy() {
        // 删除引用
        if (webview_push != null) {
            // Loads an empty page and detaches the WebView from its parent before destroying it.
            webview_push.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview_push.clearHistory();
            ((ViewGroup) webview_push.getParent()).removeView(webview_push);
            webview_push.destroy();
            webview_push = null;
        }
        // Clears IO callback slot 0 so the Bluetooth manager no longer calls into this screen
        // after it closes.
        BTManager.Me().SetOnIOCallback(0, null, null);
        super.onDestroy();
        unReceiver();
    }

    /**
     * sTime is not read. The body is form-encoded, e.g.
     * OpName=TypeList&devSCode=123456&Vendor=…&devType=…&HVer=…&SVer=…, with every value
     * URL-encoded as UTF-8.
     */
    private void update_View(String sTime, boolean forceUpdate) {
        if (forceUpdate && L4M.GetConnectedMAC() != null) {
            mEquType = Dev.get_TypeCode();
            mHVer = Dev.get_HWVerCode();
            mSVer = Dev.get_SWVerCode();
            mVendorCode = Dev.get_VendorCode();
            DIAL_PUSH_URL = Constants.USER_DIAL_PUSH;
            try {
                postData = "OpName=" + URLEncoder.encode("TypeList", "UTF-8")
                        + "&devSCode=" + URLEncoder.encode("123456", "UTF-8")
                        + "&Vendor=" + URLEncoder.encode(mVendorCode, "UTF-8")
                        + "&devType=" + URLEncoder.encode(mEquType, "UTF-8")
                        + "&HVer=" + URLEncoder.encode(mHVer, "UTF-8")
                        + "&SVer=" + URLEncoder.encode(mSVer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // URLEncoder output is plain ASCII, so the default charset used by getBytes does not
            // change the body.
            webview_push.postUrl(DIAL_PUSH_URL, postData.getBytes());
        }
    }

    private void initView() {
        mActivity = this;
        initReceiver();
        // This changes the default locale for the whole process, which also affects String.format
        // in OnProgress.
        Locale.setDefault(Locale.US);
        decimalFormat = new DecimalFormat("0.00");
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        webview_push = (WebView) findViewById(R.id.webview_push);

        WebSettings webSettings = webview_push.getSettings();
        //javascript接口
        webSettings.setJavaScriptEnabled(true);// 可用JS

        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webview_push.setVerticalScrollBarEnabled(false);
        // Page scripts reach JSTest as Android.JSTest(...); only methods marked
        // @JavascriptInterface are exposed.
        webview_push.addJavascriptInterface(new webAppInterface(), "Android");
        //清除一下缓存
        webview_push.clearCache(false);
        webview_push.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation is loaded into this same WebView instead of an outside browser;
                // returning true marks it as handled.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    void DownDialBin(String urlpath) {
        // Takes the last path segment, e.g. "dials/face01.bin" gives "face01.bin". Without a '/',
        // lastIndexOf gives -1, so the whole string is used.
        String bin_name = urlpath.substring(urlpath.lastIndexOf("/") + 1);
        OkHttpClientManager.downloadAsynBin(urlpath, getTupPath(), bin_name, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(final Request request, final Exception e) {
                Log.e(TAG, "bin文件下载失败----->:" + request);
                // A toast appears only when there is no network; other download errors are only
                // logged.
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    Toast.makeText(mActivity, getResources().getString(R.string.strId_net_work), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(final String response) {
                Log.w(TAG, "bin文件----->:" + response);
                // The user may have left while it downloaded: no dialog on a closed screen.
                if (mActivity.isFinishing()) {
                    return;
                }
                // Reads imgUrl, mSize and mCount, which JSTest set before starting this download.
                mVwDialogDial = new VwDialogDial(mActivity, getResources().getString(R.string.strId_dial_simple), mSize, mCount);
                mVwDialogDial.setImageUrl(imgUrl);
                mVwDialogDial.setOnOKClickListener(new VwDialogDial.OnOKClickListener() {
                    @Override
                    public void click() {
                        // The push type is reset to 0 before each push starts.
                        DialPushManager.pushType = 0;
                        BrltDialPush(response);
                    }
                });
                // The dialog cannot be cancelled, so only the "StartNo" callback or isConnect
                // closes it.
                mVwDialogDial.setCancelable(false);
                mVwDialogDial.show();
            }
        });
    }

    void BrltDialPush(String S) {
        // Clears callback slot 0 before DialPushManager starts its own transfer.
        BTManager.Me().SetOnIOCallback(0, null, null);
        new DialPushManager(mActivity).startDialPush(S, new DialPushManager.OnDialPushListener() {
            @Override
            public void OnErr(String what, String msg) {
                // Only "Connect" errors are handled: "ConnectLater" is ignored silently, and the
                // other two show a toast.
                if (what.equals("Connect")) {
                    switch (msg) {
                        case "ConnectLater":
                            break;
                        case "AreSynchronized":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                        case "WrongConnection":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                    }
                }
            }

            @Override
            public void OnStart(String msg) {
                if (msg.equals("StartCan")) {
                    Log.w(TAG, "DialPush Can--->");
                } else if (msg.equals("StartNo")) {
                    // Posted to the UI thread because it shows a toast and dismisses the dialog.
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
            public void OnProgress(int max, int progress) {
                // Gives a percentage, e.g. max 200 and progress 50 make 0.25 × 100 = 25.0. Commas
                // are replaced so Float.parseFloat gets a '.' decimal separator.
                String message = String.format(Locale.getDefault(), "%s", progress * 1.0f / max * 100f).replace(",", ".");
                mProgress = Float.parseFloat(message);
                // The progress is still stored when no dialog is showing, but only a visible
                // dialog is updated.
                if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                    mVwDialogDial.setProgress(mProgress);
                }
            }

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
     * The same folder that deleteBin removes, so every downloaded bin is cleared with it.
     */
    public String getTupPath() {
        return FileUtils.GetPath(3, "TjdTFit", null);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_left) {
            finish();
        }
    }

    public class webAppInterface {
        @JavascriptInterface
        public void JSTest(String bin, String path, String size, String count) {
            double face;
            // size must be an integer string; anything else makes Integer.parseInt throw
            // NumberFormatException.
            face = Integer.parseInt(size);
            String urlStr = Constants.EXTRANET + bin;
            imgUrl = Constants.EXTRANET + path;
            // Multiplies by roughly 1/1024, e.g. size "2048" gives 2.0000768, which is formatted
            // as "2.00".
            mSize = String.valueOf(decimalFormat.format((float) (face * 0.0009766)));
            mCount = count;
            Log.w(TAG, "urlStr--->:" + urlStr + "--" + imgUrl + "--" + mSize + "--" + mCount);

            // Flag 2 is the only state in which a download starts; any other state shows a "not
            // connected" toast.
            if (L4M.Get_Connect_flag() == 2) {
                DownDialBin(urlStr);
            } else {
                Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
            }
        }
    }

    private void initReceiver() {
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    //Cancel broadcast
    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    // Broadcast listener
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        // Broadcasts without a sender tag are ignored; all others trigger a connection check.
        public void OnRec(String address, String who) {

            if (who == null) {
                return;
            }
            isConnect();
        }
    };

    /**
     * 判断是否连接
     */
    public void isConnect() {
        // Both branches have the same body, so any flag other than 2 resets the progress bar,
        // closes an open dialog and deletes the downloaded bin.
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

    private void deleteBin() {
        // Removes the whole download folder, both at startup and when the connection drops with
        // the dialog open.
        FileUtils.deleteDirectory(FileUtils.GetPath(3, "TjdTFit", null));
    }
}
