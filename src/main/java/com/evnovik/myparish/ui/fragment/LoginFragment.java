/*
 * Runs the login screen: it shows the selected church, reads an email and password, checks them
 * and passes them to the hosting LoginActivity, which does the actual sign-in. Account creation
 * opens CreateAccountActivity with request code 1. Its result refills the form and, on success,
 * signs in straight away. Password reset asks for confirmation in a dialog, then calls the
 * injected AuthenticationStore and reports the outcome in a toast. Two flags hold state across
 * calls: a one-shot request to open account creation when the view is built, and whether the
 * password is shown in plain text.
 */
package com.evnovik.myparish.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.store.AuthenticationStore;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.ui.UIUtils;
import com.evnovik.myparish.ui.activity.CreateAccountActivity;
import com.evnovik.myparish.ui.activity.LoginActivity;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;
import com.evnovik.myparish.util.Strings;

import java.io.File;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class LoginFragment extends Fragment {

	/**
	 * Assigned by the app component inside onCreateView, so it is null before the view is created;
	 * only the password reset path uses it.
	 */
	@Inject
	AuthenticationStore authenticationStore;

	/**
	 * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which clears the
	 * bound view fields and click listeners.
	 */
	private Unbinder unbinder;
	@BindView(R.id.textView_connectWith) TextView textView_connectWith;
	@BindView(R.id.textView_churchName) TextView textView_churchName;
	@BindView(R.id.editText_email) EditText editText_email;
	@BindView(R.id.editText_password) EditText editText_password;
	@BindView(R.id.imageView_showHidePassword) ImageView imageView_showHidePassword;

	/**
	 * Takes effect only if set before onCreateView runs; it is cleared there, so a later rebuild
	 * of the view does not open account creation again.
	 */
	private boolean openCreateAccountInitially = false;
	/**
	 * Flipped at the end of each toggleShowingPassword call; false matches the masked state the
	 * field starts in.
	 */
	private boolean showPassword = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the request code used in openCreateAccount. The fields are refilled from the
		// returned extras before the result code is checked, so they are updated whether or not
		// account creation succeeded.
		if (requestCode == 1) {
			editText_email.setText(data.getStringExtra("EXTRA_EMAIL"));
			editText_password.setText(data.getStringExtra("EXTRA_PASSWORD"));


			// Only RESULT_OK signs in automatically. Any profile photo file is handed to
			// LoginActivity before attemptLogin runs.
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("EXTRA_PROFILE_PHOTO_FILE")) {
					File photoFile = (File) data.getSerializableExtra("EXTRA_PROFILE_PHOTO_FILE");
					((LoginActivity) getActivity()).setProfilePhotoFile(photoFile);
				}
				attemptLogin();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		// Binding must come first, because every later line in this method reads the bound views.
		unbinder = ButterKnife.bind(this, view);
		App.instance.getAppComponent().injectLoginFragment(this);

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.myparish);
		Church selectedChurch = ChurchStore.getInstance().getSelectedChurch();
		textView_connectWith.setVisibility(View.VISIBLE);
		textView_churchName.setText(selectedChurch.getName());

		// Pressing Done on the keyboard submits like the sign-in button. Returning true consumes
		// that action; other actions return false and keep their default handling.
		editText_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int id, KeyEvent event) {
				if (id == EditorInfo.IME_ACTION_DONE) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});

		// The flag is cleared before the screen opens, so the request is used only once.
		if (openCreateAccountInitially) {
			openCreateAccountInitially = false;
			openCreateAccount();
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onResume() {
		super.onResume();
		new FirebaseAnalyticsModule(getActivity()).logScreenView(getClass(), "Login");
	}

	@OnClick(R.id.button_tapHere)
	void openCreateAccount() {
		Intent intent = new Intent(getActivity(), CreateAccountActivity.class);
		intent.putExtra("EXTRA_EMAIL", editText_email.getText().toString());
		intent.putExtra("EXTRA_PASSWORD", editText_password.getText().toString());
		startActivityForResult(intent, 1);
	}

	public void attemptLogin() {
		UIUtils.hideKeyboard(getActivity());
		editText_email.setError(null);
		editText_password.setError(null);

		// Trimming to null makes an email of only spaces count as empty. The password is not
		// trimmed, so spaces are kept and a password of only spaces passes this check.
		String email = Strings.trimToNull(editText_email.getText().toString());
		String password = editText_password.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Both fields are checked so both errors can show at once. The email check runs second, so
		// when both are empty focusView ends on the email field.
		if (TextUtils.isEmpty(password)) {
			editText_password.setError(getString(R.string.error_required_field));
			focusView = editText_password;
			cancel = true;
		}
		if (TextUtils.isEmpty(email)) {
			editText_email.setError(getString(R.string.error_not_azb_email));
			focusView = editText_email;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			// Login happens only inside LoginActivity; under any other host a valid form does
			// nothing. The progress indicator is shown before login is called.
			if (getActivity() instanceof LoginActivity) {
				((LoginActivity) getActivity()).showProgress(true);
				((LoginActivity) getActivity()).login(email, password);
			}
		}
	}

	@OnClick(R.id.button_resetPassword)
	void resetPasswordClicked() {
		// The raw text, with no trimming, must pass AccountUtils.isValidEmail before the dialog
		// appears.
		final String email = editText_email.getText().toString();
		if (!AccountUtils.isValidEmail(email)) {
			editText_email.setError(getString(R.string.error_not_azb_email));
			editText_email.requestFocus();
			return;
		}

		final ConfirmationDialogFragment confirmationDialogFragment = new ConfirmationDialogFragment();
		confirmationDialogFragment.setTitle(getString(R.string.dialog_title_resetPassword));
		confirmationDialogFragment.setMessage(getString(R.string.dialog_message_resetPassword, email));
		confirmationDialogFragment.setPositiveButtonText(getString(R.string.dialog_button_resetPassword));
		confirmationDialogFragment.setNegativeButtonText(getString(R.string.dialog_button_doNotReset));
		confirmationDialogFragment.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
			@Override
			public void onPositiveClicked() {
				// The email is read again at confirm time, so the request uses whatever the field
				// holds then, not the value shown in the dialog message.
				String email = editText_email.getText().toString();
				authenticationStore.requestPasswordReset2(email, new Callback<ResponseBody>() {
					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						Timber.e(t, "Password reset request failed!");
						Toast.makeText(getActivity(), R.string.toast_failed_to_reset_password, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						// Only status 200 counts as success; any other code, including other 2xx
						// codes, shows the failure toast.
						if (response.code() == 200) {
							Toast.makeText(getActivity(), R.string.toast_password_reset_email_sent, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), R.string.toast_failed_to_reset_password, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			@Override public void onNegativeClicked() {}
			@Override public void onNeutralClicked() {}
		});
		confirmationDialogFragment.show(getActivity().getSupportFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
	}

	/**
	 * Public hook for showing the invalid-email message, which is a different string from the
	 * empty-field error set in attemptLogin.
	 */
	public void showEmailError() {
		editText_email.setError(getString(R.string.error_invalid_email));
		editText_email.requestFocus();
	}

	public void setOpenCreateAccountInitially(boolean openCreateAccountInitially) {
		this.openCreateAccountInitially = openCreateAccountInitially;
	}

	@OnClick(R.id.button_signIn)
	void signInClicked() {
		attemptLogin();
	}

	@OnClick(R.id.imageView_showHidePassword)
	void toggleShowingPassword() {
		// The selection is saved here and set again after the transformation method changes, so
		// the cursor stays where the user left it. The icon always shows the action the next tap
		// will take.
		int selectionStart = editText_password.getSelectionStart();
		int selectionEnd = editText_password.getSelectionEnd();
		if (showPassword) {
			// Hide password
			editText_password.setTransformationMethod(new PasswordTransformationMethod());
			imageView_showHidePassword.setImageResource(R.drawable.ic_visibility_black_24dp);
			imageView_showHidePassword.setContentDescription(getString(R.string.content_desc_show_password));
		} else {
			// Show password
			editText_password.setTransformationMethod(null);
			imageView_showHidePassword.setImageResource(R.drawable.ic_visibility_off_black_24dp);
			imageView_showHidePassword.setContentDescription(getString(R.string.content_desc_hide_password));
		}
		editText_password.setSelection(selectionStart, selectionEnd);
		showPassword = !showPassword;
	}
}
