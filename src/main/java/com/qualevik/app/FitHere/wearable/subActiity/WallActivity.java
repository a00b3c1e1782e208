/*
 * Shows a web page of watch faces, posted with the connected watch's type, vendor and version
 * codes, and lets that page start a face push through a JavaScript bridge named Android. When the
 * page calls JSTest, the file URL, preview URL, size and count are kept in fields, storage
 * permission is asked, and the file is downloaded into the same folder that deleteBin empties. A
 * confirm dialog then hands the download result to DialPushManager, whose progress fills the
 * dialog. A Bluetooth state receiver, registered in initView and removed in onDestroy, closes the
 * dialog and clears that folder when the connect flag is anything but 2 while the dialog shows.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.Manifest;
import android.app.Activity;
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
import com.squareup.okhttp.Request;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.utils.okhttp.OkHttpClientManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Locale;

import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * 功能描述：自定义画盘
 */

public class WallActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "WallActivity";
	private ImageButton btn_left;
	private WebView webview_push;
	private String mEquType;
	private Activity mActivity;
	private float mProgress = 0;
	private VwDialogDial mVwDialogDial;
	private String mSVer ;
	private String mHVer ;
	private String mVendorCode ;
	private static String DIAL_PUSH_URL ;
	private String mSize;
	private DecimalFormat decimalFormat;//数据格式化
	private String mCount;
	private String imgUrl;
	String postData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wall);
		initView();
		// deleteBin runs after initView, so files left from an earlier visit are removed before
		// the page can start a new download into the same folder.
		deleteBin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing true with a null button posts the page again on each resume, but only while a
		// MAC is connected.
		update_View(null,true);
	}

	@Override
	protected void onDestroy() {
		if (null != webview_push) {
			// Blank content replaces the page before the view is detached and destroyed; the field
			// is then nulled.
			webview_push.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			// 清除历史记录
			webview_push.clearHistory();
			((ViewGroup) webview_push.getParent()).removeView(webview_push);
			webview_push.destroy();
			webview_push = null;
		}
		// Clears Bluetooth IO callback slot 0, the same call BrltDialPush makes before each push
		// starts.
		BTManager.getInstance().SetOnIOCallback(0, null, null);

		super.onDestroy();
		// Unregistering uses mActivity, which initView set before registering.
		unReceiver();
	}

	private void update_View(String button,boolean state) {

		String mac = L4M.GetConnectedMAC();
		// Nothing is sent when state is false or no MAC is known, so the WebView keeps what it
		// already shows.
		if (!state || mac == null) {

		} else {
			mEquType = Dev.get_TypeCode();
			mHVer = Dev.get_HWVerCode();
			mSVer = Dev.get_SWVerCode();
			mVendorCode = Dev.get_VendorCode();

			DIAL_PUSH_URL = Constants.USER_DIAL_PUSH;
			SharedPreferenceUtil sharedpf = new SharedPreferenceUtil(this);
			String devCode;

			// The stored watch dimension string is preferred; an empty or missing value falls back
			// to a fixed code.
			if (!TextUtils.isEmpty(sharedpf.getPullWatchDimen())) {
				devCode = sharedpf.getPullWatchDimen();
			} else {
				devCode = "123456";
			}

			try {
				// Each value is URL-encoded as UTF-8 into a form body such as
				// OpName=TypeList&devSCode=...&SVer=..., which the page at DIAL_PUSH_URL receives
				// as POST fields.
				postData = "OpName=" + URLEncoder.encode("TypeList", "UTF-8") +
						"&devSCode=" + URLEncoder.encode(devCode, "UTF-8") +
						"&Vendor=" + URLEncoder.encode(mVendorCode, "UTF-8") +
						"&devType=" + URLEncoder.encode(mEquType, "UTF-8") +
						"&HVer=" + URLEncoder.encode(mHVer, "UTF-8") +
						"&SVer=" + URLEncoder.encode(mSVer, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Because every value is already percent-encoded, the body is plain ASCII, so
			// getBytes() with the default charset sends it unchanged.
			webview_push.postUrl(DIAL_PUSH_URL, postData.getBytes());

		}
	}

	private void initView(){
		// mActivity must be set before initReceiver, which registers the receiver with it.
		mActivity = this;
		initReceiver();
		decimalFormat = new DecimalFormat("0.00"); //保留两位数字
		btn_left = findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		webview_push = findViewById(R.id.webview_push);
		/**获得webview的默认设置*/
		WebSettings settings = webview_push.getSettings();
		// JavaScript must be on for the page to reach the Android bridge added below.
		settings.setJavaScriptEnabled(true);
		/**调整图片至适合webview的大小*/
		settings.setUseWideViewPort(true);
		/**缩放至屏幕的大小*/
		settings.setLoadWithOverviewMode(true);
		webview_push.setVerticalScrollBarEnabled(false);
		// The page calls Android.JSTest(...); only methods marked @JavascriptInterface are visible
		// to it.
		webview_push.addJavascriptInterface(new webAppInterface(), "Android"); //添加js交互接口类，并起别名 Android
		/**WebViewClient主要帮助WebView处理各种通知、请求事件的*/
		/**覆盖程序默认浏览器设置*/
		webview_push.clearCache(false);
		webview_push.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Every link is loaded in this same WebView and true is returned, so navigation
				// never leaves the activity.
				view.loadUrl(request.getUrl().toString());
				return true;
			}

			/**页面加载完成的时候调用*/
			@Override
			public void onPageFinished(WebView view, String url){
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * JS调用android的方法
	 */
	public class webAppInterface {
		/**
		 * The WebView calls this on its own thread, not the UI thread; the fields it sets are read
		 * later by the download callback and the dialog.
		 */
		@JavascriptInterface
		public void JSTest(String urlStr,String imgUrlStr,String sizeSrt,String count){
			// 防止短时间内重复调用
			if (AntiShake.check(WallActivity.this)) {
				return;
			}
			// sizeSrt must be a whole number or parseInt throws; for example "2048" gives 2048 ×
			// 0.0009766 = 2.0000768, formatted as "2.00" for the dialog.
			float size = (float) (Integer.parseInt(sizeSrt) * 0.0009766);
			String urlImpStr = Constants.EXTRANET+urlStr;
			imgUrl = Constants.EXTRANET+imgUrlStr;
			mSize = String.valueOf(decimalFormat.format(size));
			mCount = count;
			Log.w(TAG, "urlStr--->:"+urlImpStr+"--"+imgUrl+"--"+mSize+"--"+mCount);
			// Only flag value 2 goes on to the permission request; any other value shows the
			// not-connected toast.
			if (L4M.Get_Connect_flag() == 2) {
				TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
				tjdPermissionInfo.setMessage(getResources().getString(R.string.storage_permision_for_dial));
				tjdPermissionInfo.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
				basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
				ActivityPermissionManager.requestPermission(basePermissionService, WallActivity.this, new PermissionCallback() {
					@Override
					public void onDisagree() {
					}

					@Override
					public void onGetPermissionResult(boolean granted) {
						if (granted) {
							// The download starts only after storage permission is granted;
							// refusal does nothing.
							DownDialBin(urlImpStr);
						}
					}
				});
			} else {
				Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
			}
		}
	}

	/**下载bin文件*/
	void DownDialBin(String urlStr){
		// The file name is the text after the last slash, so ".../dial/a1.bin" gives "a1.bin";
		// with no slash, lastIndexOf gives -1 and the whole URL is used.
		String imageName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
		//去网络请求文件 一行代码搞定
		OkHttpClientManager.downloadAsynBin(urlStr, getTupPath(), imageName, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e(TAG, "bin文件下载失败----->:"+request);
				// 判断网络状态
				if (!NetworkUtil.isNetworkAvailable(mActivity)) {
					Toast.makeText(mActivity, getResources().getString(R.string.strId_net_work), Toast.LENGTH_SHORT).show();
				} else {
					Vw_Toast.makeText(getResources().getString(R.string.strId_ota_fail)).show();
				}
			}

			@Override
			public void onResponse(final String response) {
				Log.w(TAG, "bin文件----->:"+response);
				// The user may have left while it downloaded: no dialog on a closed screen.
				if (mActivity.isFinishing()) {
					return;
				}
				//如果对话框有显示 先取消掉
				if (mVwDialogDial != null) {
					mVwDialogDial.cancel();
				}
				// 创建对话框，显示下载界面
				mVwDialogDial = new VwDialogDial(mActivity, getResources().getString(R.string.strId_dial_simple),mSize,mCount);
				mVwDialogDial.setImageUrl(imgUrl);
				mVwDialogDial.setOnOKClickListener(new VwDialogDial.OnOKClickListener() {
					@Override
					public void click() {
						// pushType is a static field, set to 0 before each push started from this
						// screen.
						DialPushManager.pushType = 0;
						// The download callback's response string is what the push receives as its
						// link.
						BrltDialPush(response);
					}
				});
				// Back can't close the dialog; in this file it is closed by isConnect or by the
				// StartNo branch.
				mVwDialogDial.setCancelable(false);
				mVwDialogDial.show();
			}
		});
	}

	/**蓝牙DialPush*/
	void BrltDialPush(String link){
		BTManager.getInstance().SetOnIOCallback(0,null , null);
		new DialPushManager(mActivity).startDialPush(link, new DialPushManager.OnDialPushListener() {
			@Override
			public void OnProgress(int total, int cur) {
				// Progress is cur over total scaled to 0–100; for example cur 50 of total 200
				// gives 25.0.
				float progre = cur * 1.0f / total * 100.0f;
				// The value goes to text and back, with any comma replaced by a dot so parseFloat
				// accepts it.
				mProgress = Float.parseFloat(String.format(Locale.getDefault(), "%s", progre).replace(",", "."));
				if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
					mVwDialogDial.setProgress(mProgress);
				}
			}
			@Override
			public void OnErr(String opType, String reasonID) {
				// Only "Connect" errors show a toast; "ConnectLater" and all other reasons or
				// types pass silently.
				if (opType.equals("Connect")){
					switch (reasonID){
						case "AreSynchronized":
							// 正在同步，不能推表盘
							Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
							break;
						case "WrongConnection":
							// 蓝牙连接异常
							Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
							break;
						case "ConnectLater":
							break;
					}
				}
			}
			@Override
			public void OnSucc(String response) {
				Log.w(TAG, "DialPushSuccess--->");
			}
			@Override
			public void OnStart(String strCan) {
				if (strCan.equals("StartCan")){
					Log.w(TAG, "DialPush Can--->");
				}else if (strCan.equals("StartNo")){
					// The toast and dismiss are posted to the UI thread because this callback may
					// arrive on another thread.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Vw_Toast .makeText(getResources().getString(R.string.strId_no_wallpaper_push)) .show();
							mVwDialogDial.dismiss();
						}
					});
				}
			}
			@Override
			public void OnFail(String response) {
				Log.w(TAG, "DialPushFail--->");
			}
		});
	}

	/**
	 * TupPush路径
	 */
	public String getTupPath(){
		String dir = "TjdTFit";
		// The same type 3 and folder name are used in deleteBin, so downloads land in the folder
		// that deleteBin empties.
		return FileUtils.GetPath(3,dir,null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_left:
				finish();
				break;
		}
	}

	/**蓝牙监听*/
	private void initReceiver() {
		L4M.registerBTStReceiver(mActivity, DataReceiver);
	}

	/**取消蓝牙监听*/
	private void unReceiver() {
		L4M.unregisterBTStReceiver(mActivity, DataReceiver);
	}

	/**
	 * 监听蓝牙的意外断开，
	 * 进行意外断开的弹框显示
	 */
	private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
		@Override
		public void OnRec(String strMac, String OriData) {
			// Null data is ignored; any other broadcast re-checks the connection.
			if (OriData == null) {
				return;
			}
			isConnect();
		}
	};

	/**断开蓝牙时关闭对话框*/
	public void isConnect(){
		// Both branches do the same reset, so any flag other than 2 zeroes the progress, dismisses
		// a showing dialog and deletes the downloaded files.
		if (L4M.Get_Connect_flag() == 1) {
			if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
				// 将进度条置0
				mVwDialogDial.customProgressBarDefault();
				// 断开
				mVwDialogDial.dismiss();
				deleteBin();
			}
		} else if (L4M.Get_Connect_flag() != 2){
			if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
				// 将进度条置0
				mVwDialogDial.customProgressBarDefault();
				// 断开
				mVwDialogDial.dismiss();
				deleteBin();
			}
		}
	}

	/**删除bin包*/
	private void deleteBin(){
		int type = 3;
		String path = FileUtils.GetPath(type,"TjdTFit",null);
		FileUtils.deleteDirectory(path);
	}

}
