package com.evnovik.myparish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evnovik.myparish.ui.activity.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the screens of the start-up, parish and dashboard tests: launching, taps, dialog buttons, fragments and views. */
final class ScreenSupport {
    private ScreenSupport() {
    }

    /** As AppLauncher.follow, but hands back the controller of the screen the app settles on. */
    static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = null;
        Class<? extends Activity> type = SplashActivity.class;
        while (type != null) {
            controller = Robolectric.buildActivity(type, intent).setup();
            AppLauncher.settle();
            intent = shadowOf(controller.get()).getNextStartedActivity();
            type = intent == null || intent.getComponent() == null ? null
                    : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        return controller;
    }

    /** Starts the activity the intent names, as the system would, and lets it settle. */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        AppLauncher.settle();
        return controller;
    }

    /**
     * A settle for screens with a spinning progress bar, which Robolectric redraws on each of its 1 ms frames: it runs
     * the main looper while background calls come back, letting little simulated time pass.
     */
    static void settle() throws InterruptedException {
        AppLauncher.settle(Duration.ofMillis(4), 25);
    }

    static void click(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    static void click(Activity activity, int id) throws InterruptedException {
        click(activity.findViewById(id));
    }

    /** Presses a button of the dialog shown last (android.app or appcompat). */
    static void press(int which) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        click(button);
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** The views of the type under the root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
}
