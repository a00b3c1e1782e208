package com.qualevik.app.FitHere;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the app as Android does, from the manifest's launcher intent
 * with the manifest's Application, or the activity named by -Dstart.activity. It runs the main
 * looper with its delayed posts, follows each activity a screen starts, and writes a PNG of the
 * screen it reaches and the texts it shows into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // the app's services bind as on a device (Robolectric's own default answers a bind with null)
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        String named = System.getProperty("start.activity", "");
        Intent intent;
        if (!named.isEmpty()) {
            intent = new Intent().setClassName(app, named.startsWith(".") ? app.getPackageName() + named : named);
            assertNotNull(named + " is not an activity of the manifest",
                    app.getPackageManager().resolveActivity(intent, 0));
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("the manifest has no launcher activity yet: name one with -Dstart.activity=", intent);
        }
        Activity activity = launch(intent);
        for (int hops = 0; hops < 8; hops++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        List<String> texts = new ArrayList<>();
        write(activity.getWindow().getDecorView(), name, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("-- dialog --");
            write(dialog.getWindow().getDecorView(), name + "-dialog", texts);
        }
        try (PrintWriter out = new PrintWriter(new File("target/screens/" + name + ".txt"), "UTF-8")) {
            for (String text : texts) {
                out.println(text);
            }
        }
        System.out.println("Screen reached: " + activity.getClass().getName());
        System.out.println(String.join("\n", texts));
    }

    private static Activity launch(Intent intent) throws Exception {
        String className = intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(className + " is not in the build yet (pom.xml's not-yet-built list)", e);
        }
        System.out.println("Starting " + className);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void write(View root, String name, List<String> texts) throws Exception {
        assertTrue(name + " has no size", root.getWidth() > 0 && root.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        collect(root, texts);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
