/*
 * Lets a subclass pick an image from the gallery, crop it to the device's screen size and receive
 * the result as a bitmap. selectPictureFromAlbum starts the picker, and its result comes back
 * through onActivityResult to albumSelectionResult, which resolves a Uri and calls startPhotoZoom
 * to open the cropper. The cropper's result is decoded and passed to onGetResultBitmap, and its
 * file path is kept so that saveImagePath can store it later. saveImagePath stores null until a
 * crop has succeeded.
 */
package com.qualevik.app.FitHere.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.photo.UriPathUtils;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * 单图推送的父类activity
 */
public class BaseDialPushActivity extends BaseActivity {

    public static final String TAG = "BaseDialPushActivity";
    private SharedPreferenceUtil sharedPreferenceUtil;//存放在本地
    /**
     * These are public statics that startPhotoZoom overwrites from the stored device size, so the
     * latest values are shared by every instance; 128 applies until a positive size is stored.
     */
    public  static int PICTURE_WIDTH = 128;
    public  static int PICTURE_HEIGHT = 128;

    /**
     * Equal to Activity.RESULT_CANCELED, so onActivityResult reads it as a cancelled picker or
     * cropper.
     */
    protected static final int NONE = 0;
    protected static final int PHOTOGRAPH = 1;
    protected static final int PHOTOZOOM = 2;
    protected static final int PHOTORESOULT = 3;
    private static final String IMAGE_UNSPECIFIED = "image/*";

    private String picName = " ";
    /**
     * Set only after a crop result decodes into a bitmap.
     */
    private String resultPath = null;

    //判断存储卡是否可以用，可用为真，不可用为假
    protected boolean hasSdcard() {
        // Any state other than MEDIA_MOUNTED, including a read-only mount, gives false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 开始裁剪图片
     */
    private void startPhotoZoom(Uri uri) {

        try {
            if (sharedPreferenceUtil == null) {
                sharedPreferenceUtil = new SharedPreferenceUtil(this);
            }
            // Only positive stored values replace the current size. For example, a stored 240 by
            // 280 yields a crop box with a 240:280 ratio, a minimum crop of 240x280, and output
            // resized to exactly 240x280 pixels.
            if (sharedPreferenceUtil.getDeviceHeight() > 0) {
                PICTURE_HEIGHT = sharedPreferenceUtil.getDeviceHeight();
            }
            if (sharedPreferenceUtil.getDeviceWidth() > 0) {
                PICTURE_WIDTH = sharedPreferenceUtil.getDeviceWidth();
            }

            Log.e("CropDebug", "当前裁剪的屏幕宽高设置为PICTURE_WIDTH:"+PICTURE_WIDTH+"---PICTURE_HEIGHT:" + PICTURE_HEIGHT);

            // The cropper returns under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which
            // onActivityResult handles.
            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setRequestedSize(PICTURE_WIDTH , PICTURE_HEIGHT, CropImageView.RequestSizeOptions.RESIZE_EXACT) // 设置强制缩放 到指定宽高
                    .setMinCropResultSize(PICTURE_WIDTH, PICTURE_HEIGHT)// 裁切结果的最小宽高
                   .setAspectRatio(PICTURE_WIDTH,PICTURE_HEIGHT) //裁切区域变成指定宽高，不指定 裁切区域就是默认的比例
                    .start(this);



        } catch (Exception e) {
            // A failure here only prints a stack trace; no cropper opens and the user sees no
            // message.
            e.printStackTrace();
        }
    }

    /**
     * 选择相册
     */
    protected void selectPictureFromAlbum() {

        // Returns under PHOTOZOOM, which routes the result to albumSelectionResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTOZOOM);
    }


    /**
     * 处理相册选择和图片裁剪的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult()...");

        // A cancelled picker or cropper stops here, before either request code is checked.
        if (resultCode == NONE) {
            Log.e("PickDebug", "裁剪失败了...");
            return;
        }
        if (requestCode == PHOTOZOOM) {
            albumSelectionResult(data);
        }


        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Log.e("PickDebug", "onActivityResult()...收到图片裁剪的回调了");
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (result == null) {
              return;
            }
            Uri uri = result.getUri();
            Log.i("sss", "自定义裁剪工具  result=" + result + ",resultUri=" + uri);
            if (uri == null) {
                return;
            }
                // RGB_565 uses two bytes per pixel and drops alpha. A file that fails to decode
                // ends the flow without calling onGetResultBitmap.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bm = BitmapFactory.decodeFile(uri.getPath(), opts);
                if (bm == null) {
                    return;
                }
                resultPath = uri.getPath();
                Log.i("sss", "自定义裁剪工具  bm.getWidth()=" + bm.getWidth() + "*" + bm.getHeight());
                onGetResultBitmap(bm);
        }
    }

    /**
     * Default does nothing; subclasses override it to use the cropped bitmap.
     */
    protected void onGetResultBitmap(Bitmap bitmap) {
    }
    /**
     * Writes whatever resultPath currently holds.
     */
    protected void saveImagePath() {

        TJDLog.log("壁纸推送成功,本地保存选择的壁纸");
        SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(this);
        sharedPreferenceUtil.setDialImagePath(resultPath);
    }


    public void albumSelectionResult(Intent data) {
        try {
            // A result without a data Uri shows a toast and stops.
            if (data == null||data.getData()==null) {
                Toast.makeText(this, "图片无效，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("PickDebug", "------albumSelectionResult------"+data.getData());
            // A file Uri is used only below Android N; from N on, a content Uri is built from the
            // same real path. A picked Uri with no real path (e.g. from a cloud provider) is
            // cropped as it is.
            String realPath = UriPathUtils.getRealFilePath(this, data.getData());
            Uri outUri = realPath == null ? data.getData() : Build.VERSION.SDK_INT < Build.VERSION_CODES.N ?
                    Uri.fromFile(new File(realPath)):
                    UriPathUtils.getImageContentUri(this ,
                            new File(realPath));
            // The cropper is started only when external storage is mounted; otherwise a toast is
            // shown.
            if (hasSdcard()) {
                startPhotoZoom(outUri);
            } else {
                Toast.makeText(this, getResources().getString(R.string.find_no_sdcard), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
