/*
 * Helpers for the account tests that drive the app's screens the way Android would. They start the
 * app from SplashActivity into a DashboardActivity, pass start-for-result requests between
 * activities and post accounts straight to the test server. Every step that sets off app work ends
 * with AppLauncher.settle(), so the next check sees what the app has finished. A result request is
 * only peeked when a screen opens (opened) and is only consumed when its result is delivered
 * (returnTo, pickFromGallery), so each request has to be answered exactly once and in order.
 */
package com.evnovik.myparish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import android.net.Uri;

import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.LoginActivity;
import com.evnovik.myparish.ui.activity.SplashActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the account tests: the dashboard under a controller, screens started for a result, a fresh server account. */
abstract class AccountSupport extends AppTestCase {

    /** Starts the app from SplashActivity with church 1 selected; returns the dashboard it opens. */
    static ActivityController<DashboardActivity> dashboard() throws Exception {
        selectChurch(1);
        // getNextStartedActivity takes the intent the splash screen sent, so the dashboard is
        // built from exactly that intent rather than a new one.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AppLauncher.settle();
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        AppLauncher.settle();
        return dashboard;
    }

    /** The activity `from` started for a result (checked: its type and request code), created and resumed. */
    static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type, int requestCode) throws Exception {
        // Peeking leaves the request queued on `from`, because returnTo and pickFromGallery later
        // consume it to deliver the result.
        IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // A negative requestCode skips this check; the account test passes -1 when opening
        // CreateAccountActivity.
        if (requestCode >= 0) assertEquals(requestCode, started.requestCode);
        ActivityController<T> controller = Robolectric.buildActivity(type, started.intent).setup();
        AppLauncher.settle();
        return controller;
    }

    /** Hands the finished activity's result back to the one that started it, which then resumes. */
    static void returnTo(ActivityController<? extends Activity> caller, Activity finished) throws Exception {
        // A result only exists once the finished activity has called finish(), so the test fails
        // here rather than delivering an empty result.
        assertEquals(true, finished.isFinishing());
        // The caller is paused, then given the result, then resumed, which is the order in which
        // Android calls onActivityResult before onResume.
        caller.pause();
        IntentForResult started = shadowOf(caller.get()).getNextStartedActivityForResult();
        shadowOf(caller.get()).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        caller.resume();
        AppLauncher.settle();
    }

    /**
     * Sets the text without key events, so the id must belong to a TextView or a subclass such as
     * EditText, or the cast throws.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        AppLauncher.settle();
    }

    /**
     * Presses OK on the most recent AlertDialog; if no dialog has been shown, getLatestAlertDialog
     * gives null and this throws.
     */
    static void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives null when the field has no error set, so tests can assertNull on a valid field.
     */
    static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static AccountManager accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication());
    }

    /** A new account on the server, made as the app's sign-up does (POST users); returns its email. */
    static String newUser(String password) throws Exception {
        // The nanoTime suffix gives each call a new address, because one server instance serves
        // every test in the run.
        String email = "user" + System.nanoTime() + "@example.com";
        // The fixed display name "New Member" is what the my-account test later expects to see on
        // screen.
        post("users", null, "{\"display_name\":\"New Member\",\"email_address\":\"" + email + "\",\"password\":\""
                + password + "\",\"birthday\":\"1990-04-15\"}");
        return email;
    }

    static void post(String path, String authorization, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.url("https://backend.example/") + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        if (authorization != null) http.setRequestProperty("Authorization", authorization);
        // try-with-resources closes the body before the response code is read on the next step.
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // A 4xx or 5xx status is returned as a code rather than thrown, so this assertion is what
        // fails the test.
        assertEquals(true, http.getResponseCode() < 300);
    }

    /** Signs in through the drawer's login screen and returns to the dashboard. */
    static void signIn(ActivityController<DashboardActivity> dashboard, String email, String password) throws Exception {
        click(dashboard.get(), R.id.login);
        LoginActivity login = opened(dashboard.get(), LoginActivity.class, 2).get();
        type(login, R.id.editText_email, email);
        type(login, R.id.editText_password, password);
        click(login, R.id.button_signIn);
        returnTo(dashboard, login);
    }

    /** Answers the camera/gallery chooser the activity started with a JPEG picked from the gallery. */
    static void pickFromGallery(ActivityController<? extends Activity> caller) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The image is a real 64×48 JPEG encoded by ImageIO, so the app decodes actual image
        // bytes.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The supplier builds a new stream on each call, so the app can open the URI more than
        // once.
        shadowOf(caller.get().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // This consumes the chooser request, so a second call needs a second chooser start.
        IntentForResult chooser = shadowOf(caller.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(caller.get()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AppLauncher.settle();
    }

    /** Runs the service the app last started, as the system would, and waits for its work. */
    static void runStartedService() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service class is fixed whatever component the intent names; startCommand(0, 1)
        // passes no flags and start id 1.
        Robolectric.buildService(UserProfilePhotoUploadIntentService.class, intent).create().startCommand(0, 1);
        AppLauncher.settle();
    }
}
