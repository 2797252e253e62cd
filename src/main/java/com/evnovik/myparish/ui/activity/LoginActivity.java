/*
 * Hosts the sign-in flow as an account authenticator screen. onCreate injects the services, binds
 * the views, makes the toolbar arrow act as back, and places LoginFragment in the fragment
 * container, opening account creation first when the intent asks for it. login passes the
 * credentials to AccountUtils.login and reacts through its callback. An unauthorized response
 * flags the email, a forbidden one switches to PasswordResetFragment, errors show a toast, and
 * success returns the account result, optionally uploads a pending profile photo and favorites the
 * church, submits the current church, and finishes. showProgress switches between the form and the
 * signing-in layout.
 */
package com.evnovik.myparish.ui.activity;

import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.UserProfilePhotoUploadIntentService;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.core.Constants;
import com.evnovik.myparish.model.AuthenticationToken;
import com.evnovik.myparish.model.CurrentChurch;
import com.evnovik.myparish.model.FavoriteChurch;
import com.evnovik.myparish.model.GSONDTO;
import com.evnovik.myparish.store.AuthenticationStore;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.ui.fragment.LoginFragment;
import com.evnovik.myparish.ui.fragment.PasswordResetFragment;
import com.evnovik.myparish.ui.view.ViewUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

import timber.log.Timber;

public class LoginActivity extends AppCompatAccountAuthenticatorActivity {

	//@formatter:off
	// Services
	@Inject UserStore userStore;
	/**
	 * eventBus2 and preferenceStore2 are injected along with the other services. preferenceStore2
	 * supplies the device id and records whether the current church was submitted.
	 */
	@Inject EventBus eventBus2;
	@Inject PreferenceStore preferenceStore2;
	@Inject AuthenticationStore authenticationStore;
	@Inject AccountManager accountManager;
	@Inject Retrofit retrofit;

