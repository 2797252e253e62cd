package com.evnovik.myparish.ui.activity;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * Basic superclass that should be used by Activities that are part of account authentication.
 */
public class AppCompatAccountAuthenticatorActivity extends BaseActivity {
  /**
   * Read from the launching intent in onCreate; stays null when the intent carries no response.
   */
  private AccountAuthenticatorResponse authenticatorResponse = null;
  private Bundle accountAuthenticatorResult = null;

  /**
   * Sets the result that is sent to the AccountAuthenticatorResponse when this activity finishes.
   *
   * @param result the Bundle containing the result of this request; this value will be set as an
   * authentication result by calling {@link AccountAuthenticatorResponse#onResult(Bundle)} on the
   * internal AccountAuthenticatorResponse.
   */
  public final void setAccountAuthenticatorResult(Bundle result) {
    accountAuthenticatorResult = result;
  }

  /**
   * The response is answered once at most. A missing result is reported as canceled, and the field
   * is then cleared so a second finish sends nothing.
   */
  @Override public void finish() {
    if (authenticatorResponse != null) {
      // send the result bundle back if set, otherwise send an error
      if (accountAuthenticatorResult != null) {
        authenticatorResponse.onResult(accountAuthenticatorResult);
      } else {
        authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
      }

      authenticatorResponse = null;
    }

    super.finish();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // retrieve the AccountAuthenticatorResponse object from the intent passed to this activity
    Intent intent = getIntent();
    // onRequestContinued tells the caller that this UI is still handling the request.
    authenticatorResponse = intent.getParcelableExtra("accountAuthenticatorResponse");
    if (authenticatorResponse != null) {
      authenticatorResponse.onRequestContinued();
    }
  }
}
