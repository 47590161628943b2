package com.alimm.Maigc.Android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.system.OsConstants;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowOs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The program's start, the host's part only: builds the intent that the launcher sends, or, given -Durl=..., the
 * one that a link sends, resolved through the manifest's intent filters; drives the activity to resumed (following
 * an activity that hands on to another and finishes); prints the texts that the screen shows and writes a PNG of it
 * under the build's target folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println(show(launch(System.getProperty("url")).get(), "start"));
    }

    /** Runs the main looper until the condition holds, for work that a page hands to other threads; fails after 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The launcher's intent when url is null or empty, else the link's. */
    public static Intent intent(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = url == null || url.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.setPackage(app.getPackageName());
    }

    public static ActivityController<? extends Activity> launch(String url) {
        return launch(intent(url));
    }

    /** Starts the activity that the manifest maps the intent to, and runs the main thread until it is idle. */
    public static ActivityController<? extends Activity> launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // the device's processor count, which Robolectric leaves at -1
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, Runtime.getRuntime().availableProcessors());
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("No activity of the manifest serves " + intent);
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        if (controller.get().isFinishing()) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return launch(next);
            }
        }
        return controller;
    }

    /** The texts that the activity and its dialogs show, one a line, and a PNG of the screen named name.png. */
    public static String show(Activity activity, String name) throws Exception {
        StringBuilder texts = new StringBuilder("activity: ").append(activity.getClass().getName()).append('\n');
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                collect(decor, texts);
                canvas.save();
                canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
                decor.draw(canvas);
                canvas.restore();
            }
        }
        // the build's target folder: test_config.properties lies in its test-classes/com/android/tools
        File dir = new File(Start.class.getClassLoader().getResource("com/android/tools/test_config.properties").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts.append("screen: ").append(png).toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            texts.append("web page: ").append(((WebView) view).getUrl()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