	// View Binding
	@BindView(R.id.imageView_background) ImageView imageView_background;
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.scrollView_form) View scrollView_form;
	@BindView(R.id.layout_signingIn) ViewGroup layout_signingIn;
	//@formatter:on

	//fragments
	private LoginFragment loginFragment = new LoginFragment();
	private PasswordResetFragment passwordResetFragment = new PasswordResetFragment();

	/**
	 * Set through setProfilePhotoFile. If it is non-null when login succeeds, the file is sent for
	 * upload and marked for deletion after the upload.
	 */
	private File profilePhotoFile;

	/**
	 * Show the login fragment, opening account creation first if requested by the intent.
	 */
	private void showInitialFragment() {
		//account creation is opened first if the EXTRA_CREATE_ACCOUNT extra is present
		if (getIntent().getBooleanExtra("EXTRA_CREATE_ACCOUNT", false)) {
			// Removing the extra means a later read of this same Intent object no longer asks for
			// account creation.
			getIntent().removeExtra("EXTRA_CREATE_ACCOUNT");
			loginFragment.setOpenCreateAccountInitially(true);
		}

		// replace keeps a single fragment in the container. Since no back stack entry is added,
		// back leaves the activity instead of undoing the swap.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, loginFragment).commit();
	}

	private void showPasswordResetFragment() {
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, passwordResetFragment).commit();
	}

	/**
	 * Perform the login.
	 *
	 * @param email    the email to use for login
	 * @param password the password to use for login
	 */
	public void login(final String email, final String password) {
		// Uses the injected stores, account manager and Retrofit, so login only works after
		// onCreate has run the injection.
		AccountUtils.login(this, email, password,
				authenticationStore, accountManager, userStore, retrofit,
				new AccountUtils.LoginCallback() {
					@Override
					public void onUnauthorized() {
						// All four callback outcomes start with showProgress(false), which brings
						// the form back before reacting.
						showProgress(false);
						loginFragment.showEmailError();
					}

					@Override
					public void onForbidden() {
						Timber.w("Password reset is required!");

						showProgress(false);
						// The entered email and password are handed to the reset fragment as its
						// reset email and token.
						passwordResetFragment.setResetEmailAndToken(email, password);
						showPasswordResetFragment();
					}

					@Override
					public void onError(String errorMessage) {
						showProgress(false);
						// A null message only restores the form, with no toast.
						if (errorMessage != null) {
							Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onSuccess(AuthenticationToken authenticationToken) {
						// create a result intent to be passed back to the Android Account Manager
						showProgress(false);
						// The result carries the email as account name, the client id as account
						// type and the token's string form. setAccountAuthenticatorResult stores
						// the bundle for the authenticator response, and setResult returns the
						// same intent to a caller that started this activity for a result.
						Intent resultIntent = new Intent();
						resultIntent.putExtra(AccountManager.KEY_ACCOUNT_NAME, email);
						resultIntent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, Constants.Auth.clientId);
						resultIntent.putExtra(AccountManager.KEY_AUTHTOKEN, authenticationToken.toString());
						setAccountAuthenticatorResult(resultIntent.getExtras());
						setResult(RESULT_OK, resultIntent);

						// If there is a profile photo file to upload, launch an intent to upload the file
						if (profilePhotoFile != null) {
							Intent uploadProfilePhotoIntent = new Intent(LoginActivity.this, UserProfilePhotoUploadIntentService.class);
							uploadProfilePhotoIntent.putExtra("EXTRA_USER_ID", authenticationToken.getUserId());
							uploadProfilePhotoIntent.putExtra("EXTRA_FILE", profilePhotoFile);
							uploadProfilePhotoIntent.putExtra("EXTRA_MIME_TYPE", "image/jpeg");
							uploadProfilePhotoIntent.putExtra("EXTRA_DELETE_FILE_AFTER_UPLOAD", true);
							startService(uploadProfilePhotoIntent);
						}

						// Favoriting is fire-and-forget: the subscription is not kept, success
						// does nothing, and errors are only logged.
						if (getIntent().getBooleanExtra("EXTRA_FAVORITE_CHURCH_AFTER_LOGIN", false)) {
							userStore.setFavoriteChurch2(LoginActivity.this, authenticationToken.getUserId(), ChurchStore.getInstance().getSelectedChurch(), FavoriteChurch.Request.Action.ADD)
									.subscribe(result -> onFavoriteChurchAdded(result), error -> onFavoriteChurchError(error));
						}

						Toast.makeText(LoginActivity.this, getString(R.string.signed_in_as, email), Toast.LENGTH_LONG).show();

						// set the user's current church now that they're logged in
						userStore.setCurrentChurch2(authenticationToken.getUserId(), preferenceStore2.getDeviceId(), new CurrentChurch.Request(ChurchStore.getInstance().getSelectedChurch().getId()))
								.subscribe(response -> onCurrentChurchSubmitted(response), error -> onCurrentChurchError(error));

						// finish the activity as we are now logged in and the login screen should be hidden
						finish();
					}

					private void onCurrentChurchSubmitted(CurrentChurch.Response response) throws Exception {
						preferenceStore2.setCurrentChurchSubmitted(true);
					}

					private void onCurrentChurchError(Throwable error) throws Exception {
						Timber.e(error);
						preferenceStore2.setCurrentChurchSubmitted(false);
					}

					private void onFavoriteChurchAdded(GSONDTO gsondto) throws Exception {
						//successfully favorited the parish
					}

					private void onFavoriteChurchError(Throwable error) throws Exception {
						//failed to favorite the parish -- no notice to user necessary
						Timber.e(error);
					}
				});
	}

	/**
	 * Cross-fades between the form and the signing-in layout over the platform's short animation
	 * time. For example, showProgress(true) sets the form GONE and fades it to alpha 0, while the
	 * signing-in layout becomes VISIBLE and fades to 1. Visibility is set immediately and set
	 * again when each fade ends.
	 */
	public void showProgress(final boolean inProgress) {
		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		scrollView_form.setVisibility(inProgress ? View.GONE : View.VISIBLE);
		scrollView_form.animate()
				.setDuration(shortAnimTime)
				.alpha(inProgress ? 0 : 1)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						scrollView_form.setVisibility(inProgress ? View.GONE : View.VISIBLE);
					}
				});

		layout_signingIn.setVisibility(inProgress ? View.VISIBLE : View.GONE);
		layout_signingIn.animate()
				.setDuration(shortAnimTime)
				.alpha(inProgress ? 1 : 0)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						layout_signingIn.setVisibility(inProgress ? View.VISIBLE : View.GONE);
					}
				});
	}


	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context with ViewPump lets its inflation interceptors apply to views
		// inflated in this activity.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		App.instance.getAppComponent().injectLoginActivity(this);

		ButterKnife.bind(this);

		setSupportActionBar(toolbar);
		// getSupportActionBar is non-null here because setSupportActionBar was just called with
		// the toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The toolbar arrow acts like the back key rather than navigating to a parent
				// activity.
				onBackPressed();
			}
		});

		// set the background image
		ViewUtils.loadChurchBackground(ChurchStore.getInstance().getSelectedChurch(), imageView_background);

		// set up the initial fragment
		showInitialFragment();
	}

	/**
	 * Stores the photo to upload on the next successful login. Passing null cancels the upload,
	 * because onSuccess checks for null.
	 */
	public void setProfilePhotoFile(File profilePhotoFile) {
		this.profilePhotoFile = profilePhotoFile;
	}
}
