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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
     * Runs the main looper, with its delayed work, while background calls come back: at least 30 rounds, and on
     * while a network or worker thread of the app is still running.
     */
    public static void settle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 30 || (quiet < 3 && i < 150); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            quiet = backgroundBusy() ? 0 : quiet + 1;
        }
    }

    private static boolean backgroundBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (thread.getState() == Thread.State.RUNNABLE && (name.startsWith("OkHttp") || name.startsWith("RxCached")
                    || name.startsWith("Retrofit-") || name.startsWith("AsyncTask") || name.startsWith("IntentService"))) {
                return true;
            }
        }
        return false;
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
