/*
 * Starts the app under Robolectric as a phone's launcher would and captures what appears. The test
 * resolves the manifest's launcher activity, builds it through its full setup, then lets the main
 * looper run for about two seconds of wall time. It prints every shown non-empty text of the
 * window and of each showing dialog. It then renders them into one bitmap written as
 * target/start.png, with dialogs dimmed over the screen and centred. main runs the same test from
 * a plain main method through JUnitCore.
 */
package com.tormelin.mindiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the server's stand-in, the setting pointing at it, and the manifest's launcher activity
 * started as a phone's launcher starts it. Prints the texts on screen and writes target/start.png.
 * Run: mvn test -Dtest=Start (or its main under the test class path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabs.RealTabActivity.class, RealTabs.RealActivityGroup.class,
        RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class})
public class Start {

    // Prints each failure's stack trace, then ends the JVM with status 0 whatever the result;
    // System.exit also stops any threads still running.
    public static void main(String[] args) {
        for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void start() throws Exception {
        System.out.println("server: " + TestServer.get().base());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolves the launcher intent against the app's manifest; the chosen class name is then
        // set on the intent so it targets that activity explicitly.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) { // the clock moves as a phone's does (pictures arrive in timed batches)
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        System.out.println("== " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // Width and height each fall back to the display size when the decor has none yet; with
        // the xhdpi qualifier the 360dp width is 720 pixels.
        int width = decor.getRootView().getWidth() > 0 ? decor.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getHeight() > 0 ? decor.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(decor, canvas, width, height, true);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                View dialogDecor = dialog.getWindow().getDecorView();
                printTexts(dialogDecor);
                // Darkens everything drawn so far with half-transparent black before each dialog
                // is drawn on top.
                canvas.drawColor(0x88000000);
                draw(dialogDecor, canvas, width, height, false);
            }
        }
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("written: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so hidden views and everything under them are skipped
        // and only texts a user could see are printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Lays the view out (the whole screen, or wrapped and centred for a dialog) and draws it. */
    private static void draw(View view, Canvas canvas, int width, int height, boolean fill) {
        // EXACTLY makes the window fill the bitmap; AT_MOST lets a dialog wrap its content up to
        // the bitmap size.
        int mode = fill ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        // Centres the view: a 600-pixel-wide dialog on a 720-pixel bitmap shifts right by 60, and
        // a filled view shifts by 0.
        canvas.translate((width - view.getMeasuredWidth()) / 2f, (height - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }
}
