/*
 * Static helpers that read and change the app's accounts through the AccountManager passed to each
 * call; no state is held here. Lookups tell accounts apart only by comparing the name with
 * DEFAULT_ACCOUNT_NAME, and getActiveAccount creates the default account lazily. login chains an
 * async token request, then saveAccount, push registration and the caller's callback. Every user
 * id helper reads the same user-data key, so all of them answer null or fail in the same way when
 * that key is absent.
 */
package com.evnovik.myparish.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;

import com.evnovik.myparish.R;
import com.evnovik.myparish.core.Constants;
import com.evnovik.myparish.messaging.PushNotifications;
import com.evnovik.myparish.model.AuthenticationToken;
import com.evnovik.myparish.store.AuthenticationStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.sync.SyncAccountHelper;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The app's accounts, all of type Constants.Auth.clientId: one default account that exists from the
 * first run and carries the syncs, and at most one non-default account, named by the user's email,
 * for the signed-in user. The non-default account keeps the password, the auth token and the user id
 * (user data AuthenticationToken.KEY_USER_ID).
 */
public final class AccountUtils {

    public static final String DEFAULT_ACCOUNT_NAME = "MyParish";

    private static final int MIN_PASSWORD_LENGTH = 8;

    public interface UserIdCallback {
        void onUserId(Integer userId);
    }

    public interface LoginCallback {
        void onUnauthorized();

        void onForbidden();

        void onError(String errorMessage);

        void onSuccess(AuthenticationToken authenticationToken);
    }

    private AccountUtils() {
    }

