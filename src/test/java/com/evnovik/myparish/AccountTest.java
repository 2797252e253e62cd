/*
 * End-to-end account tests, each run from the dashboard against the shared test server. They cover
 * login, sign-up with a birthday and a gallery photo, password reset with an emailed code, editing
 * the profile in MyAccountActivity, and an expired token found at start-up. Each test acts through
 * the AccountSupport helpers and then checks three things: the AccountManager entry, the records
 * the server holds (server.user, server.upload, server.resetCodeFor) and the text on screen.
 * Emails carry a nanoTime suffix or come from newUser, so tests do not collide on the server,
 * which persists between them.
 */
package com.evnovik.myparish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.DatePickerDialog;

import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.core.Constants;
import com.evnovik.myparish.store.FileUploadStore;
import com.evnovik.myparish.ui.activity.CreateAccountActivity;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.LoginActivity;
import com.evnovik.myparish.ui.activity.MyAccountActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each from the dashboard against the stand-in server. */
public class AccountTest extends AccountSupport {

    @Test
    public void logInFromTheDashboardDrawer() throws Exception {
        ActivityController<DashboardActivity> dashboard = dashboard();
        click(dashboard.get(), R.id.login);
        LoginActivity login = opened(dashboard.get(), LoginActivity.class, 2).get();
        type(login, R.id.editText_email, "anna@example.com");
        type(login, R.id.editText_password, "password123");
        click(login, R.id.button_signIn);

        // The account and its token are stored before the login screen's result is handed back, so
        // they are checked first.
        Account account = AccountUtils.findNonDefaultAccount(accounts());
        assertEquals("anna@example.com", account.name);
        // The token is stored under the clientId token type with a "Bearer " prefix, ready to be
        // sent as an Authorization header.
        assertTrue(accounts().peekAuthToken(account, Constants.Auth.clientId).startsWith("Bearer "));
        returnTo(dashboard, login);
        assertEquals(dashboard.get().getString(R.string.signed_in_value), text(dashboard.get(), R.id.logged_in_status));
    }

    @Test
    public void createAnAccountWithAProfilePhoto() throws Exception {
        String email = "new" + System.nanoTime() + "@example.com";
        ActivityController<DashboardActivity> dashboard = dashboard();
        click(dashboard.get(), R.id.login);
        ActivityController<LoginActivity> login = opened(dashboard.get(), LoginActivity.class, 2);
        click(login.get(), R.id.button_tapHere);
        // -1 skips the request-code check for this screen.
        ActivityController<CreateAccountActivity> create = opened(login.get(), CreateAccountActivity.class, -1);
        type(create.get(), R.id.editText_name, "Clara Newman");
        type(create.get(), R.id.editText_email, email);
        type(create.get(), R.id.editText_password, "clara-secret");
        click(create.get(), R.id.textView_birthday);
        // DatePicker months start at zero, so (2000, 1, 20) is saved as "2000-02-20", as asserted
        // below.
        pickDate(2000, 1, 20);
        click(create.get(), R.id.layout_profilePicture);
        pickFromGallery(create);
        click(create.get(), R.id.button_signIn);

        returnTo(login, create.get());
        assertEquals(email, AccountUtils.findNonDefaultAccount(accounts()).name);
        // The photo is uploaded by a started service only after the account exists, so the service
        // is run once the sign-up has returned.
        runStartedService();
        JsonObject user = server.user(email);
        assertEquals("2000-02-20", user.get("birthday").getAsString());
        String url = user.get("profile_photo_url").getAsString();
        // The last path segment of profile_photo_url names the stored upload; a non-null result
        // means the JPEG bytes reached the server.
        assertNotNull(server.upload(url.substring(url.lastIndexOf('/') + 1)));

        // an upload the server refuses reaches the caller as a failure
        try {
            // A wrong signature must surface as an IOException; an empty temp file is enough
            // because the server refuses it before storing anything.
            new FileUploadStore().uploadFile(server.baseUrl() + "/uploads/photo.jpg?signature=wrong", File.createTempFile("photo", ".jpg"), "image/jpeg");
            fail("a refused upload passed as uploaded");
        } catch (IOException refused) {
            assertNull(server.upload("photo.jpg"));
        }
    }

