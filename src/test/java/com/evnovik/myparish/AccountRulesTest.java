/*
 * Plays each account scenario through the real activities under Robolectric. Each test starts at
 * the dashboard and reaches the screen under test by clicks, with helpers and the test server
 * inherited from AccountSupport and dates answered through AccountTest.pickDate. Every test checks
 * both what the screen shows and what happened behind it: field errors, whether the activity is
 * finishing, the non-default account on the device, and the server's stored users and request log.
 */
package com.evnovik.myparish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.ui.activity.CreateAccountActivity;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.LoginActivity;
import com.evnovik.myparish.ui.activity.MyAccountActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules and error paths of signing in, signing up, editing, signing out and deleting. */
public class AccountRulesTest extends AccountSupport {

    @Test
    public void aWrongPasswordShowsTheInvalidLoginMessage() throws Exception {
        ActivityController<DashboardActivity> dashboard = dashboard();
        click(dashboard.get(), R.id.login);
        LoginActivity login = opened(dashboard.get(), LoginActivity.class, 2).get();
        type(login, R.id.editText_email, "anna@example.com");
        type(login, R.id.editText_password, "not-her-password");
        click(login, R.id.button_signIn);

        // A refused sign-in marks the email field rather than the password field, keeps the form
        // visible and the screen open, and stores no account on the device.
        assertEquals(login.getString(R.string.error_invalid_email), error(login, R.id.editText_email));
        assertTrue(login.findViewById(R.id.scrollView_form).isShown());
        assertFalse(login.isFinishing());
        assertNull(AccountUtils.findNonDefaultAccount(accounts()));
    }

    @Test
    public void signUpRefusesInvalidFieldsAndATakenEmail() throws Exception {
        ActivityController<DashboardActivity> dashboard = dashboard();
        click(dashboard.get(), R.id.login);
        LoginActivity login = opened(dashboard.get(), LoginActivity.class, 2).get();
        click(login, R.id.button_tapHere);
        CreateAccountActivity create = opened(login, CreateAccountActivity.class, -1).get();
        type(create, R.id.editText_email, "not-an-email");
        type(create, R.id.editText_password, "seven77");
        // A birthday exactly twelve years back gets an error in the first attempt, while one a
        // year earlier passes validation in the second.
        LocalDate twelve = LocalDate.now().minusYears(12);
        click(create, R.id.textView_birthday);
        // Months go to pickDate zero-based, hence the minus one.
        AccountTest.pickDate(twelve.getYear(), twelve.getMonthOfYear() - 1, twelve.getDayOfMonth());
        // Counted before submitting, so the equality below shows the invalid form sent no sign-up
        // request.
        long signUps = server.requestLog().stream().filter(r -> r.matches("POST .*/users")).count();
        click(create, R.id.button_signIn);
        // The name was never typed, so it is in error along with the three bad fields.
        for (int field : new int[]{R.id.editText_name, R.id.editText_email, R.id.editText_password, R.id.textView_birthday}) {
            assertNotNull(error(create, field));
        }
        assertEquals(signUps, server.requestLog().stream().filter(r -> r.matches("POST .*/users")).count());

        type(create, R.id.editText_name, "Second Anna");
        // This email already has an account, so this attempt gets past validation and is refused
        // by the server.
        type(create, R.id.editText_email, "anna@example.com");
        type(create, R.id.editText_password, "eight888");
        click(create, R.id.textView_birthday);
        AccountTest.pickDate(twelve.getYear() - 1, twelve.getMonthOfYear() - 1, twelve.getDayOfMonth());
        click(create, R.id.button_signIn);
        assertEquals(create.getString(R.string.error_email_exists), error(create, R.id.editText_email));
        assertFalse(create.isFinishing());
        // One more POST than before: the second attempt did reach the server.
        assertEquals(signUps + 1, server.requestLog().stream().filter(r -> r.matches("POST .*/users")).count());

        // a birthday whose midnight the clock change skips (Sao Paulo, 8 October 2000) is taken
        String before = ((TextView) create.findViewById(R.id.textView_birthday)).getText().toString();
        DateTimeZone zone = DateTimeZone.getDefault();
        // The Joda default zone is global to the test process, so it is restored in finally even
        // if picking fails.
        DateTimeZone.setDefault(DateTimeZone.forID("America/Sao_Paulo"));
        try {
            click(create, R.id.textView_birthday);
            AccountTest.pickDate(2000, 9, 8);
        } finally {
            DateTimeZone.setDefault(zone);
        }
        // Changed text shows the picked day replaced the earlier birthday.
        assertNotEquals(before, ((TextView) create.findViewById(R.id.textView_birthday)).getText().toString());
    }