    /**
     * Returns the first account of the type named DEFAULT_ACCOUNT_NAME, or null when there is
     * none.
     */
    private static Account findDefaultAccount(AccountManager accountManager) {
        for (Account account : accountManager.getAccountsByType(Constants.Auth.clientId)) {
            if (DEFAULT_ACCOUNT_NAME.equals(account.name)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Any other name counts, so when there are several such accounts, the first one AccountManager
     * lists is returned.
     */
    public static Account findNonDefaultAccount(AccountManager accountManager) {
        for (Account account : accountManager.getAccountsByType(Constants.Auth.clientId)) {
            if (!DEFAULT_ACCOUNT_NAME.equals(account.name)) {
                return account;
            }
        }
        return null;
    }

    public static boolean hasNonDefaultAccount(AccountManager accountManager) {
        return findNonDefaultAccount(accountManager) != null;
    }

    /**
     * Only checks that the account exists; a stored token or user id is not required.
     */
    public static boolean isLoggedIn(AccountManager accountManager) {
        return hasNonDefaultAccount(accountManager);
    }

    /**
     * Creates the default account if it does not exist yet, and schedules the periodic syncs on it.
     */
    public static void addDefaultAccount(AccountManager accountManager) {
        if (findDefaultAccount(accountManager) == null) {
            // Added with a null password, so AccountAuthenticator.getAuthToken never attempts a
            // login for this account.
            accountManager.addAccountExplicitly(new Account(DEFAULT_ACCOUNT_NAME, Constants.Auth.clientId), null, null);
            // Scheduled only when the account is created here, so repeated calls do not schedule
            // again.
            SyncAccountHelper.schedulePeriodicSync(accountManager);
        }
    }

    /**
     * Makes sure there is an account to sync and authenticate with.
     */
    public static void checkActiveAccount(AccountManager accountManager) {
        addDefaultAccount(accountManager);
    }

    /**
     * The signed-in user's account, or else the default account (created when missing).
     */
    public static Account getActiveAccount(AccountManager accountManager) {
        Account account = findNonDefaultAccount(accountManager);
        if (account == null) {
            // Reached only when nobody is signed in; an existing default account is found again
            // and not recreated.
            addDefaultAccount(accountManager);
            account = findDefaultAccount(accountManager);
        }
        return account;
    }

    public static void removeAccount(Account account, Activity activity, AccountManager accountManager,
                                     AccountManagerCallback<Bundle> callback, Handler handler) {
        accountManager.removeAccount(account, activity, callback, handler);
    }

    public static void removeNonDefaultAccount(Activity activity, AccountManager accountManager,
                                               AccountManagerCallback<Bundle> callback, Handler handler) {
        // Does nothing when nobody is signed in, and the callback is then never called.
        Account account = findNonDefaultAccount(accountManager);
        if (account != null) {
            removeAccount(account, activity, accountManager, callback, handler);
        }
    }

    /**
     * The signed-in user's id, or null when nobody is signed in.
     */
    public static Integer getUserId(AccountManager accountManager) {
        Account account = findNonDefaultAccount(accountManager);
        return account == null ? null : readUserId(accountManager, account);
    }

    public static void getUserId(AccountManager accountManager, UserIdCallback callback) {
        // Synchronous: the callback runs on the calling thread before this returns, and gets null
        // when nobody is signed in.
        fetchUserId(accountManager, callback);
    }

    public static void fetchUserId(AccountManager accountManager, UserIdCallback callback) {
        callback.onUserId(getUserId(accountManager));
    }

    public static Single<Integer> getUserIdSingle(final AccountManager accountManager) {
        // The lookup runs again on each subscription, so a Single kept and subscribed later sees
        // the accounts as they are at that time.
        return Single.create(emitter -> {
            Integer userId = getUserId(accountManager);
            if (userId != null) {
                emitter.onSuccess(userId);
            } else {
                // Also taken when a signed-in account exists but has no user id stored.
                emitter.onError(new IllegalStateException("No signed-in user"));
            }
        });
    }

    public static Single<Integer> getUserIdForActiveAccount(final AccountManager accountManager) {
        return Single.create(emitter -> {
            // Falls back to the default account. Nothing in this class stores a user id on that
            // account, so calls while signed out end in the error below.
            Integer userId = readUserId(accountManager, getActiveAccount(accountManager));
            if (userId != null) {
                emitter.onSuccess(userId);
            } else {
                emitter.onError(new IllegalStateException("The active account has no user id"));
            }
        });
    }

    private static Integer readUserId(AccountManager accountManager, Account account) {
        String userId = accountManager.getUserData(account, AuthenticationToken.KEY_USER_ID);
        // A stored "42" gives 42, and a missing or empty value gives null. A non-numeric value
        // throws NumberFormatException.
        return TextUtils.isEmpty(userId) ? null : Integer.valueOf(userId);
    }

    public static boolean isValidEmail(String email) {
        // Null or empty input is rejected before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        // Counts chars: "abcdefg" (7) fails and "abcdefgh" (8) passes; null fails.
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    /**
     * Stores the signed-in account: a previous account under another email is removed, the password,
     * user id and auth token are kept on the account.
     */
    static Account saveAccount(AccountManager accountManager, String email, String password, AuthenticationToken token) {
        Account existing = findNonDefaultAccount(accountManager);
        // Compared by name: the same email keeps the existing account and only replaces its
        // password.
        if (existing != null && !existing.name.equals(email)) {
            accountManager.removeAccountExplicitly(existing);
            existing = null;
        }
        // A new Account object also works for the reuse case, since AccountManager matches
        // accounts by name and type.
        Account account = new Account(email, Constants.Auth.clientId);
        if (existing == null) {
            accountManager.addAccountExplicitly(account, password, null);
        } else {
            accountManager.setPassword(account, password);
        }
        // When the token carries no user id, any user id saved earlier for the same email stays on
        // the account.
        if (token.getUserId() != null) {
            accountManager.setUserData(account, AuthenticationToken.KEY_USER_ID, token.getUserId().toString());
        }
        // Stored under the type Constants.Auth.clientId, so token requests with that type find it
        // through peekAuthToken.
        accountManager.setAuthToken(account, Constants.Auth.clientId, token.toString());
        return account;
    }

    /**
     * Requests a token for the email and password. On success the account is stored and the device is
     * registered again for pushes, now for the signed-in user. 401 means wrong credentials, 403 that
     * the password must be reset.
     */
    public static void login(final Activity activity, final String email, final String password,
                             AuthenticationStore authenticationStore, final AccountManager accountManager,
                             final UserStore userStore, final Retrofit retrofit, final LoginCallback callback) {
        authenticationStore.getToken(email, password).enqueue(new Callback<AuthenticationToken>() {
            @Override
            public void onResponse(Call<AuthenticationToken> call, Response<AuthenticationToken> response) {
                AuthenticationToken token = response.body();
                // The account is saved before push registration and onSuccess run, so it already
                // exists for both. A success code with an empty body falls through to http_error.
                if (response.isSuccessful() && token != null) {
                    saveAccount(accountManager, email, password, token);
                    PushNotifications.checkRegistration(activity, retrofit, userStore, true);
                    callback.onSuccess(token);
                } else if (response.code() == 401) {
                    callback.onUnauthorized();
                } else if (response.code() == 403) {
                    callback.onForbidden();
                } else if (response.code() >= 500) {
                    callback.onError(activity.getString(R.string.server_error));
                } else {
                    callback.onError(activity.getString(R.string.http_error));
                }
            }

            @Override
            public void onFailure(Call<AuthenticationToken> call, Throwable t) {
                // Any failure to get or read a response, such as having no connection, gives the
                // same network message.
                callback.onError(activity.getString(R.string.network_error));
            }
        });
    }
}
