/*
 * Lets the user edit their name, email, birthday, password and profile photo, and sends the change
 * to the server. setUser is expected before onCreateView: populateFields fills the form only when
 * a user is set, and updateUserInfo reads that user's id and email. A camera result is decoded
 * into the preview and marks the photo as changed. updateUserInfo checks the form and calls the
 * user store asynchronously. On a 201 reply it saves the cropped photo, logs in again if the email
 * or password changed, starts the photo upload service and goes back. showProgress swaps the form
 * for a progress layout while the request runs.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.UserProfilePhotoUploadIntentService;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.http.Status;
import com.evnovik.myparish.model.AuthenticationToken;
import com.evnovik.myparish.model.User;
import com.evnovik.myparish.store.AuthenticationStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.ui.UIUtils;
import com.evnovik.myparish.ui.activity.MyAccountActivity;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.evnovik.myparish.util.BitmapUtils;
import com.evnovik.myparish.util.CameraUtils;
import com.evnovik.myparish.util.DateUtils;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;
import com.evnovik.myparish.util.Strings;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.base.AbstractInstant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * The fields bound below are cleared by the unbinder in onDestroyView, so code that may run after
 * the view is destroyed must not rely on them.
 */
public class EditAccountFragment extends Fragment {
  // UI references
  @BindView(R.id.imageView_profilePicture)
  ImageView imageView_profilePicture;

  @BindView(R.id.textView_profilePhotoCaption)
  TextView textView_profilePhotoCaption;

  @BindView(R.id.userInformation_displayName)
  EditText editText_name;

  @BindView(R.id.userInformation_emailAddress)
  EditText editText_email;

  @BindView(R.id.textView_birthday)
  TextView textView_birthday;

  @BindView(R.id.editText_password)
  EditText editText_password;

  @BindView(R.id.imageView_showHidePassword)
  ImageView imageView_showHidePassword;

  @BindView(R.id.scrollView_form)
  View scrollView_form;

  @BindView(R.id.layout_updatingAccount)
  ViewGroup layout_updatingAccount;

  @Inject
  UserStore userStore;

  @Inject
  AccountManager accountManager;

  @Inject
  AuthenticationStore authenticationStore;

  @Inject
  Retrofit retrofit;

  private Unbinder unbinder;
  /**
   * Birthday being edited. It comes from setUser or from the date picker, and updateUserInfo
   * requires it to be set.
   */
  private DateTime birthday;
  private boolean passwordVisible = false;

  /**
   * tempPhotoFile receives the camera capture; photoFile holds the square JPEG that is previewed
   * and uploaded. Both keep fixed names, so each capture reuses the same paths.
   */
  private File tempPhotoFile, photoFile;
  /**
   * Target size for decoding the preview. It is measured from the image view on the first camera
   * result and reused after that.
   */
  private Integer photoWidth, photoHeight;
  /**
   * Short date format in the device locale, used for both the stored birthday and a picked
   * birthday.
   */
  private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

  /**
   * Set only after a camera capture is decoded. On a successful update it tells the code to
   * rebuild photoFile from tempPhotoFile.
   */
  private boolean photoChanged = false;
  private User user;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_edit_account, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Fills the four @Inject fields. They are only used later, when the update button is pressed.
    App.instance
        .getAppComponent()
        .injectEditAccountFragment(this);

