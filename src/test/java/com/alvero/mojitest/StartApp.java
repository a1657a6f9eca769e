/*
 * Drives the app's start under Robolectric with native graphics. The class setup takes the shared
 * backend and seeds one config entry. The single test then launches the launcher activity and
 * keeps launching whatever each activity starts until one starts nothing, and dumps that last
 * screen. launch drains the main looper after setting an activity up, so work posted during
 * creation has run before the next started intent is read. print walks the view tree depth first,
 * skipping hidden subtrees, and shot renders a view into a bitmap saved as PNG.
 */
package com.alvero.mojitest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The app's start: `mvn -q test -Dtest=StartApp`. Starts the backend stand-in, points the
 * mojitest.server setting at it, launches the manifest's launcher activity, follows it to the home
 * screen, prints the texts shown and writes target/screens/home.png (and privacy.png, the
 * first-start dialog).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The one server from SharedBackend, kept so the class setup can seed its store before the
     * test runs.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // TestMyApplication calls the same getter, so both get the single server started on first
        // use.
        server = SharedBackend.get();
        // The recommend banner's switch, fetched by the home screen for the next start.
        server.store().setConfig("recommend_switches", new JSONObject().put("rate_app", true));
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the manifest's launcher activity, so the walk
        // begins exactly where a real start would.
        Activity activity = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent next;
        // getNextStartedActivity takes the next intent off the activity's started queue, so the
        // loop stops at the first screen that starts nothing (for example splash, then main, then
        // stop).
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("-> " + next.getComponent().getClassName());
            activity = launch(next);
        }
        System.out.println("Screen " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView());
        File dir = new File("target/screens");
        dir.mkdirs();
        shot(activity.getWindow().getDecorView(), new File(dir, "home.png"));
        // getLatestDialog is null when no dialog was ever made, and a dismissed dialog is skipped
        // by the isShowing check, so privacy.png is written only while the dialog is up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
            shot(dialog.getWindow().getDecorView(), new File(dir, "privacy.png"));
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // asSubclass throws if the named class is not an Activity, failing the test rather than
        // building the wrong type.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup takes the activity through create, start and resume, and idling then runs what
        // those posted, such as a splash's start of the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(View view) {
        // INVISIBLE and GONE views are both skipped together with all their children, so only
        // texts a user could see get printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static void shot(View view, File file) throws Exception {
        // createBitmap rejects a zero width or height, so a view that was never laid out yields a
        // 1x1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
