/*
 * Runs the sign-up screen: the user enters name, email, password and birthday and may take a
 * profile photo with the camera. attemptCreateAccount validates the input before sending a User
 * through UserStore. The callback maps the HTTP status to field errors or toasts. On 201 it
 * returns the email, the password and, when a photo was taken, a cropped JPEG file to the caller
 * with RESULT_OK. Back, toolbar up and the "already have an account" link all return the typed
 * email and password with RESULT_CANCELED, so the caller can prefill its own form.
 */
package com.evnovik.myparish.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.http.Status;
import com.evnovik.myparish.model.User;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.ui.UIUtils;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.evnovik.myparish.util.BitmapUtils;
import com.evnovik.myparish.util.CameraUtils;
import com.evnovik.myparish.util.DateUtils;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;
import com.evnovik.myparish.util.Strings;
import com.evnovik.myparish.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * This activity handles the UI and logic for the new account creation screen.
 *
 */
public class CreateAccountActivity extends BaseActivity {
  /**
   * Camera output target, created in onCreate under the app's external pictures directory. It is
   * used both as the camera's destination and as the source for the returned photo.
   */
  private File profilePictureTempFile;
  /**
   * Set only after a captured photo was decoded and shown; it decides whether a photo file is
   * returned after account creation.
   */
  private boolean profilePictureChanged = false;
  /**
   * Holds this activity so the anonymous Retrofit callback can build the analytics module.
   */
  private Context activityContext;
  /**
   * Start of the picked day in the default time zone; it stays null until the date picker is used,
   * and null fails validation.
   */
  private DateTime birthday;
  /**
   * ISO date string sent to the API, kept in step with birthday by the date picker listener.
   */
  String birthdayApiString;
  @Inject UserStore userStore;
  @BindView(R.id.scrollView_form) View scrollView_form;
  @BindView(R.id.editText_name) EditText editText_name;
  @BindView(R.id.editText_email) EditText editText_email;
  @BindView(R.id.editText_password) EditText editText_password;
  @BindView(R.id.imageView_showHidePassword) ImageView imageView_showHidePassword;
  @BindView(R.id.textView_birthday) TextView textView_birthday;
  @BindView(R.id.layout_creatingAccount) ViewGroup layout_creatingAccount;
  @BindView(R.id.imageView_background) ImageView imageView_background;
  @BindView(R.id.imageView_profilePicture) ImageView imageView_profilePicture;
  @BindView(R.id.toolbar) Toolbar toolbar;
  /**
   * Tracks whether the password is shown in plain text; flipped after each toggle.
   */
  private boolean passwordVisible = false;
  /**
   * Measured size of the profile image view, cached on the first camera result and used as the
   * decode target; null means not measured yet.
   */
  private Integer profilePictureWidth;
  private Integer profilePictureHeight;