    @Test
    public void resetThePasswordWithTheEmailedCode() throws Exception {
        String email = newUser("forgotten1");
        ActivityController<DashboardActivity> dashboard = dashboard();
        click(dashboard.get(), R.id.login);
        LoginActivity login = opened(dashboard.get(), LoginActivity.class, 2).get();
        type(login, R.id.editText_email, email);
        click(login, R.id.button_resetPassword);
        // The reset button first asks for confirmation, and the reset email is only requested
        // after it.
        confirm();
        assertEquals(login.getString(R.string.toast_password_reset_email_sent), ShadowToast.getTextOfLatestToast());

        // The emailed code is typed into the password field, and signing in with it switches the
        // screen into reset mode, shown by the action bar title.
        type(login, R.id.editText_password, server.resetCodeFor(email));
        click(login, R.id.button_signIn);
        assertEquals(login.getString(R.string.title_activity_password_reset), login.getSupportActionBar().getTitle());
        type(login, R.id.editText_password, "remembered2");
        // In reset mode this button submits the new password, which the screen then stores on the
        // account before finishing.
        click(login, R.id.button_signInWithProvider);

        assertTrue(login.isFinishing());
        assertEquals(email, AccountUtils.findNonDefaultAccount(accounts()).name);
        assertEquals("remembered2", accounts().getPassword(AccountUtils.findNonDefaultAccount(accounts())));
        // A used code is removed on the server, so it cannot be used a second time.
        assertNull(server.resetCodeFor(email));
    }

    @Test
    public void myAccountShowsTheProfileAndGroupsAndSavesEdits() throws Exception {
        String email = newUser("original1");
        String renamed = "renamed" + System.nanoTime() + "@example.com";
        ActivityController<DashboardActivity> dashboard = dashboard();
        signIn(dashboard, email, "original1");
        // The join request is sent with the signed-in account's token, so group 1 shows in that
        // user's group list below.
        post("groups/join_requests", accounts().peekAuthToken(AccountUtils.findNonDefaultAccount(accounts()), Constants.Auth.clientId),
                "{\"group_id\":1}");
        // When signed in, the same drawer control opens MyAccountActivity with request code 3
        // instead of LoginActivity with 2.
        click(dashboard.get(), R.id.login);
        ActivityController<MyAccountActivity> account = opened(dashboard.get(), MyAccountActivity.class, 3);
        assertEquals("New Member", text(account.get(), R.id.textView_name));
        assertEquals(email, text(account.get(), R.id.textView_email));
        assertTrue(AppLauncher.texts(account.get().findViewById(R.id.recyclerView_groupList)).contains("Young Adults"));

        click(account.get(), R.id.linearLayout_profileInfo);
        type(account.get(), R.id.userInformation_displayName, "Nora Member");
        type(account.get(), R.id.userInformation_emailAddress, renamed);
        type(account.get(), R.id.editText_password, "changed22");
        click(account.get(), R.id.textView_birthday);
        // With zero-based months, (1985, 6, 3) becomes "1985-07-03".
        pickDate(1985, 6, 3);
        click(account.get(), R.id.layout_profilePicture);
        pickFromGallery(account);
        click(account.get(), R.id.button_updateAccount);
        runStartedService();

        // Looking the user up under the new email shows that the address change reached the
        // server.
        JsonObject user = server.user(renamed);
        assertEquals("Nora Member", user.get("display_name").getAsString());
        assertEquals("1985-07-03", user.get("birthday").getAsString());
        assertTrue(user.has("profile_photo_url"));
        Account signedIn = AccountUtils.findNonDefaultAccount(accounts());
        assertEquals(renamed, signedIn.name);
        assertEquals("changed22", accounts().getPassword(signedIn));
        assertEquals("Nora Member", text(account.get(), R.id.textView_name));
    }

    @Test
    public void anExpiredSessionRemovesTheAccountAndOffersToSignInAgain() throws Exception {
        // The expired token is stored before the app starts, so the dashboard meets it during
        // start-up.
        Account account = new Account("anna@example.com", Constants.Auth.clientId);
        accounts().addAccountExplicitly(account, "password123", null);
        accounts().setUserData(account, "KEY_USER_ID", "1");
        accounts().setAuthToken(account, Constants.Auth.clientId, "Bearer expired-token");

        ActivityController<DashboardActivity> dashboard = dashboard();
        // The account is gone and the status shows the sign-in action, not signed in.
        assertNull(AccountUtils.findNonDefaultAccount(accounts()));
        assertEquals(dashboard.get().getString(R.string.sign_in_action), text(dashboard.get(), R.id.logged_in_status));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dashboard.get().getString(R.string.session_expired), shadowOf(dialog).getMessage().toString());
        // Confirming the session-expired dialog opens LoginActivity with request code 2.
        confirm();
        opened(dashboard.get(), LoginActivity.class, 2);
    }

    /**
     * Sets the latest dialog's date and presses OK; month is zero-based as in DatePicker, and the
     * cast fails if the latest dialog is not a DatePickerDialog.
     */
    static void pickDate(int year, int month, int day) throws Exception {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
    }
}