    // Make sure errors are hidden
    editText_name.setError(null);
    editText_email.setError(null);
    editText_password.setError(null);
    textView_birthday.setError(null);
    // Pressing Next on the password field moves to the birthday and opens the date picker. Any
    // other action returns false, so the default handling runs.
    editText_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          textView_birthday.requestFocus();
          UIUtils.hideKeyboard(getActivity());
          birthdayClicked();
          return true;
        }
        return false;
      }
    });

    tempPhotoFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "profile_picture_temp.jpg");
    photoFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "profile_picture.jpg");

    // The host must be an AppCompatActivity with a support action bar, because the cast and
    // setTitle both depend on it.
    ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
    ab.setTitle(R.string.account_change_button);

    populateFields();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding sets the bound views to null, which is why the animation listeners in showProgress
    // check for null.
    unbinder.unbind();
  }

  // clear password on resume
  @Override
  public void onResume() {
    super.onResume();
    // The password field is emptied every time the screen comes back to the foreground, so no
    // typed password is left behind.
    editText_password.setText(null);

    new FirebaseAnalyticsModule(getActivity()).logScreenView(getClass(), "Edit Account");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A result can arrive after the fragment has been detached, when getActivity and the views can
    // no longer be used.
    if (!isAdded()) {
      return;
    }

    // 10000 matches the request code that profilePictureClicked passes to startCameraForResult.
    if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
      if (photoWidth == null || photoHeight == null) {
        // Measuring with UNSPECIFIED gives the view's natural size without waiting for layout.
        // That size becomes the sampling target for the decode.
        imageView_profilePicture.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        photoWidth = imageView_profilePicture.getMeasuredWidth();
        photoHeight = imageView_profilePicture.getMeasuredHeight();
      }
      File path = CameraUtils.saveCapturedImage(getActivity(), data, tempPhotoFile);
      // If no file comes back, a toast is shown and photoChanged stays false, so the update path
      // leaves the old photo alone.
      if (path == null) {
        Toast.makeText(getActivity(), R.string.error_unable_to_get_photo, Toast.LENGTH_LONG).show();
        return;
      }
      final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, photoWidth, photoHeight);

      // Set the bitmap on the view's message queue
      imageView_profilePicture.post(new Runnable() {
        @Override
        public void run() {
          imageView_profilePicture.setImageBitmap(bitmap);
        }
      });
      photoChanged = true;
    }
  }

  private void populateFields() {
    if (user != null) {
      editText_name.setText(user.getDisplayName());
      editText_email.setText(user.getEmailAddress());

      if (user.getBirthday() != null) {
        // Expects "year-month-day" numbers, e.g. "1990-05-17" gives May 17 1990 at the start of the local day.
        // Missing parts or non-numbers throw.
        String[] birthdayParts = user.getBirthday().split("-");
        DateTime userBirthday = new LocalDate(Integer.parseInt(birthdayParts[0]), Integer.parseInt(birthdayParts[1]), Integer.parseInt(birthdayParts[2])).toDateTimeAtStartOfDay();
        textView_birthday.setText(dateFormat.format(userBirthday.toDate()));
      }

      // If a photoFile is still on disk from an earlier edit, it is shown in place of the server
      // URL.
      if (photoFile.exists()) {
        ViewUtils.loadProfilePhoto(imageView_profilePicture, -1, photoFile);
      } else {
        ViewUtils.loadProfilePhotoUrl(imageView_profilePicture, -1, user.getProfilePhotoUrl());
      }

      // The caption switches to the change-photo text only when the user already has a photo URL.
      if (user.getProfilePhotoUrl() != null) {
        textView_profilePhotoCaption.setText(getString(R.string.add_photo_caption_change_photo));
      }
    }
  }


  @OnClick(R.id.layout_profilePicture)
  void profilePictureClicked() {
    CameraUtils.startCameraForResult(this, getString(R.string.account_photo_caption), tempPhotoFile, 10000);
  }

  @OnClick(R.id.textView_birthday)
  @SuppressWarnings("unused")
  void birthdayClicked() {
    UIUtils.hideKeyboard(getActivity());

    // The picker opens at today unless a birthday has already been set.
    DateTime initialDate = DateTime.now();
    if (birthday != null) {
      initialDate = birthday;
    }
    // Joda months run 1 to 12 and DatePicker months run 0 to 11. The initial month therefore has 1
    // subtracted, and onDateSet adds 1 back: picker month 4 becomes May.
    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog
      .THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        birthday = new LocalDate(year, month + 1, dayOfMonth).toDateTimeAtStartOfDay();
        textView_birthday.setText(dateFormat.format(birthday.toDate()));
        textView_birthday.setError(null);
      }
    }, initialDate.getYear(), initialDate.getMonthOfYear() - 1, initialDate.getDayOfMonth());

    datePickerDialog.show();
  }

  @OnClick(R.id.imageView_showHidePassword)
  @SuppressWarnings("unused")
  void toggleShowingPassword() {
    // Store the current selection so that we can restore it later
    int selectionStart = editText_password.getSelectionStart();
    int selectionEnd = editText_password.getSelectionEnd();

    if (passwordVisible) {
      // Hide password
      editText_password.setTransformationMethod(new PasswordTransformationMethod());
      imageView_showHidePassword.setImageResource(R.drawable.ic_show_password);
      imageView_showHidePassword.setContentDescription(getString(R.string.action_show_password_description));
    } else {
      // Show password
      editText_password.setTransformationMethod(null);
      imageView_showHidePassword.setImageResource(R.drawable.ic_hide_password);
      imageView_showHidePassword.setContentDescription(getString(R.string.action_hide_password_description));
    }

    // Restore selection
    editText_password.setSelection(selectionStart, selectionEnd);
    // The flag is flipped last, so the branch above acts on the state before the click.
    passwordVisible = !passwordVisible;
  }

  @OnClick(R.id.button_updateAccount)
  public void updateUserInfo() {
    // Hide the keyboard
    UIUtils.hideKeyboard(getActivity());

    // Reset errors.
    editText_name.setError(null);
    editText_email.setError(null);
    editText_password.setError(null);
    textView_birthday.setError(null);

    // Store values at the time of the update attempt.
    String name = Strings.trimToNull(editText_name.getText().toString());
    String email = Strings.trimToNull(editText_email.getText().toString());
    String currentPassword = null;
    // The stored account password is used to tell whether the typed password is new. It is also
    // the password for logging in again when only the email changed.
    Account account = AccountUtils.findNonDefaultAccount(accountManager);
    if (account != null) {
      currentPassword = accountManager.getPassword(account);
    }
    String password = null;

    // An empty password field means "keep the current password"; password then stays null and is
    // never checked.
    if (!TextUtils.isEmpty(editText_password.getText().toString())) {
      password = editText_password.getText().toString();
    }

    // Each failing check overwrites focusView, so the last one to fail gets focus, in the order
    // birthday, name, email, password. Example: with a bad email and an empty name, the name field
    // is focused.
    boolean cancel = false;
    View focusView = null;

    // Check for a valid password
    if (password != null && !AccountUtils.isValidPassword(password)) {
      // 8 is filled into the message as the minimum length.
      editText_password.setError(getString(R.string.error_short_password, 8));
      focusView = editText_password;
      cancel = true;
    }

    // Check for a valid email address
    if (!AccountUtils.isValidEmail(email)) {
      editText_email.setError(getString(R.string.error_invalid_email));
      focusView = editText_email;
      cancel = true;
    }

    // Check for a valid name
    if (TextUtils.isEmpty(name)) {
      editText_name.setError(getString(R.string.error_field_required));
      focusView = editText_name;
      cancel = true;
    }

    // Check for a valid birthday
    if (birthday == null) {
      textView_birthday.setError(getString(R.string.error_invalid_birthday));
      focusView = textView_birthday;
      cancel = true;
    } else {
      // Age limit of 13: the cutoff is today's midnight with the year moved back 13. Someone born
      // on today's date 13 years ago passes, and someone born one day later is rejected.
      DateTime maxYear = DateTime.now();
      AbstractInstant minBirthdayMidnight = maxYear
        .withTimeAtStartOfDay()
        .withYear(maxYear.getYear() - 13);
      if (birthday.isAfter(minBirthdayMidnight)) {
        textView_birthday.setError(getString(R.string.error_underage, 13));
        focusView = textView_birthday;
        cancel = true;
      }
    }

    if (cancel) {
      // There was an error; don't attempt the update and focus a
      // form field with an error.
      focusView.requestFocus();
    } else {
      // Show a progress spinner, and kick off a background task to
      // perform the profile update.
      showProgress(true);

      // A new password was set, we need to update it on the device too
      final boolean newPassword = password != null && !password.equals(currentPassword);
      final boolean emailChanged = !email.equals(user.getEmailAddress());
      // The birthday is sent as an ISO date string built by DateUtils.
      final String birthdayFormatted = DateUtils.formatIsoDate(birthday.toDate());
      final User editedUser;
      final String passwordToUse = password;
      final String finalCurrentPassword = currentPassword;

      if (newPassword) {
        editedUser = new User(name, email, passwordToUse, birthdayFormatted);
      } else {
        // Leave the password out of the update
        editedUser = new User(name, email, null, birthdayFormatted);
      }

      // The callbacks run after the request completes and work with getActivity and the bound
      // views.
      userStore.editUserAsync(user.getId(), editedUser, new Callback<User>() {
        @Override
        public void onResponse(Call<User> call, Response<User> response) {
          Timber.i("Profile updated successfully!");
          String errorText = null;
          // Only 201 counts as success. Any other 2xx code falls through to the generic error
          // message.
          if (response.code() == HttpURLConnection.HTTP_CREATED) {
            if (getActivity() instanceof MyAccountActivity) {
              ((MyAccountActivity) getActivity()).setUser(response.body());
            }

            // The photo is processed only after the server accepts the profile. A rejected update
            // leaves photoFile as it was.
            if (photoChanged) {
              try {
                // Resize image to 640px wide, crop to square, and save as JPEG
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(tempPhotoFile, 640, 640);
                bitmap = BitmapUtils.cropToSquare(bitmap);
                // Saved at JPEG quality 50.
                BitmapUtils.saveAsJpeg(bitmap, 50, photoFile);
                bitmap.recycle();
              } catch (IOException e) {
                Timber.e(e, "couldn't write profile photo file");
                Toast.makeText(getActivity(), R.string.error_unable_to_get_photo, Toast.LENGTH_LONG).show();
              }
            }

            // The login uses the new password if there is one, and otherwise the password stored
            // on the device.
            String loginPassword = newPassword ? passwordToUse : finalCurrentPassword;

            // A changed email or password runs AccountUtils.login again before finishing; when
            // neither changed, the code finishes straight away.
            if (emailChanged || newPassword) {
              AccountUtils.login(getActivity(), email, loginPassword, authenticationStore, accountManager, userStore, retrofit, new AccountUtils.LoginCallback() {
                @Override
                public void onUnauthorized() {

                }

                @Override
                public void onForbidden() {

                }

                @Override
                public void onError(String message) {
                  // If the login fails, the progress layout is hidden and the screen stays open.
                  Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                  showProgress(false);
                }

                @Override
                public void onSuccess(AuthenticationToken token) {
                  // The upload is started and progress hidden before the screen is popped with
                  // onBackPressed.
                  uploadPhotoAndFinish();
                  editText_password.setText(null);
                  getActivity().onBackPressed();
                }
              });
            } else {
              uploadPhotoAndFinish();
              editText_password.setText(null);
              getActivity().onBackPressed();
            }
          } else if (response.code() == HttpURLConnection.HTTP_CONFLICT) {
            showProgress(false);
            editText_email.setError(getString(R.string.error_email_exists));
            editText_email.requestFocus();
          } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // No message on unauthorized
            showProgress(false);
          } else if (response.code() == 429) {
            // 429 gets its own message.
            errorText = getString(R.string.error_upload_254);
          } else if (Status.isServerError(response.code())) {
            errorText = getString(R.string.error_upload_500);
          } else {
            errorText = getString(R.string.error_unable_to_update_profile);
          }

          // Only the last three branches set errorText. The 409 and 401 branches hide progress
          // themselves.
          if (errorText != null) {
            showProgress(false);
            Toast.makeText(getActivity(), errorText, Toast.LENGTH_LONG).show();
          }
        }

        @Override
        public void onFailure(Call<User> call, Throwable t) {
          // Called when no HTTP response arrived; the form is shown again with a network error.
          showProgress(false);
          Timber.w("Network error: %s", t.getMessage());
          String message = getString(R.string.error_network);
          Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
      });
    }
  }

  private void uploadPhotoAndFinish() {
    // Finally, upload the profile photo (if it hasn't been deleted)
    if (photoFile.exists()) {
      // Gives the new photo file to the hosting MyAccountActivity, if that is the host.
      if (getActivity() instanceof MyAccountActivity) {
        ((MyAccountActivity) getActivity()).setProfilePhotoFile(photoFile);
      }
      // The upload service gets the user id, the file, its MIME type and a flag to delete the file
      // after uploading.
      Intent intent = new Intent(getActivity(), UserProfilePhotoUploadIntentService.class);
      intent.putExtra("EXTRA_USER_ID", user.getId());
      intent.putExtra("EXTRA_FILE", photoFile);
      intent.putExtra("EXTRA_MIME_TYPE", "image/jpeg");
      intent.putExtra("EXTRA_DELETE_FILE_AFTER_UPLOAD", true);
      getActivity().startService(intent);
    }
    // The success toast appears whether or not a photo was uploaded.
    Toast.makeText(getActivity(), getString(R.string.success_account_updated), Toast.LENGTH_LONG).show();
    showProgress(false);
  }

  public void showProgress(final boolean show) {
    // Fade out the form and fade in the progress spinner, or the reverse.
    int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

    // Visibility is set right away and again when the fade ends, so the final state holds even if
    // the animation is cut short.
    scrollView_form.setVisibility(show ? View.GONE : View.VISIBLE);
    scrollView_form.animate().setDuration(shortAnimTime).alpha(
      show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // The view may already be unbound
        if (scrollView_form != null) {
          scrollView_form.setVisibility(show ? View.GONE : View.VISIBLE);
        }
      }
    });

    // This mirrors the form: the progress layout is visible exactly when the form is hidden.
    layout_updatingAccount.setVisibility(show ? View.VISIBLE : View.GONE);
    layout_updatingAccount.animate().setDuration(shortAnimTime).alpha(
      show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (layout_updatingAccount != null) {
          layout_updatingAccount.setVisibility(show ? View.VISIBLE : View.GONE);
        }
      }
    });
  }

  public void setUser(User user) {
    this.user = user;
    // Joda parses the birthday string here; a null birthday gives the current time instead of
    // null.
    this.birthday = new DateTime(user.getBirthday());
  }
}