  public void attemptCreateAccount() {
    UIUtils.hideKeyboard(this);
    editText_name.setError(null);
    editText_email.setError(null);
    editText_password.setError(null);
    textView_birthday.setError(null);

    final String name = Strings.trimToNull(editText_name.getText().toString());
    final String email = Strings.trimToNull(editText_email.getText().toString());
    final String password = editText_password.getText().toString();

    boolean cancel = false;
    View focusView = null;

    // Password validation
    if (!AccountUtils.isValidPassword(password)) {
      focusView = editText_password;
      cancel = true;

      if (!AccountUtils.isValidPassword(password)) {
        // The 8 is only a format argument for the message text; the rule itself is whatever
        // AccountUtils.isValidPassword checks.
        editText_password.setError(getString(R.string.create_account_invalid_password, 8));
      }
    }

    // Email validation
    if (!AccountUtils.isValidEmail(email)) {
      editText_email.setError(getString(R.string.create_account_invalid_email));
      focusView = editText_email;
      cancel = true;
    }

    // Name validation
    if (TextUtils.isEmpty(name)) {
      editText_name.setError(getString(R.string.create_account_name_required));
      focusView = editText_name;
      cancel = true;
    }

    // Birthday validation
    if (birthday == null) {
      textView_birthday.setError(getString(R.string.create_account_birthday_required));
      focusView = textView_birthday;
      cancel = true;
    } else {
      // The user must be at least 13 years old
      final DateTime now = DateTime.now();
      // The cutoff is today's midnight moved back 13 years. If today is 10 June, a birthday on 11
      // June thirteen years ago is after the cutoff and is rejected, while 10 June itself passes.
      final DateTime earliestAcceptableBirthday = now.withTimeAtStartOfDay().withYear(now.getYear() - 13);

      if (birthday.isAfter(earliestAcceptableBirthday)) {
        textView_birthday.setError(getString(R.string.create_account_underage, 13));
        focusView = textView_birthday;
        cancel = true;
      }
    }

    if (cancel) {
      // There was an error; don't send the request and focus the field with an error.
      focusView.requestFocus();
    } else {
      // Show the progress UI and send the create account request.
      showProgress(true);

      // birthdayApiString is set here because birthday validation passed, and the date picker sets
      // both fields together.
      final User user = new User(name, email, password, birthdayApiString);
      userStore.createUser(user, new Callback<User>() {
        @Override
        public void onResponse(final Call<User> call, final Response<User> response) {
          // Progress is hidden first on every response so the form is usable again whatever the
          // outcome.
          showProgress(false);

          String errorMessage = null;
          final int code = response.code();

          // Only 201 is treated as success; every other code leads to an inline error or a toast.
          if (code == 201) {
            final User createdUser = response.body();
            Timber.i("User #%d created successfully!", createdUser.getId());

            final FirebaseAnalyticsModule firebaseAnalyticsModule = new FirebaseAnalyticsModule(activityContext);
            firebaseAnalyticsModule.logItemSelected("account_creation", "Account Creation", "User created an account",
                null, null);

            final Intent resultIntent = new Intent();
            // The email is returned as typed, untrimmed, so the caller can reuse exactly what the
            // user entered.
            resultIntent.putExtra("EXTRA_EMAIL", editText_email.getText().toString());
            resultIntent.putExtra("EXTRA_PASSWORD", editText_password.getText().toString());

            if (profilePictureChanged) {
              // Return the profile picture in the result intent

              final File destFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "profile_picture.jpg");

              try {
                // The temporary photo is downsampled toward 640 by 640, cropped to a square,
                // written as JPEG at quality 50 to profile_picture.jpg, and then its bitmap is
                // freed.
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(profilePictureTempFile, 640, 640);
                bitmap = BitmapUtils.cropToSquare(bitmap);
                BitmapUtils.saveAsJpeg(bitmap, 50, destFile);
                bitmap.recycle();

                resultIntent.putExtra("EXTRA_PROFILE_PHOTO_FILE", destFile);
              } catch (final IOException e) {
                // On a write failure the user is told, but the account still counts as created and
                // the result carries no photo extra.
                Timber.e(e, "couldn't write profile photo file");
                Toast.makeText(CreateAccountActivity.this, R.string.create_account_photo_save_failed, Toast.LENGTH_LONG).show();
              }
            }

            setResult(RESULT_OK, resultIntent);
            finish();
          } else if (code == 409) {
            // A 409 is shown inline on the email field with no toast, because errorMessage stays
            // null.
            editText_email.setError(getString(R.string.create_account_email_exists));
            editText_email.requestFocus();
          } else if (code == 429) {
            errorMessage = getString(R.string.create_account_too_many_attempts);
          } else if (Status.isClientError(code)) {
            errorMessage = getString(R.string.create_account_server_error);
          } else {
            errorMessage = getString(R.string.create_account_failed);
          }

          // Success and 409 leave errorMessage null, so only the remaining codes produce a toast.
          if (errorMessage != null) {
            Toast.makeText(CreateAccountActivity.this, errorMessage, Toast.LENGTH_LONG).show();
          }
        }

        @Override
        public void onFailure(final Call<User> call, final Throwable t) {
          // Network failures never reach onResponse, so progress must be hidden here as well.
          showProgress(false);
          Timber.w("Network error: %s", t.getMessage());
          final String errorMessage = getString(R.string.create_account_network_error);
          Toast.makeText(CreateAccountActivity.this, errorMessage, Toast.LENGTH_LONG).show();
        }
      });
    }
  }

  /**
   * Shows the progress UI and hides the create account form.
   */
  public void showProgress(final boolean show) {
    // Visibility is set at once and again when each fade ends, so each view finishes in the state
    // matching show.
    final int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

    scrollView_form.setVisibility(show ? View.GONE : View.VISIBLE);
    scrollView_form.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(final Animator animation) {
            scrollView_form.setVisibility(show ? View.GONE : View.VISIBLE);
          }
        });

    layout_creatingAccount.setVisibility(show ? View.VISIBLE : View.GONE);
    layout_creatingAccount.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(final Animator animation) {
            layout_creatingAccount.setVisibility(show ? View.VISIBLE : View.GONE);
          }
        });
  }

  @OnClick(R.id.textView_alreadyHaveAccount)
  void alreadyHaveAccountClicked() {
    // Cancelling still returns the typed email and password so the calling screen can keep them.
    final Intent resultIntent = new Intent();
    resultIntent.putExtra("EXTRA_EMAIL", editText_email.getText().toString());
    resultIntent.putExtra("EXTRA_PASSWORD", editText_password.getText().toString());
    setResult(RESULT_CANCELED, resultIntent);
    finish();
  }

  @OnClick(R.id.textView_birthday)
  void birthdayClicked() {
    UIUtils.hideKeyboard(this);

    // The picker opens on the chosen birthday if there is one, otherwise on today.
    final DateTime calendar = birthday != null
        ? birthday
        : DateTime.now();

    final DatePickerDialog dialog = new DatePickerDialog(this,
        new DatePickerDialog.OnDateSetListener() {
          // DatePicker months are 0-based and Joda months 1-based, hence the +1 here and the -1
          // when opening: picking March arrives as 2 and is stored as month 3.
          @Override
          public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
            // Update birthday field
            birthday = new LocalDate(year, month + 1, dayOfMonth).toDateTimeAtStartOfDay();

            // Update UI
            final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            // The visible text uses the device's short locale format while the API gets the ISO
            // form. Clearing the error removes any earlier "required" or underage message.
            textView_birthday.setText(dateFormat.format(birthday.toDate()));
            textView_birthday.setError(null);

            // Update string to send to API
            birthdayApiString = DateUtils.formatIsoDate(birthday.toDate());
          }
        }, calendar.getYear(), calendar.getMonthOfYear() - 1, calendar.getDayOfMonth());

    dialog.show();
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 10000 is the request code passed to CameraUtils in profilePictureClicked; cancelled captures
    // and other requests are ignored.
    if (requestCode == 10000 && resultCode == RESULT_OK) {
      if (profilePictureWidth == null || profilePictureHeight == null) {
        // measure(0, 0) uses unspecified specs and gives the view's natural size, which is cached
        // and reused as the decode bounds for later photos.
        imageView_profilePicture.measure(0, 0);
        profilePictureWidth = imageView_profilePicture.getMeasuredWidth();
        profilePictureHeight = imageView_profilePicture.getMeasuredHeight();
      }

      // A null file means the capture could not be saved; the earlier picture and the changed flag
      // stay as they were.
      final File file = CameraUtils.saveCapturedImage(this, data, profilePictureTempFile);
      if (file == null) {
        Toast.makeText(this, R.string.error_unable_to_get_photo, Toast.LENGTH_LONG).show();
        return;
      }

      final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(file, profilePictureWidth, profilePictureHeight);
      imageView_profilePicture.setImageBitmap(bitmap);
      profilePictureChanged = true;
    }
  }

  @Override
  public void onBackPressed() {
    // Back is handled like the cancel link, so every exit carries the typed credentials.
    final Intent resultIntent = new Intent();
    resultIntent.putExtra("EXTRA_EMAIL", editText_email.getText().toString());
    resultIntent.putExtra("EXTRA_PASSWORD", editText_password.getText().toString());
    setResult(RESULT_CANCELED, resultIntent);
    finish();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    activityContext = this;
    // The layout is set before ButterKnife.bind, which needs the inflated views. The injection
    // that follows adds userStore, since BaseActivity's fields were already set in
    // attachBaseContext.
    setContentView(R.layout.create_account_activity);

    // Dependency injection
    App.instance.getAppComponent().injectCreateAccountActivity(this);

    // Bind views
    ButterKnife.bind(this);

    // Configure action bar
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.title_activity_create_account);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The toolbar's up arrow goes through onBackPressed so it returns the same cancelled result.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CreateAccountActivity.this.onBackPressed();
      }
    });

    // The background image follows whichever church ChurchStore currently has selected.
    ViewUtils.loadChurchBackground(ChurchStore.getInstance().getSelectedChurch(), imageView_background);

    editText_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(final TextView textView, final int id, final KeyEvent keyEvent) {
        // The keyboard's Next action on the password field jumps straight to the birthday picker;
        // other actions keep the default handling.
        if (id == EditorInfo.IME_ACTION_NEXT) {
          textView_birthday.requestFocus();
          UIUtils.hideKeyboard(CreateAccountActivity.this);
          birthdayClicked();
          return true;
        }
        return false;
      }
    });

    // Prefills from extras the calling screen may pass; a missing extra gives null, which leaves
    // the field empty.
    editText_email.setText(getIntent().getStringExtra("EXTRA_EMAIL"));
    editText_password.setText(getIntent().getStringExtra("EXTRA_PASSWORD"));

    // The same path is used every time, so a new capture overwrites the previous temporary photo.
    profilePictureTempFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "profile_picture_temp.jpg");
  }

  @Override
  protected void onResume() {
    super.onResume();
    final FirebaseAnalyticsModule firebaseAnalyticsModule = new FirebaseAnalyticsModule(this);
    firebaseAnalyticsModule.logScreenView(getClass(), "Create Account");
  }

  @OnClick(R.id.layout_profilePicture)
  void profilePictureClicked() {
    // The request code here must match the one checked in onActivityResult.
    CameraUtils.startCameraForResult(this, getString(R.string.create_account_photo_caption), profilePictureTempFile, 10000);
  }

  @OnClick(R.id.button_signIn)
  void signInClicked() {
    // This button runs account creation, not a login.
    attemptCreateAccount();
  }

  @OnClick(R.id.imageView_showHidePassword)
  void toggleShowingPassword() {
    // Changing the transformation method can move the cursor, so the selection is saved and
    // restored around it.
    int selStart = editText_password.getSelectionStart();
    int selEnd = editText_password.getSelectionEnd();

    // When the password is visible, masking is restored and the icon offers "show"; when it is
    // hidden, masking is removed and the icon offers "hide".
    if (passwordVisible) {
      editText_password.setTransformationMethod(new PasswordTransformationMethod());
      imageView_showHidePassword.setImageResource(R.drawable.ic_password_show);
      imageView_showHidePassword.setContentDescription(getString(R.string.show_password));
    } else {
      editText_password.setTransformationMethod(null);
      imageView_showHidePassword.setImageResource(R.drawable.ic_password_hide);
      imageView_showHidePassword.setContentDescription(getString(R.string.hide_password));
    }

    editText_password.setSelection(selStart, selEnd);

    passwordVisible = !passwordVisible;
  }

  @OnClick(R.id.textView_viewPrivacyPolicy)
  void viewPrivacyPolicyClicked() {
    Utils.openUriString(this, "https://app.example/privacy-policy");
  }
}