    @Test
    public void aCameraPhotoIsReadFromTheFileTheCameraWrote() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers a camera activity so the capture intent resolves and is offered first in the
        // chooser, as the lines below expect.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<DashboardActivity> dashboard = dashboard();
        click(dashboard.get(), R.id.login);
        LoginActivity login = opened(dashboard.get(), LoginActivity.class, 2).get();
        click(login, R.id.button_tapHere);
        CreateAccountActivity create = opened(login, CreateAccountActivity.class, -1).get();
        click(create, R.id.layout_profilePicture);

        Intent chooser = shadowOf(create).getNextStartedActivityForResult().intent;
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // EXTRA_OUTPUT names the file the app expects the camera to fill.
        File output = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Plays the camera: writes a 64x48 JPEG to that file, then returns RESULT_OK with no data,
        // so the picture can only come from the file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", output);
        shadowOf(create).receiveResult(chooser, Activity.RESULT_OK, null);
        AppLauncher.settle();
        assertNotNull(((ImageView) create.findViewById(R.id.imageView_profilePicture)).getDrawable());
        assertTrue(output.length() > 0);
    }

    @Test
    public void signOutEndsTheSessionAndDeletingNeedsConfirming() throws Exception {
        String email = newUser("leaving1");
        ActivityController<DashboardActivity> dashboard = dashboard();
        signIn(dashboard, email, "leaving1");
        click(dashboard.get(), R.id.login);
        MyAccountActivity account = opened(dashboard.get(), MyAccountActivity.class, 3).get();
        click(account, R.id.linearLayout_signOut);
        // Signing out removes the device account at once, before the screen is left.
        assertNull(AccountUtils.findNonDefaultAccount(accounts()));
        assertEquals(101, shadowOf(account).getResultCode());
        returnTo(dashboard, account);
        assertEquals(dashboard.get().getString(R.string.sign_in_action), text(dashboard.get(), R.id.logged_in_status));

        // Signing in again with the same password shows that signing out left the server user in
        // place.
        signIn(dashboard, email, "leaving1");
        click(dashboard.get(), R.id.login);
        account = opened(dashboard.get(), MyAccountActivity.class, 3).get();
        click(account, R.id.button_deleteUser);
        // The delete button alone removes nothing; only confirming the dialog deletes the server
        // user, drops the device account and closes the screen.
        assertNotNull(server.user(email));
        confirm();
        assertNull(server.user(email));
        assertNull(AccountUtils.findNonDefaultAccount(accounts()));
        assertTrue(account.isFinishing());
    }

    @Test
    public void editingToATakenEmailIsRefused() throws Exception {
        String email = newUser("keeping1");
        ActivityController<DashboardActivity> dashboard = dashboard();
        signIn(dashboard, email, "keeping1");
        click(dashboard.get(), R.id.login);
        MyAccountActivity account = opened(dashboard.get(), MyAccountActivity.class, 3).get();
        click(account, R.id.linearLayout_profileInfo);
        // An email taken by another existing user.
        type(account, R.id.userInformation_emailAddress, "tom@example.com");
        click(account, R.id.button_updateAccount);

        assertEquals(account.getString(R.string.error_email_exists), error(account, R.id.userInformation_emailAddress));
        // The device account is named by its email, so the unchanged name shows the refused edit
        // was not applied locally.
        assertEquals(email, AccountUtils.findNonDefaultAccount(accounts()).name);
        assertNotNull(server.user(email));
    }
}
