/*
 * Shows one new-password field and, on submit, sends the stored email, reset token and typed
 * password through AuthenticationStore, then signs the user in through LoginActivity when the
 * server answers 200. setResetEmailAndToken must be called before submit, because the request uses
 * whatever those two fields hold, and both start as null. onCreateView binds the views and then
 * injects the store, so both are in place before any click or keyboard action can reach
 * signInClicked. The host is cast to AppCompatActivity in onCreateView and to LoginActivity when
 * submitting, so it must be a LoginActivity.
 */
package com.evnovik.myparish.ui.fragment;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.store.AuthenticationStore;
import com.evnovik.myparish.ui.activity.LoginActivity;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PasswordResetFragment extends Fragment {

  @Inject AuthenticationStore authenticationStore;
  @BindView(R.id.editText_password) EditText editText_password;
  @BindView(R.id.imageView_showHidePassword) ImageView imageView_showHidePassword;
  /**
   * Must stay in step with the field's transformation method, since toggleShowingPassword picks
   * its branch from this flag and flips it after each change.
   */
  private boolean passwordVisible = false;
  private Unbinder unbinder;
  /**
   * Both values come only from setResetEmailAndToken and are sent unchanged with the new password.
   */
  private String resetToken = null;
  private String resetEmail = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_password_reset, container, false);

    // Binding has to run before the editor listener below is attached, because it is what fills
    // editText_password.
    unbinder = ButterKnife.bind(this, view);

    App.instance.getAppComponent().injectPasswordResetFragment(this);

    AppCompatActivity activity = (AppCompatActivity) getActivity();
    activity.getSupportActionBar().setTitle(R.string.title_activity_password_reset);

    // The keyboard's Done action submits exactly like the button. Returning true marks the action
    // as handled, and any other action returns false so default handling goes on.
    editText_password.setOnEditorActionListener(new EditText.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          signInClicked();
          return true;
        }

        return false;
      }
    });

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the bound views and click listeners when the view is torn down, because the fragment
    // instance can outlive its view.
    unbinder.unbind();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume, so coming back to this screen logs another screen view.
    FirebaseAnalyticsModule fam = new FirebaseAnalyticsModule(getActivity());
    fam.logScreenView(getClass(), "Reset Password");
  }

  public void setResetEmailAndToken(String email, String resetToken) {
    this.resetEmail = email;
    this.resetToken = resetToken;
  }

  @OnClick(R.id.button_signInWithProvider)
  void signInClicked() {
    // An invalid password shows an error on the field, moves focus there and sends nothing; only a
    // valid one reaches the request below.
    String password = editText_password.getText().toString();

    if (!AccountUtils.isValidPassword(password)) {
      if (!AccountUtils.isValidPassword(password)) {
        editText_password.setError(getString(R.string.error_invalid_password, 8));
      }

      editText_password.requestFocus();
    } else {
      ((LoginActivity) getActivity()).showProgress(true);

      // The progress indicator is shown before the asynchronous call. Each failure path below
      // hides it again, while success hands over to LoginActivity.login with the same email and
      // the typed password.
      authenticationStore.changePassword2(resetEmail, resetToken, password, new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          // Only an exact 200 counts as success; any other code, even another 2xx such as 204,
          // takes the error branch.
          if (response.code() == 200) {
            // If the fragment was detached before the answer came back, getActivity() returns null
            // and fails instanceof, so no UI work is attempted.
            if (getActivity() instanceof LoginActivity) {
              FirebaseAnalyticsModule fam = new FirebaseAnalyticsModule(getActivity());
              fam.logItemSelected("user_login", "User Login", "Password Reset", "Prayer Request", null);
              ((LoginActivity) getActivity()).login(resetEmail, password);
            }
          } else {
            Timber.e("Unable to reset password!");
            if (getActivity() instanceof LoginActivity) {
              ((LoginActivity) getActivity()).showProgress(false);
              Toast.makeText(getActivity(), getString(R.string.error_reset_password), Toast.LENGTH_LONG).show();
            }
          }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
          Timber.d(t, "Unable to reset password!");
          if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).showProgress(false);
            Toast.makeText(getActivity(), getString(R.string.error_reset_password), Toast.LENGTH_LONG).show();
          }
        }
      });
    }
  }

  @OnClick(R.id.imageView_showHidePassword)
  void toggleShowingPassword() {
    // The selection is saved because swapping the transformation method can move the cursor; it is
    // put back after the swap.
    int startSelection=editText_password.getSelectionStart();
    int endSelection=editText_password.getSelectionEnd();

    // When the text is visible it is masked again and the icon offers "show"; when hidden, a null
    // transformation shows plain text and the icon offers "hide".
    if (passwordVisible) {
      editText_password.setTransformationMethod(new PasswordTransformationMethod());
      imageView_showHidePassword.setImageResource(R.drawable.ic_eye_black_24dp);
      imageView_showHidePassword.setContentDescription(getString(R.string.desc_show_password));
    } else {
      editText_password.setTransformationMethod(null);
      imageView_showHidePassword.setImageResource(R.drawable.ic_eye_off_black_24dp);
      imageView_showHidePassword.setContentDescription(getString(R.string.desc_hide_password));
    }

    editText_password.setSelection(startSelection, endSelection);

    // Flipped last, so the branch above reads the state from before this change.
    passwordVisible = !passwordVisible;
  }
}
