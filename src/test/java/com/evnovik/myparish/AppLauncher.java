package com.evnovik.myparish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovik.myparish.ui.activity.SplashActivity;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/**
 * The start command (README): does the host's part. It starts the stand-in server (unless myparish.server already
 * points at one), launches SplashActivity as Android would, follows the app to the screen it settles on, prints that
 * screen's name and texts and saves a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        if (System.getProperty("myparish.server") == null) {
            System.setProperty("myparish.server", StandInServer.start(0, Paths.get("stubs/server/sample-data.json")).baseUrl());
        }
        Activity screen = follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /** Starts SplashActivity with the intent and follows each activity it starts until none starts another. */
    public static Activity follow(Intent intent) throws Exception {
        Class<? extends Activity> type = SplashActivity.class;
        Activity activity = null;
        while (type != null) {
            activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            intent = shadowOf(activity).getNextStartedActivity();
            type = intent == null || intent.getComponent() == null ? null
                    : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        return activity;
    }

    /**
     * Runs the main looper, with its delayed work, until what the app asked for has arrived: at least 30 rounds of
     * 200 ms, then on until no worker thread (the app's, its libraries' or the stand-in server's) has a task in hand
     * and no looper has a message due, for a quarter of a second together, within a minute.
     */
    public static void settle() throws InterruptedException {
        settle(Duration.ofMillis(200), 30);
    }

    /** As settle(), in rounds of the given simulated time (screens that redraw a spinning progress bar want short ones). */
    public static void settle(Duration step, int rounds) throws InterruptedException {
        long start = System.nanoTime();
        long quietSince = start;
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
            String busy = busy();
            if (busy != null && System.nanoTime() - start > 60_000_000_000L) {
                System.err.println("settle: still busy after a minute: " + busy);
                return;
            } else if (busy != null) {
                quietSince = System.nanoTime();
            } else if (i >= rounds && System.nanoTime() - quietSince >= 250_000_000L) {
                return;
            }
        }
    }

    /**
     * The work in hand, or null: a message due on the main looper or one that a background looper has not taken yet, or
     * a task that a pool's worker runs. A worker waiting for its next task has ThreadPoolExecutor.getTask on its stack;
     * OkHttp's connection pool cleaner and Glide's reference queue reader are tasks that wait as long as the app runs.
     */
    private static String busy() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            try {
                if (looper.getThread().isAlive() && !shadowOf(looper).isIdle()) {
                    return looper.getThread().getName();
                }
            } catch (NullPointerException starting) { // a looper still being built on its thread has no control service yet
                return looper.getThread().getName();
            }
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String type = frame.getClassName();
                if (type.startsWith("okhttp3.ConnectionPool") || type.startsWith("com.bumptech.glide.load.engine.ActiveResources")
                        || type.equals("java.util.concurrent.ThreadPoolExecutor") && frame.getMethodName().equals("getTask")) {
                    break;
                }
                if (type.equals("java.util.concurrent.ThreadPoolExecutor") && frame.getMethodName().equals("runWorker")) {
                    return thread.getKey().getName();
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
