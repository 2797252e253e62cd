/*
 * Answers AccountManager requests for the app's account type. Each flow that needs the user
 * returns a Bundle holding a LoginActivity intent with the response object attached. getAuthToken
 * first peeks at the cached token, falls back to a fresh login with the stored password, and
 * caches what it gets. The constructor fills the injected fields from App's component, which needs
 * App.instance; App sets it in onCreate, before any service of the process is created.
 */
package com.evnovik.myparish.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.model.AuthenticationToken;
import com.evnovik.myparish.store.AuthenticationStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.ui.activity.LoginActivity;

import java.io.IOException;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The AccountManager side of the app's accounts. Adding an account opens LoginActivity; an auth token
 * that is not cached is fetched again with the password stored on the account.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    @Inject AccountManager accountManager;
    @Inject AuthenticationStore authenticationStore;
    @Inject UserStore userStore;
    @Inject Retrofit retrofit;

    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        App.instance.getAppComponent().injectAccountAuthenticator(this);
    }

    private Bundle loginIntentBundle(AccountAuthenticatorResponse response) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The response travels with the intent so that LoginActivity can answer the waiting
        // AccountManager call.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return loginIntentBundle(response);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        String authToken = accountManager.peekAuthToken(account, authTokenType);
        String password = accountManager.getPassword(account);
        // A fresh login runs only when nothing is cached and a password is stored. The default
        // account is added without a password, so it never gets here.
        if (TextUtils.isEmpty(authToken) && !TextUtils.isEmpty(password)) {
            try {
                Response<AuthenticationToken> tokenResponse = authenticationStore.getToken(account.name, password).execute();
                if (tokenResponse.isSuccessful() && tokenResponse.body() != null) {
                    authToken = tokenResponse.body().toString();
                    // Cached under the requested type, so the next peekAuthToken for this account
                    // and type returns it without a network call.
                    accountManager.setAuthToken(account, authTokenType, authToken);
                }
            } catch (IOException e) {
                // Wrapping the error as NetworkErrorException makes the AccountManager report a
                // network error to the caller instead of showing a login prompt.
                throw new NetworkErrorException(e);
            }
        }
        // Reached with an empty token when no password is stored, or when the server refused the
        // login or sent no body; the user is sent to log in again.
        if (TextUtils.isEmpty(authToken)) {
            return loginIntentBundle(response);
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return context.getString(R.string.account_label);
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return loginIntentBundle(response);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // Answers false whatever features are asked for, including an empty list.
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }
}
