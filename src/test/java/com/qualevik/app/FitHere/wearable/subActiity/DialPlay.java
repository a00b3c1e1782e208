package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.photo.UriPathUtils;
import com.qualevik.app.FitHere.utils.Constants;
import com.qualevik.app.FitHere.views.VwDialogDial;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.selvalio.smart.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The dial screens' tests: the watch played at the link (writes of up to 255 bytes) and its side
 * of a push, the album and the crop screen, a dial server on this machine.
 */
public class DialPlay {
    public final PlayedWatch watch;
    public final SharedPreferenceUtil prefs = new SharedPreferenceUtil(app());
    private final ByteArrayOutputStream taken = new ByteArrayOutputStream();
    private int size;

    public DialPlay() throws Exception {
        watch = PlayedWatch.Connected("C0:11:22:33:44:55");
        shadowOf(watch.Gatt()).getGattCallback().onMtuChanged(watch.Gatt(), 258, BluetoothGatt.GATT_SUCCESS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen as the health page starts it. */
    public static <T extends Activity> T Open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
    }

    /** The user picks this picture from the album and keeps the crop. */
    public static void PickAndCrop(Activity screen, Bitmap picture) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals("android.intent.action.PICK image/* 2", pick.intent.getAction() + " " + pick.intent.getType() + " " + pick.requestCode);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "album.png");
        Uri photo = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file = new File(UriPathUtils.getRealFilePath(app(), photo));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(android.R.id.button1).performClick();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** An album picture once the watch took the dial settings; OK on the push dialog. */
    public Dialog AlbumPicture(Activity screen, Bitmap picture) throws Exception {
        screen.findViewById(R.id.btn_select).performClick();
        PickAndCrop(screen, picture);
        // the settings written, then read: each frame has a writer thread of its own, so either may come last
        assertTrue(watch.Wrote(BtPP_CH.Build_BrltFramePkg("AB", "2E", "", "00")));
        watch.Says("2E", "0101");
        return Ok();
    }

    /** What the store page hands the app when the user picks a dial (its JS bridge "Android"). */
    public static <T> T Page(Activity screen, Class<T> bridge) {
        return bridge.cast(shadowOf(screen.<WebView>findViewById(R.id.webview_push)).getJavascriptInterface("Android"));
    }

    /** The store dial's confirmation once it is downloaded. */
    public static Dialog Downloaded() {
        return Await(() -> ShadowDialog.getLatestDialog() instanceof VwDialogDial ? ShadowDialog.getLatestDialog() : null);
    }

    /** The user picks a dial (pick) and leaves the store; once its file is in, whether a confirmation came. */
    public static boolean LeftWhileDownloading(Activity screen, Runnable pick, String file) {
        pick.run();
        screen.finish();
        File bin = new File(FileUtils.GetPath(3, "TjdTFit", null), file);
        Await(() -> bin.exists() ? bin : null);
        LockSupport.parkNanos(200000000); // the download hands the file to the main looper just after writing it
        PlayedWatch.Idle();
        return ShadowDialog.getLatestDialog() instanceof VwDialogDial;
    }

    /** OK on the dialog in front. */
    public static Dialog Ok() {
        Dialog dialog = Await(ShadowDialog::getLatestDialog);
        dialog.findViewById(R.id.btn_dlg_ok).performClick();
        return dialog;
    }

    /** The wheel of the dialog in front dragged to its last row, and OK. */
    public static void PickLast() {
        View wheel = Await(ShadowDialog::getLatestDialog).findViewById(R.id.pv_dlg_first);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}})
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        Ok();
    }

    /** The watch is ready for the push whose size frame (this command) came. */
    public void Ready(String sizeCmd) {
        byte[] f = Frame(sizeCmd, -1);
        size = (f[3] & 0xFF) << 24 | (f[4] & 0xFF) << 16 | (f[5] & 0xFF) << 8 | (f[6] & 0xFF);
        taken.reset();
        watch.Says(sizeCmd, "01");
    }

    /** The watch takes up to n more chunks (all with -1); gives all it took. */
    public byte[] Take(String dataCmd, int n) {
        for (int i = 0; i != n && taken.size() < size; i++) {
            int chunk = taken.size() / 249;
            byte[] f = Frame(dataCmd, chunk);
            taken.write(f, 5, f.length - 6);
            watch.Says(dataCmd, String.format("%04X01", chunk));
        }
        return taken.toByteArray();
    }

    /** The frame of this command (and chunk, unless -1) once the app wrote it. */
    private byte[] Frame(String cmd, int chunk) {
        return Await(() -> {
            byte[] f = shadowOf(watch.Gatt()).getLatestWrittenBytes();
            return f != null && (f[2] & 0xFF) == Integer.parseInt(cmd, 16)
                    && (chunk < 0 || ((f[3] & 0xFF) << 8 | (f[4] & 0xFF)) == chunk) ? f : null;
        });
    }

    /** A dial server on this machine answering bin to every request; Constants point at it. */
    public static HttpServer Server(byte[] bin) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, bin.length);
            exchange.getResponseBody().write(bin);
            exchange.close();
        });
        server.start();
        Constants.EXTRANET = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Constants.USER_DIAL_PUSH = Constants.EXTRANET + "dial/push.html";
        return server;
    }

    /** The value once there (the main looper run meanwhile), within 5 s. */
    public static <T> T Await(Supplier<T> value) {
        for (int i = 0; i < 2500; i++) {
            PlayedWatch.Idle();
            T t = value.get();
            if (t != null)
                return t;
            LockSupport.parkNanos(2000000);
        }
        throw new AssertionError("nothing came");
    }
}
