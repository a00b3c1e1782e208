package com.qualevik.app.FitHere.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.qualevik.app.FitHere.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Replacement for the share SDK: shares a PNG picture of the given views, stacked top to bottom,
 * through the system share sheet (ACTION_SEND). The picture is written to the cache dir and
 * handed out through the app's FileProvider (manifest, xml/share_paths).
 */
public class MobShare {

    private static final String TAG = "MobShare";

    /**
     * The system share sheet needs no set-up.
     */
    public static void init(Context context) {
    }

    /**
     * Shares a picture of the whole screen.
     */
    public static void showShare(Activity activity) {
        showShare(activity, activity.getWindow().getDecorView());
    }

    public static void showShare(Activity activity, View... views) {
        Bitmap picture = drawViews(views);
        if (picture == null) {
            Log.w(TAG, "nothing on screen to share");
            return;
        }
        try {
            File dir = new File(activity.getCacheDir(), "share");
            dir.mkdirs();
            File file = new File(dir, "share.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.strId_share)));
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "share picture not written", e);
        }
    }

    /**
     * One picture of the views that are laid out, each below the one before, on white.
     */
    private static Bitmap drawViews(View... views) {
        int width = 0;
        int height = 0;
        for (View view : views) {
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                width = Math.max(width, view.getWidth());
                height += view.getHeight();
            }
        }
        if (width == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View view : views) {
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                view.draw(canvas);
                canvas.translate(0, view.getHeight());
            }
        }
        return bitmap;
    }
}
